package com.ctrip.zcapp.util;

import ctrip.foundation.util.LogUtil;

/**
 * Log helpers of the util package, logging through LogUtil.
 */
public final class LogUtils {

    private static final String PREFIX = "zcapp_";

    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        return PREFIX + cls.getSimpleName();
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        LogUtil.e(PREFIX, "exception", e);
    }
}
