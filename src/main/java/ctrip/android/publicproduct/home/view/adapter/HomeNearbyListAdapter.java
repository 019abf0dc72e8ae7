/*
 * Fills list rows for nearby places from a list of HomeNearbyDataModel. getView inflates a row or
 * reuses a recycled one, looks up its child views into a ViewHolder and hands it to setNearbyData.
 * setNearbyData sets the background, image, numbered title, tags, rating, comment, distance and
 * price, and attaches navigation and booking click handlers. Formatting depends on the business
 * type string buType (Shopping, Restaurant, Entertainment, Sight, Hotel). The list, the current
 * coordinate and the map-mode flag are set once in the constructor and read on every bind; the
 * flag is only sent with click logs.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeNearbyDataModel;
import ctrip.android.publicproduct.home.view.subview.nearby.NearbySlidingDrawer;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.MapNavigationUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 列表适配器<br>
 */
public class HomeNearbyListAdapter extends BaseAdapter {

    private static final String TAG = HomeNearbyListAdapter.class.getSimpleName();

    /**
     * Rows to show; the constructor replaces this with the caller's list by reference, so
     * getCount, getItem and binding read the caller's current contents.
     */
    private ArrayList<HomeNearbyDataModel> mList = new ArrayList<>();
    /**
     * Current location used as the start point for navigation; when null, tapping the guide view
     * only logs the click.
     */
    private CTCoordinate2D cd = null;
    private int lastPosition = -1;
    /**
     * Maximum number of strong plus weak tags shown in one row; strong tags take slots first.
     */
    public static final int TAG_LIMIT = 4;


    private boolean isMapMode = true;

    private Context mContext;

    private NearbySlidingDrawer.DrawerListTouchListener listTouchListener;


    /**
     * The list may be null, which getCount reports as zero rows.
     */
    public HomeNearbyListAdapter(final Context cxt, ArrayList<HomeNearbyDataModel> list, final CTCoordinate2D cd, boolean isMapMode) {
        mContext = cxt;
        mList.clear();
        mList = list;
        this.cd = cd;
        this.isMapMode = isMapMode;
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() == 0) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created only for a freshly inflated row and kept as its tag, so a recycled
        // convertView brings its holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.mContext);
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it; the list view attaches the returned row itself.
            convertView = inflater.inflate(R.layout.home_nearby_list_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Child views are looked up on every call, for new and recycled rows alike, before the
        // data is written.
        holder.rootLayout = convertView.findViewById(R.id.nearby_root_layout);
        holder.img = (ImageView) convertView.findViewById(R.id.nearby_img);
        holder.title = (TextView) convertView.findViewById(R.id.nearby_item_title);
        holder.tags = (LinearLayout) convertView.findViewById(R.id.nearby_item_tag);
        holder.rating = (TextView) convertView.findViewById(R.id.nearby_item_rating);
        holder.comment = (TextView) convertView.findViewById(R.id.nearby_item_comment);
        holder.distance = (TextView) convertView.findViewById(R.id.nearby_item_distance);
        holder.price = (TextView) convertView.findViewById(R.id.nearby_item_price);
        holder.guide = convertView.findViewById(R.id.nearby_item_guide);
        holder.order = convertView.findViewById(R.id.nearby_item_order);
        setNearbyData(holder, position);
        return convertView;
    }

    /**
     * 设置附近项数据
     */
    private void setNearbyData(final ViewHolder holder, int position) {

        // Reached only from getView, for a position the list view took from getCount.
        final HomeNearbyDataModel model = mList.get(position);
        if (position == mList.size()) {
            return;
        }
        LogUtil.d(TAG, "position==" + position);

        // Both branches set a background, so a recycled row never keeps the highlight of the item
        // it showed before.
        if (model.isLight) {
            holder.rootLayout.setBackgroundResource(R.color.home_nearby_item_color);
        } else {
            holder.rootLayout.setBackgroundResource(R.color.white);
        }

        final String mBuType = model.buType;

        ImageLoader.getInstance().displayImage(model.imgUrl, holder.img);

        // Titles are numbered from 1: position 0 with name "Cafe" shows "1.Cafe".
        holder.title.setText((position + 1) + "." + model.name);

        setViewTag(model, mBuType, holder.tags);

        if (model.rating!=null) {
            // A zero rating, written "0.0" or "0", is hidden only for Entertainment; other types
            // still show it, e.g. "0.0分". A null rating is hidden for every type.
            if ("Entertainment".equals(mBuType) && (model.rating.equals("0.0")||model.rating.equals("0"))) {
                holder.rating.setVisibility(View.GONE);
            }else{
                holder.rating.setVisibility(View.VISIBLE);
                // The 分 suffix is appended to the rating, so "4.5" becomes "4.5分", and
                // HomeViewUtil styles the text with the two given styles.
                SpannableString dist = new SpannableString(model.rating + "分");
                SpannableString spannableRat = HomeViewUtil.getTwoSpannableText(mContext, dist, R.style.pub_text_12_099fde, R.style.pub_text_12_999999, 1);
                holder.rating.setText(spannableRat);
            }
        } else {
            holder.rating.setVisibility(View.GONE);
        }

        setComment(model, holder.comment);

        setViewDistance(model, holder.distance);

        setViewPrice(model, mBuType, holder.price);

        // Click handlers are set anew on every bind so they capture this row's model and buType
        // instead of those of an item the recycled row showed earlier.
        holder.guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "导航");

