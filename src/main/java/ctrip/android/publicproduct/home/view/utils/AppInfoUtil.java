/*
 * Returns the display width in pixels from the context's resources and converts
 * density-independent units to pixels through DensityUtil.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.content.Context;

/**
 * Screen sizes of the home screens.
 */
public class AppInfoUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dip) {
        return DensityUtil.dip2px(context, dip);
    }
}
