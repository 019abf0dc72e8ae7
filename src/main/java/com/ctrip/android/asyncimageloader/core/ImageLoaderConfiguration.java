package com.ctrip.android.asyncimageloader.core;

import android.content.Context;

import com.ctrip.android.asyncimageloader.core.listener.CtripUrlFilter;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoaderCallback;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

/**
 * Set-up of ImageLoader: the image loader's own configuration plus the https upgrade, user agent,
 * own-host filter and the callback told of every load.
 */
public class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;
    final ImageLoaderCallback imageLoaderCallback;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration, ImageLoaderCallback callback) {
        this.configuration = configuration;
        this.imageLoaderCallback = callback;
    }

    public static class Builder {
        private final Context context;
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;
        private DiskCache diskCache;
        private FileNameGenerator fileNameGenerator;
        private ImageLoaderCallback imageLoaderCallback;
        private boolean httpsMode;
        private String userAgent;
        private CtripUrlFilter urlFilter;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this.context);
        }

        public Builder threadPriority(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        public Builder memoryCache(MemoryCache memoryCache) {
            builder.memoryCache(memoryCache);
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder discCacheFileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder setImageLoaderCallback(ImageLoaderCallback callback) {
            this.imageLoaderCallback = callback;
            return this;
        }

        public Builder setHttpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setCtripUrlFilter(CtripUrlFilter filter) {
            this.urlFilter = filter;
            return this;
        }

        public ImageLoaderConfiguration build() {
            if (diskCache != null) {
                // An unlimited cache is rebuilt in its directory with the generator's file names;
                // any other given cache is kept as it is, so its limit stays.
                if (fileNameGenerator != null && diskCache instanceof UnlimitedDiskCache) {
                    builder.diskCache(new UnlimitedDiskCache(diskCache.getDirectory(), null, fileNameGenerator));
                } else {
                    builder.diskCache(diskCache);
                }
            } else if (fileNameGenerator != null) {
                builder.diskCacheFileNameGenerator(fileNameGenerator);
            }
            builder.imageDownloader(new ImageDownloader(context, httpsMode, userAgent, urlFilter));
            return new ImageLoaderConfiguration(builder.build(), imageLoaderCallback);
        }
    }
}
