/*
 * Tunnels HTTP-style calls through the SOTP Sender. sendAppHttpRequestForSOA packs url, method,
 * headers, cookies and body into JSON inside a CtripAppHttpRequest. sendAppHttpRequest submits it
 * with a timeout task, and the callback unpacks the response, writes cookies back, logs metrics
 * and notifies the listener. The static tokenList is shared by the timeout task, the sender
 * callbacks and cancelRequest, and whichever removes a token first delivers the result.
 * needHttpToTcp and its helpers combine the SOTPConfig business flag, a local preference and
 * black/white lists to decide whether a URL should be tunnelled.
 */
package ctrip.android.basebusiness.sotp;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.Executors;
import ctrip.business.comm.Task;
import ctrip.business.comm.TaskFailEnum;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * fusion接口通过sotp透传的类
 */
public class CtripAppHttpSotpManager {
    /**
     * 固定大小
     */
    public static final long TCP_HTTP_MAX_BODY_SIZE         = 128L * 1024L;

    private static final String TAG = "CtripAppHttpSotpManager";
    private static final String REQUEST_METHOD = "method";
    private static final String REQUEST_URL = "url";
    private static final String REQUEST_HEADERS = "headers";
    private static final String REQUEST_BODY = "body";
    private static final String REQUEST_COOKIES = "cookies";
    private static final String HEAD_USER_ANGENT = "User-Agent";
    private static final String HEAD_ACCEPT = "Accept";
    private static final String HEAD_ACCEPT_JSON = "application/json";
    private static final String HEAD_CONTENT_TYPE = "Content-Type";
    private static final String HEAD_CONTENT_TYPE_UTF8 = "application/json;charset=utf-8";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    private static final String RESPONSE_CODE_SUCCESS = "200";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CtripAppHttpSotpManager instance;
    /**
     * Tokens of requests still waiting for a result. Every read and change happens under
     * synchronized(tokenList), so exactly one of timeout, success or failure can claim a token and
     * call back; after cancelRequest none of them do.
     */
    private static List<String> tokenList = new ArrayList<String>();
    private static final String LOG_ERROR_CODE = "error_code";
    private static final String LOG_ERROR_DES = "errorDescription";
    private static final String LOG_ERROR_CODE_EX = "-30001";
    private static final String LOG_O_SOTP_SEND_HTTP_FAIL = "o_sotp_send_http_request_fail";
    private static final String LOG_O_SOTP_SEND_HTTP_SUCCESS = "o_sotp_send_http_request_success";
    private static final String LOG_LOG_FROM = "log_from";
    private static final String RESPONSE_HTTP_STATUS = "http_status";
    private static final String RESPONSE_STATUS = "Status";
    private static final String RESPONSE_ROOTMSGID = "RootMessageId";
    private static final String RESPONSE_CLOGGING_TRACE_ID = "CLOGGING_TRACE_ID";
    private static final String RESPONSE_RESULT_STATUS = "status";
    private static final String RESPONSE_RESPONSE_HEADER = "response_header";
    private static final String RESPONSE_SEQUENCEID = "sequenceId";

    /**
     * 其他异常的ErrorCode
     */
    public static final int  APP_UNKNOW_EXCEPTION  = 1;
    /**
     * 黑名单阻断错误
     */
    public static final int  TCP_HTTP_BLACK_LIST_EXCEPTION = -20000;

    /**
     * 网关返回信息解析错误的ErrorCode
     */
    public static final int  GATEWAY_PARSE_EXCEPTION  = 601;

    /**
     * 网关返回信息请求错误的ErrorCode
     */
    public static final int  GATEWAY_REQUEST_EXCEPTION  = 602;

    /**
     * Android返回信息解析错误的ErrorCode
     */
    public static final int  APP_PARSE_RESPONSE_EXCEPTION  = 603;

    /**
     * Android请求头信息解析错误的ErrorCode
     */
    public static final int  APP_PARSE_REQUEST_EXCEPTION  = 604;

