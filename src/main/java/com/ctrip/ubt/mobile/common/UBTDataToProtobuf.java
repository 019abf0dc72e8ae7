/*
 * Converts one UBT message into a protobuf SubPack, choosing the event builder by the message type
 * string: page views, traces, actions, metrics, monitors or hybrid events. Each builder reads its
 * fields by position from the body data list, turning values into text and parsing them as Long or
 * Double. It then attaches a Common built from the header's common list, whose index 4 supplies
 * the session id. Any conversion failure is caught in toSubPack, which then returns null, as it
 * also does for an unknown type.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.TypeConvertUtil;
import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * UBT的业务数据格式Message转为Protobuf定义的SubPack.
 *
 * UBTDataToProtobuf.INSTANCE.toSubPack(message);
 *
 */

public class UBTDataToProtobuf {
    private static final String LOG_TAG = "UBTMobileAgent-" + UBTDataToProtobuf.class.getSimpleName();
    public static final UBTDataToProtobuf INSTANCE = new UBTDataToProtobuf();
    private UBTDataToProtobuf() {
    }

    /**
     * Returns null when the message has no UBTData, when its type matches none of the six strings,
     * or when a builder throws (bad cast, short list, unparsable number). Exceptions are only
     * logged.
     */
    public SubPack toSubPack(Message ubtMsg) {
        SubPack pack = null;
        if (ubtMsg.getUbtData() != null) {
            SubPack.Builder subPackBuilder = null;
            try {
                if ("m_pv".equals(ubtMsg.getType())) {
                    subPackBuilder = toPV(ubtMsg.getUbtData());
                } else if ("m_trace".equals(ubtMsg.getType())) {
                    subPackBuilder = toUserTrace(ubtMsg.getUbtData());
                } else if ("m_action".equals(ubtMsg.getType())) {
                    subPackBuilder = toUserAction(ubtMsg.getUbtData());
                } else if ("m_metric".equals(ubtMsg.getType())) {
                    subPackBuilder = toUserMetric(ubtMsg.getUbtData());
                } else if ("m_monitor".equals(ubtMsg.getType())) {
                    subPackBuilder = toMonitor(ubtMsg.getUbtData());
                } else if ("m_hybrid".equals(ubtMsg.getType())) {
                    subPackBuilder = toHybrid(ubtMsg.getUbtData());
                }

                if (subPackBuilder != null) {
                    pack = subPackBuilder.build();
                }

            } catch (Exception ex) {
                LogCatUtil.e(LOG_TAG, ex.getMessage(), ex);
            }
        }

        return pack;
    }


    /**
     * Expects position 0 to hold the agent map, 1 appid, 2 cid, 3 vid and, optionally, 5 a custom
     * variables map; position 4 is read by the event builders as sid. Values become text by
     * concatenation, so a null turns into "null".
     */
    private Common toCommon(List<Object> common) {
        Common.Builder commonBuilder = new Common.Builder();
        commonBuilder.agent(TypeConvertUtil.mapToMapFieldEntry((Map) common.get(0)));
        commonBuilder.appid(common.get(1) + "");
        commonBuilder.cid(common.get(2) + "");
        commonBuilder.vid(common.get(3) + "");
        try{
            // Custom variables are optional: a missing index or a non-map value is swallowed and
            // the field stays unset.
            commonBuilder.custvars(TypeConvertUtil.mapToMapFieldEntry((Map) common.get(5)));
        }catch (Exception ex){

        }

        return commonBuilder.build();
    }

    private SubPack.Builder toPV(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        //  PV的表结构定义：1.pvid : int | 2.ts : timestamp | 3.page : String | 4.page_duration : int | 5.prev_pvid : int |
        //                6.prev_page : String | 7.extra_data : Dict | 8.sequence : int | 9.sid : int
        //  Common:header.common
        List<Object> common = ubtData.getHeader().getCommon();

        PageView.Builder pvBuilder = new PageView.Builder();
        // Appending "" and parsing accepts Long, Integer or String input alike, e.g. 1451440739113
        // stays 1451440739113, while a value with a decimal point throws.
        pvBuilder.pvid(Long.valueOf(data.get(0) + ""));
        pvBuilder.ts(Long.valueOf(data.get(1) + ""));
        pvBuilder.page(data.get(2) + "");
        pvBuilder.duration(Long.valueOf(data.get(3) + ""));
        pvBuilder.prevpvid(Long.valueOf(data.get(4) + ""));
        pvBuilder.prevpage(data.get(5) + "");
        pvBuilder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(6)));
        try {
            // Sequence is optional: if index 7 is absent or not a whole number, the exception is
            // swallowed and the field stays unset.
            pvBuilder.sequence(Long.valueOf(data.get(7) + ""));
        }catch (Exception ex){
        }
        //从common中提取sid
        pvBuilder.sid(Long.valueOf(common.get(4) + ""));
        List<PageView> pv = new ArrayList<PageView>(1);
        pv.add(pvBuilder.build());

        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.pv(pv);
        return subPackBuilder;
    }

    private SubPack.Builder toUserTrace(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        //  Common:header.common
        List<Object> common = ubtData.getHeader().getCommon();

        UserTrace.Builder traceBuilder = new UserTrace.Builder();
        // Trace layout: 0 pvid, 1 ts, 2 page, 3 trace code, 4 extra data map, and optionally 5
        // sequence.
        traceBuilder.pvid(Long.valueOf(data.get(0) + ""));
        traceBuilder.ts(Long.valueOf(data.get(1) + ""));
        traceBuilder.page(data.get(2) + "");
        traceBuilder.trace_code(data.get(3) + "");
        traceBuilder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(4)));

