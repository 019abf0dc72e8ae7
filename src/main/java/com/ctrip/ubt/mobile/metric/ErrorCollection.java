package com.ctrip.ubt.mobile.metric;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the errors of the UBT channel (per kind, the last message and a count) and sends them
 * as one metric each.
 */
public class ErrorCollection {
    private static final ErrorCollection INSTANCE = new ErrorCollection();
    private final Map<String, String> lastErrors = new LinkedHashMap<String, String>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static ErrorCollection getInstance() {
        return INSTANCE;
    }

    public synchronized void putError(String kind, String message) {
        lastErrors.put(kind, message);
        Integer count = counts.get(kind);
        counts.put(kind, count == null ? 1 : count + 1);
    }

    public void sendErrorMetric() {
        Map<String, String> errors;
        Map<String, Integer> errorCounts;
        synchronized (this) {
            if (lastErrors.isEmpty()) {
                return;
            }
            errors = new LinkedHashMap<String, String>(lastErrors);
            errorCounts = new HashMap<String, Integer>(counts);
            lastErrors.clear();
            counts.clear();
        }
        for (Map.Entry<String, String> error : errors.entrySet()) {
            Map<String, String> tags = new HashMap<String, String>();
            tags.put("kind", error.getKey());
            tags.put("message", error.getValue());
            UBTMobileAgent.getInstance().sendMetric("ubt_channel_error", errorCounts.get(error.getKey()), tags);
        }
    }
}
