package com.ctrip.jkcar.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads payloads from the APK Signing Block of an APK, as specified by the APK Signing Block
 * scheme v2.
 *
 */
public final class PayloadReader {

    private PayloadReader() {
    }

    /**
     * Decodes the payload as UTF-8. Returns null when the file, the signing block or the ID is
     * missing.
     */
    public static String getString(File apkFile, int id) {
        byte[] payload = get(apkFile,id);
        if (payload == null) {
            return null;
        }
        try {
            return new String(payload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Opens the APK and parses the whole signing block again on every call. Nothing is cached
     * between calls.
     */
    public static byte[] get(File apkFile, int id) {
        Map<Integer, ByteBuffer> idValues = getAll(apkFile);

        if (idValues == null)  return null;
        ByteBuffer byteBuffer = idValues.get(id);
        if (byteBuffer == null) {
            return  null;
        }
        return toBytes(byteBuffer);
    }

    /**
     * The buffer may be a view into a larger backing array, so only the bytes between position and
     * limit are copied, shifted by arrayOffset. For example, arrayOffset 8, position 0 and limit 4
     * copy array[8..12). array() needs a writable heap buffer.
     */
    private static byte[] toBytes(ByteBuffer byteBuffer) {
        byte[] array = byteBuffer.array();
        int arrayOffset = byteBuffer.arrayOffset();
        return Arrays.copyOfRange(array, arrayOffset + byteBuffer.position(), arrayOffset + byteBuffer.limit());
    }

    /**
     * An I/O failure and a missing signing block both give null instead of an exception. The two
     * closes are tried separately, so a failure in one does not skip the other.
     */
    private static Map<Integer, ByteBuffer> getAll(File apkFile) {
        RandomAccessFile apk = null;    // Don't forget to close
        FileChannel fc = null;  // Don't forget to close
        try {
            apk = new RandomAccessFile(apkFile, "r");
            fc = apk.getChannel();

            // Find the APK Signing Block. The block immediately precedes the Central Directory.
            Pair<ByteBuffer, Long> apkSigningBlockAndOffset = ApkUtil.findApkSigningBlock(fc);
            // Only the block is used here. The offset in the pair is not needed.
            ByteBuffer apkSigningBlock = apkSigningBlockAndOffset.getFirst();

            // Read the ID-value pairs inside the APK Signing Block.
            return ApkUtil.findIdValues(apkSigningBlock);
        } catch (IOException ignored) {
        } catch (SignatureNotFoundException ignored) {
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

}
