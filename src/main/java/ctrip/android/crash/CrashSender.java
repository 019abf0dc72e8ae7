/*
 * Uploads cached crash files on a schedule. The first start runs a check at once and then
 * reschedules itself on the UI thread every uploadTimePeriod. Each check hands up to
 * maxUploadTimesOnce files to CrashUploadRunnable tasks on background threads.
 */
package ctrip.android.crash;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.List;

public class CrashSender {

    private static final String UPLOAD_CRASH_URL = "https://m.crash-collector.example/restapi/soa2/11600/collectCrash.json";

    private static boolean started = false;

    static void startCheckAndUploadCrashLog() {
        doCheckAndUploadCrashLog(false);
    }

    private static void doCheckAndUploadCrashLog(boolean delay) {
        // started blocks repeated starts, while the scheduled call passes delay=true to get past
        // it, so later starts add no second chain.
        if (!started || delay) {
            started = true;
            checkUploadCrashLogNow();
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CrashSender.doCheckAndUploadCrashLog(true);
                    LogUtil.d("APP_CRASH", "check and upload period");
                }
            }, CtripCrashManager.ctripCrashConfig.uploadTimePeriod);
        }
    }

    static void checkUploadCrashLogNow() {
        List<File> files = CrashCache.getAllUploadFile();
        LogUtil.d("APP_CRASH", "checkUploadCrashLogNow:" + files.size());
        for (int i = 0; i < files.size(); i++) {
            // With six files and a limit of four, files 0 to 3 are queued and the rest wait for
            // the next period; files still unsent are listed again then.
            if (i >= CtripCrashManager.ctripCrashConfig.maxUploadTimesOnce) {
                LogUtil.d("APP_CRASH", "max upload times:" + i);
                break;
            }
            LogUtil.d("APP_CRASH", "has crash, so upload");
            ThreadUtils.runOnBackgroundThread(new CrashUploadRunnable(files.get(i), UPLOAD_CRASH_URL));
        }
    }

}
