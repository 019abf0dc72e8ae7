/*
 * Runs JS-core work on a single background thread owned by a process-wide singleton, so submitted
 * tasks execute one at a time in the order they were submitted. Callers either hand over a
 * Runnable without waiting or block on a Callable until it has run. terminate and terminateNow
 * shut the shared executor down for good, because the instance and its executor are created once
 * and never rebuilt.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import ctrip.foundation.util.LogUtil;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * 单一worker工作类
 * 注:
 * worker作用: 把所有jscore需要js解析同步页面结构的操作都由此单一worker处理, 防止多线程问题
 * 可用API:
 * 			work(Runnable):提交工作任务
 * 			work(Callable):提交工作任务并同步等待结果
 * 			terminate:  关闭worker, 此后不能再提交任务
 * 			terminateNow: 功能同terminate, 关闭后强制结束任务
 */
public class JSCoreWorker {

	private static final String tag = "CtripHybrid3-JSCoreWorker";

	private static class JSCoreWorkerHolder {
		/**
		 * The holder idiom creates the instance, and with it the executor thread, on the first
		 * getInstance call.
		 */
		private static JSCoreWorker INSTANCE = new JSCoreWorker();
	}

	/**单一线程池*/
	private ExecutorService singleThreadExecutor;

	private JSCoreWorker() {
		singleThreadExecutor = Executors.newSingleThreadExecutor();
	}

	public static JSCoreWorker getInstance() {
		return JSCoreWorkerHolder.INSTANCE;
	}

	/**
	 * 提交任务
	 * @param runnable
	 */
	public void work(Runnable runnable) {
		if (runnable != null) {
			// A null task is ignored. After either terminate call, submit throws
			// RejectedExecutionException to the caller. The returned Future is dropped, so an
			// exception thrown inside the task is never reported.
			singleThreadExecutor.submit(runnable);
		}
	}

    /**
     * 提交任务并等待执行结果
     * @param callableFun
     */
    public void work(Callable<String> callableFun) {
        if (callableFun != null) {
            try {
                Future<String> future = singleThreadExecutor.submit(callableFun);
                // Blocks the caller until the task has run on the worker. A task already running
                // on the worker must not call this, because the single thread would then wait on
                // itself.
                String result = future.get();
                LogUtil.d(tag, "work submit callableFun result is:" + result);
            } catch (RejectedExecutionException e) {
                LogUtil.e(tag, "RejectedExecutionException." + e.getMessage());
            } catch (InterruptedException e) {
                // Restores the interrupt flag that get() cleared, so code higher up can still see
                // it.
                Thread.currentThread().interrupt();
                LogUtil.e(tag, "work interrupted while waiting for callableFun." + e.getMessage());
            } catch (Exception e) {
                LogUtil.e(tag, "work callableFun failed." + e.getMessage());
                e.printStackTrace();
            }
        }
    }

	/**
	 * 关闭worker
	 */
	public void terminate() {
		if (singleThreadExecutor != null) {
			singleThreadExecutor.shutdown();
		}
	}

	/**
	 * 关闭worker，并返回未执行的任务
	 */
	public void terminateNow() {
		if (singleThreadExecutor != null) {
			// Interrupts the running task and returns the queued tasks that never started; only
			// their count is kept, in the log.
			List<Runnable> skipRunableList = singleThreadExecutor.shutdownNow();
			LogUtil.e(tag, "skipRunableList size:" + skipRunableList.size());
		}
	}

	public void testJSon(String str) {
		JSONArray arr = (JSONArray) JSON.parse(str);
    }
}
