/*
 * Loading indicator that draws a 120-degree arc and spins the target view continuously.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 半圆转动
 */

public class SemiCircleSpinIndicator extends BaseIndicatorController{

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF arcRect = new RectF(0, 0, getWidth(), getHeight());
        // The sweep runs from -60 to +60 degrees, so the arc is centred on the right side of an
        // oval that fills the whole width and height. Passing false means no lines are drawn to
        // the centre.
        canvas.drawArc(arcRect, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        float[] scaleFloats = new float[]{0, 180, 360};
        // Keyframes 0, 180 and 360 make one full turn every 600 ms. A repeat count of -1 repeats
        // without end, and the animator is started before it is returned.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", scaleFloats);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();

        animators.add(rotateAnim);

        return animators;
    }
}
