package ctrip.android.pay.view.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import ctrip.android.pay.view.listener.UpdateHeightListener;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;

/**
 * Animations of the pay pages.
 */
public class PayAnimationUtil {

    /** Grows the view's height from 0 to the given height. */
    public static Animation createExpandAnimation(final View view, final int targetHeight, long duration, long startOffset) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        return animation;
    }

    /** Moves a height from one value to another; each step goes to the listener. */
    public static Animation liftAnimation(Context context, final int fromHeight, final int toHeight,
                                          final UpdateHeightListener updateListener, final OnAnimationEndListener endListener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (updateListener != null) {
                    updateListener.updateViewHeight((int) (fromHeight + (toHeight - fromHeight) * interpolatedTime), true);
                }
            }
        };
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /** Loads an animation resource with the given duration. */
    public static Animation getAnimation(Context context, int animRes, boolean fillAfter, long duration) {
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setFillAfter(fillAfter);
        animation.setDuration(duration);
        return animation;
    }
}
