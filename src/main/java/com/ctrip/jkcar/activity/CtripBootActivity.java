package com.ctrip.jkcar.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

public class CtripBootActivity extends BaseActivity {

    private final static String TAG = "CtripBootActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "boot onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("jikecar".equals(scheme)) {
                    // Both task roots must be absent before a splash is launched, so an app that
                    // is already running is not restarted. The strings match the output of
                    // ComponentName.toString().
                    if (!isMainActivityAlive(this, "ComponentInfo{com.ctrip.jikecar/com.ctrip.jkcar.activity.SplashActivity}")
                            && !isMainActivityAlive(this, "ComponentInfo{com.ctrip.jikecar/com.ctrip.jkcar.activity.IntentUriHandlerActivity}")) {
                        intent = new Intent(CtripBootActivity.this, SplashActivity.class);
                        startActivity(intent);
                    }

                    if ("wireless".equals(host)) {
                        Log.e(TAG, "boot uri : " + uri.toString());
                        intent = new Intent(CtripBootActivity.this, IntentUriHandlerActivity.class);
                        intent.setData(uri);
                        startActivity(intent);
                    }

                    // Finishing happens only for the jikecar scheme; an intent with no data or
                    // with another scheme leaves this activity open.
                    finish();
                }
            }
        }
    }

    private boolean isMainActivityAlive(Context context, String baseActivity) {
        ActivityManager _manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running tasks and returns true on the first one whose base activity
        // string equals the given one.
        List<ActivityManager.RunningTaskInfo> tasks = _manager.getRunningTasks(100);
        boolean isMainActivityAlive = false;
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.baseActivity.toString().equals(baseActivity)) {
                Log.i(TAG, info.topActivity.getPackageName()
                        + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                isMainActivityAlive = true;
                break;
            }
        }
        return isMainActivityAlive;
    }
}
