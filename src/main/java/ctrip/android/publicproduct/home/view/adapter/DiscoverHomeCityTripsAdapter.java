/*
 * Binds a list of HomeDisProductModel items to product cards in an AdapterView, one card per item,
 * and wires each card's controls to open links, slide up an action shadow panel and log events
 * through CtripActionLogUtil. getView inflates or reuses a row, caches its child views in
 * ViewHolder1, and stores the item index, link URL, shadow panel and favorite-text view as tags on
 * the clickable views, so the listeners find the row's data through those tags. The field
 * mShadowView holds the one shadow panel currently shown: opening another hides it first, and
 * hiddenShadowView or the favorite callbacks clear it. clickCollection toggles a favorite by
 * reading the index tag of the tapped view, calling CtripFavUtil to add or delete, and updating
 * the view and the item's favoriteID in the callback. getJumpUrl and its helpers build a category
 * URL from the item's sbu code, city and the current tab string.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CtripProductFavManager;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.CtripFavUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listeners read mMapList by the index tagged at bind time, not by a captured item, so if the list
 * changes between bind and click an old index can point at another item; several handlers check
 * the index against the list size before using it.
 */
public class DiscoverHomeCityTripsAdapter extends BaseAdapter {
    /**
     * Assigned straight from the constructor argument, so the owner's later changes to that list
     * are what getCount and the listeners see.
     */
    private List<HomeDisProductModel> mMapList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Pixel size of the card image container, applied on every bind; mItemHeight adds a fixed
     * dimension to the image height and sizes the label and consult rows.
     */
    private int mImageWidth;
    private int mImageHeight;
    private int mItemHeight;

    private int otherView = 0;

    /**
     * mCityID and mSaleCityID are passed as strings to CtripFavUtil.sendAddFavorite when a
     * favorite is added.
     */
    private String mCityID;
    private int mSaleCityID = 0;
    /**
     * Sent as TABname in the logged events and compared in getHotelUrl to choose between the
     * inland and overseas hotel list.
     */
    private String mTabString;


    // item normal number
    public int VIEW_TYPE_COUNT = 3;
    /**
     * Row type ids returned by getItemViewType; AdapterView requires each to be below
     * getViewTypeCount.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_QUESTION = 1;
    public final int TYPE_LABEL = 2;

    // 最受欢迎的行程
    private int LabelPosition = 3;
    // 规划咨询师
    private int QuestionPosition = 6;

    /**
     * The one press-shadow panel currently open; moreBtn, long press, dislike, hiddenShadowView
     * and the favorite callbacks all read or reset it.
     */
    private View mShadowView;

    /**
     * View read by resultForCollection; its Integer tag is taken as the item index, and it is set
     * to null after a local unfavorite.
     */
    private View mCollectionView;

