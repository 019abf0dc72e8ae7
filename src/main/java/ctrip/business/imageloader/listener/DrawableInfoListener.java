package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import ctrip.business.imageloader.view.CtripImageInfo;

/**
 * A DrawableLoadListener that also receives the size of the shown image.
 */
public interface DrawableInfoListener extends DrawableLoadListener {
    void onLoadingComplete(String url, ImageView imageView, Drawable drawable, CtripImageInfo imageInfo);
}
