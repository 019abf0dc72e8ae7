package com.ctrip.jkcar.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Locates the APK Signing Block of an APK (the block that lies right before the ZIP Central
 * Directory, APK Signature Scheme v2) and splits it into its ID-value pairs.
 * <p>
 * Block layout, little-endian: uint64 size (excluding this field), then pairs of
 * (uint64 length, uint32 id, value of length - 4 bytes), then uint64 size again and the
 * 16 byte magic "APK Sig Block 42".
 */
final class ApkUtil {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MAX_COMMENT = 0xffff;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(Charset.forName("US-ASCII"));
    private static final int FOOTER_SIZE = 8 + 16;

    private ApkUtil() {
    }

    /**
     * Returns the whole signing block (heap buffer, little-endian) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fc) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirectoryOffset(fc);
        if (centralDirOffset < FOOTER_SIZE) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        ByteBuffer footer = read(fc, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!java.util.Arrays.equals(magic, MAGIC)) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(fc, blockOffset, totalSize);
        long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * The ID-value pairs of the block; each value is a view into the block's buffer.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        ByteBuffer block = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int end = block.capacity() - FOOTER_SIZE;
        if (end < 8) {
            throw new SignatureNotFoundException("APK Signing Block too small");
        }
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int pos = 8;
        int entry = 0;
        while (pos < end) {
            entry++;
            if (end - pos < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entry);
            }
            long length = block.getLong(pos);
            pos += 8;
            if (length < 4 || length > end - pos) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entry + " size out of range: " + length);
            }
            int id = block.getInt(pos);
            block.limit(pos + (int) length);
            block.position(pos + 4);
            idValues.put(id, block.slice());
            block.limit(block.capacity());
            pos += (int) length;
        }
        return idValues;
    }

    /**
     * Offset of the ZIP Central Directory, read from the End of Central Directory record, which is
     * searched from the end of the file allowing for an archive comment.
     */
    private static long findCentralDirectoryOffset(FileChannel fc) throws IOException, SignatureNotFoundException {
        long fileSize = fc.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new SignatureNotFoundException("Not a ZIP file");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + EOCD_MAX_COMMENT);
        long tailOffset = fileSize - tailSize;
        ByteBuffer tail = read(fc, tailOffset, tailSize);
        for (int p = tailSize - EOCD_MIN_SIZE; p >= 0; p--) {
            if (tail.getInt(p) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(p + 20) & 0xffff;
                if (p + EOCD_MIN_SIZE + commentLength == tailSize) {
                    long centralDirOffset = tail.getInt(p + 16) & 0xffffffffL;
                    if (centralDirOffset > tailOffset + p) {
                        throw new SignatureNotFoundException("ZIP Central Directory offset out of range");
                    }
                    return centralDirOffset;
                }
            }
        }
        throw new SignatureNotFoundException("No ZIP End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel fc, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        fc.position(offset);
        while (buffer.hasRemaining()) {
            if (fc.read(buffer) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
