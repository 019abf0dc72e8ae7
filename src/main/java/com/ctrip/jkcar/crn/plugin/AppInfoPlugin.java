/*
 * Reads the integer meta-data entry "IZUCHE_SID" from the app's manifest and returns it through
 * the callback, under the plugin name "AppInfo".
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class AppInfoPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "AppInfo";
    }

    @CRNPluginMethod("getSid")
    public void getSid(Activity currentActivity, String pluginName, ReadableMap param, final Callback responseCallback) {
        try {
            String pkgName = currentActivity.getPackageName();
            ApplicationInfo appInfo = currentActivity.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is not present.
            int sid = appInfo.metaData.getInt("IZUCHE_SID"); // 取出Meta-Data里的sid
            responseCallback.invoke(sid);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the callback receives a fixed string instead of an
            // int, so the JavaScript side may see either type.
            responseCallback.invoke("1287653");
        }
    }
}
