/*
 * Maps int method codes to names: each constant is the index of its name in METHODS.
 */
package ctrip.business.filedownloader.utils;

public final class HttpMethod {
    public static final String[] METHODS = {"GET", "HEAD"};
    public static final int GET = 0;
    public static final int HEAD = 1;

    public static boolean isSupportMethod(int method) {
        // The bounds 0..1 match the two entries of METHODS, so any accepted code is a valid index.
        return method >= 0 && method <= 1;
    }

    private HttpMethod() {

    }
}
