package com.ctrip.android.asyncimageloader.core.listener;

/**
 * Receives the bytes loaded so far of an image.
 */
public interface ImageLoadingProgressListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
}