//        事件顺序
        try {
            traceBuilder.sequence(Long.valueOf(data.get(5) + ""));
        }catch (Exception ex){
        }
        //从common中提取sid
        traceBuilder.sid(Long.valueOf(common.get(4) + ""));

        List<UserTrace> trace = new ArrayList<UserTrace>(1);
        trace.add(traceBuilder.build());
        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.trace(trace);
        return subPackBuilder;
    }

    private SubPack.Builder toUserAction(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        //  Common:header.common
        List<Object> common = ubtData.getHeader().getCommon();

        UserAction.Builder actionBuilder = new UserAction.Builder();
        // Action layout: 0 pvid, 1 ts, 2 page, 3 action code, 4 target, 5 category, 6 extra data
        // map, and optionally 7 sequence.
        actionBuilder.pvid(Long.valueOf(data.get(0) + ""));
        actionBuilder.ts(Long.valueOf(data.get(1) + ""));
        actionBuilder.page(data.get(2) + "");
        actionBuilder.action_code(data.get(3) + "");
        actionBuilder.target(data.get(4) + "");
        actionBuilder.category(data.get(5) + "");
        actionBuilder.extra_data(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(6)));

//        事件顺序
        try {
            actionBuilder.sequence(Long.valueOf(data.get(7) + ""));
        }catch (Exception ex){
        }
        //从common中提取sid
        actionBuilder.sid(Long.valueOf(common.get(4) + ""));
        List<UserAction> action = new ArrayList<UserAction>(1);
        action.add(actionBuilder.build());
        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.action(action);
        return subPackBuilder;
    }

    private SubPack.Builder toUserMetric(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        //  Common:header.common
        List<Object> common = ubtData.getHeader().getCommon();

        UserMetric.Builder metricBuilder = new UserMetric.Builder();
        // Metric layout: 0 pvid, 1 ts, 2 page, 3 name, 4 value parsed as Double, 5 tags map, and
        // optionally 6 sequence.
        metricBuilder.pvid(Long.valueOf(data.get(0) + ""));
        metricBuilder.ts(Long.valueOf(data.get(1) + ""));
        metricBuilder.page(data.get(2) + "");
        metricBuilder.metric_name(data.get(3) + "");
        metricBuilder.metric_value(Double.valueOf(data.get(4) + ""));
        metricBuilder.tags(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(5)));

        //  事件顺序
        try {
            metricBuilder.sequence(Long.valueOf(data.get(6) + ""));
        }catch (Exception ex){
        }
        //从common中提取sid
        metricBuilder.sid(Long.valueOf(common.get(4) + ""));

        List<UserMetric> metric = new ArrayList<UserMetric>(1);
        metric.add(metricBuilder.build());
        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.metric(metric);
        return subPackBuilder;
    }

    private SubPack.Builder toMonitor(UBTData ubtData) {
        List<Object> data = ubtData.getBody().getData();
        //  Common:header.common
        List<Object> common = ubtData.getHeader().getCommon();

        Monitor.Builder monitorBuilder = new Monitor.Builder();
        // Same positions as toUserMetric, written to a Monitor instead.
        monitorBuilder.pvid(Long.valueOf(data.get(0) + ""));
        monitorBuilder.ts(Long.valueOf(data.get(1) + ""));
        monitorBuilder.page(data.get(2) + "");
        monitorBuilder.metric_name(data.get(3) + "");
        monitorBuilder.metric_value(Double.valueOf(data.get(4) + ""));
        monitorBuilder.tags(TypeConvertUtil.mapToMapFieldEntry((Map) data.get(5)));

//        事件顺序
        try {
            monitorBuilder.sequence(Long.valueOf(data.get(6) + ""));
        }catch (Exception ex){
        }
        //从common中提取sid
        monitorBuilder.sid(Long.valueOf(common.get(4) + ""));

        List<Monitor> monitor = new ArrayList<Monitor>(1);
        monitor.add(monitorBuilder.build());
        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.common(toCommon(common));
        subPackBuilder.monitor(monitor);
        return subPackBuilder;
    }

    private SubPack.Builder toHybrid(UBTData ubtData) {
        // Hybrid events carry one map at body index 0 with the string entries type, common, data
        // and seq; unlike the other types, no Common message is built.
        Map<String, String> mapData = (Map<String, String>) ubtData.getBody().getData().get(0);

        Hybrid.Builder hybridBuilder = new Hybrid.Builder();
        hybridBuilder.type(mapData.get("type"));
        hybridBuilder.common(mapData.get("common"));
        hybridBuilder.data(mapData.get("data"));
        // seq is required: a missing or non-numeric value throws, and toSubPack then returns null.
        hybridBuilder.sequence(Long.parseLong(mapData.get("seq")));

        List<Hybrid> hybrid = new ArrayList<Hybrid>(1);
        hybrid.add(hybridBuilder.build());
        SubPack.Builder subPackBuilder = new SubPack.Builder();
        subPackBuilder.hybrid(hybrid);
        return subPackBuilder;
    }
}
