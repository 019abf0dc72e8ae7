/*
 * Reports the build's server environment and the current network type to JavaScript, each answer
 * sent as a success map followed by a data map.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONObject;

public class CRNEnvPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Env";
    }

    @CRNPluginMethod("getEnv")
    public void getEnv(Activity currentActivity, String pluginName,
                       ReadableMap map, Callback callback) {
        WritableNativeMap sMap = CRNPluginManager.buildSuccessMap("getEnv");
        JSONObject r = new JSONObject();
        WritableNativeMap nativeMap = null;
        try {
            // The checks run in order and the first match wins; when none matches, the value stays
            // "prd".
            String envType = "prd";
            if (Env.isFAT()) {
                envType = "fat";
            } else if (Env.isUAT()) {
                envType = "uat";
            } else if (Env.isBaolei()) {
                envType = "battle";
            }
            r.put("envType", envType);
            nativeMap = ReactNativeJson.convertJsonToMap(r);
        } catch (Exception e) {
            LogUtil.e("error when convertJsonToMap", e);
        }

        // A missing callback is tolerated here, and the result is then simply dropped.
        if (callback != null) {
            callback.invoke(sMap, nativeMap);
        }
    }

    @CRNPluginMethod("getNetworkType")
    public void getNetworkType(Activity currentActivity, String pluginName,
                               ReadableMap aeCallbackMap, Callback jsCallbackFunc) {
        WritableMap result = Arguments.createMap();
        result.putString("networkType", NetworkStateUtil.getNetworkTypeInfo());
        // The success map is named from the pluginName argument, and the type string comes
        // straight from NetworkStateUtil.getNetworkTypeInfo().
        jsCallbackFunc.invoke(CRNPluginManager.buildSuccessMap(pluginName), result);
    }
}
