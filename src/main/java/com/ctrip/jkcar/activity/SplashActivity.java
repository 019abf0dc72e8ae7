package com.ctrip.jkcar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.Constants;
import com.ctrip.jkcar.storage.UserStore;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNURL;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SplashActivity extends BaseActivity {
    /**
     * Interval in milliseconds between checks of hasPermissionFinish while permission handling is
     * still pending.
     */
    private static final long DELAY_TIME = 2500;
    private static final String TAG = "SplashActivity";
    /**
     * Only ever goes from false to true. It is written and read on the main thread, because
     * MyHandler runs on the main looper.
     */
    private boolean hasPermissionFinish = false;
    /**
     * The two message codes MyHandler handles; each other code is ignored.
     */
    private static final int PERMISSION_HANDLE = 0x1234;
    private static final int JUMP_HANDLE = 0x1235;
    private static final int REQUEST_CODE_STORAGE = 0x9991;
    private static final int REQUEST_CODE_PHONE = 0x9991;
    private static final int REQUEST_CODE_PHONE_STATE = 0x9992;
    private static final int REQUEST_CODE_LOCATION = 0x9993;
    /**
     * The only request code that onRequestPermissionsResult handles itself.
     */
    private static final int REQUEST_CODE = 0x9994;
    /**
     * Request codes for the activity-result chain: ad screen, then debug screen in debug builds,
     * then startNext.
     */
    private static final int RESULT_FROM_DEBUG = 0x111;
    private static final int RESULT_FROM_SPLASH_AD = 0x112;
    private static final String PERMISSION_PHONE = "android.permission.READ_PHONE_STATE";
    private TextView versionTv;

    private MyHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a restart happens before this screen sets anything up.
        checkIsAppAlive();
        // Window features have to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SharedPreferenceUtil.putBoolean("from_splash", true);
        // When nothing is missing, the flag is already true by the time the first
        // PERMISSION_HANDLE message is handled, so the jump happens with no 2500 ms wait.
        requestAllPermissions();
        handler = new MyHandler(SplashActivity.this);
        // Starts the polling loop that ends in JUMP_HANDLE.
        handler.sendEmptyMessage(PERMISSION_HANDLE);
        // 极光推送测试
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String registrationid = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtil.d("registrationid", "============================registrationid=================== : " + registrationid);
        // Caches the push registration ID under "CTJike"/"registrationid" with an expiry argument
        // of 60*60*24*30 = 2,592,000.
        CTStorage.getInstance().set("CTJike", "registrationid", registrationid, 60 * 60 * 24 * 30);
    }

    /**
     * Shows the installed version name for the package and asks for permissions again.
     */
    private void initViews() {
        versionTv = (TextView) findViewById(R.id.versionNumber);
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo("com.ctrip.jikecar", 0);
            if (versionTv != null){
                versionTv.setText("Version " + pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestAllPermissions();
    }

    private boolean handleCRN() {
        Intent i = getIntent();
        String crnUrl = i.getStringExtra("RN_PRIVATE_URL");
        LogUtil.e(TAG, "crn_private_url: " + crnUrl);
        if (!StringUtil.isEmpty(crnUrl)) //外部通过url启动crn
        {
            try {
                // Decodes once; malformed percent escapes throw IllegalArgumentException, which is
                // treated like a missing URL.
                crnUrl = URLDecoder.decode(crnUrl, "utf-8");
                if (CtripURLUtil.isCRNURL(crnUrl)) {
                    SharedPreferenceUtil.putString("crn_private_url", crnUrl);
                    SharedPreferenceUtil.putBoolean("crn_is_from_cli", true);
                } else {
                    // crn_is_from_cli is written on every path, so a true value left from an
                    // earlier launch is always replaced.
                    SharedPreferenceUtil.putBoolean("crn_is_from_cli", false);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                SharedPreferenceUtil.putBoolean("crn_is_from_cli", false);
            }
        } else {
            SharedPreferenceUtil.putBoolean("crn_is_from_cli", false);
        }
        Uri uri = i.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (host != null && scheme != null) {

                if (scheme.equals("jikecar") && host.equals("wireless")) {
                    // 路由跳转
                    Intent intent = new Intent(this, CtripBootActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                    // The caller sees true and skips both the ad and startNext.
                    finish();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Static, and holds the activity only weakly, so delayed messages still queued do not keep a
     * finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> activityReference;

        public MyHandler(Activity activity) {
            // Uses the main looper, so handleMessage runs on the UI thread.
            super(activity.getMainLooper());
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped and the polling loop
            // stops.
            if (activityReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case PERMISSION_HANDLE:
                    if (((SplashActivity) activityReference.get()).hasPermissionFinish) {
                        this.sendEmptyMessage(JUMP_HANDLE);
                    } else {
                        // Not finished yet, so check again in 2500 ms. A permission dialog
                        // answered just after a check therefore delays the jump by up to that
                        // long.
                        this.sendEmptyMessageDelayed(PERMISSION_HANDLE, DELAY_TIME);
                    }
                    break;
                case JUMP_HANDLE:
                    if (!((SplashActivity) activityReference.get()).handleCRN()) {
                        // The ad is shown only when a model exists and its flag is set. Its result
                        // comes back through onActivityResult with RESULT_FROM_SPLASH_AD.
                        if (UserStore.getSplashAdModel() != null && UserStore.getSplashAdModel().getShowSplashAd()) {
                            Intent intent = new Intent(activityReference.get(), SplashAdActivity.class);
                            activityReference.get().startActivityForResult(intent, RESULT_FROM_SPLASH_AD);
                            // Zero resources turn off the transition animation.
                            activityReference.get().overridePendingTransition(0, 0);
                        } else {
                            ((SplashActivity) activityReference.get()).startNext();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On API 23 and later, collects whichever of the four permissions are not yet granted and asks
     * for them in one request. Before API 23, permissions are granted at install, so the step
     * counts as done at once.
     */
    private void requestAllPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // 一起获取权限
            ArrayList<String> request = new ArrayList<>();
            int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            int hasPhonePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.READ_PHONE_STATE);
            }
            int hasLocatePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocatePermission != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            int hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                request.add(Manifest.permission.CALL_PHONE);
            }
            // With an empty list no request is made, so no callback would ever set the flag; it is
            // set here instead.
            if (request.size() > 0) {
                String[] str = new String[request.size()];
                for (int i = 0; i < request.size(); i++) {
                    str[i] = request.get(i);
                }
                requestPermissions(str, REQUEST_CODE);
            } else {
                hasPermissionFinish = true;
            }
        } else {
            hasPermissionFinish = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Any outcome, granted or denied, ends the wait; grantResults is not inspected.
                hasPermissionFinish = true;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds the CRN URL, opens CRNBaseActivity in a new task, and finishes this screen 1000 ms
     * later.
     */
    private void startNext() {
        handler.post(() -> {
            // Default route: the module path inside the app.
            String rnurl = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
            if (!UserStore.getDebugConfig().isUseMcd()) {
                if (Constants.Debug) {
                    rnurl = String.format(
                            "http://%s/index.android.bundle?CRNModuleName=jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
                            UserStore.getDebugConfig().getLocalRnHost());
                }
            }

            CRNURL crnurl = new CRNURL(rnurl);
            Intent intent = new Intent(this, CRNBaseActivity.class);
            intent.putExtra("ComponentName", crnurl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The runnable runs on the main looper, so this Handler binds to the main thread and
            // finishes the screen one second after the start request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            }, 1000);
        });
    }


    // 返回调试的相关页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In debug builds the ad's return opens DebugActivity first, and its result then takes the
        // else branch. In other builds the ad's return goes straight to startNext. Any other
        // request code is ignored.
        if (requestCode == RESULT_FROM_SPLASH_AD && Constants.Debug) {
            Intent intent = new Intent(this, DebugActivity.class);
            startActivityForResult(intent, RESULT_FROM_DEBUG);
        } else if (requestCode == RESULT_FROM_DEBUG || requestCode == RESULT_FROM_SPLASH_AD) {
            startNext();
        }
    }

    /**
     * If another activity is already current, relaunches the app's launch intent with CLEAR_TOP
     * and kills the current process.
     */
    private void checkIsAppAlive() {
        if (FoundationContextHolder.getCurrentActivity() != null) {
            Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(LaunchIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
