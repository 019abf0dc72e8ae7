/*
 * Performs a request with the platform HttpURLConnection. It opens a connection to the request
 * URL, applies one timeout to both connecting and reading, and copies each request header and the
 * method. It then wraps the status, headers and body stream into an HttpResponse, and any
 * IOException along the way becomes an HttpException.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.ResponseBody;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HUrlAdapter implements HttpAdapter {

    private int mConnectTimeout;
    private int mReadTimeout;

    /**
     * The same value serves as connect and read timeout, in milliseconds as HttpURLConnection
     * takes them. 0 means no timeout.
     */
    public HUrlAdapter(int timeout) {

        mConnectTimeout = timeout;
        mReadTimeout = timeout;
    }

    @Override
    public HttpResponse performRequest(HttpRequest httpRequest) throws HttpException {
        Precondition.checkNotNull(httpRequest);

        try {
            URL url = new URL(httpRequest.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);

            for (String key : httpRequest.getHeaders().keySet()) {
                connection.addRequestProperty(key, httpRequest.getHeaders().get(key));
            }

            connection.setRequestMethod(httpRequest.getMethod());
            return getResponse(connection);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private HttpResponse getResponse(HttpURLConnection connection) throws IOException {
        StatusLine statusLine = new StatusLine(connection.getResponseCode(),
                connection.getResponseMessage(), "http/1.1");
        Map<String, List<String>> httpHeader = connection.getHeaderFields();
        // getInputStream throws for error statuses such as 404. Such responses therefore come out
        // of performRequest as an HttpException rather than an HttpResponse.
        ResponseBody body = new ResponseBody(connection.getInputStream());
        return new HttpResponse(statusLine, httpHeader, body);
    }
}
