/*
 * Builds a destination-discovery panel that sits inside an outer scroll view. Three filter tabs
 * (region, preference, date) and a "more preferences" dialog all write into one shared
 * DisBIPreviewRequestModel, and each change resets paging and calls refreshBiData. That method
 * sends the request and, on the UI thread, parses the JSON into a HomeDiscoveryBIModel;
 * refreshData then splits the result into map points and list rows for MapHolderView and the list
 * adapter, or shows a no-result, change-city or failure panel instead. The outer scroll listener
 * pins the filter bar and slides the title view, and once scrolling stops, onScrollStopRunnable
 * snaps the list to whole rows and highlights the row whose marker the map stresses. Map pans and
 * zooms feed back into the request as a map-area filter; initView has to run before init, and the
 * host forwards scroll and lifecycle events.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.adapter.HomeDisDestProductListAdapter;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapListenter;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel;
import ctrip.android.publicproduct.home.view.model.bimodel.FilterInfo;
import ctrip.android.publicproduct.home.view.model.bimodel.HomeDiscoveryBIModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.CityInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.CoordinateModel;
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.model.poi.MapAreaModel;
import ctrip.android.publicproduct.home.view.subview.biviews.DateScreenView;
import ctrip.android.publicproduct.home.view.subview.biviews.DestScreenView;
import ctrip.android.publicproduct.home.view.subview.biviews.FindTabView;
import ctrip.android.publicproduct.home.view.subview.biviews.MapHolderView;
import ctrip.android.publicproduct.home.view.subview.biviews.ScreenView;
import ctrip.android.publicproduct.home.view.subview.subfragment.DiscoveryFilterFragment;
import ctrip.android.publicproduct.home.view.utils.CtripFavUtil;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.ViewUtil;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页“目的地”发现内容选择器
 */
public class HomeFindDesBView extends LinearLayout implements View.OnClickListener {

    private final static String TAG = "HomeFindDesBView";
    /**
     * Tab indices shared by mTabViews, mScreenContents and mScreenStrings; MORE_INDEX has no tab
     * view and is only a key in mScreenStrings for the "more preferences" label.
     */
    private static final int DEST_INDEX = 0;
    private static final int PREF_INDEX = 1;
    private static final int DATE_INDEX = 2;
    private static final int MORE_INDEX = 3;
    private static final int POPUP_WINDOW_SELECT_NONE = -1;

    /**
     * Index of the tab whose screen content is visible; onClick sets it and refreshTabsStatus and
     * refreshScreenArea read it.
     */
    private int mSelectedTab = DEST_INDEX;
    /**
     * Reset to POPUP_WINDOW_SELECT_NONE by clearScreenFlowTabState and not read anywhere else in
     * this class.
     */
    private int mLastSelectedPopupWindow = POPUP_WINDOW_SELECT_NONE;
    /**
     * List position of the first "CorrelationCity" row, or -1 when there is none;
     * parseDestToMapPoints recomputes it, the adapter draws a split header above that row, and
     * onScrollStopRunnable adds mSplitHeight for rows from this position on.
     */
    private int mSplitIndex = 2;
    /**
     * Latest vertical offset reported to mOnScrollListener; the snap logic relies on this instead
     * of reading the scroll view's own offset.
     */
    private int mScrollY;

    /**
     * Becomes false once the scroll passes the point where the title view is fully hidden; it
     * controls touch consumption on mScrollEventInterceptLl and adds mTitleViewHeight to snap
     * targets.
     */
    private boolean mIsShowTitleView = true;
    private boolean mIsFilterAreaShow = true;

    private TextView mStartCityTv;
    private ImageView mClearDestIv;
    private ListView mFindDestProductLv;
    private TextView mMorePreferenceTv;
    private ProgressBar mLoadingPb;
    private TextView mFilterFailedMessageTv;
    private TextView mFilterFailedActionTv;
    private LinearLayout mFilterFailedLl;

    private ScrollEventInterceptLinearLayout mScrollEventInterceptLl;
    private LinearLayout mStartCityAreaLl;
    private LinearLayout mHomeFindDestFilterLl;
    private FrameLayout mHomeFindDestFilterHolderLl;
    private TextView mDestCityTv;

    private List<FindTabView> mTabViews; // 选项Tab
    /**
     * 弹出窗口频道视图
     */
    private List<View> mScreenContents;
    /**
     * Label text for each tab, keyed 0 to 3; an empty string means no selection for that tab.
     */
    private SparseArray<String> mScreenStrings;
    /**
     * Separator lines between tabs; refreshTabsStatus hides the ones that touch the selected tab.
     */
    private List<View> mFilterTabSplitViews;
    /**
     * Main-looper handler for the debounced scroll-stop and map-area runnables; each post is
     * preceded by removeCallbacks so at most one copy of each is pending.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LinearLayout mChangeDestBtn;

    private DestScreenView mFindDestSv;
    private ScreenView mFindPrefSv;
    private DateScreenView mFindDateDsv;

    private MapHolderView mMapHolderView;
    private HomeDisDestProductListAdapter mDestAdapter;
    private OnFlowFilterSelectListener mFlowFilterSelectListener;

    private HomeDiscoveryBIModel mHomeDiscoveryBIModel;

    private TextView mMoreNum;

    private View mTitleView;
    private DisBIPreviewRequestModel mPreViewModel;

    private FrameLayout mFlowMapHolderFl;

    private FrameLayout mMapHolderFl;
    /**
     * Map center and zoom recorded at the last data load; onMapStatusChangeFinish compares the new
     * camera against them to decide whether a reload is needed.
     */
    private CtripLatLng mLastCenterLatLng;
    private float mLastMapZoom;

    /**
     * Departure city chosen by initCityInfo; an empty result for this city shows the no-result
     * panel, while an empty result for any other departure city asks the user to change it.
     */
    private int mDefaultCityId;
    /**
     * Counts of listed destinations whose priceDiff is above, equal to or below zero, recomputed
     * by parseDestToMapPoints and shown in the map's price toast.
     */
    private int mBigPrice;
    private int mEqualPrice;
    private int mLittlePrice;
    /**
     * Read from preferences with a default of true and handed to the list adapter.
     */
    private boolean mIsShowNoviceBoot;

    private View mMapTabSplitView;

    /**
     * Pixel sizes converted once from dp in the constructor; the scroll and snap arithmetic below
     * assumes the layout uses the same dp values.
     */
    private final int mStatusBarHeight;
    private final int mTitleViewHeight;
    private final int mDiscoveryTabHeight;
    private final int mSplitHeight;
    private final int mFilterViewHeight;
    /**
     * Distance from getThisTop() down to the filter tab bar; scroll offsets are measured against
     * getThisTop() plus this value.
     */
    private final int mTopOfTabHeight;
    /**
     * Fixed row height used to turn a scroll offset into a row index; snapping only lines up if
     * every list row has this height.
     */
    private final int mItemHeight;

    /**
     * Runs after the map settles: it drops the city and region filters, uses the visible map
     * rectangle as the filter, records the current camera as the new baseline and reloads from the
     * first item with isFromMap set.
     */
    private Runnable sendMapAreaChange = new Runnable() {
        @Override
        public void run() {
            mPreViewModel.startItemIndex = 0;
            resetSelectedCity(mPreViewModel);
            resetCityRegion(mPreViewModel);
            LatLng nowNeLatLng = mMapHolderView.getmNowNeLatLng();
            LatLng nowSwLatLng = mMapHolderView.getmNowSwLatLng();
            CoordinateModel neCoordinate = new CoordinateModel(nowNeLatLng);
            CoordinateModel swCoordinate = new CoordinateModel(nowSwLatLng);
            // The north-east and south-west corners of the visible map form the rectangle sent in
            // the request.
            mPreViewModel.mapAreaModel = new MapAreaModel(neCoordinate, swCoordinate);
            scrollToTab();
            // Updating the baseline here means that finishing another gesture at the same zoom and
            // center will not trigger a second reload.
            mLastMapZoom = mMapHolderView.getMapZoom();
            mLastCenterLatLng = mMapHolderView.getCenterLatLng();
            refreshBiData(true);
        }
    };

