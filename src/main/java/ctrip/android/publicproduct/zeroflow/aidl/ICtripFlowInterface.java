package ctrip.android.publicproduct.zeroflow.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the zero-flow download service (CtripFlowService), callable across
 * processes: start a download, poll its progress, and tell the service that the app went to the
 * background or came back.
 */
public interface ICtripFlowInterface extends IInterface {

    void downloadFromMainProcess(String updateUrl, String md5) throws RemoteException;

    Bundle getDownloadSize() throws RemoteException;

    void appInForground() throws RemoteException;

    void appInBackground() throws RemoteException;

    abstract class Stub extends Binder implements ICtripFlowInterface {
        private static final String DESCRIPTOR = "ctrip.android.publicproduct.zeroflow.aidl.ICtripFlowInterface";
        static final int TRANSACTION_downloadFromMainProcess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getDownloadSize = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_appInForground = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_appInBackground = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICtripFlowInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICtripFlowInterface) {
                return (ICtripFlowInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_downloadFromMainProcess:
                    data.enforceInterface(DESCRIPTOR);
                    downloadFromMainProcess(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getDownloadSize:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle = getDownloadSize();
                    reply.writeNoException();
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_appInForground:
                    data.enforceInterface(DESCRIPTOR);
                    appInForground();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_appInBackground:
                    data.enforceInterface(DESCRIPTOR);
                    appInBackground();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICtripFlowInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void downloadFromMainProcess(String updateUrl, String md5) throws RemoteException {
                call(TRANSACTION_downloadFromMainProcess, updateUrl, md5).recycle();
            }

            @Override
            public Bundle getDownloadSize() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDownloadSize);
                try {
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void appInForground() throws RemoteException {
                call(TRANSACTION_appInForground).recycle();
            }

            @Override
            public void appInBackground() throws RemoteException {
                call(TRANSACTION_appInBackground).recycle();
            }
        }
    }
}
