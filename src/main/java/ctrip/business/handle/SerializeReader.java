package ctrip.business.handle;

import java.io.UnsupportedEncodingException;

/**
 * Reads what SerializeWriter writes, from the start of the data onwards.
 */
public class SerializeReader {

    private final byte[] data;
    private final String charsetName;
    private int position = 0;

    public SerializeReader(byte[] data, String charsetName) {
        this.data = data == null ? new byte[0] : data;
        this.charsetName = charsetName;
    }

    public int readInt(int length) {
        return (int) readLong(length);
    }

    public long readLong(int length) {
        String digits = readAscii(length).trim();
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }

    /**
     * The field's bytes with the padding spaces removed.
     */
    public String readString(int length) {
        return decode(readBytes(length)).trim();
    }

    public String readDynamicString(int lengthDigits) {
        return decode(readBytes(readInt(lengthDigits)));
    }

    public byte[] readBytes(int length) {
        if (length < 0 || position + length > data.length) {
            throw new IndexOutOfBoundsException("read " + length + " bytes at " + position + " of " + data.length);
        }
        byte[] ret = new byte[length];
        System.arraycopy(data, position, ret, 0, length);
        position += length;
        return ret;
    }

    public int getPosition() {
        return position;
    }

    private String readAscii(int length) {
        try {
            return new String(readBytes(length), "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decode(byte[] bytes) {
        try {
            return new String(bytes, charsetName == null || charsetName.length() == 0 ? "UTF-8" : charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
