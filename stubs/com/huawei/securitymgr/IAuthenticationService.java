// Stand-in for Huawei's fingerprint authentication service interface (a system AIDL, not served
// by any registry). No Huawei service exists here, so asInterface gives null and the fingerprint
// auth reports itself unsupported.
package com.huawei.securitymgr;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthenticationService extends IInterface {

    boolean open(IAuthenticationClient client, int authenticationType) throws RemoteException;

    void release(IAuthenticationClient client) throws RemoteException;

    int[] getIds(IAuthenticationClient client) throws RemoteException;

    int[] getIdsByPrivacyMode(IAuthenticationClient client, int mode) throws RemoteException;

    int getPrivacyMode(IAuthenticationClient client, int id) throws RemoteException;

    int startIdentify(IAuthenticationClient client, int[] ids, byte[] data) throws RemoteException;

    int startIdentifyForSign(IAuthenticationClient client, int[] ids, byte[] challenge, int keyType) throws RemoteException;

    void abort(IAuthenticationClient client) throws RemoteException;

    int[] getAuthenticateSupportTypes() throws RemoteException;

    boolean getEnable(int authenticationType) throws RemoteException;

    int getAuthenticationState(int type) throws RemoteException;

    boolean getAssociation(String packageName) throws RemoteException;

    String getDescription(IAuthenticationClient client, int id) throws RemoteException;

    byte[] getIdentifySignedData(IAuthenticationClient client) throws RemoteException;

    abstract class Stub {
        public static IAuthenticationService asInterface(IBinder binder) {
            return null;
        }
    }
}
