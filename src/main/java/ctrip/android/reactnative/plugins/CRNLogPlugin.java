/*
 * Forwards JS log calls to native logging. Each method reads the optional info map and a name,
 * hands them to LogUtil or the action-log utility, then answers the callback with success. All but
 * logOrder also mirror the whole param map, serialized with fastjson, to CRNLogClient.wsUBTLog
 * under the method's own name. With null params every named method does nothing and never answers,
 * and the * entry rejects any other function name.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CRNLogPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Log";
    }

    @CRNPluginMethod("logTrace")
    public void logTrace(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            // info is converted to an object map for the logger. When that conversion yields null,
            // the trace is still logged, with a null map.
            ReadableMap userInfo = param.getMap("info");
            HashMap<String, Object> objMap = ReactNativeJson.toHashMap(userInfo);
            String traceName = CRNPluginManager.checkValidString(param, "traceName");
            if (objMap != null) {
                LogUtil.logTrace(traceName, objMap);
            } else {
                LogUtil.logTrace(traceName, null);
            }
            // The whole param map, not just info, is serialized and mirrored. A failed conversion
            // only skips the mirror, and success is still reported.
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("logTrace", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("logMetric")
    public void logMetric(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            // Metric tags are flattened to a string-to-string map, unlike the object map used for
            // traces. The value comes from checkValidDouble as a Number.
            HashMap<String, String> map = ReactNativeJson.toStringHashMap(userInfo);
            String metricName = CRNPluginManager.checkValidString(param, "metricName");
            Number metricValue = CRNPluginManager.checkValidDouble(param, "metricValue");
            LogUtil.logMetrics(metricName, metricValue, map);
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("logMetric", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("logCode")
    public void logCode(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            HashMap<String, Object> map = ReactNativeJson.toHashMap(userInfo);
            // The code name is read from the code key and paired with the info map.
            String codeName = CRNPluginManager.checkValidString(param, "code");
            CtripActionLogUtil.logCode(codeName, map);
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("logCode", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("logMonitor")
    public void logMonitor(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            // Same shape as logMetric: a string map for info and a numeric value taken from
            // monitorValue.
            HashMap<String, String> map = ReactNativeJson.toStringHashMap(userInfo);
            String monitorName = CRNPluginManager.checkValidString(param, "monitorName");
            Number monitorValue = CRNPluginManager.checkValidDouble(param, "monitorValue");
            LogUtil.logMonitor(monitorName, monitorValue, map);
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("logMonitor", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("logPage")
    public void logPage(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            HashMap<String, Object> map = ReactNativeJson.toHashMap(userInfo);
            // The page name is read from the page key.
            String pageName = CRNPluginManager.checkValidString(param, "page");
            CtripActionLogUtil.logPage(pageName, map);
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("logPage", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("trackJSLog")
    public void trackJSLog(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            // code is read here with plain getString, not through checkValidString as in the other
            // methods.
            String code = param.getString("code");
            HashMap<String, Object> map = ReactNativeJson.toHashMap(userInfo);
            CtripActionLogUtil.trackJSLog(code, map);
            JSONObject paramObj = ReactNativeJson.convertMapToFastJson(param);
            if (paramObj != null) {
                CRNLogClient.wsUBTLog("trackJSLog", JSON.toJSONString(paramObj));
            }
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    @CRNPluginMethod("logOrder")
    public void logOrder(Activity activity, String function, ReadableMap param, Callback callback) {
        if (param != null) {
            ReadableMap userInfo = param.getMap("info");
            // Order logs go only to the action log and are not mirrored to CRNLogClient.
            String orderID = param.getString("orderID");
            String pageName = param.getString("pageName");
            HashMap<String, Object> map = ReactNativeJson.toHashMap(userInfo);
            CtripActionLogUtil.logOrder(orderID, pageName, map);
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
        }
    }

    /**
     * Catch-all registered under *: any Log function not matched above is answered with failure
     * code -1 and the function name.
     */
    @CRNPluginMethod("*")
    public void allElseEntry(Activity activity, String function, ReadableMap param, Callback callback) {
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, function, "unknow action for Log"));
    }

}
