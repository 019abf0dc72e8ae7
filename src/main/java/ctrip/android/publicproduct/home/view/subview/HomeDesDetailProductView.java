/*
 * Renders one destination category section: a header with an icon, a title, a subtitle and an
 * optional "all" link, above a grid of product cards. initViewWithMargin stores the city and
 * location arguments and hides the view for null data, an empty catalog or fewer than two
 * products. It then fills the header through setupViewsWithCatalog, and trims the products through
 * setupProductsWithType and calculateFinalData, which replace mProducts with the final album-first
 * list and compute the grid height. The inner adapter and markProductsShow both read mProducts, so
 * impressions match the shown cards only after initView has run.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Its only constructor takes an AttributeSet and inflates the section layout into this view
 * itself, so it is created from a layout file or with explicit attributes.
 */
public class HomeDesDetailProductView extends LinearLayout {
    private final String TAG = "HomeDesDetailProductView";
    private Context mContext;
    private View mRootView;
    private GridView mGridView;
    private ImageView mCategoryIcon;
    private TextView mCategoryTitle;
    private TextView mCategorySubtitle;
    private TextView mAllEntranceMore;
    private LinearLayout mProductsTitle;
    private HomeDesDetailAdapter mDesProductsAdapter;
    /**
     * Holds the incoming list until calculateFinalData swaps in the trimmed list. The adapter and
     * the impression logger index into whichever list is current.
     */
    private ArrayList<HomeDisProductModel> mProducts = new ArrayList<>();
    /**
     * Catalog key matched in setupViewsWithCatalog. The "more" click also logs it as "BU".
     */
    private String mCatalog;
    private int mCountryID;
    private int mSaleCityID;
    private long mSpotID;
    private String mCityName;
    private long mCityID;
    /**
     * Shared bucket for normal, hotel and inn items. mNorProductsCount always equals its size
     * after setupProductsWithType.
     */
    private ArrayList<HomeDisProductModel> mNorProducts = new ArrayList<>();
    private int mNorProductsCount = 0;
    private final int mNorProductsMaxCount = 4;
    private ArrayList<HomeDisProductModel> mAlbProducts = new ArrayList<>();
    private int mAlbProductsCount = 0;
    private final int mAlbProductsMaxCount = 2;
    private ArrayList<HomeDisProductModel> mLabProducts = new ArrayList<>();
    private int mLabProductsCount = 0;
    /**
     * Set per catalog in setupViewsWithCatalog and opened only by the header click, which is wired
     * when four items are shown.
     */
    private String mAllEntranceUrl;
    private long mParentPageType = 1L;
    /**
     * Read and written only through its accessors. markProductsShow does not consult it.
     */
    private boolean mHasMarkLog = false;

    public String getCatalog() {
        return mCatalog;
    }

    public void setHasMarkLog(boolean hasLog) {
        mHasMarkLog = hasLog;
    }

    public boolean getHasMarkLog() {
        return mHasMarkLog;
    }

    /**
     * Logs one trace event for each product in the current list. Inn and hotel items use their own
     * fixed event codes, and every other type uses the caller's showCode. Each payload carries the
     * product id, sbu, price, city, a fixed "ab" value and the reason id.
     */
    public void markProductsShow(String showCode) {
        if (mProducts != null && mProducts.size() > 0) {
            for (int i = 0; i < mProducts.size(); i++) {
                HomeDisProductModel model = mProducts.get(i);
                Map<String, Object> finalModel = new HashMap<>();
                finalModel.put("PID", model.id);
                finalModel.put("producttype", model.sbu);
                finalModel.put("Price", model.price);
                finalModel.put("CityID", mCityID);
                // The index is 1-based, so the first card is logged as 1. The click handler in
                // getView uses the same numbering.
                finalModel.put("Index", i + 1);
                finalModel.put("ab", "a");
                finalModel.put("reason", model.recommendReasonID);

                if (model.type == DES_ITEM_INN) {
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_homestay_show", finalModel);
                } else if (model.type == DES_ITEM_HOTEL) {
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_seckilling", finalModel);
                } else {
                    CtripActionLogUtil.logTrace(showCode, finalModel);
                }
            }
        }
    }

