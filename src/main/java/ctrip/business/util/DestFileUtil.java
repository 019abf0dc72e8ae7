package ctrip.business.util;

/**
 * Image addresses for the image loader.
 */
public class DestFileUtil {

    /** Web and already prefixed addresses stay as they are; a local path becomes a file:// URL. */
    public static String getImgUrl(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }
        if (path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
