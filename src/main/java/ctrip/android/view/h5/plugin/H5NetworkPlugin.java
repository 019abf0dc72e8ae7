/*
 * Sends an HTTP request from the H5 page over CtripAppHttpSotpManager's SOTP channel and reports
 * the outcome under the command's callback tag. Arguments are read with fastjson. The request is
 * sent only when needHttpToTcp accepts the URL and the body is within the size limit. Every
 * refusal or exception instead returns an error code with the sequence id and logs an
 * o_sotp_send_http_request_fail metric.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.business.sotp.CtripAppHttpSotpManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;

public class H5NetworkPlugin extends H5Plugin {
    public static String TAG = "Network_a";

    @JavascriptInterface
    public void sotpSendHttpRequest(String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString, "fast");
        // getArgumentsDict2 returns a fastjson JSONObject. Its getString gives null for an absent
        // key, and getIntValue gives 0.
        JSONObject inObj = cmd.getArgumentsDict2();
        String sequenceID = "";
        String url = "";
        long requestStartTime = System.currentTimeMillis();

        try {

            // sequenceID is preferred when both spellings are present.
            if (inObj.containsKey("sequenceID")) {
                sequenceID = inObj.getString("sequenceID");
            } else if (inObj.containsKey("sequenceId")) {
                sequenceID = inObj.getString("sequenceId");
            }
            url = inObj.getString("url");
            String method = inObj.getString("method");
            String header = inObj.getString("header");
            String body = inObj.getString("body");
            int timeout = inObj.getIntValue("timeout");

            long bodySize = 0;
            try {
                // The byte count is multiplied by 8. For example, a 16384-byte body gives 131072
                // and passes the limit below, while one more byte does not. A null body throws
                // here and leaves bodySize at 0.
                bodySize = (long)(body.getBytes().length * 8);
            } catch (Exception e) {
                LogUtil.e("erorr when cacl body size");
            }
            if(CtripAppHttpSotpManager.needHttpToTcp(url)&&bodySize<=131072L ) {
                JSONObject uBtHeaderJson = null;
                // An empty header, or the literal text "null" in any case, becomes an empty
                // object. Any other text must parse as JSON; otherwise the fastjson exception is
                // caught below and answered with code 604.
                if (StringUtil.emptyOrNull(header)||header.equalsIgnoreCase("null")){
                    uBtHeaderJson = new JSONObject();
                }
                else{
                    uBtHeaderJson = JSON.parseObject(header);
                }
                // timeout arrives in seconds and is passed in milliseconds, so 10 becomes 10000,
                // and a missing timeout stays 0. Success replies with the response alone; failure
                // replies with errorCode and the response.
                CtripAppHttpSotpManager.sendAppHttpRequestForSOA(url, method,uBtHeaderJson,body,sequenceID, timeout*1000,"Hybrid", new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {
                    @Override
                    public void onCallBack(boolean successed,String errorCode,JSONObject response) {
                        if(successed) {
                            callBackToH5(cmd.getCallbackTagName(), response);
                        }else{
                            callBackToH5(cmd.getCallbackTagName(), errorCode,response);
                        }
                    }
                });
            } else {
                // A URL not accepted by needHttpToTcp, or an oversized body, gets error code
                // -20000 with a reason text. The metric records the elapsed seconds, so 250 ms
                // gives 0.25.
                org.json.JSONObject callbackInfo = new org.json.JSONObject();
                String errorCode = String.valueOf(-20000);
                LogUtil.d("ZZ", "异常 code = " + errorCode);
                try {
                    callbackInfo.put("sequenceId", sequenceID);
                    callbackInfo.put("error_reason", "url is not support for sotp");
                } catch (JSONException e) {
                    LogUtil.e("error when parse sequenceId", e);
                }

                HashMap<String,String> map = new HashMap<>();
                map.put("url", url);
                map.put("error_code",errorCode);
                CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail",(System.currentTimeMillis()-requestStartTime)/1000.000,map);
                callBackToH5(cmd.getCallbackTagName(), errorCode, callbackInfo);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            org.json.JSONObject callbackInfo = new org.json.JSONObject();
            try {
                callbackInfo.put("sequenceId", sequenceID);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String errorCode = String.valueOf(604);
            HashMap<String,String> map = new HashMap<>();
            map.put("url", url);
            map.put("error_code",errorCode);
            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail",0.000,map);
            callBackToH5(cmd.getCallbackTagName(), errorCode, callbackInfo);
        } catch (Exception e) {
            e.printStackTrace();
            org.json.JSONObject callbackInfo = new org.json.JSONObject();
            try {
                callbackInfo.put("sequenceId", sequenceID);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String errorCode = String.valueOf(1);
            HashMap<String,String> map = new HashMap<>();
            map.put("url", url);
            map.put("error_code",errorCode);
            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail",0.000,map);
            callBackToH5(cmd.getCallbackTagName(), errorCode, callbackInfo);

        }
    }
}
