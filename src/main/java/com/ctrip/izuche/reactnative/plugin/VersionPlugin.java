/*
 * Forwards a version check from JS to UpdateAppUtils. The version number, version name, download
 * path and update text are read from args and handed to its builder, which is then told to update.
 * The callback is never invoked, and null args do nothing.
 */
package com.ctrip.izuche.reactnative.plugin;

import android.app.Activity;

import com.ctrip.izuche.reactnative.util.download.UpdateAppUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class VersionPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Version";
    }

    /**
     * 检查app的更新
     *
     * @param activity
     * @param api
     * @param args
     * @param callback
     */
    @CRNPluginMethod("checkVersion")
    public void checkVersion(Activity activity, String api, ReadableMap args, final Callback callback) {
        if(args != null){
            String eNo = args.getString("eNo");
            String eNoStr = args.getString("eNoStr");
            String downUrl = args.getString("downUrl");
            String info = args.getString("info");

            // Stays null unless eNo parses as a whole number: "42" gives 42, while "4.2" or a null
            // eNo gives null; the value is passed on either way.
            Integer versionCode = null;
            try {
                versionCode = Integer.valueOf(eNo);
            } catch (NumberFormatException e) {
                // 版本号无法解析时按空处理
            }

            UpdateAppUtils.from(activity)
                    .serverVersionCode(versionCode)
                    .serverVersionName(eNoStr)
                    .apkPath(downUrl)
                    .updateInfo(info)
                    .update();

        }
    }
}
