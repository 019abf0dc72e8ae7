package ctrip.android.pushsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import ctrip.business.push.PushMsgCache;

/**
 * The push process's socket to the push server (PushConfig's server IP and port). Each package
 * travels as a 4-byte big-endian length followed by the UTF-8 JSON of ProtocolHandler. After
 * connecting it logs in with the ACID; each push message is acknowledged, checked against the
 * received-message cache (PushMsgCache) and, when new, handed to the callback.
 */
class LongConnection {

    private static final String TAG = "connection";
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int MAX_PACKAGE_SIZE = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final ConnectCallBack callBack;
    private Socket socket;
    private DataOutputStream output;
    private Thread readThread;
    private Socket pendingSocket;
    private volatile boolean connecting;
    private volatile long heartbeatInterval;
    private volatile long lastResponseTime;

    LongConnection(Context context, ConnectCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    long getLastResponseTime() {
        return lastResponseTime;
    }

    /**
     * With a network: connects when not connected, else sends a heartbeat. Without one: closes.
     */
    synchronized void checkNetwork() {
        if (!isNetworkAvailable()) {
            PushLog.d(TAG, "no network, close connection");
            closeSocket();
            return;
        }
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            send(ProtocolHandler.encodeHeartBeatRequest());
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectAndRead();
            }
        }, "push-long-connection");
        readThread.start();
    }

    synchronized void destroyConnection() {
        readThread = null;
        if (pendingSocket != null) {
            try {
                pendingSocket.close();
            } catch (IOException ignored) {
            }
            pendingSocket = null;
        }
        closeSocket();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private String resolveServer() throws IOException {
        String server = PushConfig.getServerIP(context);
        if (server.matches("[0-9.]+")) {
            return server;
        }
        return PushConfig.checkServerIp(InetAddress.getAllByName(server));
    }

    private void connectAndRead() {
        Socket s = new Socket();
        try {
            synchronized (this) {
                if (readThread != Thread.currentThread()) {
                    throw new IOException("connection destroyed");
                }
                pendingSocket = s;
            }
            String ip = resolveServer();
            int port = PushConfig.getServerPort(context);
            PushLog.d(TAG, "connect " + ip + ":" + port);
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            DataInputStream input = new DataInputStream(s.getInputStream());
            synchronized (this) {
                if (pendingSocket != s) {
                    throw new IOException("connection destroyed");
                }
                pendingSocket = null;
                socket = s;
                output = new DataOutputStream(s.getOutputStream());
                connecting = false;
            }
            send(ProtocolHandler.encodeLoginRequest(PushConfig.getACID(context)));
            while (!s.isClosed()) {
                int length = input.readInt();
                if (length <= 0 || length > MAX_PACKAGE_SIZE) {
                    throw new IOException("bad package length " + length);
                }
                byte[] data = new byte[length];
                input.readFully(data);
                lastResponseTime = System.currentTimeMillis();
                try {
                    handlePackage(ProtocolHandler.decodePackage(data));
                } catch (ProtocolException e) {
                    PushLog.e(TAG, "bad package: " + e);
                }
            }
        } catch (IOException e) {
            PushLog.d(TAG, "connection ended: " + e);
        } finally {
            synchronized (this) {
                connecting = false;
                if (pendingSocket == s) {
                    pendingSocket = null;
                }
                if (socket == s) {
                    closeSocket();
                } else {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private void handlePackage(BasePackage pkg) {
        if (pkg instanceof LoginResponse) {
            LoginResponse login = (LoginResponse) pkg;
            if (login.keepAliveIntelval > 0) {
                heartbeatInterval = login.keepAliveIntelval * 1000L;
            }
            PushLog.d(TAG, "login ok, acid " + login.acid);
            callBack.ResetHeartBeatAlarm();
        } else if (pkg instanceof HeartbeatResponse) {
            UBTHelper.traceHeartbeat("T");
        } else if (pkg instanceof PushMessage) {
            PushMessage msg = (PushMessage) pkg;
            send(ProtocolHandler.encodePushMsgAct(msg.acid, msg.mid));
            PushMsgCache cache = PushMsgCache.getInstance();
            if (cache.isMessageExist(msg.mid, msg.body)) {
                PushLog.d(TAG, "message already received: " + msg.mid);
                return;
            }
            cache.appendCacheList(msg.mid, msg.body);
            callBack.onPushMsgArrived(msg);
        }
    }

    private synchronized void send(String json) {
        if (output == null) {
            return;
        }
        try {
            byte[] data = json.getBytes(UTF8);
            output.writeInt(data.length);
            output.write(data);
            output.flush();
        } catch (IOException e) {
            PushLog.d(TAG, "send failed: " + e);
            UBTHelper.traceHeartbeat("F");
            closeSocket();
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        output = null;
    }
}
