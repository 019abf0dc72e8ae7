/*
 * Keeps recently added H5Fragment instances in an LRU cache keyed by page id, held in a lazily
 * created process-wide singleton. Once the cache is full, adding a new page evicts the least
 * recently used fragment and removes its web view.
 */
package com.ctrip.jkcar.h5;

import android.util.LruCache;

import com.ctrip.jkcar.h5.fragment.H5Fragment;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Description: H5容器Helper类
 **/

public class CtripH5ContainerHelper {

    private static final String TAG = "CtripH5ContainerHelper";

    /**
     * Created on the first addToCache, so a removeFromCache call before any add does nothing.
     */
    private LruCache<Integer, H5Fragment> mCache = null;

    private int mCacheSize = 8;

    private static CtripH5ContainerHelper instance = null;

    private CtripH5ContainerHelper() {
    }

    public static CtripH5ContainerHelper getInstance() {
        if (instance == null) {
            instance = new CtripH5ContainerHelper();
        }
        return instance;
    }


    public void addToCache(int pageId, H5Fragment h5Fragment) {
        //R7Plusm机型使用较小的缓存容量
        if ("R7Plusm".equalsIgnoreCase(DeviceUtil.getDeviceModel())) {
            mCacheSize = 3;
        }
        if (mCache == null) {
            mCache = new LruCache<Integer, H5Fragment>(mCacheSize) {

                @Override
                protected void entryRemoved(boolean evicted, Integer key, H5Fragment oldValue, H5Fragment newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // evicted is true only for eviction by capacity. For example, with capacity 8
                    // a ninth distinct page id evicts the oldest entry and removes its web view,
                    // while remove() or a put on the same key passes false and keeps the view.
                    if (evicted && oldValue != null) {
                        oldValue.removeWebView();
                        LogUtil.e(TAG, "entryRemoved------");
                    }
                }
            };
        }
        mCache.put(pageId, h5Fragment);
    }

    public void removeFromCache(int pageId) {
        if (mCache != null) {
            mCache.remove(pageId);
        }
    }
}
