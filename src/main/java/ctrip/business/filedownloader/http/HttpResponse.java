/*
 * Holds a parsed HTTP reply made of status line, header lists and body; the constructor works out
 * the status code and Content-Length value once and keeps them in fields.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class HttpResponse {
    private static final String CONTENT_LENGTH = "content-length";
    private final int mCode;
    private final ResponseBody mResponseBody;
    private final StatusLine mStatusLine;
    private final Map<String, List<String>> mHeaders;
    private final long mContentLength;

    public HttpResponse(StatusLine statusLine, Map<String, List<String>> headers, ResponseBody body) {
        mStatusLine = statusLine;
        // Wraps the caller's map as a read-only view without copying it, so later changes to that
        // map still show through.
        mHeaders = Collections.unmodifiableMap(headers);
        mResponseBody = body;
        mCode = mStatusLine.getCode();
        mContentLength = decodeContentLength(mHeaders);
    }

    public int getCode() {
        return mCode;
    }

    public StatusLine getStatusLine() {
        return mStatusLine;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public ResponseBody getResponseBody() {
        return mResponseBody;
    }


    public long getContentLength() {
        return mContentLength;
    }

    /**
     * Reads the first value under the lowercase key, e.g. ["1024"] gives 1024; with no entry it
     * returns -1, and a non-numeric value throws NumberFormatException.
     */
    private static long decodeContentLength(Map<String, List<String>> headers) {
        List<String> list = headers.get(CONTENT_LENGTH);
        long value = -1;
        if (!Utils.isEmpty(list)) {
            String header = list.get(0);
            value = Long.parseLong(header);
        }
        return value;
    }
}
