/*
 * Measures TCP connect time to one address and port by opening up to four sockets in turn, closing
 * each after its attempt. Each result goes in RttTimes as milliseconds, or -1 for a timeout, or -2
 * for another I/O error. The mean of the positive results and their count are passed to the
 * listener. A single shared instance is configured through its public fields and initListener
 * before exec, and resetInstance drops it.
 */
package ctrip.android.net.diagnose.LDNetDiagnoService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * <p>
 * Tcp 连接检测类，测试给定ip 和
 * <p>
 * 端口是否可以连接
 * </p>
 */
public class LDNetSocket {

    public InetAddress _remoteInet;
    public int port;

    private static LDNetSocket instance = null;

    private LDNetSocketListener listener;

    /**
     * Connect timeout in ms; each timeout adds 4000, and the value stays on the instance for later
     * exec calls.
     */
    private int timeOut = 6000;

    private static final int CONN_TIMES = 4;
    private final long[] RttTimes = new long[CONN_TIMES];

    private LDNetSocket() {
    }

    /**
     * <p>
     * 获取唯一实例
     * </p>
     *
     * @return LDNetSocket
     */
    public static LDNetSocket getInstance() {
        if (instance == null) {
            instance = new LDNetSocket();
        }
        return instance;
    }

    public interface LDNetSocketListener {

        void OnNetSocketDataReort(long avgTime, int count);
    }

    public void initListener(LDNetSocketListener listener) {
        this.listener = listener;
    }

    public void exec() {
        execUseJava();
    }

    /**
     * <p>
     * 使用java api 执行socket 检测
     * </p>
     *
     * @return void
     */
    private void execUseJava() {
        // Without an address or a positive port nothing runs, and the listener is not called.
        if (_remoteInet != null && port > 0) {
            execIP(_remoteInet, port);
        }
    }

    /**
     * <p>
     * Tcp 连接指定的IP
     * </p>
     *
     * @param inetAddress InetAddress
     * @return 是否连接成功
     */
    private boolean execIP(InetAddress inetAddress, int port) {

        int flag = 0;
        long tempRet = 0;
        int tempCount = 0;
        InetSocketAddress inetSocketAddress =
                new InetSocketAddress(inetAddress, port);

        // Two failures of the same kind in a row stop the loop. Timeouts at attempts 0 and 1 set
        // flag -1 and end the test with no report, while -1 followed by -2 keeps going. Each
        // timeout raises the limit for the next try: 6000, then 10000, then 14000 ms.
        for (int i = 0; i < CONN_TIMES; i++) {
            execSocket(inetSocketAddress, timeOut, i);

            if (RttTimes[i] == -1) {
                timeOut = timeOut + 4000;
                if (i > 0) {
                    if (RttTimes[i - 1] == -1) {
                        flag = -1;
                        break;
                    }
                }
            } else if (RttTimes[i] == -2) {
                if (i > 0) {
                    if (RttTimes[i - 1] == -2) {
                        flag = -2;
                        break;
                    }
                }
            }
        }

        // An aborted test reports nothing, so the model keeps its zero TCP fields.
        if (flag == -1) { // Socket链接超时
            return false;
        } else if (flag == -2) { // Socket异常
            return false;
        }

        for (int i = 0; i < CONN_TIMES; i++) {
            // Only positive times count, so failures are left out of the mean: 30, -1, 50, 40
            // averages to 120 / 3 = 40 with count 3.
            if (RttTimes[i] > 0) {
                tempRet += RttTimes[i];
                tempCount++;
            }
        }

        // With no successful attempt, the listener is not called.
        if (tempCount > 0) {
            tempRet = tempRet / tempCount;
            listener.OnNetSocketDataReort(tempRet, tempCount);
        }
        return true;
    }

    private void execSocket(InetSocketAddress inetSocketAddress, int _timeOut, int index) {
        Socket socket = null;
        try {
            socket = new Socket();
            // Only the connect call is timed; socket creation happens before startTS.
            long startTS = System.currentTimeMillis();
            socket.connect(inetSocketAddress, _timeOut);
            long endTS = System.currentTimeMillis();
            long rtt = endTS - startTS;
            RttTimes[index] = rtt;

        } catch (SocketTimeoutException ste) {
            // Caught before IOException, its superclass, so timeouts get -1 rather than -2.
            RttTimes[index] = -1;
            ste.printStackTrace();

        } catch (IOException e) {
            RttTimes[index] = -2;
            e.printStackTrace();

        } finally {// 关闭连接
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Clears only the static reference; a caller still holding the object can keep using it.
     */
    public void resetInstance() {
        if (null != instance)
            instance = null;
    }
}
