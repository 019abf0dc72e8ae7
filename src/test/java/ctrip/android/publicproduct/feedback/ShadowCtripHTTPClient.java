package ctrip.android.publicproduct.feedback;

import com.ctrip.standin.PublicServices;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import ctrip.android.http.CtripHTTPClient;

/**
 * Test glue: every new HTTP client of the app sends its requests, path kept, to the stand-in
 * server on 127.0.0.1 instead of the fixed hosts.
 */
@Implements(CtripHTTPClient.class)
public class ShadowCtripHTTPClient {

    @Implementation
    protected static CtripHTTPClient getNewClient() {
        CtripHTTPClient client = Shadow.directlyOn(CtripHTTPClient.class, "getNewClient");
        PublicServices.pointClient(client.getOkHttpClient());
        return client;
    }
}
