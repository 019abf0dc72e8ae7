/*
 * Shows a destination's price trend as a horizontal row of day columns, with flight and hotel
 * offers for the chosen start date, a stay-length picker and product tabs. initData stores the
 * query and asks HomePriceTrendManager for the full trend. The listener's callBackTotal keeps the
 * PriceTrendModel, and setTotalData draws it only once setHomeDone(true) has also been called, so
 * the two may arrive in either order. Tapping a day, retrying, switching tabs or picking a new
 * stay length each sends a new request back through the same listener. The adapter, the scroll
 * listener and the renderers share startTime, productType, currentSelect and the min, max and mean
 * prices.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomePriceTrendManager;
import ctrip.android.publicproduct.home.view.model.poi.WeatherInfoModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesTopLableView;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Deprecation warnings are silenced for the class; the adapter's click handler relies on
 * ViewHolder.getPosition().
 */
@SuppressWarnings("deprecation")
public class HomeTravelPriceTrendView extends LinearLayout implements View.OnClickListener {


    public static final String TAG = "PriceTrendView";

    public static final int COLOR_HIGHER = Color.parseColor("#66A0FF");
    public static final int COLOR_LOWER = Color.parseColor("#FF7800");

    public static final int TEXT_PRICE_BIG_SIZE = 18;
    public static final int TEXT_PRICE_SMALL_SIZE = 14;

    /**
     * The three product tabs start hidden, and only the first successful full load (isInit)
     * decides which of them to show.
     */
    private View mPickFlightView;
    private View mPickHotelView;
    private View mPickTotalView;

    private ImageView mProductLoading;
    private ImageView mTotalLoading;
    private TextView mModifyText;

    /**
     * Indicator views under the tabs; setProductTab makes exactly one of them visible.
     */
    private View mPickFlightImg;
    private View mPickHotelImg;
    private View mPickTotalImg;

    /**
     * Retry buttons: mProductRefresh re-requests only the product offers, and mTotalRefresh
     * re-requests the whole trend.
     */
    private View mProductRefresh;
    private View mTotalRefresh;

    private LinearLayout mProduct;
    private HomePriceTrendInfoLayout mInfoRoot;
    private RelativeLayout mTrendRoot;
    private View mTotalLoadRoot;
    private View mProductRoot;
    private RecyclerView mRecyclerview;
    private PriceTrendUpView mUpView;
    private MyAdapter mAdapter;

    private Context mContext;
    private LayoutInflater mInflater;

    private HomeDesTopLableView mTopLableView;

    /**
     * Query parameters sent with every request; each fetch method passes the current values of
     * these fields.
     */
    private long mDesCityID;
    private int fromCityId;
    private String startTime;
    private int travelDays;

    /**
     * A single rotate animation, created lazily by whichever loading method runs first and shared
     * by both spinners.
     */
    private Animation loadingAnim;
    private LinearLayoutManager linearLayoutManager;

    private int screenWidth;
    /**
     * Each day column is one ninth of the screen width, so nine days fit across; the height is 4.5
     * times that width.
     */
    private int itemViewWidth;
    private int itemViewHeight;

    private PriceTrendModel priceTrendModel;

    /**
     * Filled by checkData from the trend list and passed to every day column so that all columns
     * share one price scale.
     */
    private int maxAmount;
    private int minAmount;
    private int meanPrice;
    private float minHeight;
    /**
     * Index of the day that matches startTime. It is written by checkData, by onBindViewHolder and
     * by the item click handler.
     */
    private int currentSelect;
    /**
     * Position the list scrolls to after the trend is drawn; the scroll listener checks it to show
     * the right month in the floating header.
     */
    private int firstSelectPosition;

    private HomePriceTrendManager priceTrendManager;
    /**
     * parseTime reads dates in sdf1's pattern and returns them in sdf2's month-day pattern.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
    private PriceTrendChoiceDaysDialog dialog;
    /**
     * isFirst lets the exposure trace run only once per view instance. isInit is set again on each
     * new stay length, so the tab row gets rebuilt from the next full response.
     */
    private boolean isFirst = true;
    private String productType;
    private boolean isInit = true;
    private int hotelLevel;

    private boolean includeWeekend;
    /**
     * setTotalData draws nothing until this is true, even when the data has already arrived.
     */
    private boolean isHomeDone;

