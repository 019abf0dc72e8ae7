/*
 * Performs requests through an OkHttp client. The request is converted to an OkHttp Request and
 * executed synchronously on the calling thread. The response's status, headers and body stream are
 * wrapped into an HttpResponse, and an IOException from the call or from reading the response
 * becomes an HttpException.
 */
package ctrip.business.filedownloader;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.ResponseBody;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class OkHttpAdapter implements HttpAdapter {

    private final OkHttpClient mOkHttpClient;

    /**
     * Builds its own client with the config's read, write and connect timeouts, taken as
     * milliseconds.
     */
    OkHttpAdapter(DefaultDownloadConfig config) {

        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setReadTimeout(config.getReadTimeout(),  TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(config.getWriteTimeout(),  TimeUnit.MILLISECONDS);
        mOkHttpClient.setConnectTimeout(config.getConnectTimeout(),  TimeUnit.MILLISECONDS);
    }

    public OkHttpAdapter(OkHttpClient okHttpClient) {

        Precondition.checkNotNull(okHttpClient);

        // Works on a clone, so later setting changes on the caller's client do not reach this
        // adapter.
        mOkHttpClient = okHttpClient.clone();
    }

    @Override
    public HttpResponse performRequest(HttpRequest httpRequest) throws HttpException {

        Precondition.checkNotNull(httpRequest);

        Request request = convertRequest(httpRequest);
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            return convertResponse(response);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private static Request convertRequest(HttpRequest httpRequest) {
        // Headers.of makes one header per map entry, so a request carries a single value per
        // header name.
        Headers headers = Headers.of(httpRequest.getHeaders());
        return new Request.Builder()
                .url(httpRequest.getUrl())
                .headers(headers)
                .method(httpRequest.getMethod(), null)
                .build();
    }

    private static HttpResponse convertResponse(Response response) throws IOException {
        // Unlike HUrlAdapter, the protocol string comes from the response itself.
        StatusLine statusLine = new StatusLine(response.code(), response.message(), response.protocol().toString());
        Map<String, List<String>> headers = response.headers().toMultimap();
        // The body stream is handed over open. Nothing here reads or closes it.
        ResponseBody responseBody = new ResponseBody(response.body().byteStream());

        return new HttpResponse(statusLine, headers, responseBody);
    }
}
