package ctrip.business.comm;

/**
 * A pooled connection that keeps its socket open between tasks.
 */
public class KeepAliveConnection extends AbstractConnection {

    public KeepAliveConnection() {
        super();
        lastUseTime = System.currentTimeMillis();
    }

    /**
     * Get a socket connection for the task.
     *
     * @param task the task to do service.
     */
    @Override
    public void connectWithTask(Task task) {
        // Leaves a cancelled or already failed task untouched, so an earlier fail type is not
        // overwritten.
        if (task.isCanceled() || (!task.isSuccess())) {
            return;
        }

        // If the socket is connected, reuse the old host.
        if (socket != null && (!socket.isClosed()) && socket.isConnected()) {
            // Reuse keeps the earlier ip, port and request count. A new socket starts the count at
            // zero.
            task.setIpForLog(ip);
            task.setPortForLog(port);
        } else {
            // The socket isn't connected, create a new socket object.
            requestCount = 0;
            try {
                ip = SocketFactory.getIPForTask(task, null);
                port = SocketFactory.getPortForTask(task, 0, true);
                task.setIpForLog(ip);
                task.setPortForLog(port);
                socket = SocketFactory.createSocket(ip, port);
            } catch (Exception e) {
                task.setFailType(TaskFailEnum.CONNECTION_FAIL);
                task.setException(e);
            }
        }
        // Updated even when connecting failed.
        lastUseTime = System.currentTimeMillis();
        task.setLog(String.format("%s|ip:%s+port%d", task.getLog(), task.getIpForLog(), task.getPortForLog()));
    }
}
