// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
// No push service runs here: init only records the context, and the device never gets a
// registration id, so getRegistrationID answers "" as the SDK does before registration.
package cn.jpush.android.api;

import android.content.Context;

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
        return "";
    }
}
