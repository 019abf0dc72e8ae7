package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.common.FillSequenceSid;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the messages of the in-memory queue into the queue database every few seconds.
 */
public class QueueDumpService implements Runnable {
    private static final String LOG_TAG = "UBTMobileAgent-QueueDumpService";
    private static final long PERIOD = 3000;
    private static final QueueDumpService INSTANCE = new QueueDumpService();
    private Thread thread;

    public static QueueDumpService getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this, "ubt-queue-dump");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Moves what the in-memory queue holds now into the database.
     */
    public void dumpOnce() {
        List<Message> messages = new ArrayList<Message>();
        LocalQueue.getInstance().dump(messages);
        if (!messages.isEmpty()) {
            QueueStorageService.getInstance().save(FillSequenceSid.fillSeqAndSid(messages));
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                dumpOnce();
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "dump failed", t);
            }
        }
    }
}