    /**
     * These final ints are set from constants, so they are compile-time constants and can serve as
     * case labels in the switches below.
     */
    private final int DES_ITEM_NORMAL = 0;
    private final int DES_ITEM_ALBUM = 1;
    private final int DES_ITEM_LABEL = 2;
    private final int DES_ITEM_INN = 3;
    private final int DES_ITEM_HOTEL = 4;

    // 宽高比1.756，180 ：316
    private final float mImageRatio = 0.56962025f;

    /**
     * Card width in pixels, set once in the constructor. Each grid cell, every image scale and the
     * height formula depend on it.
     */
    private int mProductWidth = 0;
    /**
     * Stays 0 until calculateFinalData runs. initViewWithMargin applies it to the grid only when
     * it is nonzero.
     */
    private int mGridViewHeight = 0;
    /**
     * Text row plus price row height. calculateFinalData adds it once for each row of normal
     * cards.
     */
    private int mAlbumProductFooter = 0;

    public HomeDesDetailProductView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_des_detail_product_view, this);

        mGridView = (GridView) mRootView.findViewById(R.id.home_des_detail_grid);
        mCategoryIcon = (ImageView) mRootView.findViewById(R.id.category_icon);
        mCategoryTitle = (TextView) mRootView.findViewById(R.id.category_title);
        mCategorySubtitle = (TextView) mRootView.findViewById(R.id.category_subtitle);
        mAllEntranceMore = (TextView) mRootView.findViewById(R.id.des_products_all);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here explicitly:
        // from 3dp to 9dp across (6dp wide) and 10dp tall.
        Drawable rightIcon = getResources().getDrawable(R.drawable.home_des_detail_arrow_icon);
        rightIcon.setBounds(DensityUtil.dip2px(getContext(), 3), 0,
                DensityUtil.dip2px(getContext(), 9), DensityUtil.dip2px(getContext(), 10));
        mAllEntranceMore.setCompoundDrawables(null, null, rightIcon, null);
        mProductsTitle = (LinearLayout) mRootView.findViewById(R.id.des_products_title);

        // Two cards per row share the screen width minus 45dp. Example: a 1080px screen at density
        // 3 gives (1080 - 135) / 2 = 472px with integer division.
        mProductWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(), 45)) / 2;

        mAlbumProductFooter = mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_text_height) +
                mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_price_height);
        // The grid shows no selection highlight and does not take focus. Clicks are handled by
        // listeners on each card's root layout.
        mGridView.setSelector(R.color.transparent);
        mGridView.setFocusable(false);
    }

    /**
     * Always passes needDes as true, so the bottom separator margin is applied.
     */
    public void initView(final HomeDesProductsModel initData, int parentPageType,
                         final String cityName, final long cityID,
                         int countryID, int saleCityId, long spotID) {
        initViewWithMargin(initData, parentPageType, cityName, cityID, countryID, saleCityId, spotID, true);
    }

    public void initViewWithMargin(final HomeDesProductsModel initData, int parentPageType,
                                   final String cityName, final long cityID,
                                   int countryID, int saleCityId, long spotID, boolean needDes) {
        if (initData == null) {
            setVisibility(GONE);
            LogUtil.d(TAG, "initData is null, gone!");
            return;
        }

        // The ids and city name are stored before setupViewsWithCatalog, because the URL builders
        // it calls read these fields.
        mParentPageType = parentPageType;
        // Only this field is reassigned later. The model's own list is read but never modified by
        // this class.
        mProducts = initData.mDesProducts;
        mCatalog = initData.mCatalogName;
        mCountryID = countryID;
        mSaleCityID = saleCityId;
        mSpotID = spotID;
        mCityName = cityName;
        mCityID = cityID;

        if (StringUtil.emptyOrNull(mCatalog)) {
            setVisibility(GONE);
            LogUtil.d(TAG, "catalog is null, gone!");
            return;
        }

        // Fewer than two items cannot fill a row. For example, a single normal item would get a
        // normal count of 0 in setupProductsWithType anyway.
        if (mProducts == null || mProducts.size() < 2) {
            setVisibility(GONE);
            LogUtil.d(TAG, mCatalog + " has no Product, gone!");
            return;
        }

        setVisibility(VISIBLE);

        setupViewsWithCatalog();

        setupProductsWithType();

        // Trimming can still empty the list. For example, a list made only of label items or of
        // unknown types ends with 0 albums and 0 normals.
        if (mProducts == null || mProducts.size() == 0) {
            setVisibility(GONE);
            LogUtil.d(TAG, mCatalog + " has no Product after calculate, gone!");
            return;
        }

        // A fresh adapter is made on each call. It reads mProducts at draw time, so it must be set
        // after the list has been replaced.
        mDesProductsAdapter = new HomeDesDetailAdapter();

        mGridView.setAdapter(mDesProductsAdapter);

        // The grid gets a fixed pixel height from calculateFinalData instead of measuring its own
        // content.
        if (mGridViewHeight != 0) {
            android.widget.LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) mGridView.getLayoutParams();
            param.height = mGridViewHeight;
            mGridView.setLayoutParams(param);
        }

        if (needDes) {
            // Replaces whatever layout params the parent assigned with match-parent width,
            // wrap-content height and a bottom margin of the separator size.
            android.widget.LinearLayout.LayoutParams rootparam = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置边距
            rootparam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.home_discovery_separator_height);
            setLayoutParams(rootparam);
        }
    }

    /**
     * Maps positions directly onto mProducts and uses the position as the item id.
     */
    private class HomeDesDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View inView, ViewGroup parent) {
            final HomeDisProductModel model = mProducts.get(position);
            View rootView = null;
            switch (model.type) {
                case DES_ITEM_NORMAL:
                    final ProductViewHolder norViewHolder = new ProductViewHolder();
                    inView = LayoutInflater.from(getContext()).inflate(R.layout.home_discovery_products_item_normal_v2, parent, false);
                    norViewHolder.rootLayout = inView.findViewById(R.id.product_click_layout);
                    norViewHolder.image = (ImageView) inView.findViewById(R.id.product_image);
                    norViewHolder.name = (TextView) inView.findViewById(R.id.product_name);
                    norViewHolder.score = (TextView) inView.findViewById(R.id.product_score);
                    norViewHolder.price = (TextView) inView.findViewById(R.id.product_price);
                    norViewHolder.typeTag = (TextView) inView.findViewById(R.id.product_type_tag);
                    norViewHolder.reason = (TextView) inView.findViewById(R.id.product_reason);
                    inView.setTag(norViewHolder);
                    // Only the image is scaled, so the text and price rows below keep their own
                    // height, which matches the footer term in the height formula.
                    HomeViewUtil.scaleView(norViewHolder.image, mProductWidth, mImageRatio);
                    DisImageLoader.displayImage(model.imageUrl, norViewHolder.image);
                    setupNormalProduct(norViewHolder, model);
                    rootView = norViewHolder.rootLayout;
                    break;
                case DES_ITEM_ALBUM:
                    final AlbumViewHolder albViewHolder = new AlbumViewHolder();
                    inView = LayoutInflater.from(getContext()).inflate(R.layout.home_discovery_products_item_subject, parent, false);
                    albViewHolder.image = (ImageView) inView.findViewById(R.id.subject_image);
                    albViewHolder.title = (TextView) inView.findViewById(R.id.subject_title);
                    albViewHolder.subtitle = (TextView) inView.findViewById(R.id.subject_subtitle);
                    albViewHolder.rootLayout = (FrameLayout) inView.findViewById(R.id.subject_layout);
                    inView.setTag(albViewHolder);
                    // The whole album view is scaled, not just its image. calculateFinalData
                    // likewise counts album rows with no footer.
                    HomeViewUtil.scaleView(inView, mProductWidth, mImageRatio);
                    DisImageLoader.displayImage(model.imageUrl, albViewHolder.image);
                    rootView = albViewHolder.rootLayout;
                    break;
                case DES_ITEM_INN:
                    final ProductViewHolder innViewHolder = new ProductViewHolder();
                    inView = LayoutInflater.from(getContext()).inflate(R.layout.home_discovery_products_item_inn, parent, false);
                    innViewHolder.rootLayout = inView.findViewById(R.id.product_click_layout);
                    innViewHolder.image = (ImageView) inView.findViewById(R.id.product_image);
                    innViewHolder.name = (TextView) inView.findViewById(R.id.product_name);
                    innViewHolder.score = (TextView) inView.findViewById(R.id.product_score);
                    inView.setTag(innViewHolder);
                    HomeViewUtil.scaleView(innViewHolder.image, mProductWidth, mImageRatio);
                    DisImageLoader.displayImage(model.imageUrl, innViewHolder.image);
                    setupInnProduct(innViewHolder, model);
                    rootView = innViewHolder.rootLayout;
                    break;
                case DES_ITEM_HOTEL:
                    final ProductViewHolder hotelViewHolder = new ProductViewHolder();
                    inView = LayoutInflater.from(getContext()).inflate(R.layout.home_discovery_products_item_normal_v3, parent, false);
                    hotelViewHolder.rootLayout = inView.findViewById(R.id.product_click_layout);
                    hotelViewHolder.image = (ImageView) inView.findViewById(R.id.product_image);
                    hotelViewHolder.timer = (HomeTimerView) inView.findViewById(R.id.product_timer);
                    hotelViewHolder.name = (TextView) inView.findViewById(R.id.product_name);
                    hotelViewHolder.price = (TextView) inView.findViewById(R.id.product_price);
                    hotelViewHolder.score = (TextView) inView.findViewById(R.id.product_score);
                    inView.setTag(hotelViewHolder);
                    HomeViewUtil.scaleView(hotelViewHolder.image, mProductWidth, mImageRatio);
                    DisImageLoader.displayImage(model.imageUrl, hotelViewHolder.image);
                    setupHotelProduct(hotelViewHolder, model);
                    rootView = hotelViewHolder.rootLayout;
                    break;
            }
            // The listener goes on the card's root layout, not on the returned item view.
            if (rootView != null) {
                rootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("producttype", model.sbu);
                        map.put("PID", model.id);
                        // The same 1-based index is used as in markProductsShow, so impression and
                        // click events line up by position.
                        map.put("Index", position + 1);
                        map.put("Price", model.price);
                        map.put("CityID", mCityID);
                        map.put("ab", "a");
                        map.put("reason", model.recommendReasonID);
                        if (model.type == DES_ITEM_INN) {
                            CtripActionLogUtil.logCode("c_discovery_inspiration_destination_homestay", map);
                        } else if (model.type == DES_ITEM_HOTEL) {
                            CtripActionLogUtil.logCode("c_discovery_inspiration_seckilling", map);
                        } else {
                            CtripActionLogUtil.logCode("c_discovery_product", map);
                        }
                        // Opens the product's own link. Category and log code depend only on
                        // model.type.
                        CtripH5Manager.openUrl(getContext(), model.linkUrl, null);
                    }
                });
            }
            return inView;
        }
    }

    /**
     * Shared by the normal, inn and hotel layouts. Fields that a layout does not look up stay
     * null; the inn card, for example, sets only rootLayout, image, name and score, and each setup
     * method touches only the fields its case filled.
     */
    private static class ProductViewHolder {
        View rootLayout;
        ImageView image;
        TextView name;
        TextView price;
        TextView score;
        TextView typeTag;
        TextView reason;
        HomeTimerView timer;
    }

    private static class AlbumViewHolder {
        FrameLayout rootLayout;
        ImageView image;
        TextView title;
        TextView subtitle;
    }

    /**
     * mCatalog is non-empty here because initViewWithMargin returned early otherwise. The keys are
     * compared case-sensitively.
     */
    private void setupViewsWithCatalog() {
        if (mCatalog.equals("Vacation")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_trip_icon);
            mCategoryTitle.setText("旅游");
            mCategorySubtitle.setText("行程安排省心省力");
            // The URL is built now from the city fields stored just before this call.
            mAllEntranceUrl = getVacationUrl();
        } else if (mCatalog.equals("Hotel")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_hotel_icon);
            mCategoryTitle.setText("酒店");
            mCategorySubtitle.setText("睡得好才能玩得好");
            mAllEntranceUrl = getHotelUrl();
        } else if (mCatalog.equals("Spot")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_spot_icon);
            mCategoryTitle.setText("景点");
            mCategorySubtitle.setText("有些地方不容错过");
            mAllEntranceUrl = getSpotUrl();
        } else if (mCatalog.equals("Play")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_play_icon);
            mCategoryTitle.setText("玩乐");
            mCategorySubtitle.setText("出门在外找点乐子");
            mAllEntranceUrl = getPlayUrl();
        } else if (mCatalog.equals("Group")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_group_icon);
            mCategoryTitle.setText("当地参团");
            mCategorySubtitle.setText("跟着当地本色游");
            mAllEntranceUrl = getGroupUrl();
        } else if (mCatalog.equals("RoadTrip")) {
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_driver_icon);
            mCategoryTitle.setText("酒店+景点");
            mCategorySubtitle.setText("精选行程优惠套餐");
            mAllEntranceUrl = getDriverUrl();
        } else if (mCatalog.equals("PlayAndSpot")) {
            // Reuses the spot icon and subtitle, and gets a URL of the same form as the Play
            // catalog.
            mCategoryIcon.setImageResource(R.drawable.home_des_detail_spot_icon);
            mCategoryTitle.setText("玩乐+景点");
            mCategorySubtitle.setText("有些地方不容错过");
            mAllEntranceUrl = getPlaySpotUrl();
        } else {
            // An unknown key hides the view and leaves mAllEntranceUrl as it was, which is null on
            // the first call.
            setVisibility(GONE);
            LogUtil.d(TAG, mCatalog + " is invalid!");
        }
        LogUtil.d(TAG, "setup " + mCatalog);
    }

    /**
     * Sorts the incoming products into buckets by type. Normal, hotel and inn share one bucket
     * capped at 4, album is capped at 2, and label has no cap but is never shown. Null entries and
     * unknown types are skipped. The buckets and counters are fields that are cleared here first,
     * so calling initView a second time starts again from empty buckets.
     */
    private void setupProductsWithType() {
        // Returns early when the list is null, leaving the buckets untouched.
        if (mProducts == null || mProducts.size() < 0) {
            return;
        }
        mNorProducts.clear();
        mNorProductsCount = 0;
        mAlbProducts.clear();
        mAlbProductsCount = 0;
        mLabProducts.clear();
        mLabProductsCount = 0;
        for (int i = 0; i < mProducts.size(); i++) {
            HomeDisProductModel model = mProducts.get(i);
            if (model == null) {
                continue;
            }
            switch (model.type) {
                case DES_ITEM_NORMAL:
                    if (mNorProductsCount < mNorProductsMaxCount) {
                        mNorProducts.add(model);
                        mNorProductsCount++;
                        LogUtil.d(TAG, "normalProduct add one, total is " + mNorProductsCount);
                    }
                    break;
                // Hotel and inn take slots from the same cap as normal items, so list order
                // decides. For example, 3 normal items then 2 hotels yield 3 normal and 1 hotel.
                case DES_ITEM_HOTEL:
                case DES_ITEM_INN:
                    if (mNorProductsCount < mNorProductsMaxCount) {
                        mNorProducts.add(model);
                        mNorProductsCount++;
                        LogUtil.d(TAG, "normalProduct add one, total is " + mNorProductsCount);
                    }
                    break;
                case DES_ITEM_ALBUM:
                    if (mAlbProductsCount < mAlbProductsMaxCount) {
                        mAlbProducts.add(model);
                        mAlbProductsCount++;
                        LogUtil.d(TAG, "albumProduct add one, total is " + mAlbProductsCount);
                    }
                    break;
                case DES_ITEM_LABEL:
                    mLabProducts.add(model);
                    mLabProductsCount++;
                    LogUtil.d(TAG, "labelProduct add one, total is " + mLabProductsCount);
                    break;
                default:
                    LogUtil.d(TAG, "invalidProduct add one, type is " + model.type);
                    break;
            }
        }
        // Picks how many of each to show. With fewer than 2 albums, no album is shown and normals
        // are cut to 4, to 2 (from 2 or 3), or to 0. With 2 albums, both are shown, plus 2 normals
        // if at least 2 exist. Example: 1 album and 5 normals give 0 and 4.
        int albumCount = 0;
        int normalCount = 0;
        if (mAlbProductsCount < mAlbProductsMaxCount) {
            if (mNorProductsCount >= 4) {
                normalCount = 4;
            } else if (mNorProductsCount >= 2) {
                normalCount = 2;
            }
        } else {
            // Both branches keep both albums. They differ only in whether 2 normal items are
            // added.
            if (mNorProductsCount < 2) {
                albumCount = 2;
            } else {
                albumCount = 2;
                normalCount = 2;
            }
        }
        // Each count is at most its bucket's size, so the get calls in calculateFinalData stay in
        // range.
        calculateFinalData(albumCount, normalCount);
    }

    /**
     * Builds a new list with albums first, then normals. For example, album 2 and normal 2 yield
     * [album0, album1, normal0, normal1].
     */
    private void calculateFinalData(int album, int normal) {
        ArrayList<HomeDisProductModel> tempPros = new ArrayList<>();
        LogUtil.d(TAG, "final data add " + album + " album " + normal + " normal");
        for (int i = 0; i < album + normal; i++) {
            if (i < album) {
                tempPros.add(mAlbProducts.get(i));
                LogUtil.d(TAG, "final data add one album " + i);
            } else {
                tempPros.add(mNorProducts.get(i - album));
                LogUtil.d(TAG, "final data add one normal " + i);
            }
        }
        // The possible totals are 0, 2 or 4. The "all" link shows, and the header gets its click
        // listener, only when 4 items are shown.
        if (album + normal < 4) {
            mAllEntranceMore.setVisibility(View.GONE);
        } else {
            mAllEntranceMore.setVisibility(View.VISIBLE);
            mProductsTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("BU", mCatalog);
                    map.put("ab", "a");
                    CtripActionLogUtil.logCode("c_discovery_product_more", map);
                    CtripH5Manager.openUrl(getContext(), mAllEntranceUrl, null);
                }
            });
        }
        // From here on, the adapter and markProductsShow see only the trimmed list.
        mProducts = tempPros;

        // Counts two cards per row. Multiplying before dividing keeps the 180/316 image height in
        // integers. Example: width 472 gives 84960 / 316 = 268, so album 2 and normal 2 at density
        // 3 give 268 + (268 + footer) + 48.
        int height = (album / 2) * (mProductWidth * 180 / 316) +
                (normal / 2) * (mProductWidth * 180 / 316 + mAlbumProductFooter) +
                ResoucesUtils.getPixelFromDip(mContext, 16);
        // A full four-card section gets another 16dp. In the example that adds 48, for 584 +
        // footer in total.
        if (album + normal >= 4) {
            height += ResoucesUtils.getPixelFromDip(mContext, 16);
        }
        mGridViewHeight = height;
    }

    /**
     * Maps known sbu codes to a display label. For any other code, including null since the
     * constant is the receiver of equals, rate keeps its initial value, and the caller falls back
     * to the rating.
     */
    private String checkSBUType(HomeDisProductModel model) {
        String rate = "";
        if ("GPKG".equals(model.sbu)) {
            rate = "跟团游";
        } else if ("GDIY".equals(model.sbu)) {
            rate = "自由行";
        } else if ("GCRU".equals(model.sbu)) {
            rate = "邮轮";
        } else if ("GSHX".equals(model.sbu)) {
            rate = "景酒";
        } else if ("GRST".equals(model.sbu)) {
            rate = "度假酒店";
        }
        return rate;
    }

    private void setupNormalProduct(ProductViewHolder norViewHolder, HomeDisProductModel model) {
        norViewHolder.name.setText(model.name);
        String rate = checkSBUType(model);
        norViewHolder.score.setText(StringUtil.emptyOrNull(rate) ? model.rating : rate);
        // Example: price 1299 becomes "￥1299起". getSpannablePrice then applies the three text
        // styles to it.
        SpannableString salePrice = new SpannableString("￥" + String.valueOf(model.price) + '起');
        CharSequence sipric = null;
        sipric = HomeViewUtil.getSpannablePrice(getContext(), salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
        // A price of 0 or less shows fixed text instead of the styled price, although the styled
        // text is still built.
        norViewHolder.price.setText(model.price <= 0 ? "实时计价" : sipric);
        // The recommend reason wins over specialInfo. When both are empty, neither view's
        // visibility is changed and the layout defaults remain.
        if (!StringUtil.emptyOrNull(model.recommendReason)) {
            norViewHolder.reason.setText(model.recommendReason);
            norViewHolder.reason.setVisibility(VISIBLE);
            norViewHolder.typeTag.setVisibility(GONE);
        } else if (!StringUtil.emptyOrNull(model.specialInfo)) {
            norViewHolder.typeTag.setText(model.specialInfo);
            norViewHolder.typeTag.setVisibility(VISIBLE);
            norViewHolder.reason.setVisibility(GONE);
        }
    }

    /**
     * In the inn card, the score view shows subName rather than a rating.
     */
    private void setupInnProduct(ProductViewHolder innViewHolder, HomeDisProductModel model) {
        innViewHolder.name.setText(model.name);
        innViewHolder.score.setText(model.subName);
    }

    /**
     * The timer starts only for the two known status strings. It counts from startTime for an
     * upcoming sale and from endTime for one in progress, each minus currentTime. oneDay is
     * 86,400,000 ms. The timer is shown only when start returns true.
     */
    private void setupHotelProduct(ProductViewHolder norViewHolder, HomeDisProductModel model) {
        norViewHolder.name.setText(model.name);
        boolean isTimerInit = false;
        long oneDay = (long) 1000 * 60 * 60 * 24; // 一天时间的毫秒数
        if ("即将开始".equals(model.status)) {
            isTimerInit = norViewHolder.timer.start(model.status, model.startTime - model.currentTime, oneDay);
        } else if ("秒杀进行中".equals(model.status)) {
            isTimerInit = norViewHolder.timer.start(model.status, model.endTime - model.currentTime, oneDay);
        }
        norViewHolder.timer.setVisibility(isTimerInit ? VISIBLE : GONE);

        // The plain price has no suffix and no styling. For example, 399 shows as "￥399".
        norViewHolder.price.setText(model.price <= 0 ? "实时计价" : "￥" + String.valueOf(model.price));

        // In the hotel card, the score view shows hotelZone.
        norViewHolder.score.setText(model.hotelZone);
    }

    /**
     * The city name and the sale-city id are inserted as they are. Only curtab and searchtype
     * differ from getGroupUrl.
     */
    private String getVacationUrl() {
        return "ctrip://wireless/tour_vacation_search?hide=1&curtab=126&kwd=" + mCityName + "&salecity=" + mSaleCityID + "&searchtype=all";
    }

    private String getHotelUrl() {
        return mCountryID == 1 ? "ctrip://wireless/hotel_inland_list?c3=" + mCityID + "&c9=1"
                : "ctrip://wireless/hotel_oversea_list?c3=" + mCityID + "&c9=1";
    }

    /**
     * Spot, play, play-and-spot and driver links are relative paths, while the others are
     * app-scheme URLs. All of them are opened with the same openUrl call.
     */
    private String getSpotUrl() {
        return "/ticket/index.html#/dest/ct-" + mCityName + "-" + mCityID + "/s-tickets";
    }

    private String getPlayUrl() {
        return "/activity/index.html#/dest/ct-" + mCityName + "-" + mCityID + "?titlename=" + mCityName;
    }

    /**
     * The departure city comes from the cached location, and the spot id is sent as the district
     * id.
     */
    private String getDriverUrl() {
        return "/zhoumoyou/index.html#drive/search?depart_city_id=" + getDepartCityID() + "&keyword=" + mCityName + "&districtId=" + mSpotID + "&ignoreKW=1";
    }

    private String getGroupUrl() {
        return "ctrip://wireless/tour_vacation_search?hide=1&curtab=512&kwd=" + mCityName + "&salecity=" + mSaleCityID + "&searchtype=tour";
    }

    private String getPlaySpotUrl() {
        return "/activity/index.html#/dest/ct-" + mCityName + "-" + mCityID + "?titlename=" + mCityName;
    }

    /**
     * 得到当前出发地ID
     */
    private String getDepartCityID() {
        // Takes the first entity of the cached city. With no cached city, an empty or null list,
        // or a null first entry, the initial value is returned.
        String cityID = "";
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if (cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if (cityList != null && cityList.size() != 0) {
                CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                if (mCityEntity != null) {
                    cityID = mCityEntity.CityID;
                }
            }
        }
        return cityID;
    }
}
