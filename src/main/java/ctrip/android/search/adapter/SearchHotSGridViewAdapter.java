/*
 * Binds one page of hot-search entries to grid cells. Each cell shows the entry's word, its
 * numText, a rank badge for the first three ranks, and an image loaded asynchronously through the
 * shared ImageLoader. Data is swapped in with addDataList, and the caller must then call
 * notifyDataSetChanged, as SearchPagerAdapter does. A tap on a cell is forwarded to the listener
 * together with the entry read back from the cell's holder tag.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.R;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHotSGridViewAdapter extends BaseAdapter{

	/**
	 * This is the adapter's own list; addDataList copies the caller's references into it, so later
	 * changes to the caller's list aren't seen.
	 */
	private List<GlobalSearchListCellData> dataSource = new ArrayList<GlobalSearchListCellData>();
	private LayoutInflater mInflater ;
	private ImageLoader mImageLoader ;
	private Context context = null;
	
	public SearchHotSGridViewAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Replaces all entries. A null list is ignored and leaves the old entries, while an empty list
	 * clears them.
	 */
	public void addDataList(List<GlobalSearchListCellData> list){
		if(list != null){
			dataSource.clear();
			dataSource.addAll(list);
			LogUtil.d("GlobalSearch", "add size: " + dataSource.size());
		}
	}
	
	public void clearDataSource(){
		dataSource.clear();
	}
	
	/**
	 * Read when a click happens, so a listener set after binding still receives later taps.
	 */
	private GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener listener = null;

	public void setOnClickListener(GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener listenerp){
		this.listener = listenerp;
	}
	
	@Override
	public Object getItem(int position) {
		return position < getCount() ? dataSource.get(position) : null;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HotSearchShowItem showItem;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_hot_search_item, null);
			showItem = new HotSearchShowItem();
			
			showItem.titleView = (TextView) convertView.findViewById(R.id.search_hot_item_word);
			showItem.imageView = (ImageView) convertView.findViewById(R.id.search_hot_item_image);
			showItem.topImageView = (SVGImageView) convertView.findViewById(R.id.search_icon_hot_top_num);
			showItem.uvView = (TextView) convertView.findViewById(R.id.search_hot_item_uv);
			
			convertView.setTag(showItem);
		} else {
			showItem = (HotSearchShowItem) convertView.getTag();
		} 
		
		GlobalSearchListCellData hotSearchItem = (GlobalSearchListCellData) getItem(position);
		if(hotSearchItem != null && showItem != null){
			showItem.titleView.setText(hotSearchItem.word);
			showItem.uvView.setText(hotSearchItem.numText);
			setTopMark(showItem.topImageView, hotSearchItem.extendObject);
			loadImageUrl(showItem.imageView, hotSearchItem.imageUrl);
			
			// Storing the entry in the holder lets the click handler read it from the tag, so a
			// recycled cell reports the entry it shows now rather than the one it was created for.
			showItem.hotSearchItem = hotSearchItem; 
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						HotSearchShowItem item = (HotSearchShowItem) v.getTag();
						if (listener != null) {
							// The position argument is always 0 rather than the cell position, so
							// receivers must rely on the data argument.
							listener.globalSearchHHACCellClicked(v, 0, item.hotSearchItem);
						}
					} catch (Exception e) {
						LogUtil.e("GlobalSearch", e);
					}
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * New options are built on each call. The same placeholder shows for an empty URL, while
	 * loading and on failure, and resetViewBeforeLoading clears a recycled cell's old image first;
	 * loading waits 200 ms and decodes to RGB_565.
	 */
	private void loadImageUrl(ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.delayBeforeLoading(200)
			.showImageForEmptyUri(R.drawable.common_pic_loading_m)
			.showImageOnLoading(R.drawable.common_pic_loading_m)
			.showImageOnFail(R.drawable.common_pic_loading_m)
			.cacheOnDisk(true).cacheInMemory(true)
		    .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
		mImageLoader.displayImage(url, imageView, options);
	}
	
	private void setTopMark(SVGImageView topMarkImage, Object obj) {
		// Hidden first so a recycled cell doesn't keep the badge of its previous entry.
		topMarkImage.setVisibility(View.GONE);
		Integer index = null;
		// Only an Integer rank of 0, 1 or 2 shows a badge. For example, extendObject 1 gives the
		// orange second-place mark, while 3, -1 or a String leaves it hidden.
		if (obj != null && obj instanceof Integer) {
			index = (Integer) obj;
		}
		if (index != null && index >= 0 && index < 3) {
			topMarkImage.setVisibility(View.VISIBLE);
			if (index == 0) {
				topMarkImage.setSvgPaintColor(Color.rgb(249, 103, 103));
                topMarkImage.setSvgSrc(R.raw.search_hot_top_1,context);
			} else if (index == 1) {
				topMarkImage.setSvgPaintColor(Color.parseColor("#ff9b18"));
				topMarkImage.setSvgSrc(R.raw.search_hot_top_2,context);
			} else if (index == 2) {
				topMarkImage.setSvgPaintColor(Color.rgb(35, 160, 238));
				topMarkImage.setSvgSrc(R.raw.search_hot_top_3,context);
			}
		}
	}
	
	/**
	 * Per-cell holder kept as the view tag; the click handler reads hotSearchItem from it.
	 */
	public class HotSearchShowItem {
		public ImageView imageView;
		public SVGImageView topImageView;
		public TextView titleView;
		public TextView uvView;
		public GlobalSearchListCellData hotSearchItem;
	}
	
}
