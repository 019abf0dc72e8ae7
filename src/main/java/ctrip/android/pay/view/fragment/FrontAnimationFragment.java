/*
 * Base for pay fragments that slide the top area of their PayView between heights as they are
 * pushed, hidden, shown again and popped. mFromHeight, mTargetHeight and mCurrentHeight hold the
 * start height, the fixed target and this fragment's own top height. mTransHeight is a one-shot
 * offset that is subtracted from lift heights. Going back uses PayHandle.popFragment with a
 * listener that animates this view out and removes the fragment when the lift ends.
 */
package ctrip.android.pay.view.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.view.listener.AnimationStartListener;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;

public abstract class FrontAnimationFragment extends FrontPayBaseFragment implements OnAnimationEndListener, View.OnClickListener {
    /**
     * Set when an exit with pay_fragment_out starts and cleared when onAnimationEnd hides the
     * view; while set, hiding keeps the view visible so the lift can play.
     */
    private boolean mWillRequestView = false;
    public int mFromHeight = -1, mTargetHeight = 0, mCurrentHeight = 0, mTransHeight = 0;
    private AnimationStartListener mAnimationStartListener;
    public boolean isChangedmCurrentHeight = false;
    public boolean isGoNextAnimation = false;

    private void init() {
        mCurrentHeight = initTopHeight();
        if (mFromHeight < 0) {
            mFromHeight = mCurrentHeight;
        }
        mTargetHeight = getResources().getDimensionPixelOffset(R.dimen.DP_155);
    }

    @Override
    protected void initAnimationData() {
        super.initAnimationData();
        init();
        mPayView.setTopTitleIconClickListener(this);
        // For example, with mFromHeight 400, a target of 310 and mTransHeight 60, the top lifts
        // from 400 to 250, and the offset is then cleared.
        mPayView.liftAnimation(mFromHeight, mTargetHeight - mTransHeight, null);
        mTransHeight = 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility 0 is View.VISIBLE: the fragment manager hides the old fragment, but during an
        // outgoing lift it must stay on screen until onAnimationEnd.
        if (this.mWillRequestView && getView() != null && hidden) {
            getView().setVisibility(0);
        } else if (!hidden && this.mAnimationStartListener != null) {
            if(!isChangedmCurrentHeight){
                mCurrentHeight = initTopHeight();
                isChangedmCurrentHeight = false;
            }
            mPayView.liftAnimation(mTargetHeight - mTransHeight, mCurrentHeight, null);
            mTransHeight = 0;
            Animation mAnimation = AnimationUtils.loadAnimation(getContext(), isGoNextAnimation ? R.anim.pay_fragment_in : R.anim.pay_fragment_close_in);
            isGoNextAnimation = false;
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    FrontAnimationFragment.this.mAnimationStartListener.onAnimationStart(mCurrentHeight);
                }
            });
            mPayView.startAnimation(mAnimation);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an exit using pay_fragment_out lifts the top to the target and passes this fragment
        // as the end listener, which later hides the view.
        if (!enter && nextAnim == R.anim.pay_fragment_out) {
            this.mWillRequestView = true;
            mPayView.liftAnimation(mCurrentHeight, mTargetHeight - mTransHeight, this);
            mTransHeight = 0;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void onAnimationEnd() {
        if (getView() != null) {
            getView().setVisibility(8);
            mWillRequestView = false;
        }
    }

    public void setAnimationStartListener(AnimationStartListener animationStartListener) {
        this.mAnimationStartListener = animationStartListener;
    }

    public void doAnimationBack(final boolean isGoNextAnimation) {
        AnimationStartListener listener = new AnimationStartListener() {
            @Override
            public void onAnimationStart(final int tergetHeight) {
                if (getContext() != null) {

                    // Receives the returning fragment's height: this view plays its exit animation
                    // and its top moves to that height, then the fragment is removed by its tag.
                    mPayView.startAnimation(AnimationUtils.loadAnimation(getContext(), isGoNextAnimation ? R.anim.pay_fragment_out : R.anim.pay_fragment_close_out));
                    mPayView.liftAnimation(mCurrentHeight - mTransHeight, tergetHeight, new OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            PayHandle.removeFragment(getFragmentManager(), getTagName());
                        }
                    });
                }
            }
        };
        // When popFragment returns false, goBack cancels the payment and finishes the activity.
        if (!PayHandle.popFragment(getFragmentManager(), listener, isGoNextAnimation, mTransHeight)) {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        doAnimationBack(false);
    }
}
