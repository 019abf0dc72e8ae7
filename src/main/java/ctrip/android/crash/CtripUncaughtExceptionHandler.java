/*
 * Records an uncaught throwable in the crash cache and then ends the process. The instance form is
 * the default handler installed by init and delegates to the static form with isNativeException
 * false; the static form can also be called directly with true. writeToCache logs the stack trace
 * when the provider has logging on. It writes the cache entry when crash capture is on and the
 * throwable is not filtered. postException also calls writeToCache, which does not kill the
 * process.
 */
package ctrip.android.crash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import ctrip.foundation.util.LogUtil;

import java.util.concurrent.TimeoutException;

public class CtripUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mOtherHandler;
    private Context mContext;

    public CtripUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler otherHandler) {
        this.mContext = context;
        this.mOtherHandler = otherHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        uncaughtException(thread, throwable, mContext, mOtherHandler, false);
    }

    public static void uncaughtException(Thread thread, Throwable throwable, Context context, Thread.UncaughtExceptionHandler otherHandler, boolean isNativeException) {
        LogUtil.d("CTRIP_CRASH", "Crash happend!");
        writeToCache(thread, throwable, context, isNativeException);
        // A previous handler exists, the crash is a Java one and it is not filtered: only then is
        // CrashLogService started and the crash handed to that handler. Afterwards the process is
        // killed.
        if (!isNativeException && otherHandler != null && !isIgnoreException(throwable)) {
            Intent intent = new Intent(context, CrashLogService.class);
            context.startService(intent);
            otherHandler.uncaughtException(thread, throwable);
        }
        android.os.Process.killProcess(android.os.Process.myPid()); //结束当前进程
    }

    static void writeToCache(Thread thread, Throwable throwable, Context context, boolean isNativeException) {
        if (CtripCrashManager.crashDataProvider.isLogOpen()) {
            LogUtil.e("CTRIP_CRASH", "FATAL EXCEPTION: " + thread.getId() + "\n" + Log.getStackTraceString(throwable));
        }
        if (CtripCrashManager.crashDataProvider.isCrashOpen() && !isIgnoreException(throwable)) {
            // A failure while writing is caught and logged, so it cannot raise a second exception
            // from inside the crash handler.
            try {
                CrashCache.writeToCache(context, thread, throwable, isNativeException);
            } catch (Exception e) {
                LogUtil.e("error when write to cache", e);
            }
        }
    }

    private static boolean isIgnoreException(Throwable throwable) {
        // A TimeoutException whose message names AssetInputStream.finalize() is always ignored;
        // every other throwable is left to the provider's filter.
        if (throwable instanceof TimeoutException && !TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("android.content.res.AssetManager$AssetInputStream.finalize()")) {
            return true;
        }
        return CtripCrashManager.crashDataProvider.needFilterException(throwable);
    }
}
