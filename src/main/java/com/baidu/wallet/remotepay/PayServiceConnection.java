/*
 * Receives the bind outcome for the pay service requested by RemotePayHelp.bindPayService. On
 * connect it publishes the IBDWalletAppPay proxy under the owner's lock and notifies, which wakes
 * ServicePayBindTask from its timed wait. On disconnect it clears the proxy.
 */
package com.baidu.wallet.remotepay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PayServiceConnection implements ServiceConnection {
    final RemotePayHelp owner;

    PayServiceConnection(RemotePayHelp remotePayHelp) {
        this.owner = remotePayHelp;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        synchronized (this.owner.lock) {
            this.owner.payService = IBDWalletAppPay.Stub.asInterface(service);
            this.owner.lock.notify();
        }
    }

    public void onServiceDisconnected(ComponentName className) {
        this.owner.payService = null;
    }
}
