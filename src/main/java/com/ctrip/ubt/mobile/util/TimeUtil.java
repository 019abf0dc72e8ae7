package com.ctrip.ubt.mobile.util;

/**
 * Sleeping that keeps the interrupt flag.
 */
public class TimeUtil {
    public static void safeSleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
