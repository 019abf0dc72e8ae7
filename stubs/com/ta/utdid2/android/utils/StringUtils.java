// Stand-in for the string helper of the device id SDK com.ta.utdid2 (not served by any registry).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
