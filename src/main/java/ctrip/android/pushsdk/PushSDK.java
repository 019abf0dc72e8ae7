/*
 * Collects push settings in the app process and forwards them to PushService through a bound AIDL
 * interface, as a process-wide singleton. The constructor binds the service asynchronously, so the
 * setters only cache values. startPush sends them across in a fixed order and then starts the
 * service. If the binding is not ready yet, onServiceConnected replays startPush. stopPush
 * unbinds, sends a stop action and clears the singleton, so the next getInstance rebinds.
 */
package ctrip.android.pushsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.Environment;

public final class PushSDK {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PushSDK sdkInstance = null;
    /**
     * Holds the application context rather than the caller's, so it outlives any activity;
     * getContext exposes it to other classes.
     */
    private static Context context;

    // 存储远程Service的接口
    private PushInterface remoteService;
    // 远程Service连接
    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            PushLog.d(TAG, "ServiceConnection -> onServiceConnected");
            // Converts the raw binder into the PushInterface proxy that every remote-forwarding
            // helper below calls.
            remoteService = PushInterface.Stub.asInterface(service);
            // Only startPush sets waitingService, and only when it ran before the binding
            // finished; this replays it with the settings cached so far.
            if (waitingService) {
                startPush();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PushLog.d(TAG, "ServiceConnection -> onServiceDisconnected");
            // Until the service reconnects, every helper that checks remoteService logs and skips
            // its call.
            remoteService = null;
        }
    };

    // Service尚未绑定时请求了推送，绑定完成后再启动
    private boolean waitingService = false;

    // 当前SDK的版本号
    public static final int VERSION = 1;

    private static final String TAG = "PushService";

    // 进程间共享参数
    public static final String PUSH_SHARE_PREFER_KEY = "ctrip_to_push_process_share";
    // 缓存服务器地址
    private String pushIP;
    // 缓存服务器端口
    private int pushPort;
    // 开发环境
    private int envType;
    private String appVersion;
    private String sourceId;
    private String auth;
    // 客户端标识
    private String clientID;
    // 日志开关，默认关闭
    private boolean enableLog;
    // 是否接收消息
    private boolean isPushing;

    /**
     * Binding completes asynchronously, so remoteService stays null after construction until
     * onServiceConnected runs.
     */
    private PushSDK(Context cxt) {
        context = cxt.getApplicationContext();

        // 确保配文件加载
        PushConfig.getAppID(context);

        // 绑定远程Service
        Intent intent = new Intent(context, PushService.class);
        context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore ctx.
     */
    public static PushSDK getInstance(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("context为空");
        }
        if (sdkInstance == null) {
            synchronized (PushSDK.class) {
                if (sdkInstance == null) {
                    sdkInstance = new PushSDK(ctx);
                }
            }
        }
        return sdkInstance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 设置服务器地址和端口
     *
     * @param ip 服务器地址
     * @param port 服务器端口
     */
    public void setServerConfig(String ip, int port) {
        PushLog.d(TAG, "PushSDK.setServerConfig()");
        // A null or empty ip, or port 0, is rejected; valid values are only cached and reach the
        // service in startPush.
        if (TextUtils.isEmpty(ip) || port == 0) {
            throw new IllegalArgumentException("服务器地址无效");
        }
        pushIP = ip;
        pushPort = port;
    }

    /**
     * Like the other remote helpers, a RemoteException is logged and swallowed, so startPush
     * continues with the next setting.
     */
    private void setServerConfigRemote(String ip, int port) {
        if (remoteService != null) {
            try {
                remoteService.setServerConfig(ip, port);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d(TAG, "remoteService.setServerConfig : " + e.toString());
            }
        } else {
            PushLog.d(TAG, "remote service not bind");
        }
    }

    /**
     * Only cached; startPush forwards these through setEnv, with appVersion passed in the appIDStr
     * position.
     */
    public void setServerEnv(int envType, String appVersion, String sourceId, String auth) {
        PushLog.d(TAG, "PushSDK.setServerEnv()");
        this.envType = envType;
        this.appVersion = appVersion;
        this.sourceId = sourceId;
        this.auth = auth;
    }
    private void setEnvTypeRemote(int eType,String appIDStr, String sourceId, String auth) {
        if (remoteService != null) {
            try {
                remoteService.setEnv(eType,appIDStr,sourceId,auth);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d(TAG, "remoteService.setEnvTypeRemote : " + e.toString());
            }
        } else {
            PushLog.d(TAG, "remote service not bind");
        }
    }

    /**
     * 设置是否打印日志
     *
     * @param enable true为打印，false为不打印
     */
    public void enableLog(boolean enable) {
        // Stored in PushConfig, which getEnableLog reads back, and in the field that startPush
        // forwards to the service.
        PushConfig.setEnableLog(context, enable);
        PushLog.d(TAG, "PushSDK.enableLog(" + enable + ")");
        enableLog = enable;
    }

    private void enableLogRemote(boolean enable) {
        if (remoteService != null) {
            try {
                remoteService.enableLog(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.e(TAG, "remoteService.enableLog : " + e.toString());
            }
        } else {
            PushLog.e(TAG, "remote service not bind");
        }
    }

    /**
     * 注册App
     *
     * @param clientID 通信长连接客户端标识，客户端唯一
     */
    public void registerApp(String clientID) {
        PushLog.d(TAG, "PushSDK.registerApp(" + clientID + ")");
        // A null or empty clientID is rejected before it can be cached for registerAppRemote.
        if (TextUtils.isEmpty(clientID)) {
            throw new IllegalArgumentException("clientID无效");
        }
        this.clientID = clientID;
    }


    private void registerAppRemote(String clientID) {
        if (remoteService != null) {
            try {
                remoteService.registerApp(clientID);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d(TAG, "remoteService.registerApp : " + e.toString());
            }
        } else {
            PushLog.d(TAG, "remote service not bind");
        }
    }

    /*
    *  统一打点框架设置appID、clientID和环境
    * */

    public void registerUBT(String appID, String clientID, Environment env){
        // Does not use the remote service; it initializes UBT with the stored application context.
        UBTHelper.init(context,appID,clientID,env);
    }

    /**
     * 上报App信息
     *
     * @param longitude 经度
     * @param latitude 纬度
     */
    public void reportApp(String longitude, String latitude) {
        // Unlike the other settings, this is sent immediately and never cached, so it is dropped
        // with a log line if the service is not bound.
        if (remoteService != null) {
            try {
                remoteService.reportApp(longitude, latitude);
            } catch (RemoteException e) {
                e.printStackTrace();
                PushLog.d(TAG, "remoteService.reportApp : " + e.toString());
            }
        } else {
            PushLog.d(TAG, "remote service not bind");
        }
    }

    /**
     * 开始推送
     */
    public void startPush() {
        // Server config, log flag, clientID and environment are sent in that order before the
        // start intent is delivered.
        if (remoteService != null) {
            // 初始化服务器地址
            setServerConfigRemote(pushIP, pushPort);
            // 初始化日志开关
            enableLogRemote(enableLog);
            // 注册App
            registerAppRemote(clientID);
            // 设置环境
            setEnvTypeRemote(envType,appVersion,sourceId,auth);
            // 使用跨进程静默启动
            Intent intent = new Intent(context, PushService.class);
            // This action tells PushService to start pushing; stopPush sends a matching stop
            // action.
            intent.setAction("ctrip.android.pushsdk.push.start");
            context.startService(intent);
            // Set even if a remote call above failed, since those exceptions are swallowed.
            isPushing = true;
        } else {
            // 防止SDK组装过程中因异步绑定丢掉相关设置
            waitingService = true;
        }
    }

    /**
     * 结束推送
     */
    public void stopPush() {
        // 释放远程Service
        if (serviceConn != null) {
            // serviceConn is nulled after unbinding, so a second stopPush skips unbindService,
            // which Android rejects for a connection that is not bound.
            context.unbindService(serviceConn);
            serviceConn = null;
        }

        // 停止Service
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("ctrip.android.pushsdk.push.stop");
        context.startService(intent);

        isPushing = false;
        // The next getInstance creates a fresh instance that binds again; this instance keeps no
        // connection.
        sdkInstance = null;
    }

    public void setIsPushing(boolean isPushing) {
        this.isPushing = isPushing;
    }

    public boolean getIsPushing() {
        return isPushing;
    }

    /**
     * These getters read PushConfig storage, not the fields set through this class.
     */
    public String getServerIP() {
        return PushConfig.getServerIP(context);
    }

    public int getServerPort() {
        return PushConfig.getServerPort(context);
    }

    public String getClientID() {
        return PushConfig.getACID(context);
    }

    public boolean getEnableLog() {
        return PushConfig.getEnableLog(context);
    }
}
