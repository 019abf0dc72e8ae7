/*
 * Builds a URL by appending the path to the base URL that HttpConfig's factory picks for it.
 */
package ctrip.android.http;

public class SOAHTTPUtil {
    public static String generateUrl(String pathUrl, boolean isHttps) {
        String baseUrl = HttpConfig.getHttpConfig().baseUrlFactory.getBaseUrl(pathUrl, isHttps);
        return baseUrl + pathUrl;
    }
}
