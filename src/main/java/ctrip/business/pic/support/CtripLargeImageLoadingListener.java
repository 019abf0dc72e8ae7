/*
 * Shows a loading indicator and placeholder images for one large image load. The loader calls
 * onLoadingStarted, then either onLoadingFailed or onLoadingComplete. At start, the progress bar
 * is reset to 0 and shown, and when loading visuals are enabled the view gets a stretched loading
 * drawable over the main background. On failure, or on a completion with no usable image, the URL
 * is purged from the memory and disk caches, the bar is hidden and a failure or no-image drawable
 * is shown. On success, progress is set to 100, the bar is hidden and the caller's scale type is
 * applied.
 */
package ctrip.business.pic.support;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.ctrip.jikecar.R;

import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;

public class CtripLargeImageLoadingListener implements DrawableLoadListener {
    /**
     * Sentinel meaning no custom failure image was set; both failure paths compare against it to
     * fall back to a built-in drawable.
     */
    private static int RES_EMPTY_IMAGE = -1;
    private int mResFailImage = RES_EMPTY_IMAGE;
    /**
     * Weak hold on the progress bar, so this listener does not keep it reachable; every use reads
     * it and skips the work once it has been cleared.
     */
    private WeakReference<ProgressBar> mProgressBarReference;
    /**
     * Scale type applied only after a successful load; placeholders always use FIT_XY.
     */
    private ScaleType mScaleType;
    // 是否显示加载图标
    private boolean isWithLoading = true;

    public CtripLargeImageLoadingListener(ProgressBar progressBar, ScaleType scaleType) {
        mProgressBarReference = new WeakReference<>(progressBar);
        mScaleType = scaleType;
    }
    
    public CtripLargeImageLoadingListener(ProgressBar progressBar, ScaleType scaleType, boolean _isWithLoading) {
        mProgressBarReference = new WeakReference<>(progressBar);
        mScaleType = scaleType;
        isWithLoading = _isWithLoading;
    }

    /**
     * Replaces the drawable for both the failure path and the empty-result path; leaving the field
     * at -1 keeps the built-in defaults.
     */
    public void setResFailImage(int resFailImage ){
        mResFailImage = resFailImage;
    }


    @Override
    public void onLoadingStarted(String url, ImageView image) {
        ProgressBar progressBar = mProgressBarReference.get();
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        if (image != null) {
            showProgressBar();
            // When false, the view keeps its current content during loading, though the progress
            // bar is still shown.
            if (isWithLoading) {
                image.setScaleType(ScaleType.FIT_XY);
                image.setBackgroundColor(FoundationContextHolder.getContext().getResources()
                        .getColor(R.color.main_bg));
                // 首次加载显示
                image.setImageResource(R.drawable.common_pic_loading_l);
            }
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, ImageView view, Throwable throwable) {
        if (view != null) {
            // Purges the URL from memory and then from disk cache before the failure image is
            // shown.
            cleanMemByUrl(imageUri);
            hiddenProgressBar();
            view.setScaleType(ScaleType.FIT_XY);
            view.setBackgroundColor(FoundationContextHolder.getContext().getResources().getColor(R.color.main_bg));
            if(mResFailImage!=RES_EMPTY_IMAGE){
                view.setImageResource(mResFailImage);
            }else{
                view.setImageResource(R.drawable.common_pic_load_fail_l);
            }
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, ImageView view, Drawable loadedImage) {
        if (view != null) {
            ProgressBar progressBar = mProgressBarReference.get();
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            hiddenProgressBar();
            // Success needs both a non-empty URI and a drawable; otherwise the empty branch runs,
            // e.g. a null drawable with mResFailImage still -1 ends with common_pic_no_image_l.
            if (!StringUtil.emptyOrNull(imageUri) && loadedImage != null) {
                view.setScaleType(mScaleType);
            } else {
                cleanMemByUrl(imageUri);
                view.setScaleType(ScaleType.FIT_XY);
                view.setBackgroundColor(FoundationContextHolder.getContext().getResources()
                        .getColor(R.color.main_bg));
                if(mResFailImage!=RES_EMPTY_IMAGE){
                    view.setImageResource(mResFailImage);
                }else{
                    view.setImageResource(R.drawable.common_pic_no_image_l);
                }
            }
            // Runs after either branch has set up the view; skipped when the view is null.
            onLoadingCompleteCallBack();
        }
    }

    private void hiddenProgressBar() {
        ProgressBar progressBar = mProgressBarReference.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        ProgressBar progressBar = mProgressBarReference.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook that subclasses can override to act once onLoadingComplete has updated the view.
     */
    public void onLoadingCompleteCallBack() {}

    private void cleanMemByUrl(String imageUri) {
        CtripImageLoader.getInstance().clearMemorycacheByUrl(imageUri);
        CtripImageLoader.getInstance().clearDiskCacheByUrl(imageUri);
    }

}
