package com.ctrip.ubt.mobile;

import android.app.Application;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.WriteSequence;
import com.ctrip.ubt.mobile.service.QueueDumpService;
import com.ctrip.ubt.mobile.service.QueueStorageService;
import com.ctrip.ubt.protobuf.MapFieldEntry;
import com.ctrip.ubt.protobuf.UserMetric;
import com.ctrip.ubt.protobuf.UserTrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * UBT records events without a server. Metrics and traces are kept in the queue database in
 * their protobuf form, read back whole, and removed once acked.
 */
@RunWith(RobolectricTestRunner.class)
public class UBTRecordTest {

    @Test
    public void metricsAndTracesAreKeptUntilAcked() {
        Application app = RuntimeEnvironment.getApplication();
        // The parts of UBTMobileAgent.init that recording needs, without its config download.
        DispatcherContext.getInstance().initContextAndConfigURL(app, null);
        WriteSequence.sequenceFileInit(app);
        QueueStorageService.initDBManage(app);

        Map<String, Object> tags = new HashMap<>();
        tags.put("page", "home");
        tags.put("count", 3);
        UBTMobileAgent.getInstance().sendMetric("o_test_metric", 2.5, tags);
        Map<String, String> traceData = new HashMap<>();
        traceData.put("button", "book");
        UBTMobileAgent.getInstance().trace("o_test_trace", traceData);
        QueueDumpService.getInstance().dumpOnce();

        List<Message> stored = Consumer.getInstance().get();
        UserMetric metric = null;
        UserTrace trace = null;
        List<Integer> ids = new ArrayList<>();
        for (Message msg : stored) {
            ids.add(msg.getId());
            if ("m_metric".equals(msg.getType()) && !msg.getSubPack().metric.isEmpty()
                    && "o_test_metric".equals(msg.getSubPack().metric.get(0).metric_name)) {
                metric = msg.getSubPack().metric.get(0);
            }
            if ("m_trace".equals(msg.getType()) && !msg.getSubPack().trace.isEmpty()
                    && "o_test_trace".equals(msg.getSubPack().trace.get(0).trace_code)) {
                trace = msg.getSubPack().trace.get(0);
            }
        }
        assertNotNull(metric);
        assertEquals(2.5, metric.metric_value, 1e-9);
        assertTrue(metric.tags.contains(new MapFieldEntry("page", "home")));
        assertTrue(metric.tags.contains(new MapFieldEntry("count", "3")));
        assertNotNull(trace);
        assertTrue(trace.extra_data.contains(new MapFieldEntry("button", "book")));

        Consumer.getInstance().ack(ids);
        assertEquals(0, QueueStorageService.getInstance().count());
    }
}
