/*
 * Runs one request/response exchange for a Task over a socket: connect, write the request bytes,
 * read a length, then read that many body bytes. Each step returns early once the task is canceled
 * or has failed, or when the socket is null, and records any failure type and exception on the
 * task. doServiceWithTask times the phases into the task's counters. On failure it lowers the
 * weight of the server address and starts a network diagnosis.
 */
package ctrip.business.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class AbstractConnection {
    protected static final int READ_BUFFER_LENGTH = 1024;
    protected Socket socket = null;
    /**
     * Volatile, and also read and written through synchronized accessors.
     */
    protected volatile ConnectionStatus status = ConnectionStatus.idle;
    protected String ip = "";
    protected int port = 0;
    protected long lastUseTime = 0;
    protected long requestCount = 0;

    /**
     * Times are added to the task's existing totals and its request count is incremented, so a
     * task run several times sums them over all runs. The length and body reads are timed together
     * as receive time.
     */
    public void doServiceWithTask(Task task) {
        task.setRequestCount(task.getRequestCount() + 1);
        task.setConnection(this);
        long startTimestamp = System.currentTimeMillis();
        this.connectWithTask(task);
        long interval = System.currentTimeMillis() - startTimestamp;
        task.setConnectionTime(task.getConnectionTime() + interval);

        startTimestamp = System.currentTimeMillis();
        this.sendWithTask(task);
        interval = System.currentTimeMillis() - startTimestamp;
        task.setSendTime(task.getSendTime() + interval);

        startTimestamp = System.currentTimeMillis();
        this.receiveLengthWithTask(task);
        this.receiveBodyWithTask(task);
        interval = System.currentTimeMillis() - startTimestamp;
        task.setReceiveTime(task.getReceiveTime() + interval);

        // For example, a log "abc" becomes "abc|code:" followed by the fail type code.
        task.setLog(String.format("%s|code:%s", task.getLog(), task.getFailTypeCode()));
        if (!task.isSuccess()) {
            // Only connect and length-read failures lower the address weight. Any failure with a
            // non-null IP and a positive port starts a diagnosis of "ip:port".
            if (task.getFailType() == TaskFailEnum.CONNECTION_FAIL || task.getFailType() == TaskFailEnum.RECEIVE_LENGTH_FAIL) {
                SocketFactory.downIPWeight(task.getIpForLog(), task.getPortForLog());
            }
            if (task.getIpForLog() != null && task.getPortForLog() > 0) {
                String url = String.format("%s:%d", task.getIpForLog(), task.getPortForLog());
                CommConfig.getInstance().getCommConfigSource().startNetDiagnose(url);
            }
        }
    }

    /**
     * Does nothing at this level, so send and receive run only if socket is already set.
     */
    public void connectWithTask(Task task) {

    }

    public void sendWithTask(Task task) {
        if (task.isCanceled() || !task.isSuccess() || this.socket == null) {
            return;
        }
        // Counted before the write, so a failed write still counts as a request on this
        // connection.
        this.requestCount = this.requestCount + 1;

        try {
            byte[] requestData = task.getRequestData();
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(requestData);
            outputStream.flush();
        } catch (IOException exception) {
            task.setFailType(TaskFailEnum.SEND_DATA_FAIL);
            task.setException(exception);
        }
        // Updated whether or not the write succeeded.
        this.lastUseTime = System.currentTimeMillis();
    }

    public void receiveLengthWithTask(Task task) {
        if (task.isCanceled() || !task.isSuccess() || this.socket == null) {
            return;
        }

        int responseLength = -1;
        try {
            // The timeout comes from the request and stays on the socket, so it also bounds the
            // body read that follows.
            socket.setSoTimeout(task.getRequestEntity().getTimeoutInterval());
            InputStream inputStream = socket.getInputStream();
            responseLength = CommUtil.readLength(inputStream);
        } catch (Exception exception) {
            task.setFailType(TaskFailEnum.RECEIVE_LENGTH_FAIL);
            task.setException(exception);
        }
        // Stays -1 when reading the length fails.
        task.setResponseLength(responseLength);
        this.lastUseTime = System.currentTimeMillis();
    }

    public void receiveBodyWithTask(Task task) {
        if (task.isCanceled() || !task.isSuccess() || this.socket == null) {
            return;
        }
        byte[] responseData = null;
        try {
            InputStream inputStream = socket.getInputStream();
            final int responseLength = task.getResponseLength();
            responseData = CommUtil.readData(inputStream, responseLength, READ_BUFFER_LENGTH);
        } catch (Exception exception) {
            task.setFailType(TaskFailEnum.RECEIVE_BODY_FAIL);
            task.setException(exception);
        }

        // Null when reading the body fails.
        task.setResponseData(responseData);
        this.lastUseTime = System.currentTimeMillis();
    }

    /**
     * socket is cleared only when close does not throw; an IOException is ignored and leaves the
     * field set.
     */
    public synchronized void close() {
        if (this.socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized ConnectionStatus getStatus() {
        return status;
    }

    public synchronized void setStatus(ConnectionStatus status) {
        this.status = status;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public String getIP() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getRequestCount() {
        return requestCount;
    }
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }
}
