/*
 * Shows a titled grid of selectable tags whose cells are sized from the window width, and tracks
 * which tag ids are selected. Callers call initData first, which builds the adapter and the click
 * listener. addGridData, clearSelected and the click handler all work on the shared mGridData and
 * mSelectedData lists and redraw through that adapter. In multi-select mode each tap toggles one
 * id; in single-select mode mLastSelectView lets a new tap clear the previous cell. Some titles
 * add one extra cell after the data, either a toggle of mHasWeekends or a cell that reports
 * onMoreClick to the callback.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterGridView extends LinearLayout {

	private Context mContext;
	private View mRootView;
	private CustomFilterGridView mGridView;
	private TextView mGridViewTitle;
	private LayoutInflater mInflater;
	private boolean mIsMultiFilter;
	private GridViewAdapter mGridAdapter;
	private ArrayList<String> mSelectedData;
	private OnItemClickCallback mItemClickCallback;
	private int mScreenWidth;
	/**
	 * Cell width in pixels: a quarter of the window width after 127dp is taken off. mItemHeight is
	 * derived from it in initView.
	 */
	private int mItemWidth;
	private int mItemHeight;
	/**
	 * Used only in single-select mode: the cell now shown as selected, or null, so the next
	 * selection can restyle it back.
	 */
	private TextView mLastSelectView;
	private ArrayList<GridData> mGridData = new ArrayList<GridData>();
	private String mGridTitle;
	/**
	 * Read by getView to draw the extra cell of a "出发日期" grid, and flipped each time that cell is
	 * tapped. It is true by default.
	 */
	private boolean mHasWeekends = true ;
	/**
	 * While true, "兴趣" and "目的地" grids get an extra more cell. addGridData and setIsMoreClicked
	 * set it false, which drops that cell on the next refresh.
	 */
	private boolean mIsNotAddMore = true ;
	
	
	public FilterGridView(Context paramContext) {
		super(paramContext);
		mContext = paramContext;
		initView();
	}

	public FilterGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		mContext = paramContext;
		initView();
	}

	public void initView(){
		mInflater = (LayoutInflater)mContext.getSystemService("layout_inflater");
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.dis_filter_grid_view, this);
		mGridView = (CustomFilterGridView) mRootView.findViewById(R.id.dis_intersting_grid);
		mGridViewTitle = (TextView)mRootView.findViewById(R.id.grid_view_title);
		
		mScreenWidth = DeviceUtil.getWindowWidth();
		// Example: a 1080px window with 127dp at density 3 (381px) gives (1080 - 381) / 4 = 174,
		// and a height of 174 / 31 * 14 = 5 * 14 = 70. The integer divide runs before the
		// multiply, so heights come in steps of 14.
		mItemWidth = (mScreenWidth - DeviceInfoUtil.getPixelFromDip(127)) / 4;
		mItemHeight = mItemWidth/31*14;
		
		mSelectedData = new ArrayList<String>();
	}
	
	public void setWeekends(boolean hasWeeekends){
		mHasWeekends = hasWeeekends;
	}
	
	/**
	 * 初始化GridView内容.
	 */
	public void initData(String title,
			boolean isMultiFilter,
			ArrayList<GridData> gridData,
			ArrayList<String> selectedData) {
		mGridTitle = title;
		mIsMultiFilter = isMultiFilter;
		
		if("兴趣".equals(title)){
			mGridViewTitle.setText(title);
		}
		else{
			mGridViewTitle.setText(title);
		}
		
		// The caller's list is kept, not copied, so addGridData appends into it.
		mGridData = gridData;

		if(selectedData != null){
			// A shallow copy, so taps change this view's selection without touching the caller's
			// list.
			mSelectedData = (ArrayList<String>)selectedData.clone();			
		}
		else{
			mSelectedData = new ArrayList<String>();
		}
		
		// The adapter exists only from here on, so addGridData and clearSelected must not run
		// before initData.
		mGridAdapter = new GridViewAdapter(mContext);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions past the data belong to the extra cell that getCount adds.
				if(position < mGridData.size()){
					TextView clickView = (TextView) view.findViewById(R.id.find_des_tag_category_9);
					if (mIsMultiFilter) {
						// The cell's tag holds the item id while selected and null otherwise, and
						// it decides whether this tap selects or clears.
						if (clickView.getTag() == null) {
							clickView.setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
							clickView.setTextColor(Color.parseColor("#ffffff"));
							clickView.setTag(mGridData.get(position).id);
							mSelectedData.add(mGridData.get(position).id);
						} else {
							clickView.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
							clickView.setTextColor(Color.parseColor("#333333"));
							clickView.setTag(null);
							mSelectedData.remove(mGridData.get(position).id);
						}
					} else {
						if (clickView.getTag() == null) {
							// Restyles the previously selected cell and empties the list, so at
							// most one id stays selected.
							if (mLastSelectView != null) {
								mLastSelectView.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
								mLastSelectView.setTextColor(Color.parseColor("#333333"));
								mLastSelectView.setTag(null);
								mSelectedData.clear();
							}
							clickView.setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
							clickView.setTextColor(Color.parseColor("#ffffff"));
							clickView.setTag(mGridData.get(position).id);
							mSelectedData.clear();
							mSelectedData.add(mGridData.get(position).id);
							mLastSelectView = clickView;
						} else {
							clickView.setBackgroundResource(R.drawable.home_find_des_tag_no_select_bg);
							clickView.setTextColor(Color.parseColor("#333333"));
							clickView.setTag(null);
							mLastSelectView = null;
							mSelectedData.clear();
						}
					}
					
					// The callback gets the live selection list, not a copy, so later taps change
					// what it holds.
					if(mItemClickCallback != null){
						mItemClickCallback.onSelectItemClick(mSelectedData);
					}
					
				}else{
					// Flips mHasWeekends and restyles the tapped cell in place. The callback hears
					// about it through onMoreClick in either case.
					if("出发日期".equals(mGridTitle)){
						RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.find_des_tag_more_btn);
						 ImageView mCheckedMark = (ImageView) view.findViewById(R.id.checked_mark);
						 TextView mCategoryText = (TextView) view.findViewById(R.id.find_des_tag_category_9);
						if (mHasWeekends) {
							 mHasWeekends = false ;
							 mCheckedMark.setBackgroundResource(R.drawable.dis_no_select_bg); 
							 mCheckedMark.setImageBitmap(null);
							 mCategoryText.setTextColor(Color.parseColor("#999999"));
							 rl.setBackgroundResource(R.drawable.dis_filter_week_no_select_bg);
						} else {
							mHasWeekends = true ;
							mCheckedMark.setBackgroundResource(R.drawable.dis_select_bg); 
							mCheckedMark.setImageResource(R.drawable.dis_select_icon);
							mCategoryText.setTextColor(Color.parseColor("#66adff"));
							rl.setBackgroundResource(R.drawable.dis_filter_week_select_bg);
						}
						
						if(mItemClickCallback != null){
							mItemClickCallback.onMoreClick();
						}
					}else{
						if(mItemClickCallback != null){
							mItemClickCallback.onMoreClick();
						}
					}
					
				}
			}
		});
	}

	/**
	 * Returns the same live list that taps and clearSelected modify.
	 */
	public ArrayList<String> getSelectedData(){
		return mSelectedData;
	}
	
	public void setOnItemClickCallback(OnItemClickCallback listener){
		mItemClickCallback = listener;
	}
	
	public static interface OnItemClickCallback{
		public void onSelectItemClick(ArrayList<String> selectedData);
		public void onMoreClick();
	}
	
	private class GridViewAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		
		public GridViewAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return "出发日期".equals(mGridTitle) ?
					mGridData.size() + 1 :
						 !StringUtil.emptyOrNull(mGridTitle) && ( mGridTitle.equals("兴趣") || mGridTitle.equals("目的地") ) && mIsNotAddMore ? 
								 mGridData.size() + 1 : 
							mGridData.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Data positions return their index boxed as an Integer; the extra cell returns null.
			return position < mGridData.size() ? position: null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(position < mGridData.size()){
				
				// A new view is inflated on every call instead of reusing convertView, so old tags
				// never carry over. Selection is rebuilt from mSelectedData below.
				convertView = inflater.inflate(R.layout.dis_filter_grid_item_view, null);
				
				TextView categoryTv = (TextView)convertView.findViewById(R.id.find_des_tag_category_9);
				
				LayoutParams textViewParams = new LinearLayout.LayoutParams( mItemWidth, mItemHeight);
				categoryTv.setLayoutParams(textViewParams);
				categoryTv.setText(mGridData.get(position).name);
				// Marks the cell selected if its id is in mSelectedData, setting the tag the click
				// handler reads. In single-select mode that cell also becomes mLastSelectView.
				for(String temp : mSelectedData){		
					if(temp.equals(mGridData.get(position).id)){
						categoryTv.setBackgroundResource(R.drawable.home_find_des_tag_select_bg);
						categoryTv.setTextColor(Color.parseColor("#ffffff"));
						categoryTv.setTag(mGridData.get(position).id);
						if(!mIsMultiFilter){
							mLastSelectView = categoryTv;
						}
						break;
					}
				}
			}else{
				if("出发日期".equals(mGridTitle)){

					 convertView = inflater.inflate(R.layout.dis_filter_grid_isweek_btn, null);
					 RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.find_des_tag_more_btn);
					 ImageView mCheckedMark = (ImageView) convertView.findViewById(R.id.checked_mark);
					 TextView mCategoryText = (TextView) convertView.findViewById(R.id.find_des_tag_category_9);
					 RelativeLayout.LayoutParams checkedMarkLayoutParams = (RelativeLayout.LayoutParams) mCheckedMark.getLayoutParams();
					 // The check mark is four fifths of the cell height: with a height of 70 it is
					 // 70 - 14 = 56 pixels square.
					 checkedMarkLayoutParams.width = (int) (mItemHeight - mItemHeight/5) ;
					 checkedMarkLayoutParams.height = (int) (mItemHeight - mItemHeight/5) ;
					 mCheckedMark.setLayoutParams(checkedMarkLayoutParams);
					// Only the unchecked look is applied here; when mHasWeekends is true the
					// inflated layout's own styling stands.
					if (!mHasWeekends) {
						 mHasWeekends = false ;
						 mCheckedMark.setBackgroundResource(R.drawable.dis_no_select_bg); 
						 mCheckedMark.setImageBitmap(null);
						 mCategoryText.setTextColor(Color.parseColor("#999999"));
						 rl.setBackgroundResource(R.drawable.dis_filter_week_no_select_bg);
					} 
					 
						LayoutParams textViewParams = new LinearLayout.LayoutParams( mItemWidth, mItemHeight);
						rl.setLayoutParams(textViewParams);
			
				}else{
					 convertView = inflater.inflate(R.layout.dis_filter_grid_more_item_view, null);
					 RelativeLayout textView = (RelativeLayout) convertView.findViewById(R.id.find_des_tag_more_btn);
					
						LayoutParams textViewParams = new LinearLayout.LayoutParams( mItemWidth, mItemHeight);
						textView.setLayoutParams(textViewParams);
			
				}
				
			}

			return convertView;
		}
	}
	
	public static class GridData{
		public String id;
		public String name;
		public GridData(String id, String name){
			this.id = id;
			this.name = name;
		}
		
		public GridData(){}
	}

	/**
	 * Appends to the shared data list, removes the more cell from "兴趣" and "目的地" grids, then
	 * redraws. Null input is ignored.
	 */
	public void addGridData(ArrayList<GridData> datas){
		if(datas != null){
			mGridData.addAll(datas);
			mIsNotAddMore = false;
			mGridAdapter.notifyDataSetChanged();
		}
		
		
	}
	
	/**
	 * Redrawing rebuilds every cell from the now empty list, which clears all tags and highlights.
	 */
	public void clearSelected(){
		if(mSelectedData != null){
			mSelectedData.clear();
		}
		
	
		mGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets mIsNotAddMore to false without refreshing, so the more cell of "兴趣" and "目的地" grids is
	 * dropped on the next adapter refresh.
	 */
	public void setIsMoreClicked(boolean isIconClicked){
		mIsNotAddMore = false ;
	}
	
}
