package ctrip.business.imageloader.util;

/**
 * The address of the webp form of an image. The image hosts this build talks to serve each image
 * at one address, so the address stays as it is.
 */
public class WebpSupportUtils {
    public static String getWebpUrl(String url) {
        return url;
    }
}
