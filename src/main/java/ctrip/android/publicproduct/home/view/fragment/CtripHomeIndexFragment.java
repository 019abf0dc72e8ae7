/*
 * Builds and runs the app's home screen. onCreateView first reads the A/B results, because every
 * later step branches on them. It then picks one of the grid layouts (variants B/C, F, G or
 * default), sizes it from the window width, and wires each entry button to click handlers. Those
 * handlers try a configured link through HomeIndexUtil before falling back to a hardcoded route.
 * Heavier work is deferred through updateMessageHandler: the banner web view and pad bottom ad a
 * second after the banner is sized, service requests a second after the first resume, splash ads
 * after two seconds, and a scroll hint four seconds after each return to the page. Section views
 * (sale, hotel, ticket, ranking, air ticket, hot events, the flow list) stay ViewStubs until their
 * public init methods receive data; each inflates once and afterwards only refreshes or hides. The
 * flow list pages through HomeIndexUtil's shared request model, and the local-play city lives in
 * both HomeIndexUtil's location state and mLocalCity.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.preloadlayout.LayoutPreloader;
import ctrip.android.basebusiness.ui.anim.CtripSharkAnimation;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.advs.CtripHomeAdsManager;
import ctrip.android.publicproduct.home.bus.HomeConstants;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.sender.CtripHomeExtensionManager;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.HomeCacheBean;
import ctrip.android.publicproduct.home.view.HomeNearbyActivity;
import ctrip.android.publicproduct.home.view.adapter.HomeRankingAdapter;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleHotelModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleLayoutModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSpecialSaleModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesDetailHorizontalItemDecoration;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemView;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemViewWithLoading;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.home.view.subview.drag.DragRecyclerViewForHome;
import ctrip.android.publicproduct.home.view.subview.turner.PageTurnerView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeBuEntranceDefaultData;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeLocationCityCacheUtil;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.android.publicproduct.secondhome.flowview.CustomLinearLayoutManager;
import ctrip.android.publicproduct.secondhome.flowview.EndLessOnScrollListener;
import ctrip.android.publicproduct.secondhome.flowview.HomeSecondFlowRecycleView;
import ctrip.android.publicproduct.secondhome.flowview.adapter.HomeFlowAdapter;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductModel;
import ctrip.android.publicproduct.secondhome.flowview.view.HomeFlowViewTabItem;
import ctrip.android.publicproduct.secondhome.flowview.view.HomeFlowViewTabLayout;
import ctrip.android.service.clientinfo.ClientID;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.advs.AdURLModel;
import ctrip.business.advs.CtripSplashAdsManager;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.login.User;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.messagecenter.GetNewMsgCount;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.messagecenter.messageview.CtripMessagePressImageView;
import ctrip.business.search.SearchGetSearchTip;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.asynctask.CtripTaskLoader;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home index fragment. Holds the home screen's views, flow list, scroll state,
 * logging flags and related handlers.
 *
 * Home page fragment that routes entry clicks to business modules, runs deferred loading through a
 * message handler, and requests the camera for the scanner.
 *
 * Home index fragment that fills the lazily inflated sale sections. Each section view is inflated
 * from its ViewStub on first use and then reused on later calls.
 */