    /**
     * Runs about 100 ms after scrolling stops; it either settles a half-collapsed title view or,
     * with the big map showing, snaps the list so one row sits at the top and marks that row and
     * its map marker.
     */
    private Runnable onScrollStopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFindDestProductLv.getVisibility() == VISIBLE) {
                // How far the scroll has gone past the tab bar; a value between 0 and
                // mTitleViewHeight means the title view is only partly collapsed.
                int offset = mScrollY - getThisTop() - mTopOfTabHeight;

                // 判断titleView是否有收缩
                if (offset < mTitleViewHeight && offset > 0) {
                    // 判断titleview是否超过一半，超过就往下拉，没超过就往上缩
                    if (offset < mTitleViewHeight / 2) {
                        // Less than half collapsed, so scroll back to where the title is fully
                        // shown; for example, with a 150 px title an offset of 60 is below 75 and
                        // springs back open.
                        mScrollView.smoothScrollTo(0, getThisTop() + mTopOfTabHeight);
                    } else {
                        // Half or more collapsed, so finish collapsing it; an offset of 100
                        // against a 150 px title scrolls to the fully collapsed position.
                        mScrollView.smoothScrollTo(0, getThisTop() + mTopOfTabHeight + mTitleViewHeight);
                    }
                } else if (!mMapHolderView.isSmall()) {
                    // Scroll offset at which the first list row lines up under the pinned header;
                    // it grows by the title height once the title has collapsed.
                    int topY = getThisTop() + mTopOfTabHeight;
                    // titleView已经缩完了
                    if (!mIsShowTitleView) {
                        topY += mTitleViewHeight;
                    }

                    int index = -1;
                    // Snap only while the scroll position falls inside the list's height; above it
                    // the first row is highlighted, and below it index stays -1.
                    if (mScrollY > topY && mScrollY < topY + mFindDestProductLv.getHeight()) {
                        int posY = mScrollY - topY;
                        //判断是否含有相关目的地
                        if (mSplitIndex != -1 && posY >= mSplitIndex * mItemHeight) {
                            // Covers the band that holds the split header and the first correlated
                            // row.
                            if (posY < (mSplitIndex + 1) * mItemHeight + mSplitHeight) {
                                // posY 在分格Title和第一个相关目的地
                                int overPos = posY - mSplitIndex * mItemHeight;
                                index = mSplitIndex;
                                // Example with 400 px rows, a 120 px split and mSplitIndex 2: posY
                                // 1100 gives overPos 300, which is not above 200 + 120, so it
                                // scrolls back 300 and row 2 stays; posY 1150 gives overPos 350,
                                // so it scrolls forward 170 to where row 3 starts (1320) and index
                                // becomes 3.
                                if (overPos > mItemHeight / 2 + mSplitHeight) {
                                    mScrollView.scrollTo(0, mScrollY + mItemHeight + mSplitHeight - overPos);
                                    index++;
                                } else {
                                    mScrollView.scrollTo(0, mScrollY - overPos);
                                }
                            } else {
                                // Past that band, the split height is removed before dividing by
                                // the row height; with the same sizes, posY 1500 gives (1380 %
                                // 400) = 180 and index 3, so it scrolls back 180 to 1320.
                                int overPos = (posY - mSplitHeight) % mItemHeight;
                                index = (posY - mSplitHeight) / mItemHeight;
                                if (overPos > mItemHeight / 2) {
                                    mScrollView.scrollTo(0, mScrollY + mItemHeight - overPos);
                                    index++;
                                } else {
                                    mScrollView.scrollTo(0, mScrollY - overPos);
                                }
                            }
                        } else {
                            // With no split header this is plain division: with 400 px rows, posY
                            // 650 gives index 1 and overPos 250, which is more than half a row, so
                            // it scrolls forward 150 and highlights row 2.
                            int overPos = posY % mItemHeight;
                            index = posY / mItemHeight;
                            if (overPos > mItemHeight / 2) {
                                mScrollView.scrollTo(0, mScrollY + mItemHeight - overPos);
                                index++;
                            } else {
                                mScrollView.scrollTo(0, mScrollY - overPos);
                            }
                        }
                    } else if (mScrollY <= topY) {
                        index = 0;
                    }

                    // Only a change of highlighted row touches the views: the old row's indicator
                    // is hidden first, then the new one is shown.
                    if (index != mDestAdapter.getHighLightIndex()) {
                        if (mDestAdapter.getHighLightIndex() >= 0) {
                            // The list child at the highlighted position is looked up directly, so
                            // this treats child index and data index as the same.
                            View oldView = mFindDestProductLv.getChildAt(mDestAdapter.getHighLightIndex());
                            View oldIndicatorView = oldView.findViewById(R.id.home_find_dest_indicator_view);
                            if (oldIndicatorView != null) {
                                oldIndicatorView.setVisibility(GONE);
                            }
                        }

                        // An index of -1 (scrolled below the list) or past the end hides the old
                        // indicator but sets no new highlight and stresses no marker.
                        if (index >= 0 && index < mDestinationModels.size()) {
                            if (!mMapHolderView.isSmall()) {
                                View targetItemView = mFindDestProductLv.getChildAt(index);
                                View indicatorView = targetItemView.findViewById(R.id.home_find_dest_indicator_view);
                                if (indicatorView != null) {
                                    indicatorView.setVisibility(View.VISIBLE);
                                    // The indicator background follows the sign of priceDiff: an
                                    // up style for positive, a down style for negative, and a
                                    // neutral style for zero.
                                    if (mDestinationModels.get(index).priceDiff > 0) {
                                        indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_up_bg);
                                    } else if (mDestinationModels.get(index).priceDiff < 0) {
                                        indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_down_bg);
                                    } else {
                                        indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_bg);
                                    }

                                }
                            }
                            mDestAdapter.setHighLightItem(index);
                        }
                    }
                    if (index >= 0) {
                        // Keeps the map in step with the list by emphasising the marker at the
                        // same index as the highlighted row.
                        mMapHolderView.stressBigMarker(index);
                    }
                }
            }
        }
    };
    /**
     * Receives every scroll of the outer view; it debounces the snap runnable and moves the filter
     * bar and title view by hand, because both sit inside the scrolling content.
     */
    private HomeDiscoveryHolderView.OnScrollListener mOnScrollListener = new HomeDiscoveryHolderView.OnScrollListener() {
        @Override
        public void onScrollChange(int l, int t, int oldl, int oldt) {
            mScrollY = t;//activity中mScrollView.getScrollY()获取不到正确的值
            if (mScrollView.isPressed()) {
                //触摸时不进行判断
            } else {
                //smoothScrollTo使 t=oldt
                mMainHandler.removeCallbacks(onScrollStopRunnable);
                // Each scroll event restarts a 100 ms timer, so the snap only runs once scrolling
                // has been quiet that long; while the finger is down nothing is scheduled and the
                // action-up listener schedules it instead.
                mMainHandler.postDelayed(onScrollStopRunnable, 100);
            }

            LogUtil.d(TAG, "t:" + t);
            LogUtil.d(TAG, "oldt:" + oldt);

            // The tab bar has reached the top of the viewport.
            if (t >= getThisTop() + mTopOfTabHeight) {
                // 超过列表第一条，开始手动滑动View
                //如果scrollview整体滑了一定的距离收缩
                if (t >= getThisTop() + mTopOfTabHeight + mTitleViewHeight) {
                    // Past the point where the title is fully hidden, the filter bar is pushed
                    // down by exactly the extra scroll so it stays pinned; for example, 30 px past
                    // that point gives a translation of 30.
                    mHomeFindDestFilterLl.setTranslationY(t - getThisTop() - mTopOfTabHeight - mTitleViewHeight);
                    mTitleView.setTranslationY(-mTitleViewHeight);
                    if (mIsShowTitleView) {
                        mIsShowTitleView = false;
                    }
                    // While the bar is pinned, the intercept layout is told to intercept scroll
                    // events.
                    mScrollEventInterceptLl.setInterceptEnable(true);
                } else {
                    if (mHomeFindDestFilterLl != null) {
                        mHomeFindDestFilterLl.setTranslationY(0);
                    }
                    if (mTitleView != null) {
                        // Between the tab bar reaching the top and the title fully collapsing, the
                        // title slides up by the distance scrolled past the bar.
                        mTitleView.setTranslationY(getThisTop() + mTopOfTabHeight - t);
                    }
                }
            } else {
                // Above the tab bar everything returns to its layout position, the offset is
                // recorded and interception stops.
                restoreFlowView(false, t);
                mScrollEventInterceptLl.setInterceptEnable(false);
                if (!mIsShowTitleView) {
                    mIsShowTitleView = true;
                }
            }

        }
    };

    private HomeDiscoverScrollView mScrollView;
    private String mTag = null;
    /**
     * Formats the chosen travel month as year-month for mPreViewModel.startTime.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Label text for hotel levels 2 to 5; modifyMorePrefText shows a level only if it is a key
     * here.
     */
    private final SparseArray<String> mHotelArray;
    /**
     * Destinations shown as list rows, in list order; parseDestToMapPoints refills it in place,
     * and the adapter receives an unmodifiable view of it, so the adapter sees later refills
     * without a new list.
     */
    private List<DiscoveryDestinationModel> mDestinationModels;

    /**
     * The panel's top minus the title height; every scroll target in this class is measured from
     * this value.
     */
    private int getThisTop() {
        return getTop() - mTitleViewHeight;
    }

    /**
     * Only fixes pixel sizes and hotel labels; child views, the map and the request model exist
     * only after initView.
     */
    public HomeFindDesBView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mStatusBarHeight = DeviceUtil.getStatusBarHeight(context);
        mTitleViewHeight = ResoucesUtils.getPixelFromDip(context, 50.0f);
        mDiscoveryTabHeight = ResoucesUtils.getPixelFromDip(context, 40.0f);
        mSplitHeight = ResoucesUtils.getPixelFromDip(context, 40.0f);
        mFilterViewHeight = ResoucesUtils.getPixelFromDip(context, 80.0f);
        mTopOfTabHeight = ResoucesUtils.getPixelFromDip(context, 84.0f);
        mItemHeight = ResoucesUtils.getPixelFromDip(context, 134);

        mHotelArray = new SparseArray<>();
        mDestinationModels = new ArrayList<>();
        mHotelArray.put(2, "2钻经济");
        mHotelArray.put(3, "3钻舒适");
        mHotelArray.put(4, "4钻高档");
        mHotelArray.put(5, "5钻豪华");
    }

    /**
     * Inflates the layout, wires tabs, pickers, the map and click handlers, then builds the
     * request model from cached preferences and draws the initial tab state; it has to run before
     * init and before any scroll or lifecycle callback.
     */
    public void initView(Context context, final HomeDiscoverScrollView scrollView) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_find_des_filter_b_view, this);

        mTabViews = new ArrayList<>(3);
        mFilterTabSplitViews = new ArrayList<>(3);
        mScreenContents = new ArrayList<>(3);
        mScreenStrings = new SparseArray<>(4);

        mTabViews.add((FindTabView) view.findViewById(R.id.dest_ftv));
        mTabViews.add((FindTabView) view.findViewById(R.id.pref_ftv));
        mTabViews.add((FindTabView) view.findViewById(R.id.date_ftv));

        mFilterTabSplitViews.add(view.findViewById(R.id.filter_tab_split_view1));
        mFilterTabSplitViews.add(view.findViewById(R.id.filter_tab_split_view2));
        mFilterTabSplitViews.add(view.findViewById(R.id.filter_tab_split_view3));

        mHomeFindDestFilterLl = (LinearLayout) view.findViewById(R.id.home_find_dest_filter_ll);
        mScrollEventInterceptLl = (ScrollEventInterceptLinearLayout) view.findViewById(R.id.scroll_event_intercept_ll);
        mHomeFindDestFilterHolderLl = (FrameLayout) view.findViewById(R.id.home_find_dest_filter_holder_ll);

        mScrollView = scrollView;
        // The intercept layout needs the outer scroll view to work with.
        mScrollEventInterceptLl.mScrollView = mScrollView;
        // Scroll events while the finger is down do not schedule the snap, so lifting the finger
        // schedules it here with the same 100 ms delay.
        mScrollView.setOnActionUpListener(new HomeDiscoverScrollView.OnActionUpListener() {
            @Override
            public void actionUp() {
                //手指抬起后判断停止
                mMainHandler.removeCallbacks(onScrollStopRunnable);
                mMainHandler.postDelayed(onScrollStopRunnable, 100);
            }
        });
        /**********info*********/
        mStartCityTv = ((TextView) view.findViewById(R.id.start_city_tv));
        mStartCityAreaLl = ((LinearLayout) view.findViewById(R.id.start_city_area_ll));
        mClearDestIv = ((ImageView) view.findViewById(R.id.clear_dest_iv));
        mFindDestProductLv = ((ListView) view.findViewById(R.id.find_des_product_list));
        mMorePreferenceTv = ((TextView) view.findViewById(R.id.more_preference_tv));
        mFilterFailedMessageTv = ((TextView) view.findViewById(R.id.filter_failed_message_tv));
        mFilterFailedActionTv = ((TextView) view.findViewById(R.id.filter_failed_action_tv));
        mFilterFailedLl = ((LinearLayout) view.findViewById(R.id.filter_failed_ll));
        mLoadingPb = ((ProgressBar) view.findViewById(R.id.loading_pb));
        mDestCityTv = ((TextView) view.findViewById(R.id.dest_city_tv));

        for (FindTabView tabView : mTabViews) {
            tabView.setOnClickListener(this);
        }

        mMorePreferenceTv.setOnClickListener(this);

        /**
         * 初始化筛选区
         */
        mScreenContents.add(view.findViewById(R.id.screen_dest_ll));
        mScreenContents.add(view.findViewById(R.id.screen_pref_ll));
        mScreenContents.add(view.findViewById(R.id.screen_date_ll));

        // Each screen content contains one picker, taken in DEST, PREF, DATE order to match the
        // tab indices.
        mFindDestSv = (DestScreenView) mScreenContents.get(0).findViewById(R.id.find_dest_sv);
        mFindPrefSv = (ScreenView) mScreenContents.get(1).findViewById(R.id.find_pref_sv);
        mFindDateDsv = (DateScreenView) mScreenContents.get(2).findViewById(R.id.find_date_dsv);

        // A region pick reloads with the new regions and jumps to the collapsed tab position so
        // the results come into view.
        mFindDestSv.setOnSelectedListener(new DestScreenView.OnSelectListener() {
            @Override
            public void onSelected(ArrayList<RegionInfoModel> selects) {
                selectRegion(selects);
                scrollToTab();
            }
        });

        mFindPrefSv.setOnSelectedListener(new ScreenView.OnSelectListener() {
            @Override
            public void onSelected(ArrayList<TopicInfoModel> selects) {
                selectTopic(selects);
                scrollToTab();
            }
        });

        mFindDateDsv.init(15, 5, 5);
        mFindDateDsv.setOnDateSelectedListener(new DateScreenView.OnDateSelectListener() {
            @Override
            public void onSelected(int month, int days, boolean isContainWeekend) {
                // A stay of 7 or more days is always sent with includeWeekend true, whatever the
                // picker reported.
                if (days >= 7) {
                    isContainWeekend = true;
                }
                onDateSelected(month, days, isContainWeekend);
                scrollToTab();
            }
        });

        //初始化map
        mMapHolderView = createMapHolderView();
        mMapTabSplitView = mMapHolderView.findViewById(R.id.map_tab_split_view);
        // The map's refresh button pages to the next set of destinations, like the change button
        // under the list.
        mMapHolderView.setOnRefreshClickListener(new MapHolderView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onChangeDestClick();
            }
        });
        mMapHolderView.setOutMapListenter(new DiscoveryMapListenter() {

            @Override
            public void onMapSetMarkerSuccess() {
                LogUtil.d(TAG, "onMapSetMarkerSuccess");
                mLastMapZoom = mMapHolderView.getMapZoom();
                mLastCenterLatLng = mMapHolderView.getCenterLatLng();
            }

            @Override
            public void onMapStatusChangeStart() {
                LogUtil.d(TAG, "onMapStatusChangeStart");
                // A new gesture cancels any pending map-area reload, so only the final resting
                // position is requested.
                mMainHandler.removeCallbacks(sendMapAreaChange);
            }

            @Override
            public void onMapStatusChange() {
                LogUtil.d(TAG, "onMapStatusChange");
            }

            @Override
            public void onMapStatusChangeFinish() {
                LogUtil.d(TAG, "onMapStatusChangeFinish");


                // The delay stays at -1 (no reload) unless the camera moved far enough or the zoom
                // changed; with no baseline yet, or a getDistance result of at least 80000, it
                // waits 1000 ms, and a zoom change overrides that to 0 so the reload runs at once.
                long delayTime = -1;
                CtripLatLng centerLatLng = mMapHolderView.getCenterLatLng();
                if (mLastCenterLatLng == null || CtripBaiduMapUtil.getDistance(centerLatLng, mLastCenterLatLng) >= 80000) {
                    delayTime = 1000;
                }

                if (mMapHolderView.getMapZoom() != mLastMapZoom) {
                    delayTime = 0;
                }
                if (delayTime != -1) {
                    //发送获取数据的请求
                    mMainHandler.postDelayed(sendMapAreaChange, delayTime);
                }
                HashMap<String, Object> hashmap = new HashMap<>();
                hashmap.put("type", 0);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_home_map_ops", hashmap);

            }

            @Override
            public void onMapLoaded() {
                LogUtil.d(TAG, "onMapLoaded");
            }

            @Override
            public void onMapClick(CtripLatLng point) {
                LogUtil.d(TAG, "onMapClick: " + point);
            }

            @Override
            public void onMapDoubleClick(CtripLatLng point) {
            }

            @Override
            public void onMapLongClick(CtripLatLng point) {
            }

            @Override
            public void onMarkerClick(CtripMarker marker) {
                // The marker's extra bundle carries its point index, which is used here as a list
                // row index.
                int index = marker.getExtraInfo().getInt("point_index");
                LogUtil.d(TAG, "onMarkerClick: " + index);

                if (index >= 0 && index < mDestinationModels.size()) {
                    View itemView = mFindDestProductLv.getChildAt(index);
                    // Scrolls so that the tapped destination's row sits just under the pinned
                    // header, allowing for the title height once it has collapsed.
                    int topY = getThisTop() + mTopOfTabHeight + itemView.getTop();
                    if (!mIsShowTitleView) {
                        topY += mTitleViewHeight;
                    }
                    mScrollView.smoothScrollTo(0, topY);
                }
                HashMap<String, Object> hashmap = new HashMap<>();
                hashmap.put("type", 1);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_home_map_ops", hashmap);
            }

            @Override
            public void onMyLocationClick() {

            }
        });
        mMapHolderFl = (FrameLayout) findViewById(R.id.home_find_dest_map_fl);
        mFlowMapHolderFl = (FrameLayout) findViewById(R.id.home_find_dest_map_holder_fl);
        // The map is placed in mMapHolderFl, and the flow holder frame is passed to it through
        // setCopyView.
        mMapHolderView.setCopyView(mFlowMapHolderFl);
        mMapHolderFl.addView(mMapHolderView);

        mIsShowNoviceBoot = SharedPreferenceUtil.getBoolean("DISCOVERY_SHOW_NOVICE_BOOT", true);
        //初始化Adapter
        mDestAdapter = new HomeDisDestProductListAdapter(context, mMapHolderView, mIsShowNoviceBoot,
                HomeABTestUtil.mHomeFindDesBigImage_B);
        mFindDestProductLv.setAdapter(mDestAdapter);
        mFindDestProductLv.setFocusable(false);

        //初始化更换目的地操作
        mChangeDestBtn = (LinearLayout) view.findViewById(R.id.find_des_change_btn);
        mMoreNum = (TextView) view.findViewById(R.id.find_des_more_num);

        mStartCityAreaLl.setOnClickListener(this);
        mDestCityTv.setOnClickListener(this);
        mClearDestIv.setOnClickListener(this);
        mChangeDestBtn.setOnClickListener(this);

        // While the title is collapsed, this listener consumes every touch on the intercept
        // layout.
        mScrollEventInterceptLl.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !mIsShowTitleView;
            }
        });

        // The model is created before the cached preferences are loaded, and both come before the
        // tab state, tab labels and adapter are drawn from it.
        mPreViewModel = new DisBIPreviewRequestModel();
        getSelectDataFromCache();

        refreshTabsStatus(false);
        refreshScreenArea();
        refreshTabsText();
        mDestAdapter.setPreViewModel(mPreViewModel);
    }

    public void setTitleView(View titleView) {
        mTitleView = titleView;
    }

    /**
     * Offset at which the title is fully collapsed and the filter bar sits at the top; after a
     * filter change, results start here.
     */
    private void scrollToTab() {
        mScrollView.scrollTo(0, getThisTop() + mTopOfTabHeight + mTitleViewHeight);
    }

    /**
     * Offset of the panel's top, title included.
     */
    private void scrollToTop() {
        mScrollView.scrollTo(0, getThisTop());
    }

    /**
     * Opens the destination detail screen with the current departure city, hotel level and weekend
     * flag, plus this destination's dates, temperature and POIs, then logs the click.
     */
    private void goDesDetail(DiscoveryDestinationModel des, int index) {
        Intent mDesDetailIntent = new Intent(getContext(), HomeDesDetailActivity.class);
        mDesDetailIntent.putExtra("desCityID", (long) des.city.id);
        mDesDetailIntent.putExtra("desCityName", des.city.name);
        mDesDetailIntent.putExtra("recID", "");
        mDesDetailIntent.putExtra("countryID", "");
        // The same superRegionName is sent as both countryName and provinceName, while recID and
        // countryID are sent empty.
        mDesDetailIntent.putExtra("countryName", des.city.superRegionName);
        mDesDetailIntent.putExtra("provinceName", des.city.superRegionName);

        mDesDetailIntent.putExtra("fromCityId", mPreViewModel.fromCityId);
        String startDate = HomeDiscoveryBIManager.getDateString(des.startTime);
        mDesDetailIntent.putExtra("startTime", startDate);
        mDesDetailIntent.putExtra("travelDays", des.travelDays);
        mDesDetailIntent.putExtra("hotelLevel", mPreViewModel.hotelLevel);
        mDesDetailIntent.putExtra("includeWeekend", mPreViewModel.includeWeekend);
        if (des.weather != null && !TextUtils.isEmpty(des.weather.getTemp())) {
            mDesDetailIntent.putExtra("temperature", des.weather.getTemp());
        }

        // POI lists are bundled only when non-empty, and details only travel alongside a non-empty
        // POI list.
        if (des.pois != null && des.pois.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("city_poi_info", des.pois);
            if (des.poiDetails != null && des.poiDetails.size() > 0) {
                bundle.putParcelableArrayList("city_poi_detail", des.poiDetails);
            }
            mDesDetailIntent.putExtras(bundle);
        }
        getContext().startActivity(mDesDetailIntent);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("cityid", des.city.id);
        hashMap.put("countryid", null);
        // Logged position is 1-based, so the first row is logged as 1.
        hashMap.put("postion", index + 1);
        hashMap.put("labelid", des.recommendReason);
        hashMap.put("topic", mPreViewModel.selectedTopics);
        // The selected city is logged only when one is set, with -1 meaning none.
        if (mPreViewModel.selectedCity != -1) {
            hashMap.put("selectedcityid", mPreViewModel.selectedCity);
        }
        CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_item", hashMap);
    }

    /**
     * Shows loading on the list and the map, cancels the request tracked by mTag, sends
     * mPreViewModel as it is now and keeps the new tag; both callbacks post to the UI thread
     * before touching views.
     */
    private void refreshBiData(final boolean isFromMap) {
        mLoadingPb.setVisibility(VISIBLE);
        mMapHolderView.dismissMapPriceToast();
        mMapHolderView.showLoading(true);
        if (mTag != null) {
            HomeHttpUtil.getHttpClient().cancelRequest(mTag);
        }
        HomeDiscoveryBIManager manager = new HomeDiscoveryBIManager();
        mTag = manager.sendGetDiscoveryData(mPreViewModel, new HomeDiscoveryBIManager.HomeDiscoveryBICallback() {
            @Override
            public void callbackSuccess(final String jsonstring) {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingPb.clearAnimation();
                        mLoadingPb.setVisibility(GONE);
                        mMapHolderView.showLoading(false);
                        parseHomeBIData(jsonstring, isFromMap);
                    }
                });
            }

            @Override
            public void callbackFailed() {
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingPb.clearAnimation();
                        mLoadingPb.setVisibility(GONE);
                        // On failure the map's change button is hidden and the failure panel is
                        // shown; trace result code 3 marks a network failure, against 2 for a bad
                        // or empty body and 1 for success.
                        mMapHolderView.setChangeBtnVisible(false);
                        requestFailed();
                        HashMap<String, Object> hashTracker = new HashMap<>();
                        hashTracker.put("result", 3);
                        hashTracker.put("morepage", 0);
                        CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", hashTracker);
                    }
                });
            }
        });
    }

    private void refreshBiData() {
        refreshBiData(false);
    }

    /**
     * 还原FlowView的布局位置
     */
    public void restoreFlowView(boolean leavePage, int t) {
        restoreFlowView(leavePage);
        mScrollY = t;
    }

    /**
     * 还原FlowView的布局位置
     */
    public void restoreFlowView(boolean leavePage) {
        if (mHomeFindDestFilterLl != null) {
            mHomeFindDestFilterLl.setTranslationY(0);
        }
        if (mTitleView != null) {
            mTitleView.setTranslationY(0);
        }
        if (leavePage && -1 != mDestAdapter.getHighLightIndex()) {
            mDestAdapter.setHighLightItem(-1);
            mDestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择目的地
     *
     * @param region
     */
    private void selectRegion(List<RegionInfoModel> region) {
        mPreViewModel.selectedRegions = parseFilterToId(region);
        mPreViewModel.mapAreaModel = null;
        resetSelectedCity(mPreViewModel);
        mPreViewModel.startItemIndex = 0;
        refreshBiData();
        onScreenSelected(DEST_INDEX, region);
    }

    /**
     * 选择偏好
     *
     * @param topics
     */
    @SuppressWarnings("unchecked")
    private void selectTopic(final List<TopicInfoModel> topics) {
        mPreViewModel.selectedTopics = parseFilterToId(topics);
        mPreViewModel.startItemIndex = 0;
        resetSelectedCity(mPreViewModel);
        refreshBiData();
        onScreenSelected(PREF_INDEX, topics);
    }

    /**
     * A null list gives null, which the request treats as no filter, while an empty list gives an
     * empty id list.
     */
    private <T extends FilterInfo> ArrayList<String> parseFilterToId(List<T> topics) {
        ArrayList<String> ids = null;
        if (topics != null) {
            ids = new ArrayList<String>();
            for (T filter : topics) {
                ids.add(filter.getId());
            }
        }
        return ids;
    }

    public int getMapViewHeight() {
        return mMapHolderView.getMapHeight();
    }

    /**
     * Turns the response into a new HomeDiscoveryBIModel, copying the current filters and hotel
     * level from mPreViewModel so later reads of the model still see them, then renders it; any
     * exception shows the failure panel.
     */
    private void parseHomeBIData(final String jsonstring, final boolean isFromMap) {
        try {

            JSONObject resultJSONObject = new JSONObject(jsonstring);
            HomeDiscoveryBIModel mBiModelResult = new HomeDiscoveryBIModel();

            mBiModelResult.topicFilters = mPreViewModel.topicFilters;
            mBiModelResult.regionFilters = mPreViewModel.regionFilters;
            mBiModelResult.selectedTopics = mPreViewModel.selectedTopics;
            mBiModelResult.selectedRegions = mPreViewModel.selectedRegions;
            mBiModelResult.hotelLevel = mPreViewModel.hotelLevel;

            JSONArray destinations = resultJSONObject.optJSONArray("destinations");
            // A response without a destinations array is traced as result 2 and rendered as an
            // empty list, which leads to the no-result or change-city panel.
            if (destinations != null) {
                mBiModelResult.destinationModels = HomeDiscoveryBIManager.parseDestination(destinations, true);
            } else {
                HashMap<String, Object> hashTracker = new HashMap<>();
                hashTracker.put("result", 2);
                hashTracker.put("morepage", 0);
                CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", hashTracker);
                mBiModelResult.destinationModels = new ArrayList<>();
            }

            String sequenceId = resultJSONObject.optString("sequenceId");
            mBiModelResult.sequenceId = sequenceId;

            Map<String, String> extData = HomeDiscoveryBIManager.jsonObjToMap(resultJSONObject.optJSONObject("extData"));
            mBiModelResult.extData = extData;

            // The opt methods give 0 or false when a key is missing, so a response without
            // hasNextPage hides both change buttons.
            mBiModelResult.totalCount = resultJSONObject.optInt("totalCount");
            mBiModelResult.currentListItemCount = resultJSONObject.optInt("currentListItemCount");
            mBiModelResult.totalMapItemCount = resultJSONObject.optInt("totalMapItemCount");
            mBiModelResult.hasNextPage = resultJSONObject.optBoolean("hasNextPage");

            mHomeDiscoveryBIModel = mBiModelResult;
            refreshData(false, isFromMap);

        } catch (Exception e) {
            HashMap<String, Object> hashTracker = new HashMap<>();
            hashTracker.put("result", 2);
            hashTracker.put("morepage", 0);
            CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", hashTracker);
            requestFailed();
        }
    }

    /**
     * 获取城市信息
     *
     * @param exchangeType 目的地选择 和 出发地选择，城市列表的一些定制
     * @param cityId       跳转城市列表的id
     */
    private void getCityInfo(String exchangeType, int cityId) {
        if (exchangeType.equals("CITY_LIST_DISCOVRY_FILTER")) {
            PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder()
                    .setneedAbord(false).setneedSearchArea(false).setneedLoactionArea(false);
            PublicCtripCitySelectModel selectModel = builder.creat();
            PublicCityManager.goCityList((CtripBaseActivity) getContext(), selectModel, exchangeType, cityId, true);
        } else {
            PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder()
                    .setneedLoactionArea(false);
            PublicCtripCitySelectModel selectModel = builder.creat();
            PublicCityManager.goCityList((CtripBaseActivity) getContext(), selectModel, exchangeType, cityId, true);
        }
    }

    /**
     * A destination city from the city list replaces the region, map-area and topic filters; it
     * reloads only if the id changed, scrolls to the top either way, and an empty name is ignored.
     */
    public void selectDesCitySuccess(int cityId, String ctyName) {
        if (!TextUtils.isEmpty(ctyName)) {
            resetCityRegion(mPreViewModel);
            mPreViewModel.mapAreaModel = null;
            resetTopics(mPreViewModel);
            mClearDestIv.setVisibility(VISIBLE);
            mDestCityTv.setText(ctyName);
            if (cityId != mPreViewModel.selectedCity) {
                mPreViewModel.selectedCity = cityId;
                mPreViewModel.startItemIndex = 0;
                refreshBiData();
            }
            scrollToTop();
        }
    }

    /**
     * A departure city longer than 3 characters is shown and stored as its first 2 characters plus
     * "...", so a 4-character name is cut while a 3-character one stays whole; it reloads only if
     * the id changed and scrolls to the tab bar either way.
     */
    public void selectFromCitySuccess(int cityId, String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            if (cityId != mPreViewModel.fromCityId) {
                String str = cityName;
                if (cityName.length() > 3) {
                    str = cityName.substring(0, 2) + "...";
                }
                mStartCityTv.setText(str);
                mPreViewModel.fromCityId = cityId;
                mPreViewModel.fromCityName = str;
                mPreViewModel.startItemIndex = 0;
                refreshBiData();
            }
            scrollToTab();
        }
    }

    public interface OnScrollDestToTopListener {
        void onTop(boolean isTop);
    }

    /**
     * Seeds the panel with the first result: null hides the panel, otherwise the pickers get the
     * filter lists, the result is drawn, the request model takes its filters and departure city,
     * and initCityInfo fills in the departure label.
     */
    public void init(HomeDiscoveryBIModel homeDiscoveryBIModel) {
        if (homeDiscoveryBIModel == null) {
            this.setVisibility(GONE);
        } else {
            mHomeDiscoveryBIModel = homeDiscoveryBIModel;

            mFindPrefSv.init(mHomeDiscoveryBIModel.topicFilters, 5, true);
            mFindDestSv.init(mHomeDiscoveryBIModel.regionFilters, 5);

            // This first render runs before the model's filters and departure city are copied into
            // mPreViewModel.
            refreshData(true, false);
            mPreViewModel.topicFilters = mHomeDiscoveryBIModel.topicFilters;
            mPreViewModel.regionFilters = mHomeDiscoveryBIModel.regionFilters;
            mPreViewModel.selectedTopics = mHomeDiscoveryBIModel.selectedTopics;
            mPreViewModel.selectedRegions = mHomeDiscoveryBIModel.selectedRegions;
            mPreViewModel.fromCityId = mHomeDiscoveryBIModel.fromCityId;
            mPreViewModel.fromCityName = mHomeDiscoveryBIModel.fromCityName;
            initCityInfo();
        }
    }

    /**
     * Refills mDestinationModels from the current result, then shows either the list and map or an
     * empty-state panel, sets the change buttons, and on non-first loads with results warns when
     * the top destination is not the selected city.
     */
    private void refreshData(boolean isFirst, boolean isFromMap) {
        boolean isFilterByMap = mPreViewModel.mapAreaModel != null;
        List<DiscoveryDestinationModel> destinationModels = mHomeDiscoveryBIModel.getDestinationList();
        ArrayList<DiscoveryMapPointModel> discoveryMapPointModels = parseDestToMapPoints(destinationModels);
        mPreViewModel.totalCount = mHomeDiscoveryBIModel.totalCount;

        // With no rows, the no-result panel appears only when the departure city is still the
        // default; any other departure city gets the change-city prompt.
        if (CtripFavUtil.isEmpty(mDestinationModels)) {
            if (null != mPreViewModel && mPreViewModel.fromCityId == mDefaultCityId) {
                showNoResult();
            } else {
                showModifyCity();
            }
        } else {
            mMapHolderView.showMapPriceToast(Integer.toString(mBigPrice), Integer.toString(mEqualPrice),
                    Integer.toString(mLittlePrice));
            // The first load always passes false as the second setData argument, while later loads
            // pass whether a map-area filter is active.
            if (isFirst) {
                mMapHolderView.setData(discoveryMapPointModels, false);
            } else {
                mMapHolderView.setData(discoveryMapPointModels, isFilterByMap);
            }
            showDestList();

        }

        refreshMapChangeBtnVisible();

        if (isFirst || CtripFavUtil.isEmpty(mDestinationModels)) {
            return;
        }

        String text = mDestCityTv.getText().toString();

        // The server answered with other cities, so the toast says the chosen city has no data and
        // that similar destinations are shown instead.
        if (mPreViewModel.selectedCity != -1 && mDestinationModels.get(0).city.id != mPreViewModel.selectedCity
                && !TextUtils.isEmpty(text)) {
            ViewUtil.showTowLinesToast("未查找到" + text + "的相关信息" + "\n" + "已为您推荐相似目的地");
        }

    }

    @SuppressWarnings("unchecked")
    private void refreshMapChangeBtnVisible() {
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("result", 1);
        if (!mHomeDiscoveryBIModel.hasNextPage) {
            mMapHolderView.setChangeBtnVisible(false);
            mChangeDestBtn.setVisibility(GONE);
        } else {
            mMapHolderView.setChangeBtnVisible(true);
            mChangeDestBtn.setVisibility(VISIBLE);
        }
        mHashMap.put("morepage", (mHomeDiscoveryBIModel.hasNextPage ? 1 : 0));
        CtripActionLogUtil.logTrace("o_discovery_dest_intel_guide_home_refresh", mHashMap);
    }

    /**
     * Departure city falls back in order: the name already in the model, then the first entity of
     * the cached location city, then a fixed id 2 with its name; the result becomes
     * mDefaultCityId. Integer.parseInt throws if the cached CityID is not numeric.
     */
    private void initCityInfo() {

        if (StringUtil.emptyOrNull(mPreViewModel.fromCityName)) {
            CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
            if (ctripCity != null) {
                ArrayList<CTCtripCity.CityEntity> cityEntities = ctripCity.CityEntities;
                if (cityEntities != null && cityEntities.size() != 0 && cityEntities.get(0) != null) {
                    mPreViewModel.fromCityId = Integer.parseInt(cityEntities.get(0).CityID);
                    mPreViewModel.fromCityName = cityEntities.get(0).CityName;
                }
            }
        }
        if (StringUtil.emptyOrNull(mPreViewModel.fromCityName)) {
            mPreViewModel.fromCityId = 2;
            mPreViewModel.fromCityName = "上海";
        }

        mDefaultCityId = mPreViewModel.fromCityId;
        mStartCityTv.setText(mPreViewModel.fromCityName);
    }

    /**
     * The split header reads "similar" when a city is selected and "relaxed filter" otherwise; the
     * snap runnable is posted at once so the highlight and marker match the new rows.
     */
    private void showDestList() {
        mFindDestProductLv.setVisibility(VISIBLE);
        String splitText = mPreViewModel.selectedCity != -1 ? "以下为相似相关的目的地" : "以下为降级筛选的目的地";
        mDestAdapter.setDestinationModels(Collections.unmodifiableList(mDestinationModels), mSplitIndex, splitText);
        mDestAdapter.notifyDataSetChanged();
        mMainHandler.removeCallbacks(onScrollStopRunnable);
        mMainHandler.post(onScrollStopRunnable);

        mFilterFailedLl.setVisibility(GONE);

    }

    /**
     * Keeps only destinations that have a city and coordinates: each one becomes a map point and
     * adds to the price counters, and only those flagged isInList become list rows. For example,
     * rows [A, B(CorrelationCity), C] give mSplitIndex 1. A null input leaves the previous rows in
     * place but still resets the counters and split index.
     */
    private ArrayList<DiscoveryMapPointModel> parseDestToMapPoints(List<DiscoveryDestinationModel> destinationModels) {
        ArrayList<DiscoveryMapPointModel> pointArraylist = new ArrayList<DiscoveryMapPointModel>();

        mEqualPrice = mBigPrice = mLittlePrice = 0;
        mSplitIndex = -1;

        if (destinationModels != null) {
            mDestinationModels.clear();
            for (DiscoveryDestinationModel destinationModel : destinationModels) {
                if (null != destinationModel.city && null != destinationModel.city.coordinateModel) {
                    DiscoveryMapPointModel mapPointModel = new DiscoveryMapPointModel();
                    CoordinateModel coordinateModel = destinationModel.city.coordinateModel;
                    mapPointModel.coorDinateType = coordinateModel.getProjection();
                    mapPointModel.latitude = coordinateModel.getLat();
                    mapPointModel.longitude = coordinateModel.getLon();
                    mapPointModel.priceDiff = destinationModel.priceDiff;
                    if (mapPointModel.priceDiff > 0) {
                        mBigPrice++;
                    } else if (mapPointModel.priceDiff < 0) {
                        mLittlePrice++;
                    } else {
                        mEqualPrice++;
                    }
                    mapPointModel.isInlist = destinationModel.isInList;
                    pointArraylist.add(mapPointModel);

                    if (destinationModel.isInList) {
                        // Only the first correlated in-list row sets the split, taken as the
                        // current row count before it is added.
                        if (mSplitIndex == -1
                                && "CorrelationCity".equals(destinationModel.extData.get("sourceType"))) {
                            mSplitIndex = mDestinationModels.size();
                        }
                        mDestinationModels.add(destinationModel);
                    }
                }
            }
        }
        return pointArraylist;
    }

    /**
     * Shown when an empty result comes back for a non-default departure city; the action opens the
     * departure-city list, and the list, change button and map points are cleared.
     */
    private void showModifyCity() {
        mFilterFailedLl.setVisibility(VISIBLE);
        mFilterFailedMessageTv.setText("抱歉，暂不支持该出发城市");
        mFilterFailedActionTv.setVisibility(VISIBLE);
        mFilterFailedActionTv.setText("修改出发城市");
        mFilterFailedActionTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getCityInfo("CITY_LIST_DISCOVRY_FILTER",
                        mPreViewModel.fromCityId);
            }
        });
        mFindDestProductLv.setVisibility(GONE);
        mChangeDestBtn.setVisibility(GONE);
        mMapHolderView.setData(null, true);
    }

    /**
     * Empty result for the default departure city: the message suggests dropping filters or moving
     * the map, with no action button.
     */
    private void showNoResult() {
        mFilterFailedLl.setVisibility(VISIBLE);
        mFilterFailedMessageTv.setText("没有找到相应的目的地~" + "\n" + "试试去掉几个条件或者拖动地图看看吧");
        mFilterFailedActionTv.setVisibility(GONE);
        mFindDestProductLv.setVisibility(GONE);
        mChangeDestBtn.setVisibility(GONE);
        mMapHolderView.setData(null, true);
    }

    /**
     * The retry action logs the tap, jumps to the tab bar and resends the same request model; the
     * map's loading state is turned off here because the failure callback does not turn it off.
     */
    private void requestFailed() {
        mFilterFailedLl.setVisibility(VISIBLE);
        mFilterFailedMessageTv.setText("抱歉，加载失败");
        mFilterFailedActionTv.setVisibility(VISIBLE);
        mFilterFailedActionTv.setText("刷新");
        mFilterFailedActionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMapFaild = new HashMap<>();
                hashMapFaild.put("type", "2");
                CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_fail", hashMapFaild);
                scrollToTab();
                refreshBiData();
            }
        });
        mFindDestProductLv.setVisibility(GONE);
        mChangeDestBtn.setVisibility(GONE);
        mMapHolderView.showLoading(false);
        mMapHolderView.setData(null, true);
    }

    /**
     * 选择日历,根据日历选择结果,刷新
     */
    private void onDateSelected(int month, int day, boolean includeWeekend) {
        final StringBuilder sb = new StringBuilder();
        if (month != -1) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, month);
            int m = c.get(Calendar.MONTH);
            sb.append(m + 1).append("月");

            mPreViewModel.startTime = mSimpleDateFormat.format(c.getTime());
        } else {
            mPreViewModel.startTime = null;
        }
        if (day != -1) {
            sb.append(day).append("天");
            mPreViewModel.travelDays = day;
        } else {
            mPreViewModel.travelDays = -1;
        }
        mPreViewModel.startItemIndex = 0;
        mPreViewModel.includeWeekend = includeWeekend;
        refreshBiData();
        mScreenStrings.put(DATE_INDEX, sb.toString());
        refreshTabsText();
    }

    /**
     * A tab label is the first selection's name, plus "..." when there are more; null or empty
     * gives an empty label.
     */
    private <T extends FilterInfo> void onScreenSelected(int index, List<T> selects) {
        if (selects == null || selects.isEmpty()) {
            mScreenStrings.put(index, "");
        } else {
            final StringBuilder buf = new StringBuilder(selects.get(0).getName());
            if (selects.size() > 1) {
                buf.append("...");
            }
            mScreenStrings.put(index, buf.toString());
        }
        refreshTabsText();
    }

    /**
     * Marks the selected tab and hides the separators beside it: DEST hides the first, PREF the
     * first two, and DATE the last two.
     */
    private void refreshTabsStatus(boolean smooth) {
        final List<FindTabView> tabViews = mTabViews;
        final List<View> filterTabSplitViews = mFilterTabSplitViews;

        final int size = tabViews.size();
        for (int i = 0; i < size; i++) {
            tabViews.get(i).setSelected(mSelectedTab == i, smooth);
        }

        if (mSelectedTab == DEST_INDEX) {
            filterTabSplitViews.get(0).setVisibility(INVISIBLE);
            filterTabSplitViews.get(1).setVisibility(VISIBLE);
            filterTabSplitViews.get(2).setVisibility(VISIBLE);
        } else if (mSelectedTab == PREF_INDEX) {
            filterTabSplitViews.get(0).setVisibility(INVISIBLE);
            filterTabSplitViews.get(1).setVisibility(INVISIBLE);
            filterTabSplitViews.get(2).setVisibility(VISIBLE);
        } else if (mSelectedTab == DATE_INDEX) {
            filterTabSplitViews.get(0).setVisibility(VISIBLE);
            filterTabSplitViews.get(1).setVisibility(INVISIBLE);
            filterTabSplitViews.get(2).setVisibility(INVISIBLE);
        }

    }

    /**
     * Each tab shows its stored label; the "more preferences" text shows the default caption in
     * grey when unset, or the stored summary in the highlight color.
     */
    private void refreshTabsText() {
        final List<FindTabView> tabViews = mTabViews;
        final int size = mTabViews.size();
        for (int i = 0; i < size; i++) {
            tabViews.get(i).setText(mScreenStrings.get(i));
        }

        if (TextUtils.isEmpty(mScreenStrings.get(MORE_INDEX))) {
            setMorePreferenceText("更多偏好", 0xff999999);
        } else {
            setMorePreferenceText(mScreenStrings.get(MORE_INDEX), 0xff66a0ff);
        }
    }

    private void setMorePreferenceText(String name, int color) {
        mMorePreferenceTv.setTextColor(color);
        mMorePreferenceTv.setText(name);
    }

    /**
     * 清除滚动后导航的选择状态
     */
    private void clearScreenFlowTabState() {
        mLastSelectedPopupWindow = POPUP_WINDOW_SELECT_NONE;
        int size = mTabViews.size();
        for (int i = 0; i < size; i++) {
            mTabViews.get(i).setSelected(false, true);
        }
    }

    /**
     * 重置选择目的城市
     */
    private void resetSelectedCity(DisBIPreviewRequestModel preViewModel) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("cityid", mPreViewModel.selectedCity);
        CtripActionLogUtil.logCode("c_discovery_dest_guide_home_city_search_cancel", hashMap);

        preViewModel.selectedCity = -1;
        mDestCityTv.setText("");
        mClearDestIv.setVisibility(View.GONE);
    }

    /**
     * 重置行政选项
     */
    private void resetCityRegion(DisBIPreviewRequestModel preViewModel) {
        preViewModel.selectedRegions = null;
        mFindDestSv.clear();
        onScreenSelected(DEST_INDEX, null);
    }

    /**
     * 重置偏好选项
     */
    private void resetTopics(DisBIPreviewRequestModel preViewModel) {
        preViewModel.selectedTopics = null;
        mFindPrefSv.clear();
        onScreenSelected(PREF_INDEX, null);
    }

    /**
     * 切换Tab
     */
    private void onSwitchTab() {
        refreshTabsStatus(true);
        refreshScreenArea();
    }

    /**
     * 刷新筛选区域
     */
    private void refreshScreenArea() {
        final List<View> screenContents = mScreenContents;
        final int size = mTabViews.size();
        for (int i = 0; i < size; i++) {
            screenContents.get(i).setVisibility(mSelectedTab == i ? VISIBLE : GONE);
        }
    }

    private void onTabInvisible() {
        refreshTabsStatus(false);
        refreshTabsText();
    }

    private void onTabVisible() {
        refreshTabsStatus(false);
        refreshTabsText();
    }

    /**
     * Pages forward by the number of rows the last response listed, for example from 0 to 10 after
     * a 10-row page, and reloads as a map-sourced request.
     */
    private void onChangeDestClick() {
        scrollToTab();
        mPreViewModel.startItemIndex += mHomeDiscoveryBIModel.currentListItemCount;
        refreshBiData(true);

    }

    public void setOnFlowFilterSelectListener(OnFlowFilterSelectListener listener) {
        mFlowFilterSelectListener = listener;
    }

    public HomeDiscoveryHolderView.OnScrollListener getScrollListener() {
        return mOnScrollListener;
    }

    public interface OnFlowFilterSelectListener {
        public void onSelected(HomeDiscoveryBIModel result);
    }

    /**
     * 显示修改dialog
     */
    public void showModifyDialog() {
        final DiscoveryFilterFragment filterFragment = new DiscoveryFilterFragment();
        filterFragment.setFilterData(mPreViewModel, new DiscoveryFilterFragment.OnFilterChangeListener() {

            @Override
            public void onSureFilter(DisBIPreviewRequestModel preViewModel) {
                CtripFragmentExchangeController.removeFragment(((CtripBaseActivity) getContext())
                        .getSupportFragmentManager(), filterFragment);
                mPreViewModel = preViewModel;
                modifyMorePrefText();
                refreshTabsText();
                mPreViewModel.startItemIndex = 0;
                mDestAdapter.setPreViewModel(mPreViewModel);
                refreshBiData();
                scrollToTab();
            }

            @Override
            public void onMoreClick(boolean isMoreClick, boolean isReginMoreClick) {
                // Only records which "more" sections were expanded; nothing reloads until the user
                // confirms.
                mPreViewModel.isTopicMoreClick = isMoreClick;
                mPreViewModel.isRegionFilterClick = isReginMoreClick;
            }
        });
        CtripFragmentExchangeController.addFragment(((CtripBaseActivity) getContext()).getSupportFragmentManager(),
                filterFragment, DiscoveryFilterFragment.TAG);
    }

    /**
     * Summarises budget and hotel level into at most five characters plus "..". For example,
     * budget 3000 to 8000 gives "3-8千", 3000 to 15000 gives "3千-1万5千", which is cut to "3千-1万..",
     * and a minimum of 10000 or more gives "一万以上"; a known hotel level is added after a comma.
     */
    private void modifyMorePrefText() {
        StringBuilder buffer = new StringBuilder();
        if (mPreViewModel.minBudget != -1) {
            if (mPreViewModel.minBudget < 10000) {
                buffer.append(mPreViewModel.minBudget / 1000);
                if (mPreViewModel.maxBudget < 10000) {
                    buffer.append("-").append(mPreViewModel.maxBudget / 1000).append("千");
                } else {
                    // For a maximum of 10000 or more, the thousands left after whole ten-thousands
                    // are added only when not zero, so 20000 ends in "2万" with nothing after it.
                    int i = mPreViewModel.maxBudget % 10000;
                    int q = i / 1000;
                    buffer.append("千-").append(mPreViewModel.maxBudget / 10000).append("万");
                    if (q != 0) {
                        buffer.append(q).append("千");
                    }
                }
            } else {
                buffer.append("一万以上");
            }
        }
        if (mPreViewModel.hotelLevel != -1 && mHotelArray.indexOfKey(mPreViewModel.hotelLevel) >= 0) {
            if (buffer.length() != 0) {
                buffer.append(",");
            }
            buffer.append(mHotelArray.get(mPreViewModel.hotelLevel));
        }

        String moreText;
        if (buffer.length() > 5) {
            moreText = buffer.substring(0, 5) + "..";
        } else {
            moreText = buffer.toString();
        }
        mScreenStrings.put(MORE_INDEX, moreText);
    }

    /**
     * Creates the map view tied to the outer scroll view, with touch turned on; switching map size
     * updates the highlighted row's indicator and saves the size to preferences.
     */
    private MapHolderView createMapHolderView() {
        MapHolderView mapHolderView = new MapHolderView(getContext());
        mapHolderView.setScrollView(mScrollView);
        mapHolderView.setMapTouchable(true);
        mapHolderView.setOnSwitchListener(new MapHolderView.OnSwitchListener() {
            @Override
            public void onSwitch(boolean isSmall) {
                // When the map size changes, the indicator of the highlighted row follows: hidden
                // for the small map, shown again for the big map. The map size is always stored.
                int index = mDestAdapter.getHighLightIndex();

                if (index >= 0 && index < mDestinationModels.size()) {
                    View targetItemView;
                    View indicatorView;
                    if (isSmall) {
                        targetItemView = mFindDestProductLv.getChildAt(index);
                        indicatorView = targetItemView.findViewById(R.id.home_find_dest_indicator_view);
                        if (indicatorView != null) {
                            indicatorView.setVisibility(GONE);
                        }
                    } else {
                        // Going back to the big map reruns the snap, so the highlight and stressed
                        // marker match the current scroll.
                        mMainHandler.post(onScrollStopRunnable);

                        targetItemView = mFindDestProductLv.getChildAt(index);
                        indicatorView = targetItemView.findViewById(R.id.home_find_dest_indicator_view);
                        if (indicatorView != null) {
                            indicatorView.setVisibility(VISIBLE);
                            if (mDestinationModels.get(index).priceDiff > 0) {
                                indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_up_bg);
                            } else if (mDestinationModels.get(index).priceDiff < 0) {
                                indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_down_bg);
                            } else {
                                indicatorView.setBackgroundResource(R.drawable.home_find_des_indicator_bg);
                            }
                        }
                    }

                }
                SharedPreferenceUtil.putBoolean("DISCOVERY_MAP_IS_SMALL_B", isSmall);
            }

        });
        return mapHolderView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dest_ftv) {
            mSelectedTab = DEST_INDEX;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 0);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", hashMap);
            onSwitchTab();
        } else if (id == R.id.pref_ftv) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 1);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", hashMap);
            mSelectedTab = PREF_INDEX;
            onSwitchTab();
        } else if (id == R.id.date_ftv) {
            mSelectedTab = DATE_INDEX;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 2);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", hashMap);
            onSwitchTab();
        } else if (id == R.id.more_preference_tv) {
            showModifyDialog();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 3);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_tab", hashMap);
        } else if (id == R.id.find_des_change_btn) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", 1);
            CtripActionLogUtil.logCode("c_discovery_dest_intel_guide_home_moreitem", hashMap);
            onChangeDestClick();
        } else if (id == R.id.dest_city_tv) {
            getCityInfo("CITY_LIST_DISCOVRY_HOME", mPreViewModel.selectedCity);
        } else if (id == R.id.start_city_area_ll) {
            getCityInfo("CITY_LIST_DISCOVRY_FILTER", mPreViewModel.fromCityId);
        } else if (id == R.id.clear_dest_iv) {
            scrollToTop();
            resetSelectedCity(mPreViewModel);
            mPreViewModel.startItemIndex = 0;
            refreshBiData();
        }

    }

    /**
     * 从缓存中获取偏好值
     */
    public void getSelectDataFromCache() {
        mPreViewModel.minBudget = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_MIN_BUDGET", -1);
        mPreViewModel.maxBudget = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_MAX_BUDGET", -1);
        mPreViewModel.hotelLevel = (int) SharedPreferenceUtil.getLong("DISCOVERY_FILTER_HOTEL_LEVEL", -1);
        boolean mapIsSmall = SharedPreferenceUtil.getBoolean("DISCOVERY_MAP_IS_SMALL_B", true);
        mMapHolderView.setSmallMap(mapIsSmall);
        modifyMorePrefText();
    }

    /**
     * Passes lifecycle calls to the map; the null check makes them do nothing before initView has
     * created it.
     */
    public void onViewResume() {
        if (mMapHolderView != null) {
            mMapHolderView.onViewResume();
        }
    }

    public void onViewPause() {
        if (mMapHolderView != null) {
            mMapHolderView.onViewPause();
        }
    }

    public void onViewDestory() {
        if (mMapHolderView != null) {
            mMapHolderView.onViewDestory();
        }
    }
}
