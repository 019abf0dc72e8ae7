/*
 * Binds a list of destination models to list rows, each showing a city image, 1-based rank,
 * departure date, trip length, price and price change against the historical average, and scenic
 * spots. getView inflates one of two row layouts, chosen once by the big-image flag, and caches
 * the child views in a ViewHolder kept as the row's tag. Highlight index, split index and the tip
 * flag are adapter state read on every bind. A row click opens the destination detail screen; a
 * click on the spots area opens a shared spot dialog whose callbacks can reach the same detail
 * path. The setters do not call notifyDataSetChanged, so the caller must refresh the list after
 * changing data.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.subview.HomeFindDesView;
import ctrip.android.publicproduct.home.view.subview.biviews.MapHolderView;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.PoiDetailDialog;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 自由行发现列表adapter
 */
public class HomeDisDestProductListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter: setDestinationModels clears it and copies the given items in, so later
	 * changes to the caller's list are not seen here.
	 */
	private final List<DiscoveryDestinationModel> mDestinationModels;
	/**
	 * Starts from the constructor argument and is set to false when the tip is dismissed, so rows
	 * bound later stop showing it.
	 */
	private boolean mIsShowNoviceBoot; // 是否显示小贴士
	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Only its isSmall() state is read, to decide whether the highlighted row shows its indicator.
	 */
	private final MapHolderView mMapHolderView;
	/**
	 * goDesDetail returns early while this is null, so row clicks do nothing until it has been
	 * set.
	 */
	private DisBIPreviewRequestModel mPreViewModel;
	/**
	 * Reset to 0 by each setDestinationModels call, so the first row is highlighted after new data
	 * arrives.
	 */
	private int mHighLightIndex = 0;
	/**
	 * Position of the first row after the split; -1 never equals a position, so no header is
	 * shown. It also hides the divider of the row just before that position.
	 */
	private int mSplitIndex = -1;
	private String mSplitText = "";
	private HomeFindDesView.onFindViewItemClickListener mListener;
	/**
	 * Created lazily on the first spot click and reused for every later row.
	 */
	private PoiDetailDialog mPoiDetailDialog;
	/**
	 * Fixed for the adapter's lifetime, which keeps recycled convert views compatible, since both
	 * the layout and the ViewHolder fields depend on it.
	 */
	private boolean mIsBigImage = false;
	/**
	 * Formats prices in units of ten thousand with one decimal place; for example 12345 becomes
	 * 1.2345 and is printed as "1.2".
	 */
	private DecimalFormat df1 = new DecimalFormat("###.0");

	/**
	 * The big-image choice cannot change later because recycled rows would then hold the other
	 * layout.
	 */
	public HomeDisDestProductListAdapter(Context context, MapHolderView mapHolderView, boolean isShowNoviceBoot,
			boolean isBigImage) {
		mContext = context;
		mMapHolderView = mapHolderView;
		mInflater = LayoutInflater.from(context);
		mDestinationModels = new ArrayList<>();
		mIsShowNoviceBoot = isShowNoviceBoot;
		mIsBigImage = isBigImage;
	}

	public void setOnFindViewItemClickListener(HomeFindDesView.onFindViewItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 设置Model
	 * 
	 * @param models
	 * @param splitIndex
	 * @param spliteText
	 *            分割点的描述
	 */
	public void setDestinationModels(List<DiscoveryDestinationModel> models, int splitIndex, String spliteText) {
		// The list is cleared even when models is null, which leaves the adapter empty.
		mDestinationModels.clear();
		mSplitIndex = splitIndex;
		mSplitText = spliteText;
		// The highlight is reset but the split values are replaced as given, with no check against
		// the new list size.
		mHighLightIndex = 0;
		if (models != null) {
			mDestinationModels.addAll(models);
		}
	}

	public void setHighLightItem(int index) {
		// Indexes at or past the end are ignored and the old highlight is kept; a negative index
		// is accepted and then matches no row.
		if (index < mDestinationModels.size()) {
			mHighLightIndex = index;
		}
	}

	public int getSplitIndex() {
		return mSplitIndex;
	}

	public int getHighLightIndex() {
		return mHighLightIndex;
	}

	public void setPreViewModel(DisBIPreviewRequestModel requestModel) {
		mPreViewModel = requestModel;
	}

	@Override
	public int getCount() {
		return mDestinationModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mDestinationModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list content changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiscoveryDestinationModel model = mDestinationModels.get(position);
		ViewHolder viewHolder;
		// Inflates a row only when no view is recycled; otherwise the holder stored in the tag is
		// reused and every field below is overwritten for the new position.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (mIsBigImage) {
				convertView = mInflater.inflate(R.layout.discovery_des_product_item_c, null);
			} else {
				convertView = mInflater.inflate(R.layout.discovery_des_product_item_b, null);
			}
			// Some ids are missing from one of the two layouts, so footDivider,
			// productPriceDiffHistoryTv and productPriceTypeTv may be null and are checked before
			// use.
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.item_img);
			viewHolder.productIcon = (TextView) convertView.findViewById(R.id.des_product_icon_text);
			viewHolder.productName1 = (TextView) convertView.findViewById(R.id.des_product_name_1);
			viewHolder.productName2 = (TextView) convertView.findViewById(R.id.des_product_name_2);
			viewHolder.productStartTimeTv = (TextView) convertView.findViewById(R.id.des_product_start_time);
			viewHolder.productTravelDaysTv = (TextView) convertView.findViewById(R.id.des_product_travel_days);
			viewHolder.productPriceTv = (TextView) convertView.findViewById(R.id.des_product_price);
			viewHolder.productPriceDiff = (TextView) convertView.findViewById(R.id.des_product_price_diff);
			viewHolder.productPriceDiffHistoryTv = (TextView) convertView.findViewById(R.id.des_product_price_start);
			viewHolder.productPriceTypeTv = (TextView) convertView.findViewById(R.id.des_product_price_diff_type);
			viewHolder.imgText = (TextView) convertView.findViewById(R.id.item_img_text);
			viewHolder.itemHolderRl = (RelativeLayout) convertView
					.findViewById(R.id.home_find_dest_product_item_content_rl);
			viewHolder.productPoiTv = (TextView) convertView.findViewById(R.id.des_product_poi_tv);
			viewHolder.mItemBgLl = (LinearLayout) convertView.findViewById(R.id.home_find_dest_product_item_ll);
			viewHolder.noviceBootLl = (LinearLayout) convertView.findViewById(R.id.novice_boot_ll);
			viewHolder.headerView = (LinearLayout) convertView.findViewById(R.id.home_find_dest_product_item_header_ll);
			viewHolder.noviceBootDismissTv = (TextView) convertView.findViewById(R.id.novice_boot_dismiss_tv);
			viewHolder.headerTextTv = (TextView) convertView.findViewById(R.id.home_find_dest_product_item_header_text_tv);
			viewHolder.indicatorView = convertView.findViewById(R.id.home_find_dest_indicator_view);
			viewHolder.temp = (TextView) convertView.findViewById(R.id.item_tempreture_text);
			viewHolder.poi = convertView.findViewById(R.id.des_product_poi);
			viewHolder.footDivider = convertView.findViewById(R.id.home_find_dest_product_item_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// model.city must be non-null here; the image is loaded again on every bind because the
		// row may hold another city's image.
		ImageLoader.getInstance().displayImage(model.city.imageUrl, viewHolder.itemImg);

		// The indicator background follows the sign of priceDiff: up, down or flat.
		if (position == mHighLightIndex && !mMapHolderView.isSmall()) {
			viewHolder.indicatorView.setVisibility(View.VISIBLE);
			if (model.priceDiff > 0)
				viewHolder.indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_up_bg);
			else if (model.priceDiff < 0)
				viewHolder.indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_down_bg);
			else
				viewHolder.indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_bg);
		} else {
			viewHolder.indicatorView.setVisibility(View.GONE);
		}

		// 小贴士处理
		if (mIsShowNoviceBoot && position == 1) {
			// The tip appears only on the second row (position 1).
			viewHolder.noviceBootLl.setVisibility(View.VISIBLE);
			final ViewHolder holder = viewHolder;
			viewHolder.noviceBootDismissTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener hides the holder captured at bind time, clears the flag for
					// later binds and stores false under the preference key so the tip stays off
					// after a restart.
					holder.noviceBootLl.setVisibility(View.GONE);
					mIsShowNoviceBoot = false;
					SharedPreferenceUtil.putBoolean("DISCOVERY_SHOW_NOVICE_BOOT", false);
				}
			});
		} else {
			viewHolder.noviceBootLl.setVisibility(View.GONE);
		}
		int size = mDestinationModels.size();
		int nextPosition = position + 1;// 从1开始计数
		// With 5 rows and split index 3, rows 2 and 4 hide their divider: row 2 because row 3
		// starts the new section, row 4 because it is last. INVISIBLE keeps the divider's space in
		// the layout.
		if (nextPosition == mSplitIndex || nextPosition == size) {
			if (viewHolder.footDivider != null) {
				viewHolder.footDivider.setVisibility(View.INVISIBLE);
			}
		} else {
			if (viewHolder.footDivider != null) {
				viewHolder.footDivider.setVisibility(View.VISIBLE);
			}
		}

		// 分割头处理
		if (position == mSplitIndex) {
			viewHolder.headerView.setVisibility(View.VISIBLE);
			viewHolder.headerTextTv.setText(mSplitText);
		} else {
			viewHolder.headerView.setVisibility(View.GONE);
		}
		// Shows a 1-based rank such as "3." for position 2.
		viewHolder.productIcon.setText((position + 1) + ".");
		viewHolder.productIcon.setVisibility(View.VISIBLE);
		viewHolder.productName1.setText(model.getCityName());
		viewHolder.productName2.setText("/" + model.getSuperRegionName()); // 大区名称&比如浙江、福建
		// With no startTime the date, days and price views are cleared, so a recycled view does
		// not keep the text of the previous row bound to it.
		if (model.startTime != null) {
			// The additions run left to right on ints before any string appears, and
			// Calendar.MONTH is zero-based, so 2 + 1 gives "3", and March 5 prints as "3-5出发".
			String startTime = model.startTime.get(Calendar.MONTH) + 1 + "-" + model.startTime.get(Calendar.DATE)
					+ "出发";
			viewHolder.productStartTimeTv.setText(startTime);
			String travelDays = model.travelDays + "天";
			viewHolder.productTravelDaysTv.setText(travelDays);
			// An empty prefix is passed, so the text begins with the price-type label if one is
			// present.
			SpannableString destPriceInfo = getDestPriceInfo("", model);
			viewHolder.productPriceTv.setText(destPriceInfo);
		} else {
			viewHolder.productStartTimeTv.setText("");
			viewHolder.productTravelDaysTv.setText("");
			viewHolder.productPriceTv.setText("");
		}

		// The two layouts show the price change differently: big image uses an up/down badge,
		// small image uses a signed amount.
		if (mIsBigImage) {
			setBigImagePriceDiff(viewHolder, model);
		} else {
			setPriceDiff(viewHolder, model);
		}
		StringBuilder poisStringBuilder;
		// Big-image rows start with a single space instead of the label prefix.
		if (mIsBigImage) {
			poisStringBuilder = new StringBuilder(" ");
		} else {
			poisStringBuilder = new StringBuilder("[精选景点]  ");
		}
		int poiSize = model.pois == null ? 0 : model.pois.size();
		for (int i = 0; i < poiSize; i++) {
			// Each name is followed by "、", so spots A and B give "[精选景点]  A、B、" before the last
			// character is removed.
			poisStringBuilder.append(model.pois.get(i).name).append("、");
		}
		int length = poisStringBuilder.length();
		// Removes the trailing separator; with no spots it removes the last character of the
		// prefix instead, so the big-image text becomes empty.
		poisStringBuilder.deleteCharAt(length - 1);
		viewHolder.productPoiTv.setText(poisStringBuilder.toString());
		// Rebuilt on every bind so the listener holds this row's model and position; rows without
		// spots ignore the click, otherwise it logs and opens the dialog.
		viewHolder.poi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (model.pois == null) {
					return;
				}
				if (model.pois.size() == 0) {
					return;
				}

				HashMap<String, Object> logMap = new HashMap<>();
				logMap.put("cityid", model.city.id);
				logMap.put("countryid", model.getSuperRegionName());
				logMap.put("labelid", model.recommendReason);
				CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_item_pois", logMap);

				showPoiDialog(model, position);
			}
		});

		// Rebuilt on every bind for the same reason: a recycled row must open its current model.
		viewHolder.itemHolderRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goDesDetail(model, position);
			}
		});

		// The recommendation label is hidden when the reason is null or empty.
		if (StringUtil.emptyOrNull(model.recommendReason)) {
			viewHolder.imgText.setVisibility(View.GONE);
		} else {
			viewHolder.imgText.setVisibility(View.VISIBLE);
			viewHolder.imgText.setText(model.recommendReason);
		}

		// 温度
		if (model.weather != null && StringUtil.isNotBlank(model.weather.getTemp()) && !mIsBigImage) {
			viewHolder.temp.setVisibility(View.VISIBLE);
			viewHolder.temp.setText(model.weather.getTemp());
		} else {
			viewHolder.temp.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; fields are bound again on each getView call, never cleared.
	 */
	class ViewHolder {
		ImageView itemImg;
		TextView productIcon;
		TextView productName1, productName2; // 城市目的地
		TextView productStartTimeTv; // 起飞日期
		TextView productTravelDaysTv; // 行程天数
		TextView productPriceTv; // 价格
		TextView productPriceDiff, productPriceDiffHistoryTv; // 比历史低/均价
		TextView productPriceTypeTv; // 大图样式中显示的 降 升 属性
		TextView imgText, temp;
		TextView productPoiTv; // 景点
		View indicatorView;
		RelativeLayout itemHolderRl;
		LinearLayout mItemBgLl;
		LinearLayout noviceBootLl;
		LinearLayout headerView;
		TextView noviceBootDismissTv;
		TextView headerTextTv;
		View poi;
		View footDivider;
	}

	/** 根据模版，设置低于或者高出平均价的显示内容 */
	private void setPriceDiff(ViewHolder viewHolder, DiscoveryDestinationModel model) {
		// Both extra views are hidden up front because this layout shows the direction as a sign
		// in the amount, not with a badge.
		if (viewHolder.productPriceDiffHistoryTv != null) {
			viewHolder.productPriceDiffHistoryTv.setVisibility(View.GONE);
		}
		if (viewHolder.productPriceTypeTv != null) {
			viewHolder.productPriceTypeTv.setVisibility(View.GONE);
		}
		if (model.priceDiff > 0) {
			// For priceDiff 1500 the text is "比历史均价¥+1500/人" with only the amount span colored;
			// for -1500 it is "比历史均价¥-1500/人".
			SpannableStringBuilder ssb = new SpannableStringBuilder("比历史均价");

			// priceDiff的格式化
			SpannableString formattedPrice = new SpannableString("¥" + "+" + getFormattedPrice(Math.abs(
					model.priceDiff)));
			formattedPrice.setSpan(new ForegroundColorSpan(0xff66a0ff), 0, formattedPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(formattedPrice).append("/人");
			viewHolder.productPriceDiff.setText(new SpannableString(ssb));
		} else if (model.priceDiff < 0) {
			SpannableStringBuilder ssb = new SpannableStringBuilder("比历史均价");
			// priceDiff的格式化
			SpannableString formattedPrice = new SpannableString("¥" + "-" + getFormattedPrice(Math.abs(
					model.priceDiff)));
			formattedPrice.setSpan(new ForegroundColorSpan(0xffff7800), 0, formattedPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(formattedPrice).append("/人");
			viewHolder.productPriceDiff.setText(new SpannableString(ssb));
		} else {
			// A zero difference shows fixed text and sets a grey text color on the whole view.
			viewHolder.productPriceDiff.setText("与历史均价持平");
			viewHolder.productPriceDiff.setTextColor(Color.parseColor("#999999"));
		}
	}

	/**
	 * 大图样式中的priceDiff设置字符串
	 */
	private void setBigImagePriceDiff(ViewHolder viewHolder, DiscoveryDestinationModel model) {
		// The badge gives the direction, so the amount carries no sign; for priceDiff -23000 the
		// text is "¥2.3万/人" next to a "降" badge.
		if (model.priceDiff > 0) {
			if (viewHolder.productPriceDiffHistoryTv != null) {
				viewHolder.productPriceDiffHistoryTv.setVisibility(View.GONE);
			}
			if (viewHolder.productPriceTypeTv != null) {
				viewHolder.productPriceTypeTv.setVisibility(View.VISIBLE);
				viewHolder.productPriceTypeTv.setBackgroundResource(R.drawable.home_find_des_product_price_up_bg);
				viewHolder.productPriceTypeTv.setText("升");
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder();

			// priceDiff的格式化
			SpannableString formattedPrice = new SpannableString("¥" + getFormattedPrice(Math.abs(model.priceDiff)));
			formattedPrice.setSpan(new ForegroundColorSpan(0xff66a0ff), 0, formattedPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(formattedPrice).append("/人");
			viewHolder.productPriceDiff.setText(new SpannableString(ssb));
		} else if (model.priceDiff < 0) {
			if (viewHolder.productPriceDiffHistoryTv != null) {
				viewHolder.productPriceDiffHistoryTv.setVisibility(View.GONE);
			}
			if (viewHolder.productPriceTypeTv != null) {
				viewHolder.productPriceTypeTv.setVisibility(View.VISIBLE);
				viewHolder.productPriceTypeTv.setBackgroundResource(R.drawable.home_find_des_product_price_down_bg);
				viewHolder.productPriceTypeTv.setText("降");
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// priceDiff的格式化
			SpannableString formattedPrice = new SpannableString("¥".toString() + getFormattedPrice(Math
					.abs(model.priceDiff)));
			formattedPrice.setSpan(new ForegroundColorSpan(0xffff7800), 0, formattedPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(formattedPrice).append("/人");
			viewHolder.productPriceDiff.setText(new SpannableString(ssb));
		} else {
			// For a zero difference both extra views are hidden and fixed grey text is shown, as
			// in the small layout.
			if (viewHolder.productPriceDiffHistoryTv != null) {
				viewHolder.productPriceDiffHistoryTv.setVisibility(View.GONE);
			}
			if (viewHolder.productPriceTypeTv != null) {
				viewHolder.productPriceTypeTv.setVisibility(View.GONE);
			}
			viewHolder.productPriceDiff.setText("与历史均价持平");
			viewHolder.productPriceDiff.setTextColor(Color.parseColor("#999999"));

		}
	}

	/** 处理price的格式化：超过1万以万为单位显示 */
	private String getFormattedPrice(int priceDiff) {
		String s;
		// At 10000 or more the value is divided by ten thousand and printed with one decimal, so
		// 10000 gives "1.0万"; smaller values are printed as plain integers.
		if (priceDiff >= 10000) {
			double p = priceDiff / 10000.0;
			s = df1.format(p) + "万";
		} else {
			s = priceDiff + "";
		}
		return s;
	}

	/** 获取目的地底价 */
	private SpannableString getDestPriceInfo(String startString, DiscoveryDestinationModel model) {
		// The prefix is kept; with a price of zero or less nothing is appended and only the prefix
		// is returned.
		SpannableStringBuilder ssb = new SpannableStringBuilder(startString);
		String bizPriceType = "";
		if (model.extData != null) {
			// The label from extData falls back to an empty string when the map, the key or the
			// value is missing.
			bizPriceType = model.extData.get("bizPriceType");
			if (TextUtils.isEmpty(bizPriceType)) {
				bizPriceType = "";
			}
		}
		if (model.price > 0) {
			// With no label and price 3200 the result is "约¥3200/人", with only the amount span
			// colored.
			ssb.append(String.format("%s约", bizPriceType));
			SpannableString formattedPrice = new SpannableString("¥" + getFormattedPrice(model.price));
			formattedPrice.setSpan(new ForegroundColorSpan(0xffff7800), 0, formattedPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(formattedPrice);
			ssb.append("/人");
		}

		return new SpannableString(ssb);
	}

	/** 跳转至详情页 */
	private void goDesDetail(DiscoveryDestinationModel model, int position) {
		// Guards the model fields and the preview model read below; if any is missing, nothing
		// happens, including the listener callback and the log.
		if (model == null || model.city == null || mPreViewModel == null) {
			return;
		}

		Intent mDesDetailIntent = new Intent(mContext, HomeDesDetailActivity.class);
		mDesDetailIntent.putExtra("desCityID", (long) model.city.id);
		mDesDetailIntent.putExtra("desCityName", model.city.name);
		mDesDetailIntent.putExtra("recID", "");
		mDesDetailIntent.putExtra("countryID", "");
		// The same region name is sent as both country and province name.
		mDesDetailIntent.putExtra("countryName", model.city.superRegionName);
		mDesDetailIntent.putExtra("provinceName", model.city.superRegionName);

		// The date comes from model.startTime, which getView treats as possibly null.
		String date = HomeDiscoveryBIManager.getDateString(model.startTime);

		mDesDetailIntent.putExtra("startTime", date);
		mDesDetailIntent.putExtra("travelDays", model.travelDays);
		mDesDetailIntent.putExtra("fromCityId", mPreViewModel.fromCityId);
		mDesDetailIntent.putExtra("hotelLevel", mPreViewModel.hotelLevel);
		mDesDetailIntent.putExtra("includeWeekend", mPreViewModel.includeWeekend);

		if (model.weather != null && !TextUtils.isEmpty(model.weather.getTemp())) {
			mDesDetailIntent.putExtra("temperature", model.weather.getTemp());// 把目的地天气传过去
		}

		// 把当前目的地景点信息传过去
		if (model.pois != null && model.pois.size() > 0) {
			// Spots are sent only when present; the edited spot details go in the same bundle only
			// when non-empty.
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("city_poi_info", model.pois);
			if (model.poiDetails != null && model.poiDetails.size() > 0) {
				bundle.putParcelableArrayList("city_poi_detail", model.poiDetails);// 用户改变过的景点
			}
			mDesDetailIntent.putExtras(bundle);
		}
		mContext.startActivity(mDesDetailIntent);

		if (mListener != null) {
			// Looks the item up again by position, so position must still be valid in the current
			// list.
			mListener.onFindViewClick(mPreViewModel, mDestinationModels.get(position));
		}

		// 目的地点击日志
		HashMap<String, Object> map = new HashMap<>();
		map.put("cityid", model.city.id);
		map.put("countryid", null);
		// The logged position is 1-based, matching the rank shown in the row.
		map.put("postion", position + 1);
		map.put("labelid", model.recommendReason);
		map.put("topic", mPreViewModel.selectedTopics);
		// -1 marks no selected city, so the key is left out in that case.
		if (mPreViewModel.selectedCity != -1) {
			map.put("selectedcityid", mPreViewModel.selectedCity);
		}
		CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_item", map);
	}

	/** 显示景点dialog */
	private void showPoiDialog(final DiscoveryDestinationModel model, final int position) {

		if (mPoiDetailDialog == null) {
			mPoiDetailDialog = new PoiDetailDialog(mContext, model.pois, model.poiDetails, model.getCityName());
		} else {
			// On reuse the dialog gets this row's spots and name, replacing the previous row's
			// data.
			mPoiDetailDialog.setData(model.pois, model.poiDetails, model.getCityName());
		}
		mPoiDetailDialog.setPoiDetailDialogListener(new PoiDetailDialog.OnPoiDetailDialogListener() {

			@Override
			public void onGoDetail() {
				goDesDetail(model, position);
			}

			@Override
			public void onNewPoiDetail(ArrayList<POIDetailModel> poiDetails) {
				// Stores the edited details on the model, so a later detail jump sends them as
				// city_poi_detail and the next dialog opening for this row receives them.
				model.poiDetails = poiDetails;
			}
		});
		mPoiDetailDialog.show();

	}

}
