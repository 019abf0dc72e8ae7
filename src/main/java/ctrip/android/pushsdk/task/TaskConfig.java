package ctrip.android.pushsdk.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the push process's device tasks, kept in the "push_task_cfg" preferences file so the
 * push process reads what the app set through the service.
 */
public class TaskConfig {

    private static final String TASK_CFG_NAME = "push_task_cfg";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TASK_CFG_NAME, Context.MODE_PRIVATE);
    }

    public static void setClientId(Context context, String clientId) {
        prefs(context).edit().putString("ClientId", clientId).commit();
    }

    public static String getClientId(Context context) {
        return prefs(context).getString("ClientId", "");
    }

    public static void setEnv(Context context, int env) {
        prefs(context).edit().putInt("Env", env).commit();
    }

    public static void setAppVersion(Context context, String version) {
        prefs(context).edit().putString("AppVersion", version).commit();
    }

    public static String getAppVersion(Context context) {
        return prefs(context).getString("AppVersion", "");
    }

    public static void setSourceId(Context context, String sourceId) {
        prefs(context).edit().putString("SourceId", sourceId).commit();
    }

    public static String getSourceId(Context context) {
        return prefs(context).getString("SourceId", "");
    }

    public static void setAuth(Context context, String auth) {
        prefs(context).edit().putString("Auth", auth).commit();
    }

    public static String getAuth(Context context) {
        return prefs(context).getString("Auth", "");
    }

    public static String getSauth(Context context) {
        return prefs(context).getString("Sauth", "");
    }

    /**
     * The location experiment group; only group "B" collects positions.
     */
    public static boolean isLocationExpB(Context context) {
        return "B".equals(prefs(context).getString("LocationExp", "A"));
    }
}
