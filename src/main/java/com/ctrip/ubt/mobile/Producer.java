/*
 * Enum-backed singleton that validates messages and puts them into the shared LocalQueue. add
 * queues one message that carries a subpack. The addToDB overloads copy a template message's
 * header onto one new Message per subpack and hand the batch to offerToDB. realTimeSendQueueAdd
 * builds an m_monitor template with the realtime priority and its TTL, then goes through addToDB.
 */
package com.ctrip.ubt.mobile;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.queue.LocalQueue;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.ArrayList;
import java.util.List;

public class Producer {
    private static final String LOG_TAG = "UBTMobileAgent-Producer";
    private LocalQueue msgQueue;

    private Producer() {
        msgQueue = LocalQueue.getInstance();
    }

    /**
     * get the single instance of Producer
     */
    public static Producer getInstance() {
        return InstanceEnum.MsgProducer.instance;
    }

    /**
     * Rejects a null or blank type or version, and a priority or expire time of zero or below; for
     * example, priority 0 fails even when every string is set.
     */
    private boolean messageIsValid(Message msg){
        boolean result = true;
        String type = msg.getType();
        String version = msg.getVersion();
        if(type == null || version == null
                || type.trim().length() < 1 || version.trim().length() < 1
                || msg.getPriority() <= 0 || msg.getExpireTime() <= 0) {
            result = false;
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
        }
        return result;
    }

    public boolean add(Message msg) {
        if(!messageIsValid(msg)){
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }

        // The shared check does not look at the subpack, so add checks it here before queuing.
        Package.SubPack subPack = msg.getSubPack();
        if(subPack == null){
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }
        return msgQueue.offer(msg);
    }

    public boolean addToDB(Message msg, List<Package.SubPack> subPackList) {
        if(!messageIsValid(msg) || subPackList == null ||subPackList.isEmpty()){
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }
        // Each copy keeps the template's type, version, priority, offer time and expire time; only
        // the subpack differs, so three subpacks yield three messages.
        List<Message> messages = new ArrayList<Message>(subPackList.size());
        for (Package.SubPack subPackData : subPackList) {
            Message newMsg = new Message(msg.getType(), msg.getVersion(), msg.getPriority(), msg.getOfferTime(), subPackData);
            newMsg.setExpireTime(msg.getExpireTime());
            messages.add(newMsg);
        }

        return msgQueue.offerToDB(messages);
    }

    public boolean addToDB(Message msg, Package savePackage) {
        if(!messageIsValid(msg)||savePackage == null){
            LogCatUtil.i(LOG_TAG, "加入的消息数据中包含空字段");
            return false;
        }
        // Same copying as the list overload, over the package's parts; an empty part list reaches
        // offerToDB as an empty batch.
        List<Message> messages = new ArrayList<Message>(savePackage.part.size());
        for (SubPack subPackData : savePackage.part) {
            Message newMsg = new Message(msg.getType(), msg.getVersion(), msg.getPriority(), msg.getOfferTime(), subPackData);
            newMsg.setExpireTime(msg.getExpireTime());
            messages.add(newMsg);
        }

        return msgQueue.offerToDB(messages);
    }

    /**
     * 将数据加入实时直传的队列中，用来将monitor等数据快速上报
     *
     * @param subPackList
     * @return
     */
    public boolean realTimeSendQueueAdd(List<Package.SubPack> subPackList) {
        boolean result = false;

        if (subPackList.isEmpty()) {
            LogCatUtil.i(LOG_TAG, "add the list is empty");
        } else {
            long ts = System.currentTimeMillis();
            SubPack subpack = subPackList.get(0);
            // Only the first element is checked for monitor data; if it has none, nothing is
            // stored and false is returned.
            if (subpack != null && subpack.monitor.size()>0) {
                long ttlTime = DispatcherContext.getInstance().getTTLByType("m_monitor");
                Message msg = new Message("m_monitor", "1", UBTConstant.DISPATCH_REALTIME_PRIORITY, ts, null);
                // Expire time is absolute: the current time plus the TTL for m_monitor, so
                // now=1000 and ttl=500 give 1500.
                msg.setExpireTime(ts + ttlTime);
                result = Producer.getInstance().addToDB(msg, subPackList);
            }
        }
        return result;
    }

    /**
     * internal enum class to make the singleton of Producer.
     */
    private enum InstanceEnum {
        MsgProducer(new Producer());

        private Producer instance;

        InstanceEnum(Producer newInstance) {
            this.instance = newInstance;
        }
    }
}
