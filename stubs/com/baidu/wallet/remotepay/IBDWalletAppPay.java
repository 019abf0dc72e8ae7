// Stand-in for the Baidu wallet app's pay service interface (an AIDL of its SDK, not served by
// any registry). No wallet app is present, so no service binds and asInterface gives null.
package com.baidu.wallet.remotepay;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IBDWalletAppPay extends IInterface {

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void doPay(String orderInfo, Map params) throws RemoteException;

    abstract class Stub {
        public static IBDWalletAppPay asInterface(IBinder binder) {
            return null;
        }
    }
}
