package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.service.QueueStorageService;

import java.util.List;

/**
 * Takes the messages to send from the queue database and removes those acked.
 */
public class Consumer {
    private static final Consumer INSTANCE = new Consumer();

    public static Consumer getInstance() {
        return INSTANCE;
    }

    public List<Message> get() {
        int max = DispatcherContext.getInstance().getConfigInt("SEND_MAX_MESSAGES", 200);
        return QueueStorageService.getInstance().get(max);
    }

    public void ack(List<Integer> ids) {
        QueueStorageService.getInstance().delete(ids);
    }
}
