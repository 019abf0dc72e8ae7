package com.ctrip.ubt.mobile.util;

import android.content.Context;

/**
 * Pixel to dip conversion with the screen density.
 */
public class PxDipUtil {
    private static float density = 1f;

    public static float getDesity(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int formatPxToDip(int px) {
        return (int) (px / density + 0.5f);
    }
}
