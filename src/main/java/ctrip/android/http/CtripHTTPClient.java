package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.foundation.util.LogUtil;

/**
 * HTTP client on okhttp 2: posts and gets, answered through a CtripHTTPCallback. Each request gets
 * a tag that cancelRequest takes.
 */
public class CtripHTTPClient {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final OkHttpClient okHttpClient;
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

    private CtripHTTPClient() {
        okHttpClient = new OkHttpClient();
    }

    public static CtripHTTPClient getNewClient() {
        return new CtripHTTPClient();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The "head" object of a request body, from the configured header factory.
     */
    public static org.json.JSONObject buildRequestHead(Map<String, Object> extension) {
        IHttpHeaderFactory factory = HttpConfig.getHttpConfig().httpHeaderFactory;
        return factory == null ? new org.json.JSONObject() : factory.getJSONHead(extension);
    }

    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, Object> extension) {
        IHttpHeaderFactory factory = HttpConfig.getHttpConfig().httpHeaderFactory;
        com.alibaba.fastjson.JSONObject head = factory == null ? null : factory.getFastJsonHead(extension);
        return head == null ? new com.alibaba.fastjson.JSONObject() : head;
    }

    public String asyncPost(String url, String body, CtripHTTPCallback callback) {
        return asyncPostWithTimeout(url, body, callback, DEFAULT_TIMEOUT);
    }

    public String asyncPostWithTimeout(String url, String body, CtripHTTPCallback callback, int timeout) {
        return asyncPostWithTimeout(url, body, callback, timeout, null);
    }

    public String asyncPost(String url, Map<String, Object> params, CtripHTTPCallback callback, int timeout, Map<String, String> headers) {
        return asyncPostWithTimeout(url, JSON.toJSONString(params), callback, timeout, headers);
    }

    private String asyncPostWithTimeout(String url, String body, CtripHTTPCallback callback, int timeout, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body == null ? "" : body));
        return enqueue(builder, headers, callback, timeout);
    }

    public String asyncGetWithTimeout(String url, Map<String, String> params, CtripHTTPCallback callback, int timeout) {
        return asyncGet(url, params, callback, timeout, null);
    }

    public String asyncGet(String url, Map<String, ?> params, CtripHTTPCallback callback, int timeout, Map<String, String> headers) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(null, new IOException("bad url: " + url));
            return null;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return enqueue(new Request.Builder().url(urlBuilder.build()).get(), headers, callback, timeout);
    }

    /**
     * Posts and waits for the answer.
     */
    public Response syncPostWithTimeout(String url, String body, int timeout) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body == null ? "" : body)).build();
        return clientWithTimeout(timeout).newCall(request).execute();
    }

    public void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        Call call = calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    private String enqueue(Request.Builder builder, Map<String, String> headers, final CtripHTTPCallback callback, int timeout) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        final String tag = UUID.randomUUID().toString();
        Request request = builder.tag(tag).build();
        Call call = clientWithTimeout(timeout).newCall(request);
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                calls.remove(tag);
                LogUtil.d("CtripHTTPClient failed: " + request.urlString() + ", " + e);
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                calls.remove(tag);
                if (!response.isSuccessful()) {
                    callback.onFailure(response.request(), new SOAIOException("http code " + response.code(), response));
                    return;
                }
                callback.onResponse(response);
            }
        });
        return tag;
    }

    private OkHttpClient clientWithTimeout(int timeout) {
        OkHttpClient client = okHttpClient.clone();
        int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        client.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
        client.setReadTimeout(millis, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(millis, TimeUnit.MILLISECONDS);
        return client;
    }
}
