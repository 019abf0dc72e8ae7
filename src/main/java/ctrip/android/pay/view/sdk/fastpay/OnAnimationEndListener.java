/*
 * Callback run once an animation has finished, taking no arguments.
 */
package ctrip.android.pay.view.sdk.fastpay;

public interface OnAnimationEndListener {
    public void onAnimationEnd();
}
