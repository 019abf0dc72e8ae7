package ctrip.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bundle.BaseApplication;
import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleException;
import ctrip.android.bundle.hotpatch.ClassVerifyLoader;
import ctrip.android.bundle.hotpatch.HotPatchManager;
import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.util.H5MemoryMonitor;
import ctrip.base.init.BaseLibsInit;
import ctrip.base.init.CrashToolInit;
import ctrip.business.autotest.AutoTestConfigManager;
import ctrip.business.bus.BusInit;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CtripBaseApplication extends BaseApplication {

    /**
     * Set in both attachBaseContext and onCreate so getInstance works from the earliest lifecycle
     * step; installBundles itself reads the APK path through getInstance().
     */
    private static CtripBaseApplication sAppInstance;
    /**
     * Null until onCreate, and never created for a unit-test package in a test environment because
     * onCreate returns early; every method that delegates to it would then throw
     * NullPointerException.
     */
    private CtripBaseApplicationShadow appShadow;
    public static final String EXIT_APP = "EXIT_APP";
    /**
     * Values passed to startupServer to tell appShadow where the core service start came from.
     */
    public static final int STARTUP_FROM_HOME = 0;
    public static final int STARTUP_FROM_SERVICE = 1;
    public boolean isCreatedDB = false;// 是否已经创建过数据库
    public boolean isHomeCreated = false;// 首页是否已经创建着
    public boolean isHomeAlive = false;// 首页是否完全显示
    public boolean isUpgradeDBFinish = false;
    public boolean isPreInstall = false;//预装检测
    /**
     * Both notification groups in triggerBundleCreated stay closed until this is true.
     */
    public boolean isInitServiceFinished = false;//服务初始化是否结束
    public long appStartTimeForUBT = 0;
    public boolean appStartTimeLoged = false;
    public boolean mUpdateServiceFailed = false;
    public static String bundleKey;
    /**
     * Set once the React Native bundle group has been notified, so later triggerBundleCreated
     * calls skip that group.
     */
    private boolean isLocalDexTriggered = false;// 本地包动态加载dex的Bus通知
    /**
     * Same role for the lazy-load group; the two flags let the groups fire on separate calls.
     */
    private boolean isLazyDexTriggered = false;// 非MCD下不做延迟加载
    /**
     * Taken when the instance is built; -1 means the first splash time was already reported.
     */
    private long appStartTime = System.currentTimeMillis();


    /**
     * Reports the elapsed time only once, e.g. a start of 1000 ms and a splash shown at 1800 ms
     * records 800, then -1 turns later calls into no-ops.
     */
    public void onFirstSplashShown() {
        if (appStartTime != -1) {
            long t = System.currentTimeMillis() - appStartTime;
            appShadow.recordFirstSplashShown(t);
            appStartTime = -1;
        }
    }

    public static CtripBaseApplication getInstance() {
        return sAppInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {

        LogUtil.d("JTIME_Liu", "application attachBaseContext start Time : " + System.currentTimeMillis());

        super.attachBaseContext(base);

        // Assigned before MultiDex and bundle installation, because installBundles calls
        // getInstance().
        sAppInstance = this;
        FoundationContextHolder.context = base;
        Tick.start("multidex_install");
        // Installed before BaseLibsInit and bundle code run, so classes from secondary dex files
        // can load.
        MultiDex.install(this);
        Tick.end();
        BaseLibsInit.init(base);
        // A unit-test package only installs MultiDex again and skips bundle installation entirely.
        if (Env.isTestEnv() && Package.isUnitTestPackage()) {
            LogUtil.e("goto unit test");
            MultiDex.install(this);
        } else {
            if (Env.isTestEnv()) {
                LogUtil.setxlgEnable(true);
            }

            appStartTimeForUBT = System.currentTimeMillis();
	    // Closed by the Tick.end at the end of installBundles, not in this method.
	    Tick.start("install bundles");
            installBundles(base);

            LogUtil.d("JTIME_Liu", "application attachBaseContext end Time : " + System.currentTimeMillis());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppInstance = this;
        // Auto-test config is read in any test environment; a unit-test package then returns
        // before appShadow is created.
        if (Env.isTestEnv()) {
            AutoTestConfigManager.readAutoTestConfig();

            if (Package.isUnitTestPackage()) {
                return;
            }

        }

        Tick.start("checkForCrashes");
        initBugly();
        Tick.end();
        Tick.start("new_shadow()");
        appShadow = new CtripBaseApplicationShadow(this);
        Tick.end();
        appShadow.onCreate();
        initH5();
        initDebug();


    }

    private void initDebug() {
        if(!Env.isProductEnv()){
            Bus.callData(this,"debug/initDebug");
        }
    }


    /**
     * In a test environment crash statistics start in every process, otherwise only in the main
     * process.
     */
    private void initBugly() {
        if (Env.isTestEnv()) {
            CrashToolInit.initBuglyStatistic(this);
        } else {
            if (AppInfoUtil.isMainProcess(this)) {
                CrashToolInit.initBuglyStatistic(this);
            }
        }
    }

    /**
     * The memory monitor runs only in the main process, while the hybrid package step runs in
     * every process.
     */
    private void initH5() {
        if (AppInfoUtil.isMainProcess(this)) {
            H5MemoryMonitor.initH5Monitor();
        }
        LogUtil.d("ZZ","BUild = "+Build.MODEL.toString());
        H5Global.doHybridPackageOptIfNeed();
    }


    private void installBundles(Context base) {
        try {
            if (Env.isTestEnv()) {
                BundleCore.getInstance().ConfigLogger(true, 1);
            }

            Properties properties = new Properties();
            // Welcome Configur
            properties.put("ctrip.android.bundle.welcome", "ctrip.business.splash.CtripSplashActivity");

            // A mismatch between the stored key and the current build key forces a fresh install:
            // the config property is set, the inherited dex flags are cleared and hot patches are
            // purged. A first launch compares against the empty default, and a null key from
            // buildBundleKey never equals it.
            SharedPreferences preferences = getSharedPreferences("bundlecore_configs", MODE_PRIVATE);
            String compareKey = preferences.getString("last_bundle_key", "");
            bundleKey = buildBundleKey();
            if (!TextUtils.equals(bundleKey, compareKey)) {
                properties.put("ctrip.bundle.config", "true");
                isDexInstalled = false;
                isLocalLoadDexCompleted = false;
                isLazyLoadDexCompleted = false;
                HotPatchManager.getInstance().purge();
            }
            // Startup must follow the properties setup above, since the config flag is read from
            // them.
            BundleCore.getInstance().startup(properties);
            ClassVerifyLoader.getInstance().attchClassVerify();
            // Lazy-load listeners are registered only in the main process.
            if (AppInfoUtil.isMainProcess(base)) {
                // 只有在主进程中才开启懒加载bundle的注册，用到Bundle的地方同时调用initXXXReceiver
                initBundleListeners(base);
                LogUtil.d("HotelReceiver", "Lazy Load Listener CallBack");
                LogUtil.d("TourReceiver", "initBundleListeners");
            }
            // Non-remote processes either unpack bundles from the APK, when the dex flag is clear,
            // or validate and run the bundles already installed.
            if (!AppInfoUtil.isRomteProcess(base)) {
                if (!isDexInstalled) {
                    // Opens the installed APK file itself to enumerate its bundle entries.
                    ZipFile zipFile = new ZipFile(getInstance().getApplicationInfo().sourceDir);
                    List<String> bundleFiles = getBundleEntryNames(zipFile, "assets/baseres/", ".so");
                    // Progress counter: +5 after listing, then +1 per bundle in
                    // processLibsBundles.
                    loadProcessValue = loadProcessValue + 5;
                    // The new key is saved only when at least one bundle entry was found, even if
                    // single installs failed; with none found the old key stays and the next
                    // launch retries.
                    if (bundleFiles != null && bundleFiles.size() > 0) {
                        processLibsBundles(zipFile, bundleFiles);
                        SharedPreferences.Editor edit = getSharedPreferences("bundlecore_configs", MODE_PRIVATE).edit();
                        edit.putString("last_bundle_key", bundleKey);
                        edit.commit();
                    } else {
                        LogUtil.e("Error Bundle", "not found bundle in apk");
                    }
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // On API levels above 23 the freshly installed bundles are validated with true
                    // and delegate resources are set up.
                    if (Build.VERSION.SDK_INT > 23) {
                        List<BundleConfigModel> localBundles = BundleConfigFactory.getLocalLoadBundleConfigModels();
                        for (BundleConfigModel item : localBundles) {
                            BundleCore.getInstance().ValidateAndFixedBundle(item.packageName, true);
                        }
                        BundleCore.getInstance().runDelegateResources();
                    }
                }else{
                    // Installed-bundle path: validate each local bundle with false, apply hot
                    // patches, set up resources, run bundles, then register receivers whose
                    // classes now exist.
                    List<BundleConfigModel> localBundles = BundleConfigFactory.getLocalLoadBundleConfigModels();
                    for (BundleConfigModel item : localBundles) {
                        BundleCore.getInstance().ValidateAndFixedBundle(item.packageName, false);
                    }
                    HotPatchManager.getInstance().run();
                    BundleCore.getInstance().runDelegateResources();
                    BundleCore.getInstance().run(false);
                    // Non-DEV packages register the chat receiver here; DEV packages do it below
                    // on either path. Huawei devices on API 21 never get it.
                    if (!Package.isDEVPackage() && !(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.VERSION.SDK_INT == 21)) {
                        initChatReceiver(base);
                    }
                    if (AppInfoUtil.isMainProcess(base)) {
                        initTourReceiver(base);
                        initHotelLocationReceiver(base);
                    }
                }
                if(Package.isDEVPackage() && !(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.VERSION.SDK_INT == 21)){
                    initChatReceiver(base);
                }
            } else {
                // In remote processes only the public product process runs and verifies its single
                // bundle.
                if (AppInfoUtil.isPublicProductProcess(base)) {
                    BundleCore.getInstance().childProcessRunAndVerfiyBundle("ctrip.android.publicproduct");
                }
            }
        } catch (Exception ex) {
            // Any failure marks all three dex stages complete, so triggerBundleCreated and other
            // code that waits on them is not blocked forever.
            if (!isDexInstalled) {
                isDexInstalled = true;
            }
            if (!isLocalLoadDexCompleted) {
                isLocalLoadDexCompleted = true;
            }
            if (!isLazyLoadDexCompleted) {
                isLazyLoadDexCompleted = true;
            }
            ex.printStackTrace();
        }
        // Ends the "install bundles" tick started in attachBaseContext, the only caller.
        Tick.end();
    }

    /**
     * 获取指定路径，指定扩展名的文件路径数组
     */
    private List<String> getBundleEntryNames(ZipFile apkFile, String path, String extname) {
        // Never returns null; an enumeration error is logged and the entries collected so far are
        // returned, e.g. "assets/baseres/ctrip_android_hotel.so" matches the prefix and ".so"
        // suffix.
        List<String> result = new ArrayList<>();
        try {
            // 获取 apk 里面 assets 文件夹
            Enumeration<? extends ZipEntry> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String filename = zipEntry.getName();
                if (filename.startsWith(path) && filename.endsWith(extname)) {
                    result.add(filename);
                }
            }
        } catch (Throwable e) {
            LogUtil.e("", "Exception while get bundles in assets or lib", e);
        }
        return result;
    }

    private void processLibsBundles(ZipFile zipFile, List<String> bundleFiles) {
        for (String bundleFile : bundleFiles) {
            processLibsBundle(zipFile, bundleFile);
            // Counts every entry, whether or not its install succeeded.
            loadProcessValue++;
        }
    }

    /**
     * Installs only when no bundle with that package name exists yet and returns true only for a
     * new install; bundle and IO failures are sent as "o_processLib_err" traces with the package
     * name and messages.
     */
    private boolean processLibsBundle(ZipFile zipFile, String bundleFile) {
        String packName = getPackageNameFromEntryName(bundleFile);
        // 如果bundle已经安装了,不需要再安装相同的bundle
        if (BundleCore.getInstance().getBundle(packName) == null) {
            try {
                ZipEntry bundleEntry = zipFile.getEntry(bundleFile);
                BundleCore.getInstance().installVerifyBundle(packName, zipFile.getInputStream(bundleEntry));
                LogUtil.e("Succeed install", "Succeed to install bundle " + packName);
                return true;
            } catch (BundleException ex) {
                LogUtil.e("Fail install", "Could not install bundle.", ex);
                Map<String, String> dic = new HashMap<String, String>();
                dic.put("packageName", packName);
                dic.put("error", ex.getMessage());
                if (ex.getNestedException() != null) {
                    dic.put("nesterror", ex.getNestedException().getMessage());
                }
                CtripActionLogUtil.logTrace("o_processLib_err", dic);
            } catch (IOException iex) {
                Map<String, String> dic = new HashMap<String, String>();
                dic.put("packageName", packName);
                dic.put("error", iex.getMessage());
                CtripActionLogUtil.logTrace("o_processLib_err", dic);
            }
        }
        return false;
    }

    /**
     * Strips the prefix and extension and turns underscores into dots, e.g.
     * "assets/baseres/ctrip_android_hotel.so" gives "ctrip_android_hotel", then
     * "ctrip.android.hotel".
     */
    private String getPackageNameFromEntryName(String entryName) {
        int begin = entryName.indexOf("assets/baseres/");
        int end = entryName.indexOf(".so");
        String bundleName = entryName.substring(begin + "assets/baseres/".length(), end);
        String packageName = bundleName.replace("_",".");
        return packageName;
    }

    /**
     * This and the methods below forward to appShadow and need onCreate to have created it.
     */
    public void initApp() {
        appShadow.initApp();
    }

    public void initH5AndTrain() {
        appShadow.initH5AndTrain();
    }

    public static void resetBootTimestamp() {
        CtripBaseApplicationShadow.resetBootTimestamp();
    }

    public void forceSendBootAppRequest() {
        appShadow.bootAppRequest();
    }

    public Handler getHandler() {
        return appShadow.getHandler();
    }


    public CtripBaseActivity getCurrentActivity() {
        return appShadow.getCurrentActivity();
    }

    public void setCurrentActivity(CtripBaseActivity currentActivity) {
        appShadow.setCurrentActivity(currentActivity);
    }

    /**
     * Reads the CTRIP_BUILD_TIMESTAMP meta-data; an empty value is only logged and still returned.
     * If the app has no meta-data, getString throws and installBundles' catch marks the dex stages
     * complete.
     */
    private String buildBundleKey() throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(
                getPackageName(), PackageManager.GET_META_DATA);
        String key = appInfo.metaData.getString("CTRIP_BUILD_TIMESTAMP");
        if (TextUtils.isEmpty(key)) {
            LogUtil.e("bundleKey", "bundleKey is empty");
        }
        return key;
    }

    /**
     * Covers bundles that load lazily after installBundles has finished, mapping each bundle name
     * to the receiver setup that needs its classes.
     */
    private void initBundleListeners(final Context baseContext) {
        BundleCore.getInstance().addBundleLazyLoadListener(new BundleInstalledListener() {
            @Override
            public void onBundleInstalled(String bundleName) {
                if ("ctrip.android.chat".equals(bundleName)) {
                    if ((Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") && Build.VERSION.SDK_INT == 21)) {
                        // 华为 API 21 上不注册聊天接收器
                    } else {
                        initChatReceiver(baseContext);
                    }
                } else if ("ctrip.android.tour".equals(bundleName)) {
                    LogUtil.d("TourReceiver", "Lazy Load Listener CallBack");
                    initTourReceiver(baseContext);
                } else if ("ctrip.android.hotel".equals(bundleName)) {
                    LogUtil.d("HotelReceiver", "Lazy Load Listener CallBack");
                    initHotelLocationReceiver(baseContext);
                }
            }
        });
    }

    private void initChatReceiver(Context baseContext) {
        try {
            // Loaded by reflection because the class lives in the chat bundle; if it is absent or
            // fails, the error is logged and not thrown.
            Class<?> receiverClass = Class.forName("ctrip.android.imkit.receiver.LoginInOrOutReceiver");
            BroadcastReceiver receiver = (BroadcastReceiver) receiverClass.newInstance();
            IntentFilter filter = new IntentFilter();
            filter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
            filter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");

            // Registered on the base context for the login and logout broadcasts added above.
            baseContext.registerReceiver(receiver, filter);
            LogUtil.d("chatReceiver", "ChatReceiver install success");
        } catch (Exception e) {
            LogUtil.d("chatReceiver","ChatReceiver install failed");
            e.printStackTrace();
        }
    }

    private void initTourReceiver(Context baseContext) {
        // Calls the tour bundle's bus entry to set up its location observer.
        Bus.callData(baseContext, "tour/initLocationObserver");
        LogUtil.d("TourReceiver", "TourReceiver Bus Called");
    }

    private void initHotelLocationReceiver(Context baseContext) {
        // Calls the hotel bundle's bus entry to set up its location receiver.
        Bus.callData(baseContext, "hotel/initLocationReceiver");
        LogUtil.d("HotelReceiver", "HotelReceiver Bus Called");
    }

    public void startupServer(int startup_from) {
        appShadow.startUpCoreService(startup_from);
    }

    @Override
    public synchronized void triggerBundleCreated() {
        boolean isLocalDex = isLocalLoadDexCompleted;
        boolean isLazyDex = isLazyLoadDexCompleted;
        if (!Package.isMCDPackage()) {
            isLocalDex = true;
            isLazyDex = true;
        }

        // 本地加载的bundle中只通知RN，其余bundle在懒加载完成后通知
        if (isLocalDex && isInitServiceFinished && !isLocalDexTriggered) {
            List<BundleConfigModel> localBundles = BundleConfigFactory.getLocalLoadBundleConfigModels();
            if (localBundles != null) {
                for (BundleConfigModel item : localBundles) {
                    if(item != null && "ctrip.android.reactnative".equalsIgnoreCase(item.packageName)){
                        List<BundleConfigModel> trigersList = Arrays.asList(item);
                        triggerBundleCreated(trigersList);
                        break;
                    }
                }
            }
            // Set even when no React Native entry was found, so this group is never retried.
            isLocalDexTriggered = true;
        }
        if (isLazyDex && isInitServiceFinished && !isLazyDexTriggered) {
            List<BundleConfigModel> modelList = BundleConfigFactory.getBundleConfigModels();
            List<BundleConfigModel> destModelLists = new ArrayList<>();
            if (modelList != null) {
                for (BundleConfigModel model : modelList) {
                    // The lazy group is every configured bundle except destination, React Native
                    // and null entries.
                    if ((model != null && "ctrip.android.destination".equalsIgnoreCase(model.packageName))
                        || model == null || "ctrip.android.reactnative".equalsIgnoreCase(model.packageName)) {
                    } else {
                        destModelLists.add(model);
                    }
                }
            }
            triggerBundleCreated(destModelLists);
            isLazyDexTriggered = true;
        }
    }

    /**
     * Null or empty lists post nothing. Otherwise one runnable on ThreadUtils calls onBundleCreate
     * for each module that has a bus object.
     */
    private void triggerBundleCreated(final List<BundleConfigModel> modelList) {
        if (modelList != null && !modelList.isEmpty()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    BusInit initBus = new BusInit();
                    for (BundleConfigModel model : modelList) {
                        try {
                            boolean isTrigger = initBus.findBusObject(model.moduleName) != null? true : false;
                            if (isTrigger) {
                                initBus.findBusObject(model.moduleName).onBundleCreate();
                            }
                            LogUtil.e("BundleCreated", "bus: " + model.moduleName + " stat:" + isTrigger);
                        } catch (Throwable e) {
                            LogUtil.e("BundleCreated", "onBundleCreate failed for bus: " + model.moduleName, e);
                        }
                    }
                }
            });
        }
    }
}
