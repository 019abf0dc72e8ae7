/*
 * Wraps android.util.Log so that a message is written only when an initiator instance exists, its
 * environment is not PRD, and its debug-log flag is set; in any other case each call does nothing.
 */
package com.ctrip.ubt.mobile.util;

import android.util.Log;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;

public class LogCatUtil {
    private LogCatUtil() {
    }

    public static void i(String tag, String text) {
        if (!isProduction() && needDebugLog())
            Log.i(tag, text);
    }

    public static void d(String tag, String text) {
        if (!isProduction() && needDebugLog())
            Log.d(tag, text);
    }

    public static void w(String tag, String text) {
        if (!isProduction() && needDebugLog())
            Log.w(tag, text);
    }

    public static void e(String tag, String text) {
        if (!isProduction() && needDebugLog())
            Log.e(tag, text);
    }

    public static void e(String tag, String text, Throwable throwable) {
        if (!isProduction() && needDebugLog())
            Log.e(tag, text, throwable);
    }
    
    /**
     * Returns false when no initiator instance exists, so before initialization the environment
     * counts as non-production.
     */
    static boolean isProduction() {
        return UBTInitiator.getInstance() != null && UBTInitiator.getInstance().getEnvironment() == Environment.PRD;
    }
    
    /**
     * Returns false when no instance exists, which keeps all logging off until the initiator is
     * created.
     */
    static boolean needDebugLog() {
        return UBTInitiator.getInstance() == null ? false : UBTInitiator.getInstance().getNeedDebugLog();
    }
    
}
