/*
 * Defines five calls made across a Binder and does the marshalling for both sides by hand, in the
 * standard AIDL layout. Stub is the receiving side: onTransact checks the interface token, reads
 * the arguments in a fixed order, calls the matching abstract method and writes an empty success
 * reply. Proxy is the calling side: each method writes the token and its arguments in that same
 * order and sends a blocking transaction with that call's code. It then rethrows any exception the
 * reply carries. asInterface chooses between the two, returning the local object when the binder
 * lives in the same process.
 */
package ctrip.android.pushsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushInterface extends IInterface {

    /**
     * 配置Push服务器
     * @param strPushIP ip
     * @param intPushPort 端口
     * @throws RemoteException
     */
    public void setServerConfig(String strPushIP, int intPushPort) throws RemoteException;

    /**
     * 注册客户端
     * @param clientid 客户端ID
     * @throws RemoteException
     */
    public void registerApp(String clientid) throws RemoteException;

    /**
     * 传入是否要开启Log输出
     * @param enableLog 是否需要输出日志
     * @throws RemoteException
     */
    public void enableLog(boolean enableLog) throws RemoteException;

    /**
     * 设置PushSDK 环境配置
     * @param envType 环境类型
     * @param appVersion 应用版本
     * @param sourceID 来源ID
     * @param auth 认证信息
     * @throws RemoteException
     */
    public void setEnv(int envType, String appVersion, String sourceID, String auth) throws RemoteException;

    /**
     * 上报经纬度信息
     * @param longitude 经度
     * @param latitude 纬度
     * @throws RemoteException
     */
    public void reportApp(String longitude, String latitude) throws RemoteException;

    public static abstract class Stub extends Binder implements PushInterface
    {
        /**
         * Proxy writes this token and onTransact checks it. Both sides must use the same string,
         * or enforceInterface rejects the call with a SecurityException.
         */
        private static final String DESCRIPTOR = "ctrip.android.pushsdk.PushInterface";
        /**
         * These transaction codes are shared by Stub and Proxy, from setServerConfig = 1 to
         * reportApp = 5. Each value must match on both ends, so changing one changes the wire
         * protocol.
         */
        static final int TRANSACTION_registerApp = 2;
        static final int TRANSACTION_setServerConfig = 1;
        static final int TRANSACTION_enableLog = 3;
        static final int TRANSACTION_reportApp = 5;
        static final int TRANSACTION_setEnv = 4;
        /**
         * attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in the
         * same process finds it directly.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A Stub living in this process is returned as itself, so calls
         * on it are plain method calls. Any other binder is wrapped in a Proxy, and each call
         * becomes a transaction.
         */
        public static PushInterface asInterface(IBinder obj)
        {
            PushInterface localPushInterface;
            if (obj == null)
            {
                localPushInterface = null;
            }
            else
            {
                IInterface localIInterface = obj.queryLocalInterface(DESCRIPTOR);
                if (localIInterface != null && (localIInterface instanceof PushInterface)) {
                    localPushInterface = (PushInterface)localIInterface;
                }
                else {
                    localPushInterface = new Proxy(obj);
                }
            }
            return localPushInterface;
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each case must read values in exactly the order the matching Proxy method wrote them;
         * for example, setEnv reads an int and then three strings. Exceptions thrown by the
         * implementation are not caught here.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean ret = true;
            switch (code){
                case TRANSACTION_setServerConfig:
                    data.enforceInterface(DESCRIPTOR);
                    String pushIP = data.readString();
                    int pushPort = data.readInt();
                    setServerConfig(pushIP, pushPort);
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerApp:
                    data.enforceInterface(DESCRIPTOR);
                    String clientID = data.readString();
                    registerApp(clientID);
                    reply.writeNoException();
                    break;
                case TRANSACTION_enableLog:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value reads as
                    // true.
                    boolean enableLog = data.readInt() != 0;
                    enableLog(enableLog);
                    reply.writeNoException();
                    break;
                case TRANSACTION_setEnv:
                    data.enforceInterface(DESCRIPTOR);
                    int envType = data.readInt();
                    String appVersion = data.readString();
                    String sourceId = data.readString();
                    String auth = data.readString();
                    setEnv(envType, appVersion, sourceId, auth);
                    reply.writeNoException();
                    break;
                case TRANSACTION_reportApp:
                    data.enforceInterface(DESCRIPTOR);
                    String longitude = data.readString();
                    String latitude = data.readString();
                    reportApp(longitude, latitude);
                    reply.writeNoException();
                    break;
                // INTERFACE_TRANSACTION is the framework's descriptor query; it is answered
                // without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Unknown codes go to Binder, which handles the framework's own codes and
                    // returns false for the rest.
                    ret = super.onTransact(code, data, reply, flags);
                    break;
            }
            return ret;
        }

        /**
         * Calling-side wrapper around a remote binder; it holds no state besides that binder.
         */
        private static class Proxy implements PushInterface
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            /**
             * Not part of PushInterface; returns the same token this class writes.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Every Proxy method follows one pattern. It obtains two pooled parcels and writes the
             * token, then the arguments. It transacts with flags 0, so the thread waits for the
             * reply. readException rethrows a remote failure, and both parcels are recycled in
             * finally.
             */
            public void setServerConfig(String strPushIP, int intPushPort)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(strPushIP);
                    data.writeInt(intPushPort);
                    this.mRemote.transact(Stub.TRANSACTION_setServerConfig, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * A null clientid is carried as null, since writeString and readString both support
             * null.
             */
            public void registerApp(String clientid)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientid);
                    this.mRemote.transact(Stub.TRANSACTION_registerApp, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the flag as 1 or 0 to match the int read in onTransact.
             */
            public void enableLog(boolean enableLog)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(enableLog?1:0);
                    this.mRemote.transact(Stub.TRANSACTION_enableLog, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The write order (int, version, source, auth) must match the reads in the setEnv
             * case.
             */
            public void setEnv(int envType, String appVersion, String sourceID, String auth)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(envType);
                    data.writeString(appVersion);
                    data.writeString(sourceID);
                    data.writeString(auth);
                    this.mRemote.transact(Stub.TRANSACTION_setEnv, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void reportApp(String longitude, String latitude)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(longitude);
                    data.writeString(latitude);
                    this.mRemote.transact(Stub.TRANSACTION_reportApp, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
