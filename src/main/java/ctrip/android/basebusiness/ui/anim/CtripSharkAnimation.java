/*
 * Rotates the given view back and forth about its centre as a repeating Animation: the constructor
 * fixes duration and repeat count, setRotateDegree sets the swing amplitude (20 degrees unless
 * changed), and applyTransformation maps each interpolated time to an angle.
 */
package ctrip.android.basebusiness.ui.anim;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CtripSharkAnimation extends Animation {
    private View view;
    private float mRotateDegree = 20.0f;

    public CtripSharkAnimation(View animView, int durationMillis, int repeatCount) {
        setDuration(durationMillis);
        setRepeatCount(repeatCount);
        view = animView;
    }

    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * @param degree the amount of degree to rotate
     */
    public void setRotateDegree(float degree) {
        this.mRotateDegree = degree;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        /*
         * Swings 0 -> -degree -> +degree -> 0 around the view's center
         */
        super.applyTransformation(interpolatedTime, t);
        final Matrix matrix = t.getMatrix();
        float from = 0f;
        float to = 0f;
        // The first quarter ramps linearly toward the negative peak; with 20 degrees, time 0.1
        // gives -20 * (1 - 0.15 / 0.25) = -8.
        if (interpolatedTime <= 0.25f) {
            to = -mRotateDegree;
            from = to * (1 - (0.25f - interpolatedTime) / 0.25f);
        } else if (interpolatedTime <= 0.75f) {
            from = -mRotateDegree;
            to = mRotateDegree;
            // The middle half sweeps linearly from -peak to +peak, so time 0.5 gives -20 + 40 * (1
            // - 0.25 / 0.5) = 0; the last quarter then returns from +peak to 0.
            from = from + (to - from) * (1 - (0.75f - interpolatedTime) / (0.75f - 0.25f));
        } else {
            from = mRotateDegree;
            to = 0f;
            from = from - (from - to) * (1 - (1 - interpolatedTime) / (1 - 0.75f));
        }
        matrix.setRotate(from);
        // Translating by half the measured size before and after the rotation moves the pivot from
        // the top-left corner to the centre; if the view is not yet measured, both offsets are 0
        // and it pivots on the corner.
        matrix.preTranslate(-view.getMeasuredWidth() / 2, -view.getMeasuredHeight() / 2);
        matrix.postTranslate(view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
    }
}
