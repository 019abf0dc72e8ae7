package ctrip.android.pay.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import ctrip.android.pay.R;

/**
 * Holds the pay type page and slides it in when it is shown; the page is told when the slide
 * starts and ends.
 */
public class PayTypeFragmentContainerView extends FrameLayout {

    private Animation.AnimationListener mAnimationListener;

    public PayTypeFragmentContainerView(Context context) {
        super(context);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mAnimationListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pay_fragment_in);
        animation.setAnimationListener(mAnimationListener);
        startAnimation(animation);
    }
}
