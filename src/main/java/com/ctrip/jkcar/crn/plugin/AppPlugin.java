/*
 * Reports through the callback 1 when the app's package name matches one fixed name, ignoring
 * case, and 0 otherwise, under the plugin name "JudgeApp".
 */
package com.ctrip.jkcar.crn.plugin;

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

    @CRNPluginMethod("judgeApp")
    public void judgeApp(Activity currentActivity, String pluginName, ReadableMap param, final Callback responseCallback) {
        // The name comes from the application context of the current activity.
        String packageName = currentActivity.getApplicationContext().getPackageName();
        if(packageName.equalsIgnoreCase("com.ctrip.izuche")) {
            responseCallback.invoke(1);
        } else {
            responseCallback.invoke(0);
        }
    }
}
