/*
 * Shows a vertical list of subject names, one row per HomeDesColSubjectModel, once initView has
 * installed the inner adapter over the given list. The adapter highlights the row whose position
 * equals its selectItem. A row tap only reports the position to the ItemSelectedListener; the
 * highlight moves only when setItemSelected is called, which also scrolls that row into view.
 * onScroll logs a show trace for each model, and the model's isShown flag records that it has been
 * logged.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesColSubjectModel;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 左侧栏
 * 
 */
public class HomeDesColSubjectListView extends ListView implements AbsListView.OnScrollListener {
	
	private ArrayList<HomeDesColSubjectModel> mProducts;
	private HomeDesSubjectListAdapter mHomeDesSubjectListAdapter;
	private int mItemWidth;
	private int mItemHeight;
	
	public HomeDesColSubjectListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public HomeDesColSubjectListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A null or empty list does nothing, so no adapter is set. Rows are a quarter of the window
	 * width, with height in an 88:184 ratio: a 1080 px window gives 270 px wide and 270*88/184 =
	 * 129.1, truncated to 129 px.
	 */
	public void initView(ArrayList<HomeDesColSubjectModel> products){
		if(products != null && products.size() > 0){
			mItemWidth = DeviceUtil.getWindowWidth() / 4;
			mItemHeight =(int) (mItemWidth * 88 / 184f);
			mProducts = products;
			mHomeDesSubjectListAdapter = new HomeDesSubjectListAdapter();
			setAdapter(mHomeDesSubjectListAdapter);
		}
	}
	
	private ItemSelectedListener mListener;
	
	public interface ItemSelectedListener{
		void itemSelected(int i);
	}
	
	public void setItemSelectedListener(ItemSelectedListener listener){
		mListener = listener;
	}
	
	/**
	 * 设置子栏目选中
	 * @param i
	 * @return 选中子栏目与原选中位置的差
	 */
	public int setItemSelected(int i){
		// Must come after initView has created the adapter. selectItem starts at -1, so selecting
		// 0 returns 1. Selecting the row that is already selected returns 0 and neither redraws
		// nor scrolls.
		int changePosition=i-mHomeDesSubjectListAdapter.getSelectItem();
		if(changePosition==0)return changePosition;
		mHomeDesSubjectListAdapter.setSelectItem(i);
		mHomeDesSubjectListAdapter.notifyDataSetChanged();
		// getChildAt takes an index among the visible children, not an adapter position, so the
		// first visible position is subtracted to find row i.
		View itemView = getChildAt(i - getFirstVisiblePosition());
		if(itemView != null){
			// A row within one row height of the top is scrolled by a negative distance so its top
			// lands at mItemHeight, which keeps the previous row visible. A row cut off at the
			// bottom is scrolled by exactly its overflow.
			if(itemView.getY() < mItemHeight){
				this.smoothScrollBy((int) (itemView.getY() - mItemHeight), 300);
			}else if(itemView.getBottom() > getHeight()){
				this.smoothScrollBy(itemView.getBottom() - getHeight(), 300);
			}
		}else{
			// An off-screen row has no view to measure, so the distance is estimated as rows moved
			// times row height; going from 2 to 7 scrolls 5 rows down.
			this.smoothScrollBy(changePosition*mItemHeight, 300);
		}
		return changePosition;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for(int i=firstVisibleItem;i<firstVisibleItem + visibleItemCount;i++){
			if(i >= 0 && i < mProducts.size()){
				HomeDesColSubjectModel model = mProducts.get(i);
				// Once a model is marked shown it stays so, and each subject is logged at most
				// once while the same list is held.
				if(model != null && !model.isShown()){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("MID", model.getSubjectID());
					CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_list__show", map);
					model.setIsShown(true);
				}
			}
		}
	}
	
	private class HomeDesSubjectListAdapter extends BaseAdapter {
		
		public int getCount() {
			return mProducts.size();
		}

		public Object getItem(int i) {
			return mProducts.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * Adapter position of the highlighted row; -1 highlights none.
		 */
		public int selectItem=-1;
		public View getView(final int i, View view, ViewGroup viewGroup) {
			HomeDesColSubjectModel model = mProducts.get(i);
			ViewHolder holder;
			if(view == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.home_des_collection_subject_item, viewGroup,false);
				holder = new ViewHolder();
				holder.indicator = view.findViewById(R.id.des_col_subject_indicator);
				holder.title = (TextView) view.findViewById(R.id.des_col_subject_title);
				holder.hot = (ImageView) view.findViewById(R.id.des_col_subject_hot);
				// 0.47826087 is 88/184, the same ratio used for mItemHeight, so inflated rows
				// match the scroll arithmetic in setItemSelected.
				HomeViewUtil.scaleView(view, mItemWidth, 0.47826087f);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText(model.getSubject());
			
			
			// Both branches set the indicator, text color and background, so a recycled view that
			// was the selected row loses its highlight.
			if(i == selectItem){
				holder.indicator.setVisibility(View.VISIBLE);
				holder.title.setTextColor(0xFF66A0FF);
				view.setBackgroundResource(R.color.home_des_collection_normal_bg);
			}else{
				holder.indicator.setVisibility(View.GONE);
				holder.title.setTextColor(0xFF333333);
				view.setBackgroundColor(0xFFFFFFFF);
			}
			if(StringUtil.emptyOrNull(model.getTagImage())){
				holder.hot.setVisibility(View.GONE);
			}else{
				holder.hot.setVisibility(View.VISIBLE);
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.color.transparent)
			    .showImageOnFail(R.color.transparent)
			    .showImageForEmptyUri(R.color.transparent)
			    .cacheInMemory(true)
			    .cacheOnDisk(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .build();
				ImageLoader.getInstance().displayImage(model.getTagImage(), holder.hot, displayImageOptions);
			}
			
			// A new listener is set on every bind, so the captured i is the row's current position
			// and not the one it held before recycling.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.itemSelected(i);
					}
				}
			});

			return view;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public int getSelectItem() {
			return selectItem;
		}
	}
	
	public class ViewHolder{
		public View indicator;
		public TextView title;
		public ImageView hot;
	}
}
