package ctrip.android.publicproduct.home.view.utils;

import ctrip.android.http.CtripHTTPClient;

/**
 * The one HTTP client that the home, discovery and city search requests share.
 */
public class HomeHttpUtil {

    private static CtripHTTPClient sHttpClient;

    public static synchronized CtripHTTPClient getHttpClient() {
        if (sHttpClient == null) {
            sHttpClient = CtripHTTPClient.getNewClient();
        }
        return sHttpClient;
    }
}
