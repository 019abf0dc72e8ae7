/*
 * An image view that resizes itself to the aspect ratio of each drawable it is given. The fixed
 * width starts as the screen width and the fixed height as 480 pixels, and setImageSize can
 * replace both. Only bitmap drawables and transition drawables supply a size. Other drawables
 * leave the width and height at zero.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;

public class CtripAsyncImageView extends CtripBaseImageView {
    private int nImageWidth;
    private int nImageHeight = 480;

    public CtripAsyncImageView(Context context) {
        this(context, null);
    }

    public CtripAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nImageWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        float width = 0;
        float height = 0;

        if (drawable instanceof BitmapDrawable) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        } else if (drawable instanceof TransitionDrawable) {
            // Layer 1 of the transition is taken as the incoming image and is cast to a bitmap
            // drawable.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) ((TransitionDrawable) drawable).getDrawable(1);
            width = bitmapDrawable.getIntrinsicWidth();
            height = bitmapDrawable.getIntrinsicHeight();
        }

        if (lp == null) {
            int measureWidth = getMeasuredWidth();
            // Without layout params, the measured width is kept and the height is scaled. For
            // example, a measured width of 300 and a 600x400 image give a scale of 0.5 and a
            // height of 200.
            float scale = measureWidth * 1.0f / width;
            int imageHeight = (int) (height * scale);
            setMeasuredDimension(measureWidth, imageHeight);
        } else {
            // A landscape or square image fixes the width. With a width of 1080, an 800x600 image
            // becomes 1080x810. A portrait image fixes the height at nImageHeight instead, so a
            // 300x600 image at 480 becomes 240x480.
            if (width > 0 && width >= height) { // 按宽高比例缩放
                lp.height = (int) (nImageWidth * height / width);
                lp.width = nImageWidth;
            } else if (width < height) {
                lp.width = (int) (nImageHeight * width / height);
                lp.height = nImageHeight;
            }
            setLayoutParams(lp);
        }
        // The image is handed to the superclass only after the size has been set.
        super.setImageDrawable(drawable);
    }

    public void setImageSize(int width, int height) {
        // Both values are replaced together, and only when both are positive. Otherwise the
        // earlier size is kept.
        if (width > 0 && height > 0) {
            nImageWidth = width;
            nImageHeight = height;
        }
    }
}
