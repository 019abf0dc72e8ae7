package ctrip.android.publicproduct.home.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.preloadlayout.LayoutPreloader;
import ctrip.android.basebusiness.ui.anim.CtripSharkAnimation;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.advs.CtripHomeAdsManager;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.subview.turner.PageTurnerView;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.messagecenter.messageview.CtripMessagePressImageView;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.asynctask.CtripTaskLoader;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>,
        CtripHomeReBounceLayout.OnRefreshListener {
    public static long timePointShowHomepage = 0; // 首页展示起始时间
    public View mHomeIndex;
    public LinearLayout homeSearchLayout;
    public View mRoom;
    private LinearLayout.LayoutParams mBannerParams;
    private View mBannerView;
    private View mShakeView;
    private H5AdView mBannerWebView;
    private LinearLayout mWebViewContainer;
    private LinearLayout mGridContentLayout;
    private LinearLayout mGridNotifyLayout;
    public CtripHomeReBounceLayout mScrollView;
    public View mSearchButton;
    public ImageView mScanIcon;
    public Drawable homeSearchLayoutBgDrawable;
    public Drawable homeSearchShadowBgDrawable;
    public CtripMessageBox mMessageBox;
    public CtripMessagePressImageView mMessageBoxIcon;
    private boolean hidden;
    private boolean isFirstTimeShowHomepage = true;
    public int mGridLayoutMarginTop;
    private boolean mIsFromCityListResume;
    private View.OnClickListener mHomeClickListener;
    private View.OnTouchListener mOnTouchListener;
    private Handler updateMessageHandler;

    public static CtripHomeIndexFragment newInstance(Bundle bundle) {
        CtripHomeIndexFragment countingFragment = new CtripHomeIndexFragment();
        countingFragment.setArguments(bundle);
        return countingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Tick.start("HomeIndexFragment_onCreate");
        PageCode = "home";
        if (savedInstanceState != null) {
            // Drops the saved support-fragment state before super.onCreate, so child fragments are
            // not restored from the bundle and the home page always builds its views anew. Must
            // run before super, which is where that state is read back.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // Registered with the event bus here, so each created instance receives events from this
        // point on.
        CtripEventBus.register(this);
        super.onCreate(savedInstanceState);
        Tick.end();
    }

    @Override
    public Loader<Object> onCreateLoader(int arg0, Bundle arg1) {
        // Returns null at once; the loader exists only to get a later onLoadFinished callback.
        CtripTaskLoader<Object> loader = new CtripTaskLoader<Object>(getActivity()) {
            @Override
            public Object loadInBackground(int arg0) {
                return null;
            }
        };
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> arg0, Object arg1) {
        initBannerView();
    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {
    }

    public void setCTTrainTitle(String title) {
        // Does nothing for an empty title, before the view exists, or when the layout has no train
        // entry.
        if (!TextUtils.isEmpty(title) && mHomeIndex != null && mHomeIndex.findViewById(R.id.home_index_train) != null) {
            ((PageTurnerView) mHomeIndex.findViewById(R.id.home_index_train)).setText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("JTIME_Liu", "homeIndex onCreateView start Time : " + System.currentTimeMillis());
        Tick.start("homeFragmentOnCreateView");
        HomeIndexUtil.getInstance().setHomeFragment(this);
        HomeIndexUtil.getInstance().checkIsFirstOpenApp();
        Tick.start("homeFragmentOnCreateView_mHomeIndex");
        // Takes a layout the preloader may already have inflated and falls back to normal
        // inflation when it returns null. Every layout below follows the same pattern.
        mHomeIndex = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_index_new);
        if (mHomeIndex == null) {
            mHomeIndex = inflater.inflate(R.layout.common_fragment_home_index_new, null);
        }
        Tick.end();
        Tick.start("homeFragmentOnCreateView_getAndSetAllHomePageABTests");
        // A/B values are read and set before any layout choice below, because mHomeIndex and the
        // grid variants are picked from HomeABTestUtil.mHomeEnhanceLayout.
        getAndSetAllHomePageABTests(mHomeIndex);
        Tick.end();
        Tick.start("initBlockNamesByABTest");
        HomeConfigLoader.initBlockNamesByABTest();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_initScroll");
        initScrollLayout();
        Tick.end();
        LinearLayout.LayoutParams params;
        // A zero width or height means the screen size was never set. The sizes are read again
        // from the display so that the banner and grid sizes worked out below are not zero.
        if (DeviceUtil.getWindowWidth() == 0
                || DeviceUtil.getWindowHeight() == 0) {
            reGetScreenWH();
            if (getActivity() != null) {
                // Loader 1001 loads nothing in the background, but its onLoadFinished reruns
                // initBannerView after this pass, using the banner sizes just recalculated by
                // reGetScreenWH.
                getActivity().getSupportLoaderManager()
                        .initLoader(1001, null, this).forceLoad();
            }
        }
        mGridContentLayout = (LinearLayout) mHomeIndex.findViewById(R.id.content_grid_layout);
        mGridNotifyLayout = (LinearLayout) mHomeIndex.findViewById(R.id.content_grid_notify_layout);
        Tick.start("homeFragmentOnCreateView_mRoom");
        // Layouts B and C only use the grid_b variant when the enhance layout really built;
        // otherwise they fall back to the default grid and leave mGridLayoutMarginTop unchanged.
        if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "B") || StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "C")) {
            boolean enhanceSuccess = initEnhanceLayout();
            if (enhanceSuccess) {
                // The notify layout is pushed down by the enhance block height minus the banner
                // overlap. If the dimen is 300px and nBannerOffset is 40, the margin is 260px.
                mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_enhance_layout_height) -
                        CtripHomeAdsManager.nBannerOffset;
                mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid_b);
                if (mRoom == null) {
                    mRoom = inflater.inflate(R.layout.common_fragment_home_grid_b, null);
                }
            } else {
                mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid);
                if (mRoom == null) {
                    mRoom = inflater.inflate(R.layout.common_fragment_home_grid, null);
                }
            }
        } else if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "F")) {
            initHomeLocalLayout();
            // F and G share the same margin height; they differ only in grid layout and in the
            // height ratio below.
            mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_local_playfun_layout_height_g) -
                    CtripHomeAdsManager.nBannerOffset_g;
            mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid_f);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid_f, null);
            }
        } else if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "G")) {
            initHomeLocalLayout();
            mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_local_playfun_layout_height_g) -
                    CtripHomeAdsManager.nBannerOffset_g;
            mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid_g);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid_g, null);
            }
        } else {
            mRoom = LayoutPreloader.getAndPrepareLayout(CtripBaseApplication.getInstance(), R.layout.common_fragment_home_grid);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid, null);
            }
        }
        Tick.end();
        // Read after reGetScreenWH may have run, so the value is the recalculated width rather
        // than zero.
        final int windowWidth = DeviceUtil.getWindowWidth();
        int mgrheight = 0;
        if (!HomeABTestUtil.mDevicePhone) {
            initSaleAndHotEvent_Pad();
        }
        // Grid height scales with window width by a fixed ratio for each layout. For a 1080px
        // width, B, C and F give 1080*787/750 = 1133, G gives 1080*526/720 = 789, and the default
        // gives 1152. Integer division rounds down.
        if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout) || "C".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mgrheight = windowWidth * 787 / 750;
        } else if ("F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mgrheight = windowWidth * 787 / 750;
        } else if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mgrheight = windowWidth * 526 / 720;
        } else {
            mgrheight = windowWidth * 800 / 750;
        }
        params = new LinearLayout.LayoutParams(windowWidth, mgrheight);
        mGridContentLayout.addView(mRoom, params);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridNotifyLayout.getLayoutParams();
        // Applies the margin from the layout branch above. It stays 0 for the default layout and
        // for B or C when the enhance layout failed.
        layoutParams.topMargin = mGridLayoutMarginTop;
        mGridNotifyLayout.setLayoutParams(layoutParams);
        if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "G")) {
            Tick.start("homeFragmentOnCreateView_initGHomeSubjects");
            initGHomeSubjects();
            Tick.end();
        } else {
            Tick.start("homeFragmentOnCreateView_initSubject");
            initHomeSubjects();
            Tick.end();
        }

        Tick.start("homeFragmentOnCreateView_findViewsAndSetListeners");
        // Listeners are attached after the grid room is added to the content layout, since entries
        // such as home_index_hotel are found through mHomeIndex.
        findViewsAndSetListeners();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_setSearchAndMessageLayout");
        setSearchAndMessageLayout();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_initBanner");
        // Sizes the banner during view creation. The web view itself is built later through
        // message 5.
        initBannerView();// 在oncreateview中加载广告
        Tick.end();
        HomeConfigLoader.getInstance().preInitEnhanceLayout();
        HomeConfigLoader.getInstance().sendGetSpecialConfigForHomepage(this);
        Tick.end();
        LogUtil.d("JTIME_Liu", "homeIndex onCreateView end Time : " + System.currentTimeMillis());
        // The stored train title is applied last, once the train entry exists in the view tree.
        setCTTrainTitle(HomeIndexUtil.getInstance().mTrainTitle);
        return mHomeIndex;
    }

    /**
     * 重新获得屏幕宽高
     */
    @SuppressWarnings("deprecation")
    private void reGetScreenWH() {
        WindowManager wm = (WindowManager) FoundationContextHolder.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DeviceUtil.setWindowHeight(display.getHeight());
        DeviceUtil.setWindowWidth(display.getWidth());
        // The banner size depends on the window size, so it is recalculated straight after the new
        // width and height are stored.
        CtripHomeAdsManager.calculateBannerWH();
    }

    private void initScrollLayout() {
        mScrollView = (CtripHomeReBounceLayout) mHomeIndex.findViewById(R.id.center_content_layout);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setHomeFragment(this);
        mScrollView.setOnRefreshListener(this);
        mScrollView.initRefreshView(mHomeIndex);
    }

    /**
     * 找出各入口 view，设置对应的点击和触摸事件
     */
    private void findViewsAndSetListeners() {
        PageTurnerView hotelView = (PageTurnerView) mHomeIndex.findViewById(R.id.home_index_hotel);
        hotelView.setOnClickListener(mHomeClickListener);
        hotelView.setOnTouchListener(mOnTouchListener);
        setTextViewTopPadding(R.id.home_index_hotel);
        hotelView.addHotelShakeView();
        mShakeView = hotelView.findViewById(R.id.shake_img);// 获取酒店的动画view
        // On layouts F and G the hotel shake views are hidden; shakeView then does nothing because
        // it checks visibility.
        if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout) || "F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            hotelView.findViewById(R.id.shake_view).setVisibility(View.GONE);
            mShakeView.setVisibility(View.GONE);
        }
        mHomeIndex.findViewById(R.id.home_index_flight).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_train).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_groupon).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_travel).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_local).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_car).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_bus).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_customized).setOnClickListener(mHomeClickListener);
        // Layout G has no wealth, visa, wifi, global shop or weekend entries, so findViewById
        // would return null for them.
        if (!"G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mHomeIndex.findViewById(R.id.home_index_wealth).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_visa).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_travelwifi).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_globalshop).setOnClickListener(mHomeClickListener);// global shopping
        }
        if (!HomeABTestUtil.mDevicePhone) {
            mHomeIndex.findViewById(R.id.home_index_scarebuying).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_hotevent).setOnClickListener(mHomeClickListener);/* Pad 上设置相关点击事件 */
        }
        mHomeIndex.findViewById(R.id.home_index_apartment).setOnClickListener(mHomeClickListener);// apartment
        mHomeIndex.findViewById(R.id.home_index_cruise).setOnClickListener(mHomeClickListener);// cruise
        mHomeIndex.findViewById(R.id.home_index_salehotel).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_global_flight).setOnClickListener(mHomeClickListener);
        mHomeIndex.findViewById(R.id.home_index_globaltop).setOnClickListener(mHomeClickListener);  /*激活全球置顶*/
        if (!"G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mHomeIndex.findViewById(R.id.home_index_weekend).setOnClickListener(mHomeClickListener);  /*激活周末*/
        }
        if ("F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mHomeIndex.findViewById(R.id.home_index_spot_b).setOnClickListener(mHomeClickListener);
            setTextViewTopPadding(R.id.home_index_spot_b);
        } else if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mHomeIndex.findViewById(R.id.home_index_tickets).setOnClickListener(mHomeClickListener);
        } else {
            mHomeIndex.findViewById(R.id.home_index_foods).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_tickets).setOnClickListener(mHomeClickListener);
        }
        setTextViewTopPadding(R.id.home_index_travel);
        setTextViewTopPadding(R.id.home_index_hotel);
        setTextViewTopPadding(R.id.home_index_flight);
    }

    private void setTextViewTopPadding(int id) {
        PageTurnerView view = (PageTurnerView) mHomeIndex.findViewById(id);
        view.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
        // A 14dp top padding is added under a centred label for each listed entry.
        view.getTextView().setPadding(0, ResoucesUtils.getPixelFromDip(getContext(), 14), 0, 0);
    }

    // 设置搜索，扫一扫，信息中心
    private void setSearchAndMessageLayout() {
        if (mHomeIndex != null) {
            ViewStub searchView = (ViewStub) mHomeIndex.findViewById(R.id.home_search);
            // The stub is null once it has been inflated, so calling this a second time leaves the
            // views already set up untouched.
            if (searchView != null) {
                searchView.inflate();
                homeSearchLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_search_layout);
                mSearchButton = mHomeIndex.findViewById(R.id.home_search_btn);
                mMessageBox = (CtripMessageBox) mHomeIndex.findViewById(R.id.home_message_box);
                mMessageBox.initBox(getActivity(), CtripMessageBox.MessageBoxType.Normal, "BizTech", null,
                        null);
                mMessageBoxIcon = (CtripMessagePressImageView) mHomeIndex.findViewById(R.id.message_box_icon);
                mScanIcon = (ImageView) mHomeIndex.findViewById(R.id.home_scan_icon);
                mScanIcon.setOnClickListener(mHomeClickListener);
                mSearchButton.setOnClickListener(mHomeClickListener);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) homeSearchLayout.getLayoutParams();
                // Height is the title height plus the shadow height, so the shadow fits inside the
                // search layout.
                params.height = getResources().getDimensionPixelSize(R.dimen.globalSearchTitlePreferredHeight_g) + getResources().getDimensionPixelOffset(R.dimen.common_home_shadow_height);
                homeSearchLayout.setLayoutParams(params);
                // mutate() keeps the alpha changes from reaching other views that share the same
                // drawable. Both start fully transparent.
                homeSearchLayoutBgDrawable = homeSearchLayout.getBackground().mutate();
                homeSearchShadowBgDrawable = mHomeIndex.findViewById(R.id.home_search_a_shadow).getBackground().mutate();
                homeSearchLayoutBgDrawable.setAlpha(0);
                homeSearchShadowBgDrawable.setAlpha(0);
            }
        }
    }

    private void updateAd() {
        // 广告加载完成后才刷新底部广告
        if (CtripHomeAdsManager.isLoadAdFinish()) {
            updateBottomSaleAd();
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("JTIME_Liu", "homeIndex onResume start Time : " + System.currentTimeMillis());
        // Marks the start of this visit; leaveHomePageAndGetStayTime in onPause and
        // onHiddenChanged pairs with it.
        timePointShowHomepage = System.currentTimeMillis(); // 页面展示起始时间点
        shakeView();
        LogUtil.d("JTIME_Liu", "homeIndex onResume backtohome start Time : " + System.currentTimeMillis());
        backToHomePage();// 切换回首页
        LogUtil.d("JTIME_Liu", "homeIndex onResume backtohome end Time : " + System.currentTimeMillis());
        if (mBannerWebView != null) {
            mBannerWebView.onResume();
            mBannerWebView.backToHome("homepage");
        }
        LogUtil.d("JTIME_Liu", "homeIndex superResume start Time : " + System.currentTimeMillis());
        super.onResume();
        LogUtil.d("JTIME_Liu", "homeIndex superResume end Time : " + System.currentTimeMillis());
        // Messages 6 and 2 are posted one and two seconds after resume while
        // isFirstTimeShowHomepage holds.
        if (isFirstTimeShowHomepage) {
            updateMessageHandler.sendEmptyMessageDelayed(6, 1000);
            updateMessageHandler.sendEmptyMessageDelayed(2, 2000);
        }
        if (!HomeABTestUtil.mHomeSecondNewSaleShow && HomeABTestUtil.mDevicePhone) {
            HomeIndexUtil.getInstance().getHomeSaleData(true, false);
        }
        getSearchTip();
        LogUtil.d("JTIME_Liu", "homeIndex onResume end Time : " + System.currentTimeMillis());
        // A resume that comes back from the city list skips the city check once and clears the
        // flag.
        if (!mIsFromCityListResume) {
            resumeCheckHomeCity();  // 检测首页城市
        } else {
            mIsFromCityListResume = false;
        }
    }

    @Override
    public void onPause() {
        leaveHomePageAndGetStayTime();
        LogUtil.d("ZZ", "CtripHomeIndexFragment onPause");
        if (mBannerWebView != null) {
            mBannerWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        // A hide is handled like a pause and a show like a resume, for visit timing and returning
        // to the home page.
        hidden = isHide;
        if (!isHide) {
            backToHomePage();// 切换回首页
        } else {
            leaveHomePageAndGetStayTime();
        }

        super.onHiddenChanged(isHide);
    }

    /**
     * 按一段时间的节奏震动指定 view
     */
    public void shakeView() {
        if (mShakeView != null && mShakeView.getVisibility() == View.VISIBLE) {
            // Shakes the view for 150ms a step, 4 times; clearAnimation first restarts any shake
            // already running.
            CtripSharkAnimation animation = new CtripSharkAnimation(mShakeView, 150, 4);
            mShakeView.clearAnimation();
            mShakeView.startAnimation(animation);
        }
    }

    private void initBannerView() {
        mBannerView = mHomeIndex.findViewById(R.id.home_banner_view);
        mBannerView.setVisibility(View.VISIBLE);
        mBannerParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        mBannerParams.width = CtripHomeAdsManager.nBannerWidth;
        // Layout G uses its own banner height. The width is the same on every layout.
        if (HomeABTestUtil.mHomeEnhanceLayout.equals("G")) {
            mBannerParams.height = CtripHomeAdsManager.nBannerHeight_g;
        } else {
            mBannerParams.height = CtripHomeAdsManager.nBannerHeight;
        }
        mBannerView.setLayoutParams(mBannerParams);
        // Message 5 is posted a second later. Each call posts another, so the loader path can post
        // it twice.
        updateMessageHandler.sendEmptyMessageDelayed(5, 1000);
    }

    /**
     * Builds the ad web view at most once: the stub is null or fails to inflate after the first
     * pass, and the method then returns early.
     */
    private void lazyLoadBanner() {
        try {
            ViewStub adViewStub = (ViewStub) (mBannerView.findViewById(R.id.ad_webview_stub));
            if (adViewStub == null) {
                return;
            }
            try {
                adViewStub.inflate();
            } catch (Exception e) {
                return;
            }
            mWebViewContainer = (LinearLayout) mBannerView.findViewById(R.id.ad_webview_container);
            mBannerWebView = new H5AdView(getActivity());
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mWebViewContainer.addView(mBannerWebView, lp);
            // The ad request carries the banner size set in initBannerView, so this must run after
            // that method.
            String parms = "&BizType=" + 0 + "&PageCode=" + 1
                    + "&TraceName=home&AdvWidth=" + mBannerParams.width
                    + "&AdvHeight=" + mBannerParams.height;
            mBannerWebView.initWebView(this, parms);
        } catch (Exception e) {
            LogUtil.d("homeIndex banner Exception Caught");
            e.printStackTrace();
        }
    }

}
