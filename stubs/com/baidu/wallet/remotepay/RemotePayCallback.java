// Stand-in for the Baidu wallet SDK's callback binder (not served by any registry): hands the
// wallet's result to the caller on the main thread and logs the end of the payment.
package com.baidu.wallet.remotepay;

import android.os.Handler;
import android.os.Looper;

class RemotePayCallback extends IRemoteServiceCallback.Stub {

    final RemotePayHelp owner;

    RemotePayCallback(RemotePayHelp owner) {
        this.owner = owner;
    }

    @Override
    public void onPayResult(int resultCode, String message) {
        new Handler(Looper.getMainLooper()).post(new PayResultTask(this, resultCode, message));
    }

    @Override
    public void onPayEnd(int resultCode) {
        new Thread(new PayEndTask(this, resultCode)).start();
    }
}
