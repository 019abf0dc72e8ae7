package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * An HTTP answer handed to a CtripHTTPCallbackV2.
 */
public class CtripHttpResponse {
    private final Response response;
    private String responseString;

    public CtripHttpResponse(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The body as text; read once and kept.
     */
    public String getResponseString() {
        if (responseString == null && response != null && response.body() != null) {
            try {
                responseString = response.body().string();
            } catch (IOException e) {
                responseString = null;
            }
        }
        return responseString;
    }
}
