// Stand-in for the Baidu wallet statistics of com.baidu.apollon (not served by any registry):
// events are only written to the log.
package com.baidu.apollon.statistics;

import android.content.Context;
import android.util.Log;

import java.util.Collection;

public class PayStatisticsUtil {

    public static void onEventWithValues(Context context, String event, Collection<String> values) {
        Log.d("PayStatisticsUtil", event + " " + values);
    }

    public static void onEventEndWithValues(Context context, String event, int duration, Collection<String> values) {
        Log.d("PayStatisticsUtil", event + " end " + duration + " " + values);
    }
}
