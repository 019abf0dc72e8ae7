/*
 * Size-capped map: after each put, removeEldestEntry drops the earliest-inserted entry once the
 * size exceeds maxCapacity, which falls back to 10 when given zero or less.
 */
package com.ctrip.ubt.mobile.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class UBTCacheLRU<K, V> extends LinkedHashMap<K, V> {
    private static final long serialVersionUID = -6371656176072107204L;

    private static final int DEFAULT_MAX_CAP = 10;

    private final int maxCapacity;

    public UBTCacheLRU(int initCapacity, int maxCapacity) {
        super(initCapacity);

        if (maxCapacity <= 0) {
            this.maxCapacity = DEFAULT_MAX_CAP;
        } else {
            this.maxCapacity = maxCapacity;
        }
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxCapacity;
    }

}
