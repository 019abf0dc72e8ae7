/*
 * Runs the app's launch screen and decides when to leave it for the home page. onCreate checks the
 * launching intent for exit, auto-test and deep-link cases. The first onResume requests runtime
 * permissions and starts a background thread that waits until the application reports its database
 * and dex ready, then logs start-up time and sends MSG_NEXT_STEP. The main-thread mHandler
 * animates a progress bar, rotates tips and runs the MSG_NEXT_STEP gate, which calls nextStep to
 * open the home class from Bus only after permissions are settled. The ad skip, detail and video
 * paths either send MSG_NEXT_STEP or open the home page directly, and quit tears the app down and
 * kills the process.
 */
package ctrip.business.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.advs.AdURLModel;
import ctrip.business.advs.CtripSplashAdsManager;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.autotest.AutoTestConfigManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.orm.DbManage;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CtripSplashActivity extends FragmentActivity implements View.OnClickListener {
    // 当前状态
    private static final int ALERT = 1118481;
    /**
     * ALERT, ALERT_MEMORY and ALERT_KEEPACTIVITES are dialog ids passed to showDialog and mapped
     * to builders in onCreateDialog; in this class only ALERT_KEEPACTIVITES is shown, through
     * showSplashDialog.
     */
    private static final int ALERT_MEMORY = 1118482;
    private static final int ALERT_KEEPACTIVITES = 1118483;
    /**
     * Written by the readiness thread started in onResume, which ends its polling loop once this
     * is true; it is never set back to false.
     */
    private boolean bStart = false;
    /**
     * Becomes true in nextStep when the stored splash version differs from CtripConfig.VERSION,
     * and auto-test configuration can override it.
     */
    private boolean bShowGreenHand = false;
    /**
     * Makes the startup work in onResume run only on the first resume; every later resume takes
     * the branch that may quit the app.
     */
    private boolean bIsStarting = false;

    // 启动屏广告相关按钮
    private SplashSkipDialog dialog;
    /**
     * Shown by showAdJump for image ads and hidden by playAdVideo, where SplashSkipDialog provides
     * skipping instead.
     */
    private RelativeLayout mSkipContainer;
    private ImageView mDiyDetailButton;
    private TextView mSplashDetailAd;
    private static final String LAST_SPLASH_AD_SHOW_TIME = "last_splash_ad_show_time";

    /**
     * Shared wrap-content params; initKeepActivitiesDiglog sets 10 px left and right margins on
     * them each time it builds the tip layout.
     */
    private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout mActivityLayout;
    private boolean isShowDis = false;
    /**
     * nextStep opens the home page only while this is false, and each branch that reads it sets it
     * to false.
     */
    private boolean isFromOutApp = false;
    private CtripSplashAdsManager bSplashManager;
    private LinearLayout mAlertLayout;
    private LinearLayout mMemoryInfoLayout;
    public static final String SPLASH_AD_DETAIL_URL = "ctrip_splash_ad_detail_url";
    /**
     * Set by onNewIntent from the START_HOME extra; when true, later resumes do not quit the app
     * and startLocate does nothing.
     */
    private boolean isStartHome = false;
    /**
     * Holds the launching intent when it carries a data URI or is a push with an action; nextStep
     * retargets it to the home class so its action, data and extras reach the home page.
     */
    private Intent startIntent = null;

    /**
     * These what codes, together with MSG_LOADING_APP and MSG_CHANGE_SERVICE below, are dispatched
     * by the single switch in mHandler, so every value must stay distinct.
     */
    private static final int MSG_DEFAULT_DISPLAY = 0x10003;
    private static final int MSG_DEBUG_DISPLAY = 0x10004;
    private static final int MSG_NEXT_STEP = 0x10005;

    // ------------ 加载 ---------------
    private FrameLayout mRootLoading;
    private LinearLayout mIconsLayout;
    private TextView mLoadingText;
    private TextView mSkipCount;
    private TextView mSplashService;
    private ImageView mPlane;
    private ImageView mHotel;
    private ImageView mTrain;
    private ImageView mTicket;
    private ImageView mTravel;
    private SurfaceView mSplashScreenVideo;
    private ImageView mSplashScreenImage;
    private ImageView mDefaultPlane;
    private int statusBarHeight;

    // 正在加载
    private int mDefaultLength;
    private int mTotalLoadingLength;
    private boolean isFirstInstall;
    private FrameLayout.LayoutParams mLoadingParams;
    /**
     * Delay in milliseconds between progress ticks; with mDistanceStep it sets the bar speed. At
     * 0.5% every 35 ms the bar reaches the 98% hold point after 196 ticks, about 6.9 seconds, and
     * accelerateLoading switches to 2% every 16 ms.
     */
    private int mRevolutionStepTime = 35;
    private double mDistanceStep = 0.5;
    /**
     * Duration in milliseconds of the label fades and plane rotation, and also the delay before
     * MSG_NEXT_STEP once the bar reaches 100%.
     */
    private int mDefaultAnimationTime = 400;
    /**
     * Interval in milliseconds between two tip texts in MSG_CHANGE_SERVICE.
     */
    private int mServiceChangeTime = 2000;

    // 四个导航图标随着加载情况进行逐一出现
    private boolean mHotelShown;
    /**
     * Each flag makes its icon's scale animation start once; the handler only ever sets them to
     * true.
     */
    private boolean mTrainShown;
    private boolean mTicketShown;
    private boolean mTravelShown;
    private AnimationSet mTravelScale;
    private AnimationSet mTicketScale;
    private AnimationSet mTrainScale;
    private AnimationSet mHotelScale;

    /**
     * Kept as a double so that 0.5 steps accumulate exactly; the label shows only its integer
     * part.
     */
    private double mShowProgress = 0;
    private int mFinalProgress = 100;
    /**
     * Hold point for the bar: ticks stop adding once progress exceeds it. accelerateLoading raises
     * it to mFinalProgress, and MSG_NEXT_STEP reads that raised value as the sign that
     * acceleration has already happened.
     */
    private int mStopProgress = 98;
    /**
     * Icon thresholds are mBasicProgress plus multiples of mProgressGradient: hotel at 20, train
     * at 45, ticket at 70 and travel at 95.
     */
    private int mProgressGradient = 25;
    private int mBasicProgress = 20;
    /**
     * Grows by one per tip change and is reduced modulo the tip count when read, so it never
     * indexes past the array.
     */
    private int mSplashTipIndex = 0;

    /**
     * Set only by permissionFinished, either after the runtime permission result or at once when
     * nothing needs asking; MSG_NEXT_STEP retries every 50 ms until it is true.
     */
    private boolean mPermissionFinished = false;
    private boolean mSplashFinished = false;
    /**
     * Snapshot of the application's isDexInstalled taken at the end of onCreate and not refreshed
     * in this class; while false, the gate depends on accelerateLoading raising mStopProgress.
     */
    private boolean mBundleLoaded = false;

    private final int MSG_LOADING_APP = 65542;
    private final int MSG_CHANGE_SERVICE = 65543;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread; messages sent from the readiness thread or media callbacks are
     * therefore handled on the main thread, where the view changes below are allowed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEFAULT_DISPLAY:
                    // Tells the application that the first splash screen has been shown.
                    CtripBaseApplication.getInstance().onFirstSplashShown();
                    break;

                case MSG_LOADING_APP:
                    // A tick adds mDistanceStep and redraws only while progress is at or below
                    // mStopProgress; above it the tick just reschedules, so the bar holds. With
                    // the defaults, progress stops at 98.5.
                    if (mShowProgress <= mStopProgress) {
                        mShowProgress += mDistanceStep;

                        // 控制进度条动画
                        int length = (int) (mDefaultLength + (mTotalLoadingLength - mDefaultLength) * mShowProgress / mFinalProgress);
                        // Width is interpolated linearly between mDefaultLength and
                        // mTotalLoadingLength: with 40 and 440 px at 50%, 40 + 400 * 50 / 100 =
                        // 240 px.
                        mLoadingParams.width = length;
                        mRootLoading.setLayoutParams(mLoadingParams);
                        // 控制图标和飞机的变化
                        if (mShowProgress < mFinalProgress) {
                            // 移动图标动画
                            if (!mTravelShown
                                    && mShowProgress >= mBasicProgress + mProgressGradient * 3) {
                                // The else-if chain starts at most one icon per tick, checking the
                                // highest threshold first; if one step passes several thresholds,
                                // for example from 0 straight to 96, travel starts on this tick
                                // and ticket, train and hotel on the next three.
                                mTravelShown = true;
                                mTravel.startAnimation(mTravelScale);
                            } else if (!mTicketShown
                                    && mShowProgress >= mBasicProgress + mProgressGradient * 2) {
                                mTicketShown = true;
                                mTicket.startAnimation(mTicketScale);
                            } else if (!mTrainShown
                                    && mShowProgress >= mBasicProgress + mProgressGradient * 1) {
                                mTrainShown = true;
                                mTrain.startAnimation(mTrainScale);
                            } else if (!mHotelShown
                                    && mShowProgress >= mBasicProgress) {
                                mHotelShown = true;
                                mHotel.startAnimation(mHotelScale);
                            }

                            // 比例渐显
                            if (mLoadingText.getVisibility() == View.GONE
                                    && mShowProgress >= 15) {
                                // The percentage label fades in once, on the first tick at or
                                // above 15% while it is still GONE; setFillAfter keeps it opaque
                                // after the animation ends.
                                AlphaAnimation alphaAnimation = new AlphaAnimation(
                                        0, 1);
                                alphaAnimation
                                        .setDuration(mDefaultAnimationTime);
                                alphaAnimation.setFillAfter(true);
                                mLoadingText.setVisibility(View.VISIBLE);
                                mLoadingText.startAnimation(alphaAnimation);
                            }
                            // The label shows the truncated integer, so 98.5 reads as 98%.
                            mLoadingText.setText((int) mShowProgress + "%");

                        } else if (mShowProgress >= mFinalProgress) {
                            // Completion branch at 100% or more: the plane turns 42 degrees
                            // counter-clockwise about its centre and the label fades out, both
                            // over mDefaultAnimationTime.
                            RotateAnimation rotateAnimation = new RotateAnimation(
                                    0, -42, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setDuration(mDefaultAnimationTime);
                            rotateAnimation.setFillAfter(true);
                            mPlane.startAnimation(rotateAnimation);

                            mLoadingText.setText(100 + "%");
                            AlphaAnimation alphaAnimation = new AlphaAnimation(
                                    1, 0);
                            alphaAnimation.setDuration(mDefaultAnimationTime);
                            alphaAnimation.setFillAfter(true);
                            mLoadingText.startAnimation(alphaAnimation);

                            // Both periodic messages are removed so nothing redraws after
                            // completion, and MSG_NEXT_STEP follows once the 400 ms animations
                            // end; the break leaves the switch, so the reschedule below is
                            // skipped.
                            removeMessages(MSG_LOADING_APP);
                            removeMessages(MSG_CHANGE_SERVICE);
                            LogUtil.d("buge_test","ctripsplash --> 14");
                            sendEmptyMessageDelayed(MSG_NEXT_STEP,
                                    (int) mDefaultAnimationTime);
                            break;
                        }
                    }
                    // Reached on every other tick, including while the bar is held above
                    // mStopProgress, so ticking continues until the completion branch.
                    sendEmptyMessageDelayed(
                            MSG_LOADING_APP, mRevolutionStepTime);
                    break;

                case MSG_CHANGE_SERVICE:
                    if (mSplashService != null) {
                        // Tips rotate modulo their count: with three tips, index 4 shows tip 1.
                        // Rotation stops when mSplashService is null or when the completion branch
                        // removes the message.
                        int currentIndex = mSplashTipIndex
                                % CtripSplashStatus.mSplashTips.length;
                        String tip = CtripSplashStatus.mSplashTips[currentIndex];
                        mSplashService.setText(tip);
                        mSplashTipIndex++;
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_SERVICE,
                                mServiceChangeTime);
                    }
                    break;
                case MSG_NEXT_STEP:
                    // Gate before leaving the splash: it proceeds when the bundle is loaded or
                    // acceleration has already set mStopProgress to 100, and then only once
                    // permissions are finished. Otherwise the first pass calls accelerateLoading
                    // and resends at once; the second pass then passes the stop check and waits
                    // only on permissions.
                    if (mBundleLoaded || mStopProgress >= mFinalProgress) {
                        if (mPermissionFinished) {
                            LogUtil.d("buge_test","mBundleLoaded == " + mBundleLoaded + "  mStopProgress = " + mStopProgress + 
                              "  " );
                            LogUtil.d("SplashActivity", "nextStep");
                            nextStep();
                        } else {
                            LogUtil.d("buge_test","ctripsplash --> 13");
                            // Permissions are still pending, so the gate polls again after 50 ms
                            // instead of blocking the main thread.
                            sendEmptyMessageDelayed(MSG_NEXT_STEP, 50);
                        }
                    } else {
                        accelerateLoading();
                        sendEmptyMessage(MSG_NEXT_STEP);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This speeds up the bar only if it has not yet passed the stop point. The stop point is
     * always raised to 100%, so the next MSG_NEXT_STEP can move on.
     */
    private void accelerateLoading() {
        // The integer part is compared, so a bar held at 98.5 still counts as not past 98 and gets
        // the faster step and shorter delay.
        if ((int) mShowProgress <= mStopProgress) {
            mDistanceStep = 2;
            mRevolutionStepTime = 16;
        }
        mStopProgress = mFinalProgress;
    }

    /**
     * Request code for the single combined permission request; onRequestPermissionsResult matches
     * on it to release the gate.
     */
    private final int REQUEST_CODE_LOCATE = 100;
    private double mTagTime = 1.5;

    /**
     * RN测试，把RN相关信息写入一个文件
     */
    private void  execCodeForRNTest(){
        // Writes the package build id as a JSON object with a version key to CRNAPPVersion in the
        // external cache directory, then records any RN_PRIVATE_URL extra in shared preferences.
        // File errors are only printed and do not stop the preference step.
        FileWriter writer = null;
        try {
            String buildId = Package.getPackageBuildID();
            if (!StringUtil.emptyOrNull(buildId)) {
                File cacheDir = CtripBaseApplication.getInstance().getExternalCacheDir();
                if (cacheDir != null && cacheDir.exists()) {
                    File file = new File(cacheDir.getPath() + File.separator + "CRNAPPVersion");
                    if (!file.exists()) {
                        file.createNewFile();
                    } else {
                        file.delete();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("version", buildId);
                    // FileWriter creates the file or truncates it when opened, whatever the exists
                    // branch above did.
                    writer = new FileWriter(file);
                    writer.write(JSON.toJSONString(map));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The writer is closed in finally so it is released even when writing throws.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String privateBundleUrl = getIntent().getStringExtra("RN_PRIVATE_URL");
        if (!StringUtil.isEmpty(privateBundleUrl)){
            try {
                // The extra arrives URL-encoded; it is decoded as UTF-8 and stored only when
                // CtripURLUtil accepts it as a CRN URL, which is also the only case that sets
                // crn_is_from_cli to true.
                privateBundleUrl = URLDecoder.decode(privateBundleUrl, "utf-8");
                if (CtripURLUtil.isCRNURL(privateBundleUrl)) {
                    SharedPreferenceUtil.putString("crn_private_url", privateBundleUrl);
                    SharedPreferenceUtil.putBoolean("crn_is_from_cli", true);
                }
            } catch (UnsupportedEncodingException e1) {
                // A decoding failure records the launch as not coming from the command line.
                SharedPreferenceUtil.putBoolean("crn_is_from_cli", false);
            }
            // Any non-empty extra clears crn_is_app_entry, whether or not the URL was stored.
            SharedPreferenceUtil.putBoolean("crn_is_app_entry",false);
        }else {
            SharedPreferenceUtil.putBoolean("crn_is_from_cli", false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // JPush is set up before super.onCreate and before the task-root check, so it runs even
        // for an instance that finishes at once.
        JPushInterface.init(this);
        LogUtil.d("JPush","================================ JPush init : ");

        Tick.start("splash_onCreate");
        LogUtil.d("JTIME_Dev", "splash onCreate start Time : "+System.currentTimeMillis());
        // The window feature must be requested before any content is set, which happens in
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SharedPreferenceUtil.putBoolean("from_splash",true);

        // Outside production the RN test data is written on every creation of this activity.
        if (!Env.isProductEnv()) {
            // 非生产环境下为CRN测试写入RN包信息
            execCodeForRNTest();
        }

        // When this activity is not the task root and the intent is the launcher's MAIN one, an
        // existing task is being reopened from the launcher icon; finishing here leaves that task
        // as it is instead of running the launch flow again.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Called for its side effect only; the returned user agent is not kept here.
        DeviceInfoUtil.getPhoneUserAgent();

        // 设置应用版本信息
        Tick.start("initVersionInfo");
        CtripAppUpdateManager.setFirstRunningAfterUpdate(CtripBaseApplication.getInstance());
        Tick.end();

        // Pre-installed packages run the application's initApp from here.
        if(Package.isPreInstallPackage){
        	CtripBaseApplication.getInstance().initApp();
        }
        
        Tick.start("splash_setContentView");
        setContentView(R.layout.common_activity_splash);
        Tick.end();

        Tick.start("splash_loading");
        mSplashScreenVideo = (SurfaceView) findViewById(R.id.splashscreen_video);
        // The video surface is placed above the window with a transparent pixel format, so the
        // image view beneath stays visible until video frames are drawn.
        mSplashScreenVideo.setZOrderOnTop(true);
        mSplashScreenVideo.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSplashScreenImage = (ImageView) findViewById(R.id.splashscreen_image);
        Tick.end();

        Tick.start("commandInIntent");
        final Intent intent = getIntent();
        if (intent != null) {
            // An exact "autotest" data string, in any letter case, switches the package type to
            // automation.
            if (!StringUtil.isEmpty(intent.getDataString())
                    && "autotest".equalsIgnoreCase(intent.getDataString())) {
                // 自动化包
                Package.changePackageTypeToAutomation();
            }

            if (intent.getExtras() != null) {
                boolean isQuit = intent.getExtras().getBoolean(
                        "EXIT_APP", false);

                // quit finishes the activity and kills the process, so the remaining setup
                // normally does not run.
                if (isQuit) {
                    quit();
                }
            }
            boolean isPushFromURL = intent.getBooleanExtra("PushFromURL",false);
            String intentAction = intent.getAction();
            // The intent is kept for nextStep when it is a push launch with an action, or any
            // launch that carries a data URI.
            if ((isPushFromURL && intentAction != null) || intent.getData() != null) {
                startIntent = intent;
            }
        } else {
            isFromOutApp = false;
        }
        // Tick.end is called twice here, matching the two starts still open at this point:
        // commandInIntent and splash_onCreate.
        Tick.end();
        Tick.end();
        mBundleLoaded = CtripBaseApplication.getInstance().isDexInstalled;
        LogUtil.d("JTIME_Dev", "splash onCreate end Time : "+System.currentTimeMillis());
    }

    /**
     * Builds the white-on-black tip shown in the ALERT_KEEPACTIVITES dialog; showSplashDialog
     * calls it right before showDialog so mActivityLayout exists when the dialog is created.
     */
    public void initKeepActivitiesDiglog() {
        mActivityLayout = new LinearLayout(this);
        mActivityLayout.setOrientation(LinearLayout.VERTICAL);
        mLayoutParams.setMargins(10, 0, 10, 0);
        TextView mActivityTip = new TextView(this);
        mActivityTip.setTextAppearance(this, R.style.text_16_white);
        mActivityTip.setText(R.string.app_activity_tip);

        mActivityLayout.setBackgroundColor(getResources().getColor(
                R.color.black));
        mActivityLayout.addView(mActivityTip, mLayoutParams);
    }

    /**
     * Builds the dialog for each id used with showDialog. For each id the two branches differ only
     * in which button role carries which label and action; the version check switches at Ice Cream
     * Sandwich, where the platform's button order changed.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {

            case ALERT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // From Ice Cream Sandwich on, Quit takes the positive role and OK the negative
                    // one; setCancelable(false) means the back key cannot dismiss the dialog, so a
                    // button is the only way out.
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mAlertLayout)
                            .setPositiveButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    })
                            .setNegativeButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // OK dismisses the alert, forces the boot request
                                            // again and then resumes the normal gate through
                                            // MSG_NEXT_STEP.
                                            dialog.dismiss();
                                            CtripBaseApplication.getInstance()
                                                    .forceSendBootAppRequest();
                                            LogUtil.d("buge_test","ctripsplash --> 6");
                                            mHandler.sendEmptyMessage(MSG_NEXT_STEP);

                                        }
                                    }).setCancelable(false).create();
                } else {
                    // Before Ice Cream Sandwich the roles are reversed: OK is positive and Quit
                    // negative, with the same actions as above.
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mAlertLayout)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            CtripBaseApplication.getInstance()
                                                    .forceSendBootAppRequest();
                                            LogUtil.d("buge_test","ctripsplash --> 7");
                                            mHandler.sendEmptyMessage(MSG_NEXT_STEP);
                                        }
                                    })
                            .setNegativeButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    }).setCancelable(false).create();
                }
                break;
            // The memory alert offers only Quit, so the app cannot continue past it.
            case ALERT_MEMORY:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mMemoryInfoLayout)
                            .setPositiveButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    }).setCancelable(false).create();
                } else {
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mMemoryInfoLayout)
                            .setNegativeButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    }).setCancelable(false).create();
                }
                break;

            // Settings opens the developer options and Quit ends the app; neither sends
            // MSG_NEXT_STEP, so the splash does not advance from this dialog.
            case ALERT_KEEPACTIVITES:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mActivityLayout)
                            .setNegativeButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            // ACTION_APPLICATION_DEVELOPMENT_SETTINGS opens the
                                            // developer options screen, where the
                                            // don't-keep-activities switch is found.
                                            startActivity(new Intent(
                                                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                        }
                                    })
                            .setPositiveButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    }).setCancelable(false).create();
                } else {
                    dialog = new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setTitle(R.string.system_tip)
                            .setView(mActivityLayout)
                            .setPositiveButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            startActivity(new Intent(
                                                    Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                                        }
                                    })
                            .setNegativeButton(R.string.quit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            quit();
                                        }
                                    }).setCancelable(false).create();
                }
                break;
            default:
                // Other ids go to the Activity default, which returns null for ids it does not
                // know.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new intent reaches this running instance; EXIT_APP wins over START_HOME when
        // both are set, though isStartHome is stored in either case.
        if (intent != null && intent.getExtras() != null) {
            boolean isQuit = intent.getExtras().getBoolean(
                    "EXIT_APP", false);
            isStartHome = intent.getExtras().getBoolean(
                    START_HOME, false);

            if (isQuit) {
                LogUtil.e("dev, onNewIntent..quit");
                quit();
            } else if (isStartHome) {
                // The home class comes from Bus under home/GET_HOME_CLASSNAME; a fresh intent is
                // built, so extras of the new intent are not passed on.
                Intent homeintent = new Intent(getApplicationContext(),
                        (Class<?>) (Bus.callData(null,
                                "home/GET_HOME_CLASSNAME")));
                startActivity(homeintent);
                finish();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Tick.start("Splash_onResume");
        LogUtil.d("JTIME_Dev", "splash onResume start Time : "+System.currentTimeMillis());
        super.onResume();
        // Only the first resume starts the permission request and readiness thread; bIsStarting is
        // set first so a quick second resume cannot start another thread.
        if (!bIsStarting) {
            bIsStarting = true;

            requestAllPermissions();
            // Sampled before the wait: if the dex is not yet installed at the first resume,
            // metricsStartTime reports this launch as a first-install start.
            isFirstInstall = !CtripBaseApplication.getInstance().isDexInstalled;
            // The readiness wait runs off the main thread and polls every 100 ms until the
            // application reports both its database created and its dex installed.
            TaskController
                    .get()
                    .executeRunnableOnThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("**CtripSplashActivity start**=="+System.currentTimeMillis());
                            while (!bStart) {
                                if (CtripBaseApplication.getInstance().isCreatedDB
                                        && CtripBaseApplication.getInstance().isDexInstalled) {
                                    //统计启动时间
                                    metricsStartTime();
                                    //预加载首页布局文件
                                    Bus.callData(CtripSplashActivity.this,"home/preload_home_layout");
                                    LogUtil.d("Splash Loading", "goNext " + System.currentTimeMillis());
                                    // bStart is set before showSplashDialog so the loop ends after
                                    // this pass whatever the dialog check returns.
                                    bStart = true;
                                    boolean isShowSplash=showSplashDialog();
                                    // When the keep-activities warning is shown, nothing advances
                                    // from here; otherwise MSG_NEXT_STEP goes to mHandler and is
                                    // handled on the main thread.
                                    if (!isShowSplash) {
                                       mHandler.sendEmptyMessage(MSG_NEXT_STEP);
                                    }
                                }
                                // The thread sleeps only while the application is not ready; an
                                // interrupt is ignored and polling goes on.
                                if (!bStart) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e1) {
                                    }
                                }

                            }
                            LogUtil.e("**CtripSplashActivity end**=="+System.currentTimeMillis());
                        }
                    });
        } else {
            // A later resume of an instance that has already started quits the whole app, unless
            // START_HOME arrived or the application reports no current activity.
            if (!isStartHome && CtripBaseApplication.getInstance().getCurrentActivity() != null) {
                quit();
            }
        }
        Tick.end();
        LogUtil.d("JTIME_Dev", "splash onResume end Time : "+System.currentTimeMillis());
    }

    /**
     * 统计启动时间
     */
    private void metricsStartTime() {
        // Runs at most once per application instance: the flag is set before the validity checks,
        // so a missing or bad start timestamp still uses up the one attempt.
        if(CtripBaseApplication.getInstance().appStartTimeLoged) return;

        CtripBaseApplication.getInstance().appStartTimeLoged = true;

        if(CtripBaseApplication.getInstance().appStartTimeForUBT <= 0) return;

        // Elapsed time since the application's recorded start: a start 2350 ms ago gives 2350,
        // logged as 2.35 seconds.
        long startTime = System.currentTimeMillis()
                - CtripBaseApplication.getInstance().appStartTimeForUBT;
        if(startTime <= 0) return;

        double startTimeSeconds = startTime / 1000.0;


        HashMap<String,String> customerInfo = new HashMap<String,String>();
        customerInfo.put("network", NetworkStateUtil.getNetworkTypeInfo());
        customerInfo.put("device", android.os.Build.BRAND + "-" + android.os.Build.MODEL);
        customerInfo.put("osVersion",String.valueOf(android.os.Build.VERSION.SDK_INT));

        //测试环境输出日志
        if (Env.isTestEnv()) {
            LogUtil.d("o_cold_start_time", "StartTime:" + startTime);
        }
        // A first-install start is logged whatever its length; other starts are logged only
        // between 0 and 10 seconds, with app version and build id added, so a 12-second start is
        // dropped.
        if (isFirstInstall) {
            CtripActionLogUtil.logMetrics("o_first_install_time", startTimeSeconds, customerInfo);
            LogUtil.f("o_first_install_time",startTimeSeconds+"");
        } else {
            if (startTimeSeconds > 0 && startTimeSeconds < 10) {//只统计10秒以内的冷启动时间
                customerInfo.put("displayVersion", H5UtilPlugin.getAppVersion(CtripBaseApplication
                        .getInstance()));
                customerInfo.put("buildId", Package.getPackageBuildID());
                CtripActionLogUtil.logMetrics("o_cold_start_time", startTimeSeconds, customerInfo);
            }
        }
    }

    /**
     * 根据情况 设置/开发人员选项/不保留活动 ,展示对应提示信息
     * @return 是否显示了提示
     */
    private boolean showSplashDialog() {
        // Called from the readiness thread, so the dialog is built and shown through mHandler on
        // the main thread 100 ms later; returning true stops the caller from sending
        // MSG_NEXT_STEP.
        boolean isNext=false;
        // 开启了“不保留活动”时，做提示
        if (DeviceUtil.isDontKeepActivities(getApplication())) {
            isNext=true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initKeepActivitiesDiglog();
                    showDialog(ALERT_KEEPACTIVITES);
                }
            }, 100);
        }
        return isNext;
    }


    private AdURLModel mAdURLModel;


    /**
     * Expects mAdURLModel to be set, since it reads its fields without a null check. It logs the
     * show event and an AdPV trace, reveals the skip area and, only when the ad has an action URL,
     * adds either the text detail link or the custom image button.
     */
    private void showAdJump(){

        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("AID", mAdURLModel.idForUBT);
        map.put("imageurl",mAdURLModel.imageURL);
        map.put("ClickURL",mAdURLModel.actionURL);
        map.put("cus_button",mAdURLModel.showDiyButton);
        if(mAdURLModel.showDiyButton){
            map.put("cus_button_img",mAdURLModel.buttonImgUrl);
        }
        // cus_button_img is added only when the ad uses a custom button, matching the cus_button
        // flag.
        CtripActionLogUtil.logCode("c_launch_show", map);

        HashMap<String, Object> adMap = new HashMap<String, Object>();
        adMap.put("UserId", ClientID.getClientID());
        adMap.put("PageId", "startpage");
        adMap.put("src",mAdURLModel.imageURL);
        adMap.put("PositionId",mAdURLModel.positionID);
        adMap.put("AdId",mAdURLModel.idForUBT);
        CtripActionLogUtil.logTrace("AdPV", adMap);

        mSkipContainer = (RelativeLayout) findViewById(R.id.splash_skip_container);
        mSkipContainer.setVisibility(View.VISIBLE);
        // The skip area routes to onClick, which sends MSG_NEXT_STEP and logs the skip.
        mSkipContainer.setOnClickListener(CtripSplashActivity.this);

        if(!StringUtil.emptyOrNull(mAdURLModel.actionURL)){
            if(!mAdURLModel.showDiyButton){
                mSplashDetailAd = (TextView) findViewById(R.id.splash_detail_ad);
                mSplashDetailAd.setVisibility(View.VISIBLE);
                mSplashDetailAd.setOnClickListener(CtripSplashActivity.this);
            }else{
                showDiyEnterButton();
            }
        }
    }

    private void showDiyEnterButton(){
        // Without an ad model or a button image URL the custom button is not loaded and stays
        // hidden.
        if(mAdURLModel == null || StringUtil.emptyOrNull(mAdURLModel.buttonImgUrl)){
            return;
        }
        //自定义跳转按钮
        mDiyDetailButton = (ImageView) findViewById(R.id.splash_diy_detail);
        ImageLoader.getInstance().displayImage(mAdURLModel.buttonImgUrl,
                mDiyDetailButton, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Failure and cancellation both log the same trace; the button then stays
                        // hidden.
                        sendLogDiyButtonLoadFailed();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        // A null bitmap or a missing button view leaves the button hidden.
                        if(bitmap == null) return ;
                        if(mDiyDetailButton == null){
                            return ;
                        }

                        // The click listener is attached only after the image has loaded, so the
                        // button cannot be tapped before it is shown.
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mDiyDetailButton.setOnClickListener(CtripSplashActivity.this);
                                int screenW = DeviceUtil.getScreenWidth();
                                int screenH = DeviceUtil.getScreenHeight()-DeviceUtil.getStatusBarHeight(CtripSplashActivity.this);
                                int btW = bitmap.getWidth();
                                int btH = bitmap.getHeight();
                                // The button is clamped to the usable screen: a 1200x300 bitmap on
                                // a 1080 px wide screen becomes 1080x300.
                                btW = Math.min(btW, screenW);
                                btH = Math.min(btH, screenH);
                                FrameLayout.LayoutParams _param =(FrameLayout.LayoutParams) mDiyDetailButton.getLayoutParams();
                                _param.height = btH;
                                _param.width = btW;
                                // offsetX and offsetY are screen fractions where the button centre
                                // goes: with screen 1080x1840, button 400x200 and offsets 0.5 and
                                // 0.8, the left margin is 540 - 200 = 340 and the top margin 1472
                                // - 100 = 1372.
                                int btTopMargin    = (int)(screenH* mAdURLModel.offsetY) - btH/2;
                                int btLeftMargin   = (int)(screenW* mAdURLModel.offsetX) - btW/2;

                                _param.topMargin   = btTopMargin;
                                _param.leftMargin  = btLeftMargin;

                                mDiyDetailButton.setLayoutParams(_param);
                                mDiyDetailButton.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        sendLogDiyButtonLoadFailed();
                    }
                });

    }


    /**
     *  自定义跳转button图片没有加载出来 ，记录log
     */
    private void sendLogDiyButtonLoadFailed(){
        // Reached only from the image loader callbacks in showDiyEnterButton, after that method
        // has checked mAdURLModel is not null.
        HashMap<String, Object> failMap = new HashMap<String, Object>();
        failMap.put("AID", mAdURLModel.idForUBT);
        failMap.put("cus_button_img", mAdURLModel.buttonImgUrl);
        CtripActionLogUtil.logTrace("o_start_ad_buttonimg_fail", failMap);
    }

    /**
     * 启动屏结束，启动主界面
     */
    private void nextStep() {
        // The empty default means a device with no stored version is treated as running a new
        // version.
        String currentVersion = PreferenceManager.getDefaultSharedPreferences(
                this).getString(SPLASH_CURRENT_VERSION, "");

        Tick.start("initLocationParmas");
        // Location parameters are set before the home page is opened so locating can use them.
        initLocationParmas();
        Tick.end();

        if (!currentVersion.equals(CtripConfig.VERSION)) {
            bShowGreenHand = true;
        }

        // In the test environment with auto-test configuration, the user-guide flag follows that
        // configuration instead of the version check.
        if (Env.isTestEnv() && AutoTestConfigManager.isAutoTestConfig()) {
            bShowGreenHand = !AutoTestConfigManager.needJumpUserGuidPage();
        }

        if (!isFromOutApp) {
            isFromOutApp = false;
            // The home launch is posted to mHandler, so it runs on the main thread after the
            // current message finishes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Locating starts only if fine location was granted, which the permission
                    // request earlier may or may not have achieved.
                    checkPermissionAndStartLocate();
                    Tick.start("nextStep2Home");
                    Class<?> homeClass = (Class<?>) (Bus.callData(null, "home/GET_HOME_CLASSNAME"));
                    Intent homeIntent;
                    // A kept deep-link or push intent is reused and only its target class changed,
                    // so its action, data and extras reach the home page.
                    if (startIntent != null) {
                        homeIntent = startIntent;
                        homeIntent.setClass(CtripSplashActivity.this, homeClass);
                    } else {
                        homeIntent = new Intent(getApplicationContext(), homeClass);
                    }
                    startActivity(homeIntent);
                    overridePendingTransition(R.anim.common_anim_splash_in,
                            R.anim.common_anim_splash_out);
                    Tick.end();
                    // The splash finishes after starting home so back from the home page does not
                    // return here.
                    finish();
                }
            });
        } else {
            isFromOutApp = false;
        }
    }

    /**
     * Asks in one request for storage, phone-state and fine-location permissions that are not yet
     * granted; before Android M, permissions are granted at install, so the gate is released
     * immediately.
     */
    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> needRequestPermissions = new ArrayList<>();
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            int hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            int hasLocatePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocatePermission != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // An empty list means all three are already granted, so the gate is released without
            // any prompt.
            if (needRequestPermissions.size() > 0) {
                String[] permissions = new String[needRequestPermissions.size()];
                for (int i = 0; i < needRequestPermissions.size(); i++) {
                    permissions[i] = needRequestPermissions.get(i);
                }
                requestPermissions(permissions, REQUEST_CODE_LOCATE);
            } else {
                permissionFinished();
            }
        } else {
            permissionFinished();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATE: {
                LogUtil.d("permission block");
                // The gate is released whatever the user chose; each feature that needs a
                // permission checks it again, as checkPermissionAndStartLocate does.
                permissionFinished();
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    private void permissionFinished() {
        mPermissionFinished = true;
    }

    private void checkPermissionAndStartLocate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later locating starts only with fine location granted; earlier
            // versions have the permission from install.
            if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                startLocate();
            }
        } else {
            startLocate();
        }
    }

    private void startLocate() {
        // Locating is skipped when the activity was reopened with START_HOME.
        if (!isStartHome) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) returns only enabled providers, so with every provider off no
            // locating starts.
            List<String> providers = manager.getProviders(true);
            if (providers != null && providers.size() > 0) {
                CTLocationManager.getInstance(getApplicationContext()).startLocating();
            }
        }
    }

    /**
     * 退出应用
     *
     */
    public void quit() {
        // Clears caches and shared state, closes the databases, finishes and kills the process; an
        // exception at any step is printed and the remaining steps, including the kill, are
        // skipped.
        try {
            //清空缓存的ImageLoader的bitmap
            ImageLoader.getInstance().clearMemoryCache();
            CtripActionLogUtil.freeUBTEnv();
            CtripBaseApplication.getInstance().isHomeCreated = false;
            // 关闭数据库
            DbManage.closeAllDB();
            CtripBaseApplication.resetBootTimestamp();
            finish();
            // Killing the process ends every thread in it, including the readiness thread from
            // onResume.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both menu callbacks return true without adding items, so the menu has no entries.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave the splash before it moves on; other
        // keys keep the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initLocationParmas() {
        CTLocationManager.getInstance(this);

        // The environment type passed to the location utility is UAT outside production and an
        // empty string in production.
        String appKey = "UAT";
        if (Env.isProductEnv()) {
            appKey = "";
        }
        String envType = appKey;
        // Called with null, so the header has no extension array.
        String paramJson = getParamsJson(null).toString();
        LogUtil.d("initLocationParmas envType:" + envType);
        CTLocationUtil.setCtripCityParams(envType, CtripConfig.APP_ID, paramJson);

        if (Env.isTestEnv()) {
            CTLocationUtil.setLogEnable(true);
        }
    }

    private JSONObject getParamsJson(HashMap<String, Object> extentionParams){
        // Builds the request header for the location utility from config, login ticket, client id
        // and Android id. A JSON error is printed and the object filled so far is returned.
        JSONObject headObject = new JSONObject();
        try {
            headObject.put("syscode", CtripConfig.SYSTEMCODE);
            headObject.put("lang", "01");

            // 登录凭证
            String authString = CtripLoginManager.getLoginSessionForKey("auth_ticket");
            headObject.put("auth", authString);

            headObject.put("cid", ClientID.getClientID());
            headObject.put("ctok", DeviceInfoUtil.getAndroidID());
            headObject.put("cver", CtripConfig.VERSION);
            headObject.put("sid", CtripConfig.SOURCEID);

            if (extentionParams != null && extentionParams.keySet().size() > 0) {
                JSONArray array = new JSONArray();

                // Each entry becomes a name/value object: a map holding a with value 1 gives
                // extension [{"name":"a","value":1}].
                for (String key : extentionParams.keySet()) {
                    JSONObject extentionObject = new JSONObject();

                    extentionObject.put("name", key);
                    extentionObject.put("value", extentionParams.get(key));

                    array.put(extentionObject);
                }

                headObject.put("extension", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headObject;
    }

    /**
     * Preference key read by nextStep and checkIsFirstUser; START_HOME is the extra key read by
     * onNewIntent.
     */
    public static final String SPLASH_CURRENT_VERSION = "Splash_CurrentVersion";
    public static final String START_HOME = "START_HOME";

    private void hideLoadingCover(){
    }

    private void hideSlogan(){
    }


    @Override
    public void onClick(View v) {

        // A null view and fast repeated taps are ignored, so one tap cannot fire two launches.
        if(v == null) { return;}
        if(CheckDoubleClick.isFastDoubleClick())return;
        int viewId = v.getId();
        // The text detail link and the custom image button both open the ad through clickAdUrl.
        if (viewId == R.id.splash_detail_ad || viewId == R.id.splash_diy_detail) {
            clickAdUrl();
        } else if (viewId == R.id.splash_skip_container) {
            LogUtil.d("buge_test","ctripsplash --> 5");
            // Skip releases the gate first and then logs c_launch_skip with the ad id and image
            // URL.
            mHandler.sendEmptyMessage(MSG_NEXT_STEP);
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("AID", mAdURLModel.idForUBT);
            map.put("imageurl",mAdURLModel.imageURL);
            CtripActionLogUtil.logCode("c_launch_skip", map);
        }
    }

    public void clickAdUrl(){
        // Opens the home page directly, bypassing the MSG_NEXT_STEP gate and nextStep, so the
        // permission wait, location setup and kept startIntent do not apply; the ad URL travels as
        // the SPLASH_AD_DETAIL_URL extra.
        Intent homeintent = new Intent(getApplicationContext(),
                (Class<?>) (Bus.callData(null,
                        "home/GET_HOME_CLASSNAME")));
        if(mAdURLModel != null&&!StringUtil.emptyOrNull(mAdURLModel.actionURL)){
            homeintent.putExtra(SPLASH_AD_DETAIL_URL,mAdURLModel.actionURL);
        }
        startActivity(homeintent);
        overridePendingTransition(R.anim.common_anim_splash_in,
                R.anim.common_anim_splash_out);
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("AID", mAdURLModel.idForUBT);
        map.put("linkurl",mAdURLModel.actionURL);
        map.put("click_button", mAdURLModel.showDiyButton);
        CtripActionLogUtil.logCode("c_launch_detail", map);

        HashMap<String, Object> adMap = new HashMap<String, Object>();
        adMap.put("UserId", ClientID.getClientID());
        adMap.put("PageId", "startpage");
        adMap.put("src", mAdURLModel.imageURL);
        adMap.put("PositionId", mAdURLModel.positionID);
        adMap.put("AdId", mAdURLModel.idForUBT);
        CtripActionLogUtil.logTrace("AdClick", adMap);
        // The splash finishes after logging, as nextStep does after its launch.
        finish();
    }

    /**
     * Path of the ad video file; empty by default, and playAdVideo treats a path with no existing
     * file as no video and moves on.
     */
    private String playVideoPath = "";
    private MediaPlayer mediaPlayer;
    /**
     * position is the millisecond offset to resume from; 0 plays from the start, as surfaceCreated
     * does on first creation.
     */
    public void playAdVideo(final int position)
    {
        if(mSkipContainer != null)
        {
            mSkipContainer.setVisibility(View.GONE);
        }
        File playFile = new File(playVideoPath);
        if (!playFile.exists()) {
            LogUtil.d("buge_test","ctripsplash --> 10");
            mHandler.sendEmptyMessage(MSG_NEXT_STEP);
        } else {
            HashMap<String,Object> map = new HashMap<String,Object>();
            map.put("AID",mAdURLModel.idForUBT);
            map.put("imageurl",mAdURLModel.imageURL);
            map.put("ClickURL",mAdURLModel.actionURL);
            map.put("cus_button", mAdURLModel.showDiyButton);
            if(mAdURLModel.showDiyButton){
                map.put("cus_button_img",mAdURLModel.buttonImgUrl);
            }
            CtripActionLogUtil.logCode("c_launch_show", map);

            HashMap<String, Object> adMap = new HashMap<String, Object>();
            adMap.put("UserId", ClientID.getClientID());
            adMap.put("PageId", "startpage");
            adMap.put("src",mAdURLModel.imageURL);
            adMap.put("PositionId",mAdURLModel.positionID);
            adMap.put("AdId",mAdURLModel.idForUBT);
            CtripActionLogUtil.logTrace("AdPV", adMap);
            try {
                // The surface callback restarts playback when the surface is recreated, so a video
                // interrupted by the surface going away resumes.
                mSplashScreenVideo.getHolder().addCallback(callback);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(playVideoPath);
                mediaPlayer.setDisplay(mSplashScreenVideo.getHolder());
                LogUtil.d("splash_video", "start loading");
                // prepareAsync returns at once; playback and the skip dialog start in onPrepared.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtil.d("splash_video", "load success");
                        mediaPlayer.start();
                        // When resuming, the player seeks to the saved offset after starting.
                        if(position != 0)
                        {
                            mediaPlayer.seekTo(position);
                        }
                        LogUtil.d("splash_test",mediaPlayer.getDuration()+"   ");
                        startTime = System.currentTimeMillis();
                        // The first prepare creates the skip dialog with the full duration; a
                        // later prepare after the surface came back resumes it with the remaining
                        // time, for example 5000 - 2000 = 3000 ms.
                        if(dialog == null)
                        {
                            dialog = new SplashSkipDialog(CtripSplashActivity.this,mAdURLModel);
                            dialog.setShowTime(mediaPlayer.getDuration());
                            dialog.show();
                        }else
                        {
                            int dur = mediaPlayer.getDuration();
                            int old = mediaPlayer.getCurrentPosition();
                            LogUtil.d("splash_test",dur+"   "+old+"  "+(dur-old)+"  ");
                            dialog.onDialogResume(dur-old);
                            dialog.show();
                        }
                    }
                });
                // The end of the video is handled like a skip: the gate is released and the player
                // released.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtil.d("splash_test","CostTime = "+(System.currentTimeMillis()-startTime));
                        clickSkipDialog();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        clickSkipDialog();
                        LogUtil.d("splash_test", "load failed");
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
            } catch (Exception e) {
                // Any setup exception also takes the skip path, so a broken video never holds up
                // the launch.
                clickSkipDialog();
               LogUtil.d("splash_test", "load failed");
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops playback if running and releases the player; the field is set to null, so a second
     * call does nothing.
     */
    public void stopAdVideo()
    {
        if(mediaPlayer != null)
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Millisecond offset saved when the surface is destroyed during playback; surfaceCreated
     * passes it to playAdVideo.
     */
    private int currentPosition = 0;
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.d("", "SurfaceHolder 被销毁");
            // The offset is saved only while playing, and the player is released because its
            // display surface is gone.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // The skip dialog is paused and dismissed with the surface; onPrepared resumes it with
            // the time left.
            if (dialog != null && dialog.isViewVisiable()) {
                dialog.onDialogPause();
                dialog.dismiss();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Fires on first creation as well as after recreation, so this also starts playback
            // the first time.
            playAdVideo(currentPosition);
        }
    };

    /**
     * Wall-clock time when playback started, used to log the elapsed time when the video
     * completes.
     */
    private long startTime = 0;

    /**
     * Moves on first and then stops the video. Stopping releases the player.
     */
    public void clickSkipDialog()
    {
        LogUtil.d("buge_test","ctripsplash --> 1");
        // The gate is released before the player is stopped and released.
        mHandler.sendEmptyMessage(MSG_NEXT_STEP);
        stopAdVideo();
    }

    public void checkIsFirstUser() {
        PreferenceManager.getDefaultSharedPreferences(
                this).getString(SPLASH_CURRENT_VERSION, "");
        // Records the user as no longer new in shared preferences.
        SharedPreferenceUtil.putBoolean("IsNewUser", false);
    }
}
