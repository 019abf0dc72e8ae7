package com.ctrip.android.asyncimageloader.cache.memory.impl;

/**
 * Memory cache of at most the given bytes that drops the least recently used image first.
 */
public class LRULimitedMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache {
    public LRULimitedMemoryCache(int maxSize) {
        super(maxSize);
    }
}
