/*
 * Backs each CtripBaseActivity lifecycle callback. On create it restores or receives the page's
 * view data and business exchange data, then hands the create, created and resumed stages to the
 * registered business providers. Between start and pause a local broadcast receiver shows a
 * security dialog or shows and cancels in-app notifications. Each resume records app activity and
 * logs a page view tagged with the pageview identify made in onActivityCreated, and a screenshot
 * observer is registered on resume and unregistered on stop. Back keys close the topmost tracked
 * dialog, pop the fragment back stack or finish the activity, and menu and home actions are
 * forwarded over the Bus.
 */
package ctrip.base.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.ActivityShadow;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.CtripFloatDebugView;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.DataReadThread;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bus.Bus;
import ctrip.android.crash.CtripCrashManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.business.R;
import ctrip.business.autotest.AutoTestConfigManager;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.notification.innernotify.InnerNotifyModel;
import ctrip.business.notification.innernotify.InnerNotifyType;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Default implementation of the activity lifecycle hooks used by CtripBaseActivity.
 */
public class CtripActivityShadow implements ActivityShadow {
    /**
     * The three actions the receiver built in onActivityStarted listens for, each handled by its
     * own branch in onReceive.
     */
    public static final String IDENTIFY_ACTION = "ctrip.android.identify.action";
    public static final String IN_APP_NOTIFICATION = "ctrip.android.app.notification";
    public static final String IN_APP_NOTIFICATION_CANCLE = "ctrip.android.app.notification.cancle";
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Fetched over the Bus in onCreate; handed to the content resolver only while the feedback
     * experiment result is B.
     */
    private ContentObserver mObserver;

    /**
     * Page exchange model read from the launching intent's extras, whose view data becomes the
     * activity's mViewData when present.
     */
    private CtripPageExchangeModel mBaseExchangeModel;
    /**
     * Built in onCreate from the intent's builder; onResume sends it and clears it once the
     * activity supplies server interfaces. supportBaseDataByType(1) also returns it.
     */
    public CtripBussinessExchangeModel mCtripBussinessExchangeModel;
    /**
     * Static, so every shadow instance calls the same providers, in the order they were added.
     */
    public static List<CtripActivityBusinessProvider> businessProviderList;

    protected int pageviewIdentify;

    /**
     * A null provider is skipped but still logged. The list is made on first add, and adding the
     * same provider twice makes it run twice per callback.
     */
    public static synchronized void addActivityBusinessProvider(CtripActivityBusinessProvider provider) {
        if (provider != null) {
            if (businessProviderList == null) {
                businessProviderList = new ArrayList<CtripActivityBusinessProvider>();
            }
            businessProviderList.add(provider);
        }
        LogUtil.d("addActivityBusinessProvider:" + provider);
    }


    /**
     * Tags of dialog fragments; onKeyDown searches from the last entry back, so later tags count
     * as nearer the top.
     */
    public ArrayList<String> dialogFragmentTags = new ArrayList<String>();
    /**
     * Reset on every onResume and set once a fragment has saved its record, so saveUserRecord
     * saves at most once per resume.
     */
    private boolean bIsUserRecordSaved = false;

    /**
     * Tokens whose data read threads are detached in onFinish; supportBaseDataByType(2) returns
     * this same list.
     */
    public ArrayList<String> tokenList = new ArrayList<String>();


    /**
     * Only gates the removal in onActivityDestroyed; onFinish removes the cache bean without
     * checking it.
     */
    protected boolean mNeedRemoveCacheBean = false;

    /**
     * Read only in onCreate; when false the home check and the intent extras are skipped.
     */
    private boolean needOpenHomePage = true;


