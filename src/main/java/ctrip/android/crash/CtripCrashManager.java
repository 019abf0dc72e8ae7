/*
 * Sets up crash capture and exposes the calls other code uses to report errors and record page
 * visits. init fills static fields that the handler, sender and collector classes read, so it must
 * run before them. It puts a new default uncaught-exception handler in front of the previous one
 * and sizes the page history. After one second on the UI thread, if the provider reports crash
 * capture on and this is the main process, it sends a heartbeat and checks for logs to upload.
 */
package ctrip.android.crash;

import android.content.Context;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Crash 外部统一调用接口
 */
public class CtripCrashManager {

    static CrashDataProvider crashDataProvider;
    static String CRASH_APP_ID = "";
    static CtripCrashConfig ctripCrashConfig;

    static Context applicationContext;

    /**
     * 初始化接口
     */
    public static void init(Context context, String crashAppId, CtripCrashConfig crashConfig, CrashDataProvider provider) {
        crashDataProvider = provider;
        CRASH_APP_ID = crashAppId;
        applicationContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The old default handler is passed in so that it can still be called after a crash has
        // been cached.
        Thread.setDefaultUncaughtExceptionHandler(new CtripUncaughtExceptionHandler(context, currentHandler));
        if (crashConfig == null) {
            // A null config falls back to the defaults, so pageMaxSize below is always read from a
            // non-null object.
            ctripCrashConfig = CtripCrashConfig.getDefault();
        } else {
            ctripCrashConfig = crashConfig;
        }
        PageCollector.init(ctripCrashConfig.pageMaxSize);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (crashDataProvider.isCrashOpen() && crashDataProvider.isMainProcess()) {
                    CrashUtils.heartBeat();
                    CrashSender.startCheckAndUploadCrashLog();
                }
            }
        }, 1000);

    }

    /**
     * 上报异常
     */
    public static void postException(final Throwable e, final boolean uploadImmediately) {
        // The thread is captured before the hop to a background thread, because inside the
        // runnable currentThread would be the worker.
        final Thread thread = Thread.currentThread();
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CtripUncaughtExceptionHandler.writeToCache(thread, e, applicationContext, false);
                if (uploadImmediately) {
                    CrashSender.checkUploadCrashLogNow();
                }
            }
        });
    }

    public static void setCrashAppId(String crashAppId) {
        CRASH_APP_ID = crashAppId;
    }

    public static String getCrashAppId() {
        return CRASH_APP_ID;
    }

    /**
     * pageName进入页面
     */
    public static void inPage(String pageName) {
        PageCollector.inPage(pageName);
    }

    /**
     * pageName离开页面
     */
    public static void outPage(String pageName) {
        PageCollector.outPage(pageName);
    }
}
