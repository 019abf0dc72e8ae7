/*
 * Feeds the list shown when a search finds nothing. Row 0 is an image row with a message, row 1 is
 * a fixed heading, and each later row is a shortcut entry built from two parallel static arrays.
 * The constructor fills noResultLists once. getItemViewType, getCount and getItem share the same
 * two-row offset, so position p maps to list index p - 2. getView reuses views through one holder
 * class per row type, kept as the view's tag.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.search.R;
import ctrip.android.search.data.GlobalSearchListCellData;

import java.util.ArrayList;

public class NoResultAdapter extends BaseAdapter {

	/**
	 * Type values must stay within 0..2 because getViewTypeCount returns 3 and the list keeps one
	 * recycle bin per type number.
	 */
	private final int NoResultAdapterTypeGif = 0;
	private final int NoResultAdapterTypeTitle = 1;
	private final int NoResultAdapterTypeNormal = 2;

	private LayoutInflater mInflater = null;
	private Context context;

	/**
	 * Index i here pairs with index i of the URL array, and the icon switch in getView assumes the
	 * same order, so a reorder has to change all three together.
	 */
	private static final String[] NO_RESULT_LIST_CONTENT_WORDS = { "酒店", "机票", "门票", "攻略社区", "旅游", "火车票",};
	private static final String[] NO_RESULT_LIST_CONTENT_URLS = {
		"ctrip://wireless/hotel_inquire?c1=20141126&c2=20141127&c3=2",		
		"ctrip://wireless/flight_inquire",
		"ctrip://wireless/ticket_inquire",
		"ctrip://wireless/destination/toHome",
		"ctrip://wireless/h5?path=tour&page=index.html#vacations?globalsearch=1",
		"ctrip://wireless/train_inquire",
		};

	private ArrayList<GlobalSearchListCellData> noResultLists = new ArrayList<GlobalSearchListCellData>();
	/**
	 * Chooses which message row 0 shows.
	 */
	private boolean isNoLocation = false;

	public NoResultAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		initDataSource();
	}

	/**
	 * The new value is seen only at the next getView of row 0; this setter doesn't call
	 * notifyDataSetChanged.
	 */
	public void setIsNoLocation(boolean isNoLocation) {
		this.isNoLocation = isNoLocation;
	}

	@Override
	public int getItemViewType(int position) {
		int returnInt = NoResultAdapterTypeNormal;
		if (position == 0) {
			returnInt = NoResultAdapterTypeGif;
		} else if (position == 1) {
			returnInt = NoResultAdapterTypeTitle;
		}
		return returnInt;
	}

	@Override
	public int getCount() {
		// Two header rows come before the data, so six entries give a count of 8.
		return noResultLists.size() + 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Example: position 3 maps to index 1, the second entry, while positions 0 and 1 give
		// negative indices and return null.
		int objPosition = position - 2;
		if (objPosition >= 0 && objPosition < noResultLists.size()) {
			return noResultLists.get(objPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		NoResultViewHolder noresultviewholder = null;
		NoResultViewHolderTitle noResultViewHolderTitle = null;
		NoResultViewHolderGifImage noResultViewHolderGifImage = null;

		if (convertView == null) {
			switch (type) {
				case NoResultAdapterTypeGif :
					convertView = mInflater.inflate(R.layout.global_search_noresult_item_gif, null);
					noResultViewHolderGifImage = new NoResultViewHolderGifImage();
					noResultViewHolderGifImage.global_search_gif_image = (ImageView) convertView.findViewById(R.id.global_search_noresult_gif_iv);
					noResultViewHolderGifImage.global_search_detail_text = (TextView) convertView.findViewById(R.id.global_search_noresult_gif_title);
					convertView.setTag(noResultViewHolderGifImage);
					break;
				case NoResultAdapterTypeNormal :
					noresultviewholder = new NoResultViewHolder();
					convertView = mInflater.inflate(R.layout.global_search_noresult_item, null);
					convertView.setBackgroundResource(R.drawable.common_list_light_gray_bg_state);
					noresultviewholder.global_search_noresult_image = (ImageView) convertView.findViewById(R.id.global_search_noresult_image);
					noresultviewholder.global_search_noresult_text = (TextView) convertView.findViewById(R.id.global_search_noresult_text);
					convertView.setTag(noresultviewholder);
					break;
				case NoResultAdapterTypeTitle :
					convertView = mInflater.inflate(R.layout.global_search_item_title_text, null);
					noResultViewHolderTitle = new NoResultViewHolderTitle();
					noResultViewHolderTitle.global_search_title_text = (TextView) convertView.findViewById(R.id.global_search_title_text);
					convertView.setTag(noResultViewHolderTitle);
					break;
			}
		} else {
			// A recycled convertView comes from the bin of the same type, so its tag holds the
			// holder class that matches type.
			switch (type) {
				case NoResultAdapterTypeGif :
					noResultViewHolderGifImage = (NoResultViewHolderGifImage) convertView.getTag();
					break;
				case NoResultAdapterTypeNormal :
					noresultviewholder = (NoResultViewHolder) convertView.getTag();
					break;
				case NoResultAdapterTypeTitle :
					noResultViewHolderTitle = (NoResultViewHolderTitle) convertView.getTag();
					break;
			}
		}

		switch (type) {
			case NoResultAdapterTypeNormal :
				// The layout's image view is cast to SVGImageView, and the icon is picked by data
				// index, so row 2 gets the first icon.
				SVGImageView svgImageView = (SVGImageView) noresultviewholder.global_search_noresult_image;
				switch (position - 2) {
				// 酒店
				case 0:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_hotel_svgz,context);
					break;
				// 机票
				case 1:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_plane_svgz,context);
					break;
				// 门票
				case 2:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_ticket2_svgz,context);
					break;
				// 攻略社区
				case 3:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_channelgs2_svgz,context);
					break;
				// 旅游
				case 4:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_travel_svgz,context);
					break;
				// 火车票
				case 5:
					svgImageView.setSvgPaintColor(Color.rgb(35, 160, 238));
					svgImageView.setSvgSrc(R.raw.search_icon_train_svgz,context);
					break;
				}
				// getItem can't be null here because Normal rows sit at position 2 or above and
				// inside the count.
				noresultviewholder.global_search_noresult_text.setText(((GlobalSearchListCellData) (getItem(position))).keyword);
				break;
			case NoResultAdapterTypeTitle :
				noResultViewHolderTitle.global_search_title_text.setText(R.string.search_noresult_title_find_ctrip);
				break;
			case NoResultAdapterTypeGif :
				int showTextId = R.string.search_no_result_default_text;
				if (isNoLocation) {
					showTextId = R.string.search_no_result_no_location_text;
				}
				noResultViewHolderGifImage.global_search_detail_text.setText(showTextId);
				break;
		}
		return convertView;
	}
	
	/**
	 * Words and URLs are paired by index up to the shorter array, so a URL without a matching word
	 * is skipped.
	 */
	private void initDataSource(){
		for (int i = 0; i < NO_RESULT_LIST_CONTENT_URLS.length; i++) {
			if (i < NO_RESULT_LIST_CONTENT_WORDS.length) {
				GlobalSearchListCellData newListData = new GlobalSearchListCellData();
				newListData.keyword = NO_RESULT_LIST_CONTENT_WORDS[i];
				newListData.url = NO_RESULT_LIST_CONTENT_URLS[i];
				noResultLists.add(newListData);
			}
		}
	}

	private class NoResultViewHolderGifImage {
		public ImageView global_search_gif_image = null;
		public TextView global_search_detail_text = null;
	}

	private class NoResultViewHolderTitle {
		public TextView global_search_title_text = null;
	}

	private class NoResultViewHolder {
		public ImageView global_search_noresult_image = null;
		public TextView global_search_noresult_text = null;
	}

}
