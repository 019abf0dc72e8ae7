package ctrip.android.http;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Sends a BaseHTTPRequest through CtripHTTPClientV2 and hands the parsed answer to the caller on
 * the main thread. sendRequest returns the tag that cancelRequest takes.
 */
public class SOAHTTPHelperV2 {

    private static SOAHTTPHelperV2 instance;
    private final CtripHTTPClientV2 httpClient;

    public static synchronized SOAHTTPHelperV2 getInstance() {
        if (instance == null) {
            instance = new SOAHTTPHelperV2();
        }
        return instance;
    }

    private SOAHTTPHelperV2() {
        httpClient = CtripHTTPClientV2.getInstance();
    }

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse> String sendRequest(T request, Class<V> responseClass, HttpCallback<V> callback) {
        return send(request, responseClass, callback);
    }

    public <T extends BaseHTTPRequest> String sendRequest(T request, HttpCallback<JSONObject> callback) {
        return send(request, JSONObject.class, callback);
    }

    public void cancelRequest(String tag) {
        httpClient.cancelRequest(tag);
    }

    private <V> String send(final BaseHTTPRequest request, final Class<V> responseClass, final HttpCallback<V> callback) {
        if (request == null) {
            invokeFailed(callback, null, new NullPointerException("request is null!"));
            return null;
        }
        try {
            CtripHTTPCallbackV2 httpCallback = new CtripHTTPCallbackV2() {
                @Override
                public void onFailure(CtripHttpFailure failure) {
                    invokeFailed(callback, request, failure.getException());
                }

                @Override
                public void onResponse(CtripHttpResponse response) throws IOException {
                    if (callback == null) {
                        return;
                    }
                    try {
                        V result = null;
                        if (responseClass != null) {
                            String responseStr = new String(response.getResponse().body().bytes(), request.getEncoding());
                            LogUtil.d("SOAHTTPHelperV2 response:" + response.getResponse().request().url() + ", " + responseStr);
                            result = responseClass == JSONObject.class ? (V) JSON.parseObject(responseStr) : JsonUtils.parse(responseStr, responseClass);
                        }
                        if (isAckFailed(result)) {
                            invokeFailed(callback, request, new SOAACKException("soa http ACK is failed"));
                        } else {
                            invokeSuccess(callback, result);
                        }
                    } catch (Exception e) {
                        invokeFailed(callback, request, e);
                    }
                }
            };
            String url = generateUrl(request);
            if (HttpConfig.getHttpConfig().canShowLog()) {
                LogUtil.d("SOAHTTPHelperV2 request:" + url + "," + JsonUtils.toJson(request.getParams()));
            }
            IHttpHeaderFactory headerFactory = HttpConfig.getHttpConfig().httpHeaderFactory;
            switch (request.getMethod()) {
                case POST:
                    return httpClient.asyncPost(url, request.getParams(), httpCallback, request.getTimeout(), headerFactory == null ? null : headerFactory.getHttpHeaders());
                case GET:
                    return httpClient.asyncGet(url, request.getParams(), httpCallback, request.getTimeout(), headerFactory == null ? null : headerFactory.getHttpHeaders());
                default:
                    LogUtil.e("multipart post not supported yet!");
                    return null;
            }
        } catch (Exception e) {
            invokeFailed(callback, request, e);
            return null;
        }
    }

    private String generateUrl(BaseHTTPRequest request) {
        String totalUrl = TextUtils.isEmpty(request.fullUrl) ? request.getUrl() : request.fullUrl;
        if (TextUtils.isEmpty(totalUrl)) {
            String path = request.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.trim();
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1);
                }
            }
            totalUrl = SOAHTTPUtil.generateUrl(path, request.isHttps());
        }
        return totalUrl;
    }

    private void invokeFailed(final HttpCallback callback, final BaseHTTPRequest request, final Exception e) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(request, e);
                }
            });
        } else {
            callback.onFailed(request, e);
        }
    }

    private void invokeSuccess(final HttpCallback callback, final Object response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        } else {
            callback.onSuccess(response);
        }
    }

    private boolean isAckFailed(Object response) {
        if (response instanceof BaseHTTPResponse) {
            ResponseStatus status = ((BaseHTTPResponse) response).ResponseStatus;
            return status != null && TextUtils.equals(status.Ack, "Failure");
        } else if (response instanceof JSONObject) {
            JSONObject responseStatus = ((JSONObject) response).getJSONObject("ResponseStatus");
            return responseStatus != null && "Failure".equalsIgnoreCase(responseStatus.getString("Ack"));
        }
        return false;
    }
}
