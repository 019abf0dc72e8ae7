/*
 * Builds display options and loading listeners for the image loader used by the picture screens.
 * Each getter constructs a new object on every call, so callers can hold or change one without
 * affecting others. The option sets differ in placeholder drawables, in whether memory and disk
 * caching are on, and in bitmap decoding format.
 */
package ctrip.business.pic.support;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ctrip.business.imageloader.DisplayImageOptions;

import ctrip.business.R;

/**
 * 异步加载图片配置
 */
public class AsyncImageLoaderHelper {

    public static DisplayImageOptions getCtripDispalyImageOption() {
        // Uses the small loading drawable for all three placeholder states.
        return getCtripDispalyImageOption(R.drawable.common_pic_loading_s);
    }

    /**
     * placeholderResId is the drawable used for loading, empty and failed states.
     */
    public static DisplayImageOptions getCtripDispalyImageOption(int placeholderResId) {
        // Caches in both memory and on disk and decodes at full ARGB_8888 quality, 4 bytes per
        // pixel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(placeholderResId)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(placeholderResId) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .setBitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码配置
                .build();
    }

    /**
     * 大图加载
     */
    public static DisplayImageOptions getCtripDisplayLargeImageOption() {
        // The only set with distinct drawables for loading, empty URI and failure; no bitmap
        // config is set here.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_l) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_pic_no_image_l)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_pic_load_fail_l) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .build();
    }

    /**
     * 无硬盘缓存
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutDisc() {
        // Caches in memory only, with RGB_565 decoding at 2 bytes per pixel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_s) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_pic_loading_s) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .setBitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码配置
                .build();
    }

    /**
     * 无内存
     */
    public static DisplayImageOptions getCtripDisplayImageOptionWithOutMemory() {
        // Caches nowhere, so every display decodes the file again; these settings match the
        // options AlbumAdapter builds for album covers.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_pic_loading_s) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.common_pic_loading_s)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.common_pic_loading_s) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)// 设置下载的图片是否缓存在SD卡中
                .setBitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码配置
                .build();
    }

    public static CtripImageLoadingListener getCtripImageLoadingListener() {
        return new CtripImageLoadingListener();
    }

    public static CtripLargeImageLoadingListener getCtripLargeImageLoadingListener(ImageView.ScaleType scaleType, ProgressBar progressBar) {
        // The constructor takes the progress bar first, the reverse of this method's parameter
        // order.
        return new CtripLargeImageLoadingListener(progressBar,scaleType);
    }
}
