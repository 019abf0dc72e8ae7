package ctrip.business.util;

import android.os.SystemClock;

/**
 * Tells a second tap that follows the previous one too closely.
 */
public class CheckDoubleClick {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime = 0;

    /** true when called again within 500 ms of the previous call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        lastClickTime = now;
        return interval >= 0 && interval < MIN_INTERVAL_MS;
    }
}
