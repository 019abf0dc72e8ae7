package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.Map;

/**
 * How ImageLoader shows one image; holds the image loader's own options and the data to log with
 * each load.
 */
public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;
    final Map<String, String> ubtMapData;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options, Map<String, String> ubtMapData) {
        this.options = options;
        this.ubtMapData = ubtMapData;
    }

    public static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        private Map<String, String> ubtMapData;

        public Builder showStubImage(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageOnLoading(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            builder.showImageOnLoading(drawable);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageForEmptyUri(Drawable drawable) {
            builder.showImageForEmptyUri(drawable);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder showImageOnFail(Drawable drawable) {
            builder.showImageOnFail(drawable);
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisc(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            builder.imageScaleType(imageScaleType.toLoaderType());
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder delayBeforeLoading(int delayInMillis) {
            builder.delayBeforeLoading(delayInMillis);
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            builder.extraForDownloader(extra);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public Builder setUbtMapData(Map<String, String> ubtMapData) {
            this.ubtMapData = ubtMapData;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build(), ubtMapData);
        }
    }
}
