package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.FillSequenceSid;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志内存队列.
 * 供外部发送的日志队列.
 */
public class LocalQueue {
    private static final String LOG_TAG = "UBTMobileAgent-LocalQueue";
    /**
     * Fallback capacity, used when the LOCALQUEUE_MAXMESSAGES config cannot be read.
     */
    private static final int MAX_CAPACITY = 300;
    private LinkedBlockingQueue<Message> queue = null;

    public static final int MAX_PRIORITY = 10;
    public static final int MIN_PRIORITY = 1;

    private LocalQueue() {
        queue = new LinkedBlockingQueue<Message>(getQueueMaxMsgs());
    }

    /**
     * 获取LocalQueue内存队列实例对象.
     *
     * @return LocalQueue
     */
    public static LocalQueue getInstance() {
        return InstanceEnum.LocalQueue.instance;
    }

    /**
     * 把Message添加到内存队列中.
     * Inserts the specified element into this queue if it is possible to do so immediately without violating capacity restrictions, returning true upon success and false if no space is currently available. When using a capacity-restricted queue, this method is generally preferable to add(E), which can fail to insert an element only by throwing an exception.
     * 如果LocalQueue已满，则将LocalQueue中消息offer进DB,然后添加该新消息.
     */
    public boolean offer(Message msg) {
        adjustMsgPriority(msg);
        // When the queue is full, up to one capacity's worth of messages is drained, numbered
        // through fillSeqAndSid and saved to the database before the new message is tried.
        if (queue.size() >= getQueueMaxMsgs()) {
            LogCatUtil.i(LOG_TAG, "localQueue overflow,then save to db.");
            List<Message> queueMsgs = new ArrayList<Message>(getQueueMaxMsgs());
            dump(queueMsgs, getQueueMaxMsgs());
            if (queueMsgs.size() > 0) {
                queueMsgs = FillSequenceSid.fillSeqAndSid(queueMsgs);
                QueueStorageService.getInstance().save(queueMsgs);
            }
        }
        // Capacity is read from config on every call, while the queue's own bound is fixed at
        // construction; if the config shrinks, the size check can reject even after draining.
        return (queue.size() < getQueueMaxMsgs()) ? queue.offer(msg) : false;
    }

    /**
     * 把Message列表保存到数据库.
     *
     * @param messages
     * @return
     */
    public boolean offerToDB(List<Message> messages) {
        boolean success = false;
        if ((messages == null) || (messages.isEmpty()) ) {
            return success;
        }
        // Priorities are normalised before saving, the same way offer does it; null or empty lists
        // return false without touching storage.
        for (Message msg : messages) {
            adjustMsgPriority(msg);
        }
        QueueStorageService.getInstance().save(messages);
        success = true;
        return success;
    }

    /**
     * Atomically removes all available elements from this queue and adds them to the given collection.
     */
    public void dump(List<Message> msgContainer, int maxElements) {
        queue.drainTo(msgContainer, maxElements);
    }

    /**
     * Atomically removes all available elements from this queue and adds them to the given collection.
     */
    public void dump(List<Message> msgContainer) {
        queue.drainTo(msgContainer);
    }

    /**
     * Returns the number of elements in this queue.
     */
    public int size() {
        return queue.size();
    }

    /**
     * Returns the number of additional elements that this queue can ideally (in the absence of memory or resource constraints) accept without blocking, or Integer.MAX_VALUE if there is no intrinsic limit. Note that you cannot always tell if an attempt to insert an element will succeed by inspecting remainingCapacity because it may be the case that another thread is about to insert or remove an element.
     */
    public int remainingCapacity() {
        return queue.remainingCapacity();
    }

    /**
     * 获取内存队列大小
     * @return
     */
    public int getQueueMaxMsgs() {
        int maxMsgs = MAX_CAPACITY;
        try {
            maxMsgs = DispatcherContext.getInstance().getConfigInt("LOCALQUEUE_MAXMESSAGES", MAX_CAPACITY);
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "QUEUE_MAX_MESSAGES config info cannot got.");
        }
        return maxMsgs;
    }

    private void adjustMsgPriority(Message msg) {
        // Priorities below MIN_PRIORITY are raised to it; values above MAX_PRIORITY are left
        // unchanged.
        msg.setPriority((msg.getPriority() >= MIN_PRIORITY) ? msg.getPriority() : MIN_PRIORITY);
    }

    /**
     * 内持有的LocalQueue枚举.
     */
    private static enum InstanceEnum {

        /**
         * The enum holder builds the singleton once, when the class first initialises, so the
         * constructor reads the config only at that moment.
         */
        LocalQueue(new LocalQueue());

        private LocalQueue instance;

        InstanceEnum(LocalQueue instance) {
            this.instance = instance;
        }

    }
}
