package ctrip.android.http;

/**
 * Gives the base address that SOA paths are appended to.
 */
public interface IBaseUrlFactory {
    String getBaseUrl(String pathUrl, boolean isHttps);
}