public class CtripHomeIndexFragment extends CtripServiceFragment implements
        LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {
	/**
	 * Ids of the PageTurnerView entry buttons that may get the page-turn animation. Only index 0
	 * is ever started (LAZY_LOAD_ANIMATION) or stopped (stopButtonAnimation). An empty list
	 * disables both, and clearHomeConfigCache empties it.
	 */
	public ArrayList<Integer> mAnimationButtonId = new ArrayList<Integer>();

  /**
   * Outer rebounce layout holding the whole page. It reports pull-to-refresh back through
   * onRefresh. The flow list shares fling handling with it through the public mNeedCostChildFling
   * and mFlingState fields, which the flow methods below set after every data change.
   */
  public CtripHomeReBounceLayout mScrollView;

  /**
   * Countdown view of the phone sale section. HomeIndexUtil.stopTimer is called on it when that
   * section is hidden for lack of data and again in onDestroy.
   */
  private HomeTimerView mTimer;

  /**
   * Inflated scroll hint, or null when no hint is showing. hideScrollTip sets it to null after
   * starting the slide-out, so a second hide finds null and does nothing.
   */
  private View mTipContent;

	/**
	 * Starting alpha for the search bar background. setSearchAndMessageLayout likewise starts both
	 * search drawables at alpha 0.
	 */
	public final float mSearchAlphaDefault = 0f;

	/**
	 * True while the page is in front. backToHomePage sets it and leaveHomePageAndGetStayTime
	 * clears it, so it follows resume/show and pause/hide.
	 */
	public boolean mCanLogScrollAction = true;

	/**
	 * Per-section exposure-log guards, all starting true. Within this class only
	 * mCanAddHotEventLog (re-armed in backToHomePage) and mCanAddNewSaleAreaLog (re-armed in
	 * initNewSaleArea) are ever written again.
	 */
	public boolean mCanAddHotSaleLog = true;

	public boolean mCanAddHotEventLog = true;

	public boolean mCanAddTicketLog = true;

	public boolean mCanAddHotelLog = true;

	public boolean mCanAddAitTicketLog = true;

	public boolean mCanAddRankingLog = true;

	public boolean mCanAddHeadLineLog = true;

	public boolean mCanAddFindAroundLog = true;

	public boolean mCanAddNewSaleAreaLog = true;

	public boolean mCanAddBuEntranceLog = true;

	public boolean mCanAddHomeFlowLog = true;

	/**
	 * Top margin of the notify layout under the grid. onCreateView sets it to the variant's
	 * overlay height minus the banner offset. It stays 0 for variants without an overlay, and for
	 * B/C when the enhance stub is missing.
	 */
	public int mGridLayoutMarginTop = 0;

  /**
   * Scanner button in the search bar. A Boolean true stored as its tag makes the scan click log
   * the LBS activity id along with its code.
   */
  public ImageView mScanIcon;

  /**
   * Message box in the search bar, set up with the hosting activity in setSearchAndMessageLayout
   * and refreshed on every return to the page.
   */
  public CtripMessageBox mMessageBox;

  public CtripMessagePressImageView mMessageBoxIcon;

  /**
   * Request code for the camera permission. permissionListener only opens the scanner when a grant
   * arrives with this code.
   */
  public static final int REQUEST_CODE_CAMERA = 16;

  /**
   * 获取首页首屏的时间戳
   */
  public static long timePointShowHomepage = 0;

  /**
   * 处理首页首次出现过程的log日志
   */
  private boolean isFirstTimeShowHomepage = true;

  //----------------------------初始化的view---------------
  private LinearLayout.LayoutParams mBannerParams;

  /**
   * Off-screen ImageView that receives the pad bottom-ad bitmap. It is kept in a field while the
   * load is pending, reused if another load starts before then, and set back to null once the
   * bitmap has been applied to the hot event button.
   */
  private ImageView bottomAdImage;

  /**
   * Local-play card with two faces. getIsBackSide picks which log code and link key a click uses,
   * and setPlayLocalCity flips it when the city's mainland flag doesn't match the current face.
   */
  private HomeSubjectItemView mArroundTripView;

	/**
	 * Callbacks from PermissionsDispatcher for the camera request made by the scan button when no
	 * configured scan URL could be opened.
	 */
	private PermissionListener permissionListener = new PermissionListener() {

		@Override
		public void onPermissionsGranted(int requestCode, int[] results,
				String... permission) {
			// Only the camera request code leads to the scanner; grants for other codes are
			// ignored.
			if (requestCode == REQUEST_CODE_CAMERA) {
				if (permission != null) {
					// Walks every granted permission name; a case-insensitive match on the camera
					// permission starts the scanner.
					for (int i = 0; i < permission.length; i++) {
						if (Manifest.permission.CAMERA
								.equalsIgnoreCase(permission[i])) {
							if (getActivity() != null) {
								// The scanner activity class is fetched from the bus by name, so
								// this fragment has no compile-time tie to that module. A null
								// class means the bus had no answer, and nothing starts.
								Class<?> qrScanActivityClass = (Class<?>) Bus.callData(getActivity(), "qrcode/getQRScanActivity");
								if (qrScanActivityClass != null) {
									Intent intent = new Intent(getActivity(), qrScanActivityClass);
									getActivity().startActivity(intent);
								}
							}
						}
					}
				}

			}
		}

		@Override
		public void onPermissionsDenied(int requestCode, int[] results,
				String... permission) {
			
		}

		@Override
		public void onShowRequestPermissionRationale(int requestCode,
				boolean isShowRational, String... permission) {

			// When the dispatcher reports that a rationale applies, the same code and permissions
			// are simply requested again; no rationale screen is shown here.
			if (true == isShowRational) {
				PermissionsDispatcher.requestPermissionsByFragment(CtripHomeIndexFragment.this,
						requestCode, permission);
			}
		}

		@Override
		public void onPermissionsError(int requestCode, int[] results,
				String errorInfo, String... permission) {

		}
	};

  //----------------------------懒加载view---------------
  public View mSearchButton;

  /**
   * Root of the multi-image promotion block; null until initHomeSelling with a layout model
   * inflates it.
   */
  public View mSaleMultiView;

  /**
   * Sale area view shared by initNewSaleArea and initHomeSecondBuEntrance. Whichever of the two
   * runs first inflates the stub, and the other reuses the view.
   */
  public View mNewScaleAreaView;

  /**
   * Ticket section root. initAndRefreshExtensionTicketLayout inflates it on first data and
   * afterwards only fills, shows or hides it.
   */
  public View mTicketView;

  /**
   * Hotel section root, handled the same way by initAndRefreshExtensionHotelLayout.
   */
  public View mHotelView;

  /**
   * Air ticket section root, inflated by initHomeAirTicket when at least two fares arrive.
   */
  public View mAirTicketView;

  /**
   * Ranking section root, inflated by initRanking when at least three items arrive.
   */
  public View mRankingView;

	/**
	 * What-codes for updateMessageHandler. removeMessages cancels by code, so the values must stay
	 * distinct.
	 */
	private final int UPDATE_SPLASH_ADS_B = 2;

	/**
	 * Posted from backToHomePage with mShowTipDelayTime delay. It is removed on leave and in
	 * hideScrollTip, so the hint only appears if the page stays in front for the whole delay.
	 */
	private final int SHOW_SCROLL_TIP = 3;

	private final int HIDE_SCROLL_TIP = 4;

	/**
	 * Posted by initBannerView and handled one second later. It creates the banner web view and
	 * refreshes the pad bottom ad, keeping both out of onCreateView's own pass.
	 */
	private final int LAZY_LOAD_CREATE_SCHEDULE = 5;

	/**
	 * Posted one second after the first onResume only. It starts the new-flag, notification, sale,
	 * ranking, innovation and flow requests.
	 */
	private final int LAZY_LOAD_RESUME_SERVICE = 6;

	/**
	 * Starts the page-turn animation of the first button once both service reports are in; see
	 * startButtonAnimation.
	 */
	private final int LAZY_LOAD_ANIMATION = 7;

  /**
   * Local-play card whose own link URL is tried before its configured key and default URL. Its
   * default-data flag picks which log is written.
   */
  public HomeSubjectItemView mHomeLocalItemView1_6;

  /**
   * Variant C loading card. Its mLoadingViewState decides whether a click is ignored, opens the
   * default URL, or opens the card's own link.
   */
  public HomeSubjectItemViewWithLoading mSubjectItemView1_5_c;

  private View mBannerView;

  /**
   * Banner ad web view. It is created lazily by lazyLoadBanner, so onResume, onPause and onDestroy
   * must null-check it before forwarding lifecycle calls.
   */
  private H5AdView mBannerWebView;

  public View mFindAround;

  public View mRoom;

  public View mSubjectViewG;

  /**
   * Inflated root of the non-G subject rows. It is also handed to
   * HomeIndexUtil.getHomeInnovationData from the deferred resume work, and row-three clicks read
   * card links from it.
   */
  public View mSubjectView;

  /**
   * Overlay inflated from either the enhance stub (variants B/C) or the local-play stub (variants
   * F/G). Both layouts expose the same home_enhance_content id, so one field serves both.
   */
  public View mEnhanceLayout;

  public View mHotEventView;

	/**
	 * Root view returned by onCreateView. Nearly every method looks views up under it, so none of
	 * them may run before onCreateView has set it.
	 */
	public View mHomeIndex = null;

  public LinearLayout homeSearchLayout;

  public FrameLayout hotelShakeView;

  /**
   * Background drawables of the search bar and its shadow, taken through mutate() so their alpha
   * can change without affecting other views that share the same drawable resource.
   */
  public Drawable homeSearchLayoutBgDrawable;

  public Drawable homeSearchShadowBgDrawable;

  private HomeFlowViewTabLayout mHomeFlowTabLayout;

  private ImageView mPlayLocalLoadingIcon;

  private TextView mPlayLocalCityText;

	/**
	 * Delay in milliseconds, 4000, between a return to the page and the scroll hint.
	 */
	private long mShowTipDelayTime = 4000L;

  /**
   * Shaking image inside the hotel button. Variants F and G hide it, and shakeView only runs while
   * it is visible.
   */
  private View mShakeView;

  private View mFinger;

  /**
   * Holds the chosen grid layout. Its bottom edge also sets how far the scroll hint scrolls the
   * page.
   */
  private LinearLayout mGridContentLayout;

  /**
   * Sits below the grid. Its top margin is set to mGridLayoutMarginTop so its content starts below
   * the overlay.
   */
  private LinearLayout mGridNotifyLayout;

  private LinearLayout mHolidayPicLayout;

  private LinearLayout mWebViewContainer;

	private final String ON_PAUSE_TIME = "onPauseTime";

	/**
	 * Duration in milliseconds, 500, of the hint's slide-in and fade-in and of its slide-out.
	 */
	private int mTipAnimationTime = 500;

	/**
	 * Preference key read by initScrollTip. The hint shows only when the stored time is more than
	 * mMaxRemindTime in the past; a missing key reads as 0, so the hint shows.
	 */
	public String mScrollTimeTag = "time_when_user_scroll_up_2";

	/**
	 * 604800000 ms equals 7 × 24 × 3600 × 1000, so at least seven days must pass between hints.
	 */
	private long mMaxRemindTime = 604800000L;

	/**
	 * Set true when the deferred resume work has run; nothing in this class resets it.
	 */
	public boolean mIsHandlePost = false;

  /**
   * The container the flow adapter was built on. Later pages are appended to its product list, and
   * tab switches replace that list in place, so the adapter sees every change without a new
   * instance.
   */
  private HomeFlowProductContainer mFlowProductContainer;

	/**
	 * 是否显示副标题
	 */
	private boolean mIsShowCopyFlowTitle = false;

  /**
   * Flow adapter. Its load state decides whether loadMoreData may request another page.
   */
  private HomeFlowAdapter mFlowRecycleAdapter;

  /**
   * Flow list. It is non-null after the first initFlowRecycle call, which makes every later call
   * to that method do nothing.
   */
  public HomeSecondFlowRecycleView mFlowRecycleView;

  /**
   * Layout manager shared between the flow list and each end-of-list listener created for it.
   */
  private CustomLinearLayoutManager mLinearLayoutManager;

  /**
   * Current end-of-list listener. A tab switch replaces it, and the old one must be removed first
   * or two listeners would request pages.
   */
  private EndLessOnScrollListener mFlowEndLessScrollListener;

  /**
   * Kept so initRanking can remove the previous decoration before adding a new one; without that,
   * item spacing would add up on each refresh.
   */
  private HomeDesDetailHorizontalItemDecoration mRankingItemDecoration;

  /**
   * Phone sale section root, inflated on first data by initExtensionSaleLayout_Phone.
   */
  public LinearLayout mHomeSaleLayout;

	// 首页入口的点击事件
	private View.OnClickListener mHomeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Drops a second tap that arrives too soon after the first, so one gesture can't open
			// a page twice.
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}

			// Each branch logs its code, then lets HomeIndexUtil.openUrlAndSetNewFlag try the
			// entry's configured link with a per-entry key. A true return means the click was
			// handled and the hardcoded route is skipped. Variant G passes different keys for the
			// same buttons, so its configured links are looked up separately.
			int id = view.getId();
			if (id == R.id.home_index_foods) {// 美食
				CtripActionLogUtil.logCode("c_food");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,8))return;
				CtripH5Manager
						.openUrl(
								getActivity(),
								"/food/index.html#foods/address.html?new=1&isHideNavBar=YES",
								null);
			}  else if(id == R.id.home_index_globalshop) {// 全球购
				CtripActionLogUtil.logCode("c_global_shopping");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,23))return;
				
				CtripH5Manager.openUrl(getActivity(),
						"/shopping/index.html#index?isHideNavBar=YES", null);
			} else if (id == R.id.home_index_groupon) {// 团购
				CtripActionLogUtil.logCode("c_group");
				// In both variant branches the route after a false return is the same hybrid
				// group-buy page; only the key passed to openUrlAndSetNewFlag differs.
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,71))return;
					String curUrl = H5URL.getHybridModuleURL(
							"tuan") + "index.html";
					CtripH5Manager.goToH5Container(getActivity(), curUrl, null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,3))return;
					String curUrl = H5URL.getHybridModuleURL(
							"tuan") + "index.html";
					CtripH5Manager.goToH5Container(getActivity(), curUrl, null);
				}
			} else if (id == R.id.home_index_flight) {// 机票
				CtripActionLogUtil.logCode("c_flight");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,73))return;
					// The flight search activity name comes from the bus and is handed to
					// excuteActivity, so this fragment needs no direct reference to the flight
					// module.
					String activityName = (String) Bus.callData(null,
							"flight/GET_INQUIRE_CLASSNAME");
					excuteActivity(activityName);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,1))return;
					String activityName = (String) Bus.callData(null,
							"flight/GET_INQUIRE_CLASSNAME");
					excuteActivity(activityName);
				}
			} else if (id == R.id.home_index_hotel) {// 酒店
				CtripActionLogUtil.logCode("c_hotel");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,68))return;
					// The hotel bus action takes an Integer argument. This entry passes 0; the
					// globaltop entry below calls the same action with 1.
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(0));
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,0))return;
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(0));
				}
			} else if (id == R.id.home_index_weekend) {// 周末游
				// The weekend entry is keyed on variant F, not G. F opens the theme-travel page
				// with its own log code, while other variants log the weekend code and go through
				// the destination bus action.
				if ("F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					CtripActionLogUtil.logCode("c_themetravel");
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,93))return;
					CtripH5Manager.openUrl(getActivity(),
							"/themetravel/index.html#index", null);
				} else {
					CtripActionLogUtil.logCode("c_weekend");
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,6))return;
					Bus.callData(getActivity(),
							"destination/weekend_action");
				}
			} else if (id == R.id.home_index_local) {// 深度玩
				CtripActionLogUtil.logCode("c_entrance");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,80))return;
					// The destination bus call returns an activity name, which excuteActivity then
					// starts.
					excuteActivity((String) Bus.callData(getActivity(),
							"destination/main_action"));
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,10))return;
					excuteActivity((String) Bus.callData(getActivity(),
							"destination/main_action"));
				}
			} else if (id == R.id.home_index_train) {// 火车票
				CtripActionLogUtil.logCode("c_train_ticket");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,74))return;
					excuteActivity((String) Bus.callData(getActivity(),
							"train/inquire_class"));
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,2))return;
					excuteActivity((String) Bus.callData(getActivity(),
							"train/inquire_class"));
				}
			} else if (id == R.id.home_index_wealth) {// 契财旅
				CtripActionLogUtil.logCode("c_trip_finance");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,11))return;
				CtripH5Manager.openUrl(getActivity(),
						"/lipin/index.html?isHideNavBar=YES", null);
			} else if (id == R.id.home_index_car) {// 用车
				CtripActionLogUtil.logCode("c_car");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,77))return;
					CtripH5Manager
							.openUrl(
									getActivity(),
									"/car/index.html?from_native_page=1&from_ctrip_index=app&isHideNavBar=YES",
									null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,4))return;
					CtripH5Manager.openUrl(getActivity(),
							"/car/index.html?from_native_page=1&from_ctrip_index=app&isHideNavBar=YES", null);
				}
			} else if (id == R.id.home_index_tickets) {// 门票
				CtripActionLogUtil.logCode("c_ticket");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,79))return;
					CtripH5Manager.openUrl(getActivity(),
							"/ticket/index.html#/ticket", null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,7))return;
					String curUrl;
					// Within the non-G branch, variant F opens the ticket page by path. Other
					// variants build the hybrid ticket module URL and open it in the H5 container
					// instead.
					if ("F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
						CtripH5Manager
								.openUrl(
										getActivity(),
										"/ticket/index.html#/ticket",
										null);
					} else {
						curUrl = H5URL.getHybridModuleURL("ticket")
								+ "index.html#/index";
						CtripH5Manager.goToH5Container(getActivity(), curUrl, null);
					}
				}
			} else if (id == R.id.home_index_spot_b) {// 门票B
				CtripActionLogUtil.logCode("c_ticket_2x");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,57))return;
				CtripH5Manager.openUrl(getActivity(),
						"/ticket/index.html#/ticket", null);
			} else if (id == R.id.home_index_scarebuying) {// 抢购
				CtripActionLogUtil.logCode("c_selling");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,13))return;
				CtripH5Manager.openUrl(getActivity(),
						"/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
			} else if (id == R.id.home_index_hotevent) {// 热门
														// 活动
				CtripActionLogUtil.logCode("c_events");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,14))return;
				CtripH5Manager.openUrl(getActivity(),
						"https://contents.travelapp.example/activitysetupapp/mkt/index/moreact?popup=close&from=https%3A%2F%2Fm.travelapp.example%2Fhtml5%2F",
						null);
			} else if (id == R.id.home_index_bus) {// 汽车票
				CtripActionLogUtil.logCode("c_bus_ticket");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,76))return;
					CtripH5Manager.openUrl(getActivity(),
							"/rn_bus/_crn_config?CRNModuleName=RN_Bus&CRNType=1&hideDefaultLoading=true&isHideNavBar=YES",
							null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,5))return;
					CtripH5Manager.openUrl(getActivity(),
							"/rn_bus/_crn_config?CRNModuleName=RN_Bus&CRNType=1&hideDefaultLoading=true&isHideNavBar=YES",
							null);
				}
			} else if (id == R.id.home_index_travel) {// 旅游
				CtripActionLogUtil.logCode("c_vacation");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,78))return;
					Bus.callData(getActivity(), "tour/vacation_home");
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,9))return;
					Bus.callData(getActivity(), "tour/vacation_home");
				}
			} else if (id == R.id.home_search_btn) {// 搜索
				CtripActionLogUtil.logCode("c_global_search");
				// The search activity class comes from the bus; a null result starts nothing.
				Class<? extends Activity> MainActivityClass = (Class<? extends Activity>) Bus
						.callData(getActivity(), "search/MainActivityClass");
				if (MainActivityClass != null) {
					Intent intent;
					intent = new Intent(getActivity(),
							MainActivityClass);
					startActivity(intent);
				}
			} else if (id == R.id.home_scan_icon) {// 扫描
				
				// The tag is set outside this listener. Only a Boolean true switches to the
				// location-aware log code, which carries HomeIndexUtil's LBS activity id.
				if(mScanIcon.getTag() != null && (boolean) mScanIcon.getTag()){
					HashMap<String,Object> map = new HashMap<>();
					map.put("LBSActivityID", HomeIndexUtil.getInstance().mLbsActivityId);
					CtripActionLogUtil.logCode("c_scan_location", map);
				}else{
					CtripActionLogUtil.logCode("c_scan");
				}

				// The configured scan URL is tried first. Only if it can't be opened does the
				// click fall back to the camera permission check; a grant reaches
				// permissionListener, which opens the native scanner.
				if (!CtripH5Manager.openUrl(getContext(),
					HomeIndexUtil.mHomeScanUrl, null)) {
					checkPermissions(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});
				}

			} else if (id == R.id.home_index_globaltop) {// 海外酒店
				CtripActionLogUtil.logCode("c_hotel_international");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,69))return;
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(1));
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,15))return;
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(1));
				}
			} else if (id == R.id.home_index_travelwifi) {// 畅游WIFI
				CtripActionLogUtil.logCode("c_wifi");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,21))return;
				CtripH5Manager.openUrl(getActivity(),
						"/activity/index.html#/wifi", null);
			} else if (id == R.id.home_index_cruise) {// 邮轮
				CtripActionLogUtil.logCode("c_cruise");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,81))return;
					CtripH5Manager
							.openUrl(
									getActivity(),
									"/cruise/index.html#index&ctm_ref=C_vac_cruise",
									null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,19))return;
					CtripH5Manager
							.openUrl(
									getActivity(),
									"/cruise/index.html#index&ctm_ref=C_vac_cruise",
									null);
				}
			} else if (id == R.id.home_index_visa) {// 签证
				CtripActionLogUtil.logCode("c_visa");
				if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,20))return;
				CtripH5Manager.openUrl(getActivity(),
						"/tourvisa/index.html#entry&ctm_ref=C_vac_visa", null);
			} else if (id == R.id.home_index_apartment) {// 特色公寓
				CtripActionLogUtil.logCode("c_hotel_inn");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,72))return;
					String baseUrl = "/inn/index.html#/webapp/"
							+ HomeConstants.HOME_LINKED_URL_APARTMENT;
					// The apartment page is opened with an extra true argument, the only entry
					// here that passes it.
					CtripH5Manager.openUrl(getActivity(), baseUrl, null,true);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,17))return;
					String baseUrl = "/inn/index.html#/webapp/"
							+ HomeConstants.HOME_LINKED_URL_APARTMENT;
					CtripH5Manager.openUrl(getActivity(), baseUrl, null,true);
				}
			} else if (id == R.id.home_index_global_flight) {// 国际航班
				CtripActionLogUtil.logCode("c_flight_sale");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,75))return;
					String url = "ctrip://wireless/flight_h5_rn_handle?pagetype=muse";
					// The international flight entry opens an in-app scheme URL with two extra
					// false arguments, the same way for both variants.
					CtripH5Manager.openUrl(getContext(), url,null,false,false);
					
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,18))return;
					String url = "ctrip://wireless/flight_h5_rn_handle?pagetype=muse";
					CtripH5Manager.openUrl(getContext(), url,null,false,false);
				}
			} else if (id == R.id.home_index_salehotel) {// 特卖酒店
				CtripActionLogUtil.logCode("c_hotel_sale");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,70))return;
					String baseURL = "/hotel/index.html#/webapp/hotel/hotsale?isHideNavBar=YES";
					CtripH5Manager.openUrl(getActivity(), baseURL, null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,16))return;
					String baseURL = "/hotel/index.html#/webapp/hotel/hotsale?isHideNavBar=YES";
					CtripH5Manager.openUrl(getActivity(), baseURL, null);
				}
			} else if (id == R.id.home_index_customized) {// 私人定制
				CtripActionLogUtil.logCode("c_custom");
				if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,82))return;
					String baseURL = "/dingzhi/index.html?isHideNavBar=YES&ctm_ref=C_vac_custom";
					CtripH5Manager.openUrl(getActivity(), baseURL, null);
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,24))return;
					String baseURL = "/dingzhi/index.html?isHideNavBar=YES&ctm_ref=C_vac_custom";
					CtripH5Manager.openUrl(getActivity(), baseURL, null);
				}
			}
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int id = view.getId();
			if (id == R.id.home_index_hotel) {
				// On finger-down over the hotel button a visible shake is stopped at once.
				// Returning false below lets the click listener still receive the tap.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& mShakeView != null
						&& mShakeView.getVisibility() == View.VISIBLE) {
					mShakeView.clearAnimation();
				}
			}
			return false;
		}
	};

	
	/**
	 * Handler for all deferred home work. Every delayed message in this class is posted through
	 * this instance, so removeMessages here cancels exactly those posts.
	 */
	private Handler updateMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPLASH_ADS_B:
				// The splash request is sent with the current window height and width and an empty
				// pixel string.
				int scWidth = DeviceUtil.getWindowWidth();
				int scHeight = DeviceUtil.getWindowHeight();
				CtripSplashAdsManager adsMgr = new CtripSplashAdsManager();

				String scPx = "";
				adsMgr.sendGetSplashAds(scHeight, scWidth, scPx);
				break;
			case SHOW_SCROLL_TIP:
				initScrollTip();
				break;
			case HIDE_SCROLL_TIP:
				hideScrollTip();
				break;
			// Arrives one second after initBannerView. onLoadFinished can call initBannerView a
			// second time, but the repeated lazyLoadBanner returns because its stub is already
			// gone.
			case LAZY_LOAD_CREATE_SCHEDULE:
				lazyLoadBanner();
				updateAd();
				break;
			case LAZY_LOAD_RESUME_SERVICE:
				// Marks that the deferred resume work has run, then starts the requests. What gets
				// fetched depends on the device type and the sale A/B flags below.
				mIsHandlePost = true;
				HomeIndexUtil.getInstance().updateNewFlags(mHomeIndex);
				// 获取系统通知
				HomeIndexUtil.getInstance().sendGetSystemNotify(mHomeIndex);
				if (HomeABTestUtil.mDevicePhone) {
					HomeIndexUtil.getInstance().getHomeHotEventData(
							getActivity());
				}
				// With the new sale layout, the operating area and the ranking are fetched.
				// Otherwise the sale and ranking fetches each depend on their own flags.
				if(HomeABTestUtil.mHomeSecondNewSaleShow){
					//延时加载运营位
					HomeIndexUtil.getInstance().getNewSaleAreaData(false);
					//延时加载榜单
					HomeIndexUtil.getInstance().getHomeRankingData();
				}else{
					if(HomeABTestUtil.mHomeSecondSaleShow)HomeIndexUtil.getInstance().getSaleHotelAndTicketData(false);
					if(HomeABTestUtil.mHomeSecondHotShow)HomeIndexUtil.getInstance().getHomeRankingData();
				}
				HomeIndexUtil.getInstance().getHomeInnovationData(mSubjectView);
				// 请求信息流数据
				HomeIndexUtil.getInstance().startRequestFlowData();
				// The find-around entry is inflated here, after the A/B flags have been read,
				// rather than in onCreateView.
				if(HomeABTestUtil.mHomeAround_B)initHomeFindAround();
					break;
			case LAZY_LOAD_ANIMATION:
				// The message can arrive after the fragment has detached. Without an activity the
				// cast below would fail, so it returns early.
				if (getActivity() == null) {
					return;
				}
				// 启动第一个按钮的翻页动画
				if (mAnimationButtonId != null && mAnimationButtonId.size() != 0) {
					// Only the first configured button starts its page turn, with index 0.
					int count = 0;
					PageTurnerView pageTurnerView = (PageTurnerView) mHomeIndex
							.findViewById(mAnimationButtonId.get(count));
					pageTurnerView.startPageTurn(count);
				}
				// Clears both service-success flags and the application's upgrade-failure flag, so
				// the next startButtonAnimation needs fresh reports before animating again.
				mHasConfigServiceSuccess = false;
				((CtripHomeActivity) getActivity()).mHasUpgradeServiceSuccess = false;
				CtripBaseApplication.getInstance().mUpdateServiceFailed = false;
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 销售区入口的点击事件
	private View.OnClickListener mBuEntranceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The four sale entrances open HomeBuEntranceDefaultData.mBuEntranceLinks[0] to [3]
			// and log ids 01 to 04. The title opens the dynamic more URL that initNewSaleArea
			// stores, or a fixed deals page when that URL is empty.
			HashMap<String, Object> map = new HashMap<>();
			if (view.getId() == R.id.new_sale_hotel_item) {
				map.put("id", "01");
				CtripActionLogUtil.logCode("c_salearea_enter_click", map);
				CtripH5Manager.openUrl(getContext(),
						HomeBuEntranceDefaultData.mBuEntranceLinks[0], null);
			} else if (view.getId() == R.id.new_sale_ticket_item) {
				map.put("id", "02");
				CtripActionLogUtil.logCode("c_salearea_enter_click", map);
				CtripH5Manager.openUrl(getContext(),
						HomeBuEntranceDefaultData.mBuEntranceLinks[1], null);
			} else if (view.getId() == R.id.new_sale_trip_item) {
				map.put("id", "03");
				CtripActionLogUtil.logCode("c_salearea_enter_click", map);
				CtripH5Manager.openUrl(getContext(),
						HomeBuEntranceDefaultData.mBuEntranceLinks[2], null);
			} else if (view.getId() == R.id.new_sale_abroad_item) {
				map.put("id", "04");
				CtripActionLogUtil.logCode("c_salearea_enter_click", map);
				CtripH5Manager.openUrl(getContext(),
						HomeBuEntranceDefaultData.mBuEntranceLinks[3], null);
			} else if (view.getId() == R.id.new_sale_title) {
				CtripActionLogUtil.logCode("c_salearea_more_click");
				if (!TextUtils.isEmpty(HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE)) {
					CtripH5Manager.openUrl(getContext(),
							HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE, null);
				} else {
					CtripH5Manager.openUrl(getContext(),
							"/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
				}
			}
		}
	};

	/**
	 * City shown on the local-play card. It is set from the city map, the cached location
	 * (setLoatingState) or the city list, and read by the city-switch click.
	 */
	private CityMappingLocation mLocalCity = null;

	/**
	 * Starts true so the first onResume skips resumeCheckHomeCity. setSelectCitySuccess sets it
	 * again, so the resume right after choosing a city also skips the check. Each skip resets it
	 * to false.
	 */
	private boolean mIsFromCityListResume = true;

	/**
	 * Set by startButtonAnimation(1) and cleared by the LAZY_LOAD_ANIMATION handler once the
	 * animation starts.
	 */
	private boolean mHasConfigServiceSuccess = false;

  /**
   * Last value passed to onHiddenChanged. onEvent shows message notices only while it is false.
   */
  private boolean hidden;

	
	
	public CtripHomeIndexFragment() {
		super();
	}

    /**
     * Factory that stores the bundle through setArguments; unlike constructor parameters, such
     * arguments are kept when the system re-creates the fragment.
     */
    public static CtripHomeIndexFragment newInstance(Bundle bundle) {
        CtripHomeIndexFragment countingFragment = new CtripHomeIndexFragment();
        countingFragment.setArguments(bundle);
        return countingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Tick.start("HomeIndexFragment_onCreate");
        PageCode = "home";
        // Puts null under the key the support library uses for saved child fragments, so the
        // library finds nothing to restore for them.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        // Registered before super.onCreate and unregistered in onDestroy; onEvent receives
        // new-message events in between.
        CtripEventBus.register(this);
        super.onCreate(savedInstanceState);
        Tick.end();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The loader does no work and returns null. Loader 1001 only serves as a callback after
        // forceLoad, so onLoadFinished can run initBannerView again once the window size has been
        // re-read.
        CtripTaskLoader<Object> loader = new CtripTaskLoader<Object>(getActivity()) {
            @Override
            public Object loadInBackground(int id) {
                return null;
            }
        };
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Runs after the forced load that onCreateView starts when the window size read as 0; the
        // banner is sized again with the recalculated dimensions.
        initBannerView();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * Sets the train button text. It does nothing for an empty title or before the button exists,
     * and the view must be a PageTurnerView for the cast to succeed.
     */
    public void setCTTrainTitle(String title) {
        if (!TextUtils.isEmpty(title) && mHomeIndex != null && mHomeIndex.findViewById(R.id.home_index_train) != null) {
            ((PageTurnerView) mHomeIndex.findViewById(R.id.home_index_train)).setText(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("JTIME_Liu", "homeIndex onCreateView start Time : " + System.currentTimeMillis());
        Tick.start("homeFragmentOnCreateView");
        // Registers the fragment with HomeIndexUtil and checks the first-open state before any
        // layout is built.
        HomeIndexUtil.getInstance().setHomeFragment(this);
        HomeIndexUtil.getInstance().checkIsFirstOpenApp();
        Tick.start("homeFragmentOnCreateView_mHomeIndex");
        // A layout prepared ahead of time is used when available. A null result means none was
        // prepared, and the layout is inflated here instead.
        mHomeIndex = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_index_new);
        if (mHomeIndex == null) {
            mHomeIndex = inflater.inflate(R.layout.common_fragment_home_index_new, null);
        }
        Tick.end();
        Tick.start("homeFragmentOnCreateView_getAndSetAllHomePageABTests");
        // The A/B results are read first, because every later step branches on
        // HomeABTestUtil.mHomeEnhanceLayout and on the device and section flags.
        getAndSetAllHomePageABTests(mHomeIndex);
        Tick.end();
        Tick.start("initBlockNamesByABTest");
        HomeConfigLoader.initBlockNamesByABTest();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_initScroll");
        initScrollLayout();
        Tick.end();
        LinearLayout.LayoutParams params;
        // A zero window dimension means the device values weren't set yet. The size is re-read,
        // and loader 1001 is forced so onLoadFinished can size the banner again.
        if (DeviceUtil.getWindowWidth() == 0
                || DeviceUtil.getWindowHeight() == 0) {
            reGetScreenWH();
            if (getActivity() != null) {
                getActivity().getSupportLoaderManager()
                        .initLoader(1001, null, this).forceLoad();
            }
        }
        mGridContentLayout = (LinearLayout) mHomeIndex.findViewById(R.id.content_grid_layout);
        mGridNotifyLayout = (LinearLayout) mHomeIndex.findViewById(R.id.content_grid_notify_layout);
        Tick.start("homeFragmentOnCreateView_mRoom");
        // Grid choice per variant. B or C get the enhance overlay and grid_b when the enhance stub
        // exists, and the plain grid otherwise. F and G get the local overlay and their own grid.
        // Other variants get the plain grid. Each overlay variant sets the notify margin to its
        // overlay height minus the banner offset.
        if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "B") || StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "C")) {
            boolean enhanceSuccess = initEnhanceLayout();
            if (enhanceSuccess) {
                mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_enhance_layout_height) -
                        CtripHomeAdsManager.nBannerOffset;
                mRoom = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_grid_b);
                if (mRoom == null) {
                    mRoom = inflater.inflate(R.layout.common_fragment_home_grid_b, null);
                }
            } else {
                mRoom = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_grid);
                if (mRoom == null) {
                    mRoom = inflater.inflate(R.layout.common_fragment_home_grid, null);
                }
            }
        } else if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "F")) {
            // Unlike B/C, the margin and grid for F are set whatever initHomeLocalLayout returns.
            initHomeLocalLayout();
            mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_local_playfun_layout_height_g) -
                    CtripHomeAdsManager.nBannerOffset_g;
            mRoom = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_grid_f);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid_f, null);
            }
        } else if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "G")) {
            initHomeLocalLayout();
            mGridLayoutMarginTop = getResources().getDimensionPixelSize(R.dimen.home_local_playfun_layout_height_g) -
                    CtripHomeAdsManager.nBannerOffset_g;
            mRoom = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_grid_g);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid_g, null);
            }
        } else {
            mRoom = LayoutPreloader.getAndPrepareLayout(FoundationContextHolder.getApplication(), R.layout.common_fragment_home_grid);
            if (mRoom == null) {
                mRoom = inflater.inflate(R.layout.common_fragment_home_grid, null);
            }
        }
        Tick.end();
        // Grid height scales with the window width using integer division. For 1080 px, variants
        // B, C and F give 1080*787/750 = 1133, G gives 1080*526/720 = 789, and the rest give
        // 1080*800/750 = 1152.
        final int windowWidth = DeviceUtil.getWindowWidth();
        int mgrheight = 0;
        // Pads get the pad sale layout before the grid is added.
        if (!HomeABTestUtil.mDevicePhone) {
            initSaleAndHotEvent_Pad();
        }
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
        // Pushes the notify layout down by mGridLayoutMarginTop so it starts below the overlay.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridNotifyLayout.getLayoutParams();
        layoutParams.topMargin = mGridLayoutMarginTop;
        mGridNotifyLayout.setLayoutParams(layoutParams);
        // Variant G has its own subject rows; all other variants share the A rows.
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
        findViewsAndSetListeners();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_setSearchAndMessageLayout");
        setSearchAndMessageLayout();
        Tick.end();
        Tick.start("homeFragmentOnCreateView_initBanner");
        // Sizes the banner and posts LAZY_LOAD_CREATE_SCHEDULE; the web view itself is created a
        // second later.
        initBannerView();// 在oncreateview中加载广告
        Tick.end();
        HomeConfigLoader.getInstance().preInitEnhanceLayout();
        HomeConfigLoader.getInstance().sendGetSpecialConfigForHomepage(this);
        Tick.end();
        LogUtil.d("JTIME_Liu", "homeIndex onCreateView end Time : " + System.currentTimeMillis());
        // Applies a train title that HomeIndexUtil may already hold, because setCTTrainTitle does
        // nothing until mHomeIndex exists.
        setCTTrainTitle(HomeIndexUtil.getInstance().mTrainTitle);
        return mHomeIndex;
    }

    /**
     * 重新获得屏幕宽高
     */
    @SuppressWarnings("deprecation")
    private void reGetScreenWH() {
        // Reads the default display's size through the deprecated getters, stores it in
        // DeviceUtil, then asks the ads manager to recompute the banner size.
        WindowManager wm = (WindowManager) FoundationContextHolder.context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DeviceUtil.setWindowHeight(display.getHeight());
        DeviceUtil.setWindowWidth(display.getWidth());
        CtripHomeAdsManager.calculateBannerWH();
    }

    private void initScrollLayout() {
        mScrollView = (CtripHomeReBounceLayout) mHomeIndex.findViewById(R.id.center_content_layout);
        // Turns off the platform over-scroll effect, then hands the layout this fragment and the
        // refresh listener before it sets up its refresh view under the root.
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
        // shake_img is looked up only after addHotelShakeView has run.
        hotelView.addHotelShakeView();
        mShakeView = hotelView.findViewById(R.id.shake_img);// 获取酒店的动画view
        // Variants F and G hide both the shake frame and the shake image; shakeView then skips
        // them because it checks visibility.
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
        // These four entries are wired only outside variant G. G reaches wifi, visa, finance and
        // global shopping through its own subject rows instead.
        if (!"G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
            mHomeIndex.findViewById(R.id.home_index_wealth).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_visa).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_travelwifi).setOnClickListener(mHomeClickListener);
            mHomeIndex.findViewById(R.id.home_index_globalshop).setOnClickListener(mHomeClickListener);// global shopping
        }
        // Pads also have the flash-sale and hot event buttons in the grid.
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
        // Variant F wires its second ticket button, G its ticket button, and the other variants
        // both food and ticket.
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

    /**
     * Centers the button text horizontally and gives it 14 dp of top padding. The id must belong
     * to a PageTurnerView, or the cast fails.
     */
    private void setTextViewTopPadding(int id) {
        PageTurnerView view = (PageTurnerView) mHomeIndex.findViewById(id);
        view.getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
        view.getTextView().setPadding(0, ResoucesUtils.getPixelFromDip(getContext(), 14), 0, 0);
    }

    // 设置搜索，扫一扫，信息中心
    private void setSearchAndMessageLayout() {
        if (mHomeIndex != null) {
            // The search bar is a ViewStub. After the first inflate the stub leaves the hierarchy,
            // so a second call finds null and changes nothing.
            ViewStub searchView = (ViewStub) mHomeIndex.findViewById(R.id.home_search);
            if (searchView != null) {
                searchView.inflate();
                homeSearchLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_search_layout);
                mSearchButton = mHomeIndex.findViewById(R.id.home_search_btn);
                mMessageBox = (CtripMessageBox) mHomeIndex.findViewById(R.id.home_message_box);
                // The message box is initialised with the hosting activity cast to the base
                // activity type, so it needs such a host.
                mMessageBox.initBox((CtripBaseActivity) getActivity(), CtripMessageBox.MessageBoxType.Normal, "BizTech", null,
                        null);
                mMessageBoxIcon = (CtripMessagePressImageView) mHomeIndex.findViewById(R.id.message_box_icon);
                mScanIcon = (ImageView) mHomeIndex.findViewById(R.id.home_scan_icon);
                mScanIcon.setOnClickListener(mHomeClickListener);
                mSearchButton.setOnClickListener(mHomeClickListener);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) homeSearchLayout.getLayoutParams();
                // Bar height is the search title height plus the shadow height, so the shadow fits
                // under the bar inside the same layout.
                params.height = getResources().getDimensionPixelSize(R.dimen.globalSearchTitlePreferredHeight_g) + getResources().getDimensionPixelOffset(R.dimen.common_home_shadow_height);
                homeSearchLayout.setLayoutParams(params);
                // mutate() gives each view its own drawable state, so setting alpha to 0 here
                // doesn't change other users of those resources.
                homeSearchLayoutBgDrawable = homeSearchLayout.getBackground().mutate();
                homeSearchShadowBgDrawable = mHomeIndex.findViewById(R.id.home_search_a_shadow).getBackground().mutate();
                homeSearchLayoutBgDrawable.setAlpha(0);
                homeSearchShadowBgDrawable.setAlpha(0);
            }
        }
    }

    /**
     * Called from the deferred banner message. The pad bottom ad is refreshed only after the ads
     * manager reports that ad loading has finished.
     */
    private void updateAd() {
        // 广告加载完成后才刷新底部广告
        if (CtripHomeAdsManager.isLoadAdFinish()) {
            updateBottomSaleAd();
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("JTIME_Liu", "homeIndex onResume start Time : " + System.currentTimeMillis());
        // Start time of this visit. leaveHomePageAndGetStayTime measures the first stay from it.
        timePointShowHomepage = System.currentTimeMillis(); // 页面展示起始时间点
        shakeView();
        LogUtil.d("JTIME_Liu", "homeIndex onResume backtohome start Time : " + System.currentTimeMillis());
        // The same method also runs from onHiddenChanged(false), so its work repeats on every
        // return to the page, not only on resume.
        backToHomePage();// 切换回首页
        LogUtil.d("JTIME_Liu", "homeIndex onResume backtohome end Time : " + System.currentTimeMillis());
        if (mBannerWebView != null) {
            mBannerWebView.onResume();
            mBannerWebView.backToHome("homepage");
        }
        LogUtil.d("JTIME_Liu", "homeIndex superResume start Time : " + System.currentTimeMillis());
        super.onResume();
        LogUtil.d("JTIME_Liu", "homeIndex superResume end Time : " + System.currentTimeMillis());
        // Only the first showing posts the deferred service work (after 1 s) and the splash ad
        // request (after 2 s). isFirstTimeShowHomepage turns false on the first leave.
        if (isFirstTimeShowHomepage) {
            updateMessageHandler.sendEmptyMessageDelayed(LAZY_LOAD_RESUME_SERVICE, 1000);
            updateMessageHandler.sendEmptyMessageDelayed(UPDATE_SPLASH_ADS_B, 2000);
        }
        // Phones without the new sale layout reload the sale data on every resume.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow && HomeABTestUtil.mDevicePhone) {
            HomeIndexUtil.getInstance().getHomeSaleData(true, false);
        }
        getSearchTip();
        LogUtil.d("JTIME_Liu", "homeIndex onResume end Time : " + System.currentTimeMillis());
        // The first resume, and the one right after a city is chosen, skip the city check. Each
        // skip resets the flag, so the following resume checks again.
        if (!mIsFromCityListResume) {
            resumeCheckHomeCity();  // 检测首页城市
        } else {
            mIsFromCityListResume = false;
        }
    }

    @Override
    public void onPause() {
        // Ends the visit before the banner pauses: it cancels the pending hint, records the
        // first-stay metric once, and saves the leave time that checkAndRefreshHome later reads.
        leaveHomePageAndGetStayTime();
        LogUtil.d("ZZ", "CtripHomeIndexFragment onPause");
        if (mBannerWebView != null) {
            mBannerWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        // Hiding is treated as leaving and showing as returning, because a fragment that is only
        // hidden or shown gets no onPause or onResume.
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
        // Restarts the shake only while the hotel shake image is visible. Clearing first stops any
        // running shake, so two shakes don't overlap.
        if (mShakeView != null && mShakeView.getVisibility() == View.VISIBLE) {
            CtripSharkAnimation animation = new CtripSharkAnimation(mShakeView, 150, 4);
            mShakeView.clearAnimation();
            mShakeView.startAnimation(animation);
        }
    }

    private void initBannerView() {
        mBannerView = mHomeIndex.findViewById(R.id.home_banner_view);
        mBannerView.setVisibility(View.VISIBLE);
        mBannerParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // Width always comes from the ads manager; height uses nBannerHeight_g for variant G and
        // nBannerHeight otherwise.
        mBannerParams.width = CtripHomeAdsManager.nBannerWidth;
        if (HomeABTestUtil.mHomeEnhanceLayout.equals("G")) {
            mBannerParams.height = CtripHomeAdsManager.nBannerHeight_g;
        } else {
            mBannerParams.height = CtripHomeAdsManager.nBannerHeight;
        }
        mBannerView.setLayoutParams(mBannerParams);
        // The web view is created a second later by the handler. Each call posts again, and
        // lazyLoadBanner guards against the repeat.
        updateMessageHandler.sendEmptyMessageDelayed(LAZY_LOAD_CREATE_SCHEDULE, 1000);
    }

    private void lazyLoadBanner() {
        try {
            // After the first inflate the stub is gone, so a repeated call returns here without
            // creating a second web view.
            ViewStub adViewStub = (ViewStub) (mBannerView.findViewById(R.id.ad_webview_stub));
            if (adViewStub == null) {
                return;
            }
            // If the inflate fails, the banner stays without a web view and the method returns
            // without logging.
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
            // Query handed to the ad web view: the fixed values 0 and 1 for BizType and PageCode,
            // plus the banner's pixel size, for example AdvWidth=1080 and AdvHeight=400 for a 1080
            // × 400 banner.
            String parms = "&BizType=" + 0 + "&PageCode=" + 1
                    + "&TraceName=home&AdvWidth=" + mBannerParams.width
                    + "&AdvHeight=" + mBannerParams.height;
            mBannerWebView.initWebView(this, parms);
        } catch (Exception e) {
            LogUtil.d("homeIndex banner Exception Caught");
            e.printStackTrace();
        }
    }

    /**
     * Builds the B/C overlay. It returns false when the enhance stub is missing, and onCreateView
     * then falls back to the plain grid.
     */
    private boolean initEnhanceLayout() {
        boolean isSuccess = true;
        ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_enhance_layout);
        if (stub == null) {
            isSuccess = false;
        } else {
            stub.inflate();
            mEnhanceLayout = mHomeIndex.findViewById(R.id.home_enhance_content);

            View.OnClickListener mEnhanceClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each card sets a log code, a link key for HomeIndexUtil, and a default URL
                    // that is used when no configured link opens.
                    int viewId = view.getId();
                    String btnCode = "";
                    String defUrl = "";
                    int openUrlKey = -1;
                    if (viewId == R.id.home_enhance_subject_1_1) {
                        btnCode = "c_lbs_ticket";
                        openUrlKey = 52;
                        // For the first card, variant B's default is the ticket page and other
                        // variants' default is the destination sight page.
                        if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                            defUrl = "/ticket/index.html#/ticket?from=ctripindex";
                        } else {
                            defUrl = "/destination/ttd/index.html#sight/0.html?navBarStyle=white";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_2) {
                        btnCode = "c_lbs_nearby_hotel";
                        openUrlKey = 53;
                    } else if (viewId == R.id.home_enhance_subject_1_3) {
                        btnCode = "c_lbs_cuisine";
                        openUrlKey = 54;
                        if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                            defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                        } else {
                            defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_4) {
                        btnCode = "c_lbs_oneday";
                        openUrlKey = 55;
                        defUrl = "/activity/index.html#/daytour";
                    } else if (viewId == R.id.home_enhance_subject_1_4_c) {
                        btnCode = "c_lbs_shopping";
                        openUrlKey = 59;
                        // Test builds point the shopping card at the test host instead of the
                        // production one.
                        if (Env.isTestEnv()) {
                            defUrl = "http://m.uat.qa.travel.example/webapp/you/shops/0-dist-1.html?navBarStyle=white";
                        } else {
                            defUrl = "https://m.travel.example/webapp/you/shops/0-dist-1.html?navBarStyle=white";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_5) {
                        btnCode = "c_lbs_season";
                        openUrlKey = 56;
                        // These defaults apply when no cached location city exists. The first city
                        // entity's name and id replace them when present, giving a path segment of
                        // the form ct-name-id.
                        String cityName = "上海";
                        String cityID = "2";
                        CTCtripCity currentCity = CTLocationUtil.getCachedCtripCity();
                        if (null != currentCity && null != currentCity.CityEntities && currentCity.CityEntities.size() > 0) {
                            CTCtripCity.CityEntity cityEntity = currentCity.CityEntities.get(0);
                            if (null != cityEntity) {
                                if (null != cityEntity.CityName) {
                                    cityName = cityEntity.CityName;
                                }
                                if (null != cityEntity.CityID) {
                                    cityID = cityEntity.CityID;
                                }
                            }
                        }
                        defUrl = "/activity/index.html#/dest/ct-" + cityName + "-" + cityID + "?pshowcates=219&showlocation=true&from=ctripindex";
                    } else if (viewId == R.id.home_enhance_subject_1_5_c) {
                        openUrlKey = 60;
                        defUrl = "/destination/asks/index.html#?accessType=onStreet";
                    }
                    CtripActionLogUtil.logCode(btnCode);
                    //横置卡片点击缺省页处理
                    if ("C".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                        if (openUrlKey == 60) {
                            // Loading card rules: state 0 ignores the click. State -1 or an empty
                            // link opens the default through the bus. Otherwise the card's own
                            // link opens and its title is logged under a separate code.
                            if (null != mSubjectItemView1_5_c && 0 != mSubjectItemView1_5_c.mLoadingViewState) {
                                if (TextUtils.isEmpty(mSubjectItemView1_5_c.getLinkUrl()) || -1 == mSubjectItemView1_5_c.mLoadingViewState) {
                                    Bus.callData(getActivity(), "destination/streetGoto", defUrl);
                                    CtripActionLogUtil.logCode("c_lbs_qaa");
                                } else {
                                    Bus.callData(getActivity(), "destination/streetGoto", mSubjectItemView1_5_c.getLinkUrl());
                                    btnCode = "c_lbs_dyna";
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("Name", mSubjectItemView1_5_c.getTitle());
                                    CtripActionLogUtil.logCode(btnCode, map);
                                }
                            }
                        } else {
                            if (53 == openUrlKey) {
                                if (!HomeIndexUtil.openUrl(openUrlKey)) {
                                    Bus.callData(getActivity(), "hotel/nearlist");
                                }
                            } else {
                                if (!HomeIndexUtil.openUrlByBus(openUrlKey, "destination/streetGoto")) {
                                    Bus.callData(getActivity(), "destination/streetGoto", defUrl);
                                }
                            }
                        }
                    } else {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            if (53 == openUrlKey) {
                                Bus.callData(getActivity(), "hotel/nearlist");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), defUrl, null);
                            }
                        }
                    }
                }
            };

            // All seven cards share one listener. The variant-specific cards are switched by
            // visibility below rather than left without a listener.
            HomeSubjectItemView view11 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_1);
            view11.setOnClickListener(mEnhanceClick);
            mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_2).setOnClickListener(mEnhanceClick);
            mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_3).setOnClickListener(mEnhanceClick);
            HomeSubjectItemView view14 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_4);
            view14.setOnClickListener(mEnhanceClick);
            HomeSubjectItemView view15 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_5);
            view15.setOnClickListener(mEnhanceClick);
            mSubjectItemView1_5_c = (HomeSubjectItemViewWithLoading) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_5_c);
            mSubjectItemView1_5_c.setOnClickListener(mEnhanceClick);

            HomeSubjectItemView view14_c = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_4_c);
            view14_c.setOnClickListener(mEnhanceClick);

            // Variant C renames the first card and swaps cards 1_4 and 1_5 for their C versions.
            // Without network the loading card shows its failed state at once; with network it
            // gets a grey background and starts loading.
            if ("C".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                view11.setTitle("景点");
                view14.setVisibility(View.GONE);
                view15.setVisibility(View.GONE);
                view14_c.setVisibility(View.VISIBLE);
                mSubjectItemView1_5_c.setVisibility(View.VISIBLE);

                boolean isNetWorkAvailable = NetworkStateUtil.checkNetworkState();
                if (!isNetWorkAvailable) {
                    mSubjectItemView1_5_c.loadFailed();
                } else {
                    mSubjectItemView1_5_c.setItemBackground(Color.parseColor("#f1f1f1"));
                    mSubjectItemView1_5_c.startLoading();
                }
            } else {
                // Variant B shows the original cards and hides the C versions. For any other
                // variant, the layout's own visibility stays as inflated.
                if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                    view11.setTitle("门票");
                    view14.setVisibility(View.VISIBLE);
                    view15.setVisibility(View.VISIBLE);
                    view14_c.setVisibility(View.GONE);
                    mSubjectItemView1_5_c.setVisibility(View.GONE);
                }
            }

            // The overlay's top margin equals nBannerHeight_b, so it begins at the banner's bottom
            // edge.
            FrameLayout.LayoutParams enhanceParams = (FrameLayout.LayoutParams) mEnhanceLayout.getLayoutParams();
            enhanceParams.topMargin = CtripHomeAdsManager.nBannerHeight_b;
            mEnhanceLayout.setLayoutParams(enhanceParams);
        }
        return isSuccess;
    }

    /**
     * Builds the F/G local-play overlay and starts showing a city. Returns false when the stub is
     * absent.
     */
    private boolean initHomeLocalLayout() {
        boolean isSuccess = true;
        ViewStub localStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_local_layout);
        if (localStub == null) {
            isSuccess = false;
        } else {
            localStub.inflate();
            mEnhanceLayout = mHomeIndex.findViewById(R.id.home_enhance_content);

            mArroundTripView = (HomeSubjectItemView) mHomeIndex.findViewById(R.id.home_local_subject_1_3);

            //玩乐定位
            mPlayLocalLoadingIcon = (ImageView) mHomeIndex.findViewById(R.id.home_local_load_view);
            mPlayLocalCityText = (TextView) mHomeIndex.findViewById(R.id.home_local_city_text);

            mHomeLocalItemView1_6 = (HomeSubjectItemView) mHomeIndex.findViewById(R.id.home_local_subject_1_6);


            //初始化首页玩乐定位业务
            mLocalCity = HomeIndexUtil.getCityinfoFromCityMap();
            if (null == mLocalCity) {
                if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_INIT) {
                    setPlayLocating();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_SUCCESS) {
                    HomeIndexUtil.getInstance().setPlayLocationSuccess();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_FAILED) {
                    HomeIndexUtil.getInstance().setHomePlayLocalLocation();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_NOPERMISSION) {
                    HomeIndexUtil.getInstance().setHomePlayLocalLocation();
                }
            } else {
                HomeIndexUtil.getInstance().setLocationSuccessState();
                setPlayLocalCity(mLocalCity, true);
            }

            // Five seconds later, a location state still at LOCATION_INIT is turned into a
            // failure, so the state leaves INIT even if no location callback ever arrives.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_INIT) {
                        HomeIndexUtil.getInstance().setLocationFailed(null, true);
                    }
                }
            }, 5000);

            View.OnClickListener localLayoutClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    String btnCode = "";
                    String defUrl = "";
                    int openUrlKey = -1;

                    if (viewId == R.id.home_local_subject_1_1) {
                        btnCode = "c_lbs_ticket";
                        openUrlKey = 61;
                        defUrl = "/destination/ttd/index.html#sight/0.html?isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_3) {
                        if (null != mArroundTripView) {
                            if (!mArroundTripView.getIsBackSide()) {
                                btnCode = "c_lbs_travel_around";
                                openUrlKey = 63;
                            } else {
                                btnCode = "c_lbs_oneday";
                                openUrlKey = 64;
                                defUrl = "/activity/index.html#/daytour?origin=yitiaojie";
                            }
                        }
                    } else if (viewId == R.id.home_local_subject_1_4) {
                        btnCode = "c_lbs_cuisine";
                        openUrlKey = 65;
                        defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_5) {
                        btnCode = "c_lbs_guide";
                        openUrlKey = 66;
                        defUrl = "/destination/localraiders/index.html#localraiders/0.html?isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_6) {
                        btnCode = "c_lbs_qaa";
                        openUrlKey = 94;
                        defUrl = "/destination/asks/index.html#?accessType=onStreet";

                        //优先打开卡片自带的链接，打开成功则只打点
                        if (null != mHomeLocalItemView1_6) {
                            if (!TextUtils.isEmpty(mHomeLocalItemView1_6.getLinkUrl())) {
                                if (CtripH5Manager.openUrl(getActivity(), mHomeLocalItemView1_6.getLinkUrl(), null)) {
                                    if (mHomeLocalItemView1_6.isIsDefaultData()) {
                                        CtripActionLogUtil.logCode("c_lbs_qaa");
                                    } else {
                                        String name = mHomeLocalItemView1_6.getTitle();
                                        btnCode = "c_lbs_variable";
                                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                        hashMap.put("name", name);
                                        CtripActionLogUtil.logCode(btnCode, hashMap);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    // Key 63 falls back to the vacation-around bus page; every other key falls
                    // back to its default URL.
                    CtripActionLogUtil.logCode(btnCode);
                    if (63 == openUrlKey) {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            Bus.callData(getActivity(), "tour/vacation_around");
                        }
                    } else {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            CtripH5Manager.openUrl(getActivity(), defUrl, null);
                        }
                    }
                }
            };
            mHomeIndex.findViewById(R.id.home_local_subject_1_1).setOnClickListener(localLayoutClick);
            mArroundTripView.setOnClickListener(localLayoutClick);
            mHomeLocalItemView1_6.setOnClickListener(localLayoutClick);
            mHomeIndex.findViewById(R.id.home_local_subject_1_4).setOnClickListener(localLayoutClick);
            mHomeIndex.findViewById(R.id.home_local_subject_1_5).setOnClickListener(localLayoutClick);

            //切换城市
            mHomeIndex.findViewById(R.id.home_local_playfun_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_lbs_city");
                    // 当前为城市级别时，带上其城市id打开城市列表
                    if (mLocalCity != null && mLocalCity.getGeocategoryid() == CTCityMappingUtils.CITY) {
                        PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder();
                        PublicCtripCitySelectModel model = builder.creat();
                        boolean filterDomesticCity = (mLocalCity.getIsMainLand() == 1 || mLocalCity.getIsMainLand() == 1);
                        PublicCityManager.goCityList((CtripBaseActivity) getContext(), model, "CITY_LIST_HOME", mLocalCity.getGlobalid(), filterDomesticCity);
                    } else {
                        PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder();
                        PublicCtripCitySelectModel model = builder.creat();
                        PublicCityManager.goCityList((CtripBaseActivity) getContext(), model, "CITY_LIST_HOME", -1, true);
                    }
                }
            });

            FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) mEnhanceLayout.getLayoutParams();
            // Top margin is the G banner height minus nBannerOffset_g, so the overlay overlaps the
            // banner's bottom by that offset.
            localParams.topMargin = CtripHomeAdsManager.nBannerHeight_g - CtripHomeAdsManager.nBannerOffset_g;


            mEnhanceLayout.setLayoutParams(localParams);
        }
        return isSuccess;
    }

    /**
     * Re-reads the city on resume. A mapped city is shown; with a public city cache the
     * play-location success path runs; with neither, the state goes back to LOCATION_INIT.
     */
    public void resumeCheckHomeCity() {
        CityMappingLocation city = HomeIndexUtil.getCityinfoFromCityMap();
        if (city != null) {
            HomeIndexUtil.getInstance().setLocationSuccess();
            setPlayLocalCity(city);
        } else if (HomeIndexUtil.getInstance().isPublicCityCacheExist()) {
            HomeIndexUtil.getInstance().setPlayLocationSuccess();
        } else {
            HomeIndexUtil.getInstance().mLocationState = HomeIndexUtil.LOCATION_INIT;
        }
    }

    /**
     * Receives the city chosen from the list. It marks location success, saves the mapping under
     * the home source tag and shows the city. A null selection ends in setPlayLocationFailed
     * through setPlayLocalCity.
     */
    public void setSelectCitySuccess(CityMappingLocation cityMappingInfo) {
        mIsFromCityListResume = true;
        HomeIndexUtil.getInstance().mLocationState = HomeIndexUtil.LOCATION_SUCCESS;

        if (cityMappingInfo != null) {
            CTCityMappingUtils.setCityMapping(cityMappingInfo.getGlobalid(), cityMappingInfo.getGeocategoryid(), cityMappingInfo.getType(), "home");
        }

        //更新玩乐数据
        setPlayLocalCity(cityMappingInfo);
    }

    public void setPlayLocalCity(CityMappingLocation location) {
        setPlayLocalCity(location, false);
    }

    /**
     * Shows a city and loads its local data. A null location leaves mLocalCity unchanged and shows
     * the failed state; an empty name does the same after mLocalCity has already been replaced.
     */
    public void setPlayLocalCity(CityMappingLocation location, boolean isFirstLoad) {
        if (location == null) {
            setPlayLocationFailed();
            return;
        }
        mLocalCity = location;
        if (TextUtils.isEmpty(mLocalCity.getName())) {
            setPlayLocationFailed();
            return;
        }
        if (mPlayLocalLoadingIcon != null && mPlayLocalCityText != null) {
            mPlayLocalLoadingIcon.clearAnimation();
            mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_havefun_icon_location);
            mPlayLocalCityText.setText(mLocalCity.getName());
        }

        //加载玩乐定位数据
        HomeIndexUtil.getInstance().startLoadHomeLocalSubject(mLocalCity, isFirstLoad);
        //全球切换卡片
        if (!isFirstLoad) {
            // The around card flips to its one-day face for a non-mainland city (isMainLand 0) and
            // back to its around face for a mainland city (1), only when the current face differs.
            // isFirstLoad picks the version without animation.
            if (null != mArroundTripView) {
                if (!mArroundTripView.getIsBackSide()) {
                    if (0 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransAnimator(R.drawable.home_local_oneday_trip, "一日游", true);
                    }
                } else {
                    if (1 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransAnimator(R.drawable.home_local_around, "周边游", false);
                    }
                }
            }
        } else {
            if (null != mArroundTripView) {
                if (!mArroundTripView.getIsBackSide()) {
                    if (0 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransNoAnim(R.drawable.home_local_oneday_trip, "一日游", true);
                    }
                } else {
                    if (1 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransNoAnim(R.drawable.home_local_around, "周边游", false);
                    }
                }
            }
        }


    }

    public void setPlayLocationFailed() {
        // Without location permission the icon switches to the failed image with its own text; any
        // other failure shows the normal icon with a choose-a-city prompt.
        if (HomeIndexUtil.getInstance().mLocationState == HomeIndexUtil.LOCATION_NOPERMISSION) {
            if (mPlayLocalLoadingIcon != null && mPlayLocalLoadingIcon != null) {
                mPlayLocalLoadingIcon.clearAnimation();
                mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_load_failed);
                mPlayLocalCityText.setText("未开启定位");
            }
        } else {
            if (mPlayLocalLoadingIcon != null && mPlayLocalLoadingIcon != null) {
                mPlayLocalLoadingIcon.clearAnimation();
                mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_havefun_icon_location);
                mPlayLocalCityText.setText("请选择");
            }
        }
    }

    /**
     * set "play location"
     */
    public void setPlayLocating() {
        // Spins the icon about its center once per second without end (repeat count -1). It then
        // fills mLocalCity from the cached location when possible and shows that name or the
        // locating text.
        final Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(true);
        mPlayLocalLoadingIcon.startAnimation(rotateAnimation);

        setLoatingState();

        if (mLocalCity != null && !TextUtils.isEmpty(mLocalCity.getName())) {
            mPlayLocalCityText.setText(mLocalCity.getName());
        } else {
            mPlayLocalCityText.setText("定位中...");
        }
    }

    /**
     * "play"location shows cached cities
     */
    public void setLoatingState() {
        // Builds mLocalCity from the last cached location. Every field must be present: cityId
        // keeps the sentinel -2 when the entity is missing or its id doesn't parse, because the
        // exception is swallowed. Any empty field or -2 leaves mLocalCity unchanged.
        String CountryName = "";
        String CityName = "";
        String ProvinceName = "";
        int cityId = -2;
        CTCtripCity cachedCity = HomeLocationCityCacheUtil.getLastCity();
        try {
            if (cachedCity != null) {
                CountryName = cachedCity.CountryName;
                ProvinceName = cachedCity.ProvinceName;
                ArrayList<CTCtripCity.CityEntity> cityEntities = cachedCity.CityEntities;
                if (cityEntities != null && cityEntities.size() != 0 && cityEntities.get(0) != null) {
                    CityName = cityEntities.get(0).CityName;
                    cityId = Integer.parseInt(cityEntities.get(0).CityID);
                }
            } else {
                return;
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(CountryName) || TextUtils.isEmpty(CityName) || TextUtils.isEmpty(ProvinceName) || cityId == -2) {
            return;
        } else {
            CityMappingLocation city = new CityMappingLocation();
            city.setName(CityName);
            city.setGlobalid(cityId);
            city.setType(CTCityMappingUtils.BASE);
            city.setGeocategoryid(CTCityMappingUtils.CITY);
            // The country and city names split the result three ways: mainland (isMainLand 1),
            // Hong Kong, Macau or Taiwan (isMainLand 0, isHKMoTW 1), and other countries (both 0).
            if (!TextUtils.isEmpty(CountryName) && CountryName.equals("中国")) {
                //inland
                if (CityName.equals("香港") || CityName.equals("澳门") || ProvinceName.equals("台湾")) {
                    //港澳台
                    city.setIsMainLand(0);
                    city.setIsHKMoTW(1);
                } else {
                    city.setIsMainLand(1);
                    city.setIsHKMoTW(0);
                }
            } else {
                city.setIsMainLand(0);
                city.setIsHKMoTW(0);
            }
            mLocalCity = city;
        }
    }

    @Override
    public void onDestroy() {
        // Tears down in reverse of setup: destroys the banner web view, stops the sale timer, and
        // unregisters from the event bus to pair with onCreate's registration.
        if (mBannerWebView != null) {
            mBannerWebView.destroy();
        }
        HomeIndexUtil.stopTimer(mTimer);
        CtripEventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Pads only. Loads the sale ad image, and when it arrives uses it as the hot event button
     * background and stores its action URL in HomeIndexUtil.blockLinkUrl[14]. A missing model,
     * empty image URL or missing root returns early.
     */
    public void updateBottomSaleAd() {
        if (!HomeABTestUtil.mDevicePhone) {
            final AdURLModel currentModel = HomeCacheBean.getInstance().saleAdFromResponse;
            if (currentModel == null || StringUtil.emptyOrNull(currentModel.imageURL) || mHomeIndex == null) {
                return;
            }
            if (bottomAdImage == null) {
                bottomAdImage = new ImageView(getActivity());
            }

            ImageLoader.getInstance().displayImage(currentModel.imageURL, bottomAdImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                    try {
                        // The bitmap is applied on the UI thread. getActivity can be null by then;
                        // the resulting exception is caught and printed.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeIndex.findViewById(R.id.home_index_hotevent)
                                        .setBackgroundDrawable(new BitmapDrawable(bitmap));
                                HomeIndexUtil.getInstance();
                                HomeIndexUtil.blockLinkUrl[14] = currentModel.actionURL;
                                bottomAdImage = null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    public void getSearchTip() {
        // Asks the search module for a placeholder. Only a non-null String first result replaces
        // the search hint text, and any failure is printed.
        SearchGetSearchTip.getInstance(new BusObject.AsyncCallResultListener() {

            @Override
            public void asyncCallResult(String eventCode,
                                        Object... object) {
                try {
                    if (object != null && object.length > 0 && object[0] != null && object[0] instanceof String) {
                        String showPlaceholder = (String) object[0];
                        TextView searchText = (TextView) mHomeIndex.findViewById(R.id.home_search_text);
                        searchText.setText(showPlaceholder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUpgradeDialog() {
        // Only the home activity can show the upgrade image; any other host is ignored.
        if (getActivity() != null && getActivity() instanceof CtripHomeActivity) {
            ((CtripHomeActivity) getActivity()).checkUpgradeImage(true);
        }
    }

    private void initHomeSubjects() {
        try {
            // The stub is inflated on the first call only; later calls find no stub and skip all
            // wiring.
            ViewStub mHomeSubjectStub = (ViewStub) mHomeIndex.findViewById(R.id.home_subject_a);
            if (mHomeSubjectStub != null) {
                mHomeSubjectStub.inflate();
                final View.OnClickListener mHomeSubjectClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // index of the entry's configured link in HomeIndexUtil
                        int intent = -1;
                        String logCode = "";
                        String url = "";
                        // Each item sets a link key, a log code and a fallback URL. Test builds
                        // swap in the FAT or UAT host, depending on which test environment is
                        // active.
                        int viewId = v.getId();
                        if (viewId == R.id.home_subject_1_1) {
                            intent = 33;
                            logCode = "c_diyfhx";
                        } else if (viewId == R.id.home_subject_1_2) {
                            intent = 34;
                            logCode = "c_vtm";
                            if (Env.isTestEnv()) {
                                HomeSPUtil.getTestEnvSP().getString("envType", "UAT");
                                if (Env.isFAT()) {
                                    url = "http://m.fat67.qa.travelcorp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                            }
                        } else if (viewId == R.id.home_subject_1_3) {
                            intent = 35;
                            logCode = "c_oneday";
                            url = "/activity/index.html#/daytour";
                        } else if (viewId == R.id.home_subject_1_3_b) {
                            intent = 58;
                            logCode = "c_overseas_leisure";
                            url = "https://m.travelapp.example/webapp/attractions/index.html#!/index?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_1_4) {
                            intent = 36;
                            logCode = "c_hhtravel";
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "https://w-m.fat208.qa.travelcorp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                            }
                        } else if (viewId == R.id.home_subject_2_1) {
                            intent = 37;
                            logCode = "c_jingjiu";
                            url = "/zhoumoyou/index.html#city0/combo.html?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_2_2) {
                            intent = 38;
                            logCode = "c_youxue";
                            url = "/tour/index.html#youxue_index&ctm_ref=C_vac_youxue";
                        } else if (viewId == R.id.home_subject_2_3) {
                            intent = 39;
                            logCode = "c_exchange";
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "http://m.fat568.qa.travelcorp.example/webapp/forex?bid=1&isHideNavBar=YES&1=1";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                            }
                        } else if (viewId == R.id.home_subject_2_4) {
                            intent = 40;
                            logCode = "c_cooperation";
                            if (Env.isTestEnv()) {
                                url = "http://m.uat.qa.travelcorp.example/webapp/more/cooperation.html";
                            } else {
                                url = "http://m.travelapp.example/webapp/more/cooperation.html";
                            }
                        } else if (viewId == R.id.home_subject_3_1) {
                            logCode = "c_innovation_2";
                            url = "https://m.travelapp.example/webapp/cloudbag?isHideNavBar=YES&channel=2";
                            // Row-three items prefer the link stored on the card itself when
                            // HomeIndexUtil.isEffectiveUrl accepts it. These items and 3_4 keep
                            // key -1.
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_2) {
                            logCode = "c_innovation_1";
                            url = "/parking/index.html#/v2/index?isHideNavBar=YES";
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_3) {
                            logCode = "c_innovation_3";
                            url = "https://m.travelapp.example/webapp/pinplay/home/indexv2?isHideNavBar=YES";
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_4) {
                            logCode = "c_hp_more";
                            url = "/more/index.html";
                        }

                        CtripActionLogUtil.logCode(logCode);

                        // A configured link is tried first. On failure, key 33 falls back to the
                        // vacation DIY bus page and every other item opens its URL.
                        boolean success = HomeIndexUtil.openUrl(intent);
                        if (!success) {
                            if (intent == 33) {
                                Bus.callData(getActivity(), "tour/vacation_diy");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), url, null);
                            }
                        }
                    }
                };
                mSubjectView = mHomeIndex.findViewById(R.id.home_subject_content);
                mSubjectView.findViewById(R.id.home_subject_1_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_1_2).setOnClickListener(mHomeSubjectClickListener);
                // Variant B shows 1_3_b instead of 1_3, and only the visible one gets the
                // listener.
                if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                    mSubjectView.findViewById(R.id.home_subject_1_3).setVisibility(View.GONE);
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setVisibility(View.VISIBLE);
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setOnClickListener(mHomeSubjectClickListener);
                } else {
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setVisibility(View.GONE);
                    mSubjectView.findViewById(R.id.home_subject_1_3).setVisibility(View.VISIBLE);
                    mSubjectView.findViewById(R.id.home_subject_1_3).setOnClickListener(mHomeSubjectClickListener);
                }
                mSubjectView.findViewById(R.id.home_subject_1_4).setOnClickListener(mHomeSubjectClickListener);

                mSubjectView.findViewById(R.id.home_subject_2_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_2).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_3).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_4).setOnClickListener(mHomeSubjectClickListener);

                mSubjectView.findViewById(R.id.home_subject_3_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_2).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_3).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_4).setOnClickListener(mHomeSubjectClickListener);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGHomeSubjects() {
        try {
            ViewStub mHomeSubjectStub = (ViewStub) mHomeIndex.findViewById(R.id.home_subject_g);
            if (mHomeSubjectStub != null) {
                mHomeSubjectStub.inflate();
                final View.OnClickListener mHomeSubjectClickListenerG = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // index of the entry's configured link in HomeIndexUtil
                        int intent = -1;
                        String logCode = "";
                        String url = "";
                        int viewId = v.getId();
                        if (viewId == R.id.home_subject_1_1_g) {
                            logCode = "c_wifi";
                            intent = 83;
                            url = "/activity/index.html#/wifi";
                        } else if (viewId == R.id.home_subject_1_2_g) {
                            logCode = "c_visa";
                            intent = 84;
                            url = "/tourvisa/index.html#entry&ctm_ref=C_vac_visa";
                        } else if (viewId == R.id.home_subject_1_3_g) {
                            logCode = "c_exchange";
                            intent = 85;
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "http://m.fat568.qa.travelcorp.example/webapp/forex?bid=1&isHideNavBar=YES&1=1";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                            }
                        } else if (viewId == R.id.home_subject_1_4_g) {
                            logCode = "c_global_shopping";
                            intent = 86;
                            url = "/shopping/index.html#index?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_1_5_g) {
                            logCode = "c_trip_finance";
                            intent = 87;
                            url = "/lipin/index.html?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_2_1_g) {
                            logCode = "c_diyfhx";
                            intent = 88;
                        } else if (viewId == R.id.home_subject_2_2_g) {
                            logCode = "c_hpgs_guide";
                            intent = 89;
                            url = "https://m.travelapp.example/webapp/vacations/pguider/homepage";
                        } else if (viewId == R.id.home_subject_2_3_g) {
                            logCode = "c_hpgs_credit";
                            intent = 90;
                            url = "https://m.travelapp.example/webapp/cc/index?bid=8&cid=2&pid=4";
                        } else if (viewId == R.id.home_subject_2_4_g) {
                            logCode = "c_hpgs_cooperation";
                            intent = 91;
                            url = "https://m.travelapp.example/webapp/more/cooperation.html";
                        } else if (viewId == R.id.home_subject_2_5_g) {
                            logCode = "c_hp_more";
                            intent = 92;
                            url = "/more/index.html";
                        }

                        // logCodeByConfigCode logs with a configured code when it can. Only a
                        // false return writes the default code here.
                        if (!HomeIndexUtil.logCodeByConfigCode(intent)) {
                            CtripActionLogUtil.logCode(logCode);
                        }

                        boolean success = HomeIndexUtil.openUrl(intent);
                        if (!success) {
                            // Key 88 has no URL, so it falls back to the vacation DIY bus page.
                            if (intent == 88) {
                                Bus.callData(getActivity(), "tour/vacation_diy");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), url, null);
                            }
                        }
                    }
                };
                mSubjectViewG = mHomeIndex.findViewById(R.id.home_subject_content_g);
                mSubjectViewG.findViewById(R.id.home_subject_1_1_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_2_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_3_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_4_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_5_g).setOnClickListener(mHomeSubjectClickListenerG);

                mSubjectViewG.findViewById(R.id.home_subject_2_1_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_2_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_3_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_4_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_5_g).setOnClickListener(mHomeSubjectClickListenerG);
            }
        } catch (Exception e) {
        }
    }

    private void initHomeFindAround() {
        ViewStub mHomeFindAroundStub = (ViewStub) mHomeIndex.findViewById(R.id.home_find_around);
        if (mHomeFindAroundStub != null) {
            // Inflated once. The log map is built at inflate time, so every click logs the city
            // and address that were current when the entry appeared.
            mHomeFindAroundStub.inflate();
            mFindAround = mHomeIndex.findViewById(R.id.find_around_layout);
            final Map<String, Object> map = new HashMap<>();
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            mFindAround.setTag(map);
            mFindAround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_nearby_click", map);
                    Intent intent = new Intent(getActivity(), HomeNearbyActivity.class);

                    startActivity(intent);

                }
            });
        }
    }

    /*********** 特价机票 ***********/
    public void initHomeAirTicket(ArrayList<HomeSaleAirTicketModel> airTicket, List<HomeSaleAirCardModel> airTicketInfo) {
        // Fewer than two fares hides an existing section together with the sale-area title. A
        // section not yet inflated stays that way.
        if (airTicket == null || airTicket.size() < 2) {
            if (mAirTicketView != null) {
                mAirTicketView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
            }
            return;
        } else {
            // The first data inflates the order_b stub; later calls reuse mAirTicketView.
            if (mAirTicketView == null) {
                ViewStub airticketStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_air_ticket_layout_order_b);
                if (airticketStub == null) {
                    return;
                }
                airticketStub.inflate();
                mAirTicketView = mHomeIndex.findViewById(R.id.air_ticket_layout);
            }
            mAirTicketView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showSaleAreaTitle();
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());

            mAirTicketView.setTag(map);
        }

        // Only the first two fares are shown, left and right. A null entry stops here, before the
        // title and items are set up.
        final HomeSaleAirTicketModel lModel = airTicket.get(0);
        final HomeSaleAirTicketModel rModel = airTicket.get(1);
        if (lModel == null || rModel == null) {
            return;
        }

        View hotTitle = mAirTicketView.findViewById(R.id.air_ticket_title);
        View hotTitleNew = mAirTicketView.findViewById(R.id.ranking_title_new);
        // The old layout shows the titled header and divider; the new sale layout shows the
        // compact header instead. Both headers open the first fare's moreLink, falling back to a
        // fixed low-price page.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            mAirTicketView.findViewById(R.id.air_ticket_divider).setVisibility(View.VISIBLE);
            hotTitle.setVisibility(View.VISIBLE);
            hotTitleNew.setVisibility(View.GONE);
            ((TextView) hotTitle.findViewById(R.id.title_text)).setText("特价机票");
            ((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("3个月内低价");
            hotTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_saleflight_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), lModel.moreLink, null)) {
                        String url = "https://m.travelapp.example/webapp/flightactivity/assets/preciselowprice/preciseLowprice.html?isHideNavBar=YES";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        } else {
            mAirTicketView.findViewById(R.id.air_ticket_divider).setVisibility(View.GONE);
            hotTitle.setVisibility(View.GONE);
            hotTitleNew.setVisibility(View.VISIBLE);
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("特价机票");

            hotTitleNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_saleflight_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), lModel.moreLink, null)) {
                        String url = "https://m.travelapp.example/webapp/flightactivity/assets/preciselowprice/preciseLowprice.html?isHideNavBar=YES";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        }


        // Each side logs its own click code but opens its fare's LinkUrl_A the same way.
        View lItem = mAirTicketView.findViewById(R.id.air_ticket_item_l);
        setAirTicketItem(lItem, lModel, "c_saleflight_pro_left_click");
        View rItem = mAirTicketView.findViewById(R.id.air_ticket_item_r);
        setAirTicketItem(rItem, rModel, "c_saleflight_pro_right_click");

        setAirTicketTag(airTicketInfo);
    }

    private void setAirTicketItem(View tag, final HomeSaleAirTicketModel model, final String code) {

        ((TextView) tag.findViewById(R.id.air_ticket_start)).setText(model.DepartCityName);
        ((TextView) tag.findViewById(R.id.air_ticket_end)).setText(model.ArriveCityName);
        ((TextView) tag.findViewById(R.id.air_ticket_sale_tag)).setText(model.type);

        // TripType 2 is the single-trip case: no return date and the single arrow image. Return
        // dates also stay hidden when the type equals the pre-sale literal.
        boolean isSingleTrip = model.TripType == 2;
        if (!isSingleTrip && !"预售".equals(model.type)) {
            tag.findViewById(R.id.air_ticket_inbound).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_outbound).setVisibility(View.VISIBLE);
            ((TextView) tag.findViewById(R.id.air_ticket_outbound_date)).setText(model.ReturnData);
        } else {
            tag.findViewById(R.id.air_ticket_inbound).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_outbound).setVisibility(View.GONE);
            ((TextView) tag.findViewById(R.id.air_ticket_outbound_date)).setText("");
        }

        if (isSingleTrip) {
            ((ImageView) tag.findViewById(R.id.air_ticket_turn)).setImageResource(R.drawable.home_air_ticket_turn_single);
        } else
            ((ImageView) tag.findViewById(R.id.air_ticket_turn)).setImageResource(R.drawable.home_air_ticket_turn_double);

        ((TextView) tag.findViewById(R.id.air_ticket_inbound_date)).setText(model.DepartData);

        TextView rPrice = (TextView) tag.findViewById(R.id.air_ticket_price);
        // The price text is built as sign + TodayPrice + suffix and passed with three text styles
        // to getSpannablePrice.
        SpannableString rSalePrice = new SpannableString("￥" + model.TodayPrice + "起");
        SpannableString rSpannablePrice = HomeViewUtil.getSpannablePrice(getContext(), rSalePrice, R.style.pub_text_12_ff7d13, R.style.pub_text_18_ff7d13, R.style.pub_text_9_999999);
        rPrice.setText(rSpannablePrice);

        // Overseas fares show the rate view and never a discount.
        if (model.isOversea) {
            tag.findViewById(R.id.air_ticket_rate).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_discount).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.GONE);
        } else {
            tag.findViewById(R.id.air_ticket_rate).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_discount).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.VISIBLE);

            // A discount shows only for rates strictly between 0 and 10 that don't format to 0.0.
            // For example 7.46 shows 7.5, 0.04 formats to 0.0 and hides, and 10 hides.
            if (!(model.DiscountRate > 0 && model.DiscountRate < 10) || "0.0".equals(String.format("%.1f", model.DiscountRate))) {
                tag.findViewById(R.id.air_ticket_discount).setVisibility(View.GONE);
                tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.GONE);
            } else {
                tag.findViewById(R.id.air_ticket_discount).setVisibility(View.VISIBLE);
                tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.VISIBLE);
                ((TextView) tag.findViewById(R.id.air_ticket_discount)).setText(String.format("%.1f", model.DiscountRate) + "折");
            }

        }

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", User.getUserID());
                map.put("clientid", ClientID.getClientID());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());

                map.put("CityStart", model.DepartCityName);
                map.put("CityArrive", model.ArriveCityName);
                map.put("flighttype", model.TripType);
                map.put("tickettype", model.type);

                CtripActionLogUtil.logCode(code, map);

                CtripH5Manager.openUrl(getContext(), model.LinkUrl_A, null, false, false);
            }
        });
    }

    /**
     * Fills the left and right tag cards from the first two models. With fewer than two, both stay
     * empty new models, so only the default texts passed to setMultiText and the placeholder image
     * remain.
     */
    private void setAirTicketTag(List<HomeSaleAirCardModel> tagModel) {
        final View lTag = mAirTicketView.findViewById(R.id.air_ticket_tag_l);
        HomeSaleAirCardModel lModel = new HomeSaleAirCardModel();
        final View rTag = mAirTicketView.findViewById(R.id.air_ticket_tag_r);
        HomeSaleAirCardModel rModel = new HomeSaleAirCardModel();

        if (tagModel != null && tagModel.size() > 1) {
            for (int i = 0; i < tagModel.size(); i++) {
                HomeSaleAirCardModel model = tagModel.get(i);
                if (model != null) {
                    if (i == 0)
                        lModel = model;
                    else if (i == 1)
                        rModel = model;
                }
            }
        }

        // L tag
        TextView lTagTitle = (TextView) lTag.findViewById(R.id.extension_tag_title);
        HomeViewUtil.setMultiText(lTagTitle, "预售", lModel.Title);
        TextView lTagSubTitle = (TextView) lTag.findViewById(R.id.extension_tag_subtitle);
        HomeViewUtil.setMultiText(lTagSubTitle, "不预约可全额退", lModel.SubTitle);

        // Text sizes in sp follow the layout: 15 and 13 in the old layout, 14 and 12 in the new
        // one.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            lTagTitle.setTextSize(15f);
            lTagSubTitle.setTextSize(13f);
        } else {
            lTagTitle.setTextSize(14f);
            lTagSubTitle.setTextSize(12f);
        }


        final ImageView lTagIcon = (ImageView) lTag.findViewById(R.id.extension_tag_image);
        DisImageLoader.displayImage(lModel.ImageUrl, lTagIcon, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        final String lJumpUrl = lModel.JumpUrl;

        lTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("clientid", ClientID.getClientID());
                map.put("uid", User.getUserID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());

                CtripActionLogUtil.logCode("c_saleflight_presale_click", map);

                // The tag's jump URL is tried first, then a fixed pre-sale page.
                if (!CtripH5Manager.openUrl(getContext(), lJumpUrl, null)) {
                    String url = "https://m.travelapp.example/webapp/mkt/presale";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }
            }
        });

        // R tag
        final TextView rTagTitle = (TextView) rTag.findViewById(R.id.extension_tag_title);
        HomeViewUtil.setMultiText(rTagTitle, "尾单", rModel.Title);
        TextView rTagSubTitle = (TextView) rTag.findViewById(R.id.extension_tag_subtitle);
        HomeViewUtil.setMultiText(rTagSubTitle, "临近机票捡漏王", rModel.SubTitle);

        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            rTagTitle.setTextSize(15f);
            rTagSubTitle.setTextSize(13f);
        } else {
            rTagTitle.setTextSize(14f);
            rTagSubTitle.setTextSize(12f);
        }
        final ImageView rTagIcon = (ImageView) rTag.findViewById(R.id.extension_tag_image);
        DisImageLoader.displayImage(rModel.ImageUrl, rTagIcon, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        final String rJumpUrl = rModel.JumpUrl;

        rTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("clientid", ClientID.getClientID());
                map.put("uid", User.getUserID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());

                CtripActionLogUtil.logCode("c_saleflight_tail_click", map);

                if (!CtripH5Manager.openUrl(getContext(), rJumpUrl, null)) {
                    String url = "https://m.travelapp.example/webapp/mkt/presale/home/itemlist";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }
            }
        });
    }

    /**
     * 热卖排行
     */
    public void initRanking(ArrayList<HomeRankingModel> rankingBillBoarList, final String moreLink) {
        // Needs at least three items. Fewer hides an existing section and the all-to-see title; a
        // section not yet inflated stays that way.
        if (rankingBillBoarList == null || rankingBillBoarList.size() < 3) {
            if (mRankingView != null) {
                mRankingView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenAllToSeeAreaTitle();
            }
            return;
        } else {
            if (mRankingView == null) {
                ViewStub rankingStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_ranking_layout);
                if (rankingStub == null) {
                    return;
                }
                rankingStub.inflate();
                mRankingView = mHomeIndex.findViewById(R.id.ranking_layout);
            }
            mRankingView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showAllToSeeAreaTitle();

            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            CtripActionLogUtil.logCode("c_ranking_can_show", map);

            mRankingView.setTag(map);
        }

        // Only the first three items must be non-null, but the adapter below still receives the
        // whole list.
        final HomeRankingModel lModel = rankingBillBoarList.get(0);
        final HomeRankingModel mModel = rankingBillBoarList.get(1);
        final HomeRankingModel rModel = rankingBillBoarList.get(2);

        if (lModel == null || mModel == null || rModel == null) {
            return;
        }

        View hotTitle = mRankingView.findViewById(R.id.ranking_title);
        View hotTitleNew = mRankingView.findViewById(R.id.ranking_title_new);
        // The old layout uses the titled header with a divider and an ad image; the new one uses
        // the compact header. Both open moreLink, then a fixed ranking page.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            mRankingView.findViewById(R.id.ranking_divider).setVisibility(View.VISIBLE);
            hotTitle.setVisibility(View.VISIBLE);
            hotTitleNew.setVisibility(View.GONE);
            ((TextView) hotTitle.findViewById(R.id.title_text)).setText("本月热销排行");
            ((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("查看全部");

            ImageView rankingTitleAd = (ImageView) hotTitle.findViewById(R.id.title_ad);
            rankingTitleAd.setVisibility(View.VISIBLE);
            rankingTitleAd.setImageResource(R.drawable.ranking_ad_img);
            hotTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_ranking_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                        String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        } else {
            hotTitle.setVisibility(View.GONE);
            hotTitleNew.setVisibility(View.VISIBLE);
            mRankingView.findViewById(R.id.ranking_divider).setVisibility(View.GONE);
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("热销排行");
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_sub_title_text)).setText("HOT");

            hotTitleNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_ranking_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                        String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        }


        DragRecyclerViewForHome recyclerView = (DragRecyclerViewForHome) mRankingView.findViewById(R.id.ranking_recycler_view);
        // The previous decoration is removed first; adding a new one on every refresh would
        // otherwise stack the spacing.
        if (mRankingItemDecoration != null) {
            recyclerView.removeItemDecoration(mRankingItemDecoration);
        }
        mRankingItemDecoration = new HomeDesDetailHorizontalItemDecoration(mCtripBaseActivity, 8);
        recyclerView.addItemDecoration(mRankingItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCtripBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setFocusable(false);
        recyclerView.setShowRight(true);
        // Dragging past the end opens moreLink. Only when that fails is the drag logged and the
        // fixed ranking page opened.
        recyclerView.setDragListener(new DragRecyclerViewForHome.DragListener() {
            @Override
            public void onDragComplete() {
                if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());
                    CtripActionLogUtil.logCode("c_ranking_more_slide", map);
                    String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }

            }
        });

        double width;
        // Card width: exactly three items divide the width minus 40 dp into thirds, and more items
        // use 3.3 so part of a fourth card shows. At 1080 px with 40 dp = 120 px, that is 960/3 =
        // 320 or 960/3.3 ≈ 290. The list is 16 dp taller than a card.
        if (rankingBillBoarList.size() == 3) {
            width = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 40)) / 3;
        } else {
            width = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 40)) / 3.3;
        }
        recyclerView.setViewHeight((int) width + ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 16));
        HomeRankingAdapter adapter = new HomeRankingAdapter(mCtripBaseActivity, rankingBillBoarList, (int) width);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化其他view
     */
    public void initFlowRecycle(HomeFlowProductContainer flowProductContainer) {
        // The setup below runs only while mFlowRecycleView is null; once it has been assigned,
        // later calls change nothing.
        if (null == mFlowRecycleView) {
            final FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
            mFlowRecycleView = (HomeSecondFlowRecycleView) mHomeIndex.findViewById(R.id.flow_recycle_view);
            final LinearLayout flow_title_copy = (LinearLayout) mHomeIndex.findViewById(R.id.flow_title_copy);
            final LinearLayout flowTitleLayout = (LinearLayout) mHomeIndex.findViewById(R.id.flow_recycle_title);
            final FrameLayout homeFlowTabLayoutContainer = (FrameLayout) mHomeIndex.findViewById(R.id.home_flowtab_view_layout);


            View hotTitleNew = flowTitleLayout.findViewById(R.id.flow_title);
            TextView titleView = (TextView) hotTitleNew.findViewById(R.id.new_sale_title_text);
            titleView.setText("玩转当地");
            TextView subTitleView = (TextView) hotTitleNew.findViewById(R.id.new_sale_sub_title_text);
            subTitleView.setText("ENJOY");
            hotTitleNew.findViewById(R.id.new_sale_title_more_btn).setVisibility(View.GONE);
            hotTitleNew.findViewById(R.id.new_sale_title_icon).setVisibility(View.GONE);

            mHomeFlowTabLayout = (HomeFlowViewTabLayout) flowTitleLayout.findViewById(R.id.home_flow_tab_view);
            mHomeFlowTabLayout.setOnTabSelectedListener(new HomeFlowViewTabLayout.OnTabSelectedListener() {
                @Override public void tabSelected(HomeFlowViewTabItem view, int index) {
                    selectNewTabData(index);
                }
            });

            // n counts categories with at least five products. Each one calls setRequestModel with
            // its cascade type in the order 4, 3, 2, 1, so the last call carries the smallest
            // qualifying type.
            int n = 0;
            if (flowProductContainer.shoppingCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 4,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.restaurantCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 3,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.oneDayTourCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 2,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (flowProductContainer.sightCount >= 5) {
                n++;
                HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, 1,
                        HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude,
                        HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex, HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            }
            if (n != 0) {
                // Tabs split the screen width evenly; three tabs on 1080 px are 360 px each. They
                // are added in order 1 to 4, each using its cascade type as the index.
                int w = DeviceUtil.getScreenWidth() / n;
                if (flowProductContainer.sightCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("景点玩乐");
                    mHomeFlowTabLayout.addItem(tabItem, 1);
                }
                if (flowProductContainer.oneDayTourCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("一日游");
                    mHomeFlowTabLayout.addItem(tabItem, 2);
                }
                if (flowProductContainer.restaurantCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("美食");
                    mHomeFlowTabLayout.addItem(tabItem, 3);
                }
                if (flowProductContainer.shoppingCount >= 5) {
                    HomeFlowViewTabItem tabItem = new HomeFlowViewTabItem(getContext());
                    ViewGroup.LayoutParams params3 = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
                    tabItem.setLayoutParams(params3);
                    tabItem.setTitle("购物");
                    mHomeFlowTabLayout.addItem(tabItem, 4);
                }

                // A single tab hides the tab row and shrinks the title to 50 dp; two or more tabs
                // show the row at 95 dp.
                if (n == 1) {
                    homeFlowTabLayoutContainer.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = flowTitleLayout.getLayoutParams();
                    params.height = DeviceUtil.getPixelFromDip(50);
                    flowTitleLayout.setLayoutParams(params);
                } else {
                    homeFlowTabLayoutContainer.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = flowTitleLayout.getLayoutParams();
                    params.height = DeviceUtil.getPixelFromDip(95);
                    flowTitleLayout.setLayoutParams(params);
                }

                //init
                mFlowRecycleView.setVisibility(View.VISIBLE);
                flowTitleLayout.setVisibility(View.VISIBLE);
                mLinearLayoutManager = new CustomLinearLayoutManager(getActivity());
                mFlowRecycleView.setLayoutManager(mLinearLayoutManager);
                mFlowProductContainer = flowProductContainer;
                mFlowRecycleAdapter = new HomeFlowAdapter(getActivity(), mFlowProductContainer);
                // The reload button resets the adapter to its initial state and requests the
                // current page again.
                mFlowRecycleAdapter.setOnHomeFlowItemClickListener(new HomeFlowAdapter.HomeFlowItemClickListener() {
                    @Override public void onClickReloadBtn() {
                        setFlowMoreProductState(HomeFlowAdapter.INIT_STATE);
                        loadMoreData(HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex);
                    }
                });
                mFlowRecycleView.setAdapter(mFlowRecycleAdapter);
                mFlowRecycleView.setNestedScrollingEnabled(true);
                // The end-of-list listener calls loadMoreData near the end of the list, and
                // onScrollEnd lets the outer layout take back the fling.
                mFlowRecycleView.addOnScrollListener(mFlowEndLessScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
                    @Override
                    public boolean onLoadMore(final int currentPage) {
                        return loadMoreData(currentPage);
                    }

                    @Override public void onScrollEnd() {
                        mScrollView.mNeedCostChildFling = true;
                    }
                });//下拉加载更多
                // Outer-layout callbacks keep the two scrolls in step. The tab row moves into the
                // pinned copy when scrolling down past the list top and back when returning, and
                // leftover fling distance is passed on to the list.
                mScrollView.setComputeScrollListener(new CtripHomeReBounceLayout.ComputeScrollListener() {

                    @Override public void onReLayout() {
                        if (mIsShowCopyFlowTitle) {
                            // mIsShowCopyFlowTitle records which parent holds the tab row, so it
                            // is removed and added only once per switch. Adding a view that still
                            // has a parent throws an exception.
                            flow_title_copy.removeView(homeFlowTabLayoutContainer);
                            flowTitleLayout.addView(homeFlowTabLayoutContainer);
                        }
                        mIsShowCopyFlowTitle = false;
                    }

                    @Override public void onScrollOver(int height, boolean finishDown) {
                        if (mFlowRecycleView != null) {
                            // finishDown resets the list to its top; otherwise the remaining
                            // height is scrolled into the list.
                            if (finishDown) {
                                mFlowRecycleView.scrollToPosition(0);
                            } else {
                                mFlowRecycleView.scrollBy(0, height);
                            }
                        }
                    }

                    @Override
                    public void onScrollOverState(boolean scrollOver) {
                        if (null != mFlowRecycleView) {
                            // The list intercepts touches only while the outer layout reports it
                            // has scrolled past its end.
                            mFlowRecycleView.setCanInterceptTouchEvent(scrollOver);
                        }
                    }

                    @Override public void onScrollChanged(boolean isDown) {
                        if (isDown) {
                            if (!mIsShowCopyFlowTitle) {
                                flowTitleLayout.removeView(homeFlowTabLayoutContainer);
                                flow_title_copy.addView(homeFlowTabLayoutContainer);
                            }
                            mIsShowCopyFlowTitle = true;
                        } else {
                            if (mIsShowCopyFlowTitle) {
                                flow_title_copy.removeView(homeFlowTabLayoutContainer);
                                flowTitleLayout.addView(homeFlowTabLayoutContainer);
                            }
                            mIsShowCopyFlowTitle = false;
                        }
                    }
                });

                mFlowRecycleView.setOnRecycleViewScrollTopListener(new HomeSecondFlowRecycleView.RecycleViewScrollTopListener() {
                    @Override public void onTouchDown() {
                        // A touch on the list stops the outer layout's scroller, so both don't
                        // move at once.
                        mScrollView.clearScroller();
                    }
                });
            }
        }
    }

    /**
     * 填充流片数据
     */
    public void addFlowMoreProducts(ArrayList<HomeFlowProductModel> flowProductModels) {
        // Appends one loaded page. Adapter state afterwards: 10 or more items on page 5 shows the
        // go-to-more button, fewer than 10 means there are no more pages, and anything else
        // returns to the initial state so loading continues.
        if (null != mFlowProductContainer && null != mFlowProductContainer.homeFlowProductModels && mFlowRecycleAdapter != null) {
            mFlowRecycleAdapter.setLoadState(HomeFlowAdapter.INIT_STATE);
            if (flowProductModels.size() >= 10 && HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex == 5) {
                mFlowRecycleAdapter.setLoadState(HomeFlowAdapter.CLICK_GOTO_MORE_DATA);
            } else if (flowProductModels.size() < 10) {
                mFlowRecycleAdapter.setLoadState(HomeFlowAdapter.NO_MORE_LOAD);
            }
            mFlowProductContainer.homeFlowProductModels.addAll(flowProductModels);
            mFlowRecycleAdapter.notifyDataSetChanged();
            // Tells the outer layout, through its public fields, that the child list changed.
            mScrollView.mNeedCostChildFling = true;
            mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        }
    }

    /**
     * 流片加载更多的状态值
     */
    public void setFlowMoreProductState(int state) {
        // A failed load steps pageIndex back, so the retry asks for the same page again. For
        // example, page 3 fails, pageIndex drops to 2, and the next loadMoreData requests 3.
        if (state == HomeFlowAdapter.LOAD_FAILED) {
            HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex--;
        }
        mFlowRecycleAdapter.setLoadState(state);
        mFlowRecycleAdapter.notifyDataSetChanged();
        mScrollView.mNeedCostChildFling = true;
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
    }

    /**
     * Returns true when a request went out. It loads only in the initial state, shows the
     * go-to-more button once pageIndex passes 5, and treats page 0 as 1. It requests pageIndex + 1
     * only when the listener's page equals pageIndex: pageIndex 2 with currentPage 2 requests page
     * 3, while currentPage 3 sends nothing.
     */
    private boolean loadMoreData(final int currentPage) {
        boolean isLoading = false;
        if (HomeIndexUtil.getInstance().mFlowRequestModel != null
                && (mFlowRecycleAdapter == null || mFlowRecycleAdapter.getLoadState() == HomeFlowAdapter.INIT_STATE)) {
            if (HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex > 5) {
                setFlowMoreProductState(HomeFlowAdapter.CLICK_GOTO_MORE_DATA);//加载完成
            } else {
                if (HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex == 0) {
                    HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex = 1;
                }
                if (currentPage == HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex) {
                    HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId,
                            HomeIndexUtil.getInstance().mFlowRequestModel.cascadeType, HomeIndexUtil.getInstance().mFlowRequestModel.latitude,
                            HomeIndexUtil.getInstance().mFlowRequestModel.longitude, HomeIndexUtil.getInstance().mFlowRequestModel.pageIndex + 1,
                            HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
                    HomeIndexUtil.getInstance().getFlowDataByBus(HomeIndexUtil.getInstance().mFlowRequestModel, "LOAD_MORE");
                    isLoading = true;
                } else {
                    isLoading = false;
                }
            }
        }
        return isLoading;
    }

    public void flowNoDataOrErrorState(String state) {

        final FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
        // A list area as tall as the scroll view is shortened by 95 dp, the height of the tabbed
        // title, so the placeholder fits.
        if (flow_list_layout.getHeight() == mScrollView.getHeight()) {
            ViewGroup.LayoutParams params = flow_list_layout.getLayoutParams();
            params.height = flow_list_layout.getHeight() - DeviceUtil.getPixelFromDip(95);
            flow_list_layout.setLayoutParams(params);
        }
        mFlowRecycleView.setVisibility(View.GONE);
        mHomeIndex.findViewById(R.id.flow_no_data_view).setVisibility(View.VISIBLE);
        ProgressBar load_Icon = (ProgressBar) mHomeIndex.findViewById(R.id.home_flow_load_icon);
        ImageView no_data_icon = (ImageView) mHomeIndex.findViewById(R.id.home_flow_no_data_icon);
        TextView no_data_title = (TextView) mHomeIndex.findViewById(R.id.home_flow_no_data_title);
        TextView reload_btn = (TextView) mHomeIndex.findViewById(R.id.home_flow_no_data_btn);
        // Three placeholder states: no data shows an icon and text only, error adds a retry
        // button, and loading shows only the progress bar.
        if ("NODATA".equals(state)) {//没有数据
            no_data_icon.setImageResource(R.drawable.main_data_unfind_new);
            no_data_title.setText("暂时没有内容，看看其他吧");
            no_data_icon.setVisibility(View.VISIBLE);
            no_data_title.setVisibility(View.VISIBLE);
            reload_btn.setVisibility(View.GONE);
            load_Icon.setVisibility(View.GONE);
        } else if ("ERROR".equals(state)) {
            no_data_icon.setImageResource(R.drawable.main_network_error_new);
            no_data_title.setText("加载失败");
            no_data_title.setVisibility(View.VISIBLE);
            no_data_icon.setVisibility(View.VISIBLE);
            reload_btn.setVisibility(View.VISIBLE);
            load_Icon.setVisibility(View.GONE);
            reload_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // Retry reloads the tab stored in the request model, by its cascade type.
                    if (null != HomeIndexUtil.getInstance().mFlowRequestModel) {
                        selectNewTabData(HomeIndexUtil.getInstance().mFlowRequestModel.cascadeType);
                    }
                }
            });
        } else if ("LOADING".equals(state)) {
            load_Icon.setVisibility(View.VISIBLE);
            no_data_icon.setVisibility(View.GONE);
            no_data_title.setVisibility(View.GONE);
            reload_btn.setVisibility(View.GONE);
        }
    }

    private void selectNewTabData(int cascadeType) {
        // If the outer layout is scrolled further down than where the list begins (total height −
        // view height − 90 dp), it is pulled back to that point before the new tab loads.
        if (mFlowRecycleView.getVisibility() == View.VISIBLE) {
            int mHeaderHeight = mScrollView.getTotaleHeight() - mScrollView.getHeight() - DeviceUtil.getPixelFromDip(90);
            if (mHeaderHeight < mScrollView.getScrollY()) {
                mScrollView.scrollTo(0, mScrollView.getTotaleHeight() - mScrollView.getHeight() - DeviceUtil.getPixelFromDip(90));
            }
        }
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        flowNoDataOrErrorState("LOADING");
        mFlowRecycleView.stopScroll();
        mFlowRecycleView.scrollToPosition(0);
        // The new tab always starts again from page 1 with the existing page size.
        if (null != HomeIndexUtil.getInstance().mFlowRequestModel) {
            HomeIndexUtil.getInstance().setRequestModel(HomeIndexUtil.getInstance().mFlowRequestModel.cityId, cascadeType,
                    HomeIndexUtil.getInstance().mFlowRequestModel.latitude, HomeIndexUtil.getInstance().mFlowRequestModel.longitude, 1,
                    HomeIndexUtil.getInstance().mFlowRequestModel.pageSize);
            HomeIndexUtil.getInstance().getFlowDataByBus(HomeIndexUtil.getInstance().mFlowRequestModel, "SELECT_NEW_TAB");
        }
        // A fresh end-of-list listener drops the page count of the previous tab.
        selectInitRecycleState();
        HashMap<String, Object> map = new HashMap<>();
        map.put("biztype", cascadeType);
        CtripActionLogUtil.logCode("c_flow_tab_click", map);
    }

    public void setNewTabData(HomeFlowProductContainer flowProductContainer) {
        mScrollView.mFlingState = CtripHomeReBounceLayout.FlingState.NOTIFYCHANGE;
        FrameLayout flow_list_layout = (FrameLayout) mHomeIndex.findViewById(R.id.flow_list_layout);
        // Restores the list area to the scroll view's height, undoing the shrink made for a
        // placeholder.
        if (flow_list_layout.getHeight() != mScrollView.getHeight()) {
            ViewGroup.LayoutParams params = flow_list_layout.getLayoutParams();
            params.height = mScrollView.getHeight();
            flow_list_layout.setLayoutParams(params);
        }
        mFlowRecycleView.setVisibility(View.VISIBLE);
        mHomeIndex.findViewById(R.id.flow_no_data_view).setVisibility(View.GONE);
        // The result is applied only when it matches the selected tab; a late response for a tab
        // the user has already left is dropped.
        if (mHomeFlowTabLayout.getTabIndex() == flowProductContainer.cascadeType) {
            if (null != mFlowProductContainer) {
                mFlowProductContainer.cascadeType = flowProductContainer.cascadeType;
                mFlowProductContainer.moreUrl = flowProductContainer.moreUrl;
                // The container is refilled in place, because the adapter holds this same object.
                mFlowProductContainer.homeFlowProductModels.clear();
                mFlowProductContainer.homeFlowProductModels.addAll(flowProductContainer.homeFlowProductModels);
            }
            mFlowRecycleAdapter.setLoadState(HomeFlowAdapter.INIT_STATE);
            mFlowRecycleAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Replaces the end-of-list listener after a tab switch, so page counting starts fresh for
     * the new tab.
     */
    public void selectInitRecycleState() {
        if (mFlowEndLessScrollListener != null) {
            // Removing the old listener first keeps two listeners from both calling loadMoreData.
            mFlowRecycleView.removeOnScrollListener(mFlowEndLessScrollListener);
        }
        mFlowRecycleView.addOnScrollListener(mFlowEndLessScrollListener = new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public boolean onLoadMore(final int currentPage) {
                return loadMoreData(currentPage);
            }

            @Override public void onScrollEnd() {
                mScrollView.mNeedCostChildFling = true;
            }
        });//下拉加载更多
    }

	/**
	 * Phone sale section, filled from the extension manager's static lists. It needs at least one
	 * sale item and two cards; otherwise it hides the section, stops the timer and hides the
	 * title.
	 */
	public void initExtensionSaleLayout_Phone(){
		ArrayList<CtripHomeExtensionManager.HomeSaleModel> extensionSaleList = CtripHomeExtensionManager.saleList;
		ArrayList<HomeSaleCardModel> cardModels = CtripHomeExtensionManager.cardModels;
		if(mHomeIndex == null) return;
		if (extensionSaleList == null || extensionSaleList.size() == 0 ||
				cardModels == null || cardModels.size() < 2) {
			LogUtil.d("homeIndexSecond", "data empty =====> mHomeSaleLayout");
			if (mHomeSaleLayout != null) {
				mHomeSaleLayout.setVisibility(View.GONE);
				HomeIndexUtil.stopTimer(mTimer);
				HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
			}
			return;
		}

		LogUtil.d("homeIndexSecond", "data ok =====> mHomeSaleLayout");
		// 第一次初始化布局
		if (mHomeSaleLayout == null) {
			// inflate
			ViewStub saleStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_sale_layout_phone_order_b);
			// If the stub is missing, mHomeSaleLayout can stay null; the null check below then
			// skips the fill.
			if(saleStub != null){
				saleStub.inflate();
			}
			mHomeSaleLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_sale_content);
		}
		mHomeSaleLayout.setVisibility(View.VISIBLE);
		HomeIndexUtil.getInstance().showSaleAreaTitle();
		CtripActionLogUtil.logCode("c_selling_can_show");

		if (getContext() != null && mHomeSaleLayout != null) {
			// 特卖汇title
			View saleTitle = mHomeSaleLayout.findViewById(R.id.sale_product_title);
			saleTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.sale_product_title) {
						CtripActionLogUtil.logCode("c_selling");
						CtripH5Manager.openUrl(getActivity(), "/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
					}
				}
			});
			TextView moreTitle = (TextView) saleTitle.findViewById(R.id.title_text);
			HomeViewUtil.setMultiText(moreTitle, "特卖汇", "");

			TextView moreSubTitle = (TextView) saleTitle.findViewById(R.id.subtitle_text);
			HomeViewUtil.setMultiText(moreSubTitle, "更多特卖", "");

			// Only the first sale item is shown.
			CtripHomeExtensionManager.HomeSaleModel proModel = extensionSaleList.get(0);
			// 设置特卖汇数据
			mHomeSaleLayout.findViewById(R.id.home_sale_product_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CtripActionLogUtil.logCode("c_selling_hot");
					CtripH5Manager.openUrl(getActivity(), "/deals/index.html#hot?from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
				}
			});
			ImageView proImage = (ImageView) mHomeSaleLayout.findViewById(R.id.home_sale_image);
			ImageLoaderInitUtil.checkAndInitImageLoader();
			DisImageLoader.displayImage(proModel.imageUrl, proImage);
			String proName = HomeIndexUtil.toSBC(proModel.productName);
			((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_name)).setText(proName);
			if (TextUtils.isEmpty(proModel.preDescription)) {
				mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.GONE);
			} else {
				mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.VISIBLE);
				((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_discount)).setText(proModel.preDescription);
			}
			// The price is set after the discount text, so its width check can hide the discount
			// when both don't fit.
			setupSalePriceWithWidth(proModel);
			mTimer = (HomeTimerView) mHomeSaleLayout.findViewById(R.id.home_sale_timer);
			// 86400000 ms is 24 hours. It is passed to initTimer together with the item's start,
			// end and current times.
			long mTimerLimit = 86400000;
			HomeIndexUtil.initTimer("即将开始", "秒杀进行中", proModel.startTime, proModel.endTime, proModel.currentTime, mTimerLimit, mTimer);

			// 设置频道的标签与频道跳转
			setupExtensionTags("c_selling_channel_",  mHomeSaleLayout, cardModels);
		} else {
			LogUtil.d("homeIndexSecond", "context null =====> mHomeSaleLayout");
		}

	}

	private void setupSalePriceWithWidth(CtripHomeExtensionManager.HomeSaleModel proModel){
		if(mHomeSaleLayout == null || proModel == null){
			return;
		}
		// Sizes are applied by character range: the sign at 12 dp, the number at 16 dp, the suffix
		// at 13 dp. For price 128 the text has five characters, so the ranges are 0–1, 1–4 and
		// 4–5.
		SpannableString salePrice = new SpannableString("\uffe5" + proModel.salesPrice + "起");
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 12)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 16)), 1, salePrice.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 13)), salePrice.length() - 1, salePrice.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_price)).setText(salePrice);
		float priceWidth = ((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_price)).getPaint().measureText(salePrice.toString());
		float descriptionWidth = ((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_discount)).getPaint().measureText(proModel.preDescription)
				+ ResoucesUtils.getPixelFromDip(getContext(), 10);
		// Price width plus discount width (with 10 dp) plus 14 dp must fit in half of the width
		// minus 20 dp. At 1080 px and 3x density that is (1080 − 60)/2 = 510 px; anything wider
		// hides the discount.
		int imageWidth = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(getContext(), 20)) / 2;
		if (priceWidth + descriptionWidth + ResoucesUtils.getPixelFromDip(getContext(), 14) > imageWidth) {
			mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.GONE);
		}
	}

	public void initAndRefreshExtensionHotelLayout(final HomeSaleHotelModel model, ArrayList<HomeSaleCardModel> cardModels) {
		// Needs a model and at least two cards; otherwise an existing section and its title are
		// hidden.
		if (model == null || cardModels == null || cardModels.size() < 2) {
			if(mHotelView != null){
				mHotelView.setVisibility(View.GONE);
				HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
			}
			return;
		}

		if(mHotelView == null){
			ViewStub hotelStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_hotel_layout_b_order_b);
			if(hotelStub == null){
				return;
			}else{
				hotelStub.inflate();
				mHotelView = mHomeIndex.findViewById(R.id.home_extension_hotel_layout);
			}
		}
		mHotelView.setVisibility(View.VISIBLE);
		HomeIndexUtil.getInstance().showSaleAreaTitle();
		HashMap<String, Object> map = new HashMap<>();
		map.put("cityID", model.getCityID());
		map.put("cityName", model.getCityName());
		map.put("hotel_name", model.getHotelName());
		CtripActionLogUtil.logCode("c_saleHotel_can_show", map);
		mHotelView.setTag(map);
		View hotel = mHotelView.findViewById(R.id.product_layout);
		hotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("price", model.getOriginalPrice());
				map.put("ori_price", model.getCompareRoomPrice());
				map.put("hotel_name", model.getHotelName());
				CtripActionLogUtil.logCode("c_tonight_hotel", map);
				CtripH5Manager.openUrl(getContext(), model.getLinkUrl(), null);
			}
		});
		ImageView proImg = (ImageView) mHotelView.findViewById(R.id.product_img);
		DisImageLoader.displayImage(model.getRoomCutPicture(), proImg);
		((TextView) mHotelView.findViewById(R.id.product_name)).setText(model.getHotelName());
		((TextView) mHotelView.findViewById(R.id.product_city)).setText(model.getHotelStar());

		SpannableString salePrice = new SpannableString("\uffe5" + model.getOriginalPrice() + "起");
		SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice,
				R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_ff7800);
		((TextView) mHotelView.findViewById(R.id.product_price)).setText(spannablePrice);
		// The compare price is shown struck through only when it is above the sale price.
		if (model.getCompareRoomPrice() <= model.getOriginalPrice()) {
			mHotelView.findViewById(R.id.product_discount).setVisibility(View.GONE);
		} else {
			mHotelView.findViewById(R.id.product_discount).setVisibility(View.VISIBLE);
			((TextView) mHotelView.findViewById(R.id.product_discount)).setText("\uffe5" + model.getCompareRoomPrice());
			((TextView) mHotelView.findViewById(R.id.product_discount)).getPaint().setStrikeThruText(true);
		}

		View hotelTitle = mHotelView.findViewById(R.id.hotel_product_title);
		hotelTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_bargain_hotel_more");

				// The configured more link is tried first, then a fixed hot-sale page.
				if (!CtripH5Manager.openUrl(getContext(), model.getMoreLinkUrl(), null)) {
					String url = "http://m.travel.example/webapp/hotel/hotsale";
					CtripH5Manager.openUrl(getContext(), url, null);
				}
			}
		});
		TextView moreTitle = (TextView) hotelTitle.findViewById(R.id.title_text);
		HomeViewUtil.setMultiText(moreTitle, "特价酒店", model.getMoreTitle());
		TextView moreSubTitle = (TextView) hotelTitle.findViewById(R.id.subtitle_text);
		HomeViewUtil.setMultiText(moreSubTitle, "更多特价", model.getMoreSubTitle());

		// 设置频道的标签与频道跳转
		setupExtensionTags("c_hotel_channel_",  mHotelView, cardModels);
	}

	/**
	 * Inflates the hot event section and binds six images from HomeIndexUtil.mHotBitmap[0..5] to
	 * positions 0 to 5. Any exception hides the stub.
	 */
	public void initExtensionHotEvent(final int screenWidth) {
		ViewStub hotStub = null;
		try{
			hotStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_hotevent_layout_b);
			if(hotStub != null){
				hotStub.inflate();
			}

			Tick.start("homeFragmentOnCreateView_hotEvent");
			mHotEventView = mHomeIndex.findViewById(R.id.home_index_hotevent_layout);
			Tick.end();
			if(mHotEventView != null){
				final android.view.View.OnClickListener mHomeHotEventClickListener = new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!CheckDoubleClick.isFastDoubleClick()) {
							int position = -1;
							int id = v.getId();
							// The title opens hotEventLinks[6], or a fixed activity page when that
							// is empty. Image clicks log the event at mHotIdsOffset + position and
							// open hotEventLinks[position].
							if (id == R.id.home_hotevent_title || id == R.id.ranking_title_new) {
								CtripActionLogUtil.logCode("c_events");
								if (!TextUtils.isEmpty(HomeIndexUtil.hotEventLinks[6])) {
									CtripH5Manager.openUrl(getActivity(), HomeIndexUtil.hotEventLinks[6], null);
								} else {
									String url = "https://contents.travel.example/activitysetupapp/mkt/index/moreact?popup=close&from=https%3A%2F%2Fm.travel.example%2Fhtml5%2F";
									CtripH5Manager.openUrl(getActivity(), url, null);
								}
							} else if (id == R.id.home_hotevent_4) {
								position = 0;
							} else if (id == R.id.home_hotevent_5) {
								position = 1;
							} else if (id == R.id.home_hotevent_6) {
								position = 2;
							} else if (id == R.id.home_hotevent_7) {
								position = 3;
							} else if (id == R.id.home_hotevent_8) {
								position = 4;
							} else if (id == R.id.home_hotevent_9) {
								position = 5;
							}
							if (position != -1) {
								HomeIndexUtil.logHotEvent(HomeIndexUtil.mHotIdsOffset + position, HomeIndexUtil.mEventsID[position]);
								CtripH5Manager.openUrl(getActivity(), HomeIndexUtil.hotEventLinks[position], null);
							}
						}
					}
				};

				int saleViewHeight;
				// Height depends on the variant: B uses 422/750 of the width and hides the extra
				// row, others use 582/750. For 1080 px that gives 607 or 838.
				if (HomeABTestUtil.mHomeHotEvent_B) {
					saleViewHeight = (int) (screenWidth * 422.0 / 750.0);
					mHomeIndex.findViewById(R.id.hot_event_b_view).setVisibility(View.GONE);
                                        mHomeIndex.findViewById(R.id.hot_event_b_divider).setVisibility(View.GONE);
				} else {
					saleViewHeight = (int) (screenWidth * 582.0 / 750.0);
					mHomeIndex.findViewById(R.id.hot_event_b_view).setVisibility(View.VISIBLE);
                                        mHomeIndex.findViewById(R.id.hot_event_b_divider).setVisibility(View.VISIBLE);
				}

				mHotEventView = mHomeIndex.findViewById(R.id.home_index_hotevent_layout);
				ImageView hot4 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_4);
				hot4.setImageBitmap(HomeIndexUtil.mHotBitmap[0]);
				hot4.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot5 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_5);
				hot5.setImageBitmap(HomeIndexUtil.mHotBitmap[1]);
				hot5.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot6 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_6);
				hot6.setImageBitmap(HomeIndexUtil.mHotBitmap[2]);
				hot6.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot7 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_7);
				hot7.setImageBitmap(HomeIndexUtil.mHotBitmap[3]);
				hot7.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot8 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_8);
				hot8.setImageBitmap(HomeIndexUtil.mHotBitmap[4]);
				hot8.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot9 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_9);
				hot9.setImageBitmap(HomeIndexUtil.mHotBitmap[5]);
				hot9.setOnClickListener(mHomeHotEventClickListener);

				View hotTitle = mHotEventView.findViewById(R.id.home_hotevent_title);
				View hotTitleNew = mHotEventView.findViewById(R.id.ranking_title_new);
				if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
					hotTitleNew.setVisibility(View.GONE);
					hotTitle.setVisibility(View.VISIBLE);
					hotTitle.setOnClickListener(mHomeHotEventClickListener);
					((TextView) hotTitle.findViewById(R.id.title_text)).setText("热门活动");
					((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("获取更多福利");
					hotTitle.findViewById(R.id.title_ad).setVisibility(View.VISIBLE);
				}else{
					hotTitleNew.setVisibility(View.VISIBLE);
					hotTitle.setVisibility(View.GONE);
					hotTitleNew.setOnClickListener(mHomeHotEventClickListener);

					((TextView)hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("热门活动");
					((TextView)hotTitleNew.findViewById(R.id.new_sale_sub_title_text)).setText("EVENT");
					hotTitleNew.setOnClickListener(mHomeHotEventClickListener);
					hotTitleNew.findViewById(R.id.title_ad).setVisibility(View.VISIBLE);
				}
				LinearLayout.LayoutParams saleParams = new LinearLayout.LayoutParams(screenWidth,
						saleViewHeight);

				LinearLayout hotEventContent = (LinearLayout) mHotEventView.findViewById(R.id.hot_event_content_view);
				hotEventContent.setLayoutParams(saleParams);
				HomeIndexUtil.getInstance().showAllToSeeAreaTitle();
			}
		}catch(Exception e){
			e.printStackTrace();
			if(hotStub != null){
				hotStub.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化平板版特卖汇布局
	 */

	private void initSaleAndHotEvent_Pad() {
		// The pad sale banner keeps a 521:100 aspect ratio: width is the window minus 8 dp, so
		// 1512 px wide gives 1512*100/521 = 290 px tall.
		try {
			ViewStub aSaleLayout = (ViewStub) mHomeIndex.findViewById(R.id.home_index_sale_layout_pad);
			if(aSaleLayout != null){
				aSaleLayout.inflate();
				View view1 = mHomeIndex.findViewById(R.id.home_index_sale_layout);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view1.getLayoutParams();
				if(params != null){
					int width = DeviceUtil.getWindowWidth() -ResoucesUtils.getPixelFromDip(getContext(), 8);
					params.width = width;
					params.height = (width*100)/521 ;
					view1.setLayoutParams(params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 门票数据刷新
     */
    public void initAndRefreshExtensionTicketLayout(final HomeSaleTicketModel model, ArrayList<HomeSaleCardModel> tags) {
        // Needs a model and at least two tags; otherwise the else branch hides an existing section
        // and its title.
        if (model != null && tags != null && tags.size() >= 2) {
            if (mTicketView == null) {
                ViewStub ticketStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_ticket_layout_order_b);
                if (ticketStub == null) return;
                ticketStub.inflate();
                mTicketView = mHomeIndex.findViewById(R.id.home_extension_ticket_layout);
            }
            mTicketView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showSaleAreaTitle();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cityID", model.getCityID());
            map.put("cityName", model.getCityName());
            map.put("ticket_name", model.getName());
            CtripActionLogUtil.logCode("c_saleTicket_can_show", map);
            mTicketView.setTag(map);
            // 门票标题
            View ticketTitle = mTicketView.findViewById(R.id.ticket_product_title);
            TextView more = (TextView) ticketTitle.findViewById(R.id.title_text);
            HomeViewUtil.setMultiText(more, "\u95e8\u7968\u7279\u60e0", model.getMoreTitle());
            TextView moreSub = (TextView) ticketTitle.findViewById(R.id.subtitle_text);
            HomeViewUtil.setMultiText(moreSub, "\u66f4\u591a\u666f\u70b9\u73a9\u4e50", model.getMoreSubTitle());
            ticketTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_bargain_ticket_more");
                    // 1，首先打开门票打折专区h5
                    if (!CtripH5Manager.openUrl(getContext(), model.getTitleUrl(), null)) {
                        // 2，如果打开失败，则使用门票标准的打折专区页面
                        String ticketPath = H5URL.getHybridModuleURL("ticket");
                        String url = ticketPath + "index.html#/index";
                        CtripH5Manager.goToH5Container(getActivity(), url, null);
                    }
                }
            });
            View ticket = mTicketView.findViewById(R.id.product_layout);
            ImageView ticImg = (ImageView) ticket.findViewById(R.id.product_img);
            TextView ticketLabel = (TextView) ticket.findViewById(R.id.product_lable);
            DisImageLoader.displayImage(model.getImgUrl(), ticImg);
            ((TextView) ticket.findViewById(R.id.product_name)).setText(model.getName());
            ((TextView) ticket.findViewById(R.id.product_city)).setText(model.getCityName());
            String label = model.getLabel();
            if (StringUtil.emptyOrNull(label)) {
                ticketLabel.setVisibility(View.GONE);
            } else {
                ticketLabel.setVisibility(View.VISIBLE);
                ticketLabel.setText(label);
            }
            ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("price", model.getPrice());
                    map.put("ori_price", model.getMarketPrice());
                    map.put("ticket_name", model.getName());
                    map.put("url", model.getUrl());
                    // 门票打折专区点击
                    CtripActionLogUtil.logCode("c_bargain_ticket_one", map);
                    CtripH5Manager.openUrl(getContext(), model.getUrl(), null);
                }
            });
            SpannableString salePrice = new SpannableString("\uffe5" + model.getPrice() + "\u8d77");
            SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_ff7800);
            ((TextView) mTicketView.findViewById(R.id.product_price)).setText(spannablePrice);
            // 存在原价，折扣，显示原价，如果原价等于或者小于现价，则不显示
            if (model.getMarketPrice() <= model.getPrice()) {
                mTicketView.findViewById(R.id.product_discount).setVisibility(View.GONE);
            } else {
                mTicketView.findViewById(R.id.product_discount).setVisibility(View.VISIBLE);
                ((TextView) mTicketView.findViewById(R.id.product_discount)).setText("\uffe5" + model.getMarketPrice());
                ((TextView) mTicketView.findViewById(R.id.product_discount)).getPaint().setStrikeThruText(true);
            }
            // Cards use log prefix c_ticket_channel_, followed by 01, 02 or 03 per tag.
            setupExtensionTags("c_ticket_channel_", mTicketView, tags);
        } else {
            // 无数据时隐藏门票视图
            if (mTicketView != null) {
                mTicketView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
            }
        }
    }

    /**
     * 打折专区视图数据刷新
     */
    public void initNewSaleArea(final HomeSpecialSaleModel specialSaleModel) {
        // The area needs at least two products, each with a jump URL; a single empty URL hides the
        // product block. In every path with a model, the air ticket section is refreshed too.
        if (specialSaleModel != null && specialSaleModel.saleDataList != null && specialSaleModel.saleDataList.size() >= 2) {
            for (HomeSpecialSaleModel.SaleDataModel model : specialSaleModel.saleDataList) {
                if (TextUtils.isEmpty(model.jumpUrl)) {
                    if (mNewScaleAreaView != null) {
                        mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.GONE);
                        mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.GONE);
                    }
                    initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
                    return;
                }
            }
            mCanAddNewSaleAreaLog = true;
            if (mNewScaleAreaView == null) {
                ViewStub viewStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_new_sale_area);
                if (viewStub == null) return;
                viewStub.inflate();
                mNewScaleAreaView = mHomeIndex.findViewById(R.id.new_sale_spcial_area);
            }
            // 显示专区视图区域
            mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.VISIBLE);
            mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.VISIBLE);
            // Stored in a shared static field, so both this area's title and the sale-entrance
            // title open the same more URL.
            HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE = specialSaleModel.moreUrl;
            final View.OnClickListener newSaleAreaClickLintener = new View.OnClickListener() {//绑定点击事件
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (v.getId() == R.id.new_sale_title) {
                        CtripActionLogUtil.logCode("c_salearea_more_click");
                        String url = HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE;
                        if (!TextUtils.isEmpty(url)) {
                            CtripH5Manager.openUrl(getContext(), url, null);
                        } else {
                            url = "/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex";
                            CtripH5Manager.openUrl(getContext(), url, null);
                        }
                    } else if (v.getId() == R.id.new_sale_head_view1) {
                        map.put("type", "hotel");
                        CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                        CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(0).jumpUrl, null);
                    } else if (v.getId() == R.id.new_sale_head_view2) {
                        map.put("type", "tickets");
                        CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                        CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(1).jumpUrl, null);
                    } else if (v.getId() == R.id.new_sale_head_view3) {
                        // The third product reacts to clicks only when it exists.
                        if (specialSaleModel.saleDataList.size() > 2) {
                            map.put("type", "travel");
                            CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                            CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(2).jumpUrl, null);
                        }
                    }
                }
            };

            mNewScaleAreaView.findViewById(R.id.new_sale_title).setOnClickListener(newSaleAreaClickLintener);
            View prodcutView1 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view1);
            View productView2 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view2);
            View productView3 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view3);
            prodcutView1.setOnClickListener(newSaleAreaClickLintener);
            productView2.setOnClickListener(newSaleAreaClickLintener);
            productView3.setOnClickListener(newSaleAreaClickLintener);
            //设置产品图片高度
            int imgHeight = (int) ((DeviceUtil.getWindowWidth() - DeviceUtil.getPixelFromDip(30)) * 160.0 / 690);
            ImageView headImage1 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img1);
            ImageView headImage2 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img2);
            ImageView headImage3 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img3);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) headImage1.getLayoutParams();
            layoutParams1.height = imgHeight;
            headImage1.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) headImage2.getLayoutParams();
            layoutParams2.height = imgHeight;
            headImage2.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) headImage3.getLayoutParams();
            layoutParams3.height = imgHeight;
            headImage3.setLayoutParams(layoutParams3);

            TextView headLable1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable1);
            TextView headLable2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable2);
            TextView headLable3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable3);

            TextView headText1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text1);
            TextView headText2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text2);
            TextView headText3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text3);

            TextView headDecrease1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease1);
            TextView headDecrease2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease2);
            TextView headDecrease3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease3);

            TextView headScore1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score1);
            TextView headScore2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score2);
            TextView headScore3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score3);

            TextView productPrice1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price1);
            TextView productPrice2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price2);
            TextView productPrice3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price3);

            DisImageLoader.displayImage(specialSaleModel.saleDataList.get(0).imgUrl, headImage1, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);
            DisImageLoader.displayImage(specialSaleModel.saleDataList.get(1).imgUrl, headImage2, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);

            HomeIndexUtil.setNewSaleProductLable(headLable1, specialSaleModel.saleDataList.get(0).productCategory);
            HomeIndexUtil.setNewSaleProductLable(headLable2, specialSaleModel.saleDataList.get(1).productCategory);

            headText1.setText(specialSaleModel.saleDataList.get(0).type);
            headText2.setText(specialSaleModel.saleDataList.get(1).type);

            //设置打折专区 产品 显示 金额 or Score
            setNewSaleProductScroe(headDecrease1, headScore1, specialSaleModel.saleDataList.get(0).originalPrice, specialSaleModel.saleDataList.get(0).currentPrice, specialSaleModel.saleDataList.get(0).scroe);
            setNewSaleProductScroe(headDecrease2, headScore2, specialSaleModel.saleDataList.get(1).originalPrice, specialSaleModel.saleDataList.get(1).currentPrice, specialSaleModel.saleDataList.get(1).scroe);
            //设置价格，起
            SpannableString salePrice = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(0).currentPrice) + "\u8d77");
            SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            productPrice1.setText(spannablePrice);
            SpannableString salePrice1 = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(1).currentPrice) + "\u8d77");
            SpannableString spannablePrice1 = HomeViewUtil.getSpannablePrice(getContext(), salePrice1, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            productPrice2.setText(spannablePrice1);
            //当产品至少 3个 时候，显示第3个，否则隐藏
            if (specialSaleModel.saleDataList.size() > 2) {
                productView3.setVisibility(View.VISIBLE);
                DisImageLoader.displayImage(specialSaleModel.saleDataList.get(2).imgUrl, headImage3, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);
                HomeIndexUtil.setNewSaleProductLable(headLable3, specialSaleModel.saleDataList.get(2).productCategory);

                headText3.setText(specialSaleModel.saleDataList.get(2).type);
                setNewSaleProductScroe(headDecrease3, headScore3, specialSaleModel.saleDataList.get(2).originalPrice, specialSaleModel.saleDataList.get(2).currentPrice, specialSaleModel.saleDataList.get(2).scroe);
                SpannableString salePrice2 = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(2).currentPrice) + "\u8d77");
                SpannableString spannablePrice2 = HomeViewUtil.getSpannablePrice(getContext(), salePrice2, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
                productPrice3.setText(spannablePrice2);
            } else {
                productView3.setVisibility(View.GONE);
            }
            initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
        } else {
            if (mNewScaleAreaView != null) {
                mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.GONE);
                mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.GONE);
            }
            if (specialSaleModel != null) {
                initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
            }
        }
    }

    /**
     * 打折专区产品打分或者减价
     */
    public void setNewSaleProductScroe(TextView decreaseView, TextView scroeView, double originalPrice, double currentPrice, double scroe) {
        // A positive saving shows the amount saved, for example 599 − 499 shows 100. Zero or
        // negative shows the score instead.
        double decrease = originalPrice - currentPrice;
        if (decrease > 0) {
            scroeView.setVisibility(View.GONE);
            decreaseView.setVisibility(View.VISIBLE);
            decreaseView.setText("\u7701\uffe5" + String.format("%.0f", decrease));
        } else {
            decreaseView.setVisibility(View.GONE);
            scroeView.setVisibility(View.VISIBLE);
            scroeView.setText(scroe + "\u5206");
        }
    }

    /**
     * Fills the sale area with four fixed entrances from HomeBuEntranceDefaultData, using index 0
     * to 3 for each entrance's image, title and text, and reusing the new sale area view.
     */
    public void initHomeSecondBuEntrance() {
        //沿用打折专区视图
        if (mNewScaleAreaView == null) {
            ViewStub viewStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_new_sale_area);
            if (viewStub == null) return;
            viewStub.inflate();
            mNewScaleAreaView = mHomeIndex.findViewById(R.id.new_sale_spcial_area);
        }
        // 显示专区视图区域
        mNewScaleAreaView.setVisibility(View.VISIBLE);
        // 其内子节点均需要进行绑定点击事件
        mHomeIndex.findViewById(R.id.new_sale_hotel_item).setOnClickListener(mBuEntranceClickListener);
        mHomeIndex.findViewById(R.id.new_sale_ticket_item).setOnClickListener(mBuEntranceClickListener);
        mHomeIndex.findViewById(R.id.new_sale_trip_item).setOnClickListener(mBuEntranceClickListener);
        mHomeIndex.findViewById(R.id.new_sale_abroad_item).setOnClickListener(mBuEntranceClickListener);
        mNewScaleAreaView.findViewById(R.id.new_sale_title).setOnClickListener(mBuEntranceClickListener);

        ImageView mainImg = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[0], mainImg, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[0]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[0]);

        ImageView mainImg1 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[1], mainImg1, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[1]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[1]);


        ImageView mainImg2 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[2], mainImg2, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[2]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[2]);

        ImageView mainImg3 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[3], mainImg3, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[3]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[3]);
    }

    /**
     * 设置行业卡位
     * @param code
     *          卡位埋点的code前缀
     * @param baseView
     *          标签容器
     * @param cardModels
     *          卡位数据
     */
    private void setupExtensionTags(final String code, View baseView, ArrayList<HomeSaleCardModel> cardModels) {
        // A null container is only logged.
        if(baseView == null) {
            LogUtil.d("homeIndexSecond", "baseView null");
            return;
        }
        View tag1 = baseView.findViewById(R.id.extension_tag_1); //标签1
        View tag23 = baseView.findViewById(R.id.extension_tag_2_3); //标签2,3容器
        View tag2 = baseView.findViewById(R.id.extension_tag_2); //标签2
        View tag3 = baseView.findViewById(R.id.extension_tag_3); //标签3
        View tag4 = baseView.findViewById(R.id.extension_tag_4);  //标签4
        // Fewer than two cards hides the whole container.
        if(cardModels == null || cardModels.size() < 2) {
            baseView.setVisibility(View.GONE);
            return;
        }
        final HomeSaleCardModel model1 = cardModels.get(0); // 标签1数据模型
        tag1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                HomeIndexUtil.addHomeExtensionTagLog(code + "01", model1);

                CtripH5Manager.openUrl(getContext(), model1.getTagLinkUrl(), null);
            }
        });

        // 标题
        TextView tag1Title = (TextView) tag1.findViewById(R.id.extension_tag_title);
        tag1Title.setText(model1.getTagTitle());

        // 副标题
        TextView tag1SubTitle = (TextView) tag1.findViewById(R.id.extension_tag_subtitle);
        tag1SubTitle.setText(model1.getTagSubTitle());

        // 替换图标
        ImageView tag1Image = (ImageView) tag1.findViewById(R.id.extension_tag_image);
        DisImageLoader.displayImage(model1.getTagImageUrl(), tag1Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        // 有三条及以上数据时显示标签1、2、3，只有两条数据时显示标签1、4
        if(cardModels.size() >= 3) {
            tag23.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.GONE);
            final HomeSaleCardModel model2 = cardModels.get(1); // 标签2数据模型
            final HomeSaleCardModel model3 = cardModels.get(2); // 标签3数据模型
            tag2.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    HomeIndexUtil.addHomeExtensionTagLog(code + "02", model2);

                    CtripH5Manager.openUrl(getContext(), model2.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag2Title = (TextView) tag2.findViewById(R.id.extension_tag_title);
            tag2Title.setText(model2.getTagTitle());

            // 副标题
            TextView tag2SubTitle = (TextView) tag2.findViewById(R.id.extension_tag_subtitle);
            tag2SubTitle.setText(model2.getTagSubTitle());

            // 替换图标
            ImageView tag2Image = (ImageView) tag2.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model2.getTagImageUrl(), tag2Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

            tag3.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    HomeIndexUtil.addHomeExtensionTagLog(code + "03", model3);

                    CtripH5Manager.openUrl(getContext(), model3.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag3Title = (TextView) tag3.findViewById(R.id.extension_tag_title);
            tag3Title.setText(model3.getTagTitle());

            // 副标题
            TextView tag3SubTitle = (TextView) tag3.findViewById(R.id.extension_tag_subtitle);
            tag3SubTitle.setText(model3.getTagSubTitle());

            // 替换图标
            ImageView tag3Image = (ImageView) tag3.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model3.getTagImageUrl(), tag3Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        } else if (cardModels.size() >= 2) {
            tag23.setVisibility(View.GONE);
            tag4.setVisibility(View.VISIBLE);
            final HomeSaleCardModel model4 = cardModels.get(1); // 标签4数据模型
            tag4.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    // Tag 4 stands for the second card, so it logs with suffix 02, the same as tag
                    // 2 in the three-card layout.
                    HomeIndexUtil.addHomeExtensionTagLog(code + "02", model4);

                    CtripH5Manager.openUrl(getContext(), model4.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag4Title = (TextView) tag4.findViewById(R.id.extension_tag_title);
            tag4Title.setText(model4.getTagTitle());

            // 副标题
            TextView tag4SubTitle = (TextView) tag4.findViewById(R.id.extension_tag_subtitle);
            tag4SubTitle.setText(model4.getTagSubTitle());

            // 替换图标
            ImageView tag4Image = (ImageView) tag4.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model4.getTagImageUrl(), tag4Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh maps to refreshAllServices(true); checkAndRefreshHome calls it with
        // false.
        refreshAllServices(true);
    }

    public void refreshAllServices(boolean refresh) { }

    /*返回首页：刷新消息，显示升级对话框和提示，记录日志*/
    private void backToHomePage() {
        // Re-arms the scroll and hot event log guards for this visit.
        mCanLogScrollAction = true ;
        mCanAddHotEventLog = true ;
        if(mMessageBox != null)
            mMessageBox.refresh();

        // The upgrade check runs on every return, and the hint is posted after mShowTipDelayTime;
        // leaving the page cancels that post.
        showUpgradeDialog();
        // 3: 延迟显示提示
        updateMessageHandler.sendEmptyMessageDelayed(SHOW_SCROLL_TIP, mShowTipDelayTime);
        HomeIndexUtil.getInstance().sendGetDisStatus(true);
        CtripActionLogUtil.logTrace("o_home_page" , null);

        // From the second showing on, a time away of more than a day refreshes all services.
        if(!(isFirstTimeShowHomepage)) {
            checkAndRefreshHome();
        }
        ((CtripHomeActivity)this.getActivity()).checkTravelBlocked();
        if (mScrollView != null) {
            // checkEdge runs both on return and on leave.
            mScrollView.checkEdge();
        }
    }

    /**
     * 清除平台化下发的的配置信息缓存
     */
    private void clearHomeConfigCache() {
        ((CtripHomeActivity)getActivity()).clearTabCache();

        // 清空功能设置
        HomeIndexUtil.getInstance().mDynamicTabs = 0 ;

        HomeIndexUtil.getInstance().mHomeTabs = null;

        // 清空TAB颜色
        HomeIndexUtil.getInstance().mHomeTabColors = null;

        //清空图片加载失败次数
        HomeConfigLoader.getInstance().mPicRetryTimes = new int[HomeConfigLoader.blockNames.length];

        // Emptying the list means no page-turn animation starts or stops until it is filled again.
        mAnimationButtonId.clear();
    }

    private void leaveHomePageAndGetStayTime() {
        // Ends a visit. Both onPause and hiding lead here.
        mCanLogScrollAction = false ;
        updateMessageHandler.removeMessages(SHOW_SCROLL_TIP);
        //移除提示
        hideScrollTip();
        // 首次停留首页的时长（秒）
        if(isFirstTimeShowHomepage&&timePointShowHomepage!=0){
            // First stay in seconds: 12,500 ms gives 12.5. It is logged once, after which
            // isFirstTimeShowHomepage turns false, which also stops the first-resume deferred
            // posts.
            double firstTimeStayHomepage =(System.currentTimeMillis()-timePointShowHomepage)/1000.0;
            CtripActionLogUtil.logMetrics("o_firsttime_stay_homepage",firstTimeStayHomepage, null);
            isFirstTimeShowHomepage = false;
        }
        stopButtonAnimation();
        // Saves the leave time that checkAndRefreshHome compares against.
        saveCurrentTime();
        if(getActivity() != null && getActivity() instanceof CtripHomeActivity) {
            ((CtripHomeActivity)getActivity()).mClickHomeCount = 0;
        }
        if (mScrollView != null) {
            mScrollView.checkEdge();
        }
    }

    /**
     * 显示按钮动画
     * type 0:升级服务成功；1:配置服务成功
     */
    public void startButtonAnimation(int type) {
        // Type 0 records upgrade success and type 1 config success. The animation needs config
        // success plus either upgrade success or the application's upgrade-failed flag, so the
        // order of the two reports doesn't matter.
        try {
            CtripHomeActivity homeActivity = (CtripHomeActivity) getActivity();
            CtripBaseApplication ctripBaseApplication = CtripBaseApplication.getInstance();
            if (type == 0) {
                homeActivity.mHasUpgradeServiceSuccess = true;
            } else if (type == 1) {
                mHasConfigServiceSuccess = true;
            }

            if (mHasConfigServiceSuccess && (homeActivity.mHasUpgradeServiceSuccess || ctripBaseApplication.mUpdateServiceFailed)) {
                if (mAnimationButtonId != null && mAnimationButtonId.size() > 0) {
                    if (mShakeView != null) {
                        mShakeView.clearAnimation();
                    }
                    // 7: 开始按钮动画，7.0及以上延迟1秒
                    if (Build.VERSION.SDK_INT >= 24) {
                        updateMessageHandler.sendEmptyMessageDelayed(LAZY_LOAD_ANIMATION, 1000);
                    } else {
                        updateMessageHandler.sendEmptyMessage(LAZY_LOAD_ANIMATION);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止按钮动画
     */
    public void stopButtonAnimation() {
        try {
            // Only the first button is stopped, matching the one started; a view of the wrong type
            // is caught.
            if (mAnimationButtonId != null && mAnimationButtonId.size() > 0) {
                PageTurnerView pageTurnerView = (PageTurnerView) mHomeIndex.findViewById(mAnimationButtonId.get(0));
                pageTurnerView.stopAnim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 记录当前时间
     */
    private void saveCurrentTime() {
        //记录离开时间
        HomeSPUtil.setLongToDefaultSP("onPauseTime", System.currentTimeMillis());
    }

    /**
     * 检测并且刷新首页
     */
    private void checkAndRefreshHome() {
        //离开超过一天则刷新全部
        long lastOnPauseTime = HomeSPUtil.getLongFromDefaultSP("onPauseTime", 0);

        // 24 * 3600 * 1000 = 86,400,000 ms, one day. With no saved time the default 0 makes any
        // current time qualify.
        if (System.currentTimeMillis() - lastOnPauseTime > 24 * 3600 * 1000) {
            refreshAllServices(false);
        }

    }

    /**
     * 获取首页所有ABTest结果
     */
    private void getAndSetAllHomePageABTests(View homeIndex) {
        //设置首页布局的AB结果
        HomeABTestUtil.getHomeLayoutABResultAndSetFlags();
        //设置入口布局的AB结果
        HomeABTestUtil.getHomeSubjectLayoutABResult();
        //是否显示首页发现周边入口
        HomeABTestUtil.getHomeFindAroundABResult();
        // The enhance-layout result sets HomeABTestUtil.mHomeEnhanceLayout, which onCreateView
        // branches on throughout; the hot event result picks the hot event height variant.
        HomeABTestUtil.getHomeEnhanceLayoutABResult();
        HomeABTestUtil.getHomeHotEventABResult();
    }

    /**
     * 初始化节假日图片，放在首页广告图底部
     */
    public void initHolidayPic() {
        // Inflates once. The 20 dp strip is placed at banner height minus 20 dp, so it overlays
        // the banner's bottom edge.
        ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_holiday_stub);
        if (stub == null) {
            return;
        }
        stub.inflate();

        if (mHolidayPicLayout == null) {
            mHolidayPicLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_holiday_layout);
            int topMargin = ResoucesUtils.getPixelFromDip(getActivity(), 20);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, topMargin);
            layoutParams.topMargin = CtripHomeAdsManager.nBannerHeight - topMargin;
            mHolidayPicLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 首页大促销图片的展示逻辑
     */
    public void initHomeSelling(final Bitmap bitmap) {
        // Phones only. The image is scaled to full width with its aspect kept: a 750×200 bitmap on
        // a 1080 px window becomes 1080*200/750 = 288 px tall.
        if (!HomeABTestUtil.mDevicePhone) {
            return;
        }
        try {
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            nHeight = DeviceUtil.getWindowWidth() * nHeight / nWidth;

            ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_sale_image);
            if (stub != null) {
                stub.inflate();
                final ImageView imgBanner = (ImageView) mHomeIndex.findViewById(R.id.home_selling_img);
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgBanner.getLayoutParams();
                imgParams.width = DeviceUtil.getWindowWidth();
                imgParams.height = nHeight;
                imgBanner.setLayoutParams(imgParams);
                imgBanner.setImageBitmap(bitmap);

                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_insert_promotion");

                        // The click opens HomeIndexUtil.blockLinkUrl[22] using the application
                        // context.
                        CtripH5Manager.openUrl(FoundationContextHolder.getApplication(),
                                HomeIndexUtil.blockLinkUrl[22], null);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化新版聚合首页
     */
    public void initHomeSelling(final HomeSaleLayoutModel act, final HashMap<String, Integer> hashMap) {
        // Runs on the UI thread. hashMap gives how many positions the layout type needs, and every
        // position from 1 to that count must be in the model; a count of 3 needs 1, 2 and 3, or
        // the block hides.
        if (act != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String layoutType = act.getLayoutType();

                    for (int i = 0; i < hashMap.get(layoutType); i++) {
                        if (!act.getPositions().contains(i + 1)) {
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    final ArrayList<HomeSaleLayoutModel.SaleItem> items = act.getItemList();
                    ViewStub mSaleMulti = (ViewStub) mHomeIndex.findViewById(R.id.home_sale_multi);

                    // Only the first complete model inflates and fills the block; later calls find
                    // no stub.
                    if (mSaleMulti != null) {
                        mSaleMulti.inflate();
                        mSaleMultiView = mHomeIndex.findViewById(R.id.home_sale_multi_Layout);
                        ImageView multi_sale_top = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_top);
                        LinearLayout multi_sale_bottom = (LinearLayout) mSaleMultiView.findViewById(R.id.multi_sale_bottom);
                        ImageView multi_sale_bottom_l = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_l);
                        ImageView multi_sale_bottom_m = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_m);
                        ImageView multi_sale_bottom_r = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_r);
                        ImageView multi_sale_bottom_four = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_four);

                        // A02/A03: a top image plus a bottom row, with the middle slot's weight
                        // set to 208 and the fourth slot hidden.
                        if ("A02".equals(layoutType) || "A03".equals(layoutType)) {
                            multi_sale_bottom_four.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsm.weight = 208;
                            multi_sale_bottom_m.setLayoutParams(paramsm);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_top, item);
                                    LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) multi_sale_top.getLayoutParams();
                                    paramsTop.height = (int) (DeviceUtil.getWindowWidth() * item.getHWRatio());
                                    multi_sale_top.setLayoutParams(paramsTop);
                                    multi_sale_top.setVisibility(View.VISIBLE);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    // Bottom row height is width × share × the item's height/width
                                    // ratio, with share 0.5 for A02 and 0.3375 for A03. At 1080 px
                                    // with ratio 0.5, A02 gives 270 px.
                                    double height = "A02".equalsIgnoreCase(layoutType) ? 0.5 : 0.3375;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                    multi_sale_bottom_l.setVisibility(View.VISIBLE);
                                } else if (item.getPosition() == 3) {
                                    // A02 has no middle image, so item 3 goes into the right slot
                                    // and the middle slot is hidden.
                                    if ("A02".equalsIgnoreCase(layoutType)) {
                                        multi_sale_bottom_m.setVisibility(View.GONE);//填充空白
                                        setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                    } else {
                                        multi_sale_bottom_m.setVisibility(View.VISIBLE);
                                        setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                    }
                                } else if (item.getPosition() == 4) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                    multi_sale_bottom_r.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }

                        // A05/A06: all slots are shown; A05 adds the fourth bottom slot. The
                        // bottom share is 0.25 for A05 and one third for A06.
                        if ("A05".equals(layoutType) || "A06".equals(layoutType)) {
                            multi_sale_top.setVisibility(View.VISIBLE);
                            multi_sale_bottom_l.setVisibility(View.VISIBLE);
                            multi_sale_bottom_m.setVisibility(View.VISIBLE);
                            multi_sale_bottom_r.setVisibility(View.VISIBLE);
                            if ("A05".equals(layoutType)) {
                                multi_sale_bottom_four.setVisibility(View.VISIBLE);
                            } else if ("A06".equals(layoutType)) {
                                multi_sale_bottom_four.setVisibility(View.GONE);
                            }
                            LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsm.weight = 216;
                            multi_sale_bottom_m.setLayoutParams(paramsm);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_top, item);
                                    LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) multi_sale_top.getLayoutParams();
                                    paramsTop.height = (int) (DeviceUtil.getWindowWidth() * item.getHWRatio());
                                    multi_sale_top.setLayoutParams(paramsTop);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    double height = "A05".equalsIgnoreCase(layoutType) ? 0.25 : 0.3333333333333333;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                } else if (item.getPosition() == 3) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                } else if (item.getPosition() == 4) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                } else if (item.getPosition() == 5) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_four, item);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }

                        //A04
                        if ("A04".equals(layoutType)) {
                            multi_sale_top.setVisibility(View.GONE);
                            multi_sale_bottom_l.setVisibility(View.VISIBLE);
                            multi_sale_bottom_m.setVisibility(View.VISIBLE);
                            multi_sale_bottom_r.setVisibility(View.VISIBLE);
                            multi_sale_bottom_four.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramsLl = (LinearLayout.LayoutParams) multi_sale_bottom_l.getLayoutParams();
                            paramsLl.weight = 225;
                            multi_sale_bottom_l.setLayoutParams(paramsLl);
                            LinearLayout.LayoutParams paramsLm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsLm.weight = 300;
                            multi_sale_bottom_m.setLayoutParams(paramsLm);
                            LinearLayout.LayoutParams paramsLr = (LinearLayout.LayoutParams) multi_sale_bottom_r.getLayoutParams();
                            paramsLr.weight = 225;
                            multi_sale_bottom_r.setLayoutParams(paramsLr);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    double height = 0.3;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                } else if (item.getPosition() == 3) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void setMultiSaleImageSrcAndEvent(final String layout, ImageView img, final HomeSaleLayoutModel.SaleItem item) {
        // Shows the item's preloaded bitmap. The click logs the position and layout type, then
        // opens the item link.
        img.setImageBitmap(item.getImgBitmap());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("position", item.getPosition());
                map.put("layout", layout);
                CtripActionLogUtil.logCode("c_insert_promotion", map);
                CtripH5Manager.openUrl(getContext(), item.getLinkUrl(), null);
            }
        });
    }

    /**
     * 上滑提示tip初始化
     */
    private void initScrollTip() {
        try {
            // The hint is shown only when the stored time is more than seven days old, and at most
            // once per inflate of its stub.
            long mValue = System.currentTimeMillis() - HomeSPUtil.getLongFromDefaultSP(mScrollTimeTag, 0L);
            if (mValue > mMaxRemindTime) {
                ViewStub mScrollTipLayout = (ViewStub) mHomeIndex.findViewById(R.id.home_tip_stub);
                if (mScrollTipLayout != null) {
                    mScrollTipLayout.inflate();
                    mTipContent = mHomeIndex.findViewById(R.id.home_index_tip_content);
                    mTipContent.setVisibility(View.VISIBLE);
                    // Scroll distance from the grid bottom to the search bar bottom, measured when
                    // the hint appears; a negative value falls back to 1000.
                    final int scrollY = mGridContentLayout.getBottom() - homeSearchLayout.getBottom();
                    mTipContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int y = scrollY >= 0 ? scrollY : 1000;
                            mScrollView.smoothScrollBy(0, 0, 0, y);
                            CtripActionLogUtil.logCode("c_hp_scroll");
                            updateMessageHandler.sendEmptyMessage(HIDE_SCROLL_TIP);
                        }
                    });
                    mFinger = mTipContent.findViewById(R.id.common_home_tip_finger);
                    // The hint slides up 45 dp while fading in over 500 ms and stays there; the
                    // finger bobs 8 dp every 600 ms without end.
                    AnimationSet animationSet = new AnimationSet(getActivity(), null);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                            ResoucesUtils.getPixelFromDip(getActivity(), 45.0F), 0);
                    translateAnimation.setDuration(mTipAnimationTime);
                    animationSet.addAnimation(translateAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
                    alphaAnimation.setDuration(mTipAnimationTime);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    mTipContent.startAnimation(animationSet);

                    TranslateAnimation fingerAnimation = new TranslateAnimation(0, 0, 0, -ResoucesUtils.getPixelFromDip(getActivity(), 8.0F));
                    fingerAnimation.setDuration(600);
                    fingerAnimation.setRepeatCount(-1);
                    mFinger.startAnimation(fingerAnimation);

                    CtripActionLogUtil.logTrace("o_pullup_hint", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上滑提示tip隐藏掉
     */
    public void hideScrollTip() {
        try {
            // Cancels the pending show and hide messages, then slides the hint 45 dp down and
            // keeps it there. Setting mTipContent to null makes later calls do nothing.
            updateMessageHandler.removeMessages(SHOW_SCROLL_TIP);
            if (mTipContent != null) {
                // Stops further clicks during the slide-out.
                mTipContent.setClickable(false);

                updateMessageHandler.removeMessages(HIDE_SCROLL_TIP);
                mTipContent.clearAnimation();
                if (mFinger != null) {
                    mFinger.clearAnimation();
                    mFinger = null;
                }

                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                        ResoucesUtils.getPixelFromDip(getActivity(), 45.0F));
                translateAnimation.setDuration(mTipAnimationTime);
                translateAnimation.setFillAfter(true);
                mTipContent.startAnimation(translateAnimation);
                mTipContent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissions(int reqCode, String[] permissions) {
        // Results come back to permissionListener through the dispatcher.
        PermissionsDispatcher.checkPermissionsByFragment(this, reqCode, permissionListener, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's result to the dispatcher, which calls permissionListener.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    //收到推送消息时，如果当前Fragment是可见的，展示在消息提示栏上
    @Subscribe
    public void onEvent(GetNewMsgCount.GetNewMsgEvent event) {
        // Only the first message is shown, and only while the fragment isn't hidden.
        if (event.messages != null && event.messages.size() > 0) {
            if (!hidden) {
                CtripMessageCenterManager.getInstance().showMessageInnerNotify(event.messages.get(0));
            }
        }
    }

    /**
     * 打开定位模拟设置页
     */
    public void setLocation() {
        // Adds the location mock settings fragment into this fragment's container id; without a
        // fragment manager nothing happens.
        SettingLocationMockFragment mockbaffleFragment = new SettingLocationMockFragment();
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), mockbaffleFragment, getId(), "SettingLocationMockFragment");
        }
    }
}

