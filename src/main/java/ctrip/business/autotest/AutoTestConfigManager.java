/*
 * Reads a JSON settings asset in the test environment only and keeps it in static fields.
 * readAutoTestConfig must run first: it parses the asset and fills the A/B map from "abTest". It
 * overrides the test server IP and port from "ipConfig", and when "clearCache" is enabled it
 * schedules a background wipe of caches. Every query method returns false or null unless
 * Env.isTestEnv() is true and the parsed object is present. Any exception while reading is
 * swallowed, so whatever was assigned before the failure stays in place.
 */
package ctrip.business.autotest;

import android.os.Environment;

import ctrip.android.basebusiness.env.Env;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.DatabaseManager;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoTestConfigManager {
    /**
     * Null until parsing succeeds, and every query checks it, so a missing or malformed asset
     * turns all features off.
     */
    private static JSONObject autoTestConfigObject = null;
    /**
     * Stays null when the config has no "abTest" array, which makes getABTestResultForAutoTest
     * return null for every code.
     */
    private static HashMap<String, String> abTestMap = null;

    public static boolean isAutoTestConfig() {
        return Env.isTestEnv() && autoTestConfigObject != null;
    }

    public static void readAutoTestConfig() {
        boolean testEnv = Env.isTestEnv();
        try {
            if (testEnv) {
                InputStream inputStream = CtripBaseApplication.getInstance().getAssets().open("extend_params.txt");
                // Copies the asset in 1024-byte chunks until read returns -1, then decodes it with
                // the platform default charset.
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                int readLength;
                while ((readLength = inputStream.read(bytes)) != -1) {
                    arrayOutputStream.write(bytes, 0, readLength);
                }
                inputStream.close();
                arrayOutputStream.close();
                String content = new String(arrayOutputStream.toByteArray());
                // Assigned before the sections below are parsed, so if a later step throws,
                // isAutoTestConfig still reports true while the map, server settings or cache wipe
                // may not have been applied.
                autoTestConfigObject = new JSONObject(content);
                JSONArray jsonArray = autoTestConfigObject.optJSONArray("abTest");
                if (jsonArray != null) {
                    abTestMap = new HashMap<String, String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject abJson = jsonArray.getJSONObject(i);
                        // getString throws when an entry lacks "key" or "value", which skips the
                        // rest of the method through the catch. A repeated key keeps the value of
                        // its last entry.
                        abTestMap.put(abJson.getString("key"), abJson.getString("value"));
                    }
                }

                JSONObject ipConfigJson = autoTestConfigObject.optJSONObject("ipConfig");
                if (ipConfigJson != null) {
                    // optString and optInt fall back to the current values, so a missing "ip" or
                    // "port" leaves that setting as it was.
                    CtripConfig.SERVER_IP_TEST = ipConfigJson.optString("ip",
                            CtripConfig.SERVER_IP_TEST);
                    CtripConfig.PORT_TEST = ipConfigJson.optInt("port",
                            CtripConfig.PORT_TEST);
                }

                // Called after autoTestConfigObject is assigned, so the enable flag is read from
                // the freshly parsed object.
                if (isClearCache()) {
                    // Runs on a worker thread, so readAutoTestConfig returns before the wipe
                    // finishes.
                    TaskController.get().executeRunnableOnThread(new Runnable() {
                        @Override
                        public void run() {
                            //清除第一次进入APP的引导
                            UserSettingUtil.setUserSetting(UserSettingUtil.OPTION_IS_FIRST_SHOWBOARD_ATTEND,"T");
                            //清除DB缓存
                            DatabaseManager.doDatabaseCacheClean(CtripBaseApplication.getInstance());
                            //清sd卡app缓存
                            String cachePath = Environment.getExternalStorageDirectory().getPath() + "/Ctrip/cache";
                            FileUtil.delFile(cachePath);
                            //清webview缓存
                            cleanHybirdCache();
                            //清app的database目录
                            cachePath = CtripBaseApplication.getInstance().getDir("database", 0).getPath();
                            FileUtil.delFile(cachePath);
                            // Once the caches and database directory are gone, the login cookie is
                            // set again from the in-memory user model for either a member or a
                            // non-member login.
                            if (CtripLoginManager.isMemberLogin() || CtripLoginManager.isNonMemberLogin()) {
                                CtripLoginManager.setLoginSuccessCookie(CtripLoginManager.getUserModel().authentication, CtripLoginManager.isNonMemberLogin());
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Scans the app data directory, which is the parent of the cache directory. A directory named
     * exactly "app_webview" is deleted at once. Directories whose names contain "app_wbDownload"
     * are collected, and when there is more than one, the last in listFiles order is kept and the
     * rest are removed. Example: matches A, B and C leave C, while a single match is deleted.
     * listFiles does not guarantee an order, so which one survives depends on the file system.
     */
    private static void cleanHybirdCache() {
        File appRootFile = CtripBaseApplication.getInstance().getCacheDir().getParentFile();
        ArrayList<File> hybirdLists = new ArrayList<File>();
        File[] subFile = appRootFile.listFiles();
        if (subFile != null) {
            for (int i = 0; i < subFile.length; i++) {
                if (subFile[i].isDirectory()) {
                    String filename = subFile[i].getName();
                    if (filename.contains("app_wbDownload"))
                        hybirdLists.add(subFile[i]);
                    if (filename.equals("app_webview"))
                        FileUtil.delFile(subFile[i].getPath());
                }
            }
            if (hybirdLists.size() > 1)
                hybirdLists.remove(hybirdLists.size() - 1);
            for (int i = 0; i < hybirdLists.size(); i++) {
                FileUtil.delDir(hybirdLists.get(i).getPath());
            }
        }
    }

    public static String getABTestResultForAutoTest(String expCode) {
        if (Env.isTestEnv() && autoTestConfigObject != null && abTestMap != null) {
            // Also returns null when expCode has no entry in the map.
            return abTestMap.get(expCode);
        }
        return null;
    }


    public static boolean needJumpUserGuidPage() {
        boolean result = false;
        if (Env.isTestEnv() && autoTestConfigObject != null) {
            JSONObject guidJson = autoTestConfigObject.optJSONObject("userGuid");
            // optInt with a default of 0 makes a missing, zero, negative or non-numeric "enable"
            // count as off, and the same rule applies to debugFunc and clearCache.
            if (guidJson != null && guidJson.optInt("enable", 0) > 0) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isShowDebugFunc() {
        boolean result = false;
        if (Env.isTestEnv() && autoTestConfigObject != null) {
            JSONObject debugFunc = autoTestConfigObject.optJSONObject("debugFunc");
            if (debugFunc != null && debugFunc.optInt("enable", 0) > 0) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isClearCache() {
        boolean result = false;
        if (Env.isTestEnv() && autoTestConfigObject != null) {
            JSONObject clearCache = autoTestConfigObject.optJSONObject("clearCache");
            if (clearCache != null && clearCache.optInt("enable", 0) > 0) {
                result = true;
            }
        }
        return result;
    }
}
