/*
 * Reports the integer in the app manifest's IZUCHE_SID meta-data to JS through the getSid plugin
 * method.
 */
package com.ctrip.izuche.reactnative.plugin;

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

    /**
     * 获取应用的渠道序号
     *
     * @param activity
     * @param api
     * @param args
     * @param callback
     */
    @CRNPluginMethod("getSid")
    public void getSid(Activity activity, String api, ReadableMap args, final Callback callback) {
        try {
            String str = activity.getPackageName();
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(str, PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent, so the callback then receives 0.
            int izuShopId = applicationInfo.metaData.getInt("IZUCHE_SID");
            callback.invoke(izuShopId);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, a fixed fallback is returned instead, as a string
            // rather than an int, so JS may receive either type.
            callback.invoke("1287653");
        }
    }
}
