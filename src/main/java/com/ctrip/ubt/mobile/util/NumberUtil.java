/*
 * Converts loosely typed values to Integer, Short, Long or String. These filter methods never
 * throw, and they return the caller's default when the value is null, of an unsupported type, or
 * fails to parse. The class also packs an int into four big-endian bytes, reads one back, and
 * joins two byte arrays.
 */
package com.ctrip.ubt.mobile.util;

import java.util.Date;

/**
 * 数字辅助类
 */
public class NumberUtil {
    private NumberUtil() {
    }

    public static Integer filterInt(Object object) {
        return filterInt(object, null);
    }

    public static Integer filterInt(Object object, Integer defVal) {
        Integer returnVal = defVal;

        if (object == null) {
            return returnVal;
        }

        try {
            if (object instanceof Number) {
                // Numbers are narrowed with intValue, so 3.9 becomes 3 and an out-of-range long
                // wraps instead of falling back to the default.
                returnVal = ((Number) object).intValue();
            }
            else if (object instanceof String) {
                // Parsing is strict: "12" gives 12, while " 12" or "1.5" throws and leaves the
                // default.
                returnVal = Integer.parseInt(String.valueOf(object));
            }
        }
        catch (Throwable throwable) {
        }

        return returnVal;
    }

    public static Short filterShort(Object object, Short defVal) {
        Short returnVal = defVal;

        if (object == null) {
            return returnVal;
        }

        try {
            if (object instanceof Number) {
                // shortValue keeps only the low 16 bits, so 70000 becomes 4464.
                returnVal = ((Number) object).shortValue();
            }
            else if (object instanceof String) {
                // Text out of the short range, such as "70000", is rejected here and gives the
                // default, unlike the Number path above.
                returnVal = Short.parseShort(String.valueOf(object));
            }
        }
        catch (Throwable throwable) {
        }

        return returnVal;
    }

    public static Short filterShort(Object object) {
        return filterShort(object, null);
    }

    public static Long filterLong(Object object) {
        return filterLong(object, null);
    }

    public static Long filterLong(Object object, Long defVal) {

        Long returnVal = defVal;

        if (object == null) {
            return returnVal;
        }

        try {
            if (object instanceof Number) {
                returnVal = ((Number) object).longValue();
            }
            else if (object instanceof String) {
                returnVal = Long.parseLong((String) object);
            }
            else if (object instanceof Date) {
                // A Date becomes its milliseconds since the epoch.
                returnVal = ((Date) object).getTime();
            }
        }
        catch (Throwable throwable) {
        }

        return returnVal;
    }

    public static String filterString(Object object) {
        return filterString(object, null);
    }

    public static String filterString(Object object, String defVal) {
        String returnVal = defVal;

        if (object == null) {
            return returnVal;
        }

        try {
            if (object instanceof String) {
                returnVal = (String) object;
            }
            else {
                // Any other value is rendered by toString; only an exception from toString falls
                // back to the default.
                returnVal = object.toString();
            }
        }
        catch (Throwable throwable) {
        }

        return returnVal;
    }
    
    /**
     * Int型数值转换成包含4个字节的ByteArray，按高位在前，低位在后的方式排列
     * @param value int值
     * @param buf 转换后的ByteArray
     * @param offset 拷贝的起始位置
     */
    public static void encodeBigEndian(int value, byte[] buf, int offset) {
        // The shifts take bytes from most to least significant, so 0x01020304 is stored as 01 02
        // 03 04.
        byte highByte = (byte) (value >> 24 & 0xFF);
        // An index outside buf is caught and logged, but the bytes before the bad index stay
        // written.
        try {
            buf[offset] = highByte;
            buf[offset + 1] = (byte) (value >> 16 & 0xFF);
            buf[offset + 2] = (byte) (value >> 8 & 0xFF);
            buf[offset + 3] = (byte) (value & 0xFF);
        }
        catch (Throwable e) {
            LogCatUtil.e("NumberUtil--encodeBigEndian Exception.", e.getMessage(), e);
        }
    }

    /**
     * 将四个字节的ByteArray转换成int值，高位在前，低位在后
     * @param buf Int值解析的ByteArray
     * @param offset 解析的起始偏移量
     * @return Int值
     */
    public static int decodeIntBigEndian(byte[] buf, int offset) {
        // Masking each byte with 255 stops sign extension, so FF FF FF FE decodes to -2. Unlike
        // the encoder, a bad offset throws here.
        return ((buf[offset] & 255) << 24 | (buf[offset + 1] & 255) << 16 | (buf[offset + 2] & 255) << 8 | buf[offset + 3] & 255);
    }
    
    /**
     * 合并两个byte数组
     */
    public static byte[] byteMerge(byte[] byteHead, byte[] byteEnd) {
        // The result holds the head bytes followed by the end bytes; either array may be empty,
        // but a null array throws.
        byte[] byteMerger = new byte[byteHead.length + byteEnd.length];
        System.arraycopy(byteHead, 0, byteMerger, 0, byteHead.length);
        System.arraycopy(byteEnd, 0, byteMerger, byteHead.length, byteEnd.length);
        return byteMerger;
    }
}
