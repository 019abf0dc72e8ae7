/*
 * Sends app HTTP requests through the SOTP sender instead of directly, and decides from remote
 * config whether a URL should go that way. sendAppHttpRequestForSOA packs URL, method, headers,
 * cookies and body into one JSON string inside a CtripAppHttpRequest, and sendAppHttpRequest hands
 * that request to Sender under a token. The static tokenList is the shared state: a token stays
 * listed while its request is pending, and the timeout task, the sender callbacks and
 * cancelRequest each remove it under the list's lock, so at most one result is reported per token
 * and none after cancelRequest. needHttpToTcp combines the config switch, the config blacklist and
 * a path prefix check.
 */
package ctrip.business.sotp;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CtripAppHttpSotpManager
{
    public static final int GATEWAY_PARSE_EXCEPTION = 601;//网关解析错误
    public static final int GATEWAY_REQUEST_EXCEPTION = 602;//调网关发送失败
    public static final int APP_PARSE_RESPONSE_EXCEPTION = 603;
    public static final int APP_PARSE_REQUEST_EXCEPTION = 604;
    public static final long TCP_HTTP_MAX_BODY_SIZE = 131072L;//tcp http最大请求报文限制
    public static final int TCP_HTTP_BLACK_LIST_EXCEPTION = -20000;//黑名单
    public static final int APP_UNKNOW_EXCEPTION = 1;//app未知错误

    private static CtripAppHttpSotpManager instance = null;
    /**
     * Tokens of requests still waiting for a result. Every access holds this list's monitor, and
     * removing a token is how a path claims the request, so any later path finds it gone and stays
     * silent.
     */
    private static List<String> tokenList = new ArrayList<>();

    /**
     * Both the null check and the creation run under the class lock, so concurrent first calls
     * still end up with a single instance.
     */
    public static CtripAppHttpSotpManager getInstance()
    {
        synchronized (CtripAppHttpSotpManager.class)
        {
            if (instance == null)
                instance = new CtripAppHttpSotpManager();
        }
        return instance;
    }

    /**
     * Starts one request and returns its result model at once; the outcome arrives later through
     * callback, from either the sender or the timeout task, never from both for the same token.
     */
    public static SenderResultModel sendAppHttpRequest(CtripAppHttpRequest request, CallBack callback, long timeout)
    {
        // The result model supplies the token that ties the timeout task, the callbacks and
        // cancelRequest to this request.
        final SenderResultModel resultModel = Sender.createSenderResult("CtripAppHttpRequest");
        // Added under the list lock, the same lock the timeout task and callbacks hold.
        synchronized (tokenList)
        {
            tokenList.add(resultModel.getToken());
        }
        // Out-of-range timeouts fall back to 30000: 3000 or 200000 become 30000, while 60000 is
        // kept.
        if ((timeout < 5000L) || (timeout > 120000L))
            timeout = 30000L;
        // Cancel the request and report a timeout if no result arrived in time
        ThreadUtils.runOnBackgroundThread(new Runnable()
        {
            public void run()
            {
                synchronized (CtripAppHttpSotpManager.tokenList)
                {
                    // A token that is still listed means no sender callback has run yet;
                    // cancelRequest takes the same lock again (Java monitors are reentrant), marks
                    // the thread state cancelled and removes the token, and the callback then gets
                    // a null entity with error 90003.
                    if (CtripAppHttpSotpManager.tokenList.contains(resultModel.getToken()))
                    {
                        CtripAppHttpSotpManager.cancelRequest(resultModel.getToken());
                        if (callback != null)
                            callback.onAppHttpRequestResult(null, 90003);
                    }
                }
            }
        }
        , timeout);
        SenderCallBack callBack = new SenderCallBack()
        {
            public boolean senderSuccess(SenderTask senderTask, int index)
            {
                synchronized (CtripAppHttpSotpManager.tokenList)
                {
                    // A failed remove means the timeout or cancelRequest got there first, so the
                    // late result is dropped without calling back.
                    if (!CtripAppHttpSotpManager.tokenList.remove(resultModel.getToken()))
                        return true;
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                if (callback != null)
                    callback.onAppHttpRequestResult(responseEntity, 0);
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int index)
            {
                synchronized (CtripAppHttpSotpManager.tokenList)
                {
                    if (!CtripAppHttpSotpManager.tokenList.remove(resultModel.getToken()))
                        return true;
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[index];
                // Same claim as in senderSuccess; here the callback gets the entity together with
                // its own error code.
                if (callback != null)
                    callback.onAppHttpRequestResult(responseEntity, responseEntity.getErrorCode());
                return false;
            }
        };
        // The request goes over a short connection without protocol buffers; the token was listed
        // before sending, so even an immediate callback still finds it.
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        requestEntity.setShortConn(true);
        requestEntity.setProtocolBuffer(false);
        Sender.senderService(resultModel, callBack, requestEntity);

        return resultModel;
    }

    /**
     * Marks the token's thread state cancelled and unlists it, so any later sender callback or
     * timeout for it calls nothing.
     */
    public static void cancelRequest(String token)
    {
        ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
        synchronized (tokenList)
        {
            tokenList.remove(token);
        }
    }

    /**
     * Wraps an HTTP call in the SOTP request and reports through listener, returning the token
     * that cancelRequest accepts. url and bodyData default to empty strings and a null headerJson
     * to a new object; a non-null headerJson is changed in place by the default headers added
     * below.
     */
    public static String sendAppHttpRequestForSOA(String url, String method, JSONObject headerJson, String bodyData, final String sequenceId, long timeout, final String fromCode, final NetworkRequestCallbackListener listener)
    {
        final long requestStartTime = System.currentTimeMillis();
        CtripAppHttpRequest request = new CtripAppHttpRequest();
        if (url == null)
            url = "";
        if (headerJson == null)
            headerJson = new JSONObject();
        // Only a case-insensitive "get" selects GET; any other method value, such as "put", is
        // sent as POST.
        String requestMethod = StringUtil.equalsIgnoreCase(method, "get") ? "GET" : "POST";
        if (!headerJson.containsKey("User-Agent"))
            headerJson.put("User-Agent", H5Global.USER_AGENT_STRING);
        if (!headerJson.containsKey("Accept"))
            headerJson.put("Accept", "application/json");
        if (!headerJson.containsKey("Content-Type"))
            headerJson.put("Content-Type", "application/json;charset=utf-8");
        if (bodyData == null)
            bodyData = "";
        final String requestUrl = url.trim();
        JSONObject bodyJson = new JSONObject();
        // Headers are stored as a JSON string inside the JSON body, not as a nested object; the
        // cookies come from the WebView cookie store for the trimmed URL.
        bodyJson.put("headers", headerJson.toString());
        String cookie = CookieManager.getInstance().getCookie(requestUrl);
        bodyJson.put("cookies", cookie);
        bodyJson.put("url", requestUrl);
        bodyJson.put("method", requestMethod.toUpperCase());
        bodyJson.put("body", bodyData);
        // The body string is fixed here, before cookies are removed below, so the request that is
        // sent still carries them.
        request.body = bodyJson.toString();

        // Keep the cookies out of the log
        bodyJson.remove("cookies");
        LogUtil.d("HTTP_SOTP", "请求报文：" + bodyJson.toString());
        // Runs at most once per request; a timeout arrives here as a null entity with error 90003
        // and is reported to the listener as error code "90003".
        final SenderResultModel resultModel = sendAppHttpRequest(request, new CallBack()
        {
            public void onAppHttpRequestResult(BusinessResponseEntity responseEntity, int error)
            {
                // Elapsed time is in seconds: a 1500 ms round trip is logged as 1.5.
                double elapseTime = (System.currentTimeMillis() - requestStartTime) / 1000.0D;
                HashMap<String, String> map = new HashMap<>();
                map.put("url", requestUrl);
                map.put("log_from", fromCode);
                JSONObject result = new JSONObject();
                // Sender failures and timeouts end here, with a result that holds only sequenceId.
                if (error != 0)
                {
                    result.put("sequenceId", sequenceId);
                    String errorCode = String.valueOf(error);
                    map.put("error_code", errorCode);
                    CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail", elapseTime, map);
                    listener.onCallBack(false, errorCode, result);
                    LogUtil.d("HTTP_SOTP", "请求失败:" + result.toString() + "," + errorCode);

                }
                else
                {
                    CtripAppHttpResponse response;
                    String status;
                    try
                    {
                        // The response body is itself JSON with headers (a JSON string), cookies,
                        // url and body; a missing headers entry yields "", which org.json rejects,
                        // and a null response bean also throws, so both land in the -30001 branch.
                        response = (CtripAppHttpResponse)responseEntity.getResponseBean();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(response.body);
                        String header = jsonObject.optString("headers", "");
                        org.json.JSONObject headerJson = new org.json.JSONObject(header);
                        // Status defaults to "1" when absent, so such a response is reported as a
                        // failure with error code "1".
                        status = headerJson.optString("Status", "1");
                        String cookies = jsonObject.optString("cookies", "");
                         jsonObject.optString("url", "");
                        String body = jsonObject.optString("body", "");
                        // Cookies returned by the server are written back to the WebView store for
                        // the request URL before the listener runs.
                        CookieManager.getInstance().setCookie(requestUrl, cookies);
                        map.put("http_status", status);
                        // Trace and message ids go into the metrics map only when present.
                        String traceId = headerJson.optString("CLOGGING_TRACE_ID", "");
                        String messageId = headerJson.optString("RootMessageId", "");
                        if (!TextUtils.isEmpty(traceId))
                            map.put("CLOGGING_TRACE_ID", traceId);

                        if (!TextUtils.isEmpty(messageId))
                            map.put("RootMessageId", messageId);
                        map.put("http_status", status);
                        // Only an exact "200" counts as success, and then response_header carries
                        // the raw header JSON string; any other status, such as "404", becomes the
                        // error code, with a result holding just sequenceId.
                        if (status .equals( "200"))
                        {
                            result.put("sequenceId", sequenceId);
                            result.put("status", status);
                            result.put("response_header", header);
                            result.put("body", body);
                            listener.onCallBack(true, "", result);
                            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_success", elapseTime, map);
                            LogUtil.d("HTTP_SOTP", "请求成功-返回报文" + result.toString());
                        }
                        else
                        {
                            result.put("sequenceId", sequenceId);
                            map.put("error_code", status);
                            CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail", elapseTime, map);
                            listener.onCallBack(false, status, result);
                            LogUtil.d("HTTP_SOTP", "请求失败:" + result.toString());
                        }

                    }
                    catch (Exception e)
                    {
                        // Any parse or cast failure is reported as "-30001"; the exception message
                        // goes only into the metrics map, not to the listener.
                        e.printStackTrace();
                        result.put("sequenceId", sequenceId);
                        map.put("error_code", "-30001");
                        map.put("errorDescription", "parse response error:" + e.getMessage());
                        CtripActionLogUtil.logMetrics("o_sotp_send_http_request_fail", elapseTime, map);
                        listener.onCallBack(false, "-30001", result);
                        LogUtil.d("HTTP_SOTP", "请求失败:" + result.toString() + ",-30001");
                    }

                }
            }
        }

   , timeout);
        return resultModel.getToken();
    }

    public static boolean needHttpToTcp(String url)
    {
        boolean needed = false;
        if (!TextUtils.isEmpty(url))
            try
            {
                Uri urlFull = Uri.parse(url);

                // The switch is checked first, so the blacklist is not parsed while it is off; an
                // opaque URL makes getPath return null, and the resulting exception is logged and
                // yields false.
                if ((isHttpToTcpEnabled()) && (!isUrlInSOTPBlackList(url)) && (urlFull.getPath().startsWith("/restapi/soa2")))
                    needed = true;
            }
            catch (Exception e)
            {
                LogUtil.e("error when parse http tp tcp url", e);
            }
        return needed;
    }

    /**
     * Reads IsHttpToTcpEnable from the MobileHttpToTcpSW config JSON; a missing config, bad JSON
     * or a missing key all give false.
     */
    public static boolean isHttpToTcpEnabled()
    {
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        boolean isEnable = false;
        if (model != null)
            try
            {
                org.json.JSONObject jsonData = new org.json.JSONObject(model.configContent);
                isEnable = jsonData.optBoolean("IsHttpToTcpEnable", false);
            }
            catch (JSONException e)
            {
            }
        return isEnable;
    }

    /**
     * Parses the same config again on every call and keeps the non-empty strings of
     * BlackListForAndroid; a missing config or array, or bad JSON (which is logged), gives an
     * empty list.
     */
    public static List<String> getHttpToTcpBlackList()
    {
        List<String> urlBlackList = new ArrayList<>();
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        if (model != null)
            try
            {
                org.json.JSONObject jsonData = new org.json.JSONObject(model.configContent);
                if (jsonData != null)
                {
                    JSONArray jsonArray = jsonData.optJSONArray("BlackListForAndroid");
                    if (jsonArray != null)
                    {
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            String blackListItem = jsonArray.optString(i , "");
                            if (!TextUtils.isEmpty(blackListItem))
                                urlBlackList.add(blackListItem);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                LogUtil.e("errhr when parse BlackListForAndriod", e);
            }
        return urlBlackList;
    }

    public static boolean isUrlInSOTPBlackList(String url)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(url))
        {
            for (String urlBlackItem : getHttpToTcpBlackList())
            {
                if ((!TextUtils.isEmpty(urlBlackItem)) && (url.toLowerCase().contains(urlBlackItem.toLowerCase())))
                {
                    flag = true;
                    return flag;
                }
            }
        }

        return flag;
    }

    public static BusinessResponseEntity getAppHttpResponseEntity(BusinessRequestEntity requestEntity)
    {
        // Sends synchronously through CtripBusiness.sendServer, expecting a CtripAppHttpResponse
        // bean; when no bean came back, the entity's response state is set to "1".
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CtripAppHttpResponse.class);
        CtripAppHttpResponse responseBean = (CtripAppHttpResponse)responseEntity.getResponseBean();
        if (responseBean == null)
        {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(responseEntity.getErrorCode());
            responseEntity.setErrorInfo(responseEntity.getErrorInfo());
        }
        return responseEntity;
    }



    /**
     * error 0 means the sender succeeded and responseEntity is set; a timeout passes a null entity
     * with 90003, and a sender failure passes the entity with its own error code.
     */
    public static abstract interface CallBack
    {
        public abstract void onAppHttpRequestResult(BusinessResponseEntity responseEntity, int error);
    }
    /**
     * success is true only for status 200, when errorCode is empty and result holds sequenceId,
     * status, response_header and body; on failure, result holds only sequenceId.
     */
    public static abstract interface NetworkRequestCallbackListener
    {
        public abstract void onCallBack(boolean success, String errorCode, JSONObject result);
    }
}
