// Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk.PushManager), which no registry
// serves. No push service runs: registering gives a push id made from the device's ANDROID_ID;
// no messages ever arrive.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.provider.Settings;

public class PushManager {

    private static String pushId;
    private static boolean on = true;

    public static void register(Context context, String appId, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        pushId = "MZ" + appId + "_" + (androidId == null ? "" : androidId);
    }

    public static String getPushId(Context context) {
        return pushId;
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, int pushType, boolean switcher) {
        on = switcher;
    }
}
