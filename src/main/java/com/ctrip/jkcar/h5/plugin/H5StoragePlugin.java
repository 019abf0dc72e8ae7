/*
 * JavaScript bridge for page key-value storage: save, get and delete each parse the parameter, act
 * on CTStorage under the given domain and key, then post the page callback to the main thread with
 * the command's callback tag. Missing fields read as empty strings through optString. When the
 * argument dictionary is null the call does nothing and the page gets no callback.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5StoragePlugin extends H5Plugin {

    public static String TAG = "Storage_a";

    @JavascriptInterface
    public void save(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        JSONObject jsonObject = cmd.getArgumentsDict();
        if (jsonObject != null) {
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            String domain = jsonObject.optString("domain");
            // The storage write happens on the bridge thread before the callback is posted, so the
            // page is answered only after the value is stored.
            CTStorage.getInstance().set(domain, key, value, -1L);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Success carries no payload; the page only learns the write finished.
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }

    @JavascriptInterface
    public void get(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        final JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        if (jsonObjectArgDict != null) {
            String key = jsonObjectArgDict.optString("key");
            String domain = jsonObjectArgDict.optString("domain");
            // A missing entry comes back as an empty string rather than null, so the page always
            // receives a string value.
            final String value = CTStorage.getInstance().get(domain, key, "");
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("value", value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(cmd.getCallbackTagName(), jsonObject);
                    }
                });
            } catch (JSONException e) {
                LogUtil.e("error when get KeyValue", e);
            }
        }
    }

    @JavascriptInterface
    public void delete(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
        if (jsonObjectArgDict != null) {
            String key = jsonObjectArgDict.optString("key");
            String domain = jsonObjectArgDict.optString("domain");
            // Removal runs before the callback is posted; deleting a key that is not present still
            // answers the page the same way.
            CTStorage.getInstance().remove(domain, key);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }
}