    /**
     * 单例获取对象
     *
     * @return
     */
    public static CtripAppHttpSotpManager getInstance() {

        // The null check outside the lock avoids locking once the instance exists. The second
        // check inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CtripAppHttpSotpManager.class) {
                if (instance == null) {
                    instance = new CtripAppHttpSotpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 发送sotp包回调
     */
    public interface CallBack{
        /**
         * error is 0 on success, 90003 with a null response when the timeout task fires first, and
         * otherwise the response entity's own error code.
         */
        public abstract void onAppHttpRequestResult(BusinessResponseEntity response, int error);
    }

    /**
     * 网络请求回调
     */
    public interface NetworkRequestCallbackListener {
        /**
         * errorCode is "" on success, the numeric error, the non-200 HTTP status, or -30001 on a
         * parse error. result always carries sequenceId.
         */
        public abstract void onCallBack(boolean isSuccess, String errorCode, TaskFailEnum status, JSONObject result);
    }

    /**
     *  发送app透传的请求
     *  超时后取消请求并以90003回调
     *
     *  token仅仅只是用来辅助取消操作的监听
     *
     *
     * @param request 需要发送的请求bean
     * @param callBack 发送结果回调
     * @param timeoutMS 超时毫秒时间
     * @return 请求类的token
     */
    public static SenderResultModel sendAppHttpRequest(final CtripAppHttpRequest request, final CallBack callBack, long timeoutMS) {
        //创建sender的回调
        final SenderResultModel resultModel = Sender.createSenderResult("CtripAppHttpRequest");

        // The token is registered before the timeout task is scheduled and before sending, so even
        // an immediate callback finds it. A timeout below 5000 or above 120000 ms becomes 30000
        // ms, so 3000 becomes 30000, not 5000.
        synchronized (tokenList){
            tokenList.add(resultModel.getToken());
            if(timeoutMS < 5000 || timeoutMS > 120000){
                timeoutMS = 30000;
            }
        }

        // Runs once after timeoutMS. It acts only if the token is still listed, so a result that
        // already arrived makes it a no-op. cancelRequest re-enters the same lock, which Java
        // monitors allow.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                synchronized (tokenList){
                    if(tokenList.contains(resultModel.getToken()))
                    {
                        //移出集合，开始取消操作，有效超时
                        cancelRequest(resultModel.getToken());
                        if(null != callBack)
                            callBack.onAppHttpRequestResult(null, 90003);
                    }
                }
            }
        }, timeoutMS);


        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                synchronized (tokenList) {
                    // remove returns false when the timeout or cancelRequest already claimed the
                    // token, so a late result is dropped without calling back.
                    if (!tokenList.remove(resultModel.getToken())) {
                        return true;
                    }
                }
                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                if (null != callBack)
                    callBack.onAppHttpRequestResult(response, 0);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                synchronized (tokenList){
                    // Same claim-by-removal check as senderSuccess, so the failure is reported at
                    // most once.
                    if(!tokenList.remove(resultModel.getToken())){
                        return true;
                    }
                }
                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                if (null != callBack)
                    callBack.onAppHttpRequestResult(response, response.getErrorCode());
                return false;
            }
        };
        // The request goes out as a short connection without protocol buffers. Sender drives the
        // callbacks above, keyed by resultModel's token.
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setRequestBean(request);
        entity.setShortConn(true);
        entity.setProtocolBuffer(false);
        Sender.senderService(resultModel, senderCallBack, entity);
        return resultModel;
    }

    /**
     * 取消sotp透传的请求
     *
     * @param token
     */
    public static void cancelRequest(String token) {

        // Marks the token's thread state cancelled, then unlists it so neither the timeout task
        // nor the sender callbacks report anything.
        ThreadStateManager.setThreadState(token,ThreadStateEnum.cancel);
        synchronized (tokenList){
            tokenList.remove(token);
        }
    }

    /**
     * http sotp支持调用方法
     * @param uri
     * @param method
     * @param header
     * @param body
     * @param sequenceId
     * @param timeout
     * @param cid
     * @param listener
     * @return
     */
    public static String sendAppHttpRequestForSOA(String uri, String method, JSONObject header, String body, final String sequenceId, long timeout,
                                                     final String cid, final NetworkRequestCallbackListener listener) {
        // Start time for the cost metric, which is reported in seconds (2500 ms elapsed logs 2.5).
        final long requestStartTime = System.currentTimeMillis();
        CtripAppHttpRequest request = new CtripAppHttpRequest();
        uri = uri == null ? "" : uri;
        // Default headers are added to the caller's JSONObject itself, and only for keys it lacks.
        // Any method other than "get", in any case, is sent as POST.
        header = header == null ? new JSONObject() : header;
        method = StringUtil.equalsIgnoreCase(method, "get") ? METHOD_GET : METHOD_POST;
        if (!header.containsKey(HEAD_USER_ANGENT)) {
            header.put(HEAD_USER_ANGENT, AppInfoConfig.getAppUserAgent());
        }
        if (!header.containsKey(HEAD_ACCEPT)) {
            header.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
        }
        if (!header.containsKey(HEAD_CONTENT_TYPE)) {
            header.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
        }

        body = (body == null) ? "" : body;
        final String requestUrl = uri.trim();
        //封装bean中需要传递的json
        JSONObject bodyJson = new JSONObject();
        // Headers are stored as a JSON string nested inside the envelope, not as an object. The
        // response side unpacks its headers the same way.
        bodyJson.put(REQUEST_HEADERS, header.toString());
        // The WebView cookie jar's cookies for this URL travel with the request. The response's
        // cookies are written back to the same URL below.
        String cookie = CookieManager.getInstance().getCookie(requestUrl);
        bodyJson.put(REQUEST_COOKIES, cookie);
        bodyJson.put(REQUEST_URL, requestUrl);
        bodyJson.put(REQUEST_METHOD, method.toUpperCase());
        bodyJson.put(REQUEST_BODY, body);

        request.body = bodyJson.toString();
        LogUtil.d(TAG, "请求报文：" + request.body);
        SenderResultModel model =  CtripAppHttpSotpManager.sendAppHttpRequest(request, new CallBack() {
            @Override
            public void onAppHttpRequestResult(BusinessResponseEntity response, int error) {
                //您的app接口请求有可能超时或者有错误, 请自行进行拦截和反馈给前端
                // 拦截错误, 直接错误反馈, 这个时候请不要在继续执行逻辑了
                long requestEndTime = System.currentTimeMillis();
                double cost = (requestEndTime - requestStartTime) / 1000.0;
                HashMap<String, String> loggerTags = new HashMap<>();
                loggerTags.put("url", requestUrl);
                loggerTags.put(LOG_LOG_FROM, cid);
                JSONObject fail = new JSONObject();

                // Non-zero means timeout (90003, null response) or sender failure. Without a
                // response the logged error_code is "1". The listener's fail type falls back to
                // GET_CONNECTION_FAIL for a timeout and NO_FAIL otherwise.
                if (error != 0) {
                    fail.put(RESPONSE_SEQUENCEID, sequenceId);
                    String errorCode = String.valueOf(error);
                    loggerTags.put(LOG_ERROR_CODE, response == null ? "1" : Task.getFailCode(response.getFailType()));
                    Pair<String, String> pair = CtripHTTPClientV2.getInstance().parseSOACode(requestUrl);
                    if (pair != null) {
                        loggerTags.put("serviceCode", pair.first);
                        loggerTags.put("operation", pair.second);
                    } else {
                        loggerTags.put("serviceCode", "");
                        loggerTags.put("operation", "");
                    }
                    loggerTags.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(requestUrl));
                    LogUtil.logMetrics(LOG_O_SOTP_SEND_HTTP_FAIL, cost, loggerTags);
                    TaskFailEnum failEnum = TaskFailEnum.NO_FAIL;
                    if (response != null) {
                        failEnum = response.getFailType();
                    } else if(error == 90003){
                        failEnum = TaskFailEnum.GET_CONNECTION_FAIL;
                    }
                    // listener is called without a null check, so callers must pass one.
                    listener.onCallBack(false, errorCode, failEnum, fail);
                    LogUtil.d(TAG, "请求失败:" + fail.toString() + "," + errorCode);
                } else {
                    try {
                        CtripAppHttpResponse httpResponse = (CtripAppHttpResponse) response.getResponseBean();
                        // Any failure from here on, including a non-JSON body or missing headers,
                        // goes to the catch block below and is reported as -30001.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(httpResponse.body);
                        String responseHeaderStr = jsonObject.optString(REQUEST_HEADERS, "");
                        org.json.JSONObject responseHeader = new org.json.JSONObject(responseHeaderStr);
                        // A missing Status defaults to "1", so the call counts as successful only
                        // when the tunnelled header says exactly "200".
                        String httpStatus = responseHeader.optString(RESPONSE_STATUS, "1");
                        String cookie = jsonObject.optString(REQUEST_COOKIES, "");
                        jsonObject.optString(REQUEST_URL, "");
                        String json = jsonObject.optString(REQUEST_BODY, "");
                        // Whatever cookie string came back replaces the cookie for requestUrl, and
                        // an absent one is written as "".
                        CookieManager.getInstance().setCookie(requestUrl, cookie);
                        loggerTags.put(RESPONSE_HTTP_STATUS, httpStatus);
                        String traceId = responseHeader.optString(RESPONSE_CLOGGING_TRACE_ID, "");
                        String rootMessageId = responseHeader.optString(RESPONSE_ROOTMSGID, "");
                        if (!TextUtils.isEmpty(traceId)) {
                            loggerTags.put(RESPONSE_CLOGGING_TRACE_ID, traceId);
                        }
                        if (!TextUtils.isEmpty(rootMessageId)) {
                            loggerTags.put(RESPONSE_ROOTMSGID, rootMessageId);
                        }
                        loggerTags.put(RESPONSE_HTTP_STATUS, httpStatus);
                        // On 200 the listener gets sequenceId, status, the raw response header
                        // string and the body. It is called before the success metric is logged.
                        if (httpStatus.equals(RESPONSE_CODE_SUCCESS)) {
                            fail.put(RESPONSE_SEQUENCEID, sequenceId);
                            fail.put(RESPONSE_RESULT_STATUS, httpStatus);
                            fail.put(RESPONSE_RESPONSE_HEADER, responseHeaderStr);
                            fail.put(REQUEST_BODY, json);
                            listener.onCallBack(true, "", response.getFailType(), fail);
                            Pair<String, String> pair = CtripHTTPClientV2.getInstance().parseSOACode(requestUrl);
                            if (pair != null) {
                                loggerTags.put("serviceCode", pair.first);
                                loggerTags.put("operation", pair.second);
                            } else {
                                loggerTags.put("serviceCode", "");
                                loggerTags.put("operation", "");
                            }
                            loggerTags.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(requestUrl));

                            LogUtil.logMetrics(LOG_O_SOTP_SEND_HTTP_SUCCESS, cost, loggerTags);
                            LogUtil.d(TAG, "请求成功-返回报文" + fail.toString());
                        } else {
                            fail.put(RESPONSE_SEQUENCEID, sequenceId);
                            loggerTags.put(LOG_ERROR_CODE, response == null ? "1" : Task.getFailCode(response.getFailType()));
                            Pair<String, String> pair = CtripHTTPClientV2.getInstance().parseSOACode(requestUrl);
                            if (pair != null) {
                                loggerTags.put("serviceCode", pair.first);
                                loggerTags.put("operation", pair.second);
                            } else {
                                loggerTags.put("serviceCode", "");
                                loggerTags.put("operation", "");
                            }
                            loggerTags.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(requestUrl));
                            LogUtil.logMetrics(LOG_O_SOTP_SEND_HTTP_FAIL, cost, loggerTags);
                            // For a non-200 status the HTTP status string itself becomes the
                            // listener's errorCode, for example "500".
                            listener.onCallBack(false, httpStatus, response.getFailType(), fail);
                            LogUtil.d(TAG, "请求失败:" + fail.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fail.put(RESPONSE_SEQUENCEID, sequenceId);
                        loggerTags.put(LOG_ERROR_CODE, LOG_ERROR_CODE_EX);
                        loggerTags.put(LOG_ERROR_DES, "parse response error:" + e.getMessage());
                        Pair<String, String> pair = CtripHTTPClientV2.getInstance().parseSOACode(requestUrl);
                        if (pair != null) {
                            loggerTags.put("serviceCode", pair.first);
                            loggerTags.put("operation", pair.second);
                        } else {
                            loggerTags.put("serviceCode", "");
                            loggerTags.put("operation", "");
                        }
                        loggerTags.put(REQUEST_COOKIES, CookieManager.getInstance().getCookie(requestUrl));
                        LogUtil.logMetrics(LOG_O_SOTP_SEND_HTTP_FAIL, cost, loggerTags);
                        listener.onCallBack(false, LOG_ERROR_CODE_EX, response.getFailType(), fail);
                        LogUtil.d(TAG, "请求失败:" + fail.toString() + "," + LOG_ERROR_CODE_EX);
                    }
                }
            }
        }, timeout);
        // The returned token can be passed to cancelRequest to suppress the callback.
        return model.getToken();
    }

    /**
     * 判断是否需要http转为tcp
     *
     * @param url
     * @return
     */
    public static boolean needHttpToTcp(String url) {

        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                // The parse result is not kept. Any exception thrown during the checks is logged
                // and leaves the answer false.
                Uri.parse(url);

                // 检测是否开启http转为tcp
                if (isHttpToTcpEnabled()) {

                    // A URL is tunnelled only when the feature is on, the URL matches no blacklist
                    // entry, and it passes the whitelist.
                    if (!isUrlInSOTPBlackList(url)) {
                        // 检测白名单
                        if (isUrlInSOTPWhiteList(url)) {
                            result = true;

                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("error when parse http tp tcp url", e);
            }
        }

        return result;
    }

    /**
     * 检测是否开启http转为tcp
     *
     * @return
     */
    public static boolean isHttpToTcpEnabled() {
        boolean result = false;
        String key = "disable_sotp_over_http";
        // A non-empty local preference can only switch the feature off. It stays on only if the
        // preference is exactly "false" and the business flag is true, so "true" or any other text
        // disables it. An empty preference leaves the business flag alone in charge, and without a
        // configured business the result is false.
        String localDisable = SharedPreferenceUtil.getString(key, "");
        if (SOTPConfig.instance().getSOTPBusiness() != null) {
            if(!StringUtil.isEmpty(localDisable)){
                boolean localEnable = StringUtil.equals("false", localDisable);
                result = (SOTPConfig.instance().getSOTPBusiness().isHttpToTcpEnabled() && localEnable);
            } else {
                result = SOTPConfig.instance().getSOTPBusiness().isHttpToTcpEnabled();
            }
        }
        return result;
    }

    public static List<String> getHttpToTcpBlackList() {

        // null when no SOTP business is configured, which isUrlInSOTPBlackList treats as an empty
        // list.
        if (SOTPConfig.instance().getSOTPBusiness() != null)
            return SOTPConfig.instance().getSOTPBusiness().getHttpToTcpBlackList();
        return null;
    }

    public static boolean isUrlInSOTPBlackList(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            if (getHttpToTcpBlackList() != null) {
                for (String urlBlack : getHttpToTcpBlackList()) {
                    if (!TextUtils.isEmpty(urlBlack)) {
                        // Case-insensitive substring match anywhere in the URL, so an entry "pay"
                        // matches ".../Payment/...". Empty entries are skipped.
                        if (url.toLowerCase().contains(urlBlack.toLowerCase())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static boolean isUrlInSOTPWhiteList(String url) {

        boolean result = false;

        List<String> whiteList = null;

        if (SOTPConfig.instance().getSOTPBusiness() != null) {
            whiteList = SOTPConfig.instance().getSOTPBusiness().getHttpToTcpWhiteList();
        }
        // An empty URL is never whitelisted. A missing or empty whitelist admits every URL.
        if (TextUtils.isEmpty(url)) {
            return result;
        } else if (whiteList == null || whiteList.isEmpty()) {
            return true;
        }

        try {
            Uri matchUri = Uri.parse(url);
            String matchUrl = matchUri.getPath();

            for (String testUrl : whiteList) {
                Uri testUri = Uri.parse("http://" + testUrl);
                String path = testUri.getPath();

                if (matchUrl.startsWith(path) && StringUtil.equalsIgnoreCase(matchUri.getHost(), testUri.getHost())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     *  解析返回头中的业务返回值
     *
     * @param requestEntity 通过request获取返回头
     * @return
     */
    public static BusinessResponseEntity getAppHttpResponseEntity(BusinessRequestEntity requestEntity){
        // Runs the request synchronously through Executors and returns that same entity whether or
        // not a bean came back.
        BusinessResponseEntity entity = Executors.doService(requestEntity, CtripAppHttpResponse.class);
        CtripAppHttpResponse response = (CtripAppHttpResponse) entity.getResponseBean();
        if(null == response){
            // A missing response bean is marked with response state "1" so callers see it as
            // failed.
            entity.setResponseState("1");
            entity.setErrorCode(entity.getErrorCode());
            entity.setErrorInfo(entity.getErrorInfo());
            return entity;
        }
        return entity;
    }
}
