package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.util.LogCatUtil;

/**
 * Drops expired messages from the queue database every minute.
 */
public class QueueCleanService implements Runnable {
    private static final String LOG_TAG = "UBTMobileAgent-QueueCleanService";
    private static final long PERIOD = 60 * 1000;
    private static final QueueCleanService INSTANCE = new QueueCleanService();
    private Thread thread;

    public static QueueCleanService getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "ubt-queue-clean");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                QueueStorageService.getInstance().removeIfTimeout(System.currentTimeMillis());
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "clean failed", t);
            }
        }
    }
}
