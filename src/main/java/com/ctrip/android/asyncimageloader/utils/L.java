package com.ctrip.android.asyncimageloader.utils;

/**
 * Logging switch of the image loader.
 */
public final class L {
    private L() {
    }

    public static void enableLogging() {
        com.nostra13.universalimageloader.utils.L.writeLogs(true);
    }
}
