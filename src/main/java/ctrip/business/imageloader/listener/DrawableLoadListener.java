package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Receives the stages of an image shown in a view.
 */
public interface DrawableLoadListener {
    void onLoadingStarted(String url, ImageView imageView);

    void onLoadingFailed(String url, ImageView imageView, Throwable cause);

    void onLoadingComplete(String url, ImageView imageView, Drawable drawable);
}
