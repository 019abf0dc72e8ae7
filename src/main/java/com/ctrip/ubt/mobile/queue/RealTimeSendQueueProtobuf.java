package com.ctrip.ubt.mobile.queue;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 线程安全的实时发送SubPack阻塞队列.
 *
 */
public class RealTimeSendQueueProtobuf {
    private static final String LOG_TAG = "UBTMobileAgent-RealTimeSendQueueProtobuf";
    /**
     * Fallback size, used when the REALTIME_QUEUE_SIZE config cannot be read; the queue bound is
     * fixed when the singleton is built.
     */
    private static final int MAX_CAPACITY = 200;
    private BlockingQueue<SubPack> realTimeQueueProtobuf = null;

    private RealTimeSendQueueProtobuf() {
        realTimeQueueProtobuf = new LinkedBlockingQueue<SubPack>(getQueueMaxSize());
    }

    /**
     * 获取RealTimeSendQueue内存队列实例对象.
     * @return RealTimeSendQueue
     */
    public static RealTimeSendQueueProtobuf getInstance() {
        return RealTimeSendQueueProtobuf.InstanceEnum.RealTimeSendQueueProtobuf.instance;
    }

    /**
     * 把SubPack放入实时发送队列，如果队列已满，则先将队列中的数据转交Producer处理
     * @param subpack
     */
    public void put(SubPack subpack) {
        // On overflow, queued packs are drained and handed to the Producer so the blocking put
        // below does not wait on a full queue.
        if (realTimeQueueProtobuf.size() >= getQueueMaxSize()) {
            LogCatUtil.i(LOG_TAG, "realTimeQueueProtobuf overflow, then save to db.");
            List<SubPack> queueData = new ArrayList<SubPack>(getQueueMaxSize());
            dump(queueData, getQueueMaxSize());
            Producer.getInstance().realTimeSendQueueAdd(queueData);
        }
        try {
            // Another thread can fill the queue between the check and this put, in which case put
            // blocks until space frees up.
            realTimeQueueProtobuf.put(subpack);
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "realTimeQueueProtobuf put subpack exception.");
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 从实时发送队列中获取SubPack，如果实时队列为空，则阻塞当前线程
     * @return
     */
    public SubPack take() {
        // On interrupt, an empty SubPack is returned instead of null, and the thread's interrupt
        // flag is set again.
        SubPack subpack = new SubPack.Builder().build();
        try {
            subpack = realTimeQueueProtobuf.take();
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "realTimeQueueProtobuf take subpack exception.");
            Thread.currentThread().interrupt();
        }
        return subpack;
    }

    /**
     * 获取实时发送队列的所有SubPack
     * @return
     */
    public List<SubPack> takeAllSubPackData() {
        List<SubPack> allSubPackData = new ArrayList<SubPack>(getQueueMaxSize());
        try {
            // Blocks until at least one pack is available, then drains up to capacity minus one
            // more, so a batch holds at most one capacity's worth; returns null on interrupt.
            allSubPackData.add(realTimeQueueProtobuf.take());
        } catch (InterruptedException e) {
            LogCatUtil.e(LOG_TAG, "realTimeQueueProtobuf takeAllSubPackData exception.");
            return null;
        }
        realTimeQueueProtobuf.drainTo(allSubPackData, getQueueMaxSize() - 1);
        return allSubPackData;
    }

    /**
     * Atomically removes all available elements from this queue and adds them to the given collection.
     */
    public void dump(List<SubPack> ubtSubPackContainer, int maxElements) {
        realTimeQueueProtobuf.drainTo(ubtSubPackContainer, maxElements);
    }

    /**
     * Returns the number of elements in this queue.
     */
    public int size() {
        return realTimeQueueProtobuf.size();
    }

    /**
     * Returns the number of additional elements that this queue can ideally (in the absence of memory or resource constraints) accept without blocking, or Integer.MAX_VALUE if there is no intrinsic limit. Note that you cannot always tell if an attempt to insert an element will succeed by inspecting remainingCapacity because it may be the case that another thread is about to insert or remove an element.
     */
    public int remainingCapacity() {
        return realTimeQueueProtobuf.remainingCapacity();
    }

    /**
     * 获取实时发送队列大小配置数
     * @return
     */
    public int getQueueMaxSize() {
        int maxSize = MAX_CAPACITY;
        try {
            maxSize = DispatcherContext.getInstance().getConfigInt("REALTIME_QUEUE_SIZE", MAX_CAPACITY);
        } catch (Throwable e) {
            LogCatUtil.e(LOG_TAG, "REALTIME_QUEUE_SIZE config info cannot got.");
        }
        return maxSize;
    }

    /**
     * 持有的RealTimeSendQueue枚举.
     *
     */
    private static enum InstanceEnum {

        /**
         * Holder enum providing a lazily created singleton, built when the class first
         * initialises.
         */
        RealTimeSendQueueProtobuf(new RealTimeSendQueueProtobuf());

        private RealTimeSendQueueProtobuf instance;

        InstanceEnum(RealTimeSendQueueProtobuf instance) {
            this.instance = instance;
        }

    }
}
