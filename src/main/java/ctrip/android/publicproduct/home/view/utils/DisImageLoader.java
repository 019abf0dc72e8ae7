package ctrip.android.publicproduct.home.view.utils;

import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.publicproduct.R;

/**
 * Loads the images of the discovery and home screens, with the loading and failure pictures they use.
 */
public class DisImageLoader {

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);
    }

    public static void displayImage(String url, ImageView imageView, int loadingRes, int failRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayTitleImage(String url, ImageView imageView, boolean keepOldImage, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(!keepOldImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }
}
