/*
 * Tells JS whether the running app's package name is com.ctrip.izuche, answering 1 or 0 through
 * judgeApp.
 */
package com.ctrip.izuche.reactnative.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class AppPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "JudgeApp";
    }

    /**
     * 根据APP包名判断是否为 com.ctrip.izuche
     *
     * @param activity
     * @param api
     * @param args
     * @param callback
     */
    @CRNPluginMethod("judgeApp")
    public void judgeApp(Activity activity, String api, ReadableMap args, final Callback callback) {
        String packageName = activity.getApplicationContext().getPackageName();
        // The comparison ignores case, so a package named COM.CTRIP.IZUCHE also answers 1; any
        // other package answers 0.
        if(packageName.equalsIgnoreCase("com.ctrip.izuche")){
            callback.invoke(1);
        }else{
            callback.invoke(0);
        }
    }
}
