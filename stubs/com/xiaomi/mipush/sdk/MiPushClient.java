// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient), which no registry
// serves. No push service runs: registering gives a registration id made from the device's
// ANDROID_ID; no messages ever arrive.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.provider.Settings;

public class MiPushClient {

    private static String regId;
    private static boolean paused;

    public static void registerPush(Context context, String appId, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        regId = "XM" + appId + "_" + (androidId == null ? "" : androidId);
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }
}
