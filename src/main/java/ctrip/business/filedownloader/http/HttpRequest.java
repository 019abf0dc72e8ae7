/*
 * Describes one immutable HTTP request: method name, URL and headers. A nested Builder starts
 * either with GET or from an existing request, and collects changes through chained setters that
 * check their input. build() checks the URL and passes the builder to the private constructor,
 * which snapshots the headers into a read-only map.
 */
package ctrip.business.filedownloader.http;

import ctrip.business.filedownloader.utils.HttpMethod;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest {
    private final String mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders;

    private HttpRequest(Builder builder) {
        // Copies the builder's map, so later edits through the same Builder never show up in a
        // request already built.
        mHeaders = Collections.unmodifiableMap(new HashMap<>(builder.mHeaders));
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public static class Builder {
        private Map<String, String> mHeaders;
        private String mMethod;
        private String mUrl;

        public Builder() {
            // Index 0 of METHODS is "GET", so a fresh builder sends GET unless setMethod is
            // called.
            mMethod = HttpMethod.METHODS[0];
            mHeaders = new HashMap<>();
        }

        public Builder(HttpRequest request) {
            // Makes a new mutable map instead of reusing the source request's read-only one, so
            // setters here can change headers without touching the original request.
            mHeaders = new HashMap<>();
            mHeaders.putAll(request.mHeaders);
            mUrl = request.mUrl;
            mMethod = request.mMethod;
        }

        public Builder setUrl(String url) {
            Precondition.checkArgument(!Utils.isEmpty(url), "url cannot be empty");
            mUrl = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> map) {
            Precondition.checkNotNull(map);
            // Replaces rather than merges, so any header added earlier on this builder is dropped.
            mHeaders.clear();
            mHeaders.putAll(map);
            return this;
        }

        public Builder addHeader(String key, String value) {
            Precondition.checkNotNull(key);
            // Only the key is checked; a repeated key overwrites the earlier value.
            mHeaders.put(key, value);
            return this;
        }

        public Builder setMethod(int method) {
            Precondition.checkArgument(HttpMethod.isSupportMethod(method));
            // The int doubles as an index into METHODS, e.g. HttpMethod.HEAD (1) selects "HEAD".
            mMethod = HttpMethod.METHODS[method];
            return this;
        }

        public HttpRequest build() {
            // Checked again here because the no-arg constructor leaves the URL null until setUrl
            // runs.
            Precondition.checkArgument(!Utils.isEmpty(mUrl), "url cannot be empty");
            return new HttpRequest(this);
        }
    }
}
