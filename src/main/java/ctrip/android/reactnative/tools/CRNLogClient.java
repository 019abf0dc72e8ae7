/*
 * Buffers log records and streams them as JSON text over an OkHttp WebSocket to a debug log
 * server. Public static entry points check LogUtil.xlgEnabled and go through a lazily created
 * singleton, whose logWithLevel builds a record with time, build ID, device name, device ID,
 * message and level. The record is sent on a background thread when the socket is available;
 * otherwise it is appended to cachedMsg and a connection attempt starts. The listener's onOpen
 * stores the socket, drains the cache and broadcasts status, while close and failure clear the
 * socket and broadcast too; failures retry a limited number of times. The flags isAvaiable and
 * isConnecting are shared between caller threads and OkHttp callbacks, and isConnecting keeps a
 * second attempt from starting until the current one opens, fails or restart() clears it.
 */
package ctrip.android.reactnative.tools;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.SettingRemoteLogFragment;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;

/**
 * 通过ws连接将log实时发送到log Server，未连接时先缓存，连接成功后再发送。
 */
public class CRNLogClient {
    /**
     * Local broadcast action for connection status; receivers read the "status" extra (success,
     * close or fail) and the "msg" extra, which carries the failure message on "fail".
     */
    private static final String WS_SOCKET_STATUS_BROADCAST = "ctrip.android.view.Ctrip_WSSOCKET_STATUS";
    private static final String WS_SOCKET_STATUS_SUCCESS = "success";
    private static final String WS_SOCKET_STATUS_CLOSE = "close";
    private static final String WS_SOCKET_STATUS_FAILED = "fail";
    private static final String kWSLogServerDidConnected = "kWSLogServerDidConnected";
    private static final String kWSLogServerDidClosed = "kWSLogServerDidClosed";
    public static final MediaType TEXT = MediaType.parse("application/vnd.okhttp.websocket+text; charset=utf-8");
    public static final MediaType BINARY = MediaType.parse("application/vnd.okhttp.websocket+binary");
    /**
     * Created on first use by instance() and never replaced.
     */
    private static CRNLogClient g_client = null;


    // 最多重连3次
    private final int RECONNECT_MAX_TIMES_WHEN_FAILED = 3;
    /**
     * Counts consecutive failed attempts. It resets to 0 in onOpen and once it reaches the cap:
     * failures 1 to 3 each retry and raise it to 1, 2, 3, and the 4th failure resets it to 0
     * without retrying, so the next attempt comes from a later log call or restart().
     */
    private int reConnectTimesWhenFailed = 0;
    /**
     * JSON records written while the socket is not available, appended under the lock on this and
     * drained oldest first by sendCacheLogsIfNeed.
     */
    private ArrayList<String> cachedMsg = new ArrayList<>();

    private String mUrl = "";
    /**
     * Decides in logWithLevel whether a record is sent or cached. It is set true only in onOpen
     * and cleared by every reconnect attempt and by onClosed.
     */
    private boolean isAvaiable = false;
    private boolean isConnecting = false;

    public static boolean isLogServerAvaiable() {
        if (!LogUtil.xlgEnabled()) {
            return false;
        }
        return CRNLogClient.instance().isAvaiable;
    }

