package com.ctrip.ubt.mobile.util;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks on the shared thread pool.
 */
public class TaskUtils {
    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
