/*
 * Returns the current UBT page data to script under the bridge method "getCurrentPageInfo", which
 * the annotation maps to the Java method gzip.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;

import java.util.Map;

public class CRNUBTPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "UBT";
    }

    @CRNPluginMethod("getCurrentPageInfo")
    public void gzip(Activity activity, String function, ReadableMap params, Callback callback) {
        Map<String, String> ubtResult = UBTMobileAgent.getInstance().getCurrentPage();
        if (ubtResult != null) {
            // The map is serialized to JSON text and parsed back into a JSONObject so
            // ReactNativeJson can turn it into a bridge map; a null page map sends no callback.
            String ubtResultStr = JSON.toJSONString(ubtResult);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(JSON.parseObject(ubtResultStr)));
        }
    }
}
