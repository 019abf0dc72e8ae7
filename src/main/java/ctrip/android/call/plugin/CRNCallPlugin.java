/*
 * Exposes a React Native plugin named "Call" whose makeCall method places a phone call through
 * CallManager. The work runs inside a Runnable posted with ThreadUtils. That Runnable picks a
 * CtripBaseActivity, reads the number, business code and page id from the JS parameters, or uses
 * CallNumberManager's number when no parameters are given, and then reports success to the JS
 * callback.
 */
package ctrip.android.call.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.manager.CallNumberManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CRNCallPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Call";
    }

    @CRNPluginMethod("makeCall")
    public void makeCall(final Activity activity, final String function,
                         final ReadableMap param, final Callback callback) {

        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                CtripBaseActivity realActivity;
                if (activity instanceof CtripBaseActivity) {
                    realActivity = (CtripBaseActivity)activity;
                } else {
                    // When the caller's activity is not a CtripBaseActivity, the foreground
                    // activity held by FoundationContextHolder is cast and used instead.
                    realActivity = (CtripBaseActivity) FoundationContextHolder.getCurrentActivity();
                }

                if (param == null) {
                    // With no parameter map, the default number from CallNumberManager is dialled
                    // with no business code and no page id.
                    CallManager.makeCall(realActivity,
                            CallNumberManager.getTelNumberStr(), null, null);
                } else {

                    String callNumber = CRNPluginManager.checkValidString(param, "phoneNumber");
                    String businessCode = CRNPluginManager.checkValidString(param, "businessCode");
                    String pageID = CRNPluginManager.checkValidString(param, "pageId");

                    CallManager.makeCall(realActivity, callNumber, businessCode, pageID);
                }

                if (callback != null) {
                    // Success is reported as soon as CallManager.makeCall returns, whatever
                    // happens to the call itself; this method has no failure path.
                    callback.invoke(CRNPluginManager.buildSuccessMap(function));
                }
            }
        });
    }
}
