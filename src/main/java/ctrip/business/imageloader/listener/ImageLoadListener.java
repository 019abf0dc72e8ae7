package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a bitmap loaded without a view.
 */
public interface ImageLoadListener {
    void onLoadingStarted(String url, ImageView imageView);

    void onLoadingFailed(String url, ImageView imageView, Throwable cause);

    void onLoadingComplete(String url, ImageView imageView, Bitmap bitmap);
}
