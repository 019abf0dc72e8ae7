/*
 * Declares showing the pay view and dismissing it with an animation-end callback.
 */
package ctrip.android.pay.view.listener;

import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;

public interface AliPayAnimationListener {
    public void dissmissPayView(OnAnimationEndListener listener);
    void showPayView();
}
