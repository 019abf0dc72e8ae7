/*
 * Takes a JSON request from page script, resolves its URL and sends it over the app's SOTP
 * HTTP-to-TCP channel, answering the page through the callback tag carried by the command. The
 * request is sent only when the channel accepts the URL and the body is small enough; otherwise
 * the page gets code -20000 at once. Error codes 429 to 432 from the channel trigger app
 * broadcasts through Bus instead of a page callback. Parse failures report 604 and any other
 * exception reports 1, each also logged as a failure metric with the URL resolved so far.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.CtripAppHttpSotpManager;
import ctrip.android.bus.Bus;
import ctrip.business.comm.TaskFailEnum;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;

public class H5NetworkPlugin extends H5Plugin {

    public static String TAG = "Network_a";

    /**
     * @功能 sotp 发送请求到服务端
     * @功能描述 通过sotp协议发送请求到服务端
     * url	String	请求地址
     * sequenceID	String	请求序号
     * method	String	请求方式
     * header	String	请求头
     * body	String	http请求报文
     * timeout	Int	单位秒
     * */
    @JavascriptInterface
    public void sotpSendHttpRequest(String paramsJsonString) {
        writeLog(paramsJsonString);

        final H5URLCommand h5Command = new H5URLCommand(paramsJsonString, "fast");
        // Arguments come back as a fastjson object; when they are null the try block does nothing
        // and the page never gets a callback.
        JSONObject paramsJson = h5Command.getArgumentsDict2();
        // Declared outside the try so the catch blocks can report whatever sequence and URL had
        // been read before the failure.
        String sequence = "";
        String urlForLog = "";
        long start_time = System.currentTimeMillis();
        try {
            if (paramsJson != null) {
                // Both key spellings are accepted and "sequenceID" wins when both are present;
                // with neither, the sequence stays an empty string.
                if (paramsJson.containsKey("sequenceID")) {
                    sequence = paramsJson.getString("sequenceID");
                } else if (paramsJson.containsKey("sequenceId")) {
                    sequence = paramsJson.getString("sequenceId");
                }
                final String seqnceID = sequence;
                String url = paramsJson.getString("url");
                String urlForSotpStr = "";
                if (!StringUtil.isEmpty(url) && url.startsWith("//")) {
                    urlForSotpStr = "https:" + url;
                }
                if (StringUtil.isEmpty(urlForSotpStr)) {
                    urlForSotpStr = url;
                }

                urlForLog = urlForSotpStr;
                String requestMethod = paramsJson.getString("method");
                String headString = paramsJson.getString("header");
                String bodyStr = paramsJson.getString("body");
                // fastjson reads a missing timeout as 0, which is passed on as 0 milliseconds.
                int timeout = paramsJson.getIntValue("timeout");
                long body_size = 0;
                try {
                    // The size is counted in bits, eight per byte in the platform default charset;
                    // a null body throws here, leaving the size at 0.
                    body_size = 8 * bodyStr.getBytes().length;
                } catch (Exception e) {
                    LogUtil.e("erorr when cacl body size");
                }

                // The limit is 131072 bits, that is 16384 body bytes; a 20000-byte body gives
                // 160000 bits and takes the -20000 branch.
                if (CtripAppHttpSotpManager.needHttpToTcp(urlForSotpStr) && body_size <= 128 * 1024) {
                    JSONObject headJson;
                    // A null, empty or literal "null" header becomes an empty object; a malformed
                    // header throws a fastjson JSONException and ends in the 604 branch.
                    if (StringUtil.emptyOrNull(headString) || headString.equalsIgnoreCase("null")) {
                        headJson = new JSONObject();
                    } else {
                        headJson = JSON.parseObject(headString);
                    }
                    // The timeout arrives in seconds and is converted to milliseconds here, so 15
                    // becomes 15000; the listener runs later, once the channel answers.
                    CtripAppHttpSotpManager.sendAppHttpRequestForSOA(urlForSotpStr, requestMethod, headJson, bodyStr, seqnceID, timeout * 1000, "Hybrid", new CtripAppHttpSotpManager.NetworkRequestCallbackListener() {
                        @Override
                        public void onCallBack(boolean isSuccess, String errorCode, TaskFailEnum failEnum, JSONObject resultDict) {
                            if (isSuccess) {
                                callBackToH5(h5Command.getCallbackTagName(), "from_sotp_send_http_requst", resultDict);
                            } else if (StringUtil.equals(errorCode, "431") || StringUtil.equals(errorCode, "432")) {
                                Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
                            } else if (StringUtil.equals(errorCode, "429") || StringUtil.equals(errorCode, "430")) {
                                Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast");
                            } else {
                                callBackToH5(h5Command.getCallbackTagName(), errorCode, resultDict);
                            }
                        }
                    });
                } else {
                    // Rejected URLs and oversized bodies are answered with -20000 plus the
                    // sequence id and a reason.
                    String code = String.valueOf(-20000);
                    LogUtil.d("ZZ", "异常 code = " + code);
                    org.json.JSONObject result = new org.json.JSONObject();
                    try {
                        result.put("sequenceId", seqnceID);
                        result.put("error_reason", "url is not support for sotp");
                    } catch (JSONException e) {
                        LogUtil.e("error when parse sequenceId", e);
                    }
                    callBackToH5(h5Command.getCallbackTagName(), code, result);
                }
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            org.json.JSONObject result = new org.json.JSONObject();
            try {
                result.put("sequenceId", sequence);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String code = String.valueOf(604);
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("url", urlForLog);
            tagMap.put("error_code", code);
            // The metric value is 0.0; the failure detail travels in the url and error_code tags.
            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail", 0.0, tagMap);
            callBackToH5(h5Command.getCallbackTagName(), code, result);
        } catch (Exception e) {
            e.printStackTrace();
            org.json.JSONObject result = new org.json.JSONObject();
            try {
                result.put("sequenceId", sequence);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Any other exception, such as a null URL reaching the channel check, is reported with
            // code 1.
            String code = String.valueOf(1);
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("url", urlForLog);
            tagMap.put("error_code", code);
            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail", 0.0, tagMap);
            callBackToH5(h5Command.getCallbackTagName(), code, result);
        }
    }
}
