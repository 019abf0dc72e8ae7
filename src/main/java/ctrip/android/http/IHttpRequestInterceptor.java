package ctrip.android.http;

import com.alibaba.fastjson.JSONObject;

/**
 * Lets the app take over SOA requests and react to anti-bot answers.
 */
public interface IHttpRequestInterceptor {
    boolean needInterceptSOARequest(String url, String body);

    String interceptSOARequest(String url, String body, JSONObject bodyJson, String method, String encoding,
                               long timeout, String tag, CtripHTTPCallbackV2 callback);

    void antiBot(String errorCode);

    boolean autoSetCookie();

    void cancelRequest(String requestTag);
}