                // The log parameters record the current city, address, business type and map mode
                // at the moment of the click.
                Map<String, Object> map = new HashMap<>();
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());
                map.put("chooseBU", mBuType);
                map.put("mapMode", HomeNearbyListAdapter.this.isMapMode);
                CtripActionLogUtil.logCode("c_nearby_map_list_nav", map);

                // The destination coordinates go into the bundle twice, under the plain keys and
                // the _google keys, with the same values.
                Bundle mSendMap = new Bundle();
                if (model != null) {
                    mSendMap.putString("mGeoLatStr", String.valueOf(model.coord.latitude));
                    mSendMap.putString("mGeoLongStr", String.valueOf(model.coord.longitude));
                    mSendMap.putString("mGeoLatStr_google", String.valueOf(model.coord.latitude));
                    mSendMap.putString("mGeoLongStr_google", String.valueOf(model.coord.longitude));

                }


                // The dialog starts at cd, passed longitude first and then latitude, and ends at
                // the model's coordinates and name; any exception from it is printed and not
                // rethrown.
                try {
                    // 地图导航
                    if (cd != null)
                        MapNavigationUtil.getInstance(mContext).popMapNavigationDialog(String.valueOf(cd.longitude), String.valueOf(cd.latitude), "当前位置", mSendMap, model.name, MapNavigationUtil.NormalNav, CtripLatLng.CTLatLngType.COMMON);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        holder.order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "预订");

                // The same log parameters as for navigation are sent under a different code, and
                // then the item's url is opened through CtripH5Manager.
                Map<String, Object> map = new HashMap<>();
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());
                map.put("chooseBU", mBuType);
                map.put("mapMode", HomeNearbyListAdapter.this.isMapMode);
                CtripActionLogUtil.logCode("c_nearby_map_list_go", map);
                CtripH5Manager.openUrl(mContext, model.url, null);
            }
        });
    }

    /**
     * 添加评论
     */
    private void setComment(final HomeNearbyDataModel model, TextView comment) {
        // The text is chosen by buType: Shopping and Restaurant show the review count, e.g.
        // comment "12" gives "12条点评"; Entertainment shows monthly sales only above zero, e.g. 30
        // gives "月销30"; Hotel shows the star label; Sight and any other type show nothing.
        String strComment = "";
        if ("Shopping".equals(model.buType) || "Restaurant".equals(model.buType)) {
            if (!TextUtils.isEmpty(model.comment)) {
                strComment = model.comment + "条点评";
            }
        } else if ("Entertainment".equals(model.buType)) {
            if (model.saleVolumePerMonth > 0) {
                strComment = "月销" + model.saleVolumePerMonth;
            }
        } else if ("Sight".equals(model.buType)) {
        } else if ("Hotel".equals(model.buType)) {
            strComment = getStarType(model.star);
        }
        // An empty result hides the view with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(strComment)) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(strComment);
        }

    }

    /**
     * 酒店星用文字描述
     */
    private String getStarType(int star) {
        // Stars 0 to 2 share the first label. 5 and any value outside 0 to 4, such as -1 or 7,
        // fall through to the last label.
        switch (star) {
            case 0:
            case 1:
            case 2:
                return "经济型";
            case 3:
                return "舒适型";
            case 4:
                return "高档型";
            case 5:
            default:
                return "豪华型";
        }
    }

    /**
     * 设置距离
     */
    private void setViewDistance(final HomeNearbyDataModel model, TextView distance) {
        // Distance is bucketed. Above 0 and below 100 shows the fixed text "<100米". From 100 to
        // below 1000 shows the number with 米. From 1000 up, the value is divided by 1000 and shown
        // with one decimal, so 1234 gives 1.234 and then "1.2公里".
        SpannableString spannableDist = null;
        // A distance of 0 and below matches no range and clears the text, so a recycled row does
        // not keep another item's distance.
        if (model.distance > 0 && 100 > model.distance) {
            SpannableString dist = new SpannableString("<100米");
            spannableDist = HomeViewUtil.getSpannablePrice(mContext, dist, R.style.pub_text_12_999999, R.style.pub_text_12_099fde, R.style.pub_text_12_999999);
            distance.setText(spannableDist);
        } else if (model.distance < 1000 && model.distance >= 100) {
            SpannableString dist = new SpannableString(model.distance + "米");
            spannableDist = HomeViewUtil.getTwoSpannableText(mContext, dist, R.style.pub_text_12_099fde, R.style.pub_text_12_999999, 1);
            distance.setText(spannableDist);
        } else if (model.distance >= 1000) {
            double dis = model.distance / 1000.0;
            // Pattern #.0 always prints one decimal, and the integer part is never empty here
            // because the value is at least 1.
            DecimalFormat df = new DecimalFormat("#.0");
            String distance_m = df.format(dis);
            SpannableString dist = new SpannableString(distance_m + "公里");
            spannableDist = HomeViewUtil.getTwoSpannableText(mContext, dist, R.style.pub_text_12_099fde, R.style.pub_text_12_999999, 2);
            distance.setText(spannableDist);
        } else {
            distance.setText("");
        }
    }

    /**
     * 设置价格
     */
    private void setViewPrice(final HomeNearbyDataModel model, String mBuType, TextView price) {
        // A null price or the literal "NaN" hides the price; INVISIBLE rather than GONE keeps its
        // space in the row.
        if (model.price == null || "NaN".equals(model.price)) {
            price.setVisibility(View.INVISIBLE);
        } else
        // 当bu为购物时,不显示价格标签
        if ("Shopping".equals(mBuType)) {
            price.setVisibility(View.INVISIBLE);
        } else {
            // A price that does not parse as a number, such as "", is hidden like a missing one. The
            // fraction is cut off, so "12.9" shows 12.
            int iPrice;
            try {
                iPrice = (int) Double.parseDouble(model.price);
            } catch (NumberFormatException e) {
                price.setVisibility(View.INVISIBLE);
                return;
            }
            SpannableString salePrice = null;
            SpannableString spannablePrice = null;
            // Restaurant prices read per person, e.g. 80 gives "￥80/人". Every other type reads as
            // a starting price, "￥80起", with a different style for the trailing text.
            if ("Restaurant".equals(mBuType)) {
                price.setVisibility(View.VISIBLE);
                salePrice = new SpannableString("￥" + iPrice + "/人");
                spannablePrice = HomeViewUtil.getSpannablePrice(mContext, salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_16_ff7800);

            } else {
                price.setVisibility(View.VISIBLE);
                salePrice = new SpannableString("￥" + iPrice + "起");
                spannablePrice = HomeViewUtil.getSpannablePrice(mContext, salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            }
            // A parsed price of zero or below, such as "0" or "-5", shows the fixed text 实时计价
            // instead of the formatted amount.
            price.setText(iPrice <= 0 ? "实时计价" : spannablePrice);

        }
    }

    /**
     * 设置标签,在指定位置添加tv节点
     */
    private void setViewTag(final HomeNearbyDataModel model, String mBuType, LinearLayout tags) {
        // The container is cleared and hidden first, and it becomes visible only when a non-empty
        // tag or feature is added.
        tags.removeAllViews();
        tags.setVisibility(View.GONE);
        // Shopping rows never show tags, only the feature text.
        if ("Shopping".equals(mBuType)) {
            createFeature(model.feature, tags);
        } else {
            // When both tag lists are null or empty, the feature text is shown instead.
            if ((model.strongTags == null || model.strongTags.size() == 0) && (model.weakTags == null || model.weakTags.size() == 0)) {
                createFeature(model.feature, tags);
            } else {
                int numStrong = 0;
                int numWeak = 0;
                // Strong tags fill up to TAG_LIMIT slots and weak tags take what remains: 3 strong
                // and 5 weak give 3 strong and 1 weak, while 6 strong give 4 strong and no weak.
                if (model.strongTags != null && model.strongTags.size() > 0) {
                    if (model.strongTags.size() > TAG_LIMIT) {
                        numStrong = TAG_LIMIT;
                    } else {
                        numStrong = model.strongTags.size();
                    }

                    String tag = null;
                    for (int i = 0; i < numStrong; i++) {
                        tag = model.strongTags.get(i);
                        // Empty entries are skipped but still use a slot, so strong tags ["", "a"]
                        // show only "a" and leave 2 slots for weak tags.
                        if (!TextUtils.isEmpty(tag)) {
                            tags.setVisibility(View.VISIBLE);
                            createStrongTags(tag, tags);
                        }
                    }

                    int numRemain = TAG_LIMIT - numStrong;
                    if (numRemain > 0 && model.weakTags != null && model.weakTags.size() > 0) {

                        if (model.weakTags.size() > numRemain) {
                            numWeak = numRemain;
                        } else {
                            numWeak = model.weakTags.size();
                        }

                        tag = null;
                        for (int i = 0; i < numWeak; i++) {
                            tag = model.weakTags.get(i);
                            if (!TextUtils.isEmpty(tag)) {
                                tags.setVisibility(View.VISIBLE);
                                createWeakTags(tag, tags);
                            }
                        }
                    }
                } else if (model.weakTags != null && model.weakTags.size() > 0) {
                    if (model.weakTags.size() > TAG_LIMIT) {
                        numWeak = TAG_LIMIT;
                    } else {
                        numWeak = model.weakTags.size();
                    }

                    for (int i = 0; i < numWeak; i++) {
                        String tag = model.weakTags.get(i);
                        if (!TextUtils.isEmpty(tag)) {
                            tags.setVisibility(View.VISIBLE);
                            createWeakTags(tag, tags);
                        }
                    }
                }

            }
        }
    }

    /**
     * 创建强标签
     */
    private void createStrongTags(String tag, LinearLayout root) {
        TextView tv_tag = new TextView(mContext);
        tv_tag.setBackgroundResource(R.drawable.common_nearby_strong_tag);
        int rd = 2;
        // The 2dp padding is converted to pixels by screen density, e.g. density 3 gives 6px on
        // each side.
        float density = mContext.getResources().getDisplayMetrics().density;
        rd = (int) (rd * density);
        tv_tag.setPadding(rd, rd, rd, rd);
        // The right margin of 15 below is in pixels and is not scaled by density.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 右侧间距
        tvParams.setMargins(0, 0, 15, 0);
        tv_tag.setLayoutParams(tvParams);
        tv_tag.setTextColor(mContext.getResources().getColor(R.color.home_nearby_strong_color));
        tv_tag.setText(tag);
        tv_tag.setSingleLine(true);
        tv_tag.setEllipsize(TextUtils.TruncateAt.END);
        // Text is 10sp on one line and is cut with an ellipsis at the end when it is too wide.
        tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        root.addView(tv_tag);
    }

    /**
     * 创建弱标签,与强标签唯一区别就是样式不同
     */
    private void createWeakTags(String tag, LinearLayout root) {
        TextView tv_tag = new TextView(mContext);
        tv_tag.setBackgroundResource(R.drawable.common_nearby_weak_tag);
        int rd = 2;
        float density = mContext.getResources().getDisplayMetrics().density;
        rd = (int) (rd * density);
        // Horizontal padding adds 2 unscaled pixels to the density-scaled 2dp, so at density 3 it
        // is 8px left and right and 6px top and bottom.
        tv_tag.setPadding(rd + 2, rd, rd + 2, rd);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvParams.setMargins(0, 0, 15, 0);
        tv_tag.setLayoutParams(tvParams);
        tv_tag.setTextColor(mContext.getResources().getColor(R.color.home_nearby_weak_color));
        tv_tag.setText(tag);
        tv_tag.setSingleLine(true);
        tv_tag.setEllipsize(TextUtils.TruncateAt.END);
        tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        root.addView(tv_tag);
    }

    /**
     * 配置特征
     */
    private void createFeature(String feature, LinearLayout root) {
        // An empty feature hides the container. Otherwise one 12sp single-line TextView is added
        // to the container that setViewTag has just cleared.
        if (TextUtils.isEmpty(feature)) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            TextView tv_feature = new TextView(mContext);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_feature.setLayoutParams(tvParams);
            tv_feature.setTextColor(mContext.getResources().getColor(R.color.home_discovery_title_normal));
            tv_feature.setText(feature);
            tv_feature.setSingleLine(true);
            tv_feature.setEllipsize(TextUtils.TruncateAt.END);
            tv_feature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            root.addView(tv_feature);
        }
    }

    /**
     * Holds a row's child views; getView refills these fields from the row on every bind.
     */
    public class ViewHolder {

        View rootLayout;
        ImageView img;
        TextView title;
        LinearLayout tags;
        TextView rating;
        TextView comment;
        TextView price;
        TextView distance;
        View guide;
        View order;
    }

}
