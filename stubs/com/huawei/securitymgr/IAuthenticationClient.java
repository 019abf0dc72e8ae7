// Stand-in for Huawei's fingerprint authentication service interface (a system AIDL, not served
// by any registry): the client side the service reports to.
package com.huawei.securitymgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthenticationClient extends IInterface {

    void onMessage(int msg, int arg, int arg2, byte[] algoResult) throws RemoteException;

    abstract class Stub extends Binder implements IAuthenticationClient {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
