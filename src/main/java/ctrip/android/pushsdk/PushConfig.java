/*
 * Keeps push SDK settings as keys in the push_cfg_v1 SharedPreferences file and resolves the app
 * id and storage paths. The app id from manifest meta-data is cached in a static field that
 * getAppID, setACID and getPushFolder share, so getAppID should run before getPushFolder builds a
 * path. Every setter commits synchronously, and getters fall back to fixed defaults when a key is
 * absent.
 */
package ctrip.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class PushConfig {

    private static final String PUSH_CFG_NAME = "push_cfg_v1";
    /**
     * Once set, getAppID returns this without reading the manifest again; setACID overwrites it
     * with CTRIP_APP_ID when isCtripApp holds.
     */
    private static String appID;

    // 初始server的ip列表
    private static List<String> DEFAULT_IP_ARRAY = Arrays.asList(new String[]{"203.0.113.10","203.0.113.11","203.0.113.12"});

    public static List<String> TEST_PUSH_IP =Arrays.asList(new String[]{"10.2.25.125","10.2.9.158"});

    /**
     * Computed once, when the class loads.
     */
    private static String PUSH_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/CtripPushSDK";

    /**
     * Also the fallback id whenever the manifest supplies none or the lookup fails.
     */
    static final String CTRIP_APP_ID = "1";

    /**
     * Builds PUSH_FOLDER + "/" + appID and creates missing directories; for example, appID "1"
     * gives ".../CtripPushSDK/1". The path is returned whether or not mkdirs succeeded.
     */
    static String getPushFolder() {
        String pushFolder = PUSH_FOLDER + "/" + appID;
        File folder = new File(pushFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return pushFolder;
    }

    /**
     * Deletes both the per-app logs folder and the logs folder directly under the root.
     * getPushFolder may create the app folder as a side effect.
     */
    static void deletePushLogFile() {
        String path = PushConfig.getPushFolder() + "/logs";
        File file = new File(path);
        doDeleteFile(file);
        String logPath = PUSH_FOLDER + "/logs";
        File logFile = new File(logPath);
        doDeleteFile(logFile);
    }

    /**
     * Deletes depth first, children before their parent, because File.delete cannot remove a
     * non-empty directory. A path that does not exist is neither a file nor a directory and is
     * left alone. A null from listFiles is handled like an empty folder.
     */
    static void doDeleteFile(File file) {
        if (file.isFile()) {
            // 判断是否是文件
            file.delete(); // 删除文件
        } else if (file.isDirectory()) {
            // 否则如果它是一个目录
            File childFile[] = file.listFiles();
            // 声明目录下所有的文件 files[];
            if (childFile == null || childFile.length == 0) {
                file.delete(); // 删除空文件夹
                return;
            }
            for (File element : childFile) {
                doDeleteFile(element); // 递规的方式删除文件夹
            }
            file.delete(); // 删除文件夹本身
        }
    }

    /**
     * 设置ACID
     *
     * @param context ctx
     * @param acid    ACID
     */
    static void setACID(Context context, String acid) {
        String tempACID;
        // When isCtripApp holds, the raw acid is stored; other apps store appID_acid, so app id
        // "5" with acid "abc" gives "5_abc".
        if (isCtripApp(context))
        {
            appID = CTRIP_APP_ID;
            tempACID = acid;
        } else {
            tempACID = getAppID(context) + "_" + acid;
        }

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("acid", tempACID);
        editor.commit();
    }

    /**
     * 读取ACID
     *
     * @param context ctx
     * @return ACID
     */
    static String getACID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        // Empty string until setACID has stored a value.
        String acid = sp.getString("acid", "");
        return acid;
    }

    /**
     * 设置日志开关
     *
     * @param context  ctx
     * @param isEnable 是否开启
     */
    static void setEnableLog(Context context, boolean isEnable) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("EnableLog", isEnable);
        editor.commit();
        //关闭的时候，删除日志文件
        if (!isEnable) {
            deletePushLogFile();
        }
    }

    /**
     * 读取日志开关
     *
     * @param context ctx
     * @return 是否开启Log
     */
    public static boolean getEnableLog(Context context) {
        // A null context reads as logging off instead of throwing.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
            return sp.getBoolean("EnableLog", false);
        } else {
            return false;
        }
    }

    /**
     * 设置服务器IP
     *
     * @param context  ctx
     * @param serverIP IP
     */
    static void setServerIP(Context context, String serverIP) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ServerIP", serverIP);
        editor.commit();
    }

    /**
     * 读取服务器IP
     *
     * @param context ctx
     * @return IP
     */
    static String getServerIP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        // Default host until setServerIP stores another.
        String serverIP = sp.getString("ServerIP", "push-gateway.example");
        return serverIP;
    }

    /**
     * 此函数过滤的目的是解析到服务器列表后必须要做一次确认
     * 遍历全部的可以解析到的ip，一旦全的地址刚好存在于服务器IP列表的字符串中，立刻把此可以正确解析ip返回
     * 如果某些ip不正确，返回一个正确的ip
     * 如果都不正确的话，返回默认ip列表中的一个
     *
     * @param array 服务端返回备选ip
     * @return 可用ip
     */
    static String checkServerIp(InetAddress[] array) {
        // Returns the first resolved address that equals a DEFAULT_IP_ARRAY entry as an exact
        // string, so an address outside that list is never returned. Null input, empty input or no
        // match falls through to a random default.
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                String host = array[i].getHostAddress();
                if (DEFAULT_IP_ARRAY.contains(host)) {
                    return host;
                }
            }
        }
        // The fallback is picked at random from all default entries.
        int value = (int) (Math.random() * DEFAULT_IP_ARRAY.size());
        return DEFAULT_IP_ARRAY.get(value);
    }

    /**
     * 设置服务器端口
     *
     * @param context    ctx
     * @param serverPort 服务端端口
     */
    static void setServerPort(Context context, int serverPort) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ServerPort", serverPort);
        editor.commit();
    }

    /**
     * 读取服务器端口
     *
     * @param context ctx
     * @return 服务端端口
     */
    static int getServerPort(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        // 80 until setServerPort stores another port.
        int serverPort = sp.getInt("ServerPort", 80);
        return serverPort;
    }

    /**
     * 是否携程APP
     *
     * @param context ctx
     * @return true or false
     */
    static boolean isCtripApp(Context context) {
        // True only when the app id resolves to CTRIP_APP_ID; a null context counts as false.
        if (context == null) {
            return false;
        }
        return CTRIP_APP_ID.equals(getAppID(context));
    }

    /**
     * 获取AppID
     *
     * @param context ctx
     * @return AppID
     */
    static String getAppID(Context context) {
        // The cached value wins, so a changed manifest is seen only in a new process.
        if (appID != null)
            return appID;

        // Returns null without caching, so a later call with a context can still resolve the id.
        if (context == null)
            return null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.containsKey("appID")) {
                    // The meta-data value is stored as its toString, so a numeric entry 5 becomes
                    // "5".
                    appID = appInfo.metaData.get("appID").toString();
                } else {
                    appID = CTRIP_APP_ID;
                    Log.d("getAppID", "没有找到AppID配置，赋默认值：" + appID);
                }
            } else {
                appID = CTRIP_APP_ID;
                Log.d("getAppID", "没有找到AppID配置:metaData is null，赋默认值：" + appID);
            }
            Log.d("PushAppId", appID);
        } catch (PackageManager.NameNotFoundException e) {
            // Every failure path caches CTRIP_APP_ID, so later calls return it without retrying
            // the lookup.
            appID = CTRIP_APP_ID;
            Log.d("getAppID", "没有找到AppID配置:NameNotFoundException，赋默认值：" + appID);
        } catch (Exception e) {
            e.printStackTrace();
            appID = CTRIP_APP_ID;
            Log.d("getAppID", "没有找到AppID配置:Exception，赋默认值：" + appID);
        }
        return appID;
    }


    /**
     * 心跳成功次数
     *
     * @param context ctx
     * @param count   次数
     */
    static void setHeartbeatSuccessCount(Context context, int count) {
        // Stores the count as given; callers do the incrementing and resetting.
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("HeartbeatSuccessCount", count);
        editor.commit();
    }

    /**
     * 获取心跳成功次数
     *
     * @param context ctx
     * @return 心跳成功次数
     */
    static int getHeartbeatSuccessCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        // 0 until a count is stored; the fail count below follows the same rule.
        int heartbeatSuccessCount = sp.getInt("HeartbeatSuccessCount", 0);
        return heartbeatSuccessCount;
    }

    /**
     * 心跳失败次数
     *
     * @param context ctx
     * @param count   心跳失败次数
     */
    static void setHeartbeatFailCount(Context context, int count) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("HeartbeatFailCount", count);
        editor.commit();
    }

    /**
     * 获取心跳失败次数
     *
     * @param context ctx
     * @return 心跳失败次数
     */
    static int getHeartbeatFailCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        int heartbeatFailCount = sp.getInt("HeartbeatFailCount", 0);
        return heartbeatFailCount;
    }

    static void setUBTEnv(Context context, String environment) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UBTEnv", environment);
        editor.commit();
    }

    /**
     * The environment defaults to "PRD"; the UBT client id and app id default to empty strings.
     */
    static String getUBTEnv(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        String ubtEnv = sp.getString("UBTEnv", "PRD");
        return ubtEnv;
    }

    static void setUBTClientId(Context context, String clientId) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UBTClientId", clientId);
        editor.commit();
    }

    static String getUBTClientId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        String ubtClientId = sp.getString("UBTClientId", "");
        return ubtClientId;
    }

    static void setUBTAppId(Context context, String AppId) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UBTAppId", AppId);
        editor.commit();
    }

    static String getUBTAppId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CFG_NAME, 0);
        String ubtAppId = sp.getString("UBTAppId", "");
        return ubtAppId;
    }

}
