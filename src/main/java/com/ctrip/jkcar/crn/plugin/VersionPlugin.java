/*
 * Exposed to React Native as "Version". checkVersion reads the server's version code, version
 * name, download path and update text, then passes them to UpdateAppUtils bound to the calling
 * activity.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;

import com.ctrip.jkcar.crn.util.UpdateAppUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class VersionPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Version";
    }

    @CRNPluginMethod("checkVersion")
    public void checkVersion(Activity activity, String function, ReadableMap param, Callback callback) {
        // A null param does nothing and the callback is never invoked.
        if (param != null) {
            String eNo = param.getString("eNo");//(应该是int类型)
            String eNoStr = param.getString("eNoStr");
            String downUrl = param.getString("downUrl");
            String info = param.getString("info");
            // parse the version code from the string; null when it is missing or not a number
            Integer versionCode = null;
            try {
                versionCode = Integer.valueOf(eNo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // An eNo that is not a number reaches the builder as a null version code.
            UpdateAppUtils.from(activity)
                    .serverVersionCode(versionCode)
                    .serverVersionName(eNoStr)
                    .apkPath(downUrl)
                    .updateInfo(info)
                    .update();
        }
    }
}
