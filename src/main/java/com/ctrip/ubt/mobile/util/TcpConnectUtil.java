package com.ctrip.ubt.mobile.util;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.common.TcpConnector;

import java.io.IOException;
import java.net.Socket;

/**
 * A one-off TCP connection to a collector, for when no long connection is kept.
 */
public class TcpConnectUtil {
    private Socket socket;

    /**
     * Connects to the debug address when one is set, else to the fastest configured collector.
     */
    public boolean createConnection() {
        String server = DebugUtil.getTCPDebugIP();
        if (TextUtils.isEmpty(server)) {
            java.util.List<String> servers = ConnectionIPByPing.getInstance().getSortedPingIpList();
            server = servers.isEmpty() ? TcpConnector.getInstance().randomSelectIpFromServerList() : servers.get(0);
        }
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        socket = new Socket();
        if (!TcpConnector.getInstance().socketConnect(socket, server)) {
            socket = null;
            return false;
        }
        return true;
    }

    /**
     * Sends the data and returns the answer, or null; the connection is closed afterwards.
     */
    public byte[] sendTcpReq(byte[] data) {
        if (socket == null) {
            return null;
        }
        try {
            return TcpConnector.getInstance().sendTcpReq(socket, data);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
