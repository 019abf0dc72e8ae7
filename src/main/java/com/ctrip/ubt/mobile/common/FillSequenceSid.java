/*
 * Stamps outgoing messages with ordering fields before they are sent. fillSeqAndSid sorts the list
 * in place by Message's natural order, then for each message rebuilds its protobuf SubPack by
 * type, keeping only the first record of that type's list with a new sequence number and sid from
 * WriteSequence. Page views call createSidNumForPV, other types call getSidSequenceNum, and hybrid
 * records take their sequence from createHybridSequenceNum. Records flagged realtime, and monitor
 * packs, are copied unchanged. Null messages are dropped, and a message of unknown type or with an
 * empty list keeps its original SubPack.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Malfunction;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FillSequenceSid {

    /**
     * pb解析出来的SubPack，填写其中第一条消息的sequence和sid
     * @param subpack
     * @return
     */
    private static SubPack fillSeqSidInSubPack(SubPack subpack, String type) {
        // Stays null when subpack is null, the type matches no branch, or the matched list is
        // empty; the caller then keeps the old SubPack.
        SubPack subPack = null;
        if (subpack != null) {
            if ("m_pv".equals(type)) {
                if (subpack.pv.size() >= 1) {
                    PageView pv_temp = subpack.pv.get(0);
                    PageView.Builder pageViewBuilder = new PageView.Builder(pv_temp);
                    pageViewBuilder.sequence(WriteSequence.createMsgSequenceNum());
                    pageViewBuilder.sid(WriteSequence.createSidNumForPV());

                    // Only element 0 is rebuilt, and the new SubPack carries just common plus this
                    // one-element list, so any further page views and any other lists in the
                    // original are left out.
                    List<PageView> pvList = new ArrayList<PageView>(2);
                    pvList.add(pageViewBuilder.build());
                    subPack = new SubPack.Builder().common(subpack.common).pv(pvList).build();
                }
            } else if ("m_action".equals(type)) {
                if (subpack.action.size() >= 1) {
                    UserAction action_temp = subpack.action.get(0);
                    UserAction.Builder userActionBuilder = new UserAction.Builder(action_temp);
                    userActionBuilder.sequence(WriteSequence.createMsgSequenceNum());
                    userActionBuilder.sid(WriteSequence.getSidSequenceNum());

                    List<UserAction> actionList = new ArrayList<UserAction>(2);
                    actionList.add(userActionBuilder.build());
                    subPack = new SubPack.Builder().common(subpack.common).action(actionList).build();
                }
            } else if ("m_trace".equals(type)) {
                if (subpack.trace.size() >= 1) {
                    UserTrace trace_temp = subpack.trace.get(0);
                    // A realtime value of 1 gets no new sequence or sid; the whole SubPack, with
                    // every list in it, is copied as is.
                    if(trace_temp.realtime!=1){
                        UserTrace.Builder userTraceBuilder = new UserTrace.Builder(trace_temp);
                        userTraceBuilder.sequence(WriteSequence.createMsgSequenceNum());
                        userTraceBuilder.sid(WriteSequence.getSidSequenceNum());

                        List<UserTrace> traceList = new ArrayList<UserTrace>(2);
                        traceList.add(userTraceBuilder.build());
                        subPack = new SubPack.Builder().common(subpack.common).trace(traceList).build();
                    }else {
                        subPack = new SubPack.Builder(subpack).build();
                    }

                }
            } else if ("m_metric".equals(type)) {
                if (subpack.metric.size() >= 1) {
                    UserMetric userMetric_temp = subpack.metric.get(0);
                    if(userMetric_temp.realtime!=1) {
                        UserMetric.Builder userMetricBuilder = new UserMetric.Builder(userMetric_temp);
                        userMetricBuilder.sequence(WriteSequence.createMsgSequenceNum());
                        userMetricBuilder.sid(WriteSequence.getSidSequenceNum());

                        List<UserMetric> metricList = new ArrayList<UserMetric>(2);
                        metricList.add(userMetricBuilder.build());
                        subPack = new SubPack.Builder().common(subpack.common).metric(metricList).build();
                    }else {
                        subPack = new SubPack.Builder(subpack).build();
                    }
                }
            } else if ("m_hybrid".equals(type)) {
                if (subpack.hybrid.size() >= 1) {
                    Hybrid hybrid_temp = subpack.hybrid.get(0);
                    if(hybrid_temp.realtime!=1) {
                        Hybrid.Builder hybridBuilder = new Hybrid.Builder(hybrid_temp);
                        // Calls createHybridSequenceNum, whereas every other stamped type calls
                        // createMsgSequenceNum.
                        hybridBuilder.sequence(WriteSequence.createHybridSequenceNum());
                        hybridBuilder.sid(WriteSequence.getSidSequenceNum());

                        List<Hybrid> hybridList = new ArrayList<Hybrid>(2);
                        hybridList.add(hybridBuilder.build());
                        subPack = new SubPack.Builder().common(subpack.common).hybrid(hybridList).build();
                    }else {
                        subPack = new SubPack.Builder(subpack).build();
                    }
                }
            } else if ("m_monitor".equals(type)) {
                // Copied whole with no sequence or sid, whatever lists the pack holds and with no
                // size check.
                subPack = new SubPack.Builder(subpack).build();
            } else if ("m_malfunction".equals(type)) {
                if (subpack.malfunction.size() >= 1) {
                    Malfunction malfunction_temp = subpack.malfunction.get(0);
                    Malfunction.Builder malfunctionBuilder = new Malfunction.Builder(malfunction_temp);
                    malfunctionBuilder.sequence(WriteSequence.createMsgSequenceNum());
                    malfunctionBuilder.sid(WriteSequence.getSidSequenceNum());

                    List<Malfunction> malfunctionList = new ArrayList<Malfunction>(2);
                    malfunctionList.add(malfunctionBuilder.build());
                    subPack = new SubPack.Builder().common(subpack.common).malfunction(malfunctionList).build();
                }
            }
        }
        return subPack;
    }

    public static List<Message> fillSeqAndSid(List<Message> messageList) {

        if (messageList != null && messageList.size() >= 1) {
            List<Message> msgs = new ArrayList<Message>(messageList.size());
            // Sorts the caller's own list in place using Message's compareTo, so stamps are handed
            // out in sorted order rather than the order passed in.
            Collections.sort(messageList);

            for (int i = 0; i < messageList.size(); i++) {
                Message temp = messageList.get(i);
                if (temp == null) {
                    continue;
                }

                String type = temp.getType();

                SubPack subpack = temp.getSubPack();

                SubPack newSubpack = fillSeqSidInSubPack(subpack, type);

                if (newSubpack != null) {
                    // Changes the Message object itself, so the caller's messages are altered too;
                    // the returned list holds the same instances, minus nulls.
                    temp.setSubPack(newSubpack);
                }
                msgs.add(temp);
            }
            return msgs;
        }
        // Returns null, not an empty list, for null or empty input.
        return null;
    }
}
