/*
 * Delivers a payment result to the PayCallBack stored on the callback's owner, at most once per
 * stored callback.
 */
package com.baidu.wallet.remotepay;

class PayResultTask implements Runnable {
    final RemotePayCallback callback;
    final int resultCode;
    final String message;

    PayResultTask(RemotePayCallback remotePayCallback, int resultCode, String message) {
        this.callback = remotePayCallback;
        this.resultCode = resultCode;
        this.message = message;
    }

    public void run() {
        if (this.callback.owner.callback != null) {
            this.callback.owner.callback.onPayResult(this.resultCode, this.message);
            // Clearing the stored callback after delivery drops any later result for the same
            // payment, so it cannot reach the caller a second time.
            this.callback.owner.callback = null;
        }
    }
}
