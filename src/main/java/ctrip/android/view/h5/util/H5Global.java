/*
 * Keeps process-wide static strings and a flag shared by the H5 layer, with plain setters and
 * getters. It also builds the JavaScript snippet that hands bridge results back to the page.
 * Values persist until overwritten.
 */
package ctrip.android.view.h5.util;

import android.util.Base64;

import ctrip.android.pkg.PackageInfoManager;

import org.json.JSONObject;

/**
 * H5相关的全局变量和全局方法
 * */
public class H5Global {

    /**
     * webview回调的JS字符串
     * */
    public static String h5WebViewCallbackString = "";

    /**
     * CRN View的当前正在显示的URL
     * */
    public static String globalVisiableCRNViewURL;

    /**
     * 是否被劫持过
     * */
    public static boolean isHiJacked = false;

    /**
     * 事件通知的callback
     * */
    public static String h5CallbackOnReceiveData = "";

    /**
     * User-Agent
     */
    public static String USER_AGENT_STRING = "";

    /**
     * Serializes the JSON and Base64-encodes its bytes (platform default charset) with no line
     * breaks. It wraps the result in a try/catch call to __bridge_callback; Base64 output has no
     * quotes or backslashes, so it fits inside the JS string literal. E.g. {"a":1} becomes
     * "eyJhIjoxfQ==". Null input yields an empty string.
     */
    public static String makeBridgeCallbackJSString(JSONObject returnObj) {

        String bridgeReturnData = "";

        if (returnObj == null) {
            bridgeReturnData = "";

        } else {

            String data = returnObj.toString();
            byte[] returnDataToBytes = data.getBytes();
            String returnDataBase64 = Base64.encodeToString(returnDataToBytes, Base64.NO_WRAP);
            bridgeReturnData = "try{ __bridge_callback(\"" + returnDataBase64 + "\");} catch(e){;}";
        }

        return bridgeReturnData;
    }

    /**
     * Only delegates to PackageInfoManager.
     */
    public static void doHybridPackageOptIfNeed() {
        PackageInfoManager.removeOldPackageDataIfNeed();
    }

    public static void setH5WebViewCallbackString(String h5WebViewCallbackString) {
        H5Global.h5WebViewCallbackString = h5WebViewCallbackString;
    }

    public static String getH5WebViewCallbackString() {
        return h5WebViewCallbackString;
    }

    public static void setH5CallbackOnReceiveData(String h5CallbackOnReceiveData) {
        H5Global.h5CallbackOnReceiveData = h5CallbackOnReceiveData;
    }

    public static String getH5CallbackOnReceiveData() {
        return h5CallbackOnReceiveData;
    }

}
