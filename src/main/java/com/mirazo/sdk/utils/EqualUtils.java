/*
 * Checks that each argument equals the next one, using equals, equalsIgnoreCase or a supplied
 * Comparator, and treats null as equal only to null.
 */
package com.mirazo.sdk.utils;

import java.util.Comparator;

/**
 * An enum with no constants cannot be instantiated, so only the static helpers are usable.
 */
public enum EqualUtils {
    ;

    public static <T> boolean equals(T... params) {
        return equalsWith(new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                return lhs.equals(rhs) ? 0 : -1;
            }
        }, params);
    }

    public static boolean equalsIgnoreCase(String... params) {
        return equalsWith(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.equalsIgnoreCase(rhs) ? 0 : -1;
            }
        }, params);
    }

    public static <T> boolean equalsWith(Comparator<T> comparator, T... params) {
        // 参数非空切数量大于等于2个才能比较
        if (params == null || params.length < 2) return false;
        boolean ret = true;
        // Scans every adjacent pair without stopping early. For example, ("a","A","a") ignoring
        // case gives true, (null,null) gives true, and ("a",null) gives false because
        // "a".equals(null) is false.
        for (int i = 0; i < (params.length - 1); i++) {
            T cur = params[i];
            T next = params[i + 1];
            if (cur == null) {
                if (next != null) {
                    ret = false;
                }
            } else if (comparator.compare(cur, next) != 0) {
                ret = false;
            }
        }
        return ret;
    }
}
