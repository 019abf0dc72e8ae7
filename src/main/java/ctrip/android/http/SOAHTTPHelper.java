/*
 * Sends SOA requests through one shared CtripHTTPClient and delivers the decoded result to an
 * HttpCallback on the main thread. sendRequest rejects null requests and catches thrown
 * exceptions. doRequest then resolves the URL, adjusts the client's TLS settings and issues an
 * asynchronous GET or POST. The body is decoded with the request's encoding into a JSONObject or a
 * model class. It is then checked for an Ack of Failure and routed to onSuccess or onFailed. Every
 * request made through the single instance shares the client and its TLS settings.
 */
package ctrip.android.http;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class SOAHTTPHelper {

    /**
     * Created lazily by getInstance and reused afterwards, so its httpClient serves all callers.
     */
    private static SOAHTTPHelper instance;
    private CtripHTTPClient httpClient;

    /**
     * Delegates every check to the platform's default X509 trust manager, looked up again on each
     * call; configClient installs it for HTTPS requests when logging is enabled.
     */
    X509TrustManager mTrustManager = new X509TrustManager() {
        // Initialising with a null KeyStore selects the system default trust store, and the first
        // X509TrustManager found is used. Any lookup failure becomes a CertificateException, so
        // the check fails rather than passing.
        private X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return platformTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a failed lookup yields
                // an empty array.
                return new X509Certificate[0];
            }
        }
    };

    public static SOAHTTPHelper getInstance() {
        if (instance == null) {
            instance = new SOAHTTPHelper();
        }
        return instance;
    }

    private SOAHTTPHelper() {
        httpClient = CtripHTTPClient.getNewClient();
    }

    /**
     * Both methods are called on the main thread through invokeSuccessCallback and
     * invokeFailedCallback.
     */
    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    /**
     * Anything thrown while preparing or sending, including the TLS setup in configClient, reaches
     * onFailed instead of the caller.
     */
    public <T extends BaseHTTPRequest, V extends BaseHTTPResponse> void sendRequest(T request, Class<V> responseClass, HttpCallback<V> callback) {
        try {
            if (request == null) {
                invokeFailedCallback(callback, request, new NullPointerException("request is null!"));
            } else {
                doRequest(request, responseClass, callback);
            }
        } catch (Exception e) {
            invokeFailedCallback(callback, request, e);
        }
    }

    public <T extends BaseHTTPRequest> void sendRequest(T request, HttpCallback<JSONObject> callback) {
        try {
            if (request == null) {
                invokeFailedCallback(callback, request, new NullPointerException("request is null!"));
            } else {
                doRequest(request, JSONObject.class, callback);
            }
        } catch (Exception e) {
            invokeFailedCallback(callback, request, e);
        }
    }

    private <T extends BaseHTTPRequest, V> void doRequest(final T request, final Class<V> responseClass, final HttpCallback<V> callback) throws NoSuchAlgorithmException, KeyManagementException {
        CtripHTTPCallback ctripHTTPCallback = new CtripHTTPCallback() {
            @Override
            public void onFailure(Request okRequest, IOException e) {
                // Transport errors from the client go to onFailed together with the original
                // request.
                invokeFailedCallback(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                // The body is closed here when no one will read it, because parseResponse, the
                // only reader, is skipped without a callback or a target class.
                if (callback == null || responseClass == null) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                }
                if (callback != null) {
                    V result = null;
                    try {
                        // With a null responseClass, result stays null; isAckFailed(null) is
                        // false, so onSuccess receives null.
                        if (responseClass != null) {
                            result = parseResponse(response);
                        }
                        // A response that parsed correctly is still reported as a failure when its
                        // ResponseStatus.Ack says Failure.
                        if (isAckFailed(result)) {
                            invokeFailedCallback(callback, request, new SOAACKException("soa http ACK is failed"));
                        } else {
                            invokeSuccessCallback(callback, result);
                        }
                    } catch (Exception e) {
                        invokeFailedCallback(callback, request, e);
                    }
                }
            }

            /**
             * 按request中设置的编码先将返回结果转为string，再解析
             */
            private V parseResponse(Response response) throws IOException {
                String responseStr = new String(response.body().bytes(), request.getEncoding());
                LogUtil.d("SOAHTTPHelper response:" + response.request().urlString() + ", " + responseStr);
                // For JSONObject, fastjson's own tree is returned, so the unchecked cast holds
                // because V is JSONObject in that branch; any other class is bound by JsonUtils.
                return responseClass == JSONObject.class ? (V) JSON.parseObject(responseStr) : JsonUtils.parse(responseStr, responseClass);
            }
        };

        String url = generateUrl(request);
        if (HttpConfig.getHttpConfig().canShowLog())
            LogUtil.d("SOAHTTPHelper request:" + url + "," + JsonUtils.toJson(request.getParams()));
        // This must run before the call is queued, because it changes the shared okhttp client
        // that sends this request.
        configClient(request);
        switch (request.getMethod()) {
            case POST:
                // Headers are fetched from the global HttpConfig factory for each request,
                // alongside the request's own timeout.
                httpClient.asyncPost(url, request.getParams(), ctripHTTPCallback, request.getTimeout(), HttpConfig.getHttpConfig().httpHeaderFactory.getHttpHeaders());
                break;
            case GET:
                httpClient.asyncGet(url, request.getParams(), ctripHTTPCallback, request.getTimeout(), HttpConfig.getHttpConfig().httpHeaderFactory.getHttpHeaders());
                break;
            case MULTIPART_POST:
                // No call is sent for this method; only an error is logged.
                LogUtil.e("multipart post not supported yet!");
                break;
        }
    }

    /**
     * The target is chosen in this order: fullUrl, then getUrl(), then a URL built from the path.
     * Example: with both URLs empty, the path " /hotel/list " trims to "/hotel/list" and loses its
     * leading slash to become "hotel/list". SOAHTTPUtil then prepends the base URL for that path
     * and scheme.
     */
    private String generateUrl(BaseHTTPRequest request) {
        String totalUrl;
        if (TextUtils.isEmpty(request.fullUrl)) {
            totalUrl = request.getUrl();
        } else {
            totalUrl = request.fullUrl;
        }
        if (TextUtils.isEmpty(totalUrl)) {
            String path = request.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.trim();
                // The length check leaves a path of just "/" unchanged.
                if (path.startsWith("/") && path.length() > 1) {
                    path = path.substring(1, path.length());
                }
            }
            totalUrl = SOAHTTPUtil.generateUrl(path, request.isHttps());
        }
        return totalUrl;
    }


    /**
     * Runs onFailed on the main thread, directly if already there and otherwise posted through
     * ThreadUtils. A null callback means nothing is reported.
     */
    private void invokeFailedCallback(final HttpCallback httpCallback, final BaseHTTPRequest request, final Exception e) {
        if (httpCallback != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpCallback.onFailed(request, e);
                    }
                });
            } else {
                httpCallback.onFailed(request, e);
            }
        }
    }

    /**
     * Uses the same main-thread delivery as invokeFailedCallback, for onSuccess.
     */
    private void invokeSuccessCallback(final HttpCallback httpCallback, final Object response) {
        if (httpCallback != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        httpCallback.onSuccess(response);
                    }
                });
            } else {
                httpCallback.onSuccess(response);
            }
        }
    }

    /**
     * These settings are written onto the shared client and persist for later requests. Plain HTTP
     * clears the SSL socket factory. HTTPS with logging enabled installs a fresh TLS context
     * backed by mTrustManager. HTTPS without logging keeps whatever factory and verifier the
     * client already has.
     */
    private void configClient(BaseHTTPRequest baseHTTPRequest) throws KeyManagementException, NoSuchAlgorithmException {
        boolean isHttps = baseHTTPRequest.isHttps();
        if (!isHttps) {
            httpClient.getOkHttpClient().setSslSocketFactory(null);
        } else if (HttpConfig.getHttpConfig().canShowLog()) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{mTrustManager}, null);
            httpClient.getOkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
            httpClient.getOkHttpClient().setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
    }

    /**
     * Typed responses fail only when Ack is exactly "Failure", while JSONObject responses compare
     * case-insensitively, so "failure" also counts there. A null or any other type is never a
     * failure.
     */
    private <V> boolean isAckFailed(V response) {
        boolean isAckFailed = false;
        if (response instanceof BaseHTTPResponse) {
            if (((BaseHTTPResponse) response).ResponseStatus != null) {
                isAckFailed = TextUtils.equals(((BaseHTTPResponse) response).ResponseStatus.Ack, "Failure");
            }
        }else if(response instanceof JSONObject){
            JSONObject responseStatus = ((JSONObject)response).getJSONObject("ResponseStatus");
            if(responseStatus != null && "Failure".equalsIgnoreCase(responseStatus.getString("Ack"))){
                isAckFailed = true;
            }
        }
        return isAckFailed;
    }
}