    public HomeTravelPriceTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTravelPriceTrendView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view and works out the column size. Example: a 1080 px screen
     * gives 1080 / 9 = 120 px wide columns that are 120 * 45 / 10 = 540 px tall.
     */
    private void init() {
        mContext = getContext();
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.home_des_detail_travel_price_trend_layout, this, true);
        screenWidth = AppInfoUtil.getScreenWidth(mContext);
        linearLayoutManager = new LinearLayoutManager(mContext);
        itemViewWidth = screenWidth * 1 / 9;
        itemViewHeight = itemViewWidth * 45 / 10;
    }

    /**
     * 获取最低高度线的所在线,该线用于绘制曲线的最低点;如果当前最低价格和最高价格相等,则按最低价格与均价的大小关系决定高度
     *
     * @return 最低线的高度
     */
    private float getMinHeight() {
        // Measures the rendered heights of a month glyph, a digit and a weekday glyph at the day
        // view's text size, so that the curve area is what remains of the column after those
        // labels and their gaps.
        int h1 = getParamsHeight("月");
        int h2 = getParamsHeight("9");
        int h3 = getParamsHeight("六");
        // Space left for the curve: the column height minus three text rows and the fixed DELIVER
        // gaps of the day view.
        int maxAmountHeight = itemViewHeight - HomePriceTrendPriceOfDayView.DELIVER_4 - h1 - HomePriceTrendPriceOfDayView.DELIVER_8 - h2 - HomePriceTrendPriceOfDayView.DELIVER_4 - h3 - HomePriceTrendPriceOfDayView.DELIVER_4;
        if (minAmount != maxAmount) {
            return maxAmountHeight * 0.2f + maxAmountHeight * 0.8f * (minAmount - minAmount) / (maxAmount - minAmount);
        }
        // When every price is equal, the flat line is placed by comparing it with the mean. With
        // 200 px of space: above the mean gives 200 * 9 / 10 = 180, below gives 60, equal gives
        // 100. Integer division drops any fraction before the float is returned.
        if (minAmount > meanPrice) {
            return maxAmountHeight * 9 / 10;
        }
        if (minAmount < meanPrice) {
            return maxAmountHeight * 3 / 10;
        }
        return maxAmountHeight * 5 / 10;
    }

    /**
     * Builds a new Paint each call and returns the height of the text's tight bounding box, not
     * the font's line height.
     */
    private int getParamsHeight(String text) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(HomePriceTrendPriceOfDayView.TEXT_SIZE);
        Rect mBounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        return mBounds.height();
    }

    /**
     * Looks up the children inflated in init, wires this view as the click handler of every
     * control, and sizes the list, the overlay and their container to the full screen width by one
     * column height.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mModifyText = (TextView) findViewById(R.id.mModifyText);

        mPickTotalView = findViewById(R.id.mPickTotal);
        mPickFlightView = findViewById(R.id.mPickFlight);
        mPickHotelView = findViewById(R.id.mPickHotel);
        mPickTotalView.setVisibility(View.GONE);
        mPickFlightView.setVisibility(View.GONE);
        mPickHotelView.setVisibility(View.GONE);

        mPickTotalImg = findViewById(R.id.mPickTotalImg);
        mPickFlightImg = findViewById(R.id.mPickFlightImg);
        mPickHotelImg = findViewById(R.id.mPickHotelImg);

        mTotalLoadRoot = findViewById(R.id.mTotalLoadRoot);
        mTotalLoading = (ImageView) findViewById(R.id.mTotalLoading);
        mTotalRefresh = findViewById(R.id.mTotalRefresh);

        mProductRoot = findViewById(R.id.mProductRoot);
        mProductLoading = (ImageView) findViewById(R.id.mProductLoading);
        mProduct = (LinearLayout) findViewById(R.id.mProduct);
        mProductRefresh = findViewById(R.id.mProductRefresh);
        mTrendRoot = (RelativeLayout) findViewById(R.id.mTrendRoot);
        mRecyclerview = (RecyclerView) findViewById(R.id.mRecyclerview);
        mUpView = (PriceTrendUpView) findViewById(R.id.mUpView);
        mInfoRoot = (HomePriceTrendInfoLayout) findViewById(R.id.mInfoRoot);

        findViewById(R.id.mModifyImg).setOnClickListener(this);
        mModifyText.setOnClickListener(this);
        mProductRefresh.setOnClickListener(this);
        mTotalRefresh.setOnClickListener(this);

        findViewById(R.id.mPickTotal).setOnClickListener(this);
        findViewById(R.id.mPickFlight).setOnClickListener(this);
        findViewById(R.id.mPickHotel).setOnClickListener(this);

        // The overlay mUpView is given the same size as the RecyclerView, so its line and floating
        // month line up with the columns beneath it.
        HomeViewUtil.setViewSize(mRecyclerview, screenWidth, itemViewHeight);
        HomeViewUtil.setViewSize(mUpView, screenWidth, itemViewHeight);
        HomeViewUtil.setViewSize(mTrendRoot, screenWidth, itemViewHeight);
    }

    /**
     * Entry point. An empty startTime is logged and ignored, and no manager is created in that
     * case. priceTrendManager is created only here, so every other fetch method depends on this
     * call having succeeded first.
     */
    public void initData(long desCityID, int fromCityId, String startTime, int dates,
                         int hotelLevel, boolean includeWeekend) {
        if (TextUtils.isEmpty(startTime)) {
            LogUtil.e(TAG, "startTime == null");
            return;
        }
        // An empty product type leaves the server free to choose one; callBackTotal then stores
        // the type it returned.
        productType = "";
        this.mDesCityID = desCityID;
        this.fromCityId = fromCityId;
        this.startTime = startTime;
        this.travelDays = dates;
        this.hotelLevel = hotelLevel;
        this.includeWeekend = includeWeekend;
        priceTrendManager = new HomePriceTrendManager();
        getTotalData();
    }

    /**
     * A new stay length clears the product type and sets isInit, so the tabs and the default
     * product are rebuilt from the next response.
     */
    private void getDataByDays(int days) {
        this.travelDays = days;
        productType = "";
        isInit = true;
        getTotalData();
    }

    private void getDataByProductType(String productType) {
        this.productType = productType;
        getTotalData();
    }

    /**
     * The last argument, true, asks for the full trend; the result arrives in callBackTotal.
     */
    private void getTotalData() {
        priceTrendManager.getPriceTrendData(productType, mDesCityID, fromCityId, startTime, travelDays, hotelLevel, includeWeekend,true, priceTrendListener);
    }

    /**
     * Used when a day is tapped: only the start date changes, and only the products for that date
     * are fetched.
     */
    private void getDataByTime(String time) {
        this.startTime = time;
        getProductData();
    }

    /**
     * Same request with the flag false, so the reply arrives in callBackProduct and the curve is
     * not redrawn.
     */
    private void getProductData() {
        priceTrendManager.getPriceTrendData(productType, mDesCityID, fromCityId, startTime, travelDays, hotelLevel, includeWeekend,false, priceTrendListener);
    }

    /**
     * Called from outside when the host screen is ready; it triggers drawing if data has already
     * arrived.
     */
    public void setHomeDone(boolean homeDone) {
        isHomeDone = homeDone;
        setTotalData();
    }

    public void setTopLableView(HomeDesTopLableView lableView) {
        this.mTopLableView = lableView;
    }

    /**
     * Shared callback for all requests. Full-trend replies replace the model and redraw
     * everything; product replies only refresh the offers and the weather.
     */
    HomePriceTrendManager.PriceTrendListener priceTrendListener = new HomePriceTrendManager.PriceTrendListener() {

        @Override
        public void callBackTotal(PriceTrendModel model) {
            // The spinner stops before drawing. productType is taken from the reply so that later
            // product requests and tab clicks compare against what the server chose.
            stopLoading();
            priceTrendModel = model;
            meanPrice = model.getMeanPrice();
            productType = model.getProductType();
            setTotalData();
        }

        @Override
        public void callBackProduct(List<ProductModel> products, WeatherInfoModel weather) {
            stopProductLoading();
            setProductPrice(products);
            setWeather(weather);
        }

        // isTrendFail tells a full-trend failure (the whole card shows retry) from a product
        // failure (only the offer area shows retry). Both spinners are stopped because it is not
        // known which one was running.
        @Override
        public void callBackFail(boolean isTrendFail) {
            stopLoading();
            stopProductLoading();
            int failType = 0;
            HashMap<String, Object> map = new HashMap<>();
            if (isTrendFail) {
                failType = 1;
                showTotalRefresh();
                // On the very first load there is no trend type yet, so the tabs stay hidden
                // rather than showing choices that may not apply.
                if (isInit)
                    showProductTab(false);
            } else {
                failType = 2;
                showProductRefresh();
            }
            map.put("failtype", failType);
            CtripActionLogUtil.logTrace("o_discovery_dest_guide_detail_failtype", map);
        }

        // Only logged; no loading or retry state is changed here.
        @Override
        public void onFail(IOException exception) {
            LogUtil.e(TAG, "onFailure : " + exception.getMessage());
        }
    };

    /**
     * A null weather model passes null to the label view, which clears or hides the temperature
     * there.
     */
    private void setWeather(WeatherInfoModel weather) {
        if (mTopLableView != null) {
            mTopLableView.setTemperature(weather != null ? weather.getTemp() : null);
        }
    }

    /**
     * Keeps the floating month in mUpView in step with the day columns while the list scrolls.
     * lastP remembers the first visible position from the previous callback.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int lastP;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                HashMap<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("clicktype", "skip");
                CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_click", mMap);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 首个可见项变化时，按滑动方向切换顶部悬浮月份和日期项上的月份显示
            int firstP = linearLayoutManager.findFirstVisibleItemPosition();
            View childView = linearLayoutManager.findViewByPosition(firstP);
            // A new first-visible position falls through to the direction handling below. An
            // unchanged position returns early, except at the starting scroll position, where the
            // first column's own month label moves to the floating header.
            if (lastP != firstP) {
                lastP = firstP;
            } else {
                if (firstP == firstSelectPosition) {
                    HomePriceTrendPriceOfDayView item = getItemViewFromGroup(childView);
                    item.hideMonth();
                    updateFloatMonth(item.getMonth());
                }
                return;
            }

            // The day after the first visible one; its month flags decide whether the floating
            // header has to give way to that column's own label.
            PriceTrendModel.PriceOfDayModel mNext = priceTrendModel.getTrends().get(firstP + 1);

            HomePriceTrendPriceOfDayView item = getItemViewFromGroup(childView);
            // A positive dx moves the content toward later dates, and a negative dx toward earlier
            // ones.
            boolean isToLeft = dx > 0;
            boolean isToRight = dx < 0;

            // Moving forward: a first column that starts a month passes its label to the header,
            // and the header hides when the next column starts a new month, since that column
            // shows its own label.
            if (isToLeft) {
                if (item.isFirstOfMonth()) {
                    item.hideMonth();
                    updateFloatMonth(item.getMonth());
                }
                if (mNext.isFirstOfMonth()) {
                    hideFloatMonth();
                }
            } else if (isToRight) {
                if (item.isFirstOfMonth()) {
                    item.hideMonth();
                }
                if (mNext.isFirstOfMonth()) {
                    HomePriceTrendPriceOfDayView nextItem = getItemViewByPosition(firstP + 1);
                    nextItem.showMonth();
                    hideFloatMonth();
                }

                if (mNext.isLastDayOfMonth) {
                    updateFloatMonth(item.getMonth());
                }
            } else {
                item.hideMonth();
                updateFloatMonth(item.getMonth());
            }
        }
    };

    private HomePriceTrendPriceOfDayView getItemViewByPosition(int pos) {
        View group = linearLayoutManager.findViewByPosition(pos);
        return getItemViewFromGroup(group);
    }

    /**
     * Each row layout is a LinearLayout whose first child is the day view added in ViewHolder, so
     * both lookups assume that structure.
     */
    private HomePriceTrendPriceOfDayView getItemViewFromGroup(View group) {
        return (HomePriceTrendPriceOfDayView) ((LinearLayout) group).getChildAt(0);
    }

    /**
     * Months below 1 are ignored, so the header keeps its last value.
     */
    private void updateFloatMonth(int month) {
        if (month >= 1) {
            mUpView.showMonth(month);
        }
    }

    private void hideFloatMonth() {
        mUpView.hideMonth();
    }

    /**
     * Shows the product retry button in place of the spinner and the offers. INVISIBLE keeps the
     * area's height, so the card does not jump.
     */
    private void showProductRefresh() {
        mProductRefresh.setVisibility(View.VISIBLE);
        mProductLoading.setVisibility(View.INVISIBLE);
        mProduct.setVisibility(View.INVISIBLE);
    }

    /**
     * Draws the trend, the price info, the offers and the weather, but only when the host is ready
     * and the model holds at least one day; otherwise it does nothing and waits for the other
     * trigger.
     */
    private void setTotalData() {
        if (isHomeDone && priceTrendModel != null && priceTrendModel.getTrends() != null && priceTrendModel.getTrends().size() > 0) {
            this.setVisibility(VISIBLE);
            setPriceTrend();
            setDisplayPriceInfo();
            setProductPrice(priceTrendModel.getProducts());
            setWeather(priceTrendModel.getWeather());
            // Runs only on the first draw after initData or a stay-length change. It marks the
            // returned product tab and picks which tabs to show from trendType.
            if (isInit) {
                isInit = false;
                setProductTab(productType);

                String trendType = priceTrendModel.getTrendType();
                // All tabs are hidden first. "TOTAL" shows all three, while "GFLT" or "GHTL" shows
                // only that one tab. Any other value, or an empty one, leaves them all hidden.
                showProductTab(false);
                if (!TextUtils.isEmpty(trendType)) {
                    if (trendType.equals("TOTAL")) {
                        showProductTab(true);
                    } else if (trendType.equals("GFLT")) {
                        mPickFlightView.setVisibility(View.VISIBLE);
                    } else if (trendType.equals("GHTL")) {
                        mPickHotelView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // One exposure trace per view instance. Type is 1 for flight, 2 for hotel and 0 for
            // anything else.
            if (isFirst) {
                isFirst = false;
                int logTraceType = 0;
                if ("GFLT".equals(productType)) {
                    logTraceType = 1;
                } else if ("GHTL".equals(productType)) {
                    logTraceType = 2;
                }
                HashMap<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("fromcity", fromCityId);
                mMap.put("destcity", mDesCityID);
                mMap.put("type", logTraceType);
                mMap.put("sequenceid", priceTrendModel.getSequenceId());
                CtripActionLogUtil.logTrace("o_discovery_dest_guide_detail", mMap);
            }
        }
    }

    /**
     * Rebuilds the adapter on each full load. checkData must run first because the adapter, the
     * start position and getMinHeight all read the bounds and the selection it sets.
     */
    private void setPriceTrend() {
        mTrendRoot.setVisibility(View.VISIBLE);
        checkData();
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mAdapter = new MyAdapter();
        mAdapter.setItemListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, int oldSelect) {

                // The old row is looked up before anything else, so it can be deselected below if
                // it is still attached; a row that has scrolled off is simply skipped.
                final View view = linearLayoutManager.findViewByPosition(oldSelect);
                PriceTrendModel.PriceOfDayModel model = priceTrendModel.getTrends().get(position);

                startProductLoading();
                getDataByTime(model.getDate());
                HashMap<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("clicktype", "click");
                mMap.put("value", model.getDate());
                CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_click", mMap);

                // startTime is updated before setDisplayPriceInfo so the info panel shows the
                // price of the newly tapped day.
                startTime = model.getDate();
                setDisplayPriceInfo();
                if (view != null && view instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) view;
                    if (ll.getChildCount() == 1 && ll.getChildAt(0) instanceof HomePriceTrendPriceOfDayView) {
                        HomePriceTrendPriceOfDayView itemView = (HomePriceTrendPriceOfDayView) ll.getChildAt(0);
                        if (itemView != null && itemView.isSelect()) {
                            itemView.setSelect(false);
                        }
                    }
                }
            }
        });
        mRecyclerview.setAdapter(mAdapter);
        // The listener is removed before it is added, because this method runs on every full load
        // and would otherwise register the same listener again.
        mRecyclerview.removeOnScrollListener(scrollListener);
        mRecyclerview.addOnScrollListener(scrollListener);

        // Scrolls so the selected day sits fifth from the left. Example: currentSelect 10 gives
        // position 6, so columns 6 to 14 show with 10 in the middle. A selection below 5 starts at
        // 0.
        firstSelectPosition = currentSelect >= 5 ? currentSelect - 4 : 0;
        linearLayoutManager.scrollToPosition(firstSelectPosition);

        // The overlay gets the column width and the computed baseline height so that its line
        // matches the curve drawn in the columns.
        minHeight = getMinHeight();
        mUpView.setItemWidth(itemViewWidth);
        mUpView.setLine(minHeight);
    }

    /**
     * One pass over the trend: finds the price bounds, marks month boundaries and locates
     * startTime. Example: months [3, 3, 4] mark index 2 as the first day of a month and index 1 as
     * the last day.
     */
    private void checkData() {

        // maxAmount starts at 0 and minAmount at the first price, so the bounds stay valid even
        // when there is only one day.
        maxAmount = 0;
        minAmount = 0;
        for (int i = 0; i < priceTrendModel.getTrends().size(); i++) {
            PriceTrendModel.PriceOfDayModel data = priceTrendModel.getTrends().get(i);
            if (i == 0) {
                minAmount = data.price;
                data.isFirstDayOfMonth = true;
            } else {
                PriceTrendModel.PriceOfDayModel dataPre = priceTrendModel.getTrends().get(i - 1);
                if (dataPre.month != data.month) {
                    data.isFirstDayOfMonth = true;
                    dataPre.isLastDayOfMonth = true;
                }
            }
            // When no day matches startTime, currentSelect keeps its earlier value.
            if (startTime.equals(data.getDate())) {
                currentSelect = i;
            }
            if (data.price > maxAmount)
                maxAmount = data.price;
            if (data.price < minAmount)
                minAmount = data.price;
        }
    }

    /**
     * An empty or null list counts as a product failure: it logs failtype 2 and shows the retry
     * button instead of stale offers.
     */
    private void setProductPrice(List<ProductModel> products) {
        mProductRoot.setVisibility(View.VISIBLE);
        if (products != null && products.size() > 0) {
            mProduct.setVisibility(View.VISIBLE);
            mProductRefresh.setVisibility(View.INVISIBLE);
            setProductModelPrice(products);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("failtype", 2);
            CtripActionLogUtil.logTrace("o_discovery_dest_guide_detail_failtype", map);
            showProductRefresh();
        }
    }

    /**
     * Clears the old offers and adds flight and hotel rows, putting the hotel first when the
     * current type is "GHTL". It then logs showtype: 1 for both, 2 for flight only, 3 otherwise
     * (hotel only or none).
     */
    private void setProductModelPrice(List<ProductModel> products) {
        mProduct.removeAllViews();
        View flightView = getPlaneProductView(products);
        View hotelView = getHotelProductView(products);

        boolean hasHotel;
        boolean hasFlight;

        if (productType.equals("GHTL")) {
            hasHotel = addProductView(hotelView);
            hasFlight = addProductView(flightView);
        } else {
            hasFlight = addProductView(flightView);
            hasHotel = addProductView(hotelView);
        }

        HashMap<String, Object> map = new HashMap<>();
        int showType;
        if (hasHotel && hasFlight) {
            showType = 1;
        } else if (hasFlight) {
            showType = 2;
        } else {
            showType = 3;
        }
        map.put("showtype", showType);
        CtripActionLogUtil.logTrace("o_discovery_dest_guide_detail_bu", map);
    }

    /**
     * Returns false for a null view. Otherwise it adds the view, preceded by a 1 px grey divider
     * as wide as the screen when a row is already present, so dividers appear only between rows.
     */
    private boolean addProductView(View view) {
        boolean result = false;
        if (view == null) {
            result = false;
        } else {
            if (mProduct.getChildCount() > 0) {
                View lineView = new View(mContext);
                HomeViewUtil.setViewSize(lineView, screenWidth, 1);
                lineView.setBackgroundColor(Color.parseColor("#D8D8D8"));
                mProduct.addView(lineView);
            }
            mProduct.addView(view);
            result = true;
        }
        return result;
    }

    /**
     * Looks up the price of the startTime day and uses 0 when no day matches. The stay-length
     * label and the info panel are then refreshed.
     */
    private void setDisplayPriceInfo() {
        int priceOfDay = 0;
        List<PriceTrendModel.PriceOfDayModel> days = priceTrendModel.getTrends();
        for (PriceTrendModel.PriceOfDayModel day : days) {
            if (startTime.equals(day.getDate())) {
                priceOfDay = day.price;
                break;
            }
        }
        setDisplayPriceInfo(priceOfDay);
    }

    private void setDisplayPriceInfo(int priceOfDay) {
        mModifyText.setText("停留" + travelDays + "天");
        mInfoRoot.setVisibility(View.VISIBLE);
        mInfoRoot.setData(productType, startTime, travelDays, priceOfDay, priceTrendModel.getMeanPrice());
    }

    /**
     * 可能返回 null
     */
    private ProductModel getProductByType(List<ProductModel> products, String type) {
        // Returns the first matching product. Asking for "GFLT" also matches "GFLT_OW", so either
        // a round trip or a one-way flight fills the flight row.
        if (products == null || products.size() == 0 || TextUtils.isEmpty(type))
            return null;
        for (ProductModel model : products) {
            if (type.equals("GFLT") ? ("GFLT".equals(model.getProductType()) || "GFLT_OW".equals(model.getProductType())) : type.equals(model.getProductType())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns null, and so no flight row, when no flight product exists or either city name is
     * empty.
     */
    private View getPlaneProductView(List<ProductModel> products) {
        ProductModel planeModel = getProductByType(products, "GFLT");
        if (planeModel == null || TextUtils.isEmpty(planeModel.getFromCityName()) || TextUtils.isEmpty(planeModel.getDestCityName()))
            return null;
        View flightView = mInflater.inflate(R.layout.home_des_price_trend_product_flight, null, false);
        TextView mFrom = (TextView) flightView.findViewById(R.id.mFrom);
        ImageView mIcon = (ImageView) flightView.findViewById(R.id.mIcon);
        TextView mTo = (TextView) flightView.findViewById(R.id.mTo);
        View mReturnTimeGoLable = flightView.findViewById(R.id.mReturnTimeGoLable);
        View mReturnTimeBackLable = flightView.findViewById(R.id.mReturnTimeBackLable);
        TextView mReturnTimeGo = (TextView) flightView.findViewById(R.id.mReturnTimeGo);
        TextView mReturnTimeBack = (TextView) flightView.findViewById(R.id.mReturnTimeBack);
        TextView mPrice = (TextView) flightView.findViewById(R.id.mPrice);
        TextView mPriceUnit = (TextView) flightView.findViewById(R.id.mPriceUnit);

        // A "GFLT" product shows both outbound and return times with the return-trip icon. A
        // one-way product hides the return labels and shows only the start time.
        if ("GFLT".equals(planeModel.getProductType())) {
            mIcon.setImageResource(R.drawable.home_des_detail_travel_price_trend_plane_return);
            mReturnTimeGoLable.setVisibility(View.VISIBLE);
            mReturnTimeBackLable.setVisibility(View.VISIBLE);
            mReturnTimeBack.setVisibility(View.VISIBLE);
            mReturnTimeGo.setText(parseTime(planeModel.getStartTime()));
            mReturnTimeBack.setText(parseTime(planeModel.getEndTime()));
        } else {
            mIcon.setImageResource(R.drawable.home_des_detail_travel_price_trend_plane_one_way);
            mReturnTimeGoLable.setVisibility(View.GONE);
            mReturnTimeBackLable.setVisibility(View.GONE);
            mReturnTimeBack.setVisibility(View.GONE);
            mReturnTimeGo.setText(parseTime(planeModel.getStartTime()));
        }
        mFrom.setText(planeModel.getFromCityName());
        mTo.setText(planeModel.getDestCityName());
        // A price of 0 or less shows a fixed text label in the smaller size and hides the unit.
        if (planeModel.getPrice() > 0) {
            mPriceUnit.setVisibility(View.VISIBLE);
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_PRICE_BIG_SIZE);
            mPrice.setText("¥" + planeModel.getPrice());
        } else {
            mPriceUnit.setVisibility(View.GONE);
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_PRICE_SMALL_SIZE);
            mPrice.setText("实时计价");
        }
        // The URL is captured once, so each click logs the item event and opens that URL only when
        // it is not empty.
        final String switchUrl = planeModel.getSwitchUrl();
        flightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("type", 1);
                mMap.put("fromcity", fromCityId);
                mMap.put("destcity", mDesCityID);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_item", mMap);
                if (!TextUtils.isEmpty(switchUrl)) {
                    CtripH5Manager.openUrl(mContext, switchUrl, null);
                }
            }
        });
        return flightView;
    }

    /**
     * Returns null when there is no hotel product or its city name is empty; the row title is the
     * city name plus a fixed suffix.
     */
    private View getHotelProductView(List<ProductModel> products) {
        ProductModel hotelModel = getProductByType(products, "GHTL");
        if (hotelModel == null || TextUtils.isEmpty(hotelModel.getDestCityName()))
            return null;
        View hotelView = mInflater.inflate(R.layout.home_des_price_trend_product_hotel, null, false);
        TextView mName = (TextView) hotelView.findViewById(R.id.mName);
        TextView mTime = (TextView) hotelView.findViewById(R.id.mTime);
        TextView mPrice = (TextView) hotelView.findViewById(R.id.mPrice);
        TextView mPriceUnit = (TextView) hotelView.findViewById(R.id.mPriceUnit);
        TextView mAveragePrice = (TextView) hotelView.findViewById(R.id.mAveragePrice);
        mName.setText(hotelModel.getDestCityName() + "酒店");
        if (hotelModel.getPrice() > 0) {
            mPrice.setText("¥" + hotelModel.getPrice());
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_PRICE_BIG_SIZE);
            mPriceUnit.setVisibility(View.VISIBLE);
        } else {
            mPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_PRICE_SMALL_SIZE);
            mPrice.setText("实时计价");
            mPriceUnit.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hotelModel.getFuturePriceDes())) {
            mAveragePrice.setVisibility(View.VISIBLE);
            mAveragePrice.setText(hotelModel.getFuturePriceDes());
        } else {
            mAveragePrice.setVisibility(View.GONE);
        }
        // The night count is the stay length minus one; for example, a 4-day stay shows 3 nights.
        mTime.setText(parseTime(hotelModel.getStartTime()) + "入住" + (hotelModel.getTravelDays() - 1) + "晚  " + hotelModel.getHtlStarDes());
        final String switchUrl = hotelModel.getSwitchUrl();
        hotelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mMap = new HashMap<String, Object>();
                mMap.put("type", 2);
                mMap.put("fromcity", fromCityId);
                mMap.put("destcity", mDesCityID);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_item", mMap);
                if (!TextUtils.isEmpty(switchUrl)) {
                    CtripH5Manager.openUrl(mContext, switchUrl, null);
                }
            }
        });
        return hotelView;
    }

    /**
     * Converts a date from sdf1's pattern into sdf2's pattern, returning null when it cannot be
     * parsed, so the text view ends up empty. Both formatters are fields, so calls are expected on
     * the UI thread only.
     */
    private String parseTime(String s) {
        String result = null;
        try {
            Date date = sdf1.parse(s);
            result = sdf2.format(date);
        } catch (ParseException e) {
            result = null;
        }
        return result;
    }

    /**
     * Replaces the whole card body with the spinner. The trend, the info and the offers stay
     * hidden until a full reply or a failure arrives.
     */
    public void startLoading() {
        mTotalLoadRoot.setVisibility(View.VISIBLE);
        mTotalRefresh.setVisibility(View.GONE);
        mTotalLoading.setVisibility(View.VISIBLE);
        mTrendRoot.setVisibility(View.GONE);
        mInfoRoot.setVisibility(View.GONE);
        mProductRoot.setVisibility(View.GONE);
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.travel_price_trend_loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnim.setInterpolator(lin);
        }
        mTotalLoading.startAnimation(loadingAnim);
    }

    /**
     * Hides the whole loading area, including the retry button; the callbacks then show the
     * content or the retry state.
     */
    public void stopLoading() {
        if (loadingAnim != null) {
            mTotalLoading.clearAnimation();
        }
        mTotalLoadRoot.setVisibility(View.GONE);
        mTotalRefresh.setVisibility(View.GONE);
        mTotalLoading.setVisibility(View.GONE);
    }

    /**
     * Full-trend failure state: only the retry button is visible, with the content hidden as
     * during loading.
     */
    private void showTotalRefresh() {
        mTotalLoadRoot.setVisibility(View.VISIBLE);
        mTotalRefresh.setVisibility(View.VISIBLE);
        mTotalLoading.setVisibility(View.GONE);
        mTrendRoot.setVisibility(View.GONE);
        mInfoRoot.setVisibility(View.GONE);
        mProductRoot.setVisibility(View.GONE);
    }

    /**
     * Keeps the product area's space but swaps the offers for the spinner while a date or retry
     * request is in flight.
     */
    public void startProductLoading() {
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(mContext, R.anim.travel_price_trend_loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnim.setInterpolator(lin);
        }
        mProduct.setVisibility(View.INVISIBLE);
        mProductRefresh.setVisibility(View.INVISIBLE);
        mProductLoading.setVisibility(View.VISIBLE);
        mProductLoading.startAnimation(loadingAnim);
    }

    /**
     * Hides the spinner only if the animation was ever created; callBackProduct and
     * setProductPrice then decide between the offers and retry.
     */
    public void stopProductLoading() {
        if (loadingAnim != null) {
            mProductLoading.clearAnimation();
            mProductLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles every control wired in onFinishInflate. Both stay-length controls open the picker,
     * the retries restart their own request with a log event, and the three tabs switch the
     * product type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mModifyText) {
            showPickDaysDialog();
        } else if (id == R.id.mModifyImg) {
            showPickDaysDialog();
        } else if (id == R.id.mProductRefresh) {
            startProductLoading();
            getProductData();
            HashMap<String, Object> map = new HashMap<>();
            map.put("position", 2);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_retry", map);
        } else if (id == R.id.mTotalRefresh) {
            startLoading();
            getTotalData();
            HashMap<String, Object> map = new HashMap<>();
            map.put("position", 1);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_retry", map);
        } else if (id == R.id.mPickTotal) {
            pickProduct("TOTAL");
        } else if (id == R.id.mPickFlight) {
            pickProduct("GFLT");
        } else if (id == R.id.mPickHotel) {
            pickProduct("GHTL");
        }
    }

    /**
     * Picking the current type again does nothing. Otherwise the request goes out first, then the
     * tab indicator moves and the full spinner starts; callBackTotal later stops it.
     */
    private void pickProduct(String newProductType) {
        LogUtil.e(TAG, "productType : " + productType + "\n" + "newProductType : " + newProductType);
        if (!newProductType.equals(productType)) {
            getDataByProductType(newProductType);
            setProductTab(newProductType);
            startLoading();

            HashMap<String, Object> mMap = new HashMap<String, Object>();
            if ("TOTAL".equals(newProductType)) {
                mMap.put("type", 0);
            } else if ("GFLT".equals(newProductType)) {
                mMap.put("type", 1);
            } else if ("GHTL".equals(newProductType)) {
                mMap.put("type", 2);
            }
            CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_pricetype", mMap);
        }
    }

    /**
     * Any other value, such as the empty string, leaves the indicators as they were.
     */
    private void setProductTab(String productType) {
        if ("TOTAL".equals(productType)) {
            mPickTotalImg.setVisibility(View.VISIBLE);
            mPickFlightImg.setVisibility(View.INVISIBLE);
            mPickHotelImg.setVisibility(View.INVISIBLE);
        } else if ("GFLT".equals(productType)) {
            mPickTotalImg.setVisibility(View.INVISIBLE);
            mPickFlightImg.setVisibility(View.VISIBLE);
            mPickHotelImg.setVisibility(View.INVISIBLE);
        } else if ("GHTL".equals(productType)) {
            mPickTotalImg.setVisibility(View.INVISIBLE);
            mPickFlightImg.setVisibility(View.INVISIBLE);
            mPickHotelImg.setVisibility(View.VISIBLE);
        }
    }

    private void showProductTab(boolean show) {
        int visability = show ? VISIBLE : GONE;
        mPickTotalView.setVisibility(visability);
        mPickFlightView.setVisibility(visability);
        mPickHotelView.setVisibility(visability);
    }

    /**
     * The dialog and its listener are made once and reused; each time it opens, the current stay
     * length is preselected.
     */
    private void showPickDaysDialog() {
        if (dialog == null) {
            dialog = new PriceTrendChoiceDaysDialog(mContext);
            dialog.setListener(new PriceTrendChoiceDaysDialog.PriceTrendChoiceListener() {
                @Override
                public void onChoice(int days) {
                    // The label updates at once; the data for the new length follows from
                    // getDataByDays, with the full spinner covering the wait.
                    mModifyText.setText("停留" + days + "天");
                    getDataByDays(days);
                    startLoading();

                    HashMap<String, Object> mMap = new HashMap<String, Object>();
                    mMap.put("days", days);
                    CtripActionLogUtil.logCode("c_discovery_dest_guide_detail_changecondition", mMap);
                }
            });
        }
        dialog.setStoptDay(travelDays);
        dialog.show();
    }

    /**
     * Adapter over the trend days of the current model. It reads the outer fields for sizes, the
     * price scale and the selected date, and reports taps through OnItemClickListener.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private int oldSelect;
        private OnItemClickListener listener;
        private LayoutInflater mInflater = LayoutInflater.from(mContext);

        public void setItemListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return priceTrendModel.getTrends().size();
        }

        /**
         * Returning the position as the view type gives every day its own type. RecyclerView
         * reuses holders only within a type, so one day's view is never rebound to another day.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The row is sized to one column; ViewHolder then adds the day view that draws the price.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.layout_price_trend_item, null);
            HomeViewUtil.setViewSize(view, itemViewWidth, itemViewHeight);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public HomePriceTrendPriceOfDayView itemView;

            /**
             * The day view is created in code at column size and added to the row root, the
             * structure getItemViewFromGroup relies on.
             */
            public ViewHolder(View view) {
                super(view);
                LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
                HomePriceTrendPriceOfDayView priceView = new HomePriceTrendPriceOfDayView(mContext, itemViewWidth, itemViewHeight);
                HomeViewUtil.setViewSize(priceView, itemViewWidth, itemViewHeight);
                root.addView(priceView);

                this.itemView = priceView;

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the day that is already selected are ignored. Otherwise the day
                        // selects itself, records the old and new positions and notifies the
                        // listener, which fetches that date and deselects the old row.
                        if (!itemView.isSelect()) {
                            itemView.select();
                            if (listener != null) {
                                oldSelect = currentSelect;
                                currentSelect = ViewHolder.this.getPosition();
                                listener.onClick(currentSelect, oldSelect);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Every bind passes the shared price scale. The day whose date equals startTime is
         * selected and becomes currentSelect, and all other days are deselected, so the selection
         * survives rebinding.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.itemView.setDatas(maxAmount, minAmount, meanPrice);
            if (priceTrendModel.getTrends().get(i).getDate().equals(startTime)) {
                // 与当前出发日期相同的一天设为选中
                viewHolder.itemView.select();
                currentSelect = i;
            } else {
                viewHolder.itemView.setSelect(false);
            }
            viewHolder.itemView.setItem(priceTrendModel.getTrends().get(i));
        }
    }

    /**
     * Implemented in setPriceTrend to load the products for the newly selected day and clear the
     * old selection.
     */
    public interface OnItemClickListener {
        /**
         * 点击回调
         *
         * @param newSelect 新选中的点
         * @param oldSelect 原来选中的位置
         */
        void onClick(int newSelect, int oldSelect);
    }
}
