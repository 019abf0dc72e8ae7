package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Common;
import com.ctrip.ubt.protobuf.Hybrid;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.Monitor;
import com.ctrip.ubt.protobuf.Package.SubPack;
import com.ctrip.ubt.protobuf.PageView;
import com.ctrip.ubt.protobuf.UserAction;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a SubPack back into the UBTData form that the HTTP channel sends, in the field order
 * UBTDataToProtobuf reads.
 */
public class ProtobufToUBTData {

    public static UBTData subpackToUBTData(SubPack subPack, String type) {
        if (subPack == null || type == null) {
            return null;
        }
        UBTData data = new UBTData(type, "1");
        List<Object> body = new ArrayList<Object>();
        Long sid = null;
        if ("m_pv".equals(type) && !subPack.pv.isEmpty()) {
            PageView pv = subPack.pv.get(0);
            add(body, pv.pvid, pv.ts, pv.page, pv.duration, pv.prevpvid, pv.prevpage, toMap(pv.extra_data), pv.sequence);
            sid = pv.sid;
        } else if ("m_trace".equals(type) && !subPack.trace.isEmpty()) {
            UserTrace trace = subPack.trace.get(0);
            add(body, trace.pvid, trace.ts, trace.page, trace.trace_code, toMap(trace.extra_data), trace.sequence);
            sid = trace.sid;
        } else if ("m_action".equals(type) && !subPack.action.isEmpty()) {
            UserAction action = subPack.action.get(0);
            add(body, action.pvid, action.ts, action.page, action.action_code, action.target, action.category, toMap(action.extra_data), action.sequence);
            sid = action.sid;
        } else if ("m_metric".equals(type) && !subPack.metric.isEmpty()) {
            UserMetric metric = subPack.metric.get(0);
            add(body, metric.pvid, metric.ts, metric.page, metric.metric_name, metric.metric_value, toMap(metric.tags), metric.sequence);
            sid = metric.sid;
        } else if ("m_monitor".equals(type) && !subPack.monitor.isEmpty()) {
            Monitor monitor = subPack.monitor.get(0);
            add(body, monitor.pvid, monitor.ts, monitor.page, monitor.metric_name, monitor.metric_value, toMap(monitor.tags), monitor.sequence);
            sid = monitor.sid;
        } else if ("m_hybrid".equals(type) && !subPack.hybrid.isEmpty()) {
            Hybrid hybrid = subPack.hybrid.get(0);
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", hybrid.type);
            map.put("common", hybrid.common);
            map.put("data", hybrid.data);
            map.put("seq", String.valueOf(hybrid.sequence));
            body.add(map);
        } else {
            return null;
        }
        data.putBody(body);
        Common common = subPack.common;
        if (common != null) {
            data.addCommon(toMap(common.agent));
            data.addCommon(common.appid);
            data.addCommon(common.cid);
            data.addCommon(common.vid);
            data.addCommon(sid);
            data.addCommon(toMap(common.custvars));
        }
        return data;
    }

    private static void add(List<Object> body, Object... values) {
        for (Object value : values) {
            body.add(value);
        }
    }

    private static Map<String, String> toMap(List<MapFieldEntry> entries) {
        Map<String, String> map = new HashMap<String, String>();
        if (entries != null) {
            for (MapFieldEntry entry : entries) {
                map.put(entry.key, entry.value);
            }
        }
        return map;
    }
}