    /**
     * Takes the image size in pixels, the city ids used when adding favorites and the tab name
     * used in logging and in hotel URLs.
     */
    public DiscoverHomeCityTripsAdapter(Context context, List<HomeDisProductModel> array, int imageWidth, int imageHeight, String cityID, int saleCityID,String tabString) {
        mContext = context;
        mMapList = array;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        // Row height for label and consult rows: the fixed text-area dimension plus the image
        // height.
        mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_dis_height_new) + mImageHeight;
        mCityID = cityID;
        mSaleCityID = saleCityID;
        mTabString = tabString;
        // not need to display lable
        LabelPosition = -1;
        // With one view type, getCount equals the list size and getViewTypeCount matches
        // getItemViewType, which always returns TYPE_NORMAL.
        VIEW_TYPE_COUNT = 1;
    }

    /**
     * Writes the same field as setTabString; click handlers and getHotelUrl read mTabString when
     * they run, so a new value affects rows already on screen.
     */
    public void setmTabString(String tabString){
        this.mTabString = tabString;
    }

    public void setTabString(String mTab){
        this.mTabString = mTab;
    }

    /**
     * Always TYPE_NORMAL, which stays within the single type reported by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        // label and question items are not displayed
        return TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * An empty list gives 0; otherwise the list size plus VIEW_TYPE_COUNT - 1, e.g. 8 items with
     * VIEW_TYPE_COUNT 1 give 8 rows.
     */
    @Override
    public int getCount() {
        return mMapList.size() == 0 ? 0 : (mMapList.size() + VIEW_TYPE_COUNT - 1);
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the model. With VIEW_TYPE_COUNT 1 the bound is
        // getCount(), so for 5 items positions 0 to 4 return 0 to 4 and position 5 returns null.
        return (position < (getCount() + VIEW_TYPE_COUNT - 1)) && mMapList.size() != 0 ? position : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates or reuses a card, rebinds its text, price, tags and listeners from mMapList at the
     * same index as the position, and logs an exposure event for it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int type = getItemViewType(position);
        int index = position;
        // A new row is inflated and its child views are looked up once and kept in a holder set as
        // the row's tag; a recycled row reuses that holder.
        if (convertView == null) {
            mInflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_NORMAL: {
                    convertView = mInflater.inflate(
                            R.layout.home_discovery_products_item_normal,
                            parent, false);
                    holder1 = new ViewHolder1();

                    holder1.productClickView = (LinearLayout) convertView
                            .findViewById(R.id.product_click_layout);
                    holder1.productImageContainer = (FrameLayout) convertView
                            .findViewById(R.id.product_img_layout);
                    holder1.productImageView = (ImageView) convertView
                            .findViewById(R.id.product_image);
                    holder1.productScoreText = (TextView) convertView
                            .findViewById(R.id.product_score);
                    holder1.productPriceText = (TextView) convertView
                            .findViewById(R.id.product_price);
                    holder1.productExplosionText = (TextView) convertView
                            .findViewById(R.id.product_type_tag);
                    holder1.productDescribeText = (TextView) convertView
                            .findViewById(R.id.product_name);

                    holder1.productPressShadow = (LinearLayout) convertView
                            .findViewById(R.id.product_press_shadow);

                    holder1.productFavorite = convertView
                            .findViewById(R.id.product_favorite);

                    holder1.productDislike = convertView
                            .findViewById(R.id.product_dislike);

                    holder1.productFavoriteText = (TextView) convertView
                            .findViewById(R.id.product_favorite_text);

                    holder1.recommendReasonLayout = (LinearLayout) convertView.findViewById(R.id.recommend_reason);
                    holder1.recommendText = (TextView) convertView.findViewById(R.id.recommend_text);

                    holder1.moreBtn = (ImageView) convertView.findViewById(R.id.more_btn);

                    // Forces the image container to the width and height given to the constructor,
                    // so every card image has the same size regardless of the layout file.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            mImageWidth, mImageHeight);
                    holder1.productImageContainer.setLayoutParams(lp);
                    convertView.setTag(holder1);
                    break;
                }
                case TYPE_LABEL: {
                    convertView = mInflater.inflate(
                            R.layout.home_discovery_trip_label,
                            parent, false);
                    holder2 = new ViewHolder2();
                    holder2.lableText1 = (TextView) convertView
                            .findViewById(R.id.trip_lable_tl);
                    holder2.lableText2 = (TextView) convertView
                            .findViewById(R.id.trip_lable_tr);
                    holder2.lableText3 = (TextView) convertView
                            .findViewById(R.id.trip_lable_bl);
                    holder2.lableText4 = (TextView) convertView
                            .findViewById(R.id.trip_lable_br);

                    holder2.lableLinear1 = (LinearLayout) convertView
                            .findViewById(R.id.panel_label_tl);
                    holder2.lableLinear2 = (LinearLayout) convertView
                            .findViewById(R.id.panel_label_tr);
                    holder2.lableLinear3 = (LinearLayout) convertView
                            .findViewById(R.id.panel_label_bl);
                    holder2.lableLinear4 = (LinearLayout) convertView
                            .findViewById(R.id.panel_label_br);

                    convertView.setTag(holder2);
                    // Label and consult rows get an explicit list-row size of image width by
                    // mItemHeight.
                    AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(mImageWidth, mItemHeight);
                    convertView.setLayoutParams(lp1);
                    break;
                }
                case TYPE_QUESTION: {
                    convertView = mInflater.inflate(
                            R.layout.home_discovery_trip_consult,
                            parent, false);
                    holder3 = new ViewHolder3();
                    holder3.consultText1 = (TextView) convertView
                            .findViewById(R.id.consult_top_text);
                    holder3.consultText2 = (TextView) convertView
                            .findViewById(R.id.consult_center_text);
                    holder3.consultText3 = (TextView) convertView
                            .findViewById(R.id.consult_bottom_text);
                    convertView.setTag(holder3);
                    AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(mImageWidth, mItemHeight);
                    convertView.setLayoutParams(lp1);
                    break;
                }
            }
        } else {
            switch (type) {
                case TYPE_NORMAL: {
                    holder1 = (ViewHolder1) convertView.getTag();
                    // Reapplies the image size on reuse, so a recycled row always gets the
                    // constructor's size.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            mImageWidth, mImageHeight);
                    holder1.productImageContainer.setLayoutParams(lp);

                    convertView.setTag(holder1);
                    break;
                }
                case TYPE_LABEL: {
                    holder2 = (ViewHolder2) convertView.getTag();
                    convertView.setTag(holder2);
                    break;
                }
                case TYPE_QUESTION: {
                    holder3 = (ViewHolder3) convertView.getTag();
                    convertView.setTag(holder3);
                    break;
                }
            }

        }
        switch (type) {
            case TYPE_NORMAL:
                // Positions at or past the list size skip all binding and return the row as
                // inflated or as last bound.
                if (index < mMapList.size()) {
                    DisImageLoader.displayImage(mMapList.get(index).imageUrl, holder1.productImageView);

                    holder1.productScoreText.setText(mMapList.get(index).subTitle);

                    // A price of 0 shows fixed text instead of an amount.
                    if (mMapList.get(index).price == 0) {
                        holder1.productPriceText.setText("实时计价");
                    } else {
                        // For price 1299 the text is "￥1299起" (6 chars): chars 0 to 5 get a 16dp
                        // size, and the last char gets 12dp and grey #999999.
                        SpannableString salePrice = new SpannableString("￥" + mMapList.get(index).price + "起");
                        salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 16)), 0, salePrice.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 12)), salePrice.length() - 1, salePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        salePrice.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), salePrice.length() - 1, salePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder1.productPriceText.setText(salePrice);
                    }
                    // The type-tag text view is hidden on every bind.
                    holder1.productExplosionText.setVisibility(View.GONE);
                    holder1.productDescribeText.setText(mMapList.get(index).name);
                    // The click view carries the link URL as its plain tag and the index, shadow
                    // panel and favorite-text view under id keys; moreBtn gets the same set.
                    holder1.productImageView.setTag(mMapList.get(index).imageUrl);
                    holder1.productClickView.setTag(mMapList.get(index).linkUrl);
                    holder1.productClickView.setTag(R.id.product_id, index);
                    holder1.productClickView.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.productClickView.setTag(R.id.product_press_fav_text, holder1.productFavoriteText);

                    holder1.moreBtn.setTag(mMapList.get(index).linkUrl);
                    holder1.moreBtn.setTag(R.id.product_id, index);
                    holder1.moreBtn.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.moreBtn.setTag(R.id.product_press_fav_text, holder1.productFavoriteText);

                    // The favorite and dislike views carry only the Integer index as their plain
                    // tag, which their listeners cast back.
                    holder1.productFavorite.setTag(index);
                    holder1.productFavorite.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.productFavorite.setTag(R.id.product_press_fav_text, holder1.productFavoriteText);

                    holder1.productDislike.setTag(index);
                    holder1.productDislike.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);

                    if (!StringUtil.emptyOrNull(mMapList.get(index).recommendReason)) {
                        holder1.recommendReasonLayout.setVisibility(View.VISIBLE);
                        holder1.recommendText.setText(mMapList.get(index).recommendReason);
                    } else {
                        holder1.recommendReasonLayout.setVisibility(View.GONE);
                    }

                    // recommendReason wins when present, else tag is shown in the same text view,
                    // else the reason row is hidden.
                    if (!StringUtil.emptyOrNull(mMapList.get(index).recommendReason)) {
                        holder1.recommendReasonLayout.setVisibility(View.VISIBLE);
                        holder1.recommendText.setText(mMapList.get(index).recommendReason);
                    } else if (!StringUtil.emptyOrNull(mMapList.get(index).tag)) {
                        holder1.recommendReasonLayout.setVisibility(View.VISIBLE);
                        holder1.recommendText.setText(mMapList.get(index).tag);
                    } else {
                        holder1.recommendReasonLayout.setVisibility(View.GONE);
                    }

                    // Items whose sbu is GPKG or GDIY get one label on the favorite text, all
                    // others another; sbu is compared with equals on the item's value.
                    if (mMapList.get(index).sbu.equals("GPKG") || mMapList.get(index).sbu.equals("GDIY")) {
                        holder1.productFavoriteText.setText("找相似");
                    } else {
                        holder1.productFavoriteText.setText("找更多");
                    }


                    // Opens the stored link, then logs the tap with item details when the index
                    // tag is still within the list.
                    holder1.productClickView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The plain tag of the click view is the link URL set during bind.
                            CtripH5Manager.openUrl(mContext, v.getTag().toString(),null);
                            HashMap<String, Object> map = new HashMap<>();

                            if (v.getTag(R.id.product_id) != null) {

                                // Logged Index is 1-based and pagenumber comes from getPageNumber,
                                // e.g. index 12 logs Index 13 and page 2.
                                int productIndext = Integer.parseInt(v.getTag(R.id.product_id).toString());

                                if (mMapList != null && productIndext < mMapList.size()) {
                                    map.put("TABname", mTabString);
                                    LogUtil.d("discoverHomeCity",mTabString);
                                    map.put("producttype", mMapList.get(productIndext).sbu);
                                    map.put("PID", mMapList.get(productIndext).id);
                                    map.put("pagenumber", getPageNumber(productIndext));
                                    map.put("reason", mMapList.get(productIndext).recommendReasonID);
                                    map.put("TabCityID", mMapList.get(productIndext).cityID);
                                    map.put("Price", mMapList.get(productIndext).price);
                                    map.put("Index", productIndext + 1);
                                    CtripActionLogUtil.logCode("c_discovery_inspiration_product", map);
                                }


                            }

                        }
                    });

                    holder1.moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides any open shadow before showing this row's, so at most one
                            // shadow panel stays open.
                            if (mShadowView != null) mShadowView.setVisibility(View.GONE);
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                shadowShowAnim((View) v.getTag(R.id.product_press_shadow_id));
                                mShadowView = (View) v.getTag(R.id.product_press_shadow_id);
                            }
                        }
                    });

                    // Same shadow behaviour as moreBtn plus a long-press log; returning true
                    // consumes the event so the click listener does not also open the link.
                    holder1.productClickView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (mShadowView != null) mShadowView.setVisibility(View.GONE);

                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                shadowShowAnim((View) v.getTag(R.id.product_press_shadow_id));
                                mShadowView = (View) v.getTag(R.id.product_press_shadow_id);
                            }

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("TABname", mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch", map);

                            return true;
                        }
                    });

                    // Opens the URL built by getJumpUrl for the tagged item and logs the product
                    // type and id.
                    holder1.productFavorite.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int inerIndex = (Integer) v.getTag();

                            String url = getJumpUrl(mMapList.get(inerIndex));

                            CtripH5Manager.openUrl(mContext, url,null);

                            HashMap<String, Object> map = new HashMap<>();
                            map.put("producttype", mMapList.get(inerIndex).sbu);
                            map.put("PID", mMapList.get(inerIndex).id);

                            CtripActionLogUtil.logCode("c_discovery_inspiration_product_more", map);
                        }
                    });

                    // Shows a toast, hides the open shadow and logs the item; the item stays in
                    // mMapList and the list is not refreshed.
                    holder1.productDislike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(mContext, "已标记为不喜欢", Toast.LENGTH_SHORT).show();
                            if (mShadowView != null) mShadowView.setVisibility(View.GONE);

                            HashMap<String, Object> map = new HashMap<>();
                            if (v.getTag() != null) {

                                int productIndex = (Integer) v.getTag();

                                if (productIndex < mMapList.size()) {
                                    map.put("PID", mMapList.get(productIndex).id);
                                    map.put("producttype", mMapList.get(productIndex).sbu);
                                    map.put("Index", productIndex + 1);
                                    map.put("TABname", mTabString);

                                    CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_dislike", map);
                                }

                            }


                        }
                    });

                    // Tapping the open shadow panel closes it.
                    holder1.productPressShadow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hiddenShadowView();
                        }
                    });

                    // Logged on every bind of a row, so scrolling a card back into view logs it
                    // again; this trace uses the key index, while the click events use Index.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("PID", mMapList.get(index).id);
                    map.put("producttype", mMapList.get(index).sbu);
                    map.put("index", index + 1);
                    map.put("TABname", mTabString);
                    map.put("TabCityID",mMapList.get(index).cityID);
                    map.put("Price",mMapList.get(index).price);
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_product", map);

                }
                break;
            case TYPE_LABEL:
                break;
            case TYPE_QUESTION:
                // The consult row opens a fixed web page and logs the tap with the tab name.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext,
                                "http://m.travel.example/webapp/tours/csplatform/index?role=8",null);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("TABname", mTabString);
                        CtripActionLogUtil.logCode("c_discovery_inspiration_consultant", map);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Cancels any running slide-in before hiding, so the animation does not keep drawing the
     * panel; the panel is made INVISIBLE and mShadowView keeps pointing at it.
     */
    public void hiddenShadowView() {

        if (mShadowView != null) {
            if (mShadowView.getAnimation() != null) {
                mShadowView.getAnimation().cancel();
            }

            mShadowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the favorite for mCollectionView using its selected state: selected with no
     * favoriteID is reset locally, selected with an id sends a delete, and unselected sends an
     * add; a missing view or an index outside the list shows a failure toast.
     */
    public void resultForCollection() {
        if (mCollectionView instanceof ImageView) {

            // The view's plain tag must be an Integer item index.
            final int inerIndex = (Integer) mCollectionView.getTag();

            if (mMapList != null && inerIndex < mMapList.size()) {


                // Selected means the item is shown as a favorite; with no stored favoriteID there
                // is nothing to delete on the server, so only the view is reset.
                if (mCollectionView.isSelected()) {
                    if (StringUtil.emptyOrNull(mMapList.get(inerIndex).favoriteID)) {


                        mCollectionView.setSelected(false);

                        if (mCollectionView.getTag(R.id.product_press_fav_text) instanceof TextView) {
                            ((TextView) mCollectionView.getTag(R.id.product_press_fav_text)).setText("收藏");
                        }

                        if (mCollectionView.getTag(R.id.product_press_shadow_id) instanceof View) {
                            ((View) mCollectionView.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                            mShadowView = null;
                        }
                        mCollectionView = null;

                    } else {

                        // 取消收藏

                        List<String> favList = new ArrayList<>();
                        favList.add(mMapList.get(inerIndex).favoriteID);

                        // This callback only shows a toast; the view and the item's favoriteID are
                        // left as they were.
                        CtripFavUtil.sendDeleteFavorite(favList, new CtripProductFavManager.ProductFavCallBack() {
                            @Override
                            public void favoriteCallback(boolean result, String resultStr) {
                                if (result) {
                                    Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    // 收藏

                    CtripFavUtil.sendAddFavorite(mMapList.get(inerIndex), "" + mCityID, "" + mSaleCityID, new CtripProductFavManager.ProductFavCallBack() {
                        // Unlike clickCollection, this add callback only shows a toast and neither
                        // stores resultStr as favoriteID nor marks the view selected.
                        @Override
                        public void favoriteCallback(boolean result, String resultStr) {
                            if (result) {

                                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();


                            } else {
                                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles the favorite for the tapped ImageView whose plain tag is the item index; the
     * selected state says whether the item is currently a favorite.
     */
    public void clickCollection(final View v) {
        if (v instanceof ImageView) {

            final int inerIndex = (Integer) v.getTag();

            // An index at or past the list size matches neither branch, so nothing happens and no
            // toast is shown.
            if (v.isSelected() && inerIndex < mMapList.size()) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("PID", mMapList.get(inerIndex).id);
                map.put("producttype", mMapList.get(inerIndex).sbu);
                map.put("Index", inerIndex + 1);
                map.put("TABname", mTabString);

                // The cancel event is logged before the request, so it is recorded whatever the
                // outcome.
                CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_cancelfavorite", map);


                // No stored favoriteID means no delete can be sent, so the view is reset to
                // unselected on the spot.
                if (StringUtil.emptyOrNull(mMapList.get(inerIndex).favoriteID)) {


                    v.setSelected(false);

                    if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                        ((TextView) v.getTag(R.id.product_press_fav_text)).setText("收藏");
                    }

                    if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                        ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                        mShadowView = null;
                    }
                } else {

                    // 取消收藏

                    List<String> favList = new ArrayList<>();
                    favList.add(mMapList.get(inerIndex).favoriteID);

                    // Sends a single-item delete list; the view is changed only on success, and
                    // the shadow is hidden in both outcomes.
                    CtripFavUtil.sendDeleteFavorite(favList, new CtripProductFavManager.ProductFavCallBack() {
                        @Override
                        public void favoriteCallback(boolean result, String resultStr) {
                            if (result) {

                                v.setSelected(false);

                                if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                                    ((TextView) v.getTag(R.id.product_press_fav_text)).setText("收藏");
                                }

                                if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                    ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                    mShadowView = null;
                                }
                                ((ImageView) v).setFocusable(false);

                                Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_LONG).show();


                            } else {
                                if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                    ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                    mShadowView = null;
                                }

                                Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else if (!v.isSelected() && inerIndex < mMapList.size()) {
                // 收藏

                HashMap<String, Object> map = new HashMap<>();
                // The favorite tap is logged before the add request is sent.
                map.put("TABname", mTabString);
                CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_favorite", map);


                // Adds the item using the adapter's city ids; the view is updated only in the
                // callback.
                CtripFavUtil.sendAddFavorite(mMapList.get(inerIndex), "" + mCityID, "" + mSaleCityID, new CtripProductFavManager.ProductFavCallBack() {
                    @Override
                    public void favoriteCallback(boolean result, String resultStr) {
                        // Rechecks the index, as the list may have shrunk while the request was
                        // running.
                        if (result && inerIndex < mMapList.size()) {

                            // Keeping resultStr as favoriteID lets a later cancel send a delete
                            // instead of a local reset.
                            mMapList.get(inerIndex).favoriteID = resultStr;
                            v.setSelected(true);

                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                mShadowView = null;
                            }

                            if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                                ((TextView) v.getTag(R.id.product_press_fav_text)).setText("已收藏");
                            }
                            ((ImageView) v).setFocusable(true);

                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();


                        } else {
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                mShadowView = null;
                            }

                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        } else {
            // Any view other than an ImageView gets the failure toast and no request.
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * 阴影展示动画
     */
    private void shadowShowAnim(View view) {
        // Makes the panel visible first, then slides it up from one own height below to its place
        // over 300 ms; hiddenShadowView finds this animation through getAnimation.
        view.setVisibility(View.VISIBLE);

        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(0);
        animation.setDuration(300);
        view.setAnimation(animation);
        animation.startNow();
    }

    /**
     * 阴影收起动画
     */
    private void shadowGoneAnim(final View view) {

        // Slides the panel down by its own height over 150 ms and sets it GONE only when the
        // animation ends, so it stays drawn while moving.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(150);
        view.setAnimation(animation);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.startNow();
    }


    /**
     * Maps a product category code to a display label, some of them prefixed by cityName; an
     * empty, null or unknown code returns an empty string.
     */
    public String getSbuName(String cityName, String sbu) {
        String sbuName = "";
        if (!StringUtil.emptyOrNull(sbu)) {
            if (sbu.equals("GPKG")) {
                sbuName = "跟团游";
            } else if (sbu.equals("GDIY")) {
                sbuName = "自由行";
            } else if (sbu.equals("GACT")) {
                sbuName = cityName + "当地玩乐";
            } else if (sbu.equals("GCRU")) {
                sbuName = "邮轮";
            } else if (sbu.equals("GTTD")) {
                sbuName = cityName + "门票";
            } else if (sbu.equals("GSHX")) {
                sbuName = cityName + "景酒";
            } else if (sbu.equals("GHTL")) {
                sbuName = cityName + "酒店";
            } else if (sbu.equals("GRST")) {
                sbuName = cityName + "度假酒店";
            } else if (sbu.equals("WEEKEND")) {
                sbuName = "周末游";
            } else if (sbu.equals("HEADLINE")) {
                sbuName = "旅游头条";
            }
        }
        return sbuName;
    }

    /**
     * Ten products per page, counted from index 0. Index 0 to 9 gives page 1, index 10 gives page
     * 2 (10 / 10 + 1), and index 19 gives page 2.
     */
    public int getPageNumber(int index) {

        // Integer division truncates toward zero, so index -1 also gives page 1.
        return index / 10 + 1;
    }

    /**
     * Picks a URL by the model's sbu code; GCRU and any unknown code give an empty string, which
     * is then passed to openUrl as is.
     */
    public String getJumpUrl(HomeDisProductModel model) {

        String url = "";

        //根据SBU和cityID拼接URL
        if (model.sbu.equals("GPKG")) {
            // keyWord and saleCityID are concatenated into the query without encoding.
            url = "ctrip://wireless/tour_vacation_search?hide=1&curtab=64&kwd=" + model.keyWord + "&salecity=" + model.saleCityID + "&searchtype=tour";
        } else if (model.sbu.equals("GDIY")) {
            url = "tour/index.html#freetravel?tab=2&kwd=" + model.keyWord + "&salecity=" + model.saleCityID + "&searchtype=diy";
        } else if (model.sbu.equals("GACT")) {
            url = getPlayUrl(model.cityName, model.cityID);
        } else if (model.sbu.equals("GCRU")) {
            url = "";
        } else if (model.sbu.equals("GTTD")) {
            url = getSpotUrl(model.cityName, model.cityID);
        } else if (model.sbu.equals("GSHX")) {
            // Passes 0 as the spot id, so the URL always carries districtId=0.
            url = getDriverUrl(model.cityName, 0);
        } else if (model.sbu.equals("GHTL")) {
            url = getHotelUrl(model.cityID);
        } else if (model.sbu.equals("GRST")) {
            url = getVacationHotel();
        }
        return url;
    }

    /**
     * 获取跳转酒店页面URL
     */
    private String getHotelUrl(int cityID){

        String url = "";
        // An exact match on the fixed tab name picks the inland hotel list, any other tab the
        // overseas list; e.g. cityID 2 gives c3=2&c9=1.
        if(mTabString.equals("国内出游")){
            url = "ctrip://wireless/hotel_inland_list?c3=" + cityID + "&c9=1";
        }else{
            url = "ctrip://wireless/hotel_oversea_list?c3=" + cityID + "&c9=1";
        }
        return url;

    }

    /**
     * 门票URL
     */
    private String getSpotUrl(String cityName, int cityID){

        String url = "";
        // For cityName "A" and cityID 5 this gives "/ticket/index.html#/dest/ct-A-5/s-tickets";
        // the name is inserted without encoding.
        url = "/ticket/index.html#/dest/ct-"+cityName+"-"+cityID+"/s-tickets";
        return url;

    }

    /**
     * 当地玩乐URL
     */
    private String getPlayUrl(String cityName, int cityID){

        String url = "";
        // Same path pattern as getSpotUrl under the activity page, with the city name repeated as
        // titlename.
        url = "/activity/index.html#/dest/ct-"+cityName+"-"+cityID+"?titlename="+cityName;
        return url;

    }

    /**
     * 获取Driver URL
     */
    private String getDriverUrl(String cityName, int spotID){

        String url = "";
        // depart_city_id is empty when no cached location city is available.
        url = "/zhoumoyou/index.html#drive/search?depart_city_id=" + getDepartCityID() + "&keyword=" + cityName + "&districtId=" + spotID + "&ignoreKW=1";
        return url;
    }

    private String getDepartCityID(){
        String cityID = "";
        // Uses the location cache only and does not request a new location.
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if(cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if(cityList == null || cityList.size() == 0) {
                return cityID;
            }
            // Takes the first city entity; an empty or null list returns the empty string before
            // this.
            CTCtripCity.CityEntity mCityEntity = cityList.get(0);
            if(mCityEntity != null){
                cityID = mCityEntity.CityID;
            }
        }
        return cityID;
    }

    /**
     * 获取跳转度假酒店页面URL
     */
    private String getVacationHotel(){
        String url = "";
        // Builds the resort-hotel page URL around the departure city id from getDepartCityID.
        url = "/zhoumoyou/index.html#2/hotelgeek-hot.html?depart_city_id={"+getDepartCityID() +"}";
        return url;
    }

    /**
     * Caches the card's child views so a reused row skips findViewById; its private fields are
     * still reachable from the enclosing adapter, as with any inner class.
     */
    public class ViewHolder1 {

        private LinearLayout productClickView;
        private FrameLayout productImageContainer;
        public LinearLayout productPressShadow;
        public ImageView productImageView;
        public TextView productScoreText;
        public TextView productPriceText;
        public TextView productExplosionText;
        public TextView productDescribeText;
        public View productFavorite, productDislike;
        public LinearLayout recommendReasonLayout;
        public TextView productFavoriteText, recommendText;
        public ImageView moreBtn;
    }

    /**
     * Holds the four label texts and panels of the label layout inflated for TYPE_LABEL rows.
     */
    public class ViewHolder2 {

        public TextView lableText1;
        public LinearLayout lableLinear1;
        public TextView lableText2;
        public TextView lableText3;
        public TextView lableText4;
        public LinearLayout lableLinear2;
        public LinearLayout lableLinear3;
        public LinearLayout lableLinear4;

    }

    /**
     * Holds the three text views of the consult layout inflated for TYPE_QUESTION rows.
     */
    public class ViewHolder3 {

        public TextView consultText1;
        public TextView consultText2;
        public TextView consultText3;

    }
}
