/*
 * Gzip-compresses and decompresses whole byte arrays in memory, each call building its own streams
 * around a ByteArrayOutputStream, so calls share no state. An IOException is printed and passed to
 * Hybridv3LogUtils instead of being thrown. compress then returns whatever bytes the buffer holds,
 * while uncompress returns null.
 */
package com.ctrip.jkcar.h5.hybrid3.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {
    private static final String tag = "CtripHybrid3-ZipUtils";

    /**
     * 压缩
     *
     * @param data
     * @return compressed data
     */
    public static byte[] compress(byte[] data) {
        byte[] compressdata = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream pgzip = null;
        try {
            pgzip = new GZIPOutputStream(bos);
            pgzip.write(data);
        } catch (IOException e) {
            e.printStackTrace();

            Hybridv3LogUtils.log(tag, "ZipUtils compress Exception " + e.getMessage() , e);
        } finally {
            if (pgzip != null) {
                try {
                    pgzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The buffer is read only after close, because GZIPOutputStream writes its remaining
        // deflated data and the gzip trailer on close; reading earlier would give an incomplete
        // stream.
        compressdata = bos.toByteArray();
        return compressdata;
    }

    /**
     * 解压缩，并返回解压缩后的数据，出错时返回null
     *
     * @param data
     * @return uncompress data
     */
    public static byte[] uncompress(byte[] data) {
        // Null or zero-length input returns null without building any stream, the same result a
        // read failure gives.
        if (data == null || data.length < 1) {
            return null;
        }
        byte[] uncompressData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(bais);
            // Each read returns up to 2048 bytes, so a 5000-byte result takes at least three
            // writes, for example 2048, 2048 and 904.
            byte[] buf = new byte[2048];
            int num = 0;
            while ((num = gzip.read(buf)) != -1) {
                baos.write(buf, 0, num);
            }
            // The result is set only once the whole stream has been read, so an IOException part
            // way through leaves it null. That includes the one the GZIPInputStream constructor
            // raises for a non-gzip header.
            uncompressData = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();

            Hybridv3LogUtils.log(tag, "ZipUtils uncompress Exception " + e.getMessage() , e);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uncompressData;
    }

}
