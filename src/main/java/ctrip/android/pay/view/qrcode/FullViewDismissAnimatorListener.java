/*
 * Drives the QR code full view through a dismiss animation: clicks on the view and its current
 * image are blocked when the animation starts. When it ends, the full view is hidden, the inline
 * image is shown again, and the view's atomic flag is cleared.
 */
package ctrip.android.pay.view.qrcode;

import android.animation.Animator;
import android.view.View;

/**
 * 二维码显示隐藏
 */
public class FullViewDismissAnimatorListener implements Animator.AnimatorListener{

    private QRCodeFullView mQRCodeFullView = null;

    public FullViewDismissAnimatorListener(QRCodeFullView aQRCodeFullView) {
        mQRCodeFullView = aQRCodeFullView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // This keeps a tap during the animation from starting a second action on the view or its
        // image.
        mQRCodeFullView.setClickable(false);
        mQRCodeFullView.mCurrentImageView.setClickable(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancel does nothing here, so the hide, the image restore and the flag reset only happen
        // when the animation ends.
        mQRCodeFullView.setVisibility(View.GONE);
        mQRCodeFullView.mInImageView.setVisibility(View.VISIBLE);
        mQRCodeFullView.mAtomicBoolean.set(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
