package ctrip.android.http;

import android.util.Pair;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.foundation.util.LogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client on okhttp 3, answered through a CtripHTTPCallbackV2. Each request gets a tag that
 * cancelRequest takes.
 */
public class CtripHTTPClientV2 {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static CtripHTTPClientV2 instance;

    private final OkHttpClient okHttpClient;
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

    private CtripHTTPClientV2() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (HttpConfig.getHttpConfig().networkInterceptor != null) {
            builder.addNetworkInterceptor(HttpConfig.getHttpConfig().networkInterceptor);
        }
        okHttpClient = builder.build();
    }

    public static synchronized CtripHTTPClientV2 getInstance() {
        if (instance == null) {
            instance = new CtripHTTPClientV2();
        }
        return instance;
    }

    public static org.json.JSONObject buildRequestHead(Map<String, Object> extension) {
        return CtripHTTPClient.buildRequestHead(extension);
    }

    public static com.alibaba.fastjson.JSONObject buildRequestHeadForFastjson(Map<String, Object> extension) {
        return CtripHTTPClient.buildRequestHeadForFastjson(extension);
    }

    /**
     * Service code and operation of a SOA url ".../{code}/json/{operation}", or null.
     */
    public Pair<String, String> parseSOACode(String url) {
        if (url == null) {
            return null;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        java.util.List<String> segments = httpUrl.pathSegments();
        for (int i = 1; i + 1 < segments.size(); i++) {
            if ("json".equalsIgnoreCase(segments.get(i))) {
                return new Pair<String, String>(segments.get(i - 1), segments.get(i + 1));
            }
        }
        return null;
    }

    public String asyncPost(String url, String body, CtripHTTPCallbackV2 callback) {
        return asyncPostWithTimeout(url, body, callback, DEFAULT_TIMEOUT, null, false, false);
    }

    public String asyncPost(String url, Map<String, Object> params, CtripHTTPCallbackV2 callback, int timeout, Map<String, String> headers) {
        return asyncPostWithTimeout(url, JSON.toJSONString(params), callback, timeout, headers, false, false);
    }

    public String asyncPostWithTimeout(String url, String body, CtripHTTPCallbackV2 callback, int timeout,
                                       Map<String, String> headers, boolean isSOA, boolean encrypt) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body == null ? "" : body));
        return enqueue(builder, headers, callback, timeout);
    }

    /**
     * Posts count bytes of content from offset with the given media type.
     */
    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] content, int offset, int count,
                                            Map<String, String> headers, CtripHTTPCallbackV2 callback, int timeout) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(mediaType, content, offset, count));
        return enqueue(builder, headers, callback, timeout);
    }

    public String asyncGet(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback) {
        return asyncGetWithTimeout(url, params, callback, DEFAULT_TIMEOUT, null, false, false);
    }

    public String asyncGet(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout, Map<String, String> headers) {
        return asyncGetWithTimeout(url, params, callback, timeout, headers, false, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncGetWithTimeout(url, params, callback, timeout, null, false, false);
    }

    public String asyncGetWithTimeout(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout,
                                      Map<String, String> headers, boolean isSOA, boolean encrypt) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(new CtripHttpFailure(new IOException("bad url: " + url)));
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

    public void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        Call call = calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    private String enqueue(Request.Builder builder, Map<String, String> headers, final CtripHTTPCallbackV2 callback, int timeout) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        final String tag = UUID.randomUUID().toString();
        int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .writeTimeout(millis, TimeUnit.MILLISECONDS)
                .build();
        Call call = client.newCall(builder.tag(tag).build());
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                LogUtil.d("CtripHTTPClientV2 failed: " + call.request().url() + ", " + e);
                callback.onFailure(new CtripHttpFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(tag);
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(new CtripHttpFailure(new IOException("http code " + response.code())));
                    return;
                }
                callback.onResponse(new CtripHttpResponse(response));
            }
        });
        return tag;
    }
}
