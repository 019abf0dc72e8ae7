/*
 * Splits a flat list of hot-search entries into pages of up to nine and serves those pages to a
 * ViewPager. Each page is a three-column SearchGridView backed by its own
 * SearchHotSGridViewAdapter. The page views are built once in addDataSource and kept in
 * dataSource, and instantiateItem attaches the stored view and returns it as its own key. Clicks
 * from every grid are relayed to the one listener set here, and the indicator is told how many
 * pages exist.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.view.SearchGridView;
import ctrip.android.search.view.SearchIndicateLayout;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter{

	private static final String TAG = "SearchPagerAdapter";
	
	/**
	 * Nine entries fill three rows of the three-column grid.
	 */
	private static final int PAGE_MAX_COUNT = 9;
	
	private List<View> dataSource = new ArrayList<View>();
	private Context context;
	/**
	 * Each grid's relay reads this field at click time, so setting it after addDataSource still
	 * works.
	 */
	private GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener listener = null;
	private SearchIndicateLayout indicateLayout;
	
	public SearchPagerAdapter(Context context, SearchIndicateLayout indicateLayout){
		this.context = context;
		this.indicateLayout = indicateLayout;
	}
	
	public void setOnClickListener(GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener listenerp){
		this.listener = listenerp;
	}
	
	/**
	 * 加入数据
	 * @param cellDataList
	 */
	public void addDataSource(List<GlobalSearchListCellData> cellDataList){
		
		// An empty list changes nothing, so the old pages and indicator count stay.
		if(cellDataList.size() > 0){
			dataSource.clear();
			SearchGridView gridView = null;
			List<GlobalSearchListCellData> gridViewDataList = null;
			for(int i = 0; i < cellDataList.size(); i++){
				// A new grid starts at every ninth index, and the previous grid gets its finished
				// list at that moment. Example: 20 entries start pages at indices 0, 9 and 18,
				// holding 9, 9 and 2 entries, and the indicator is set to 3.
				if(i % PAGE_MAX_COUNT == 0){
					if(gridView != null && gridViewDataList != null){
						setGridViewData(gridView, gridViewDataList);
					}
					gridViewDataList = new ArrayList<GlobalSearchListCellData>(PAGE_MAX_COUNT);
					gridView = getGridView();
					dataSource.add(gridView);
				}
				
				if(gridViewDataList != null){
					gridViewDataList.add(cellDataList.get(i));
				}
				
			}
			// The last page is filled here because no later index triggers it inside the loop.
			if(gridView != null && gridViewDataList != null && gridViewDataList.size() > 0){
				setGridViewData(gridView, gridViewDataList);
			}
			// The pager isn't notified here; the caller must call notifyDataSetChanged for the new
			// pages to show.
			indicateLayout.setIndicateNum(dataSource.size());
		}
		
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
		Log.d(TAG, "startUpdate");
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "instantiateItem");
		// The stored page view itself is attached, and destroyItem detaches it again, so the same
		// view can be re-added when the user pages back.
		container.addView(dataSource.get(position));
		return dataSource.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem");
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		Log.d(TAG, "finishUpdate");
		super.finishUpdate(container);
	}

	@Override
	public int getCount() {
		Log.d(TAG, "getCount " + dataSource.size());
		return dataSource.size();
	}

	/**
	 * Pages that addDataSource replaced are reported gone, so the pager destroys them and shows the
	 * new ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = dataSource.indexOf(object);
		return position >= 0 ? position : POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d(TAG, "isViewFromObject");
		// The identity check works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	private SearchGridView getGridView(){
		SearchGridView gridView = new SearchGridView(context, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(5),
				DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(5));
		gridView.setLayoutParams(params);
		gridView.setAdapter(getGridViewAdapter());
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth(DeviceInfoUtil.getPixelFromDip(10));
		gridView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	
		return gridView;
	}
	
	private SearchHotSGridViewAdapter getGridViewAdapter(){
		SearchHotSGridViewAdapter gridViewAdapter = new SearchHotSGridViewAdapter(context);
		gridViewAdapter.setOnClickListener(new GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener() {
			@Override
			public void globalSearchHHACCellClicked(View view, int position, Object data) {
				if(listener != null){
					listener.globalSearchHHACCellClicked(view, position, data);
				}
			}
		});
		return gridViewAdapter;
	}
	
	/**
	 * The adapter is the SearchHotSGridViewAdapter that getGridView installed, and
	 * notifyDataSetChanged is needed because addDataList doesn't refresh the grid itself.
	 */
	private void setGridViewData(GridView gridView, List<GlobalSearchListCellData> dataList){
		if(gridView != null && dataList != null){
			SearchHotSGridViewAdapter gridViewAdapter = (SearchHotSGridViewAdapter)gridView.getAdapter();
			gridViewAdapter.addDataList(dataList);
			gridViewAdapter.notifyDataSetChanged();
		}
	}
}
