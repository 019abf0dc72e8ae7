/*
 * Hosts the app's home screen: a fragment tab host with home, schedule, TAG_VOICE and TAG_Myctrip
 * tabs, plus optional discovery and ad tabs, whose selected look is set by hand on the tab views.
 * Launch and new intents are routed to other screens or tabs by push action, data URI or page
 * index. The update flow runs from broadcasts through mFocusNewStateReceiver, checkUpgradeImage,
 * sendUpdateMessage and mHandler to an upgrade dialog, then download, MD5 check and install, with
 * many boolean fields recording what is still pending. onResume registers the accelerometer, the
 * receivers and the location permission check, and onPause unregisters the sensor; three strong
 * shakes on the home tab start a location-backed hotel action. Guide overlays and holiday tab
 * decorations are shown through public methods.
 */
package ctrip.android.publicproduct.home.view;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bus.Bus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeTabAdFragment;
import ctrip.android.publicproduct.home.view.guide.DisCoveryGuideUtil;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.fragment.HomeDiscoveryFragment;
import ctrip.android.publicproduct.home.view.subview.upgradedialog.CtripUpgradeDialogFragmentV2;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.publicproduct.readpoint.GetMyCtripTabbarTip;
import ctrip.android.publicproduct.zeroflow.DownloadCheck;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.tab.CtripFragmentTabHost;
import ctrip.base.ui.tab.CtripTabHostMessageButton;
import ctrip.business.appupdate.BootServiceDataModel;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.CTStorage;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.filedownloader.utils.FileDownloaderAdapterUtil;
import ctrip.business.login.AutoLoginChangeListener;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.orm.DbManage;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.userinfo.MemberGradeUpCacheBean;
import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.walle.WalleChannelReader;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.UiHandler;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class CtripHomeActivity extends CtripBaseActivity implements SensorEventListener,
		CtripSingleDialogFragmentCallBack, CtripHandleDialogFragmentEvent, DownloadProgressListener,
		CtripCustomerFragmentCallBack, CtripSpaceAndCancelCallBack {
	/**
	 * These strings double as dialog tags and broadcast actions. A dialog shown under one of them
	 * reports clicks back through onPositiveBtnClick, onNegtiveBtnClick or onSingleBtnClick with
	 * the same string, and TAG_NEW_VERSION and TAG_FORCE_UPDATE are also actions
	 * mFocusNewStateReceiver switches on, so renaming one means updating every branch that
	 * compares it.
	 */
	public final static String TAG_NEW_VERSION = "NEW_VERSION_TAG";
	/**
	 * Preference key holding the millisecond time the TAG_Myctrip tab was last selected;
	 * onTabChange writes it and updateTabBarPoint sends it, so no red-dot request is made until
	 * that tab has been opened once.
	 */
	private static final String CHANGE_MYCTRIP_TAB_TIMESTAMP = "change_myctrip_tab_timestamp";
	public final static String TAG_NEW_VERSION2 = "NEW_VERSION_TAG2";
	private final static String URGENT_NOTICE = "URGENT_NOTICE_TAG";
	public final static String TAG_FORCE_UPDATE = "FORCE_UPDATE_TAG";
	public final static String TAG_LOCATION_LOADING = "location_loading";
	public final static String TAG_LOCATION_UNAVAILABLE = "location_unavailable";
	public final static String TAG_NETWORK_UNAVAILABLE = "network_unavailable";
	public final static String TAG_NEW_VERSION_LOW_FLOW = "NEW_VERSION_LOW_FLOW_TAG";
	public final static String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";
	public final static String TAG_VOICE = "voice";
	public final static String TAG_SHOWERROR = "show_error";
	public final static String TAG_PUSH_NUM = "push_num";
	public final static String TAG_FORCE_QUIT = "forceQuit";
	public final static String TAG_SHOWCLOSEAPPVIEW = "showCloseAppView";
	public final static String TAG_MD5CHECK_FAIL = "md5_check_fail";
	private final static String TAG_Home = "home";
	/**
	 * Evaluated once when the class loads, so the tablet check fixes the TAG_Myctrip fragment tag
	 * for the whole process; initMyctripTab picks the matching fragment class.
	 */
	public final static String TAG_Myctrip = DeviceInfoUtil.isTablet() ? "MyctripHomeTabletFragment" : "MyCtripHomeFragmentV2";
	public final static String TAG_SHOW_UNKNOWPUSH = "show_unknow_push";
	private final static String TAG_DOWNLOAD_FOR_HOME = "TAG_DOWNLOAD_FOR_HOME";
	public final static String TAG_TRAVELLER = "TravelScheduleFragment";
	/**
	 * KEY_END_TIME is written into the SP_HOME_TIME preference file by onNegtiveBtnClick when a
	 * non-forced update is declined.
	 */
	private static final String KEY_END_TIME = "spEndTime";
	public static final String UPDATING_DIALOG_INFO = "updating_dialog_info";
	private static final String SP_HOME_TIME = "keyHomeTime";
	private final static String TAG_DISCOVERY = "discovery";
	private final static String TAG_AD = "tabAd";
	private static final String HOME_LAST_GEOFENCE_TIME = "homeLastGeofenceTime";
	/**
	 * Static and mutable: setupShakeThreshold overwrites it by manufacturer on the first sample
	 * each activity instance sees, and the value then lasts for the process; onSensorChanged
	 * counts a shake only when the computed speed exceeds it.
	 */
	private static int SHAKE_THRESHOLD = 2700;// 阀值
	/**
	 * Static time of the last back-press toast; toastTwiceToExit takes the exit path only when a
	 * second press arrives within 2000 ms of it.
	 */
	private static long EXIT_TIME = 0;
	private static final long GEOFENCE_INTERVAL = 6 * 60 * 60 * 1000;// 6 hours
	/**
	 * 3 * 60 * 1000 = 180,000 ms; checkAndLocating starts a new lookup even with a cached city
	 * once more than this has passed since the previous start.
	 */
	private static final long MAX_LOCATING_TIME = 3 * 60 * 1000;
	private static final String SHOW_DISCOVER_NEW_FLAG = "show_discover_new_flag";
	private static final String LAST_UPGRADE_POP_SHOW_TIME = "last_upgrade_pop_show_time";
	/**
	 * Request code shared by checkLocationPermission and onRequestPermissionsResult so the result
	 * can be matched to the location request.
	 */
	private static final int PERMISSION_REQUEST_CODE_LOCATION = 11;

	/**
	 * Message codes dispatched by mHandler; they must stay distinct because handleMessage switches
	 * on msg.what.
	 */
	private static final int MSG_DELAY_STARTUP_SERVER = 0x00010004;
	private static final int MSG_RED_POINT_DISPLAY = 0x00010005;
	private static final int MSG_UPGRADE_APP = 0x00010006;
	private static final int MSG_START_WEBDAV_SERVER = 0x00010007;
	private static final int MSG_HIDE_TRAVEL_GUIDE = 0x00010008;
	private static final int MSG_HIDE_INSPIRATION_GUIDE = 0x00010009;

	/**
	 * Raw user setting read in onStart; only the value "T" turns on bIsSetShakeDev, so an empty or
	 * missing setting leaves shaking off.
	 */
	private static String optionEnableHotelShake = "";

	/**
	 * Alias of scheduleTabView cast to the badge-capable button; MSG_RED_POINT_DISPLAY toggles its
	 * badge and addHomeTabActionLog reads the badge state.
	 */
	private CtripTabHostMessageButton mCtripTabHostMessageButton;

	/**
	 * Incremented on each goShakeHotel call and only written to the log.
	 */
	static int coutn = 0;// 摇一摇次数
	/**
	 * Time of the last accepted accelerometer sample; samples closer than 100 ms to it are
	 * dropped. It starts at zero, so the first sample produces a very large interval and therefore
	 * a tiny speed.
	 */
	private long nLastUpdate;// 摇晃
	/**
	 * Previous and current axis readings; the speed comes from their difference, and the previous
	 * values are replaced only on accepted samples.
	 */
	private float last_x, last_y, last_z;// 摇晃
	private float x, y, z;// 摇晃

	private SensorManager mSensorMgr;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * Guards against registering or unregistering the accelerometer listener twice; it holds the
	 * return value of registerListener, so a failed registration leaves it false and a later
	 * resume tries again.
	 */
	private boolean bIsSensorRegistered = false;
	/**
	 * Holds the city passed to showTravelGuide while that guide is blocked off the home tab;
	 * cleared when the guide runs on the home tab.
	 */
	private HomeDisDesModel mCityInfo;// 定位城市信息
	/**
	 * Number of samples above SHAKE_THRESHOLD since the last trigger; three are needed, and it
	 * resets when the action fires or the sensor is unregistered.
	 */
	private int nShakeCount = 0;
	// 标识是否要取消定位
	private boolean bHasCanceled = false;
	// 标识Focus Receiver是否已经注册
	private boolean bIsFocusReceiverRegistered = false;
	// Hotel Shake Device
	private CTLocationManager ctLocManager;
	/**
	 * True from onPause until the next onResume; the upgrade prompt is shown only while it is
	 * false, otherwise it is deferred through bIsNeedShowNewVersion.
	 */
	private boolean bIsStopped = false;
	// 标识是否需要显示新版本信息
	private boolean bIsNeedShowNewVersion = false;
	// 标识是否需要显示新版本信息，只显示一次
	private boolean bShowNewVersion = true;
	// 标识是否设置摇一摇酒店
	private boolean bIsSetShakeDev = true;
	// 标识是否已经选择阀值
	private boolean bIsThresholdChecked = false;
	// 标识是否可以摇一摇酒店
	private boolean isCanShake = true;
	/**
	 * Copied from the boot model when a force-update broadcast arrives; it makes the upgrade
	 * dialog forced, makes the download dialog non-dismissable, and turns every negative dialog
	 * click into quit().
	 */
	private boolean isForceUpdate = false;
	// 下载开始时间
	private long mDownloadStartTime = 0;
	// 标识是否从推送弹出
	private boolean mUpdateFromPush = false;
	// 下载地址
	private String mUrl = "";
	// 新版本的标题
	private String newVersionTitle = "";
	// 新版本的内容
	private String newVersionMessage = "";
	// 主界面
	private CtripFragmentTabHost ctripFragmentTabHost = null;

	/**
	 * Set after the single overseas DNS prefetch in checkAndLocating, so the hidden WebView load
	 * happens at most once per activity instance.
	 */
	boolean isDnsPrefetched = false;

	private View callTabView;
	private View homeTabView;// 首页
	private View myCtripTabView;
	private View discoveryTabView;
	/**
	 * Tab views checked by clickListener for repeated clicks and selection; it includes tabAdView,
	 * which stays hidden until showTabBarAd runs.
	 */
	private View[] viewTabContainer;
	private ImageView myCtripRedDot;
	private View scheduleTabView;
	private View tabAdView;// 添加tabAd；
	/**
	 * Progress view shown inside the custom download dialog; onSpaceClick and onCanceled set it to
	 * null, after which getCustomerView returns null.
	 */
	private CtripDownLoadProcessView mDownLoadProcessView = null;
	// 是否在进度框中显示下载进度
	private boolean bIsInProcessView = true;
	//SD卡新版本文件路径
	private String mSavefilepath = "";
	/**
	 * Set when an MD5 check or a download fails; showExcute skips its once-a-day check while it is
	 * set and clears it after showing the next dialog.
	 */
	private boolean mUpgradeMd5Fail = false;

	public int mClickHomeCount=0;

	private LogoutReceiver logoutReceiver;
	private AutoLoginListener autoLoginListener;
	private ImageView mUpgradeImage;

	/**
	 * Reset to false on each onResume; while true, granted location permission opens the class
	 * from ctripar/main_map_class instead of calling checkAndLocating.
	 */
	private boolean isEnterAR = false;

	/**
	 * Posts MSG_START_WEBDAV_SERVER instead of calling the bus directly, so the start runs on the
	 * thread that owns mHandler.
	 */
	public void stDAV() {
		Message msg=Message.obtain();
		msg.what = MSG_START_WEBDAV_SERVER;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread constructing the
	 * activity, the main thread for an Activity; background work such as sendUpdateMessage posts
	 * here to reach the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DELAY_STARTUP_SERVER:
				// Reached 3000 ms after onCreate queued it, by which time initView has already
				// built the screen.
				CtripBaseApplication.getInstance().startupServer(0);
				break;
			case MSG_RED_POINT_DISPLAY:
				// The schedule module answers with a map whose redPointStatus is a Boolean and
				// redPointType an Integer; a null map or missing status leaves the badge
				// unchanged.
				Map<String,Object> mapData=(Map<String,Object>) Bus.callData(CtripHomeActivity.this.getApplicationContext(), "schedule/inquireShowRedPointTipsValue");
				if(mapData!=null&&mapData.get("redPointStatus")!=null)
				{
					boolean showRed=(Boolean)mapData.get("redPointStatus");
					// The o_bar_badge trace is sent only when the badge is currently hidden and is
					// about to be shown with a known type, so an already visible badge is not
					// logged again.
					if(!mCtripTabHostMessageButton.getMessageIconStatus()&&showRed&&mapData.get("redPointType")!=null)
					{
						int type=(Integer)mapData.get("redPointType");
						HashMap<String, String> ubtMap=new HashMap<String,String>();
						ubtMap.put("module", "Schedule");
						ubtMap.put("type", type+"");
						CtripActionLogUtil.logTrace("o_bar_badge", ubtMap);
					}
					if(mCtripTabHostMessageButton!=null)
					mCtripTabHostMessageButton.setMessageIconVisible(showRed);
				}
				break;
			case MSG_UPGRADE_APP: {
				// Automation packages return here, before super.handleMessage, and never see the
				// upgrade prompt.
				if (Package.isAutomationPackage()) return;
				final Bundle bundle = msg.getData();
				if (null != bundle) {
					// Null bundle strings become empty strings so showExcute always receives
					// non-null text.
					String title = bundle.getString("title") == null ? "" : bundle.getString("title");
					String message = bundle.getString("message") == null ? "" : bundle.getString("message");
					// downloaded is set by sendUpdateMessage when the package file is already
					// complete, and it takes priority over the incremental and full cases below.
					boolean zeroFlow = bundle.getBoolean("downloaded", false);
					boolean downloadFinish = bundle.getBoolean("downloadFinish", false);

					// The prompt is shown only on the home tab while the activity is started;
					// otherwise the request is parked in bIsNeedShowNewVersion and the handler
					// returns without showing anything.
					if (ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Home) && !bIsStopped) {
						// 添加UBT UpdateAlert
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("img_ver",CtripAppUpdateManager.abType );
						CtripActionLogUtil.logTrace("home_update_alert", map);
						if (mUpdateFromPush) {
							CtripActionLogUtil.logCode("home_push_update_alert");
						}

						// Dialog choice: a complete file gives TAG_NEW_VERSION_ZERO with the
						// server version in the title, else isDiffUpdate gives
						// TAG_NEW_VERSION_LOW_FLOW, else TAG_NEW_VERSION; each tag selects its own
						// branch in onPositiveBtnClick.
						boolean needlessFlag = CtripAppUpdateManager
								.getInstance().getBootServiceDataModel().isDiffUpdate;
						if (zeroFlow) {
							title=String.format(getString(R.string.zero_streaming_title), CtripAppUpdateManager.getInstance().getBootServiceDataModel().serverVersion);
							showExcute(TAG_NEW_VERSION_ZERO, title, message,
									getString(R.string.install_now),getString(R.string.cancel));
						} else if (needlessFlag) {// 增量更新
							showExcute(TAG_NEW_VERSION_LOW_FLOW, title,
									message, getString(R.string.low_streaming_update),getString(R.string.cancel));
						} else {// 全量更新
							showExcute(TAG_NEW_VERSION, title,
									message, getString(R.string.update_now),getString(R.string.cancel));
						}
						// Cleared after the prompt is requested, in all three branches.
						CtripAppUpdateManager.setNewVersion(false);
					} else {
						bIsNeedShowNewVersion = true; // 需要显示最新版本信息
						if (downloadFinish) {
							// Records that a finished download still awaits its prompt, so
							// checkUpgradeImage calls sendUpdateMessage(true) directly next time
							// instead of loading the image again.
							mHasNotShown = true;
						}
						return;
					}
				}
				break;
			}
			case MSG_START_WEBDAV_SERVER: {
				try {
					// Starts asynchronously through the bus; any exception is only logged so the
					// handler keeps running.
					Bus.asyncCallData(CtripHomeActivity.this,
							"webdav/startupserver", null);
				} catch (Exception e) {
					LogUtil.e(TAG_Home, "", e);
				}
				break;
			}
			case MSG_HIDE_TRAVEL_GUIDE:
				hideTravelGuide(false);
				break;
			case MSG_HIDE_INSPIRATION_GUIDE:
				hideInspirationGuide(false);
				break;
			default: {

				break;

			}
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * -1 means no entry type; onNewIntent fills it from key_skip_to_voice_page, clicking the call
	 * tab resets it, and getmVoiceEntryType exposes it.
	 */
	private int mVoiceEntryType = -1;// 入口页的类型

	private BaseServerInterface mFlightNumServerInterFace = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String token, ResponseModel responseModel,
				boolean isGoback) {
		}

		@Override
		public void bussinessFail(String token, ResponseModel responseModel,
				boolean isGoback) {
		}
	};
	/**
	 * Listener for the shake flow only. bHasCanceled is set when the user dismisses the loading
	 * dialog, and a callback arriving afterwards just clears that flag, so a late location result
	 * never starts the hotel action.
	 */
	private CTLocationListener ctLocListener = new CTLocationListener() {

		@Override
		public void onLocationFail(CTLocation.CTLocationFailType failedType) {
			if (!bHasCanceled) {
				// 隐藏并移除Loading菊花
				if (getSupportFragmentManager() != null) {
					CtripFragmentExchangeController.removeFragment(
							getSupportFragmentManager(),
							TAG_LOCATION_LOADING);
				}
				bHasCanceled = false;
				// Disabled location turns shaking off and releases the in-progress flag;
				// isCanShake comes back only when the user acknowledges the
				// TAG_LOCATION_UNAVAILABLE dialog in onSingleBtnClick.
				if (CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled == failedType) {// 定位服务不可用
					isCanShake = false;
					CtripConfig.setShakeDevice(false);
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
							CtripDialogType.SINGLE, TAG_LOCATION_UNAVAILABLE);
					builder.setBackable(true).setSpaceable(true);
					builder.setDialogTitle(
							CtripHomeActivity.this.getString(R.string.location_unable)).setDialogContext(
							CtripHomeActivity.this.getResources().getString(R.string.location_unable_content));
					builder.setPostiveText(CtripHomeActivity.this
							.getResources().getString(R.string.yes_i_konw));
					CtripDialogManager.showDialogFragment(
							CtripHomeActivity.this.getSupportFragmentManager(),
							builder.creat(), null,
							CtripHomeActivity.this);
				}
			} else {
				bHasCanceled = false;
			}
		}

		@Override
		public void onCoordinateSuccess(CTCoordinate2D coordinate) {

		}

		@Override
		public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
			if (!bHasCanceled) {
				// 隐藏并移除Loading菊花
				if (getSupportFragmentManager() != null) {
					CtripFragmentExchangeController.removeFragment(
							getSupportFragmentManager(),
							TAG_LOCATION_LOADING);
				}
				bHasCanceled = false;
				// Runs doHotelShakeAction again, which reads the cached geo address and either
				// starts the hotel action or shows the loading dialog and locates again.
				doHotelShakeAction();
			} else {
				bHasCanceled = false;
			}
		}
	};

	/**
	 * Only times the constructor; all setup happens in onCreate.
	 */
	public CtripHomeActivity() {
		Tick.start("CtripHomeActivity");

		Tick.end();
	}

	/**
	 * On tablets the TAG_Myctrip button opens a separate screen through the bus, so clickListener
	 * neither switches tabs nor changes selection for it.
	 */
	private boolean isMyCtripTablet(int id) {
		return DeviceInfoUtil.isTablet() && (id == R.id.myctrip);
	}

	/**
	 * Called before clickListener switches tabs, so tag is still the tab current when the button
	 * was pressed; for the schedule button it also tells the schedule module whether the schedule
	 * tab was already showing.
	 */
	private void addHomeTabActionLog(int id, String tag) {
		if (id == R.id.home) {
			CtripActionLogUtil.logCode("c_home");
		} else if (id == R.id.traveller) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (mCtripTabHostMessageButton != null) {
				if (mCtripTabHostMessageButton.getMessageIconStatus()) {
					map.put("badge", "T");
				} else {
					map.put("badge", "F");
				}
			}
			CtripActionLogUtil.logCode("c_vacation_schedule", map);
			if (getSupportFragmentManager() != null) {
				Fragment fragment = getSupportFragmentManager()
						.findFragmentByTag(TAG_TRAVELLER);
				Bus.callData(getApplicationContext(), "schedule/table_on_click", TAG_TRAVELLER.equals(tag), fragment);
			}

		} else if (id == R.id.call) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("badge", "F");
			CtripActionLogUtil.logCode("c_callcenter", map);
		} else if (id == R.id.myctrip) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (myCtripRedDot != null && myCtripRedDot.getVisibility() == View.VISIBLE) {
				map.put("badge", "T");
			} else {
				map.put("badge", "F");
			}
			CtripActionLogUtil.logCode("c_my_ctrip", map);
		} else if (id == R.id.discovery) {
			markDiscoveryEnterTime();
			HashMap<String, Object> map = new HashMap<>();
			map.put("scene", HomeIndexUtil.getInstance().getScene());
			// Encoded inversely: 0 means the guide overlay is visible at click time and 1 means it
			// is not; isovs below follows the same rule.
			map.put("isongoing",
					mTravelGuide != null && mTravelGuide.getVisibility() == View.VISIBLE ? 0
							: 1);
			map.put("isovs",mInspirationGuide!=null&& mInspirationGuide.getVisibility() == View.VISIBLE ? 0
					:1);
			CtripActionLogUtil.logCode("c_discovery",
					map);
		} else if (id == R.id.home_tab_ad) {
			CtripActionLogUtil.logCode("c_bar_promotion");
		}

	}

	private void checkAndEnterARMap(int id){
		if(id == R.id.home){
		}
	}

	/**
	 * isSlideSwitch and the application's home flags are set, and the root class registered with
	 * ActivityStack, before super.onCreate, so they are already in place while the base class
	 * initialises.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Tick.start("HomeOncreate");
		LogUtil.d("JTIME_Home",
				"homeActivity onCreate start Time : " + System.currentTimeMillis());
		isSlideSwitch = false;
		CtripBaseApplication.getInstance().isHomeCreated = true;
		CtripBaseApplication.getInstance().isHomeAlive = true;
		ActivityStack.setHomeRootClass(CtripHomeActivity.class);
		super.onCreate(savedInstanceState);

		// 启动服务
		mHandler.sendEmptyMessageDelayed(MSG_DELAY_STARTUP_SERVER, 3 * 1000);

		// 获取推送REGISTERID存入缓存
		String registrationid = JPushInterface.getRegistrationID(getApplicationContext());
		LogUtil.d("registrationid","============================registrationid=================== : "+ registrationid);
		// The push registration id is stored in CTStorage under the CTJike domain with an expiry
		// value.
		CTStorage.getInstance().set("CTJike","registrationid",registrationid,2592000L);

		// Outside production, when a CLI or app-entry flag is set and a private container URL is
		// stored, the activity opens that container and finishes at once, skipping every later
		// step; an empty URL falls through to the normal start.
		if (!Env.isProductEnv()&&(SharedPreferenceUtil.getBoolean("crn_is_from_cli",false) || SharedPreferenceUtil.getBoolean("crn_is_app_entry",false))) {
			String url=SharedPreferenceUtil.getString("crn_private_url","");

			if (StringUtil.isEmpty(url)) {
			} else {
				Bus.callData(this, "reactnative/START_CRN_CONTAINER",url,null);
				finish();
				return;
			}

		}

		// Kept for doHotelShakeAction, which starts locating with ctLocListener.
		ctLocManager = CTLocationManager.getInstance(this);
		// 响应推送消息，打开航班等页面
		Tick.start("jumpFromPush");
		// Push intents are routed by action. Each forwarded intent copies FromPushIntent,
		// defaulting to true, and copies Addition only when it is non-empty; the target classes
		// come from Bus.callData lookups.
		Intent intentBase = getIntent();
		if (intentBase != null) {
			boolean pushFromURL = intentBase.getBooleanExtra("PushFromURL", false);
			if (pushFromURL) {
				String action = intentBase.getAction();
				if (null != action) {
					LogUtil.d("pushlog,action = " + intentBase.getAction());
					if (action.equals("FOCUS_FLIGHT_TAG")) {
						Intent startIntent = new Intent(
								getApplicationContext(), (Class) Bus.callData(null, "flight/GET_FLIGHT_DYNAMIC_CLASS")
						);
						// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
						// activity instead of stacking a second one.
						startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startIntent.setAction("FOCUS_FLIGHT_TAG");
						startIntent.putExtra("FromPushIntent", intentBase.getBooleanExtra("FromPushIntent", true));
						if (!StringUtil
								.emptyOrNull(intentBase.getStringExtra("Addition"))) {
							startIntent.putExtra("Addition",
									intentBase.getStringExtra("Addition"));
						}
						startActivity(startIntent);
					} else if (action.equals("LOW_PRICE_TAG")) {
						Intent startIntent = new Intent(
								getApplicationContext(), (Class) Bus.callData(null, "flight/GET_FLIGHT_LOWPRICE_CLASS")
						);
						startIntent.setAction("LOW_PRICE_TAG");
						startIntent.putExtra("FromPushIntent", intentBase.getBooleanExtra("FromPushIntent", true));
						if (!StringUtil
								.emptyOrNull(intentBase.getStringExtra("Addition"))) {
							startIntent.putExtra("Addition",
									intentBase.getStringExtra("Addition"));
						}
						startActivity(startIntent);
					} else if (action.equals("FLIGHT_SEAT_SELECT_UPDATE")) {
						Intent startIntent = new Intent(
								getApplicationContext(), (Class) Bus.callData(null, "flight/GET_FLIGHT_CHECKIN_CLASS")
						);
						startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startIntent.setAction("FLIGHT_SEAT_SELECT_UPDATE");
						startIntent.putExtra("FromPushIntent", intentBase.getBooleanExtra("FromPushIntent", true));
						if (!StringUtil
								.emptyOrNull(intentBase.getStringExtra("Addition"))) {
							startIntent.putExtra("Addition",
									intentBase.getStringExtra("Addition"));
						}
						startActivity(startIntent);
					} else if (action.equals("load url")) {
						Intent startIntent = new Intent(
								getApplicationContext(), H5Container.class
						);
						startIntent.putExtra("FromPushIntent", intentBase.getBooleanExtra("FromPushIntent", true));
						if (!StringUtil
								.emptyOrNull(intentBase.getStringExtra("load url"))) {
							startIntent.putExtra("load url",
									intentBase.getStringExtra("load url"));
						}
						if (!StringUtil
								.emptyOrNull(intentBase.getStringExtra("Addition"))) {
							startIntent.putExtra("Addition",
									intentBase.getStringExtra("Addition"));
						}
						startActivity(startIntent);
					} else if ("TRAVEL_SCHEDULE_CARD_LOCATING".equals(action)) {
						LogUtil.d("pushlog,CtripSplashActivity start CtripHomeActivity");
						String additionData = intentBase
								.getStringExtra("Addition");
						Bus.callData(null, "schedule/setCardLocation", additionData);
					}else if("MYCTRIP_REGISTER_FROME_GUIDE".equals(action)){
						// Each of these guide actions registers this activity as the application's
						// current activity before opening its page.
						CtripBaseApplication.getInstance().setCurrentActivity(this);
						// The registration page address depends on Env: FAT and UAT each select
						// their own, otherwise the production address is used; it opens through
						// CtripH5Manager.
						String url = "https://accounts.app.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
						if (Env.isFAT()) {
							url = "https://accounts.fat.qa.app.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
						} else if (Env.isUAT()) {
							url = "https://accounts.app.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
						}
						CtripH5Manager.openUrl(this,url,"");
					}else if("MYCTRIP_LOGIN_FROME_GUIDE".equals(action)){
						CtripBaseApplication.getInstance().setCurrentActivity(this);
						Bus.asyncCallData(null,"login/jumpToMemberLoginWithBlock", null, CtripBaseApplication.getInstance().getCurrentActivity(),false,2);
					}else if("UPDATE_INFO_FROME_GUIDE".equals(action)){
						CtripBaseApplication.getInstance().setCurrentActivity(this);
						String eventUrl = intentBase.getStringExtra("updateUrl");
						CtripH5Manager.openUrl(this,eventUrl,"");
					}else if("SENCE_REDUCTION_ACTION".equals(action)){
						CtripBaseApplication.getInstance().setCurrentActivity(this);
						String eventUrl = intentBase.getStringExtra("schemaurl");
						CtripH5Manager.openUrl(this,eventUrl,"");
						Map<String,Object> map=new HashMap<String,Object>();
						map.put("url",eventUrl);
						CtripActionLogUtil.logTrace("GotoMktUrl",map);
					} else {
						// Any other push action is handled only when push_payload_key is present:
						// the key is turned into a URL by CtripBootActivity.getUrl and handed to
						// IntentUriHandlerActivity.
						String meizuKey = intentBase.getStringExtra("push_payload_key");
						if (!StringUtil.emptyOrNull(meizuKey)) {
							Intent startIntent = new Intent(
									getApplicationContext(),IntentUriHandlerActivity.class
							);
							startIntent.setData(Uri.parse(CtripBootActivity.getUrl(meizuKey)));
							startActivity(startIntent);
						}
					}
				}
			} else {
				// Non-push launches route the data URI. Check order matters: the exact update URI
				// only sets mUpdateFromPush, the load url action beats scheme matching, and scheme
				// and host are compared only when both are non-null.
				Uri uri = intentBase.getData();
				if (uri != null) {
					String scheme = uri.getScheme(), host = uri.getHost();
					Intent urlIntent = null;

					String action = intentBase.getAction();

					if (uri.toString().equals(
								"ctrip://wireless/main_app_version_update")) {
						mUpdateFromPush = true;
						CtripActionLogUtil
								.logCode("c_push_update_msg");
					} else if (!StringUtil.emptyOrNull(action) && "load url".equals(action)){
						urlIntent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
						// The marketing map gets the URL, business type, pid and push type added
						// before the o_push_notification_jump trace is logged.
						HashMap<String,Object> params = CtripMarketManager.getMarketingInfo();////get marketing params
						params.put("url", uri.toString());
						params.put("businessType", intentBase.getIntExtra("businessType", 0));
						params.put("pid",intentBase.getStringExtra("pid"));
						params.put("pushnewtype","0");
                        if(intentBase.getStringExtra("__xyz__") != null){
                            params.put("__xyz__",intentBase.getStringExtra("__xyz__"));
                        }
						CtripActionLogUtil.logTrace("o_push_notification_jump", params);////send log
					}
					else if (null != host && null != scheme) {
						boolean match = (scheme.equals("ctrip") && host
								.equals("wireless"));
						if (match) {
							urlIntent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
						} else if (scheme.equals("ctrip") && host.equals("push")) {
							// Push-host URIs are rewritten into the URL returned by
							// CtripBootActivity.getUrl before being handed on as the intent data.
							urlIntent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
							String url = CtripBootActivity.getUrl(uri);
							uri = Uri.parse(url);
						}else if (scheme.equals("ctrip")) {
							if (host.equals("flightSearch")) {
								urlIntent = new Intent(getApplicationContext(), (Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
							}else if (host.equals("hotelSearch")) {
								// The class name comes from the bus; a ClassNotFoundException
								// leaves urlIntent null, so nothing is started for that URI.
								try {
									Class clazz = Class.forName((String) Bus.callData(getApplicationContext(), "hotel/inquire_action"));
									urlIntent = new Intent(getApplicationContext(), clazz);
								} catch (ClassNotFoundException e1) {

								}
							}
							else if (host.equals("trainSearch")) {
								try {
									Class clazz = Class.forName((String) Bus.callData(getApplicationContext(), "train/inquire_class"));
									urlIntent = new Intent(getApplicationContext(), clazz);
								} catch (ClassNotFoundException e1) {
									e1.printStackTrace();
								}
							}
						}else if (scheme.equals("aladdin") && host.equals("flight")) {
							urlIntent = new Intent(getApplicationContext(), (Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
						}
					}
					// Only a resolved target is started, and it receives the possibly rewritten
					// URI as its data.
					if (null != urlIntent) {
						urlIntent.setData(uri);
						startActivity(urlIntent);
					}
				}
			}
		}
		Tick.end();
		// 获取首页ABTEST结果
		HomeABTestUtil.getHomeDiscoveryABResult();
		// These AB reads run before initView, whose call to showTabDiscovery branches on
		// HomeABTestUtil.mHomeDiscovery_B.
		HomeABTestUtil.getHomeSecondLayoutABResult();
		HomeABTestUtil.getHomeSecondFlowABTest();
		HomeABTestUtil.getHomeLBSABResult();
		HomeABTestUtil.getHomeFindDesABResult();
		HomeABTestUtil.getHomeFindDesBigImageABResult();
		Tick.start("initView");
		initView();
		Tick.end();

		Tick.start("Aha?");

		// Test builds start the WebDAV server through the handler when the webdavserver flag is
		// set in its preferences file.
		if (Env.isTestEnv()) {
			SharedPreferences sp = getSharedPreferences("Ctrip.WebDAV", Context.MODE_PRIVATE);
			if (sp.getBoolean("webdavserver", false)) {
				mHandler.sendEmptyMessage(MSG_START_WEBDAV_SERVER);
			}
		}

		// 弹出未知的推送消息
		if (getIntent() != null
				&& "UNKOWN_MESSAGE".equals(getIntent().getAction())) {
			String message = getIntent().getStringExtra("message");
			if (!StringUtil.emptyOrNull(message)) {// 消息不为空
				// The message extra is blanked before the dialog shows, so the same intent does
				// not show it a second time.
				getIntent().putExtra("message", "");
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, TAG_SHOW_UNKNOWPUSH);
				builder.setBackable(true).setSpaceable(true);
				builder.setDialogContext(message);
				CtripDialogManager.showDialogFragment(
						getSupportFragmentManager(), builder.creat(), null,
						this);
			}
		}
		// The listener is registered only while auto-login is still running; onDestroy and
		// removeAutoLoginListener unregister it.
		if(!CtripLoginManager.isAutoLoginFinish()){
			autoLoginListener = new AutoLoginListener();
			autoLoginListener.register();
		}

		if(isScheduleInstalled())
		{
			// The schedule module decides from the intent whether to open on the schedule tab;
			// bottomRefresh is handed over so it can ask for a badge refresh.
			Object object=Bus.callData(getApplicationContext(), "schedule/homeOnCreate",getIntent(),null,bottomRefresh);
			boolean goSchedule=object==null?false:(Boolean) object;
			if(goSchedule)
			{
				setCurrentTabToSchedule();
			}
		}

		Tick.end();
		logoutReceiver = new LogoutReceiver();
		logoutReceiver.register();
		// Clears the quit marker that toastTwiceToExit writes; onDownloadSize stops posting the
		// notification while the marker reads quit.
		SharedPreferenceUtil.putString("APP_RUNNING_STATE", "");
		Tick.start("registerReceiver");
		// Starts the update check; broadcasts for TAG_FORCE_UPDATE, TAG_NEW_VERSION and
		// NO_NEW_VERSION_DIALOG are handled by mFocusNewStateReceiver once onResume has registered
		// it.
		CtripAppUpdateManager.sendCheckAppUpdate();
		Tick.end();
		addRNEntryInNeeded();
		LogUtil.d("JTIME_Home",
				"homeActivity onCreate end Time : " + System.currentTimeMillis());
		Tick.end();
		// Prefetches the discovery guide image into the loader's cache only while the guide has
		// not been shown; the listener only logs completion.
		if(!DisCoveryGuideUtil.hasShowed()){
			ImageLoader.getInstance().loadImage("https://images.app.example/target/zc0l0k000000b395h4380.png", new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					LogUtil.d("DiscoveryGuideImg", "img onLoadingComplete = " + s);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}

	}

	/**
	 * Reads the builder stored under CtripBussinessExchangeModel and switches by the prefix of its
	 * fromUrl: the myctrip prefix opens TAG_Myctrip (through the bus on tablets) and the voice
	 * prefix opens TAG_VOICE; other prefixes change nothing.
	 */
	private void checkIsFromCommonUrls(Intent intent) {
		LogUtil.d("Home_On_new_Intent", "999999" + intent.getDataString());
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = bundle.getParcelable("CtripBussinessExchangeModel");
			if (builder != null) {
				String jumpFromUrl = builder.create().getFromUrl();
                if (!TextUtils.isEmpty(jumpFromUrl)
						&& (jumpFromUrl.startsWith("ctrip://wireless/myctrip") || jumpFromUrl
						.startsWith("ctrip://wireless/voice"))) {
					if (jumpFromUrl.startsWith("ctrip://wireless/myctrip")
							&& ctripFragmentTabHost != null) {
						// Selection is set by hand on the five tab views so only the chosen one
						// looks selected; tabAdView is not touched here or in the similar blocks
						// below.
						if (!DeviceInfoUtil.isTablet()) {
							ctripFragmentTabHost.setCurrentTabByTag(TAG_Myctrip);
							homeTabView.setSelected(false);
							scheduleTabView.setSelected(false);
							callTabView.setSelected(false);
							discoveryTabView.setSelected(false);
							myCtripTabView.setSelected(true);
						} else {
							Bus.callData(this, "myctrip/gotoMyCtrip");
						}
					}

					if (jumpFromUrl.startsWith("ctrip://wireless/voice")
							&& ctripFragmentTabHost != null) {
						ctripFragmentTabHost.setCurrentTabByTag(TAG_VOICE);
						homeTabView.setSelected(false);
						scheduleTabView.setSelected(false);
						callTabView.setSelected(true);
						discoveryTabView.setSelected(false);
						myCtripTabView.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Used when the schedule module asks for its tab from onCreate or onNewIntent; before initView
	 * has built the tab host it does nothing.
	 */
	private void setCurrentTabToSchedule()
	{
		if (ctripFragmentTabHost != null) {
			ctripFragmentTabHost.setCurrentTabByTag(TAG_TRAVELLER);
			homeTabView.setSelected(false);
			scheduleTabView.setSelected(true);
			callTabView.setSelected(false);
			discoveryTabView.setSelected(false);
			myCtripTabView.setSelected(false);
		}
	}

	/**
	 * Opened from the guide overlays; the action code is logged even when the tab host is null.
	 */
	public void setCurrentTabToDiscovery(String actionCode) {
		if (ctripFragmentTabHost != null) {
			ctripFragmentTabHost.setCurrentTabByTag(TAG_DISCOVERY);
			homeTabView.setSelected(false);
			scheduleTabView.setSelected(false);
			callTabView.setSelected(false);
			discoveryTabView.setSelected(true);
			myCtripTabView.setSelected(false);
		}
		CtripActionLogUtil.logCode(actionCode);
	}

    /**
     * Goes through mHandler so the bus query and badge update run on the handler's thread.
     */
    private void refreshTravelScheduleBtnNumber() {
		mHandler.sendEmptyMessage(MSG_RED_POINT_DISPLAY);
    }

    /**
     * Download progress callback. With the in-dialog view active the update is posted to mHandler;
     * otherwise the notification built in showDownloadDialog is updated and re-posted under id 0,
     * except after toastTwiceToExit has stored quit.
     */
    @Override
	public void onDownloadSize(final int size, final int totalSize) {
		String runningState = SharedPreferenceUtil.getString("APP_RUNNING_STATE", "");
		if (bIsInProcessView) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDownLoadProcessView.setVersion(CtripAppUpdateManager.getVersion());
					mDownLoadProcessView.setTotalSize(totalSize);
					mDownLoadProcessView.setProgressBar(size, totalSize);
					mDownLoadProcessView.setCurrentDownloadSize(size, totalSize);
				}
			});
		} else {
			// 显示下载的大小
			int percent = (int) ((float) size / totalSize * 100.0f);
			// Worked example: 512 of 2048 bytes gives 512 / 2048 * 100 = 25, so the text reads 25%
			// and the bar is set to 25 of 100; at 100 the finished title is used.
			mNotification.contentView.setTextViewText(R.id.tvSize, percent + "%");
			String titleText;
			if (percent == 100) {
				titleText = getString(R.string.download_percent_finish, CtripAppUpdateManager.getVersion());
			} else {
				titleText = getString(R.string.download_percent2, CtripAppUpdateManager.getVersion());
			}
			mNotification.contentView.setTextViewText(R.id.tvTitle, titleText);
			mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, percent, false);
			if (!runningState.equals("quit")) {
				mNotificationManager.notify(0, mNotification);
			}
		}
	}

	/**
	 * On completion one metric set is logged by update kind (incremental, forced or full, with
	 * elapsed seconds for incremental and full), then the file goes to upgradeApp, whose MD5
	 * result comes back through mMd5CheckFailCallback.
	 */
	@Override
	public void onDownloadFinish(final String filePath) {
		if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate) {
			long endTime = System.currentTimeMillis();
			HashMap<String, String> downData = new HashMap<String, String>();
			// Whole seconds by integer division: a start 95,400 ms earlier gives 95.
			downData.put("download_time", (endTime - mDownloadStartTime) / 1000 + "  seconds");
			CtripActionLogUtil.logMetrics(
					"c_lowflow_upgrade_download_time", 1.0,
					downData);
			CtripActionLogUtil.logMetrics(
					"c_lowflow_upgrade_download_finish", 1.0,
					null);
			LogUtil.d("downloadlog", "c_lowflow_upgrade_download_finish");
		} else if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isForceUpdate) {
			CtripActionLogUtil.logMetrics(
					"c_home_force_update_download_finish", 1.0,
					null);
			LogUtil.d("downloadlog", "c_home_force_update_download_finish");
		} else {
			long endTime = System.currentTimeMillis();
			HashMap<String, String> downData = new HashMap<String, String>();
			downData.put("download_time", (endTime - mDownloadStartTime) / 1000 + "  seconds");
			CtripActionLogUtil.logMetrics(
					"c_home_update_download_time", 1.0,
					downData);
			CtripActionLogUtil.logMetrics(
					"c_home_update_download_finish", 1.0,
					null);
			LogUtil.d("downloadlog", "c_home_update_download_finish");
		}
		String notifyFilePath = filePath;
		//如果是增量包，取新包路径
		 if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate){
			 String apkname = notifyFilePath.substring(notifyFilePath.lastIndexOf("/")+1);
			 String path = Environment.getExternalStorageDirectory()+File.separator+getPackageName()+File.separator +"download"
					 +File.separator +"bsd"+apkname;
			 notifyFilePath = path;
		 }

		// mMd5CheckFailCallback decides what follows: success posts notifyDownloadFinish, failure
		// shows the TAG_MD5CHECK_FAIL retry dialog.
		CtripAppUpdateManager.getInstance().upgradeApp(filePath,mUrl, getSupportFragmentManager(), TAG_DOWNLOAD_FOR_HOME, mMd5CheckFailCallback);
		Map<String,Object> map = new HashMap<>();
		map.put("appver",CtripAppUpdateManager.updateAppNewVer);
		map.put("BeventFlag",CtripAppUpdateManager.abType);
		map.put("eventID",CtripAppUpdateManager.updateEventID);
		CtripActionLogUtil.logTrace("o_new_verB_flag",map);
	}

	/**
	 * Opens the package installer for the verified file and turns the download notification into a
	 * finished one with an install button; it needs the mNotification built by showDownloadDialog.
	 * An empty path does nothing.
	 */
	private void notifyDownloadFinish(final String filePath){
		if (!StringUtil.emptyOrNull(filePath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				File file = new File(filePath);
				uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
			} else {
				File file = new File(filePath);
				uri= Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(intent);
			// The same install intent is wrapped for the notification's tv_install button, so
			// installation can also be started from the notification.
			PendingIntent pendingIntent=PendingIntent.getActivity(this, 0, intent, 0);
			mNotification.contentView.setViewVisibility(R.id.tv_install, View.VISIBLE);
			mNotification.contentView.setOnClickPendingIntent(R.id.tv_install, pendingIntent);
			mNotification.contentView.setTextViewText(R.id.tvSize, "100%");
			String titleText = getString(R.string.download_percent_finish, CtripAppUpdateManager.getVersion());
			mNotification.contentView.setTextViewText(R.id.tvTitle, titleText);
			mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 100, false);
			mNotificationManager.notify(0, mNotification);
		}
	}

	/**
	 * Same installer launch as notifyDownloadFinish but without touching the notification; it is
	 * the success path of mMd5CheckFailCallbackForZero.
	 */
	private void downloadFinishForZero(final String filePath){
		if (!StringUtil.emptyOrNull(filePath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				File file = new File(filePath);
				uri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file);
			} else {
				File file = new File(filePath);
				uri= Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(intent);
		}
	}

	/**
	 * Download failure: cancels the downloader registered for mUrl, logs a metric only for plain
	 * (neither forced nor incremental) updates, removes the progress dialog and shows the same
	 * retry dialog as an MD5 failure; setting mUpgradeMd5Fail lets the next prompt skip the
	 * once-a-day check.
	 */
	@Override
	public void onDownLoadFail() {
		FileDownloader downloader = FileDownloaderManager.getInstance().getFileDownloader(mUrl);
		if (null != downloader) {
			downloader.cancleDownload();
		}
		BootServiceDataModel model = CtripAppUpdateManager.getInstance().getBootServiceDataModel();
		if(!model.isForceUpdate&&!model.isDiffUpdate)
			CtripActionLogUtil.logMetrics(
					"c_home_update_download_fail", 1.0,
					null);

		CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_DOWNLOAD_FOR_HOME);
		mUpgradeMd5Fail = true;
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
				TAG_MD5CHECK_FAIL);
		builder.setDialogContext(getString(R.string.md5check_fail)).setPostiveText(getString(R.string.retry)).setNegativeText(getString(R.string.cancel));// 设置按钮
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
	}

	@Override
	public void onSetUbtData(String ubtType, Map<String, String> downData) {
		CtripActionLogUtil.logMetrics(ubtType, 1.0, downData);
	}

	/**
	 * Builds the tab host: four tabs in fixed order (home, schedule, TAG_VOICE, TAG_Myctrip), then
	 * discovery when the AB flag allows, then setUp with every tag including TAG_AD, then click
	 * listeners and selection state.
	 */
	public void initView() {
		LogUtil.e("isHomeAlive initView start**="+String.valueOf(System.currentTimeMillis()));
		Tick.start("setContentView");
		setContentView(R.layout.common_activity_home_layout);
		Tick.end();
		myCtripRedDot = (ImageView) findViewById(R.id.myctripreddot);
		ctripFragmentTabHost = (CtripFragmentTabHost) findViewById(R.id.tab_host);
		Tick.start("setTabs");
		for (int i = 0; i < 4; i++) {

			Bundle b = new Bundle();
			// Each tab gets a Bundle whose tag is its index in asterisks, e.g. index 2 gives
			// **2**.
			b.putString("tag", "**" + i + "**");
			//初始化4个tab
			if (i == 0) {

				ctripFragmentTabHost.addTab(TAG_Home, CtripHomeIndexFragment.class, b);
			} else if (i == 1) {

				// When the schedule module is not installed the tab is added with a null fragment
				// class; the customer and TAG_Myctrip tabs do the same.
				Class schedle = null;
				if (isScheduleInstalled()) {
					schedle = getScheduleMainFragmentClass();
				}
				ctripFragmentTabHost.addTab(TAG_TRAVELLER, schedle, b);
			} else if (i == 2) {
				Class customer = null;
				if (isCustomerInstalled()) {
					customer = getCustomerServiceMainFragmentClass();
				}
				ctripFragmentTabHost.addTab(TAG_VOICE, customer, appendArgument(b));
			} else if (i == 3) {
				initMyctripTab();
			}
		}
		//如果是新tab样式，则动态添加发现tab
		showTabDiscovery();
		Tick.end();
		Tick.start("set4tabs");
		homeTabView = ctripFragmentTabHost.findViewById(R.id.home);// 将首页tab的控件信息放入homeTabView中
		myCtripTabView = ctripFragmentTabHost.findViewById(R.id.myctrip);
		callTabView = ctripFragmentTabHost.findViewById(R.id.call);
		discoveryTabView = ctripFragmentTabHost.findViewById(R.id.discovery);
		scheduleTabView = ctripFragmentTabHost.findViewById(R.id.traveller);
		tabAdView = ctripFragmentTabHost.findViewById(R.id.home_tab_ad);

		// Every tag that can later be added, including TAG_DISCOVERY and TAG_AD, which
		// showTabDiscovery and showTabBarAd add dynamically, is passed to setUp here.
		String[] tabStrList = { TAG_Home, TAG_TRAVELLER, TAG_DISCOVERY, TAG_Myctrip, TAG_VOICE, TAG_AD };
		ctripFragmentTabHost.setUp(getApplicationContext(),
				getSupportFragmentManager(), tabStrList);
		// The schedule tab view must be a CtripTabHostMessageButton in the layout, since it is
		// cast here and used for the badge.
		mCtripTabHostMessageButton = (CtripTabHostMessageButton) scheduleTabView;
		mCtripTabHostMessageButton.setDrawable(getResources().getDrawable(
				R.drawable.common_home_tab_travell_selector),
				1,
				getResources().getDimensionPixelSize(
						R.dimen.home_tab_icon_width),
				getResources().getDimensionPixelSize(
						R.dimen.home_tab_icon_height));
		mCtripTabHostMessageButton.setText(getResources().getText(R.string.home_tabs_title_travel).toString());
		mCtripTabHostMessageButton.setOnClickListener(clickListener);
		homeTabView.setOnClickListener(clickListener);
		callTabView.setOnClickListener(clickListener);
		myCtripTabView.setOnClickListener(clickListener);//我的携程tab
		discoveryTabView.setOnClickListener(clickListener);

		// tabAdView gets its click listener only in showTabBarAd; until then it sits in this array
		// without routing clicks to clickListener.
		viewTabContainer = new View[] { homeTabView, callTabView, myCtripTabView,scheduleTabView, discoveryTabView,tabAdView };
		homeTabView.setSelected(true);
		homeTabView.setTag(TAG_Home);
		callTabView.setTag(TAG_VOICE);
		discoveryTabView.setTag(TAG_DISCOVERY);
		tabAdView.setTag(TAG_AD);
		myCtripTabView.setTag(TAG_Myctrip);
		scheduleTabView.setTag(TAG_TRAVELLER);
		Tick.end();
		Tick.start("bShowGreenHand");
		// Must be set before onResume, where registerSenor uses it.
		mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Tick.end();
		ctripFragmentTabHost
				.setCtripTabHostListener(new CtripFragmentTabHost.CtripTabHostListener() {
					@Override
					public void onTabClick(int postion, String tag) {
					}

					@Override
					public void onTabChange(int postion, String tag) {
						// Selecting TAG_Myctrip stamps the current time and hides the red dot;
						// updateTabBarPoint later sends that time in its request.
						if(tag.equalsIgnoreCase(TAG_Myctrip)){
							SharedPreferenceUtil.putLong(CHANGE_MYCTRIP_TAB_TIMESTAMP,System.currentTimeMillis());
							myCtripRedDot.setVisibility(View.INVISIBLE);
						}
					}
				});
	}
    /**
     * Shared click handler for the tab views. Order: log with the old tab, ignore a click on the
     * already current tab, switch tabs, update selection, then remove schedule child pages; e.g.
     * tapping home while on home logs c_home and returns.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (ctripFragmentTabHost != null) {
				int id = v.getId();

				CtripFragmentTabHost.TabInfo tabInfo = ctripFragmentTabHost.getCurrentTab();
				String tag = tabInfo != null ? tabInfo.tag : "";

				addHomeTabActionLog(id,tag);
				checkAndEnterARMap(id);

				//重复点击忽略
				for (View viewTab : viewTabContainer) {
					if (viewTab.getId() == id) {
						if (tag.equals(viewTab.getTag())) {
							// 重复点击
							return;
						} else if(!isMyCtripTablet(id)){
							ctripFragmentTabHost.setCurrentTabByTag((String) viewTab.getTag());
							break;
						}
					}
				}

				//切换tab背景
				if (!isMyCtripTablet(id)) {
					for (View viewTab : viewTabContainer) {
						if (viewTab.getId() == id) {
							viewTab.setSelected(true);
							continue;
						}

						viewTab.setSelected(false);
					}
				}

				// Each branch asks the schedule module to remove its child fragment through
				// removeTraSchChdFrg; the call tab also resets mVoiceEntryType to -1.
				if (id == R.id.home) {
					removeTraSchChdFrg();
				}  else if (id == R.id.traveller) {
					removeTraSchChdFrg();
				} else if (id == R.id.call) {
					removeTraSchChdFrg();
					mVoiceEntryType = -1;

				} else if (id == R.id.myctrip) {
					removeTraSchChdFrg();
					if (DeviceInfoUtil.isTablet()) {
						Bus.callData(CtripHomeActivity.this, "myctrip/gotoMyCtrip");
					}
				} else if(id == R.id.discovery){
					if(!TAG_DISCOVERY.equals(tag)){
						removeTraSchChdFrg();
					}
				}else if(id == R.id.home_tab_ad){
					if(!TAG_AD.equals(tag)){
						removeTraSchChdFrg();
					}
				}

			}
		}
	};

	/**
	 * Handed to the schedule module in onCreate; a click on it re-queries the schedule badge.
	 */
	final View.OnClickListener bottomRefresh = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshTravelScheduleBtnNumber();
		}
	};

	// 更新我的携程tab红点
	private void updateTabBarPoint(){
		// Runs only for a logged-in member whose TAG_Myctrip selection time was stored; the time
		// is sent in the /Date(ms+0800)/ form, e.g. 123456 becomes /Date(123456+0800)/.
		if(CtripLoginManager.isMemberLogin() && SharedPreferenceUtil.contains(CHANGE_MYCTRIP_TAB_TIMESTAMP)) {

			final String uid = User.getUserID();
			String timeStamp = String.valueOf(SharedPreferenceUtil.getLong(CHANGE_MYCTRIP_TAB_TIMESTAMP,-1));
			  /*   /Date(毫秒数+0800)*/
			timeStamp = String.format("/Date(%s+0800)/",timeStamp);
			GetMyCtripTabbarTip.GetMyCtripTabbarTipRequest request=new GetMyCtripTabbarTip.GetMyCtripTabbarTipRequest(uid, timeStamp);
			SOAHTTPHelper.getInstance().sendRequest(request, GetMyCtripTabbarTip.GetMyCtripTabbarTipResponse.class, new SOAHTTPHelper.HttpCallback<GetMyCtripTabbarTip.GetMyCtripTabbarTipResponse>() {
				@Override
				public void onFailed(BaseHTTPRequest requst, Exception e) {
				}

				@Override
				public void onSuccess(final GetMyCtripTabbarTip.GetMyCtripTabbarTipResponse response) {
					// The response is applied on the UI thread; the dot is shown only for a
					// positive orderCount and never while TAG_Myctrip is the current tab. Failures
					// are ignored.
					UiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(!ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Myctrip)) {
								myCtripRedDot.setVisibility(response.orderCount > 0 ? View.VISIBLE : View.INVISIBLE);
							}
						}


					});
				}
			});
		}
	}

	/**
	 * Adds the TAG_Myctrip tab; the fragment class comes from the bus when the module is
	 * installed, otherwise null. On tablets the tablet fragment class is used and the arguments
	 * Bundle is dropped.
	 */
	private void initMyctripTab()
	{
		Tick.start("initMyctripTab");
		Class searchClass = null;
		Bundle b = new Bundle();
		if (isMyCtripInstalled()) {
			searchClass = (Class) Bus.callData(this,"myctrip/getMyCtripHomeFragmentV2Class");
			if(DeviceInfoUtil.isTablet()){
				searchClass = (Class) Bus.callData(this,"myctrip/getMyctripHomeTabletFragmentClass");
				b = null;
			}

		}
		ctripFragmentTabHost.addTab(TAG_Myctrip, searchClass, b);
		Tick.end();
	}

	/**
	 * Before super.onStart, leftover fragments under the standard dialog tags and the location
	 * loading dialog are removed, so none of them is restored when the activity comes back.
	 */
	@Override
	protected void onStart() {
		Tick.start("onStart");
		LogUtil.d("JTIME_Home",
				"homeActivity onStart start Time : " + System.currentTimeMillis());
		FragmentManager fragmentMgr = getSupportFragmentManager();
		if(fragmentMgr!=null){
			Fragment fragment = null;
			String[] tags = {"CtripExcuteDialog", "CtripErrorDialog", "CtripInfoDialog", "CtripProcessDialog"};
			for(int i=0;i<tags.length;i++){
				fragment = fragmentMgr.findFragmentByTag(tags[i]);
				if(fragment != null){
					try {
						FragmentTransaction ft = fragmentMgr.beginTransaction();
						if(ft!=null){
							ft.remove(fragment);
							ft.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), TAG_LOCATION_LOADING);
		}
		super.onStart();
		// update boolean field by database config
		optionEnableHotelShake = UserSettingUtil
				.getUserSetting(UserSettingUtil.OPTION_ENABLE_HOTEL_SHAKE);
		// Re-read on every start, before onResume calls registerSenor, so a changed setting
		// applies on return.
		bIsSetShakeDev = "T".equals(optionEnableHotelShake);
		Tick.end();
		LogUtil.d("JTIME_Home", "homeActivity onStart end Time : " + System.currentTimeMillis());
    }
	@Override
	public void onAttachedToWindow() {
		Tick.start("HOME.onAttachedToWindow");
		super.onAttachedToWindow();
		Tick.end();
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		Tick.start("HOME.onAttachFragment");
		super.onAttachFragment(fragment);

		Tick.end();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When focus returns after an upgrade dialog, the home ad step runs once; the flag is
		// cleared only after the call, so checkAndStartHomeADDialog takes its button-animation
		// branch here.
		if(hasFocus){
			if(mUpgradeDialogShown){
				LogUtil.d("Animation test", "home windowFocus call checkAndStart");
				checkAndStartHomeADDialog();
				mUpgradeDialogShown = false;
			}
			LogUtil.d("JTIME_Home", "homeActivity WindowFocusChange start Time : " + System.currentTimeMillis());
		}
	}

	/**
	 * Set by showExcute when an upgrade dialog is displayed and cleared in onWindowFocusChanged.
	 */
	private boolean mUpgradeDialogShown = false;
	/**
	 * Continues the home start-up sequence, only on the home tab, with the fragment looked up
	 * lazily. With no fragment it sets mHasUpgradeServiceSuccess; with one, it requests the home
	 * ad if no upgrade dialog was shown, or starts the button animation if one was.
	 */
	public void checkAndStartHomeADDialog(){
		if(ctripFragmentTabHost!=null&&ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Home)){
			if (getSupportFragmentManager() != null) {
				if(mHomeFragment == null)
					mHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
			}
			if(mHomeFragment == null){
				mHasUpgradeServiceSuccess = true;
				LogUtil.d("Animation test", "home checkAndStart and index is null");
			}else{
				LogUtil.d("Animation test", "home checkAndStart call start");
				if (!mUpgradeDialogShown) {
					HomeIndexUtil.getInstance().sendGetHomeAdActivity();
				} else {
					checkAndStartHomeButtonAnim();
				}
			}
		}
	}

	public boolean isAtHomeFragment(){
		return ctripFragmentTabHost != null?ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Home):false;
	}

	/**
	 * Same gatekeeping as checkAndStartHomeADDialog but always goes straight to the button
	 * animation.
	 */
	public void checkAndStartHomeButtonAnim(){
		if(ctripFragmentTabHost!=null&&ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Home)){
			if (getSupportFragmentManager() != null) {
				if(mHomeFragment == null)
					mHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
			}
			if(mHomeFragment == null){
				mHasUpgradeServiceSuccess = true;
				LogUtil.d("Animation test", "home checkAndStart and index is null");
			}else{
				LogUtil.d("Animation test", "home checkAndStart call start");
				mHomeFragment.startButtonAnimation(0);

			}
		}
	}
	/**
	 * Order: badge refresh, sensor registration, fragment lookup, receiver registration (once),
	 * location permission check, schedule hook, then super.onResume.
	 */
	@Override
	protected void onResume() {

		Tick.start("homeOnResume");
		LogUtil.d("JTIME_Home", "homeActivity onResume start Time : " + System.currentTimeMillis());
		if(isScheduleInstalled())
		{
			refreshTravelScheduleBtnNumber();
		}
		bIsStopped = false;
		registerSenor();
		if (mHomeFragment == null) {
			mHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
		}

		registerReceiver();
		isEnterAR = false;

		checkLocationPermission();

		if(isScheduleInstalled())
		{
			Tick.start("schedule/homeOnResume");
			Bus.callData(getApplicationContext(), "schedule/homeOnResume");
			Tick.end();
		}

		super.onResume();
		CtripBaseApplication.getInstance().initH5AndTrain();
		CtripActionLogUtil.initAppEnvironment(getApplicationContext());
		Tick.end();
		LogUtil.d("JTIME_Home", "homeActivity onResume end Time : " + System.currentTimeMillis());
		// The network environment is saved before the container URL is built, because envType is
		// read back from Env below.
		Env.saveNetworkEnv(LogUtil.DEBUG ? Env.eNetworkEnvType.FAT
				: Env.eNetworkEnvType.PRD);

		// With from_splash set, the React Native container is opened with channel, market and
		// environment appended, the flag is cleared and this activity joins EventBus; without the
		// flag the activity finishes.
		boolean isFromSplash = SharedPreferenceUtil.getBoolean("from_splash", false);
	    if (isFromSplash) {
			String baseUrl = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
			if(LogUtil.OFFLINE) {
				baseUrl = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
			} else if(LogUtil.DEBUG) {
				baseUrl = "http://203.0.113.7:5389/index.android.bundle?CRNModuleName=jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
			}

			String crnUrl = baseUrl;
			// Channel and market come from the package's channel data, with fixed fallbacks when a
			// value is absent.
			String channelID = WalleChannelReader.get(this,"CHANNEL_ID");
			if(channelID==null)
				channelID = "7031";
			String marketID = WalleChannelReader.get(this,"market");
			if(marketID==null)
				marketID = "100002";
			// E.g. channel 7031, market 100002 and an environment named PRD would append
			// &channelID=7031&market=100002&envType=prd.
			crnUrl = crnUrl+"&channelID="+channelID+"&market="+marketID+"&envType="+Env.getNetworkEnvType().getName().toLowerCase();

			Bus.callData(getApplicationContext(), "reactnative/START_CRN_CONTAINER", crnUrl);
			SharedPreferenceUtil.putBoolean("from_splash", false);
			// Registered only on this path; onDestroy checks isRegistered before unregistering.
			EventBus.getDefault().register(this);
        } else {
        	finish();
        }
	}

	/**
	 * Any String posted to the default EventBus is opened as a URL; POSTING mode runs it on the
	 * poster's thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onDataSynEvent(String url){

		if (url != null){
			CtripH5Manager.openUrl(this,url,"");
		}
	}

	@Override
	protected void onStop() {
		Object object=Bus.callData(getApplicationContext(), "schedule/homeOnStop");
		super.onStop();
	}

	/**
	 * setIntent comes first so the getIntent calls below see the new intent. The update action
	 * re-runs the update check; everything else goes to the schedule module first, then
	 * HOME_PAGE_INDEX, then EXIT_APP and UNKOWN_MESSAGE, then the no-extras fallbacks.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(intent!=null&&intent.getAction()!=null&&intent.getAction().equals("ctrip://wireless/main_app_version_update")){
			mUpdateFromPush=true;
			CtripAppUpdateManager.sendCheckAppUpdate();
		}else{
			Fragment fragment=null;
			if (getSupportFragmentManager() != null) {
				fragment= getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
			}
			Object object=Bus.callData(getApplicationContext(), "schedule/homeOnNewIntent",getIntent(),fragment);
			boolean goSchedule=object==null?false:(Boolean) object;
			if(goSchedule)
			{
				setCurrentTabToSchedule();
			}
			else
			{
				if (intent != null && intent.getExtras() != null) {
					int pageCode = intent.getIntExtra(
							"HOME_PAGE_INDEX", -1);
					// HOME_PAGE_INDEX 3 opens TAG_Myctrip (the bus screen on tablets), 0 home and
					// 2 TAG_VOICE, each returning at once; any other value, including the -1
					// default, falls to key_skip_to_voice_page.
					if (pageCode == 3) {
						if (!DeviceInfoUtil.isTablet()) {
							ctripFragmentTabHost
									.setCurrentTabByTag(TAG_Myctrip);
							homeTabView.setSelected(false);
							scheduleTabView.setSelected(false);
							callTabView.setSelected(false);
							discoveryTabView.setSelected(false);
							myCtripTabView.setSelected(true);
						} else {
							Bus.callData(this, "myctrip/gotoMyCtrip");
						}
						return;
					}else if(pageCode == 0){
						ctripFragmentTabHost.setCurrentTabByTag(TAG_Home);
						homeTabView.setSelected(true);
						scheduleTabView.setSelected(false);
						callTabView.setSelected(false);
						discoveryTabView.setSelected(false);
						myCtripTabView.setSelected(false);
						return;
					} else if (pageCode == 2) {
						ctripFragmentTabHost.setCurrentTabByTag(TAG_VOICE);
						homeTabView.setSelected(false);
						scheduleTabView.setSelected(false);
						callTabView.setSelected(true);
						discoveryTabView.setSelected(false);
						myCtripTabView.setSelected(false);
						return;
					} else {
						// 入口页type
						mVoiceEntryType = intent
								.getIntExtra("key_skip_to_voice_page", -1);
						// A set voice entry type opens TAG_VOICE and stays in mVoiceEntryType for
						// getmVoiceEntryType.
						if (mVoiceEntryType != -1) {
							ctripFragmentTabHost.setCurrentTabByTag(TAG_VOICE);
							homeTabView.setSelected(false);
							scheduleTabView.setSelected(false);
							callTabView.setSelected(true);
							discoveryTabView.setSelected(false);
							myCtripTabView.setSelected(false);
							return;
						}
					}

				}

				if (intent != null && intent.getExtras() != null) {
					boolean exit = intent.getExtras().getBoolean("EXIT_APP", false);
					if (exit) {
						quit();
					} else if ("UNKOWN_MESSAGE".equals(intent.getAction())) {
						String message = intent.getStringExtra("message");
						if (!StringUtil.emptyOrNull(message)) {// 消息不为空
							getIntent().putExtra("message", "");
							CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
									CtripDialogType.SINGLE, TAG_SHOW_UNKNOWPUSH);
							builder.setBackable(true).setSpaceable(true);
							builder.setDialogContext(message);
							CtripDialogManager.showDialogFragment(
									getSupportFragmentManager(), builder.creat(),
									null, this);
						}

					}
				}
				// An intent without extras goes to home unless its action starts with the schedule
				// or myctrip prefix, and a myctrip prefix opens TAG_Myctrip; everything else is
				// checked by checkIsFromCommonUrls and checkAndGotoMyctripUserinfo.
				if (intent!=null && intent.getExtras()==null&& (intent.getAction()==null||(!intent.getAction().startsWith("ctrip://wireless/schedule")&&!intent.getAction().startsWith("ctrip://wireless/myctrip")))) {
					ctripFragmentTabHost.setCurrentTabByTag(TAG_Home);
					homeTabView.setSelected(true);
					scheduleTabView.setSelected(false);
					callTabView.setSelected(false);
					discoveryTabView.setSelected(false);
					myCtripTabView.setSelected(false);
				} else if (intent != null && intent.getExtras() == null && intent.getAction() != null && intent.getAction().startsWith("ctrip://wireless/myctrip")) {
					if (!DeviceInfoUtil.isTablet()) {
						ctripFragmentTabHost.setCurrentTabByTag(TAG_Myctrip);
						homeTabView.setSelected(false);
						scheduleTabView.setSelected(false);
						callTabView.setSelected(false);
						discoveryTabView.setSelected(false);
						myCtripTabView.setSelected(true);
					} else {
						Bus.callData(this, "myctrip/gotoMyCtrip");
					}
				} else {
					checkIsFromCommonUrls(intent);
					checkAndGotoMyctripUserinfo(intent);
				}
			}
		}
	}

	/**
	 * Frees the image memory cache and logging environment, clears isHomeCreated, closes the
	 * databases through DbManage.closeAllDB, finishes and then kills the process, so nothing after
	 * this call runs; exceptions are only printed.
	 */
	public void quit() {
		try {
			ImageLoader.getInstance().clearMemoryCache();
			CtripActionLogUtil.freeUBTEnv();
			CtripBaseApplication.getInstance().isHomeCreated = false;
			DbManage.closeAllDB();
			CtripBaseApplication.resetBootTimestamp();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Releases what onCreate and onResume registered; isHomeAlive is cleared only when
	 * DeviceUtil.isAlwaysBedestroy is false.
	 */
	@Override
	protected void onDestroy() {

		if(logoutReceiver!=null){
			unregisterReceiver(logoutReceiver);
		}

		if(autoLoginListener!=null){
			autoLoginListener.unregister();
		}

		unregisterFocusReceiver();
		if (!DeviceUtil.isAlwaysBedestroy()) {
			CtripBaseApplication.getInstance().isHomeAlive = false;

		}
		Bus.callData(getApplicationContext(), "schedule/homeOnDestroy");
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Back handling: a non-empty fragment back stack is popped; otherwise a non-home tab returns
	 * to home, except that on the schedule tab a removed child page consumes the press; on home
	 * the double-press exit applies. Other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = true;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			getWindow().getDecorView().clearAnimation();
			//如果只有一个fragment，按返回键弹出退出提醒并且不执行默认操作。如果有多个fragment，直接popbackstack
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				boolean IsHome = true;
				if (ctripFragmentTabHost != null) {
					CtripFragmentTabHost.TabInfo tabInfo = ctripFragmentTabHost.getCurrentTab();
					String tag = tabInfo != null ? tabInfo.tag : "";
					if (!StringUtil.emptyOrNull(tag)) {
						// An empty tag counts as home.
						IsHome = TAG_Home.equals(tag);
					}
					if (!IsHome) {
						if (TAG_TRAVELLER.equals(tag)) {
							if (removeTraSchChdFrg()) {
								return res;
							}
						}
					}
				}
				if (IsHome) {
					toastTwiceToExit();
				} else {
					ctripFragmentTabHost.setCurrentTabByTag(TAG_Home);
					homeTabView.setSelected(true);
					scheduleTabView.setSelected(false);
					callTabView.setSelected(false);
					discoveryTabView.setSelected(false);
					myCtripTabView.setSelected(false);
				}
			} else {
				getSupportFragmentManager().popBackStackImmediate();
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;

	}

	/**
	 * Two presses within 2000 ms quit. E.g. a press at 10,000 ms shows the toast and stores
	 * 10,000; a press at 11,500 gives 1,500, not above 2000, so the exit path runs, but if an
	 * update download is still running a force-quit dialog is shown instead.
	 */
	public void toastTwiceToExit() {
		if (System.currentTimeMillis() - EXIT_TIME > 2000) {
			Toast.makeText(getApplicationContext(), getString(R.string.home_quit), Toast.LENGTH_SHORT).show();
			EXIT_TIME = System.currentTimeMillis();
		} else {
			FileDownloader downloader = FileDownloaderManager.getInstance().getFileDownloader(mUrl);
			if (null != downloader && downloader.isNotFinish()
					&& "DOWNLOADING".equals(downloader.getState())) {
				CtripActionLogUtil
						.logCode("c_double_downloading_alert");
				showExcuteForForceQuit(CtripDialogType.EXCUTE, TAG_FORCE_QUIT, getString(R.string.is_downloading_quit),getString(R.string.force_quit),getString(R.string.cancel));
			} else {
				CtripActionLogUtil.logCode("c_twice_exit");
				// Marking quit stops onDownloadSize from re-posting the notification, and
				// notification 0 is cancelled before the process is killed.
				SharedPreferenceUtil.putString("APP_RUNNING_STATE", "quit");
				if (mNotificationManager != null) {
					mNotificationManager.cancel(0);
				} else {
					mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(0);
				}
				quit();
			}
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;

		switch (item.getItemId()) {

			// Menu item 4102 applies the same running-download check as the double back press
			// before quitting.
			case 4102: {
				FileDownloader downloader = FileDownloaderManager.getInstance().getFileDownloader(mUrl);
				if (null != downloader && downloader.isNotFinish()
						&& "DOWNLOADING".equals(downloader.getState())) {
					CtripActionLogUtil
							.logMetrics(
									"c_menu_downloading_alert",
									1.0, null);
					showExcuteForForceQuit(CtripDialogType.EXCUTE, TAG_FORCE_QUIT, getString(R.string.is_downloading_quit),getString(R.string.force_quit),getString(R.string.cancel));
					res = true;
				} else {
					CtripActionLogUtil.logCode("c_menu_exit");
					quit();
					res = super.onOptionsItemSelected(item);
				}
			}
				break;

			default:
				res = super.onOptionsItemSelected(item);
				break;
		}

		return res;
	}


	/******************************** Shake Hotel ********************************/
	public void unregisterSenor() {
		// Resets the partial shake count so samples taken before a pause do not count toward the
		// next trigger.
		if (bIsSensorRegistered) {
			nShakeCount = 0;
			mSensorMgr.unregisterListener(this);
			bIsSensorRegistered = false;
		}
	}

	public void registerSenor() {
		mRegisterSernior.run();
	}

	/**
	 * Registers the first accelerometer at the normal rate only when shaking is enabled and not
	 * yet registered, and clears the shared shake-in-progress flag so a trigger left pending
	 * earlier does not block new shakes.
	 */
	private Runnable mRegisterSernior = new Runnable() {

		@Override
		public void run() {

			if (bIsSetShakeDev) {
				List<Sensor> list = mSensorMgr
						.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if (list.size() > 0 && !bIsSensorRegistered) {
					Sensor accelerometerSensor = list.get(0);
					bIsSensorRegistered = mSensorMgr
							.registerListener(CtripHomeActivity.this,
									accelerometerSensor,
									SensorManager.SENSOR_DELAY_NORMAL);
					CtripConfig.setShakeDevice(false);
				}
			}
		}
	};
	@Override
	protected void onPause() {
		unregisterSenor();
		bIsStopped = true;
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only when shaking is enabled; the threshold is chosen on the first sample.
		if (bIsSetShakeDev && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// 阀值
			setupShakeThreshold();

			long curTime = System.currentTimeMillis();
			// Samples closer than 100 ms to the last accepted one are dropped, so diffTime is
			// always above 100.
			if ((curTime - nLastUpdate) > 100) {
				long diffTime = (curTime - nLastUpdate);
				nLastUpdate = curTime;
				// Now get the values
				x = event.values[SensorManager.DATA_X];
				y = event.values[SensorManager.DATA_Y];
				z = event.values[SensorManager.DATA_Z];
				float speed = 0;

				if (DeviceInfoUtil.getDeviceModel().contains("I9220")
						|| DeviceInfoUtil.getDeviceModel().contains("N7100")
						|| DeviceInfoUtil.getDeviceModel().contains("N7000")
						|| DeviceInfoUtil.getDeviceModel().contains("N7005")) {
					// 横摇的时候，权衡x的权值,牺牲点判断精度
					speed = Math.abs((x - last_x) * 1.1f + y - last_y + z - last_z) / diffTime * 10000;
				} else {
					// Speed is the absolute change of the axis sum per ms scaled by 10000. E.g. a
					// sum change of 60 over 200 ms gives 60 / 200 * 10000 = 3000, above the
					// default 2700, so it counts one shake.
					speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
				}

				// Above 500 the speed and per-axis offsets are written to the error log.
				if (speed > 500) {
					LogUtil.e("onSensorChanged**speed=="+speed+" =model=="+DeviceInfoUtil.getDeviceModel()
							+" =Xoffset=="+Math.abs(x - last_x)
							+" =Yoffset=="+Math.abs(y - last_y)
							+" =Zoffset=="+Math.abs(z - last_z));
				}

				if (speed > SHAKE_THRESHOLD) {

					// 摇3下，提高目的性
					nShakeCount++;
					LogUtil.d("onSensorChanged**speed=="+speed+" =count=="+nShakeCount);
					// 不是在首页的时候不摇动
					CtripFragmentTabHost.TabInfo tabInfo = ctripFragmentTabHost.getCurrentTab();
					String tag = tabInfo != null ? tabInfo.tag : "";
					// The action fires on the third counted shake only when no shake is in
					// progress, shaking is allowed, and the current tab is home or has no tag; the
					// count resets only when it fires.
					if (nShakeCount >= 3 && !CtripConfig.getShakeDevice() && isCanShake && (tag.equals(TAG_Home) || StringUtil.emptyOrNull(tag))) {

						LogUtil.d("onSensorChanged**speed=="+speed+"do business");
						nShakeCount = 0;
						// 防止摇动后的不正常处理，不让摇动的方法被重复调用
						CtripConfig.setShakeDevice(true);

						goShakeHotel();
					}
				}
				// Previous readings are updated on every accepted sample, whether it counted as a
				// shake or not.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	//设置摇一摇的阀值
	private void setupShakeThreshold(){
		//阀值
		if(!bIsThresholdChecked){
			// Runs once per activity instance; the manufacturer is compared case-insensitively and
			// unknown brands keep the current value, initially 2700.
			bIsThresholdChecked = true;
			String m_szBrand=Build.MANUFACTURER;
			if("huawei".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2700;
			}else if("vivo".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2500;
			}else if("samsung".equalsIgnoreCase(m_szBrand)) {// 三星
				SHAKE_THRESHOLD = 2400;
			} else if("oppo".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2500;
			} else if("xiaomi".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2200;
			} else if("meizu".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2400;
			} else if("honor".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2700;
			} else if("gionee".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2700;
			} else if("letv".equalsIgnoreCase(m_szBrand)){
				SHAKE_THRESHOLD = 2700;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// 跳转到最近酒店
	private void goShakeHotel() {
		// 摇一摇酒店统计
		CtripActionLogUtil.logCode("o_vibrate_hotel");

		// Clears any earlier cancel so the coming location callbacks are acted on; without a
		// network the shake flags are released and a dialog is shown, and isCanShake returns only
		// when it is acknowledged.
		bHasCanceled = false;
		coutn++;
		LogUtil.e("goShakeHotel timer=" + coutn);
		// 摇一摇前先判断网络
		if (NetworkStateUtil.checkNetworkState()) {
			doHotelShakeAction();
		} else {
			isCanShake = false;
			CtripConfig.setShakeDevice(false);
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, TAG_NETWORK_UNAVAILABLE);
			builder.setBackable(true).setSpaceable(true);
			builder.setDialogTitle(getString(R.string.title_alert)).setDialogContext(getResources().getString(R.string.commom_error_network_unavailable));

			builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
			CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
		}
	}

	/**
	 * Uses the cached geo address coordinate first, then the cached coordinate. A valid point
	 * releases the shake flag and starts the hotel action through the bus; otherwise a loading
	 * dialog is shown and a fresh lookup reports back to ctLocListener.
	 */
	private void doHotelShakeAction() {
		CTGeoAddress address = CTLocationUtil.getCachedGeoAddress();
		CTCoordinate2D point = null;
		if(address == null){
			point = CTLocationUtil.getCachedCoordinate();
		} else {
			point = address.coordinate;
		}
		if (CTLocationUtil.isValidLocation(point)) {
			CtripConfig.setShakeDevice(false);
			Bus.callData(this, "hotel/shake_action");
		} else {
			// 在等待位置信息的时候加dialog
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, TAG_LOCATION_LOADING);
			builder.setBackable(true).setSpaceable(true)
			.setDialogContext(getString(R.string.location_loading));
			CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), builder.creat(), null, this);
			ctLocManager.startLocating(ctLocListener);
		}
	}

	/**
	 * 移除出游日程子层界面
	 */
	public boolean removeTraSchChdFrg() {
		// True only when the schedule fragment exists and the module reports a removal; a null bus
		// result counts as false, and onKeyDown uses true to consume the back press.
		boolean isRemoveFragment = false;
		if(getSupportFragmentManager() != null){
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
			if (fragment != null) {
				Object value=Bus.callData(getApplicationContext(), "schedule/removeChildFragment",fragment);
				isRemoveFragment=value==null?false:(Boolean)value;
			}
		}
		return isRemoveFragment;
	}


	/**
	 * Registered in onCreate for the global logout broadcast; it acts only on tablets, where the
	 * bus opens the separate screen again.
	 */
	public class LogoutReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if(DeviceInfoUtil.isTablet()) {
				Bus.callData(context, "myctrip/gotoMyCtrip");
			}
		}


		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
			CtripHomeActivity.this.registerReceiver(this, intentFilter);
		}

	}

	/**
	 * 关闭接收焦点信息
	 */
	public void unregisterFocusReceiver() {
		// The receiver is registered both locally and globally in registerReceiver, so both are
		// removed; the flag is cleared first, so a failure is only logged and not retried.
		if (bIsFocusReceiverRegistered) {
			bIsFocusReceiverRegistered = false;
			try {
				LocalBroadcastManager.getInstance(getApplicationContext())
						.unregisterReceiver(mFocusNewStateReceiver);
				unregisterReceiver(mFocusNewStateReceiver);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
		}
	}

	/**
	 * 返回是否显示版本信息
	 */
	public boolean isShowVersion() {
		return bShowNewVersion;
	}

	/**
	 * 设置是否显示版本信息
	 */
	public void setShowVersion(boolean showVersion) {
		bShowNewVersion = showVersion;
	}

	/**
	 * One receiver serves both the local and the global registration and dispatches on the action;
	 * registered actions without a branch here are ignored.
	 */
	private BroadcastReceiver mFocusNewStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String title = intent.getStringExtra("MESSAGE_TITLE");
			if (TAG_FORCE_UPDATE.equals(intent.getAction())) {

				String message = intent.getStringExtra("message");
				// The download URL travels in message_model and is kept in mUrl for the positive
				// button and the downloader lookups.
				mUrl = intent.getStringExtra("message_model");
				isForceUpdate =CtripAppUpdateManager.getInstance().getBootServiceDataModel().isForceUpdate;
				showExcute(TAG_FORCE_UPDATE, title, message,
						"立即升级","取消退出");

				// The force flag on the update manager is cleared once the dialog has been
				// requested.
				CtripAppUpdateManager.setForceUpdate(false);
			} else if (TAG_NEW_VERSION.equals(intent.getAction())) {

				// A new-version broadcast records the texts and URL, then checkUpgradeImage
				// preloads the prompt image and calls sendUpdateMessage.
				bIsNeedShowNewVersion = true; // 需要显示最新版本信息
				newVersionTitle = intent.getStringExtra("MESSAGE_TITLE");
				newVersionMessage = intent.getStringExtra("message");
				mUrl = intent.getStringExtra("message_model");

				checkUpgradeImage(false);
			}else if("NO_NEW_VERSION_DIALOG".equals(intent.getAction())){
				LogUtil.d("Animation test", "home getMessage call checkAndStart");
				checkAndStartHomeADDialog();
			}else if ("CTRIP_AD_UPDATE".equals(intent.getAction())) {
				Fragment fragment = null;
				if (getSupportFragmentManager() != null) {
					fragment = getSupportFragmentManager().findFragmentByTag(TAG_Home);
					if(fragment!=null&&fragment instanceof CtripHomeIndexFragment){
						((CtripHomeIndexFragment)fragment).updateBottomSaleAd();
					}
				}

			}
			else if("TRAVEL_LIST_NUM".equals(intent.getAction()))
			{
				if(isScheduleInstalled())
				{
					// A positive order count from the schedule module sets its new-order red point
					// flag; zero or null leaves it unchanged.
					Object object=Bus.callData(getApplicationContext(),"schedule/order_num_for_schedule");
					int num = object==null?0:(Integer)object;
					if(num>0)
					{
						setIsShowRedPointNewOrder(true);
					}
				}
			}else if("TAG_UPDATE_NATIVE_PAGE".equals(intent.getAction())){
				// The info extra is JSON whose pageName selects the work; the order-finished page
				// triggers the schedule module on a background thread. A missing pageName throws
				// JSONException, which is printed and ignored.
				String info = intent.getStringExtra("info");
				if (!StringUtil.emptyOrNull(info)) {
					try {
						JSONObject object = new JSONObject(info);
						String page = object.getString("pageName");
						if(!StringUtil.emptyOrNull(page) && page.equalsIgnoreCase("use_car_order_finished_notification")){
							TaskController.get().executeRunnableOnThread(new Runnable() {
								@Override
								public void run() {
									try {
										Bus.callData(CtripHomeActivity.this.getApplicationContext(),"schedule/order_complete");

									}catch (Exception e){
										LogUtil.e("call addAnOrder error");
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if ("LOGINTICKT_CHECK_FINISH".equals(intent.getAction())) {
					LogUtil.e("auth alert");
					// An invalid ticket shows the expired-login dialog; a logged-in phone user
					// also gets a TAG_Myctrip red-dot refresh.
					if(!CtripLoginManager.isLoginTicketValid()) {
						CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
								CtripDialogType.SINGLE, "LOGINTICKT_CHECK_FINISH");
						builder.setBackable(true).setSpaceable(true);
						builder.setDialogContext("您的登录状态已过期，为了您的账号安全请尝试重新登录。");
						builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
						CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
								builder.creat(), null, CtripHomeActivity.this);

					}

				if(CtripLoginManager.isMemberLogin()&&!DeviceInfoUtil.isTablet()){
					updateTabBarPoint();
				}
			}else if("ctrip.android.view.action.BADGE_UPDATE".equals(intent.getAction())){
				// The badge count is stored in the message center manager, the home fragment's
				// message box is refreshed when present, and MYCTRIP_UPDATE_MESSAGECENTER is
				// re-sent locally.
				int badgetNumber = intent.getIntExtra("badge_num",0);
				CtripHomeIndexFragment homeIndexFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
				CtripMessageCenterManager.getInstance().setLatestBadgeNum(badgetNumber);
				if(homeIndexFragment!=null)
				{
					homeIndexFragment.mMessageBox.refresh();
				}
				Intent intentCount = new Intent("MYCTRIP_UPDATE_MESSAGECENTER");
				LocalBroadcastManager.getInstance(CtripHomeActivity.this).sendBroadcast(intentCount);
			}
		}
	};

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Menu item 4098 is always shown disabled with its disabled icon.
		menu.findItem(4098).setEnabled(false);
		menu.findItem(4098).setIcon(
				R.drawable.common_nenu_iconindex_disable);

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 有返回结果
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK results are handled. Request 4101 delivers a CityMappingLocation
			// under key_city_data to the home fragment.
			switch (requestCode) {
				case 4101:
					final CityMappingLocation CtHomeCityModel = (CityMappingLocation) data
							.getSerializableExtra("key_city_data");
					if (CtHomeCityModel != null) {
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_Home);
						if (fragment != null && fragment instanceof CtripHomeIndexFragment)
							((CtripHomeIndexFragment) fragment)
									.setSelectCitySuccess(CtHomeCityModel);
					}
					break;
				// Request 16385: the schedule fragment gets the login callback, a phone
				// TAG_Myctrip fragment receives the callback type and flag by local broadcast, and
				// home sale data is reloaded according to the AB flags.
				case 16385:
					if(getSupportFragmentManager() != null){
						Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TRAVELLER);
						if (fragment != null) {
							Bus.callData(getApplicationContext(),
									"schedule/callLoginBack", fragment);
						}
						Fragment myctripFragment= getSupportFragmentManager().findFragmentByTag(TAG_Myctrip);
						if(myctripFragment!=null&&!DeviceInfoUtil.isTablet()){

							int type = data.getIntExtra("login callback tag",-1);
							String flag = data.getStringExtra("login fragment tag");
							Intent intent = new Intent("MYCTRIP_LOGIN_CALLBACK");
							intent.putExtra("type",type);
							intent.putExtra("flag",flag);
							LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
						}

						if(mHomeFragment != null){
							if(HomeABTestUtil.mHomeSecondNewSaleShow){
								HomeIndexUtil.getInstance().getNewSaleAreaData(false);
								HomeIndexUtil.getInstance().getHomeRankingData();
							}else {
								if(HomeABTestUtil.mHomeSecondSaleShow)
									HomeIndexUtil.getInstance().getSaleHotelAndTicketData(true);
								if(HomeABTestUtil.mHomeSecondHotShow)
									HomeIndexUtil.getInstance().getHomeRankingData();
							}

						}
					}

					break;
			}
		}
	}

	/**
	 * Set when a finished download's prompt had to be deferred; checkUpgradeImage then skips the
	 * image load, and sendUpdateMessage clears it when the prompt goes out.
	 */
	private boolean mHasNotShown = false;

    /**
     * Parallel lists filled by showHolidayTab, one entry per call at the same index; clearTabCache
     * empties all three together.
     */
    private ArrayList<Integer> mTabIds = new ArrayList<Integer>();
    private ArrayList<Drawable> mTabDrawables = new ArrayList<Drawable>();
    private ArrayList<ColorStateList> mTabTextColors = new ArrayList<ColorStateList>();
	/**
	 * Shows an upgrade dialog unless an in-app notification dialog is up, in which case the home
	 * ad step runs instead. After showing, mUpgradeDialogShown is set and ZeroFlowDownload may
	 * start a background download.
	 */
	public void showExcute(String Tag,String title,String message,String postiveText, String negativeText) {
		if(InAppNotificationUtil.isInnerDialogShowing){
			checkAndStartHomeADDialog();
		}else{
			if(Tag.equals(TAG_NEW_VERSION) || Tag.equals(TAG_NEW_VERSION_LOW_FLOW) || Tag.equals(TAG_NEW_VERSION_ZERO)){

			// When the MD5 flag is clear, hasShowUpgradePopToday decides whether to stop here with
			// the home ad step; otherwise the current date is stored under
			// LAST_UPGRADE_POP_SHOW_TIME.
			if(!mUpgradeMd5Fail&&hasShowUpgradePopToday()){
				LogUtil.d("Animation test", "home showExecute hasShow call checkAndStart");
				checkAndStartHomeADDialog();
			return;
		}else{

				/*继续升级，则保存时间到sp*/
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				sharedPref.edit().putString(LAST_UPGRADE_POP_SHOW_TIME, DateUtil.getCurrentDate()).commit();
			}
		  }
			mUpgradeMd5Fail = false;
			if(Tag.equals(TAG_FORCE_UPDATE)){
				CtripActionLogUtil.logCode("force_update_alert");
			}else if(Tag.equals(TAG_NEW_VERSION_ZERO)){
				CtripActionLogUtil.logCode("zero_update_alert");
			}else if(Tag.equals(TAG_NEW_VERSION_LOW_FLOW)){
				CtripActionLogUtil.logCode("low_flow_update_alert");
			}else if(Tag.equals(TAG_NEW_VERSION)){
				CtripActionLogUtil.logTrace("o_home_update_alert",null);
			}
			CtripUpgradeDialogFragmentV2 upgradeDialog = new CtripUpgradeDialogFragmentV2.UpgradeDialogBuilder().setTag(Tag).setTitle(title)
					.setPositiveBtnTxt(postiveText).setNegativeBtnTxt(negativeText).setMessage(message).setGravity(Gravity.LEFT)
					.setIsForceUpgrade(isForceUpdate).createUpgradeDialog();
			// The dialog reports clicks back to this activity under Tag, reaching
			// onPositiveBtnClick and onNegtiveBtnClick.
			upgradeDialog.showUpgradeDialog(getSupportFragmentManager(), this, null, Tag);//显示更新对话框
			mUpgradeDialogShown = true;
			ZeroFlowDownload(mUrl, Tag);
		}
	}

	private boolean hasShowUpgradePopToday(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String lastPopShowTime = pref.getString(LAST_UPGRADE_POP_SHOW_TIME, "");

		DateUtil.dateStringEqulsToday(lastPopShowTime, 2);
		return false;
	}


	/**
	 * The title is used as both title and body; a tap outside does not dismiss it, back does.
	 */
	public void showExcuteForForceQuit(CtripDialogType dialogType, String Tag,String title,String postiveText, String negativeText){
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				dialogType, Tag);
		builder.setBackable(true).setSpaceable(false);
		builder.setDialogTitle(title).setDialogContext(title);
		builder.setPostiveText(postiveText);
		builder.setNegativeText(negativeText);
		builder.setGravity(Gravity.LEFT);
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,this);
	}

	/**
	 * Starts an update download. From Android M the storage permission must already be granted,
	 * otherwise a toast is shown and nothing starts; a full SD card shows a toast instead. The
	 * progress UI is built before the download service is bound with this activity as its
	 * DownloadProgressListener.
	 */
	private void download(String url) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//6.0以上需要动态申请权限
			if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,"请到设置->应用->权限中打开SD卡读写权限!", Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (DeviceUtil.isSDCardAvailaleSize()) {

			if (isForceUpdate) {
				showDownloadDialog(true);
			} else {
				showDownloadDialog(false);
			}

			// The manager's new-downloader switch chooses between the newer download mode and the
			// legacy one.
			if(CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()){
				DownloadCheck.bindZeroFlowService(this, url, CtripAppUpdateManager.getVersion(),"zero_normal_new_download",true);
			}
			else{
				DownloadCheck.bindZeroFlowService(this, url, CtripAppUpdateManager.getVersion(),"",false);
			}
		} else {
			Toast.makeText(FoundationContextHolder.getApplication().getBaseContext(),
					FoundationContextHolder.getApplication().getString(R.string.sd_broken), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 零流量升级下载
     */
	private void ZeroFlowDownload(String url, String tag){
		// Background download started alongside the prompt, only when the new-downloader switch
		// and the USER_SETTIN_ZERO_DELIVERY_IS_OPEN setting "T" are both on, and only for full or
		// incremental prompts. Progress and failure are ignored; a finished file goes to
		// upgradeApp with no MD5 callback.
		String isZeroFlowPopUpSettingTag = UserSettingUtil.getUserSetting("USER_SETTIN_ZERO_DELIVERY_IS_OPEN");
		boolean bIsZeroFlowOpen = "T".equals(isZeroFlowPopUpSettingTag);
		if(CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()&&bIsZeroFlowOpen){
			if(tag.equals(TAG_NEW_VERSION)||tag.equals(TAG_NEW_VERSION_LOW_FLOW)){
				DownloadProgressListener mDownloadProgressListener = new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int downloadedSize, int totalSize) {

					}

					@Override
					public void onDownloadFinish(String savePath) {
						CtripAppUpdateManager.getInstance().upgradeApp(savePath,mUrl, getSupportFragmentManager(),"TAG_DOWNLOAD_FOR_ZERO", null);
					}

					@Override
					public void onDownLoadFail() {
					}

					@Override
					public void onSetUbtData(String ubtType, Map<String, String> downData) {

					}
				};
				DownloadCheck.bindZeroFlowService(mDownloadProgressListener, url, CtripAppUpdateManager.getVersion(),"zero_flow_new_download",true);
			}
		}
	}

	public CtripFragmentTabHost getCtripFragmentTabHost(){
		return ctripFragmentTabHost;
	}

	/**
	 * Positive clicks by tag. Each update tag stores the update info, then downloads mUrl when the
	 * network is up and the URL is non-empty; TAG_NEW_VERSION2 downloads the start-up response URL
	 * instead. TAG_NEW_VERSION_ZERO installs the file sendUpdateMessage put in mSavefilepath; the
	 * quit tags quit; TAG_MD5CHECK_FAIL re-runs the update check.
	 */
	@Override
	public void onPositiveBtnClick(String tag) {

		if (tag.equals(TAG_FORCE_UPDATE)) {

			// storage app_id version,
			stroeUpdateInfo(CtripAppUpdateManager.getVersion());

			// 强制更新日志
			CtripActionLogUtil
					.logCode("c_home_force_update_confirm");

			if (NetworkStateUtil.checkNetworkState()) {
				if(!StringUtil.emptyOrNull(mUrl)){
					download(mUrl);
				}
			} else {
				CommonUtil.showToast(getString(R.string.download_no_network));
			}
		}else if(tag.equals(TAG_NEW_VERSION_ZERO)){

			// storage app_id version,
			stroeUpdateInfo(CtripAppUpdateManager.getVersion());

			//零流量更新弹框后点击更新安装日志
			CtripActionLogUtil
					.logCode("c_zeroflow_install");
			CtripAppUpdateManager.getInstance().upgradeApp(mSavefilepath,mUrl, getSupportFragmentManager(), TAG_DOWNLOAD_FOR_HOME, mMd5CheckFailCallbackForZero);

		} else if (tag.equals(TAG_NEW_VERSION)) {

			// storage app_id version,
			stroeUpdateInfo(CtripAppUpdateManager.getVersion());

			// Download timing starts here and is reported in onDownloadFinish.
			mDownloadStartTime = System.currentTimeMillis();

			// 正常更新日志
			CtripActionLogUtil
					.logCode("c_home_update_confirm");
			if (mUpdateFromPush) {
				CtripActionLogUtil
						.logCode("c_home_push_update_confirm");
			}
			if (NetworkStateUtil.checkNetworkState()) {
				if(!StringUtil.emptyOrNull(mUrl)){
					download(mUrl);
				}
			} else {
				CommonUtil.showToast(getString(R.string.download_no_network));
			}
		} else if (tag.equals(TAG_NEW_VERSION_LOW_FLOW)) {

			// storage app_id version,
			stroeUpdateInfo(CtripAppUpdateManager.getVersion());

			mDownloadStartTime = System.currentTimeMillis();

			// 增量更新日志
			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("network_type", NetworkStateUtil.getNetworkTypeInfo());
			CtripActionLogUtil.logCode(
					"c_lowflow_upgrade", datas);
			if (NetworkStateUtil.checkNetworkState()) {
				if(!StringUtil.emptyOrNull(mUrl)){
					download(mUrl);
				}
			} else {
				CommonUtil.showToast(getString(R.string.download_no_network));
			}
		} else if (tag.equals(TAG_NEW_VERSION2)) {

			// storage app_id
			// version,本地下载更新的bsd升级包，同样要保存应用id信息
			stroeUpdateInfo(CtripAppUpdateManager.getVersion());

			if (NetworkStateUtil.checkNetworkState()) {
				if(!StringUtil.emptyOrNull(CtripAppUpdateManager.getStartUpResponseUrl())){
					download(CtripAppUpdateManager.getStartUpResponseUrl());
				}
			} else {
				CommonUtil.showToast(getString(R.string.download_no_network));
			}
		} else if (tag.equals(TAG_SHOWCLOSEAPPVIEW) || tag.equals(TAG_FORCE_QUIT)) {
			CtripActionLogUtil.logCode("c_downloading_force_quit");
			quit();
		} else if(tag.equals(TAG_MD5CHECK_FAIL)){
			CtripAppUpdateManager.sendCheckAppUpdate();
		}
	}

	/**
	 * Negative clicks are logged per tag. While isForceUpdate is true every negative click,
	 * whatever its tag, quits; otherwise an end time of now plus day7Time is stored under
	 * KEY_END_TIME. Cancelling the MD5 retry also removes notification 0.
	 */
	@Override
	public void onNegtiveBtnClick(String tag) {
		if (tag.equals(TAG_NEW_VERSION)) {
			CtripActionLogUtil.logCode("c_home_update_cancel");
			if (mUpdateFromPush) {
				CtripActionLogUtil.logCode("c_home_push_update_cancel");
			}
		}
		if (tag.equals(TAG_NEW_VERSION_LOW_FLOW)) {
			CtripActionLogUtil.logCode("c_low_flow_update_cancel");
		}
		if (tag.equals(TAG_NEW_VERSION_ZERO)) {
			CtripActionLogUtil.logCode("c_zero_update_cancel");
		}
		if(tag.equals(TAG_FORCE_QUIT)){
			CtripActionLogUtil.logCode("c_downloading_not_quit");
		}

		if (isForceUpdate) {
			quit();
		} else {// 正常的更新
			long startTime = System.currentTimeMillis();
			long day7Time = 1000 * 1;
			long endTime = startTime + day7Time;
			SharedPreferences timeSP = getSharedPreferences(
					SP_HOME_TIME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = timeSP.edit();
			edit.putLong(KEY_END_TIME, endTime);
			edit.commit();
		}
		if(tag.equals(TAG_MD5CHECK_FAIL)){
			if (mNotificationManager != null) {
				mNotificationManager.cancel(0);
			} else {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(0);
			}
		}
	}

	/**
	 * CtripSingleDialogFragmentCallBack
	 */
	@Override
	public void onSingleBtnClick(String tag) {
		// 酒店摇一摇确定
		if (tag.equals(TAG_NETWORK_UNAVAILABLE) || tag.equals(TAG_LOCATION_UNAVAILABLE)) {
			// Acknowledging either shake error dialog allows shaking again; dismissing the loading
			// dialog marks the lookup as cancelled, which ctLocListener honours, and releases the
			// shake flag.
			isCanShake = true;
		}else if(tag.equals(TAG_LOCATION_LOADING)){
			bHasCanceled = true;
			CtripConfig.setShakeDevice(false);
		}
	}

	/**
	 * Builds the progress view and the download notification. In-dialog mode shows a custom dialog
	 * whose cancel text quits the app, non-dismissable for forced updates; otherwise only a toast
	 * appears. The notification is always built, since onDownloadSize and notifyDownloadFinish
	 * both write to it.
	 */
	private void showDownloadDialog(boolean pIsInProcessView) {
		bIsInProcessView = pIsInProcessView;
		if (bIsInProcessView) {
			mDownLoadProcessView = new CtripDownLoadProcessView(this);
			mDownLoadProcessView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			TextView tvCancel = (TextView) mDownLoadProcessView.findViewById(R.id.tvCancelUpdate);
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					quit();
				}
			});

			if (isForceUpdate) {
				getProcessDownloadDialog(false, false,TAG_DOWNLOAD_FOR_HOME);
			} else {
				getProcessDownloadDialog(true, true,TAG_DOWNLOAD_FOR_HOME);
			}
		} else {
			mDownLoadProcessView = new CtripDownLoadProcessView(this);
			mDownLoadProcessView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));

			Toast.makeText(FoundationContextHolder.getApplication().getBaseContext(),
					FoundationContextHolder.getApplication().getString(R.string.download_is_in_progress), Toast.LENGTH_LONG).show();
		}
		// 下载通知
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Created lazily; toastTwiceToExit and onNegtiveBtnClick also create it on demand before
		// cancelling.
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.common_ic_launcher;
		mNotification.tickerText = "正在下载";
		mNotification.contentView = new RemoteViews(getPackageName(), R.layout.common_download_notice_content_view);
		mNotification.contentIntent = contentIntent;
		mNotification.contentView.setViewVisibility(R.id.download_progress, View.VISIBLE);
	}

	/*********************** 广播注册 ***********************/

	private void registerReceiver() {
		// Runs once until unregisterFocusReceiver clears the flag. All 15 actions go to the local
		// registration; the global one copies them except TAG_FORCE_UPDATE and TAG_NEW_VERSION, so
		// it holds 13.
		if (!bIsFocusReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("FOCUS_FLIGHT_TAG");
			filter.addAction("LOW_PRICE_TAG");
			filter.addAction(URGENT_NOTICE);
			filter.addAction(TAG_NEW_VERSION);
			filter.addAction("NO_NEW_VERSION_DIALOG");
			filter.addAction(TAG_FORCE_UPDATE);
			filter.addAction("HOTEL_ORDER_TAG");
			filter.addAction("CTRIP_AD_UPDATE");
			filter.addAction("TRAVEL_LIST_NUM");
			filter.addAction("TAG_UPDATE_NATIVE_PAGE");
			filter.addAction("LOGINTICKT_CHECK_FINISH");
			filter.addAction("ctrip.android.view.action.BADGE_UPDATE");
			filter.addAction("ABTEST_REQ_FINISH");

			filter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
			filter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");

			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(mFocusNewStateReceiver, filter);
			// 升级相关的通知只接收应用内广播
			IntentFilter globalFilter = new IntentFilter();
			for (int i = 0; i < filter.countActions(); i++) {
				String filterAction = filter.getAction(i);
				if (!TAG_FORCE_UPDATE.equals(filterAction) && !TAG_NEW_VERSION.equals(filterAction)) {
					globalFilter.addAction(filterAction);
				}
			}
			registerReceiver(mFocusNewStateReceiver, globalFilter);
			bIsFocusReceiverRegistered = true;
			// The login ticket is checked each time the receivers are registered, so an expired
			// ticket shows the dialog on the first resume.
			if(!CtripLoginManager.isLoginTicketValid()) {
				LogUtil.e("auth alert");
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
						CtripDialogType.SINGLE, "LOGINTICKT_CHECK_FINISH");
				builder.setBackable(true).setSpaceable(true);
				builder.setDialogContext("您的登陆状态已过期，为了您的账号安全请尝试重新登录。");
				builder.setPostiveText(getResources().getString(R.string.yes_i_konw));
				CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
						builder.creat(), null,this);
			}

		}
	}

	/**
	 * Shows a CUSTOMER dialog whose content comes from getCustomerView under the same tag; the two
	 * flags choose whether back and outside taps dismiss it.
	 */
	private void getProcessDownloadDialog(boolean isBackRemoveable,boolean isSpaceRemoveable,String tag) {

		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(
				CtripDialogType.CUSTOMER, tag);
		CtripDialogExchangeModel ctripDialogExchangeModel = builder
				.setBackable(isBackRemoveable)
				.setSpaceable(isSpaceRemoveable)
				.creat();
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				ctripDialogExchangeModel, null, this);

	}

	/**
	 * Supplies mDownLoadProcessView only for TAG_DOWNLOAD_FOR_HOME; any other tag, or a view
	 * already dropped by onSpaceClick or onCanceled, yields null.
	 */
	@Override
	public View getCustomerView(String mTag) {
		return (!StringUtil.emptyOrNull(mTag) && TAG_DOWNLOAD_FOR_HOME.equals(mTag)) ? mDownLoadProcessView
				: null;
	}

	/**
	 * Both results move onto the UI thread with runOnUiThread before touching dialogs or the
	 * notification.
	 */
	private CtripAppUpdateManager.Md5CheckFailCallBack mMd5CheckFailCallback = new CtripAppUpdateManager.Md5CheckFailCallBack() {
		@Override
		public void onMd5CheckFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUpgradeMd5Fail = true;
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
							TAG_MD5CHECK_FAIL);
					builder.setDialogContext(getString(R.string.md5check_fail)).setPostiveText(getString(R.string.retry)).setNegativeText(getString(R.string.cancel));// 设置按钮
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
				}
			});
		}

		@Override
		public void onMd5CheckSuccess(final String filePath) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDownloadFinish(filePath);
				}
			});
		}
	};
	/**
	 * Variant for an already downloaded package; success installs directly without updating any
	 * notification.
	 */
	private CtripAppUpdateManager.Md5CheckFailCallBack mMd5CheckFailCallbackForZero = new CtripAppUpdateManager.Md5CheckFailCallBack() {
		@Override
		public void onMd5CheckFail() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mUpgradeMd5Fail = true;
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
							TAG_MD5CHECK_FAIL);
					builder.setDialogContext(getString(R.string.md5check_fail)).setPostiveText(getString(R.string.retry)).setNegativeText(getString(R.string.cancel));// 设置按钮
					CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, CtripHomeActivity.this);
				}
			});
		}

		@Override
		public void onMd5CheckSuccess(final String filePath) {
			downloadFinishForZero(filePath);
		}
	};

	/**
	 * Decides when the deferred prompt appears. With nothing pending the home ad step runs. On the
	 * home tab while started, the pending flags are cleared and a background task checks whether
	 * the package is already complete before posting MSG_UPGRADE_APP; any exception still posts
	 * it. Elsewhere the request stays pending.
	 */
	public void sendUpdateMessage(final boolean downloadFinish) {
		// 当新版本信息出现时，如果用户不在主页，此时给IsNeedShowNewVersion标志位设定为true，表示需要提示升级，否则表示不需要提示
		if (!bIsNeedShowNewVersion) {
			LogUtil.d("Animation test", "home sendUpdateMessage noNeed call checkAndStart");
			checkAndStartHomeADDialog();
		} else {

			if (ctripFragmentTabHost.getCurrentTabTag().equals(TAG_Home)
					&& !bIsStopped) {
				// send message to handler, show new version update information
				bIsNeedShowNewVersion = false;
				mHasNotShown = false;

				TaskController.get().executeRunnableOnThread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						msg.what = MSG_UPGRADE_APP;
						final Bundle bundle = new Bundle();
						bundle.putString("title", newVersionTitle);
						bundle.putString("message", newVersionMessage);
						bundle.putBoolean("downloadFinish",downloadFinish);
						msg.setData(bundle);
						try {
							// With the new downloader the completed file is looked up by URL key;
							// otherwise a legacy FileDownloader for the same URL and save path is
							// built only to ask whether this version's file is complete. Either
							// hit sets downloaded and mSavefilepath.
							if(CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()){
								if(FileDownloaderAdapterUtil.hasFileDownloadDone(mUrl)){
									bundle.putBoolean("downloaded", true);
									mSavefilepath = FileDownloaderAdapterUtil.getDownLoaderFileByKey(mUrl);
									mHandler.sendMessage(msg);
								}else {
									mHandler.sendMessage(msg);
								}
							}else{
								FileDownloader downloader = new FileDownloader(getApplicationContext(),
										mUrl, new File(FileDownloaderManager
										.getInstance().getSavePath()), 2, CtripAppUpdateManager.getVersion(),
										"task.xml");
								if (downloader.checkFileDownloaded(CtripAppUpdateManager.getVersion())) {
									bundle.putBoolean("downloaded", true);
									mSavefilepath = downloader.getSaveFilePath();
									mHandler.sendMessage(msg);
								} else {
									mHandler.sendMessage(msg);
								}
							}

						}catch (Exception e){
							mHandler.sendMessage(msg);
						}
					}
				});

			} else {
				bIsNeedShowNewVersion = true;
				if (downloadFinish) {
					mHasNotShown = true;
				}
			}
		}
	}

	/**
	 * Tapping outside or cancelling the download dialog drops the view and switches progress
	 * reporting to the notification.
	 */
	@Override
	public void onSpaceClick(String tag) {
		mDownLoadProcessView = null;
		bIsInProcessView = false;
	}

	@Override
	public void onCanceled(String tag) {
		mDownLoadProcessView = null;
		bIsInProcessView = false;

	}

	public int getmVoiceEntryType()
	{
		return mVoiceEntryType;
	}
	/**
	 * Both lookups return whatever the bus gives, possibly null, which initView passes to addTab
	 * unchanged.
	 */
	public static Class getScheduleMainFragmentClass(){
		Class scheduleMainFragmentClass = (Class) Bus.callData(null, "schedule/inquireScheduleMainFragmentClass");

		return scheduleMainFragmentClass;
	}
	public static Class getCustomerServiceMainFragmentClass()
	{
		Class  customerServiceMainFragmentClass=(Class) Bus.callData(null, "customerservice/inquireCustomerServiceMainFragmentClass");

		return customerServiceMainFragmentClass;
	}
	/**
	 * Sets the schedule module's new-order red point flag through the bus.
	 */
	public static void setIsShowRedPointNewOrder(boolean value)
	{
		Bus.callData(null, "schedule/setShowRedPointNewOrder", value);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*********************** 判断是否要跳转到我的携程tab **********************/
	private void checkAndGotoMyctripUserinfo(Intent intent) {
		// Acts only for a phone intent carrying a CtripBaseExchangeModel whose view data is a
		// MemberGradeUpCacheBean: it switches to TAG_Myctrip if needed and forwards the model in a
		// GOTO_MYCTRIP_ACCOUNT local broadcast.
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			CtripPageExchangeModel ctripPageExchangeModel = b.getParcelable("CtripBaseExchangeModel");
			if (ctripPageExchangeModel!=null) {
				CacheBean iCacheBean = ctripPageExchangeModel.getViewData();
				if (iCacheBean != null && iCacheBean instanceof MemberGradeUpCacheBean && !DeviceInfoUtil.isTablet()) {
					CtripFragmentTabHost.TabInfo tabinfo = ctripFragmentTabHost.getCurrentTab();
					if (!TAG_Myctrip.equals(tabinfo.tag)) {
						ctripFragmentTabHost.setCurrentTabByTag(TAG_Myctrip);
						homeTabView.setSelected(false);
						scheduleTabView.setSelected(false);
						callTabView.setSelected(false);
						discoveryTabView.setSelected(false);
						myCtripTabView.setSelected(true);
					}
					Intent intentMyAccount = new Intent("GOTO_MYCTRIP_ACCOUNT");
					intentMyAccount.putExtra("mode", ctripPageExchangeModel);
					LocalBroadcastManager.getInstance(this).sendBroadcast(intentMyAccount);
				}
			}
		}
	}

	public View getTabHostIndexView(){
		return findViewById(R.id.tab_host_index);
	}

    /**
     * Adds the discovery tab with tag **4** only under the B variant and only when the tab-bar ad
     * is not visible; showTabBarAd applies the mirror check, so these two methods never add both
     * tabs.
     */
    public void showTabDiscovery(){
        if(ctripFragmentTabHost != null) {
            int newTabIndex = HomeABTestUtil.mHomeDiscovery_B? 4 :5;
            if(HomeABTestUtil.mHomeDiscovery_B ){
                if(tabAdView == null || tabAdView.getVisibility() != View.VISIBLE){
                    Bundle b = new Bundle();
                    b.putString("tag", "**" + newTabIndex + "**");
                    ctripFragmentTabHost.addTab(TAG_DISCOVERY, HomeDiscoveryFragment.class,b);
                    ctripFragmentTabHost.findViewById(R.id.discovery_layout).setVisibility(View.VISIBLE);
                }
            }

        }
    }

	/**
	 * Adds TAG_AD with tag **5** when the discovery layout is missing or hidden, shows the bitmap
	 * on tabAdView and gives it the shared click listener.
	 */
	public void showTabBarAd(Bitmap adBitmap){
		if(ctripFragmentTabHost != null && (ctripFragmentTabHost.findViewById(R.id.discovery_layout) == null || ctripFragmentTabHost.findViewById(R.id.discovery_layout).getVisibility() != View.VISIBLE)) {
			int newTabIndex = 5;
			Bundle b = new Bundle();
			b.putString("tag", "**" + newTabIndex + "**");
			ctripFragmentTabHost.addTab(TAG_AD, CtripHomeTabAdFragment.class,CtripHomeTabAdFragment.appendArgument(b));
			if(tabAdView == null){
				tabAdView = ctripFragmentTabHost.findViewById(R.id.home_tab_ad);
			}
			((ImageView)tabAdView).setImageBitmap(adBitmap);
			tabAdView.setOnClickListener(clickListener);
			tabAdView.setVisibility(View.VISIBLE);
		}
	}
	/** 假期装修 **/
	public void showHolidayTab(int tabId, Drawable tabDrawable, ColorStateList color) {
		mTabIds.add(tabId);
		mTabDrawables.add(tabDrawable);
		mTabTextColors.add(color);
		int tabs = HomeIndexUtil.getInstance().mDynamicTabs;
		// Decoration is applied only when the number of calls equals half of mDynamicTabs rounded
		// up. E.g. mDynamicTabs 5 gives 5/2 + 5%2 = 2 + 1 = 3, so the third call applies it; a
		// result of 0 or any other count returns.
		int loadTabs = tabs/2 + tabs%2;
		if(loadTabs == 0 || mTabIds == null || mTabIds.size() != loadTabs){
			return;
		}
		int direction = 1;
		int width = getResources().getDimensionPixelSize(R.dimen.home_tab_icon_height);
		int height = width;
		// Each stored id is looked up in the tab host; the schedule button is updated through its
		// message-button API and the others as CtripTextView. A missing view stops the loop,
		// leaving later tabs unchanged.
		for(int i=0; i<loadTabs;i++){
			int id = mTabIds.get(i);
			Drawable newDrawable = mTabDrawables.get(i);
			ColorStateList textColors = mTabTextColors.get(i);
			View tab = ctripFragmentTabHost.findViewById(id);
			if(tab == null){
				return;
			}else if(id == R.id.traveller){
				((CtripTabHostMessageButton)tab).setDrawable(newDrawable, direction, width, height);
				if(textColors != null) {
					((CtripTabHostMessageButton) tab).mCtripTextView.setTextColor(textColors);
				}
			}else {
				((CtripTextView)tab).setCompoundDrawable(newDrawable, direction, width, height);
				if(textColors != null) {
					((CtripTextView) tab).setTextColor(textColors);
				}
			}
		}

	}

	/**
	 * Empties the three lists together so the next showHolidayTab calls count from zero.
	 */
	public void clearTabCache(){
		mTabIds.clear();
		mTabDrawables.clear();
		mTabTextColors.clear();
	}

	/**
	 * Guide overlay state: the SHOW keys hold the last display date string and the CLICK keys the
	 * last click time in ms; Blocked records a request made off the home tab, and
	 * ShownOnCurrentPage tells markDiscoveryEnterTime whether to store a click time.
	 */
	private View mTravelGuide;
	private String TIME_SHOW_GUIDE = "time_show_travel_guide";
	private String TIME_CLICK_GUIDE = "time_click_travel_guide";
	private boolean mTravelGuideBlocked = false;
	public boolean mTravelGuideShownOnCurrentPage = false;

    private View mInspirationGuide;
    private String TIME_SHOW_INSPIRATION_GUIDE = "time_show_inspiration_guide";
    private String TIME_CLICK_INSPIRATION_GUIDE = "time_click_inspiration_guide";
    private boolean mInspirationGuideBlocked = false;
    public boolean mInspirationGuideShownOnCurrentPage = false;

	/**
	 * Off the home tab the request is only remembered. On home the guide appears at most once per
	 * date string and only when the last click is more than 7 * 24 * 60 * 60 * 1000 = 604,800,000
	 * ms ago; it inflates the ViewStub once, slides up 95 dp while fading in over 500 ms, and
	 * hides after 5000 ms through MSG_HIDE_TRAVEL_GUIDE.
	 */
	public void showTravelGuide(HomeDisDesModel cityInfo){
		if(!ctripFragmentTabHost.getCurrentTabTag().equals(CtripHomeActivity.TAG_Home)){
			mTravelGuideBlocked = true;
			mCityInfo = cityInfo;
		}else {
			mTravelGuideBlocked = false;
			mCityInfo = null;

			String lastShowDate = HomeSPUtil.getStringFromDefaultSP(TIME_SHOW_GUIDE, "");
			String currentDate = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getLocalCalendar(),6);
			if(StringUtil.emptyOrNull(lastShowDate) || !lastShowDate.equals(currentDate)){
				long lastClickTime = HomeSPUtil.getLongFromDefaultSP(TIME_CLICK_GUIDE, 0L);
				long currentTime = System.currentTimeMillis();
				if(currentTime - lastClickTime > 7 * 24 * 60 * 60 * 1000){
					if(mHomeFragment==null)
						mHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
					if(mHomeFragment != null){
						mHomeFragment.hideScrollTip();
					}
					// The date is stored before the stub lookup, so a missing stub still uses up
					// the day's showing.
					HomeSPUtil.setStringToDefaultSP(TIME_SHOW_GUIDE, currentDate);
					if(mTravelGuide == null){
						ViewStub stub = (ViewStub) findViewById(R.id.home_guide_travel);
						if (stub == null) {
							return;
						}
						stub.inflate();
						mTravelGuide = findViewById(R.id.guide_travel_layout);
					}

					AnimationSet animationset = new AnimationSet(this, null);
					TranslateAnimation translateanimation = new TranslateAnimation(
							0, 0,
							ResoucesUtils.getPixelFromDip(this, 95), 0);
					translateanimation.setDuration(500);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					alphaAnimation.setDuration(500);
					animationset.addAnimation(translateanimation);
					animationset.addAnimation(alphaAnimation);

					animationset.setFillAfter(true);
					mTravelGuide.startAnimation(animationset);

					TextView cityNameText =  (TextView) mTravelGuide.findViewById(R.id.guide_travel_text);
					// Without a city name the layout's own text stays.
					if(cityInfo != null && !StringUtil.emptyOrNull(cityInfo.cityName)){
						cityNameText.setText(cityInfo.cityName + "·旅行模式");
					}
					CtripActionLogUtil.logTrace("o_hint_ongoing", null);
					mTravelGuide.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A click stores the click time, which keeps the guide from showing
							// for the next seven days, then opens discovery.
							markDiscoveryEnterTime();
							setCurrentTabToDiscovery("c_hint_ongoing");
							mTravelGuide.setVisibility(View.GONE);
						}
					});
					mTravelGuideShownOnCurrentPage = true;
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_TRAVEL_GUIDE, 5000);
				}
			}
		}
	}

	/**
	 * Stores the current time under the click key of each guide shown on this page;
	 * showTravelGuide and showInspirationGuide compare against these times.
	 */
	private void markDiscoveryEnterTime(){
		if(mTravelGuideShownOnCurrentPage){
			HomeSPUtil.setLongToDefaultSP(TIME_CLICK_GUIDE, System.currentTimeMillis());
		}
		if (mInspirationGuideShownOnCurrentPage){
			HomeSPUtil.setLongToDefaultSP(TIME_CLICK_INSPIRATION_GUIDE, System.currentTimeMillis());
		}
	}

	public void checkTravelBlocked(){
		if(mTravelGuideBlocked || !mInspirationGuideBlocked){
		}
	}

	/**
	 * leaveHome also clears the shown flag so a later discovery visit stores no click time. The
	 * guide slides down 95 dp over 500 ms and becomes GONE when the animation ends.
	 */
	public void hideTravelGuide(boolean leaveHome) {
		mTravelGuideBlocked = false;
		if(leaveHome) {
			mTravelGuideShownOnCurrentPage = false;
		}
		if(mTravelGuide != null && mTravelGuide.getVisibility() == View.VISIBLE) {
			TranslateAnimation translateanimation = new TranslateAnimation(
					0, 0, 0,
					ResoucesUtils.getPixelFromDip(this, 95));
			translateanimation.setDuration(500);
			translateanimation.setFillAfter(true);
			mTravelGuide.startAnimation(translateanimation);
			translateanimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mTravelGuide.clearAnimation();
					mTravelGuide.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * Same flow as showTravelGuide, gated by HomeABTestUtil.mHomeDisOversea, with a 14-day window
	 * of 1,209,600,000 ms and auto-hide after 3000 ms; here the date is stored only after the stub
	 * has been inflated.
	 */
	public void showInspirationGuide(){
		if(!HomeABTestUtil.mHomeDisOversea) return;
		if(!ctripFragmentTabHost.getCurrentTabTag().equals(CtripHomeActivity.TAG_Home)){
			mInspirationGuideBlocked = true;
		}else {
			mInspirationGuideBlocked = false;
			String lastShowDate = HomeSPUtil.getStringFromDefaultSP(TIME_SHOW_INSPIRATION_GUIDE, "");
			String currentDate = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getLocalCalendar(),6);
			if(StringUtil.emptyOrNull(lastShowDate) || !lastShowDate.equals(currentDate)){
				long lastClickTime = HomeSPUtil.getLongFromDefaultSP(TIME_CLICK_INSPIRATION_GUIDE, 0L);
				long currentTime = System.currentTimeMillis();
				if(currentTime - lastClickTime > 14 * 24 * 60 * 60 * 1000){
					if(mHomeFragment==null)
						mHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
					if(mHomeFragment != null){
						mHomeFragment.hideScrollTip();
					}
					if(mInspirationGuide == null){
						ViewStub stub = (ViewStub) findViewById(R.id.home_guide_inspiration);
						if (stub == null) {
							return;
						}
						stub.inflate();
						mInspirationGuide = findViewById(R.id.guide_inspiration_layout);
					}
					HomeSPUtil.setStringToDefaultSP(TIME_SHOW_INSPIRATION_GUIDE, currentDate);

					AnimationSet animationset = new AnimationSet(this, null);
					TranslateAnimation translateanimation = new TranslateAnimation(
							0, 0,
							ResoucesUtils.getPixelFromDip(this, 95), 0);
					translateanimation.setDuration(500);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
					alphaAnimation.setDuration(500);
					animationset.addAnimation(translateanimation);
					animationset.addAnimation(alphaAnimation);

					animationset.setFillAfter(true);
					mInspirationGuide.startAnimation(animationset);

					CtripActionLogUtil.logTrace("o_discovery_ovs", null);
					mInspirationGuide.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							markDiscoveryEnterTime();
							setCurrentTabToDiscovery("c_discovery_ovs");
							mInspirationGuide.setVisibility(View.GONE);
						}
					});
					mInspirationGuideShownOnCurrentPage = true;
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_INSPIRATION_GUIDE, 3000);
				}
			}
		}
	}

	/**
	 * Mirror of hideTravelGuide, also gated by mHomeDisOversea, so with that flag off
	 * mInspirationGuideBlocked is left untouched.
	 */
	public void hideInspirationGuide(boolean leaveHome) {
		if(!HomeABTestUtil.mHomeDisOversea) return;
		mInspirationGuideBlocked = false;
		if(leaveHome) {
			mInspirationGuideShownOnCurrentPage = false;
		}
		if(mInspirationGuide != null && mInspirationGuide.getVisibility() == View.VISIBLE) {
			TranslateAnimation translateanimation = new TranslateAnimation(
					0, 0, 0,
					ResoucesUtils.getPixelFromDip(this, 95));
			translateanimation.setDuration(500);
			translateanimation.setFillAfter(true);
			mInspirationGuide.startAnimation(translateanimation);
			translateanimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mInspirationGuide.clearAnimation();
					mInspirationGuide.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * Appends index.html to the hybrid module URL for kefu.
	 */
	public static String getHybirdUrl() {
		String result = "";
		String url = H5URL.getHybridModuleURL("kefu") + "index.html";
		result = url;
		return result;
	}

	/**
	 * 为客服中心tab添加H5参数
	 */
	public static Bundle appendArgument(Bundle args) {
		// Writes the load url, url title and hide nav bar flag into the given Bundle and returns
		// that same Bundle; an empty URL is stored as "".
		String url = getHybirdUrl();
		if(TextUtils.isEmpty(url)){
			url ="";
		}
		args.putString("load url", url);
		args.putString("url title", "客服中心");
		// 默认false
		args.putBoolean("hide nav bar flag", false);
		return args;
	}

	/**
	 * Debuggable packages always count as installed; otherwise the bundle configured for the
	 * schedule module must be opted in BundleCore. isCustomerInstalled and isMyCtripInstalled
	 * follow the same rule for their modules.
	 */
	private boolean isScheduleInstalled() {
		boolean isInstalled = false;
		if (Package.isPackageDebugable()) {
			isInstalled = true;
		} else {
			String packName = BundleConfigFactory.getBundleConfigModelByModuleName("schedule").packageName;
			isInstalled = BundleCore.getInstance().isBundleOpted(packName);
		}
		return isInstalled;
	}

	private boolean isCustomerInstalled() {
		boolean isInstalled = false;
		if (Package.isPackageDebugable()) {
			isInstalled = true;
		} else {
			String packName = BundleConfigFactory.getBundleConfigModelByModuleName("customerservice").packageName;
			isInstalled = BundleCore.getInstance().isBundleOpted(packName);
		}
		return isInstalled;
    }

    private boolean isMyCtripInstalled() {
        boolean isInstalled = false;
        if (Package.isPackageDebugable()) {
            isInstalled = true;
        } else {
            String packName = BundleConfigFactory.getBundleConfigModelByModuleName("myctrip").packageName;
            isInstalled = BundleCore.getInstance().isBundleOpted(packName);
        }
        return isInstalled;
    }

	/**
	 * Cached home fragment, looked up lazily by TAG_Home in several methods and left null until
	 * the fragment exists.
	 */
	CtripHomeIndexFragment mHomeFragment;

	// 调试环境下添加CRN入口
	private void addRNEntryInNeeded() {

		// Only debug, non-production builds with a stored private URL get the floating debug
		// button, added on top of the content view; tapping it opens the container only when the
		// URL passes CtripURLUtil.isCRNURL.
		if(LogUtil.DEBUG && !Env.isProductEnv()){

			String crnUrl = SharedPreferenceUtil.getString("crn_private_url", "");
			if(StringUtil.isEmpty(crnUrl)) {
			} else {
				ViewGroup home = (ViewGroup) getWindow().findViewById(android.R.id.content);
				CtripFloatDebugView fl = new CtripFloatDebugView(this, R.drawable.common_sym_keyboard_x);
				fl.setImageBounds(DeviceInfoUtil.getPixelFromDip(40f), DeviceInfoUtil.getPixelFromDip(30f));
				home.addView(fl, home.getChildCount());
				fl.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
					@Override
					public void onOpen() {
						if(StringUtil.isEmpty(crnUrl) || !CtripURLUtil.isCRNURL(crnUrl))
							return;
						Bus.callData(CtripHomeActivity.this, "reactnative/START_CRN_CONTAINER", crnUrl, null);
					}
				});
			}
		}
	}

	@Override
	public String getActivityID() {
		return "_ctrip_home_root";
	}
	/**
	 * Saves the update event fields to the UPDATING_DIALOG_INFO preferences only when image, URL,
	 * start and end time and abType are all non-empty and abType is B; eventID and eventName are
	 * saved without being checked.
	 */
	private void stroeUpdateInfo(String version){
		if(!StringUtil.emptyOrNull(CtripAppUpdateManager.updateEventImg)
				&&!StringUtil.emptyOrNull(CtripAppUpdateManager.updateEventUrl)
				&&!StringUtil.emptyOrNull(CtripAppUpdateManager.updateStartTime)
				&&!StringUtil.emptyOrNull(CtripAppUpdateManager.updateEndTime)
				&&!StringUtil.emptyOrNull(CtripAppUpdateManager.abType)
				&&CtripAppUpdateManager.abType.equals("B")){
			SharedPreferences sharedPref = getSharedPreferences(
					UPDATING_DIALOG_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPref.edit();
			edit.putString("eventID" , CtripAppUpdateManager.updateEventID);
			edit.putString("eventName" , CtripAppUpdateManager.updateEventName);
			edit.putString("eventImg" , CtripAppUpdateManager.updateEventImg);
			edit.putString("eventUrl" , CtripAppUpdateManager.updateEventUrl);
			edit.putString("startTime" , CtripAppUpdateManager.updateStartTime);
			edit.putString("endTime" , CtripAppUpdateManager.updateEndTime);
			edit.putString("version",version);
			edit.putString("updateAppNewVer",CtripAppUpdateManager.updateAppNewVer);
			edit.commit();
		}
	}
	public boolean mHasUpgradeServiceSuccess = false;

	/**
	 * One-shot refresh flags for this activity instance; each location callback that uses one sets
	 * it false first, so the matching request is sent at most once.
	 */
	private boolean needRefreshHomeExtensionSale = true;
	private boolean needRefreshHomeSaleHotelAndTicket = true;
	private boolean needRefreshHomeNewSaleArea = true;
	private	boolean needRefreshHomeLBSConfig = true;
	/**
	 * Empty callback; the class exists only to be registered while auto-login runs and
	 * unregistered later.
	 */
	private class AutoLoginListener implements AutoLoginChangeListener{
		@Override
		public void autoLoginFinish(boolean isSuccess) {
		}

		public void register(){
			CtripLoginManager.registerAutoLoginChangeListener(this);
		}

		public void unregister(){
			CtripLoginManager.unregisterAutoLoginChangeListener(this);
		}
	}

	public void removeAutoLoginListener(){
		if(autoLoginListener!=null){
			autoLoginListener.unregister();
		}
	}

	/**
	 * Asks for fine location through PermissionsDispatcher. A grant opens the AR class when
	 * isEnterAR is set and otherwise calls checkAndLocating; denial, rationale and error all mark
	 * the home data as having no location permission, and a rationale under isEnterAR requests the
	 * permission again.
	 */
	private void checkLocationPermission() {

		String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
		PermissionsDispatcher.checkPermissions(CtripHomeActivity.this, PERMISSION_REQUEST_CODE_LOCATION, new PermissionListener() {
			@Override
			public void onPermissionsGranted(int requestCode, int[] ints, String... permissions) {
				if (permissions != null && permissions.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						if (Manifest.permission.ACCESS_FINE_LOCATION == permissions[i]) {
							if(isEnterAR){
								Class arClass = (Class) Bus.callData(CtripHomeActivity.this, "ctripar/main_map_class");
								if (arClass != null) {
									Intent arIntent = new Intent(CtripHomeActivity.this, arClass);
									arIntent.putExtra("entertab", "homeEnter");
									startActivity(arIntent);
								}
							}else {
								checkAndLocating();
							}
						}
					}
				}
			}

			@Override
			public void onPermissionsDenied(int requestCode, int[] ints, String... permissions) {
				if (permissions != null && permissions.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						if (Manifest.permission.ACCESS_FINE_LOCATION == permissions[i]) {
							HomeIndexUtil.getInstance().setLocationNoPermission();
						}
					}
				}
			}

			@Override
			public void onShowRequestPermissionRationale(int requestCode, boolean didRequest, String... permissions) {
				if(isEnterAR){
					if(permissions != null && permissions.length>0){
						LogUtil.e("CtripHomeActivity","onShowRequestPermissionRationale "+    didRequest);
						PermissionsDispatcher.requestPermissions(CtripHomeActivity.this,requestCode,permissions);
					}
				}
				if (permissions != null && permissions.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						if (Manifest.permission.ACCESS_FINE_LOCATION == permissions[i]) {
							HomeIndexUtil.getInstance().setLocationNoPermission();
						}
					}
				}

			}

			@Override
			public void onPermissionsError(int requestCode, int[] ints, String error, String... permissions) {
				if (permissions != null && permissions.length > 0) {
					for (int i = 0; i < permissions.length; i++) {
						if (Manifest.permission.ACCESS_FINE_LOCATION == permissions[i]) {
							HomeIndexUtil.getInstance().setLocationNoPermission();
						}
					}
				}
			}
		},false,permission);
	}

	/**
	 * Handles the result here only for the location request code while isEnterAR is set, opening
	 * the AR class found through the bus; every other result goes to super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(isEnterAR&&requestCode == PERMISSION_REQUEST_CODE_LOCATION) {
			if(permissions != null && permissions.length>0){
				for(int i=0;i<permissions.length;i++){
					if(Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permissions[i])){
						LogUtil.e("CtripHomeActivity","onRequestPermissionsResult ");
						Class arClass = (Class) Bus.callData(CtripHomeActivity.this, "ctripar/main_map_class");
						if (arClass != null) {
							Intent arIntent = new Intent(CtripHomeActivity.this, arClass);
							arIntent.putExtra("entertab", "homeEnter");
							startActivity(arIntent);
						}

					}
				}
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}
	}
	/**
	 * Start time of the last lookup, set when a lookup is started rather than when it succeeds.
	 */
	private long mLastLocatingTime;
	/**
	 * Starts a 15000 ms location lookup when there is no cached city or more than
	 * MAX_LOCATING_TIME has passed. E.g. a last start at 1,000,000 ms and a resume at 1,120,000
	 * with a cached city gives 120,000, not above 180,000, so nothing starts.
	 */
	private void checkAndLocating() {
		long curTime = System.currentTimeMillis();
		LogUtil.d("checkAndLocating lastLocatingTime:" + mLastLocatingTime);
		if ((!checkCachedCtripCtiyEffective() || (curTime - mLastLocatingTime) > MAX_LOCATING_TIME)) {
			CtripActionLogUtil.initAppEnvironment(this);
			CTLocationManager.getInstance(this).startLocating(15000, new CTLocationListener() {
				@Override
				public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
					CtripHomeActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Overseas users get one hidden WebView load of a DNS-prefetch
								// page; elapsedRealtime makes each load's query value distinct.
								if (!isDnsPrefetched && CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA) {
									WebView webView = new WebView(CtripHomeActivity.this);
									webView.loadUrl("http://m.app.example/do_not_delete/dns-prefetch.html?rnd=" + SystemClock.elapsedRealtime());
									isDnsPrefetched = true;
								}
								CtripHomeIndexFragment ctripHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
								if (ctripHomeFragment != null&&!HomeABTestUtil.mHomeSecondNewSaleShow) {
								// The first geo result refreshes the home sale data once, only
								// when the new-sale AB variant is off and the device flag is set.
								if (needRefreshHomeExtensionSale && HomeABTestUtil.mDevicePhone) {
									needRefreshHomeExtensionSale = false;
									HomeIndexUtil.getInstance().getHomeSaleData(false,false);
								}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}


                @Override
                public void onLocationCtripCity(CTCtripCity ctripCity) {
                    // City result, applied on the UI thread: notify home if it handles posts,
                    // refresh the sale area or the hotel and ticket data once by AB variant, send
                    // the LBS config once, then mark success and request the train title and flow
                    // data. Any exception is swallowed.
                    UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CtripHomeIndexFragment ctripHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
                                if (ctripHomeFragment != null && ctripHomeFragment.mIsHandlePost) {
                                    HomeIndexUtil.getInstance().locationSuccessListener();
                                }
								if(HomeABTestUtil.mHomeSecondNewSaleShow) {
									if (needRefreshHomeNewSaleArea) {
										needRefreshHomeNewSaleArea = false;
										ctripHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
										if (ctripHomeFragment != null) {
											HomeIndexUtil.getInstance().getNewSaleAreaData(false);
										}
									}
								}else {
									if (needRefreshHomeSaleHotelAndTicket && HomeABTestUtil.mHomeSecondSaleShow) {
										needRefreshHomeSaleHotelAndTicket = false;
										ctripHomeFragment = (CtripHomeIndexFragment) getSupportFragmentManager().findFragmentByTag(TAG_Home);
										if (ctripHomeFragment != null)
											HomeIndexUtil.getInstance().getSaleHotelAndTicketData(false); //false Cache
									}

								}
								if(needRefreshHomeLBSConfig) {
                                    needRefreshHomeLBSConfig = false;
                                    HomeIndexUtil.getInstance().sendGetHomeLBSConfig();
                                }
                                HomeIndexUtil.getInstance().setLocationSuccess();
                                HomeIndexUtil.getInstance().getTrainTitle();
                                HomeIndexUtil.getInstance().startRequestFlowData();
                            } catch (Exception e) {
                            }
                        }
                    });
                }

				@Override
				public void onLocationFail(CTLocation.CTLocationFailType failedType) {
					super.onLocationFail(failedType);
					// On failure a cached coordinate still allows the one-time LBS config request
					// before the failure is recorded.
					UiHandler.post(new Runnable() {
						@Override
						public void run() {
							CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
							if(cd!=null&&needRefreshHomeLBSConfig) {
								needRefreshHomeLBSConfig = false;
								HomeIndexUtil.getInstance().sendGetHomeLBSConfig();
							}
							HomeIndexUtil.getInstance().setLocationFailed(failedType,false);
						}
					});
				}

				@Override
				public void onCoordinateSuccess(CTCoordinate2D coordinate) {
					super.onCoordinateSuccess(coordinate);
					// Called on the listener's thread, not posted to the UI thread like the other
					// callbacks.
					HomeIndexUtil.getInstance().sendGetLBSConfigNew();
				}
			},true);
			mLastLocatingTime = curTime;
			LogUtil.d("checkAndLocating curTime:" + curTime);
		}
	}

	/**
	 * A cached city counts as effective whenever it is non-null.
	 */
	private boolean checkCachedCtripCtiyEffective() {
		CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
		return cc!=null;
	}

	/**
	 * Opens the splash ad detail URL carried in the intent, if there is one.
	 */
	private void checkSplashAd(Intent intent) {
		if (intent != null) {
			String splashDetailAd = intent.getStringExtra("ctrip_splash_ad_detail_url");
			if (!StringUtil.emptyOrNull(splashDetailAd)) {
				CtripH5Manager.openUrl(this, splashDetailAd, null);
			}
		}
	}

	/**
	 * Entry point for the upgrade prompt. With nothing pending, only callers outside the home
	 * index run the home ad step. When pending: no image URL sends the prompt at once, a deferred
	 * finished download sends it as finished, and otherwise the image is loaded into an off-screen
	 * ImageView and the prompt is sent whether loading completes, fails or is cancelled.
	 */
	public void checkUpgradeImage(boolean isFromHomeIndex){
		if(!bIsNeedShowNewVersion){
			if(!isFromHomeIndex){
				LogUtil.d("Animation test", "home checkUpgradeImage noNeed call checkAndStart");
				checkAndStartHomeADDialog();
			}
		}else{
			if(mUpgradeImage==null){
				mUpgradeImage = new ImageView(this);
			}
			final String imageUrl = CtripAppUpdateManager.getInstance().getBootServiceDataModel().displayImageUrl;
			if(StringUtil.emptyOrNull(imageUrl)){
				sendUpdateMessage(false);
			}else if(mHasNotShown){
				sendUpdateMessage(true);
			}else{
				if(isUpgradeUriNull()){
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

				ImageLoader.getInstance().displayImage(imageUrl, mUpgradeImage, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						sendUpdateMessage(true);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						sendUpdateMessage(true);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						sendUpdateMessage(true);
					}
				});
			}
		}
		}
	}

	/**
	 * True only when the loader, initialised here if needed, has no URI loading into
	 * mUpgradeImage; an exception yields false, so checkUpgradeImage starts no new load.
	 */
	private boolean isUpgradeUriNull(){
		boolean isNull = false;
		try {
			ImageLoaderInitUtil.checkAndInitImageLoader();
			isNull = StringUtil.emptyOrNull(ImageLoader.getInstance().getLoadingUriForView(mUpgradeImage));
		}catch (Exception e){
			e.printStackTrace();
		}
		return isNull;
	}
}
