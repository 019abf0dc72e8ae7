/*
 * Exposes a JavaScript bridge call that looks up the path of a preloaded ad resource by name. When
 * the ad switch read over Bus is on and the parameter is not empty, the work is posted to
 * mHandler. There it builds a JSON result and sends it to the page's callback tag: code "0" with
 * the path, "-1" for a missing name, or "-2" when the lookup gives nothing.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.bus.Bus;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AdSdkPlugin extends H5Plugin {

    public static final String TAG = "HybridAD_a";

    public H5AdSdkPlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    @JavascriptInterface
    public void getPreLoadResPath(final String param) {
        LogUtil.e("adsdk getPreLoadResPath");
        // If the switch is off or the parameter is empty, the method returns without any callback,
        // so the page never hears back.
        if (isAvilable()) {
            LogUtil.e("adsdk param " + param);
            if (TextUtils.isEmpty(param)) {
                LogUtil.e("adsdk param is null");
                return;
            }
            final H5URLCommand cmd = new H5URLCommand(param);
            // The Bus lookup and the callback to the page both run on the handler's thread, not on
            // the JavaScript bridge thread that made the call.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String zipName = cmd.getArgumentsDict().optString("resname");
                    JSONObject obj = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(zipName)) {
                            LogUtil.e("zipName is null");
                            obj.put("msg", "zipName is null");
                            obj.put("code", "-1");
                            obj.put("path", "");
                        } else {
                            // The "adsdk/getPreloadPath" Bus target receives the resource name and
                            // is expected to return a String path.
                            Object res = Bus.callData(mContext, "adsdk/getPreloadPath", zipName);
                            if (res != null) {
                                String resPath = (String) res;
                                if (!TextUtils.isEmpty(resPath)) {
                                    LogUtil.e("resPath : " + resPath);
                                    obj.put("msg", "resPath is exist");
                                    obj.put("code", "0");
                                    obj.put("path", resPath);
                                } else {
                                    LogUtil.e("resPath is not exist");
                                    obj.put("msg", "resPath is not exist");
                                    // Unlike the "-1" result, the "-2" results carry no "path"
                                    // key.
                                    obj.put("code", "-2");
                                }
                            } else {
                                LogUtil.e("resPath is not exist");
                                obj.put("msg", "resPath is not exist");
                                obj.put("code", "-2");
                            }
                        }

                    } catch (JSONException e) {
                        // If building the JSON fails, the partly filled object is still sent to
                        // the page.
                        e.printStackTrace();
                    }
                    LogUtil.e("adsdk obj : " + obj.toString());
                    callBackToH5(cmd.getCallbackTagName(), obj);
                }
            });
        }
    }

    private boolean isAvilable() {
        // The Bus result is unboxed to boolean, so "home/adsdkSwitch" must return a non-null
        // Boolean.
        return (boolean) Bus.callData(mContext, "home/adsdkSwitch");
    }
}
