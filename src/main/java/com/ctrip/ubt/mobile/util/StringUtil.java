package com.ctrip.ubt.mobile.util;

/**
 * String helpers of UBT.
 */
public class StringUtil {
    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * "" for null, the string otherwise.
     */
    public static String formatNullString(String str) {
        return str == null ? "" : str;
    }
}
