/*
 * Feeds each animation frame's integer value to the QR code full view as its background color, so
 * animating between two colors fades the backdrop.
 */
package ctrip.android.pay.view.qrcode;

import android.animation.ValueAnimator;

/**
 * 二维码显示动画屏幕变暗的监听器类
 */
public class FullViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private QRCodeFullView mQRCodeFullView = null;

    public FullViewAnimatorUpdateListener(QRCodeFullView aQRCodeFullView) {
        mQRCodeFullView = aQRCodeFullView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, for example from ofInt or ofArgb, or this cast
        // fails.
        int value = (int)animation.getAnimatedValue();
        mQRCodeFullView.setBackgroundColor(value);
    }
}
