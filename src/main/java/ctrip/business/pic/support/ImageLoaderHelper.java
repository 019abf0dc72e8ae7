/*
 * Static entry points for loading images. Every public method first makes sure the shared image
 * loader is initialized, then hands the URL to the CtripImageLoader singleton together with
 * display options and a loading listener. Options mostly come from AsyncImageLoaderHelper.
 * Small-image calls use its loading listener, while large-image calls use listeners that take a
 * ProgressBar and CENTER_CROP scaling. loadImage fetches a bitmap for a listener without any
 * ImageView.
 */
package ctrip.business.pic.support;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ctrip.jkcar.base.component.init.ImageLoaderInitUtil;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class ImageLoaderHelper {

    /**
     * The caller supplies both the options and the drawable listener; nothing is defaulted here.
     */
    public static void displayImage(String imageUrl, ImageView imageView,
                                    DisplayImageOptions imgOption,
                                    DrawableLoadListener listener) {
        // Initialization is checked on each call, so callers need no separate setup step first.
        ImageLoaderInitUtil.checkAndInitImageLoader();

        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView, imgOption, listener);
    }

    public static void loadImage(String imageUrl, ImageLoadListener listener) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        // Uses the default display options, and the loaded bitmap goes only to the listener.
        CtripImageLoader.getInstance().loadBitmap(getImageUrl(imageUrl), AsyncImageLoaderHelper.getCtripDispalyImageOption(), listener);
    }

    public static void displayImage(String imageUrl, ImageView imageView) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView, AsyncImageLoaderHelper.getCtripDispalyImageOption());
    }

    /**
     * 图片加载，加载失败时使用errorUrlRes
     */
    public static void displayImage(String imageUrl, @DrawableRes int errorUrlRes, ImageView imageView) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        // Options built from errorUrlRes supply the drawable shown when loading fails.
        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView, AsyncImageLoaderHelper.getCtripDispalyImageOption(errorUrlRes));
    }

    /**
     * 显示小图
     */
    public static void displaySmallImage(ImageView imageView, String imageUrl) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl),
                imageView, AsyncImageLoaderHelper.getCtripDispalyImageOption(),
                AsyncImageLoaderHelper.getCtripImageLoadingListener());
    }

    // failRes为RES_EMPTY_IMAGE时使用默认配置
    public static void displaySmallImage(ImageView imageView, String imageUrl, int failRes) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        CtripImageLoadingListener ctripImageLoadingListener = (CtripImageLoadingListener) AsyncImageLoaderHelper
                .getCtripImageLoadingListener();
        // The fail resource is handed to the listener as its state resource.
        ctripImageLoadingListener.setImageStateRes(failRes);

        // RES_EMPTY_IMAGE selects the default options and any other value builds options around
        // that resource, so the same value always configures the listener and, unless it is
        // RES_EMPTY_IMAGE, the options too.
        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView,
                failRes == CtripImageLoadingListener.RES_EMPTY_IMAGE ? AsyncImageLoaderHelper
                        .getCtripDispalyImageOption() : AsyncImageLoaderHelper
                        .getCtripDispalyImageOption(failRes), ctripImageLoadingListener);
    }

    public static void displayLargeImage(ImageView imageView, String imageUrl, ProgressBar progressBar) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        // The listener comes from AsyncImageLoaderHelper, set to CENTER_CROP and bound to the
        // given progress bar.
        CtripLargeImageLoadingListener ctripImageLoadingListener = AsyncImageLoaderHelper
                .getCtripLargeImageLoadingListener(ImageView.ScaleType.CENTER_CROP, progressBar);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView,
                AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(),
                ctripImageLoadingListener);
    }

    public static void displayLargeImageWithSmallStyle(ImageView imageView, String imageUrl, ProgressBar progressBar) {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        // Same large-image options, but with the second listener style built here; its constructor
        // takes the progress bar before the scale type.
        CtripLargeImageLoadingListenerStyle2 ctripImageLoadingListener = new CtripLargeImageLoadingListenerStyle2(
                progressBar, ImageView.ScaleType.CENTER_CROP);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView,
                AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(),
                ctripImageLoadingListener);
    }

    public static void displayLargeImage(ImageView imageView, String imageUrl, int resFailImage, ProgressBar progressBar) {
        ImageLoaderInitUtil.checkAndInitImageLoader();

        // Builds its own listener instead of taking the factory one, so the failure image can be
        // set on it.
        CtripLargeImageLoadingListener ctripImageLoadingListener = new CtripLargeImageLoadingListener(progressBar,
                ImageView.ScaleType.CENTER_CROP);
        ctripImageLoadingListener.setResFailImage(resFailImage);
        CtripImageLoader.getInstance().displayImage(getImageUrl(imageUrl), imageView,
                AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(),
                ctripImageLoadingListener);
    }

    /**
     * Every public method passes its URL through here, and it returns the URL as given.
     */
    private static String getImageUrl(String imageUrl) {
        return imageUrl;
    }


}
