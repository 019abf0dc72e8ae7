package com.ctrip.android.asyncimageloader.cache.disc.impl;

import java.io.File;

/**
 * Disk cache without a size limit in the given directory.
 */
public class UnlimitedDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache {
    public UnlimitedDiskCache(File cacheDir) {
        super(cacheDir);
    }
}
