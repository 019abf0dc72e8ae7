package com.ctrip.android.asyncimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image as it is.
 */
public class SimpleBitmapDisplayer implements BitmapDisplayer {
    private final BitmapDisplayer displayer = new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer();

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        displayer.display(bitmap, imageAware, loadedFrom);
    }
}