    /**
     * Restored state is handled first, then intent extras may replace activity.savedInstanceState.
     * Providers still receive the savedInstanceState argument, not the replaced bundle.
     */
    public void onCreate(CtripBaseActivity activity, Bundle savedInstanceState) {
        // 截图监听
        Tick.start("bundleNotNull");
        mObserver = (ContentObserver) Bus.callData(null, "feedback/GET_SCREENSHOTOBSERVER_INSTANCE", activity);
        if (savedInstanceState != null) {
            activity.savedInstanceState = savedInstanceState;
            CtripPageExchangeModel baseExchangeModel = savedInstanceState.getParcelable("CtripBaseExchangeModel");
            if (baseExchangeModel != null) {
                activity.mViewData = baseExchangeModel.getViewData();
                // Activity killed recovery processing
                if (activity.mViewData == null) {
                    // The text after the first '#' is taken as a class name, e.g. key "a#b.C"
                    // gives index 1 and className "b.C".
                    String key = baseExchangeModel.key;
                    if (!StringUtil.emptyOrNull(key) && key.indexOf("#") >= 0) {
                        int index = key.indexOf("#");
                        String className = key.substring(index + 1);
                        Class<?> clazz = null;
                        try {
                            Class parent = CacheBean.class;
                            clazz = Class.forName(className);
                            // Only CacheBean subclasses are instantiated; otherwise mViewData
                            // stays null and null is stored back into the model. A missing class
                            // or no public no-arg constructor lands in the catch with mViewData
                            // unchanged.
                            if (parent.isAssignableFrom(clazz)) {
                                activity.mViewData = (CacheBean) clazz.newInstance();
                            }
                            baseExchangeModel.setViewData(activity.mViewData);
                            if (activity.mViewData != null) {
                                LogUtil.e("CtripBaseActivity onCreate" + baseExchangeModel.key);
                            }
                            LogUtil.e("CtripBaseActivity onCreate" + baseExchangeModel.getViewData());
                            // Writes the updated model back so later reads of the saved bundle see
                            // the rebuilt view data.
                            activity.savedInstanceState.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Tick.end();

        Tick.start("homeAlive");
        if (needOpenHomePage) {
            Boolean homeAlive = (Boolean) Bus.callData(activity, "common/base_checkGoHome", activity.getIntent());
            // When home is alive start the new Activity. Get parameters from
            // Intent. The app's own start has no "common" host (its home check reads the older
            // application object), so no answer counts as alive.
            if ((homeAlive == null || homeAlive) && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                // The restored bundle is dropped here in favour of the extras, while mViewData
                // restored above is kept unless the intent's model carries its own view data.
                activity.savedInstanceState = activity.getIntent().getExtras();

                // base switch data transfer
                mBaseExchangeModel = activity.savedInstanceState.getParcelable("CtripBaseExchangeModel");
                if (mBaseExchangeModel != null) {
                    if (mBaseExchangeModel.getViewData() != null) {
                        activity.mViewData = mBaseExchangeModel.getViewData();
                    }
                }
                // bussiness data transfer
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = activity.savedInstanceState
                        .getParcelable("CtripBussinessExchangeModel");
                if (builder != null) {
                    // create() builds the business model, whose extra bundle is exposed to the
                    // activity as mExtraData.
                    mCtripBussinessExchangeModel = builder.create();
                    activity.mExtraData = mCtripBussinessExchangeModel.getExtraBundle();
                }
            }
        }
        Tick.end();

        Tick.start("businessProvider");
        if (businessProviderList != null) {
            for (CtripActivityBusinessProvider provider : businessProviderList) {
                provider.onCreate(activity, savedInstanceState);
            }
        }
        Tick.end();
    }

    /**
     * The debug view is set up before the WeChat check, so it is added even when that check
     * returns early.
     */
    public void onActivityCreated(final CtripBaseActivity activity, Bundle savedInstanceState) {
        Tick.start("initDebugView");
        initDebugView(activity);
        Tick.end();
        // Stop here for WeChat entry commands 3, 4 and 6
        Tick.start("supportWechatNotify");
        Boolean checkRet = (Boolean) Bus.callData(activity, "login/checkWXEntryActivity");
        if (checkRet != null && checkRet && activity.getIntent() != null) {
            int wxCommandInt = activity.getIntent().getIntExtra("_wxapi_command_type", 0);
            // For these commands the method returns before the pageview identify is made and
            // before providers run, so pageviewIdentify keeps its earlier value and providers
            // never see this stage.
            if (wxCommandInt == 3 || wxCommandInt == 4 || wxCommandInt == 6) {
                if (Env.isTestEnv()) {
                    // Only in the test environment, a time-stamped line naming the command is
                    // written to a file on external storage.
                    String text = DateUtil.getCurrentTime() + "|WXEntryActivity,i=" + wxCommandInt + "\r\n";
                    String path = Environment.getExternalStorageDirectory() + File.separator + "WechatLog.txt";
                    FileUtil.writeToFile(text, path);
                }
                return;
            }
        }
        Tick.end();
        pageviewIdentify = CtripActionLogUtil.createPageviewIdentify();
        // The crash manager is told the page as this shadow's class name, an underscore and the
        // activity's toString.
        CtripCrashManager.inPage(this.getClass().getName() + "_" + activity);
        Tick.start("businessProvider");
        if (businessProviderList != null) {
            for (CtripActivityBusinessProvider provider : businessProviderList) {
                provider.onActivityCreated(activity, savedInstanceState);
            }
        }
        Tick.end();
    }


    private void initDebugView(Activity activity) {
        // Shown only with LogUtil.DEBUG and either a test environment that is not an automation
        // package and not showing auto-test debug functions, or a product environment that allows
        // it. It is never shown when Baolei and an MCD package hold together.
        if (LogUtil.DEBUG && (((Env.isTestEnv() && !ctrip.android.basebusiness.env.Package.isAutomationPackage() && !AutoTestConfigManager.isShowDebugFunc()) || Env.canShowDebugViewForProductEnv())
                && !(Env.isBaolei() && ctrip.android.basebusiness.env.Package.isMCDPackage()))) {

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup viewGroup = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                    CtripFloatDebugView view = new CtripFloatDebugView(activity, R.drawable.common_icon_gs_poidetail_award);
                    // Values are screen height minus 180dp and screen width minus 50dp; e.g.
                    // 1920x1080 at density 3 gives 1920-540=1380 and 1080-150=930.
                    view.setImageMargin(DeviceUtil.getScreenHeight() - DeviceUtil.getPixelFromDip(180), DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(50));
                    // Adding at index childCount puts the debug view above all existing content
                    // children.
                    viewGroup.addView(view, viewGroup.getChildCount());
                    view.setOnOpenListener(new CtripFloatDebugView.OnOpenListener() {
                        @Override
                        public void onOpen() {
                            // The settings activity class comes from the Bus, so the debug module
                            // decides which screen opens.
                            Intent intent = new Intent(activity, (Class<?>) Bus.callData(activity,"debug/getSettingActivity"));
                            activity.startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    public void onActivityStarted(final CtripBaseActivity activity) {
        // A new receiver is made on every start. onResume registers it and onPause unregisters
        // it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IDENTIFY_ACTION);
        intentFilter.addAction(IN_APP_NOTIFICATION);
        intentFilter.addAction(IN_APP_NOTIFICATION_CANCLE);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d("buge_broad", "onReceive");
                // Only actions in the filter are delivered here, so getAction returns one of the
                // three constants.
                if (intent.getAction().equals(IDENTIFY_ACTION)) {
                    LogUtil.d("buge_broad", "onReceive " + IDENTIFY_ACTION);
                    // The Bus call uses the application context from FoundationContextHolder and
                    // passes the activity captured when the receiver was built.
                    Bus.callData(FoundationContextHolder.context, "commonbusiness/showSecurityDialog", activity);
                    return;
                }
                if (intent.getAction().equals(IN_APP_NOTIFICATION)) {
                    InnerNotifyModel model = new InnerNotifyModel();
                    // Each field comes straight from an extra, so a missing extra leaves that
                    // field null.
                    model.titleType = (InnerNotifyType) intent.getSerializableExtra("titleType");
                    model.title = intent.getStringExtra("title");
                    model.body = intent.getStringExtra("body");
                    model.url = intent.getStringExtra("url");
                    model.__xyz__ = intent.getStringExtra("__xyz__");
                    InAppNotificationUtil.createDialog(activity, model);
                    return;
                }
                if (intent.getAction().equals(IN_APP_NOTIFICATION_CANCLE)) {
                    InAppNotificationUtil.cancleDialog();
                }
            }
        };
        mIntentFilter = intentFilter;
    }

    public void onResume(CtripBaseActivity activity) {
        // Clearing the flag lets saveUserRecord save again after each return to the foreground.
        bIsUserRecordSaved = false;
        if (mReceiver != null) {
            mLocalBroadcastManager.registerReceiver(mReceiver, mIntentFilter);
        }

        // 服务集中式管控
        if (mCtripBussinessExchangeModel != null) {
            // With no result model the token is an empty string, still passed to
            // getServerInterfaces.
            String token = mCtripBussinessExchangeModel.getResultModel() == null ? "" : mCtripBussinessExchangeModel.getResultModel().getToken();
            ArrayList<BaseServerInterface> serverInterfaces = activity.getServerInterfaces(token);
            // When the activity gives no interfaces the model is kept, and the send is tried again
            // on the next resume.
            if (serverInterfaces != null && !serverInterfaces.isEmpty()) {
                mCtripBussinessExchangeModel.addServerInterfaces(serverInterfaces);
                CtripServerManager.getTargetNow(mCtripBussinessExchangeModel, null, activity);
                mCtripBussinessExchangeModel = null;
            }

        }
    }

    /**
     * Static, so the ten-minute throttle below is shared by all activities in the process.
     */
    private static long lastRecordTimestamp = 0;

    public void onActivityResumed(final CtripBaseActivity activity) {
        // only the older application object keeps its current activity here; under the app's own
        // start FoundationContextHolder keeps it
        if (CtripBaseApplication.getInstance() != null) {
            CtripBaseApplication.getInstance().setCurrentActivity(activity);
        }
        //活跃记录
        long interval = System.currentTimeMillis() - lastRecordTimestamp;
        int TEN_MIN = 10 * 60 * 1000;
        if (Env.isTestEnv()) {//测试环境十秒记录一次
            TEN_MIN = 10 * 1000;
        }
        // A zero timestamp always logs. Otherwise, with the last record at t, a resume at t+599999
        // ms logs nothing and one at t+600001 ms logs and moves the timestamp; in test the window
        // is 10000 ms.
        if (lastRecordTimestamp == 0 || interval > TEN_MIN) {
            lastRecordTimestamp = System.currentTimeMillis();
            LogUtil.logMonitor("o_active_app", 1.0, null);
        }
        // 注册屏幕截图
        registerScreenObserver(activity);

        // A page view is logged on every resume, each tagged with this shadow's pageview identify.
        actionLogPage(activity);
        //重新显示应用内通知弹窗
        if (InAppNotificationUtil.isInnerDialogShowing) {
            // The util's flag decides whether a notification dialog is shown again on the now
            // resumed activity.
            InAppNotificationUtil.showDialog(activity);
        }
        Tick.start("businessProvider");
        if (businessProviderList != null) {
            for (CtripActivityBusinessProvider provider : businessProviderList) {
                provider.onActivityResumed(activity);
            }
        }
        Tick.end();
    }

    /**
     * An empty page code means no page view is logged. Description is added to the page info map,
     * or to a new map when the activity returns null.
     */
    private void actionLogPage(final CtripBaseActivity activity) {
        String pageId = activity.getPageCode();
        Map<String, Object> map = activity.getPageInfo();
        if (map == null) map = new HashMap<String, Object>();
        map.put("Description", CtripBaseActivity.PageDescription);


        if (!StringUtil.isEmpty(pageId)) CtripActionLogUtil.logPage(pageId, map, getUBTOptionsMap());
    }

    /**
     * A new map on each call, carrying pageviewIdentify as decimal text under PVSpecify.
     */
    private Map<String, String> getUBTOptionsMap() {
        Map<String, String> options = new HashMap<String, String>();
        options.put("PVSpecify", pageviewIdentify + "");
        return options;
    }

    /**
     * Ties the trace to the same pageview as the page log from actionLogPage.
     */
    protected void logTrace(String key, Object value) {
        CtripActionLogUtil.logTrace(key, value, getUBTOptionsMap());
    }


    private void registerScreenObserver(CtripBaseActivity activity) {
        // The observer is registered only when experiment "151109_ind_FeedB" reports version "B".
        // It watches external images including descendant URIs, and is registered on each resume
        // and unregistered on stop.
        CtripABTestingManager.CtripABTestResultModel abTestResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("151109_ind_FeedB", null);
        if (abTestResult != null && abTestResult.expVersion.equals("B")) {
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        }
    }

    private void unRegisterScreenObserver(CtripBaseActivity activity) {
        CtripABTestingManager.CtripABTestResultModel abTestResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("151109_ind_FeedB", null);
        if (abTestResult != null && abTestResult.expVersion.equals("B")) {
            activity.getContentResolver().unregisterContentObserver(mObserver);
        }
    }


    public void onPause(CtripBaseActivity activity) {
        //cancel in app notification
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        InAppNotificationUtil.finishDialog();
    }

    public void onActivityPaused(CtripBaseActivity activity) {
    }

    @Override
    public void onActivityStopped(CtripBaseActivity activity) {
        // Undoes the observer registration made in onActivityResumed.
        unRegisterScreenObserver(activity);
    }


    /**
     * Only the view data is saved, which onCreate later reads back; the business model is not. A
     * null outState is returned as null.
     */
    public Bundle onSaveInstanceState(CtripBaseActivity activity, Bundle outState) {
        if (outState != null) {
            CtripPageExchangeModel baseExchangeModel = new CtripPageExchangeModel();
            baseExchangeModel.setViewData(activity.mViewData);
            outState.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
        }

        return outState;
    }


    public void onActivityDestroyed(CtripBaseActivity activity) {
        if (activity.mViewData != null && mNeedRemoveCacheBean) {
            CtripPageExchangeModel.removePageCacheBean(activity.mViewData);
        }
    }

    /**
     * Back is always consumed. When the found dialog is not a CtripBaseDialogFragmentV2 or not
     * backable, nothing happens. Other keys return false.
     */
    public boolean onKeyDown(CtripBaseActivity activity, int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            int size = dialogFragmentTags.size();
            Fragment dialog = null;
            if (size > 0) {
                // Searches from the newest tag down; with tags [a, b] and b no longer in the
                // fragment manager, a is taken.
                for (int i = size - 1; i >= 0; i--) {
                    String tag = dialogFragmentTags.get(i);
                    dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
                    if (dialog != null) {
                        break;
                    }
                }
            }
            if (dialog != null) {
                if (dialog instanceof CtripBaseDialogFragmentV2) {
                    CtripBaseDialogFragmentV2 dialogFragmentV2 = (CtripBaseDialogFragmentV2) dialog;
                    if (dialogFragmentV2.bIsBackable) {
                        CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), dialog);
                    }
                }
            } else if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                CtripActionLogUtil.logCode("c_back");
                activity.finishCurrentActivity();
            } else {
                try {
                    // popBackStackImmediate can throw, e.g. after state is saved; the exception is
                    // logged and back is still consumed.
                    activity.getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {
                    LogUtil.e("CtripActivityShadow", "onKeyDown getSupportFragmentManager ", e);
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Removes the cache bean regardless of mNeedRemoveCacheBean.
     */
    public void onFinish(CtripBaseActivity activity) {
        if (activity.mViewData != null) {
            CtripPageExchangeModel.removePageCacheBean(activity.mViewData);
        }
        ArrayList<String> tokenListTmp = new ArrayList<String>();
        // Iterates a copy so changes to tokenList while looping don't break the iteration.
        tokenListTmp.addAll(tokenList);
        for (String token : tokenListTmp) {
            DataReadThread dataReadThread = ThreadPool.getInstance().findDataThread(token);
            if (dataReadThread != null) {
                // Clearing the handler and the wait flag detaches each pending data thread from
                // this activity.
                dataReadThread.setHandler(null);
                dataReadThread.setWait(false);
            }
        }
    }


    public void saveUserRecord(CtripBaseActivity activity) {
        if (!bIsUserRecordSaved) {
            ArrayList<Fragment> fragmentList = CtripFragmentExchangeController.getAllFragments(activity);
            if (fragmentList != null) {
                int totalCount = fragmentList.size();
                // Runs from the last fragment to the first. The flag is set only if some fragment
                // is a CtripBaseFragment, so with none the next call tries again.
                for (int i = totalCount - 1; i >= 0; i--) {//从表现层开始倒置,开始保存userRecordBean
                    Fragment fragment = fragmentList.get(i);
                    if (fragment instanceof CtripBaseFragment) {
                        ((CtripBaseFragment) fragment).saveUserRecordFromActivity();
                        bIsUserRecordSaved = true;
                    }
                }
            }
        }
    }


    public void goHome(CtripBaseActivity activity, int pageIndex) {
        // User records are saved before the home request goes out over the Bus with pageIndex
        // boxed.
        saveUserRecord(activity);

        Bus.callData(activity, "common/base_goHome", new Integer(pageIndex));
    }


    /**
     * Returns the live list, so callers' additions are what onKeyDown searches.
     */
    public ArrayList<String> getDialogFragmentTags() {
        return dialogFragmentTags;
    }


    /**
     * Type 1 gives the business exchange model, type 2 the token list, any other type null.
     */
    public Object supportBaseDataByType(int type) {
        if (type == 1) {
            return mCtripBussinessExchangeModel;
        } else if (type == 2) {
            return tokenList;
        }
        return null;
    }

    public void setNeedRemoveCacheBean(boolean needRemoveCacheBean) {
        mNeedRemoveCacheBean = needRemoveCacheBean;
    }


    /**
     * Menu events are forwarded over the Bus with the menu or item, and the Bus results are
     * ignored.
     */
    public void onPrepareOptionsMenu(CtripBaseActivity activity, Menu menu) {
        Bus.callData(activity, "common/base_onPrepareOptionsMenu", menu);
    }


    public void onOptionsMenuClosed(CtripBaseActivity activity, Menu menu) {
        Bus.callData(activity, "common/base_onOptionsMenuClosed", menu);

    }


    public void onCreateOptionsMenu(CtripBaseActivity activity, Menu menu) {
        Bus.callData(activity, "common/base_onCreateOptionsMenu", menu);

    }


    public void onOptionsItemSelected(CtripBaseActivity activity, MenuItem item) {
        Bus.callData(activity, "common/base_onOptionsItemSelected", item);

    }


    public void onActivityResult(CtripBaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Results go to the shared CtripActivityResultManager instance with the activity and
        // request data.
        CtripActivityResultManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Only has effect when set before onCreate, the sole reader of this flag.
     */
    public void setNeedOpenHomePage(boolean needOpenHomePage) {
        this.needOpenHomePage = needOpenHomePage;
    }
}
