package com.ctrip.ubt.mobile.metric;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends how long the app took from its last user action to UBT being ready.
 */
public class LoadTimeMetric {
    private static final LoadTimeMetric INSTANCE = new LoadTimeMetric();

    public static LoadTimeMetric getInstance() {
        return INSTANCE;
    }

    public void init(Context context, long lastActionTime) {
        if (lastActionTime <= 0) {
            return;
        }
        long cost = System.currentTimeMillis() - lastActionTime;
        if (cost < 0) {
            return;
        }
        Map<String, String> tags = new HashMap<String, String>();
        tags.put("package", context.getPackageName());
        UBTMobileAgent.getInstance().sendMetric("ubt_load_time", cost / 1000.0, tags);
    }
}
