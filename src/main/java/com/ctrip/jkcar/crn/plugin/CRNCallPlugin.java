/*
 * Exposes a React Native plugin named "Call" whose makeCall method reads phoneNumber, businessCode
 * and pageId from the JS map. It posts the work through ThreadUtils, starts the call through
 * CallManager, and then reports success to JS.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.call.manager.CallManager;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CRNCallPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Call";
    }

    /**
     * @param activity 当前的Activity
     * @param function JS端的方法名
     * @param params   JS端的参数
     * @param callback JS端回调的函数
     */

    @CRNPluginMethod("makeCall")
    public void makeCall(final Activity activity, String function, ReadableMap params, final Callback callback) {
        // With null params, nothing happens and the callback is never invoked. Otherwise success
        // is reported as soon as CallManager.makeCall returns, with no result checked.
        ThreadUtils.post(() -> {
            if (params != null) {
                String phoneNumber = CRNPluginManager.checkValidString(params, "phoneNumber");
                String businessCode = CRNPluginManager.checkValidString(params, "businessCode");
                String pageId = CRNPluginManager.checkValidString(params, "pageId");

                CallManager.makeCall(activity, phoneNumber, businessCode, pageId);
                if (callback != null) {
                    callback.invoke(CRNPluginManager.buildSuccessMap(function));
                }
            }
        });
    }
}
