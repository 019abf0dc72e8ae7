package ctrip.business.comm;

/**
 * A connection for one task: it opens its socket for the task and closes it afterwards.
 */
public class ShortConnection extends AbstractConnection {

    @Override
    public void doServiceWithTask(Task task) {
        try {
            super.doServiceWithTask(task);
        } finally {
            close();
        }
    }

    /**
     * On a retry (needRetryDifferentHost) another address than the one used before is chosen.
     */
    @Override
    public void connectWithTask(Task task) {
        if (task.isCanceled() || (!task.isSuccess())) {
            return;
        }
        try {
            String differentIP = task.isNeedRetryDifferentHost() ? task.getIpForLog() : null;
            int differentPort = task.isNeedRetryDifferentHost() ? task.getPortForLog() : 0;
            ip = SocketFactory.getIPForTask(task, differentIP);
            port = SocketFactory.getPortForTask(task, differentPort, false);
            task.setIpForLog(ip);
            task.setPortForLog(port);
            socket = SocketFactory.createSocket(ip, port);
        } catch (Exception e) {
            task.setFailType(TaskFailEnum.CONNECTION_FAIL);
            task.setException(e);
        }
        lastUseTime = System.currentTimeMillis();
        task.setLog(String.format("%s|ip:%s+port%d", task.getLog(), task.getIpForLog(), task.getPortForLog()));
    }
}
