// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// No push service runs here: init records the context and the device gets a registration id made
// from its ANDROID_ID; before init getRegistrationID answers "" as the SDK does before
// registration. No messages ever arrive from it.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getRegistrationID(Context context) {
        if (appContext == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : "JP" + androidId;
    }
}
