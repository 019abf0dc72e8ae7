package ctrip.android.crash;

import android.app.IntentService;
import android.content.Intent;

import ctrip.foundation.util.LogUtil;

/**
 * Started by the uncaught exception handler before the crashed process ends: uploads the cached
 * crash logs from its own process.
 */
public class CrashLogService extends IntentService {

    public CrashLogService() {
        super("CrashLogService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (CtripCrashManager.applicationContext == null) {
            CtripCrashManager.applicationContext = getApplicationContext();
        }
        if (CtripCrashManager.ctripCrashConfig == null) {
            CtripCrashManager.ctripCrashConfig = CtripCrashConfig.getDefault();
        }
        LogUtil.d("APP_CRASH", "upload crash logs after crash");
        CrashSender.checkUploadCrashLogNow();
    }
}
