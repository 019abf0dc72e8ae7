/*
 * Keeps at most two keep-alive connections and hands them out to tasks. A caller takes one with
 * getIdleConnectionByTask, which marks it running, and hands it back through returnConnection with
 * its next status. Only connections marked idle are picked up again, and one returned as remove is
 * dropped and closed. Every method that touches the list is synchronized on the pool.
 */
package ctrip.business.comm;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("UseValueOf")
public class ConnectionPool {
	/**
	 * The limit counts connections of every status, running ones included.
	 */
	private final int capacity;
	private ArrayList<KeepAliveConnection> connections = new ArrayList<KeepAliveConnection>();

	public ConnectionPool() {
		this.capacity = 2;
	}

	/**
	 * 通过task获取空闲连接
	 * 
	 * @param task
	 *            任务
	 * @return 连接
	 */
	public synchronized KeepAliveConnection getIdleConnectionByTask(Task task) {
		KeepAliveConnection connection = null;

		try {
			// A canceled task gets null without touching the pool. Null also means every slot is
			// taken by a connection that is not idle.
			if (!task.isCanceled()) {
				connection = getIdleConnection();
			}

			if (connection != null) {
				connection.setStatus(ConnectionStatus.running);
			}

		} catch (Exception e) {
			task.setFailType(TaskFailEnum.GET_CONNECTION_FAIL);
			task.setException(e);

			connection = null;
		}

		return connection;
	}

	/**
	 * 获取空闲连接
	 * 
	 * @return 连接
	 */
	private synchronized KeepAliveConnection getIdleConnection() {
		KeepAliveConnection idleConnection = null;
		// 遍历链接池,查找闲置通道
		for (KeepAliveConnection connection : connections) {
			if (connection.getStatus() == ConnectionStatus.idle) {
				idleConnection = connection;
				break;
			}
		}

		// 判断通道是否可用,
		if (idleConnection != null && !isUsableKeepAliveConnection(idleConnection)) {
			connections.remove(idleConnection);
			idleConnection.close();
			idleConnection = null;
		}

		// 新建通道: 如果通道池中无闲置.或者通道不可用
		if (idleConnection == null && connections.size() < capacity) {
			idleConnection = new KeepAliveConnection();

			connections.add(idleConnection);

		}

		if (idleConnection != null) {
			idleConnection.setStatus(ConnectionStatus.running);
		}

		return idleConnection;
	}

	/**
	 * 判断keepAlive连接是否可用
	 * 
	 * @param connection
	 *            连接
	 * @return 是否可用
	 */
	private boolean isUsableKeepAliveConnection(KeepAliveConnection connection) {
		boolean usable = false;

		if (connection != null) {
			long unusedKeepAliveTime = CommConfig.getUnusedKeepAliveTime();
			long timeInterval = System.currentTimeMillis() - connection.getLastUseTime();
			// The check is inclusive: with a limit of 30000 ms, a connection last used exactly
			// 30000 ms ago is still usable, and one at 30001 ms is not.
			if (timeInterval <= unusedKeepAliveTime) {
				// 通道检测通过
				usable = true;
			}

		}

		return usable;
	}

	/**
	 * 归还连接
	 * 
	 * @param connection
	 *            连接
	 */
	public synchronized void returnConnection(KeepAliveConnection connection, ConnectionStatus status) {
		if (connection != null) {
			try {
				connection.setStatus(status);

				// Only the remove status takes the connection out of the list. Any other status
				// leaves it pooled for reuse, and exceptions from setStatus or close are
				// swallowed.
				if (status == ConnectionStatus.remove) {
					connections.remove(connection);
					connection.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * 关闭所有通道
	 */
	public synchronized void closeAllConnection() {
		try {
			// If a close throws, the loop stops and clear is skipped, so the remaining connections
			// stay in the list.
			for (KeepAliveConnection connection : connections) {
				connection.close();
			}
			connections.clear();
		} catch (Exception e) {
		}
	}

}
