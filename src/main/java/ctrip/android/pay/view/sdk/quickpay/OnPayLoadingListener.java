/*
 * Callback that reports whether a payment loading step succeeded or failed.
 */
package ctrip.android.pay.view.sdk.quickpay;

/**
 * Loading控件监听接口
 */

public interface OnPayLoadingListener {
    void payLoadSuccess();

    void payLoadFailed();
}
