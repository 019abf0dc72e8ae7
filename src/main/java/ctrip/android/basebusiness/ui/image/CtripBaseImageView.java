/*
 * ImageView whose drawing swallows any exception thrown by the standard onDraw, so a failing
 * drawable leaves the view unpainted instead of crashing the app.
 */
package ctrip.android.basebusiness.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

public class CtripBaseImageView extends ImageView {
    public CtripBaseImageView(Context context) {
        super(context);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Only in the test environment is the failure logged with the hosting context's class
            // and this view's class, then rethrown wrapped in a RuntimeException; elsewhere it is
            // dropped silently.
            if (Env.isTestEnv()) {
                LogUtil.e("it maybe try to use a recycled Bitmap " + getContext().getClass().getCanonicalName() + "+" + getClass().getCanonicalName());
                throw new RuntimeException(e);
            }
        }
    }
}
