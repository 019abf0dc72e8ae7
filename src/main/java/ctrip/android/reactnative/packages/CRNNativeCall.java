/*
 * Exposes JavaScript entry points under the module name CRNNativeCall. Two of them forward a key,
 * a type, a parameter map and the current activity to the plugin manager singleton: one with a JS
 * callback, one without. A third is an error hook that logs the error map and then either restarts
 * or closes the current CRN activity.
 */
package ctrip.android.reactnative.packages;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

/**
 * 为RN提供调用native接口的方法
 */
public class CRNNativeCall extends ReactContextBaseJavaModule {
    public CRNNativeCall(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CRNNativeCall";
    }


    /**
     * callNative 接口的动态版本，支持callback
     */
    @ReactMethod
    public void  callNativeWithCallback(String key, String type,
                                       ReadableMap paramReadableMap, Callback finished) {
        try {
            // Any throwable from the plugin call is caught and printed here; callNative below has
            // no such guard.
            CRNPluginManager.get().invokeCallback(getCurrentActivity(), key, type, paramReadableMap, finished);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *为JS提供native调用接口
     */
    @ReactMethod
    public void callNative(String key, String type, ReadableMap paramReadableMap) {
        // Passes null in place of a callback, so the plugin side gets nothing to answer JS with.
        CRNPluginManager.get().invokeCallback(getCurrentActivity(), key, type, paramReadableMap, null);
    }

    /**
     * CRN页面错误时调用
     */
    @ReactMethod
    public void errorHandler(ReadableMap paramReadableMap) {
        Map map = ReactNativeJson.toHashMap(paramReadableMap);
        LogUtil.logTrace("crn_error", map);
        if (getCurrentActivity() instanceof CRNBaseActivity) {
            CRNBaseActivity baseActivity = (CRNBaseActivity) getCurrentActivity();
            // When the JS bundle has loaded, the activity is relaunched with its own intent, read
            // before finish, so the same page reopens. Otherwise the activity is only closed.
            if (baseActivity.isJSLoaded()) {
                Intent intent = baseActivity.getIntent();
                baseActivity.finish();
                baseActivity.startActivity(intent);
            } else {
                baseActivity.finish();
            }
        }
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
    }
}
