package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *执行线程池
 *
 */
public class ThreadPool {

	/**
	 * Token to capacity-1 result queue; a token's presence marks it as in flight, blocking
	 * duplicate execution. Hashtable gives per-call synchronization.
	 */
	private Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = new Hashtable<String, ArrayBlockingQueue<ResponseModel>>();

	private Map<String, DataReadThread> dataThreadMap = new Hashtable<String, DataReadThread>();

	/**
	 * At most 10 SenderTasks run at once; more wait in the executor queue.
	 */
	private Executor executor = Executors.newFixedThreadPool(10);

	private ThreadPool() {
	}

	/**
	 * 	单实例holder。
	 */
	public static class ThreadPoolHolder {
		private static final ThreadPool INSTANCE = new ThreadPool();
	}

	public static ThreadPool getInstance() {
		return ThreadPoolHolder.INSTANCE;
	}

	/**
	 * Synchronized so the check and the put are atomic. executeSenderTask holds the same lock
	 * around isExecutable and this put, so only one caller can pass for a token.
	 */
	private synchronized void putExeNameForSender(SenderTask sender) {
		String token = sender.getToken();
		if (nowExeNames.get(token) == null) {
			ArrayBlockingQueue<ResponseModel> queue = new ArrayBlockingQueue<ResponseModel>(
					1);
			nowExeNames.put(token, queue);
		}
	}

	/**
	 * 该token当前是否没有正在执行的请求
	 * 
	 * @param className
	 *            请求token
	 * @return 是否能够执行
	 */
	public boolean isExecutable(String className) {
		return className != null && nowExeNames.get(className) == null;
	}

	/**
	 * 执行SenderTask，如果需要阻塞，则为其token放入同步queue。
	 *
	 * @param token
	 * @param sender
	 * @param isBlock
	 *            是否阻塞
	 * @return 是否能够执行
	 */
	public synchronized boolean executeSenderTask(String token,SenderTask sender, boolean isBlock) {
		// Non-blocking tasks always run and get no queue, so no DataReadThread result will arrive
		// for them.
		if (!isBlock || isExecutable(token)) {
			if(isBlock){
				putExeNameForSender(sender);
			}
			execute(sender);
			return true;
		}
		return false;
	}

    /**
     * 安全的执行任务
     *
     * @param runnable
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * 定义防止重复的队列map
     *获得正在执行的请求Entity
     *
     * @return
     */
    public Map<String, ArrayBlockingQueue<ResponseModel>> getNowExeNames() {
        return nowExeNames;
    }

    public void getResponseModel(String token, Handler handler, Message message) {
        getResponseModel(token, handler, message, null);
    }

    /**
     * 封装各个元素,开启线程
     *
     * @param token
     * @param handler
     * @param message
     */
    public void getResponseModel(String token, Handler handler,
                                 Message message,
                                 DataReadThreadCallBack dataReadThreadCallBack) {
        DataReadThread sendSender = new DataReadThread(token, handler, message, dataReadThreadCallBack);
        // The thread is started before it is registered, so findDataThread may briefly return
        // null, or the thread may finish and remove itself before the put re-adds it.
        sendSender.start();
        dataThreadMap.put(token, sendSender);
    }

    /**
     * 检查各个数据源的阻塞情况
     *
     * @param token
     * @return
     */
    public DataReadThread findDataThread(String token) {
        return dataThreadMap.get(token);
    }

    /**
     * 如果不需要返回结果 或者 数据被缓存的时候，删除以及被处理的元素
     *
     * @param token
     */
    public void removeResponseModel(String token) {
        // Removes only the thread entry; the queue in nowExeNames is removed separately.
        if (dataThreadMap != null && (token != null)) {
            if (dataThreadMap.containsKey(token)) {
                dataThreadMap.remove(token);
            }
        }
    }
}
