/*
 * Lazily created singleton, built with double-checked locking, that owns the shared ConnectionPool
 * and the set of tasks currently in flight. Executors adds each task before sending and removes it
 * afterwards, and cancelTaskByToken cancels every registered task whose token matches.
 */
package ctrip.business.comm;

import java.util.HashSet;

public class KeepAliveManager {
    private static volatile KeepAliveManager instance = null;
    /**
     * Although static, this set is guarded by the singleton instance's monitor in addTask,
     * removeTask and cancelTaskByToken.
     */
    private static HashSet<Task> taskSet = new HashSet<Task>(20);
    private ConnectionPool connectionPool = null;

    private KeepAliveManager() {
        connectionPool = new ConnectionPool();
    }

    public static KeepAliveManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        }
        return instance;
    }

    public void closeAll() {
        KeepAliveManager.getInstance().getConnectionPool().closeAllConnection();
    }

    public synchronized void addTask(Task task) {
        if (task != null) {
            taskSet.add(task);
        }
    }

    public synchronized void removeTask(Task task) {
        if ((task != null) && taskSet.contains(task)) {
            taskSet.remove(task);
        }
    }

    public void cancelTaskByToken(String token) {
        // Matching tasks are copied while the lock is held and then canceled outside it;
        // removeTask takes the lock again for each task.
        HashSet<Task> cancelTaskSet = new HashSet<Task>(20);

        //找出需要取消的Task
        synchronized (this) {
            for (Task tempTask : taskSet) {
                if (token.equals(tempTask.getToken())) {
                    cancelTaskSet.add(tempTask);
                }
            }
        }

        //依次取消Task
        for (Task task : cancelTaskSet) {
            task.cancel();
            removeTask(task);
        }
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }
}
