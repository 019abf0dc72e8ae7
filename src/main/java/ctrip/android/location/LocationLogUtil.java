package ctrip.android.location;

import java.util.HashMap;

import ctrip.foundation.util.LogUtil;

/**
 * Logs of the location package; debug lines only when enabled through CTLocationUtil.setLogEnable.
 */
class LocationLogUtil {
    private static final String TAG = "CTLocation";
    static boolean logEnable = false;

    public static void d(String msg) {
        if (logEnable) {
            LogUtil.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        LogUtil.e(TAG, msg);
    }

    public static void logMonitor(String name, Number value, HashMap<String, Object> tags) {
        LogUtil.logMonitor(name, value, tags);
    }
}
