package ctrip.android.http;

import java.io.IOException;

/**
 * Callback of CtripHTTPClientV2.
 */
public interface CtripHTTPCallbackV2 {
    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response) throws IOException;
}
