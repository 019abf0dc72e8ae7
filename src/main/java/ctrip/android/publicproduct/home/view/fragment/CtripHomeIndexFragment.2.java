package ctrip.android.publicproduct.home.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.bus.HomeConstants;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.subview.turner.PageTurnerView;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeBuEntranceDefaultData;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.advs.CtripSplashAdsManager;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home page fragment that routes entry clicks to business modules, runs deferred loading through a
 * message handler, and requests the camera for the scanner.
 */
public class CtripHomeIndexFragment extends CtripServiceFragment implements
		LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {
	public View mHomeIndex;
	public ImageView mScanIcon;
	private View mShakeView;
	public View mSubjectView;
	/**
	 * Message codes for updateMessageHandler; each value picks one branch in handleMessage.
	 */
	private final int UPDATE_SPLASH_ADS_B = 2;
	private final int SHOW_SCROLL_TIP = 3;
	private final int HIDE_SCROLL_TIP = 4;

	private final int LAZY_LOAD_CREATE_SCHEDULE = 5;
	private final int LAZY_LOAD_RESUME_SERVICE = 6;
	private final int LAZY_LOAD_ANIMATION = 7;
	public final float mSearchAlphaDefault = 0f;
	public int mGridLayoutMarginTop = 0;
	/**
	 * Per-section log flags, all starting true.
	 */
	public boolean mCanLogScrollAction = true;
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
	 * View ids of page-turn buttons; only the first one is animated in LAZY_LOAD_ANIMATION.
	 */
	public ArrayList<Integer> mAnimationButtonId = new ArrayList<Integer>();
	private CityMappingLocation mLocalCity = null;

	private boolean mIsFromCityListResume = true;
	/**
	 * 是否显示副标题
	 */
	private boolean mIsShowCopyFlowTitle = false;
	public boolean mIsHandlePost = false;

	// 首页入口的点击事件
	private View.OnClickListener mHomeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Rapid repeated taps are dropped before any logging, so one burst of taps logs and
			// opens a destination at most once.
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}

			int id = view.getId();
			if (id == R.id.home_index_foods) {// 美食
				CtripActionLogUtil.logCode("c_food");
				// A true result from openUrlAndSetNewFlag ends the click here, so the built-in
				// destination below only opens when that call reports it did not handle the entry;
				// the number passed differs per entry and per layout variant.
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
				// Layout "G" passes a different number to openUrlAndSetNewFlag than the default
				// branch, but both fall back to the same module page.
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
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(0));
				} else {
					if(HomeIndexUtil.openUrlAndSetNewFlag(mHomeIndex,id,0))return;
					Bus.callData(getActivity(), "hotel/home_page_to_hotel_action",
							new Integer(0));
				}
			} else if (id == R.id.home_index_weekend) {// 周末游
				// Here the variant check is "F" rather than "G", and it changes both the logged
				// code and the fallback destination.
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
					// This inner check only runs outside the "G" branch, so "F" opens the plain
					// ticket page and every other variant opens the hybrid ticket module.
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
				Class<? extends Activity> MainActivityClass = (Class<? extends Activity>) Bus
						.callData(getActivity(), "search/MainActivityClass");
				if (MainActivityClass != null) {
					Intent intent;
					intent = new Intent(getActivity(),
							MainActivityClass);
					startActivity(intent);
				}
			} else if (id == R.id.home_scan_icon) {// 扫描
				
				// The tag is read as a Boolean flag; a missing tag counts as false and logs the
				// plain scan code without the activity id.
				if(mScanIcon.getTag() != null && (boolean) mScanIcon.getTag()){
					HashMap<String,Object> map = new HashMap<>();
					map.put("LBSActivityID", HomeIndexUtil.getInstance().mLbsActivityId);
					CtripActionLogUtil.logCode("c_scan_location", map);
				}else{
					CtripActionLogUtil.logCode("c_scan");
				}

				// The camera permission is only requested when the scan URL could not be opened,
				// so a configured scan page bypasses the native scanner entirely.
				if (!CtripH5Manager.openUrl(getContext(),
					HomeIndexUtil.mHomeScanUrl, null)) {
					// Request code 16 must match the check in onPermissionsGranted, or a granted
					// camera permission will not start the scanner.
					checkPermissions(16, new String[]{Manifest.permission.CAMERA});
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
					// The fourth argument true is passed on both branches, so both variants open
					// the apartment page the same way.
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
					// A custom-scheme URL opened with both trailing flags false, identical in both
					// variants.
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
			// Only the hotel entry reacts, and only on ACTION_DOWN while the shake view is shown,
			// so touching the hotel button stops its shake animation.
			if (id == R.id.home_index_hotel) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& mShakeView != null
						&& mShakeView.getVisibility() == View.VISIBLE) {
					mShakeView.clearAnimation();
				}
			}
			// Returning false leaves the event unconsumed, so the click listener on the same view
			// still fires.
			return false;
		}
	};

	
	/**
	 * One handler serves several delayed jobs keyed by the message constants above; each constant
	 * must stay distinct or two jobs would run the same branch.
	 */
	private Handler updateMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPLASH_ADS_B:
				int scWidth = DeviceUtil.getWindowWidth();
				int scHeight = DeviceUtil.getWindowHeight();
				CtripSplashAdsManager adsMgr = new CtripSplashAdsManager();

				// The screen density string is sent empty; only width and height are passed with
				// it.
				String scPx = "";
				adsMgr.sendGetSplashAds(scHeight, scWidth, scPx);
				break;
			case SHOW_SCROLL_TIP:
				initScrollTip();
				break;
			case HIDE_SCROLL_TIP:
				hideScrollTip();
				break;
			case LAZY_LOAD_CREATE_SCHEDULE:
				lazyLoadBanner();
				updateAd();
				break;
			case LAZY_LOAD_RESUME_SERVICE:
				// Set before the deferred requests start, marking that the resume-time loading has
				// run.
				mIsHandlePost = true;
				HomeIndexUtil.getInstance().updateNewFlags(mHomeIndex);
				// 获取系统通知
				HomeIndexUtil.getInstance().sendGetSystemNotify(mHomeIndex);
				if (HomeABTestUtil.mDevicePhone) {
					HomeIndexUtil.getInstance().getHomeHotEventData(
							getActivity());
				}
				// When the second new-sale area is shown it loads both the sale area and the
				// ranking; otherwise each block loads only if its own flag is on.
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
				if(HomeABTestUtil.mHomeAround_B)initHomeFindAround();
					// This break belongs to the LAZY_LOAD_RESUME_SERVICE case despite its
					// indentation; initHomeFindAround is the only statement guarded by the flag.
					break;
			case LAZY_LOAD_ANIMATION:
				// Returning here skips the flag resets below as well as super.handleMessage, so
				// the resets only happen while the fragment is attached.
				if (getActivity() == null) {
					return;
				}
				// 启动第一个按钮的翻页动画
				if (mAnimationButtonId != null && mAnimationButtonId.size() != 0) {
					int count = 0;
					PageTurnerView pageTurnerView = (PageTurnerView) mHomeIndex
							.findViewById(mAnimationButtonId.get(count));
					pageTurnerView.startPageTurn(count);
				}
				// The three success and failure flags are cleared together after the animation
				// step, so the next round of service checks starts from a clean state.
				mHasConfigServiceSuccess = false;
				((CtripHomeActivity) getActivity()).mHasUpgradeServiceSuccess = false;
				CtripBaseApplication.getInstance().mUpdateServiceFailed = false;
				break;

			default:
				break;
			}
			// Every handled message, except the early return above, also reaches the base handler.
			super.handleMessage(msg);
		}
	};

	// 销售区入口的点击事件
	private View.OnClickListener mBuEntranceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A fresh map is built per click; the ids "01" to "04" are logged under one event code
			// so the four sale items are told apart in the log.
			HashMap<String, Object> map = new HashMap<>();
			if (view.getId() == R.id.new_sale_hotel_item) {
				map.put("id", "01");
				CtripActionLogUtil.logCode("c_salearea_enter_click", map);
				// Each sale item opens a fixed index of mBuEntranceLinks, 0 to 3, so that array
				// must hold at least four entries.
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
				// An empty or null dynamic link falls back to the built-in deals page, the same
				// one the scare-buying entry opens.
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

	private boolean mHasConfigServiceSuccess = false;
	/**
	 * The scroll tip waits 4000 ms, that is 4 seconds, before showing.
	 */
	private long mShowTipDelayTime = 4000L;
	private final String ON_PAUSE_TIME = "onPauseTime";
	/**
	 * The tip animation runs for 500 ms.
	 */
	private int mTipAnimationTime = 500;
	public String mScrollTimeTag = "time_when_user_scroll_up_2";
	/**
	 * 604800000 ms is 7 days: 7 × 24 × 3600 × 1000.
	 */
	private long mMaxRemindTime = 604800000L;
	
	
	public CtripHomeIndexFragment() {
		super();
	}

	private PermissionListener permissionListener = new PermissionListener() {

		@Override
		public void onPermissionsGranted(int requestCode, int[] results,
				String... permission) {
			// Only request code 16, the scan request, is handled; other codes are ignored.
			if (requestCode == 16) {
				if (permission != null) {
					for (int i = 0; i < permission.length; i++) {
						// The scanner opens once for each CAMERA entry in the granted list,
						// matched case-insensitively.
						if (Manifest.permission.CAMERA
								.equalsIgnoreCase(permission[i])) {
							// The grant can arrive after the fragment detached, so a null activity
							// skips starting the scanner.
							if (getActivity() != null) {
								Class<?> qrScanActivityClass = (Class<?>) Bus.callData(getActivity(), "qrcode/getQRScanActivity");
								// A null class from the bus means no scanner is registered, and
								// nothing opens.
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

			// The permission is requested again only when a rationale is to be shown; otherwise
			// the request ends here with no callback to the user.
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

}