    /**
     * The "RNConsole-" levels start with "RN", so these records are gated by
     * CRNDebugTool.isCRNLogOpen rather than the remote-log setting.
     */
    public static void log(Object msg) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        CRNLogClient.instance().logWithLevel("RNConsole-Info", msg, false);
    }

    public static void logError(Object msg) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        CRNLogClient.instance().logWithLevel("RNConsole-Error", msg, false);
    }

    public static void logWarning(Object msg) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        CRNLogClient.instance().logWithLevel("RNConsole-Warning", msg, false);
    }

    /**
     * The code becomes the level field; if it doesn't start with "RN",
     * SettingRemoteLogFragment.isLogOpen decides whether it is logged.
     */
    public static void wsUBTLog(String code, Object msg) {
        if (!LogUtil.xlgEnabled()) {
            return;
        }
        CRNLogClient.instance().logWithLevel(code, msg, false);
    }

    private CRNLogClient() {
    }

    /**
     * Synchronized so concurrent first calls share a single instance.
     */
    public static synchronized CRNLogClient instance() {
        if (g_client == null) {
            g_client = new CRNLogClient();
        }
        return g_client;
    }

    private WebSocket wsClient = null;

    /**
     * Clearing isConnecting lets a new attempt start even while an earlier one is still pending.
     */
    public void restart() {
        this.isConnecting = false;
        reConnectWsClientIfNeed();
    }

    /**
     * Each pass reads and removes element 0 until the list is empty, so records are queued oldest
     * first. Holding the same lock as logWithLevel keeps new records from being appended
     * mid-drain.
     */
    private void sendCacheLogsIfNeed() {
        if (cachedMsg == null || cachedMsg.size() == 0) {
            return;
        }
        synchronized (this) {
            for (int i = 0; cachedMsg.size() > 0; i = 0) {
                String item = cachedMsg.get(i);
                send(item);
                cachedMsg.remove(i);
                i--;
                i++;
            }
        }
    }

    private void notifyLogClientStatus(String status) {
        notifyLogClientStatus(status, "");
    }

    /**
     * The broadcast stays inside the app process, sent through the application context from
     * CRNConfig.
     */
    private void notifyLogClientStatus(String status,String msg) {
        // 广播连接状态
        Intent intent = new Intent();
        intent.setAction(WS_SOCKET_STATUS_BROADCAST);
        intent.putExtra("status", status);
        intent.putExtra("msg",msg);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(CRNConfig.getContextConfig().getApplication());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The server URL comes from the "ws-debug-server" shared preference, with a built-in default,
     * and is kept in mUrl.
     */
    private okhttp3.Request.Builder getWSBuilder() {
        mUrl = (String)SharedPreferenceUtil.get(CRNConfig.getContextConfig().getApplication(),"ws-debug-server", "ws://203.0.113.10:5389");
        okhttp3.Request.Builder builder = (new okhttp3.Request.Builder()).tag(1001).url(mUrl);
        HashMap headers = new HashMap();
        headers.put("user-agent", "Android-Log-Client");
        if (headers != null) {
            // An origin derived from the URL is added only when the header map has none; then each
            // map entry, here only user-agent, becomes a request header.
            if (!headers.containsKey("origin")) {
                builder.addHeader("origin", setDefaultOrigin(mUrl));
            }
            Iterator keyIterator = headers.keySet().iterator();
            while (keyIterator.hasNext()) {
                String headerKey = (String) keyIterator.next();
                builder.addHeader(headerKey, (String) headers.get(headerKey));
            }
        } else {
            builder.addHeader("origin", setDefaultOrigin(mUrl));
        }
        return builder;
    }

    /**
     * Marking the client unavailable first routes new records to the cache during the attempt. If
     * building the request throws, for example setDefaultOrigin on an unparsable preference URL,
     * isConnecting is cleared so a later call can try again.
     */
    private void reConnectWsClientIfNeed() {
        isAvaiable = false;
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        resetWsClientIfNeed();
        okhttp3.Request.Builder builder;
        try {
            builder = getWSBuilder();
        } catch (Throwable ex) {
            ex.printStackTrace();
            isConnecting = false;
            return;
        }
        // Each attempt builds its own client with 10-second connect and write timeouts; a read
        // timeout of 0 disables it, so an idle socket is not dropped.
        final OkHttpClient client = (new OkHttpClient.Builder()).connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(0L, TimeUnit.MINUTES).build();
        try {
            client.newWebSocket(builder.build(), new WebSocketListener() {
                public void onOpen(WebSocket webSocket, Response response) {
                    // Any leftover socket is closed before the new one is stored. The cache is
                    // flushed while wsClient is already set, so the queued sends read the new
                    // socket.
                    resetWsClientIfNeed();
                    reConnectTimesWhenFailed = 0;
                    wsClient = webSocket;
                    isAvaiable = true;
                    sendCacheLogsIfNeed();
                    isConnecting = false;
                    notifyLogClientStatus(WS_SOCKET_STATUS_SUCCESS);
                    // Goes through logWithLevel with isAvaiable now true, so this line is sent
                    // directly instead of being cached.
                    log("已连接至log Server");
                }

                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.f("CRNLogClient received Message:", text);
                }

                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    LogUtil.f("CRNLogClient received Message:", bytes.hex());
                }

                public void onClosing(WebSocket webSocket, int code, String reason) {

                }

                public void onClosed(WebSocket webSocket, int code, String reason) {
                    // Ignores callbacks for sockets that are no longer current; for example, a
                    // socket closed by resetWsClientIfNeed has already been replaced by null, so
                    // its later onClosed does nothing.
                    if (webSocket != wsClient) {
                        return;
                    }
                    isAvaiable = false;
                    isConnecting = false;
                    resetWsClientIfNeed();
                    notifyLogClientStatus(WS_SOCKET_STATUS_CLOSE);
                }

                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    isConnecting = false;
                    t.printStackTrace();
                    resetWsClientIfNeed();
                    // 重连
                    if (reConnectTimesWhenFailed < RECONNECT_MAX_TIMES_WHEN_FAILED) {
                        // The retry starts before the counter is raised, and the failure status is
                        // broadcast after the retry has begun.
                        reConnectWsClientIfNeed();
                        reConnectTimesWhenFailed ++;
                    }else{
                        reConnectTimesWhenFailed = 0;
                    }
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED,t.getMessage());
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Shuts down this attempt's dispatcher executor; the next attempt builds a fresh client.
        client.dispatcher().executorService().shutdown();
    }

    private void resetWsClientIfNeed() {
        if (wsClient != null) {
            try {
                // Code 1000 is the WebSocket normal-closure code. wsClient is set to null even
                // when close throws.
                wsClient.close(1000, "auto_close");
            } catch (Exception e) {
                e.printStackTrace();
            }
            wsClient = null;
        }
    }

    private void send(final String message) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public void run() {
                try {
                    // wsClient is read when the task runs, not when it was queued. If sending
                    // throws, a "fail" status is broadcast and the message is dropped, not
                    // re-cached.
                    WebSocket client = wsClient;
                    client.send(message);
                } catch (Throwable e) {
                    notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                }

            }
        });
    }

    private void sendBinary(final String base64String) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            public void run() {
                // The string is decoded from base64 into bytes before sending; a missing socket
                // raises an exception on the background thread.
                WebSocket client = wsClient;
                if (client == null) {
                    throw new RuntimeException("Cannot send a binary message. wsclient is null ");
                } else {
                    try {
                        client.send(ByteString.decodeBase64(base64String));
                    } catch (Throwable e) {
                        notifyLogClientStatus(WS_SOCKET_STATUS_FAILED);
                    }

                }
            }
        });
    }

    private static String logTime() {
        Date d = new Date();
        // Month-day and time with milliseconds in the default time zone; a new formatter is
        // created on every call.
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        return sf.format(d);
    }

    private static String deviceName() {
        return Build.BRAND + "_" + DeviceUtil.getDeviceModel();
    }

    private static String buildID() {
        return ctrip.android.basebusiness.env.Package.getPackageBuildID();
    }

    private static String deviceID() {
        return DeviceUtil.getAndroidID();
    }

    private void logWithLevel(String level, Object msg, boolean isPersistence) {
        // The gate is chosen by prefix: "RN" levels use the CRN debug switch and every other level
        // uses the remote-log setting. Every caller in this class passes isPersistence false.
        if (isRNLog(level) ? CRNDebugTool.isCRNLogOpen() : SettingRemoteLogFragment.isLogOpen()) {
            synchronized (this) {
                JSONObject userInfo = new JSONObject();
                // org.json对象转为字符串
                if (msg != null && (msg instanceof org.json.JSONObject || msg instanceof JSONArray)) {
                    msg = msg.toString();
                }

                try {
                    userInfo.put("time", logTime());
                    userInfo.put("buildID", buildID());
                    userInfo.put("deviceName", deviceName());
                    userInfo.put("deviceID", deviceID());
                    userInfo.put("msg", msg);
                    userInfo.put("level", level);
                    if (isPersistence) {
                        userInfo.put("persistence", "_**|**_");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String jsonStr = userInfo.toString();
                if (isAvaiable) {
                    this.send(jsonStr);
                } else {
                    // Each cached record also calls reConnectWsClientIfNeed, which returns early
                    // while an attempt is in flight.
                    cachedMsg.add(jsonStr);
                    reConnectWsClientIfNeed();
                }

            }
        }
    }

    private static String setDefaultOrigin(String uri) {
        try {
            String origin = "";
            URI requestURI = new URI(uri);
            if (requestURI.getScheme().equals("wss")) {
                origin = origin + "https";
            } else if (requestURI.getScheme().equals("ws")) {
                origin = origin + "http";
            }
            if (requestURI.getPort() != -1) {
                origin = String.format("%s://%s:%s", origin, requestURI.getHost(), requestURI.getPort());
            } else {
                origin = String.format("%s://%s/", origin, requestURI.getHost());
            }
            return origin;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Unable to set " + uri + " as default origin header.");
        }
    }

    private boolean isRNLog(String level) {
        // "RNConsole-Error" matches; null or empty levels never do.
        return !StringUtil.isEmpty(level) && level.startsWith("RN");
    }
}
