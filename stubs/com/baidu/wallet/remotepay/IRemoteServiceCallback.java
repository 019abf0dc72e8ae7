// Stand-in for the Baidu wallet's remote callback interface (an AIDL of its SDK, not served by
// any registry): the wallet reports the result and the end of a payment through it.
package com.baidu.wallet.remotepay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {

    void onPayResult(int resultCode, String message);

    void onPayEnd(int resultCode);

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
