/*
 * On API level 19 (KitKat) and above, and only when the dispatcher's ANR-tracking switch is on,
 * starts a new ANRWatch thread with default settings; any failure is silently swallowed.
 */
package com.ctrip.ubt.mobile.metric;

import com.ctrip.ubt.mobile.common.DispatcherContext;

public class ANRMetric {

    public static void startANRWatch() {
        try {
            if (SystemInfoMetric.getAndroidAPILevel() >= android.os.Build.VERSION_CODES.KITKAT) {
                if(DispatcherContext.getInstance().switchANRTrack()) {
                    ANRWatch dog = new ANRWatch();
                    dog.start();
                }
            }
        } catch (Throwable e) {
        }
    }

}
