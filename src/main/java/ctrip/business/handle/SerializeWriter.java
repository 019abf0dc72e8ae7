package ctrip.business.handle;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Writes fixed-width fields: numbers as zero-padded decimal digits, strings right-padded with
 * spaces to the given byte length (longer ones are cut).
 */
public class SerializeWriter {

    private final ByteArrayOutputStream out;
    private final String charsetName;

    public SerializeWriter(int initialSize, String charsetName) {
        this.out = new ByteArrayOutputStream(Math.max(initialSize, 16));
        this.charsetName = charsetName;
    }

    public void writeInt(int value, int length) throws UnsupportedEncodingException {
        writeLong(value, length);
    }

    public void writeLong(long value, int length) throws UnsupportedEncodingException {
        String digits = value < 0 ? "-" + padLeft(String.valueOf(-value), length - 1) : padLeft(String.valueOf(value), length);
        writeBytes(digits.getBytes("ASCII"), length);
    }

    public void writeString(String value, int length) throws UnsupportedEncodingException {
        writeBytes((value == null ? "" : value).getBytes(charsetName), length);
    }

    /**
     * Writes the byte length in lengthDigits digits and then the bytes themselves; bytes beyond
     * the largest length those digits can hold are cut.
     */
    public void writeDynamicString(String value, int lengthDigits) throws UnsupportedEncodingException {
        byte[] bytes = (value == null ? "" : value).getBytes(charsetName);
        int count = bytes.length;
        if (lengthDigits < 10) {
            count = Math.min(count, (int) Math.pow(10, lengthDigits) - 1);
        }
        writeInt(count, lengthDigits);
        out.write(bytes, 0, count);
    }

    public void writeRaw(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public byte[] toByteArr() {
        return out.toByteArray();
    }

    private void writeBytes(byte[] bytes, int length) {
        int n = Math.min(bytes.length, length);
        out.write(bytes, 0, n);
        for (int i = n; i < length; i++) {
            out.write(' ');
        }
    }

    private static String padLeft(String s, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
