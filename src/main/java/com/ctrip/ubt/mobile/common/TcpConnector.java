/*
 * Sends byte payloads to a TCP collector over one of two long-lived sockets, normal and
 * near-real-time, and returns the short reply the server sends back. Construction reads the
 * configured comma-separated "ip:port" server list and resolves the configured host name once.
 * Each send reuses its socket if it is still connected. Otherwise connector picks an address and
 * socketConnect connects to it, before sendTcpReq writes the request and parses the framed reply.
 * Failures close the socket, so the next send builds a fresh one, and the consecutive-failure
 * counter is shared by both sockets.
 */
package com.ctrip.ubt.mobile.common;

import android.text.TextUtils;

import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.metric.ErrorCollection;
import com.ctrip.ubt.mobile.util.ConnectionIPByPing;
import com.ctrip.ubt.mobile.util.DebugUtil;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NumberUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TcpConnector {
    private static final String LOG_TAG = "UBTMobileAgent-" + TcpConnector.class.getSimpleName();

    /**
     * Each socket is replaced by a new, unconnected one in its init method once it is closed or
     * not connected; closeSocket only closes it and keeps the reference.
     */
    private Socket normalSocket;
    private Socket realTimeSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String tcpServerList;
    private String hostIp;
    /**
     * Consecutive failed connection attempts across both sockets. Zero selects the host IP or the
     * first pinged IP, anything greater selects a random list entry, and any success or live
     * socket resets it to 0.
     */
    private int connectCount = 0;
    private static final int CONNECT_TIMEOUT = 15000;//连接超时15s
    private static final int READ_TIMEOUT = 30000;//读取数据超时30s
    /**
     * The holder is initialised on the first call to getInstance, so INSTANCE, with its config
     * read and host name lookup, is built then.
     */
    public static class TcpConnectorHolder {
        private static TcpConnector INSTANCE = new TcpConnector();
    }

    /**
     * Runs the list read and the DNS lookup synchronously, so construction blocks for as long as
     * host name resolution takes.
     */
    public TcpConnector() {
        tcpConnectorInit();
    }

    public static TcpConnector getInstance(){
        return TcpConnectorHolder.INSTANCE;
    }

    /**
     * Returns the current normal socket if it is open and connected, otherwise a fresh unconnected
     * Socket that connector must still connect.
     */
    public Socket initNormalSocket() {
        //对准实时和普通分别创建对应的socket，方便进行对应的控制。
        if (!socketIsAlive(normalSocket)) {
            normalSocket = new Socket();
            LogCatUtil.i(LOG_TAG, "normalsocket is null or normal socket is disconnect, so will new socket. socket hash is:" + normalSocket.hashCode());
        }
        return normalSocket;
    }

    /**
     * Same reuse rule as initNormalSocket, applied to the near-real-time socket.
     */
    public Socket initRealTimeSocke() {
        if (!socketIsAlive(realTimeSocket)) {
            realTimeSocket = new Socket();
            LogCatUtil.i(LOG_TAG, "realTimeSocket is null or realTimeSocket is disconnect, so will new socket. socket hash is:" + realTimeSocket.hashCode());
        }
        return realTimeSocket;
    }

    /**
     * Refreshes both the server list and the resolved host IP; calling it again replaces both.
     */
    public void tcpConnectorInit(){
        getTcpServerList();
        getServerIPByHostName();
    }
    //获取可用的IP列表
    public void getTcpServerList(){
        // A null or blank config value becomes "", so later code can call string methods on the
        // list without null checks.
        tcpServerList = DispatcherContext.getInstance().getConfigString("IP_LIST", "");

        if (tcpServerList == null || tcpServerList.trim().length() < 1) {
            tcpServerList = "";
        }
        LogCatUtil.i(LOG_TAG, "get the server ip list is:" + tcpServerList.toString());
    }

    //当TCP连接失败时使用随机IP连接
    public String randomSelectIpFromServerList(){
        // Returns "" when the list is empty, which socketConnect treats as a failed attempt.
        // Example: "a:80,b:80" splits into two entries and nextInt(2) picks one of them with equal
        // chance.
        String ip = "";
        if (tcpServerList == null || tcpServerList.length() < 1) {
            LogCatUtil.e(LOG_TAG, "tcp ip list is null.");
        } else {
            String[] servers = tcpServerList.split(",");
            if (servers.length >= 1) {
                Random random = new Random();
                int i = random.nextInt(servers.length);
                ip = servers[i];
            }
        }
        return ip;
    }

    /*
    * return config tcp host name
    * */
    public String getTCPHostName() {
        // Returns "" rather than null when TCP_HOST is missing or empty.
        String hostName = null;
        hostName = DispatcherContext.getInstance().getConfigString("TCP_HOST", "");
        LogCatUtil.e(LOG_TAG, "get config tcp host name is:" + hostName);
        if (TextUtils.isEmpty(hostName))
        {
            hostName = "";
        }
        return hostName;
    }

    public String getServerIPByHostName() {
        // hostIp is cleared first, so a failed or skipped lookup leaves it empty and
        // getHostIpWithPort then yields "".
        hostIp = "";
        String hostName = getTCPHostName();
        if (TextUtils.isEmpty(hostName)) {
            return hostIp;
        }
        try {
            InetAddress ia = InetAddress.getByName(hostName);
            hostIp = ia.getHostAddress();
        } catch (UnknownHostException e) {
            ErrorCollection.getInstance().putError("getServerIPByHostName", "HostName:" + hostName + " ErrMsg:" + handleErrorMessage(e.getMessage()));
            LogCatUtil.e(LOG_TAG, e.getMessage());
        } catch (Exception e) {
            ErrorCollection.getInstance().putError("getServerIPByHostName", "HostName:" + hostName + " ErrMsg:" + handleErrorMessage(e.getMessage()));
            LogCatUtil.e(LOG_TAG, "Can't resolved hostName: " + hostName + " to IP." + e.getMessage());
        }
        return hostIp;
    }

    public String getHostIpWithPort() {
        String hostIpWithPort = "";

        if (hostIp != null && !"".equals(hostIp)) {
            if (Environment.PRD == UBTMobileAgent.getInstance().getCurrentEnv()) {
                hostIpWithPort = hostIp + ":80";
            } else {
                hostIpWithPort = hostIp + ":8080";
            }

            if (tcpServerList == null || tcpServerList.isEmpty() || (!tcpServerList.contains(hostIpWithPort))) {
                hostIpWithPort = "";
            }
        }
        return hostIpWithPort;
    }

    //通过准实时socket发送数据
    public byte[] sendRealTimeData(byte[] realTimedata) {
        // Returns null when no connection could be made or the reply could not be read; otherwise
        // it returns the reply payload of at most 32 bytes.
        byte[] result = null;
        Socket socket = initRealTimeSocke();
        if (connector(socket)) {
            result = sendTcpReq(socket, realTimedata);
        }
        return result;
    }

    /**
     * Same flow as sendRealTimeData, using the normal socket.
     */
    public byte[] sendNormalData(byte[] data) {
        byte [] result = null;
        Socket socket = initNormalSocket();
        if (connector(socket)) {
            result = sendTcpReq(socket, data);
        }
        return result;
    }

    /**
     * Connects the given socket if needed and reports whether it is usable. Addresses are chosen
     * in this order: the resolved host ip:port, else the first entry of the sorted ping list, then
     * after failures a random list entry. A debug ip:port, when set, overrides all of them.
     */
    public boolean connector(Socket socket) {
        boolean ret = false;
        if (!socketIsAlive(socket)) {
            String connectIP = "";
            if (connectCount == 0) {
                //当前尝试第一次连接
                String hostIP = getHostIpWithPort();
                if (hostIP.length() >= 1) {
                    connectIP = hostIP;
                    LogCatUtil.e(LOG_TAG, "host ip slected, connectIP is:" + connectIP);
                } else {
                    List<String> result = ConnectionIPByPing.getInstance().getSortedPingIpList();
                    if (result != null && !result.isEmpty()) {
                        connectIP = result.get(0);
                        LogCatUtil.i(LOG_TAG, "sorted ping ip slected, connectIP is:" + connectIP);
                    }
                }
            } else {
                //随机选取IP列表中的IP
                connectIP = randomSelectIpFromServerList();
                LogCatUtil.i(LOG_TAG, "random ip slected, connectIP is:" + connectIP);
            }
            // Applied last, so it wins over every selection made above.
            String debugIpPort = DebugUtil.getTCPDebugIP();
            if (!TextUtils.isEmpty(debugIpPort)) {
                connectIP = debugIpPort;
            }
            // A failure bumps the shared counter, so the next call on either socket switches to
            // random selection.
            if (!socketConnect(socket, connectIP)) {
                connectCount++;
            } else {
                connectCount = 0;
                ret = true;
            }
            LogCatUtil.i(LOG_TAG, "socket is not alive, so will connect. connectIP is:" + connectIP);

        } else {
            //socket is alive, so use it.
            LogCatUtil.i(LOG_TAG, "socket is alive, so use it. socket hash is:" + socket.hashCode());
            ret = true;
            connectCount = 0;
        }
        return ret;
    }

    /**
     * Expects server as "ip:port"; an empty value returns false without touching the socket. Any
     * exception, including a missing or non-numeric port, closes the socket and returns false.
     */
    public boolean socketConnect(Socket socket, String server) {
        boolean result = true;
        try {
            if (server == null || server.length() < 1) {
                LogCatUtil.i(LOG_TAG, "socketConnect server ip is null, so break.");
                result = false;
            } else {
                socket.setTcpNoDelay(true);//立即发送，不用等待ACK收到之后再发送
                socket.setSoTimeout(READ_TIMEOUT);//设置读取数据超时时间
                String ip = server.split(":")[0];
                int port = Integer.parseInt(server.split(":")[1]);
                // Blocks at most CONNECT_TIMEOUT ms for the handshake; later reads time out after
                // READ_TIMEOUT ms.
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            }
        } catch (Exception e) {
            long lastErrorTime = UBTInitiator.getInstance().getConnectErrTime();
            // Error reporting is throttled. The trace and error entry are sent only if at least
            // 300000 ms (5 minutes) have passed since the last recorded connect error, whose time
            // UBTInitiator keeps.
            if(System.currentTimeMillis() - lastErrorTime >= 300000){
                HashMap<String, String> failHostMap = new HashMap<String, String>();

                failHostMap.put("ip",server);
                UBTMobileAgent.getInstance().trace("fx.ubt.mobile.socket.switch",failHostMap);

                String error = handleErrorMessage(e.getMessage());
                ErrorCollection.getInstance().putError("socketConnect", "ServerIP:" + server + " ErrMsg:" + error);
                UBTInitiator.getInstance().setConnectErrTime(System.currentTimeMillis());
            }
            LogCatUtil.e(LOG_TAG, "Can't to connect the TCP server: " + server);
            // Closing makes socketIsAlive false, so the next init call replaces this socket
            // instead of reusing it.
            closeSocket(socket);
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 根据socket发送TCP请求
     */
    public byte[] sendTcpReq(Socket socket, byte[] data) {
        // The reply frame is a 4-byte big-endian version, a 4-byte big-endian length, then the
        // payload, of which at most 32 bytes are kept. Returns null on any exception or an early
        // end of stream, and both exceptions and end-of-stream before the header close the socket.
        byte[] result = null;
        try {
            //发送数据到TCP Sever
            outputStream = socket.getOutputStream();
            outputStream.write(data);
            outputStream.flush();

            //读取TCP Sever的响应数据
            inputStream = socket.getInputStream();
            byte[] tempbytes = new byte[32];
            byte[] lengthArray = new byte[4];
            byte[] versionArray = new byte[4];
            int dataLength;
            int realReadLen = inputStream.read(tempbytes);//用实际读到的长度为判断标准，而不是直接使用32
            // Keeps reading into the 32-byte buffer until the 8-byte header is in, or sets -1 at
            // end of stream. E.g. reads of 3 then 6 bytes give realReadLen 9.
            while (realReadLen >= 0 && realReadLen < 8) {
                int headerReadMore = inputStream.read(tempbytes, realReadLen, 32 - realReadLen);
                realReadLen = headerReadMore < 0 ? -1 : realReadLen + headerReadMore;
            }
            int bigEndianlength;
            if (realReadLen >= 0) {
                System.arraycopy(tempbytes, 0, versionArray, 0, 4);
                System.arraycopy(tempbytes, 4, lengthArray, 0, 4);
                bigEndianlength = NumberUtil.decodeIntBigEndian(lengthArray, 0);//获取大端结果
                int version = NumberUtil.decodeIntBigEndian(versionArray, 0);
                LogCatUtil.d(LOG_TAG, "Response the data version is: " + version + " ,length is: " + bigEndianlength);
                //数据长度最多取32
                if (bigEndianlength >= 32) {
                    dataLength = 32;
                } else {
                    dataLength = bigEndianlength;
                }

                // The whole payload is already in the buffer. E.g. 12 bytes read with length 4
                // gives dataLength 4, and 12 >= 12, so bytes 8 to 11 are returned.
                if (realReadLen >= (dataLength + 8)) {
                    result = new byte[dataLength];
                    System.arraycopy(tempbytes, 8, result, 0, dataLength);//返回结果
                } else {
                    //数据未读全，继续从流中读取剩余部分
                    byte[] havenotReadTemp = new byte[dataLength + 8 - realReadLen];
                    // Reads exactly the missing bytes. E.g. length 30 with 20 bytes read needs
                    // 30+8-20 = 18 more, which are appended to the 12 payload bytes already held.
                    int havaReadAgain = 0;
                    int readOnce;
                    while (havaReadAgain < havenotReadTemp.length && (readOnce = inputStream.read(havenotReadTemp, havaReadAgain, havenotReadTemp.length - havaReadAgain)) >= 0) {
                        havaReadAgain += readOnce;
                    }
                    // If the stream ended before all missing bytes arrived, result stays null; the
                    // error entry below is recorded either way.
                    if (havaReadAgain == havenotReadTemp.length) {
                        byte[] alreadyRead = new byte[realReadLen - 8];
                        System.arraycopy(tempbytes, 8, alreadyRead, 0, realReadLen - 8);
                        result = NumberUtil.byteMerge(alreadyRead, havenotReadTemp);
                    }
                    LogCatUtil.i(LOG_TAG, "Response the data length is: " + dataLength + " ,is bigger than 24, so continue to read the (length-24)bytes data from the socket stream.");
                    ErrorCollection.getInstance().putError("sendTcpReq", "ErrMsg:Response the data bigEndianlength is:" + bigEndianlength);
                }
            } else {
                // End of stream arrived before the header, so the socket is closed to force a
                // reconnect on the next send.
                int hashcode = socket.hashCode();
                LogCatUtil.i(LOG_TAG, "sendTcpReq inputstream.read length is:" + realReadLen + ";" + "socket hash is:" + hashcode);
                closeSocket(socket);
            }
        } catch (Throwable e) {
            closeSocket(socket);
            String error = handleErrorMessage(e.getMessage());
            ErrorCollection.getInstance().putError("sendTcpReq", " ErrMsg:" + error);
            LogCatUtil.e(LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Returns the first 100 characters of the message, or "" for null or blank input, keeping
     * recorded error entries short.
     */
    public String handleErrorMessage(String exception) {
        String result = "";
        if (exception != null && exception.trim().length() >= 1) {
            int len = exception.length();
            if (len >= 100) {
                result = exception.substring(0, 100);
            } else {
                result = exception;
            }
        }
        return result;
    }

    /**
     * isBound is ignored; only a non-null, open, connected socket counts as alive.
     */
    public boolean socketIsAlive(Socket socket) {
        boolean result = true;
        if (socket == null || socket.isClosed() || (!socket.isConnected())) {//不判断isBound，是否连接以isConnected为准
            result = false;
        }
        return result;
    }

    /**
     * Close errors are recorded and logged rather than thrown, and the field still refers to the
     * closed socket.
     */
    public void closeSocket(Socket socket) {
        if (socket != null) {
            int hashcode = socket.hashCode();
            try {
                socket.close();
            } catch (Exception e) {
                ErrorCollection.getInstance().putError("closeSocket", " ErrMsg:" + handleErrorMessage(e.getMessage()));
                LogCatUtil.e(LOG_TAG, e.getMessage());
            }
            LogCatUtil.i(LOG_TAG, "close socket, and set socket = null...." + "socket hash is:" + hashcode);
        }
    }

    /**
     * Afterwards both init methods create new sockets on the next send.
     */
    public void destoryAllSocket() {
        closeSocket(normalSocket);
        closeSocket(realTimeSocket);
    }
}
