package ctrip.business.comm;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Socket reading for responses: an 8-digit ASCII length, then that many bytes.
 */
public class CommUtil {

    private static final int LENGTH_DIGITS = 8;

    public static int readLength(InputStream inputStream) throws IOException {
        byte[] digits = readData(inputStream, LENGTH_DIGITS, LENGTH_DIGITS);
        String text = new String(digits, "ASCII").trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IOException("bad response length: " + text);
        }
    }

    /**
     * Reads exactly length bytes in chunks of at most bufferLength; throws EOFException when the
     * stream ends first.
     */
    public static byte[] readData(InputStream inputStream, int length, int bufferLength) throws IOException {
        if (length < 0) {
            throw new IOException("bad response length: " + length);
        }
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = inputStream.read(data, read, Math.min(bufferLength, length - read));
            if (n < 0) {
                throw new EOFException("stream ended after " + read + " of " + length + " bytes");
            }
            read += n;
        }
        return data;
    }
}
