package ctrip.foundation.util;

import android.util.Log;

import java.util.Map;

/**
 * Logging to android.util.Log. Debug output (d/v/f) and the metric/trace lines are written only
 * while xlg is enabled; errors are always written.
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static boolean DEBUG = false;

    public static boolean OFFLINE = false;

    private static boolean xlgEnable = false;

    public static boolean xlgEnabled() {
        return xlgEnable || DEBUG;
    }

    public static void setxlgEnable(boolean enable) {
        xlgEnable = enable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (xlgEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Throwable e) {
        if (xlgEnabled()) {
            Log.d(tag, String.valueOf(e), e);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (xlgEnabled()) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    public static void v(String tag, String msg) {
        if (xlgEnabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, Throwable e) {
        if (xlgEnabled()) {
            Log.v(tag, String.valueOf(e), e);
        }
    }

    public static void f(String tag, String msg) {
        if (xlgEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void logCode(String code) {
        logCode(code, null);
    }

    public static void logCode(String code, Map<String, ?> userInfo) {
        d("LogCode", code + " " + userInfo);
    }

    public static void logTrace(String name, Map<String, ?> userInfo) {
        d("LogTrace", name + " " + userInfo);
    }

    public static void logRealtimeTrace(String name, Map<String, ?> userInfo) {
        d("LogTrace", name + " " + userInfo);
    }

    public static void logMetric(String name, Number value, Map<String, ?> userInfo) {
        d("LogMetric", name + "=" + value + " " + userInfo);
    }

    public static void logMetrics(String name, Number value, Map<String, ?> userInfo) {
        logMetric(name, value, userInfo);
    }

    public static void logMonitor(String name, Number value, Map<String, ?> userInfo) {
        d("LogMonitor", name + "=" + value + " " + userInfo);
    }
}
