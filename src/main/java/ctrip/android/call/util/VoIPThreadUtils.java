/*
 * Runs tasks on one lazily started, never-ending worker thread named "voip_thread", which takes
 * them from a shared unbounded queue in FIFO order. A caller already on a thread with that name
 * runs the task inline. Any other caller first makes sure the worker exists and then enqueues the
 * task. The delayed variant waits on its own Timer and then takes the same path.
 */
package ctrip.android.call.util;

import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

public class VoIPThreadUtils {
    public final static String THREAD_NAME = "voip_thread";
    private static Thread thread;
    private static LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    public static void runOnSipThread(Runnable runnable) {
        // The check matches on the thread name only, so any thread given this name runs the task
        // inline rather than queueing it.
        if (TextUtils.equals(THREAD_NAME, Thread.currentThread().getName())) {
            runnable.run();
        } else {
            startWorkThread();
            try {
                queue.put(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static void runOnSipThread(final Runnable runnable, long actionTime) {
        // A new Timer is created for each call, and this method never cancels it; actionTime is
        // the delay in milliseconds.
        Timer callUpTimer = new Timer();
        callUpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                VoIPThreadUtils.runOnSipThread(runnable);
            }
        }, actionTime);
    }

    /**
     * Being synchronized means that concurrent first callers create only one worker. The returned
     * thread is ignored by runOnSipThread.
     */
    private static synchronized Thread startWorkThread() {
        if (thread == null) {
            //定义工作线程处理逻辑
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The loop has no exit. A RuntimeException thrown by a task is caught and
                    // printed, so the worker carries on with later tasks.
                    while (true) {
                        try {
                            //阻塞等待队列中的任务
                            Runnable runnable = queue.take();

                            //从队列里面获取到一个任务则执行
                            runnable.run();
                        } catch (InterruptedException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            //构值线程
            thread = new Thread(runnable,THREAD_NAME);

            //启动常驻线程
            thread.start();
        }
        return thread;
    }
}
