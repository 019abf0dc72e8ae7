/*
 * Callback pair fired when an animation starts and when it ends.
 */
package ctrip.android.pay.view.sdk.quickpay;

/**
 * 动画开始结束监听
 */
public interface OnAnimStateListener {
    void onAnimationStart();

    void onAnimationEnd();
}
