package ctrip.business.comm;

/**
 * 长连接状态
 */
public enum ConnectionStatus {
    /**
     * Only running, idle and remove exist; a connection handed back with remove is not reused.
     */
    running,//正在执行任务
    idle,//空闲状态
    remove//连接出错，需要从连接池中移除
}
