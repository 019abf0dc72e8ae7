package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoaderCallback;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images into views and bitmaps through the Universal Image Loader; tells the configured
 * ImageLoaderCallback of every load.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private ImageLoaderCallback imageLoaderCallback;
    private volatile boolean webpSwitch;
    private volatile boolean downloadNew;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        imageLoaderCallback = configuration.imageLoaderCallback;
        loader.init(configuration.configuration);
    }

    public boolean isInited() {
        return loader.isInited();
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, null, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        displayImage(uri, imageView, null, listener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        displayImage(uri, imageView, options, listener, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageView, options == null ? null : options.options, adapt(options, listener), progressListener);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, listener);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, options == null ? null : options.options, adapt(options, listener));
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }

    public DiskCache getDiscCache() {
        return loader.getDiskCache();
    }

    public MemoryCache getMemoryCache() {
        return loader.getMemoryCache();
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
    }

    public void clearDiskCache() {
        loader.clearDiskCache();
    }

    public String getLoadingUriForView(ImageView imageView) {
        return loader.getLoadingUriForView(imageView);
    }

    /**
     * Whether loads are reported to the callback as webp loads.
     */
    public void setWebpSwitch(boolean webpSwitch) {
        this.webpSwitch = webpSwitch;
    }

    /**
     * Whether network images come through okhttp instead of HttpURLConnection.
     */
    public void setDownloadNewSwitch(boolean downloadNew) {
        this.downloadNew = downloadNew;
    }

    boolean isDownloadNew() {
        return downloadNew;
    }

    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener adapt(final DisplayImageOptions options,
                                                                                     final ImageLoadingListener listener) {
        final long start = System.currentTimeMillis();
        final boolean isWebp = webpSwitch;
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                FailReason reason = FailReason.from(failReason);
                report(imageUri, false, reason);
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, view, reason);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                report(imageUri, true, null);
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingCancelled(imageUri, view);
                }
            }

            private void report(String imageUri, boolean isSuccess, FailReason reason) {
                ImageLoaderCallback callback = imageLoaderCallback;
                if (callback == null) {
                    return;
                }
                int fileSize = 0;
                DiskCache diskCache = loader.isInited() ? loader.getDiskCache() : null;
                File file = diskCache == null || imageUri == null ? null : diskCache.get(imageUri);
                if (file != null && file.exists()) {
                    fileSize = (int) file.length();
                }
                Map<String, String> userData = options == null ? null : options.ubtMapData;
                callback.onCallback(System.currentTimeMillis() - start, isWebp, imageUri, fileSize, isSuccess, reason,
                        userData, new HashMap<String, String>());
            }
        };
    }
}
