/*
 * String constants for HTTP header names, plus a builder for Range values.
 */
package ctrip.business.filedownloader.utils;

public final class HttpHeader {
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String RANGE = "Range";//eg: "bytes=0-3333"

    /**
     * Both ends are inclusive, so createRange(0, 99) asks for 100 bytes.
     */
    public static String createRange(long start, long end) {
        return "bytes=" + start + "-" + end;
    }

    private HttpHeader() {
    }
}
