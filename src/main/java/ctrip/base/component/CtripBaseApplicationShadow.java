/*
 * Drives process startup for the application object it wraps. onCreate silences standard output
 * outside the test environment, sets the shared context holders, the client ID, the database
 * context, network diagnosis, the event bus, crash collection and foreground callbacks, then
 * starts the behaviour-tracking agent. initApp runs once per instance: it sets up images, network
 * config and display size, then in the main process starts a worker thread that installs bundles,
 * upgrades the database, reads the channel, sends the boot request and raises the service-finished
 * flags. bootAppRequest schedules an AppBootThread that is handed the Handler below, whose
 * messages finish auto-login, mark the boot service done or reset server time. startUpCoreService
 * starts push and chat only after both the home-created and service-finished signals have arrived.
 */
package ctrip.base.component;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bus.Bus;
import ctrip.android.net.diagnose.NetDiagnoseManager;
import ctrip.android.pushsdkv2.PushClient;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.init.AppBootThread;
import ctrip.base.init.CrashCollectInit;
import ctrip.base.init.CrashToolInit;
import ctrip.base.init.CtripEventBusInitIndex;
import ctrip.base.init.CtripSOTPConfig;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.init.PushServiceInit;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.comm.Executors;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.DatabaseManager;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.orm.DbManage;
import ctrip.business.search.CtripSearchIntentionManager;
import ctrip.business.splash.CtripSplashActivity;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.AsyncCheckCacheUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.NetWorkTypeHelper;
import ctrip.business.util.UMengUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class CtripBaseApplicationShadow {
	/**
	 * Static, so the guard in initH5AndTrain holds for the whole process, unlike isInited, which
	 * is per instance.
	 */
	private static boolean h5AndTrainInitStarted = false;
	/**
	 * Stays null until bootAppRequest runs, which is why every handler branch null-checks it
	 * before reading its tokens.
	 */
	private AppBootThread appBootThread = null;
	/**
	 * Preferences file name and key under which bootAppRequest stores the time of the last full
	 * boot request, in milliseconds.
	 */
	private static final String kBootAppInfoKey = "H5SettingConfig";
	private static final String kBootAppTimestampKey = "kBootAppTimestampKey";
	/**
	 * The two halves that startUpCoreService waits for; neither is ever reset, so once both are
	 * true every later call starts push and chat again.
	 */
	private boolean mServiceFinished = false;
	private boolean mHomeCreated = false;
	/**
	 * Per-instance guard for initApp; onCreate skips initApp for pre-install packages, so the
	 * public method may first run later from elsewhere.
	 */
	private boolean isInited = false;
	private CtripBaseApplication application;
	private CtripBaseActivity currentActivity;

	CtripBaseApplicationShadow(CtripBaseApplication ctripBaseApplication) {
		application = ctripBaseApplication;
	}

	/**
	 * Sent when the handler gets message 0x0100; receivers match on the action string alone.
	 */
	private void sendLoginTicketCheckFinishMsg() {
		Intent intent = new Intent("LOGINTICKT_CHECK_FINISH");
		application.sendBroadcast(intent);
	}

	/**
	 * The opening Tick.start pairs with the Tick.end after initForegroundCallback, so
	 * initUBTIfNeed is timed under its own tick.
	 */
	void onCreate() {
		Tick.start("CBAS_onCreate()");
		Tick.start("closeSysOut");
		// Outside the test environment, both System.out and System.err are replaced by a stream
		// that discards every byte, so println and printStackTrace output from then on is dropped.
		if (!Env.isTestEnv()) {
			PrintStream ps = new PrintStream(new OutputStream() {
				@Override
				public void write(int oneByte) throws IOException {
				}
			});
			System.setOut(ps);
			System.setErr(ps);
		}
		Tick.end();

		Tick.start("set Foundation application&context");
		FoundationContextHolder.setApplication(application);
		FoundationContextHolder.setContext(application);
		Tick.end();
		
		Tick.start("EncodeUtil_setInfo");
		EncodeUtil.setInfo(Package.isDEVPackage(), application);
		Tick.end();

		Tick.start("creatClientIDFromClient");
		ClientID.getInstance(application.getApplicationContext());
		Tick.end();

		Tick.start("DbManage");
		DbManage.setContext(application);
		Tick.end();

		Tick.start("Net Diagnose");
		initNetworkDiagnose();
		Tick.end();

		// Pre-install packages skip initApp here, but the event bus, crash collection and
		// foreground callbacks still run for every package.
		if (!Package.isPreInstallPackage) {
			initApp();
		}
		initEventListener();
		CrashCollectInit.initCrash(application);
		initForegroundCallback(application);
		Tick.end();

		Tick.start("initUBTIfNeed");
		initUBTIfNeed();
		Tick.end();
	}
	
	/**
	 * Listeners are registered only in the main process. The background download also needs the
	 * user setting to equal "T". Any exception while registering is swallowed so startup goes on.
	 */
	public static void initForegroundCallback(final Application application){
		try {
			boolean isMainProcess = AppInfoUtil.isMainProcess(application);
			if(isMainProcess){
				ForegroundCallbacks.init(application);
				ForegroundCallbacks.get().addListener(
				new ForegroundCallbacks.Listener() {
					@Override
					public void onBecameForeground() {
						if(CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()){
							Bus.callData(application, "zeroflow/APP_IN_FRONT_DOWNLOAD");
						}
					}
					@Override
					public void onBecameBackground() {
						if(CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()&&"T".equals(UserSettingUtil.getUserSetting("USER_SETTIN_ZERO_DELIVERY_IS_OPEN"))){
							Bus.callData(application, "zeroflow/APP_IN_BACKGROUND_DOWNLOAD");
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Diagnosis metrics are forwarded to the tracking agent's sendMetric. In the test environment,
	 * debug mode and diagnosis are switched on and a diagnosis run starts right away.
	 */
	private void initNetworkDiagnose() {
		NetDiagnoseManager.getInstance().initialize(application, new NetDiagnoseManager.DiagoseLogListener() {
			@Override
			public void logMetrics(String name, Double value, Map<String, Object> properties) {
				UBTMobileAgent.getInstance().sendMetric(name, value, properties);
			}
		});
		
		if (Env.isTestEnv()) {
			NetDiagnoseManager.getInstance().setIsDebugger(true);
			NetDiagnoseManager.getInstance().setEnableDiagnose(true);
			NetDiagnoseManager.getInstance().startNetDiagnose("https://accounts.example/H5Login/");
		}
	}

	/**
	 * CtripEventBus.init receives the one-element index list before CtripEventCenter's singleton
	 * is first fetched, so the center is created after the bus.
	 */
	private void initEventListener() {
		List<SubscriberInfoIndex> infoIndices = new ArrayList<SubscriberInfoIndex>();
		infoIndices.add(new CtripEventBusInitIndex());
		CtripEventBus.init(infoIndices);
		CtripEventCenter.getInstance();
	}

	/**
	 * Uses the DEV environment in test builds and PRD otherwise. printStackTrace here writes to
	 * System.err, which onCreate has already silenced outside the test environment.
	 */
	private void initUBTIfNeed() {
		try {
			String clientid = ClientID.getClientID();
			boolean isMainProcess = AppInfoUtil.isMainProcess(application);
			Environment env = (Env.isTestEnv()) ? Environment.DEV : Environment.PRD;
			UBTMobileAgent.getInstance().init(application, "YOUR_UBT_APP_ID", clientid, isMainProcess, env);
			if(application != null){
				CtripActionLogUtil.setUBTInitEnv(application);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendBootAppRequest() {
		bootAppRequest();
	}

	/**
	 * Opens the splash screen with the EXIT_APP extra in a new task, clearing the activities above
	 * it; upgradeDB calls this when the upgrade throws.
	 */
	private void rebootApp() {
		Intent intent = new Intent(application,
				CtripSplashActivity.class);
		intent.putExtra("EXIT_APP", true);

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);

	}

	/**
	 * On success, adds 5 to the shared load progress and sets isUpgradeDBFinish. On an exception
	 * it logs, calls rebootApp and returns, leaving both unchanged.
	 */
	private void upgradeDB() {
		Tick.start("upgradeDB");
		try {
			DbManage.setContext(CtripBaseApplication.getInstance());
			DatabaseManager.doDatabaseUpgrade(CtripBaseApplication.getInstance());
		} catch (Exception e) {
			LogUtil.e("upgradeDB failed", e);
			rebootApp();

			return;
		}

		CtripBaseApplication.loadProcessValue += 5;
		application.isUpgradeDBFinish = true;
		Tick.end();
	}

	/**
	 * With no connectivity service or no active network, NetWorkTypeHelper is not updated and
	 * keeps its previous provider and status.
	 */
	private void updateNetworkState() {
		Tick.start("updateNetProvider");
		
		ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo != null){
				int type = activeNetInfo.getType();
				NetWorkTypeHelper.updateNetProvider(type);
				NetWorkTypeHelper.updateStatus(type);
			}
		}
		
		Tick.end();
	}

	/**
	 * Only in the test environment, the main and payment server IPs and ports are read from
	 * SystemParams, with the current values as defaults when a key is absent.
	 */
	private void setServerAddressForDevEnv() {
		// 测试环境的IP更改
		if (Env.isTestEnv()) {
			SharedPreferences getSharedPreference = CtripBaseApplication.getInstance().getSharedPreferences("SystemParams",
					Context.MODE_PRIVATE);
			CtripConfig.SERVER_IP_TEST = getSharedPreference.getString("androidPhoneEnvIP", CtripConfig.SERVER_IP_TEST);
			CtripConfig.PORT_TEST = getSharedPreference.getInt("androidPhoneEnvPort", CtripConfig.PORT_TEST);

			// payment_server
			CtripConfig.PAYMENT_IP_TEST = getSharedPreference.getString("iphone_payment_server_Ip",
					CtripConfig.PAYMENT_IP_TEST);
			CtripConfig.PAYMENT_PORT_TEST = getSharedPreference.getInt("iphone_payment_server_Port",
					CtripConfig.PAYMENT_PORT_TEST);
		}
	}

	/**
	 * A null or empty channel leaves SOURCEID and SOURCEID_INT as they were; otherwise the raw
	 * string is stored and its trimmed form parsed to an int.
	 */
	private void readChannelInfo() {
		String channel = CtripMarketManager.getAndCheckSourceId();
		if (!StringUtil.emptyOrNull(channel)) {
			LogUtil.e("Channel>>Save To Memeory result:" + channel);
			CtripConfig.SOURCEID = channel;
			CtripConfig.SOURCEID_INT = StringUtil.toInt(channel.trim());
		}
	}
	
	/**
	 * The finally block sets isDexInstalled even when installation throws, so a failed install is
	 * reported once and not retried. Below API level N, each local bundle is validated and the
	 * delegate resources are refreshed before run.
	 */
	private void installBundlesIfNeed(){
		if (!CtripBaseApplication.getInstance().isDexInstalled) {
			try {			
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					for(BundleConfigModel model : BundleConfigFactory.getLocalLoadBundleConfigModels()) {
						BundleCore.getInstance().ValidateAndFixedBundle(model.packageName, true);
					}
					// 版本低于7.0，先更新资源
					BundleCore.getInstance().runDelegateResources();
				}
				BundleCore.getInstance().run(true);
				BundleCore.getInstance().runBundleInBackground();
			} catch (Exception e) {
				e.printStackTrace();
				CrashToolInit.postCatchedException(e);
			} finally {
				CtripBaseApplication.getInstance().isDexInstalled = true;
			}
		}
	}

	/**
	 * Non-MCD packages mark dex as installed at once, so installBundlesIfNeed does nothing for
	 * them and the :ctripbuprocess branch never kills its process.
	 */
	public void initApp() {
		Tick.start("initApp");
		if (!Package.isMCDPackage()) {
			CtripBaseApplication.getInstance().isDexInstalled = true;
		}
		if(!isInited){
			isInited = true;
			Tick.start("initImageLoader");
			ImageLoaderInitUtil.initImageLoader(application);
			Tick.end();
			Tick.start("CtripSOTPConfig");
			CtripSOTPConfig.getInstance(application.getApplicationContext());
			Executors.refreshClientIDIfNeed();
			NetWorkTypeHelper.refreshIPWeight();
			Tick.end();
			Tick.start("Baidu SDK");
			CtripBaiduMapUtil.initBaiduSDK(application);
			Tick.end();
			Tick.start("initDisplay");
			Display newDisplay = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DeviceUtil.setWindowHeight(newDisplay.getHeight());
			DeviceUtil.setWindowWidth(newDisplay.getWidth());
			Tick.end();
			
			String processName = AppInfoUtil.getProcessName(application);
			boolean isMainProcess = AppInfoUtil.isMainProcess(application);
			
			// The worker thread runs the heavy steps while this thread goes on to
			// updateNetworkState and the cross-process steps, so those steps do not wait for the
			// worker.
			if (isMainProcess) {
				Tick.start("mainProcessInit");
				new Thread(new Runnable() {
					@Override
					public void run() {
						Tick.start("installBundles");
						// isLocalLoadDexCompleted is set right after the bundle step, whether that
						// step succeeded or failed.
						installBundlesIfNeed();
						// 更新 dex 已初始化安装完成的状态标志
						CtripBaseApplication.getInstance().isLocalLoadDexCompleted = true;
						Tick.end();
						
						// 计算广告宽高
						Bus.callData(application, "home/adv_calc_wh");
						Tick.start("UpgradeDB");
						// upgradeDB returns normally even after a failure, so the steps below
						// still run once the reboot intent has been sent.
						upgradeDB();
						Tick.end();

						// 友盟 SDK
						UMengUtil.initSdk(application);

						Tick.start("initBaiduSDK");
						CtripBaiduMapUtil.initBaiduSDK(application);
						Tick.end();
						long startTime = System.currentTimeMillis();
						// Load progress grows by 21 here, then by 5 after the channel read and 5
						// after the network listener, plus 5 from a successful upgradeDB: 36 in
						// all.
						CtripBaseApplication.loadProcessValue += 21;
						Tick.start("CtripActionLogInit");
						CtripActionLogUtil.initAppEnvironment(application);
						Tick.end();
						Tick.start("channelID");
						readChannelInfo();
						Tick.end();
						CtripBaseApplication.loadProcessValue += 5;
						setServerAddressForDevEnv();
						// 初始化 Call 模块
						initCall(application);
						// 发送开机请求
						Tick.start("sendBootAppRequest");
						sendBootAppRequest();
						Tick.end();
						Tick.start("exception_netListener");

						// 监听网络
						NetWorkTypeHelper.setUpNetListener();
						CtripBaseApplication.loadProcessValue += 5;

						Tick.end();

						// isCreatedDB and isInitServiceFinished are set only after the boot
						// request has been scheduled and the network listener is in place.
						application.isCreatedDB = true;
						Tick.start("trigger_bundleCreated");
						CtripBaseApplication.getInstance().isInitServiceFinished = true;
						CtripBaseApplication.getInstance().triggerBundleCreated();
						Tick.end();
						Tick.start("createNomediaFile");
						initPushClient(application.getApplicationContext());
						Tick.end();
						LogUtil.e("costTime:", String.valueOf(System.currentTimeMillis() - startTime));
						CtripBaseApplication.getInstance().isInitServiceFinished = true;
						CtripBaseApplication.getInstance().triggerBundleCreated();
					}
				}, "initApp").start();
				updateNetworkState();
				Tick.end();
			} else if (processName != null && processName.endsWith(":ctripbusiness")) {
			} else if (processName != null && processName.endsWith(":ctripbuprocess")) {
				// For MCD packages whose dex is not yet installed, this process kills itself
				// instead of running without bundles.
				if (!CtripBaseApplication.getInstance().isDexInstalled) {
					try {
						Process.killProcess(Process.myPid());
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if(processName != null && processName.endsWith(":publicproduct")) {
				// 暂无处理
			}
			// Runs in every process once the branch above has finished.
			ImageLoaderInitUtil.createNomediaFile();
	
			Tick.start("asyncInitShortcut");
			Bus.callData(application, "commonbusiness/initShortCut");
			Tick.end();
			Tick.start("AsyncCheckCache");
			AsyncCheckCacheUtil.checkDelUnusedCache(application);
			Tick.end();
			Tick.end();
		}
	}

	/**
	 * 初始化train配置
	 */
	void initH5AndTrain() {
		// Returns at once after the first call in the process; the config load runs on its own
		// thread at priority 16 and passes a null context to Bus.
		if (h5AndTrainInitStarted) {
			return;
		}
		h5AndTrainInitStarted = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(16);
				Bus.callData(null, "train/config_init");
			}
		});
		thread.start();
	}

	/**
	 * 0 marks home created and 1 marks service finished, which the handler sends; other values
	 * change nothing but still reach the check below. Example: 0 arrives first and nothing starts;
	 * when the handler later passes 1, both flags are true and push and chat start.
	 */
	void startUpCoreService(int iSynchCase) {
		if (iSynchCase == 0) {
			mHomeCreated = true;
		} else if (iSynchCase == 1) {
			mServiceFinished = true;
		}
		if (mServiceFinished && mHomeCreated) {
			String clientCode = ClientID.getClientID();
			// Push is skipped for pre-install packages or when the client ID equals the literal
			// here; the chat SDK starts in every case.
			if (!Package.isPreInstallPackage && !"00000000000000000000".equals(clientCode)) {
				PushServiceInit.startPushService(clientCode);
				LogUtil.d("CtripClientCode", clientCode);
			}

			Bus.callData(application, "chat/initSDK");
		}
	}

	/**
	 * Removing the key with commit makes the next bootAppRequest read 0, so that request is
	 * treated as due.
	 */
	static void resetBootTimestamp() {
		SharedPreferences userInfo = CtripBaseApplication.getInstance().getSharedPreferences(kBootAppInfoKey,
				Context.MODE_PRIVATE);
		userInfo.edit().remove(kBootAppTimestampKey).commit();
	}

	/**
	 * Example: interval 60000 ms, last boot 100000, now 150000: the 50000 gap is not above 60000,
	 * so the thread gets false and no timestamp is stored. At 170000 the 70000 gap gets true and
	 * 170000 is stored. A missing key reads 0, so a first launch is always due; in the test
	 * environment the 1 ms interval makes nearly every call due.
	 */
	void bootAppRequest() {
		LogUtil.e("bootAppRequest", "bootAppRequest in..");
		long currentTimestamp = CtripTime.getCurrentCalendar().getTimeInMillis();
		SharedPreferences userInfo = application.getSharedPreferences(kBootAppInfoKey, Context.MODE_PRIVATE);
		long lastBootTimestamp = userInfo.getLong(kBootAppTimestampKey, 0);
		int interval = (1000 * 60);// 每1分钟请求一次
		if (Env.isTestEnv()) {
			interval = 1;
		}
		// 初始化搜索意图管理
		CtripSearchIntentionManager.getInstance();
		
		//提前初始化 AB测试
		CtripABTestingManager __abTestMgr = CtripABTestingManager.getInstance();
		__abTestMgr.sendGetABTestModels();

		//获取首页广告
		Bus.callData(application, "home/adv_get_home_page");
		// 恢复登录状态
		Object logginRet = Bus.callData(application.getApplicationContext(), "login/restoreLoginStatus", getHandler());
		// A null Bus result counts as a restored login; only a non-"T" string is logged as a
		// failure.
		String restoreResult = logginRet != null ? (String) logginRet : "T";
		boolean isRestoreSuccess = restoreResult.equalsIgnoreCase("T");
		if (!isRestoreSuccess) {
			CtripActionLogUtil.logTrace("o_restoreLoginStatus_failed", null);
		}

		if (currentTimestamp - lastBootTimestamp > interval) {
			userInfo.edit().putLong(kBootAppTimestampKey, currentTimestamp).commit();
			appBootThread = new AppBootThread(getHandler(), true);
		} else {
			appBootThread = new AppBootThread(getHandler(), false);
		}

		// Runs the boot thread 3 seconds later on a one-thread scheduler. shutdown right away
		// still lets the delayed task run under the JDK default policy, and then the thread ends.
		ScheduledExecutorService exec = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
		exec.schedule(appBootThread, 3, TimeUnit.SECONDS);
		exec.shutdown();
	}

	/** 定义handler处理广播消息 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 5 and 4101 share one path: drop the boot token from the pool's running names,
			// signal service finished, then notify home.
			case 5:
			case 4101:
				if (appBootThread != null) {
					if (appBootThread.getBootToken() != null) {
						ThreadPool.getInstance().getNowExeNames().remove(appBootThread.getBootToken());
					}
				}
				startUpCoreService(1);
				Bus.callData(application, "home/app_startup_service_finish");
				break;
			// 4100 and 4 both finish auto-login and drop the user-info token; they differ only in
			// the flag sent with the change message.
			case 4100:
				CtripLoginManager.setAutoLoginFinish(true);
				CtripLoginManager.sendAutoLoginChangeMessage(false);
				if (appBootThread != null) {
					if (appBootThread.getUserInfoToken() != null) {
						ThreadPool.getInstance().getNowExeNames().remove(appBootThread.getUserInfoToken());
					}
				}
				break;
			case 4:
				CtripLoginManager.setAutoLoginFinish(true);
				CtripLoginManager.sendAutoLoginChangeMessage(true);
				if (appBootThread != null) {
					if (appBootThread.getUserInfoToken() != null) {
						ThreadPool.getInstance().getNowExeNames().remove(appBootThread.getUserInfoToken());
					}
				}
				break;
			case 0x0100:
				sendLoginTicketCheckFinishMsg();
				break;
			case 19:
				initSysDate();
				break;
			default:
				break;
			}
		}
	};

	Handler getHandler() {
		return handler;
	}

	/**
	 * Only changes what later getHandler calls return; an AppBootThread already built keeps the
	 * handler it was given.
	 */
	void setHandler(Handler handler) {
		this.handler = handler;
	}

	CtripBaseActivity getCurrentActivity() {
		return currentActivity;
	}

	void setCurrentActivity(CtripBaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	private void initCall(Context context) {
		// 执行call的初始化
		Bus.callData(context, "call/initCall");
		LogUtil.d("call", "call Bus Called");
	}
	
	/**
	 * In the test environment push SDK logs go to logcat under one tag; otherwise its file log is
	 * turned off. The client is initialized in both cases.
	 */
	private void initPushClient(Context context){
		if (Env.isTestEnv()) {
			LoggerInterface newLogger = new LoggerInterface() {
				
				@Override
				public void log(String content, Throwable t) {
					Log.d("xiaomipush", content, t);
				}
				
				@Override
				public void log(String content) {
					Log.d("xiaomipush", content);
				}
			};
			Logger.setLogger(context, newLogger);
		} else {
			Logger.disablePushFileLog(context);
		}
		PushClient.Instance.init(context);
	}
	
	/**
	 * A null or empty localDateTime leaves server time unchanged; otherwise the string is parsed
	 * and its milliseconds are passed to CtripTime.
	 */
	private void initSysDate(){
		String utc = CtripAppUpdateManager.getInstance().getBootServiceDataModel().localDateTime;
		if (utc != null && !"".equals(utc)) {
			Calendar calendar = DateUtil.getCalendarByDateTimeStr(utc);
			CtripTime.initServerTime(calendar.getTimeInMillis());
		}
	}

	// 记录闪屏界面首次出现
	public void recordFirstSplashShown(long time) {
		// The metric is tagged with device model and SDK level, and the time is sent as its value,
		// cast to double.
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("model", DeviceInfoUtil.getDeviceModel());
		tags.put("sdk", String.valueOf(DeviceInfoUtil.getSDKVersionInt()));
		CtripActionLogUtil.logMetrics("o_first_splash_shown", (double) time, tags);
	}
}
