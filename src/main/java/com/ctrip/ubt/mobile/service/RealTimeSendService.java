package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.queue.RealTimeSendQueueProtobuf;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Package.SubPack;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the SubPacks of the real-time queue as they come; what cannot be sent goes to the queue
 * database.
 */
public class RealTimeSendService implements Runnable {
    private static final String LOG_TAG = "UBTMobileAgent-RealTimeSendService";

    @Override
    public void run() {
        SendDataState sender = new SendDataState();
        while (!Thread.currentThread().isInterrupted()) {
            SubPack first = RealTimeSendQueueProtobuf.getInstance().take();
            List<SubPack> subPacks = new ArrayList<SubPack>();
            subPacks.add(first);
            subPacks.addAll(RealTimeSendQueueProtobuf.getInstance().takeAllSubPackData());
            try {
                Package pkg = new Package.Builder().part(subPacks).build();
                sender.realTimeSendProtobufCachedata(pkg, subPacks);
            } catch (Throwable t) {
                LogCatUtil.e(LOG_TAG, "real-time send failed", t);
            }
        }
    }
}
