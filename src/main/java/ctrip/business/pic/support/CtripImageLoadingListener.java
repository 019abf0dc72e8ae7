/*
 * Image-loader callback that moves an ImageView through its loading states: a placeholder while
 * loading and on failure, and a configurable scale type (CENTER_CROP by default) on success. The
 * placeholder is mDefStateRes when one is set, otherwise a shared loading drawable. Failure and
 * empty results also clear the URI's disk and memory cache entries. Subclasses can override the
 * protected hooks.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.jikecar.R;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableInfoListener;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.view.CtripImageInfo;
import ctrip.foundation.util.StringUtil;

/**
 * 能响应状态的监听器
 */
public class CtripImageLoadingListener implements DrawableLoadListener , DrawableInfoListener{
    /**
     * Static and not final, so a reassignment changes the sentinel for every instance that calls
     * hasLoadingImg.
     */
    public static int RES_EMPTY_IMAGE = -1;
    /** 加载成功时图片的显示方式 */
    protected ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

    /** 默认显示的图片资源 */
    protected int mDefStateRes = RES_EMPTY_IMAGE;


    /** 设置默认显示的图片资源，不显示就设置为RES_EMPTY_IMAGE */
    public void setImageStateRes(int defRes) {
        this.mDefStateRes = defRes;
    }

    @Override
    public void onLoadingStarted(String imageUri, ImageView view) {
        if (view != null) {
            ImageView imageView = view;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // FIT_XY stretches the placeholder to fill the view's bounds.
            imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable tr) {
        if (view != null) {
            cleanMemByUrl(imageUri);
            ImageView imageView = view;
            // 失败的操作
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
        }
    }

    /**
     * The variant that carries CtripImageInfo leaves the view unchanged; only the three-argument
     * callback updates it.
     */
    @Override
    public void onLoadingComplete(String imageUri,ImageView view, Drawable loadedImage,CtripImageInfo info) {
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
        if (view != null) {
            ImageView imageView = view;
            // Success requires both a non-empty URI and a non-null drawable; otherwise the failure
            // handling below runs, including the cache clearing.
            if (!StringUtil.emptyOrNull(imageUri) && loadedImage != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setScaleType(mScaleType);
            } else {
                cleanMemByUrl(imageUri);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(hasLoadingImg() ? mDefStateRes : R.drawable.common_pic_loading_s);
            }
        }
    }

    /**
     * 加载成功时图片的显示方式
     */
    public void setLoadingCompleteScaleType(ImageView.ScaleType _scaleType) {
        mScaleType = _scaleType;
    }

    protected boolean hasLoadingImg() {
        return mDefStateRes != RES_EMPTY_IMAGE;
    }

    protected void cleanMemByUrl(String imageUri) {
        CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
        CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
    }

}
