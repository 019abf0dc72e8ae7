/*
 * Callback for sending trace events and numeric metrics, each with optional tags.
 */
package ctrip.android.bundle.ubt;

import java.util.Map;

public interface ActionLog {
    public void logTrace (String key, Object value, Map<String, String> tags);
    public void logMetrics (String key, Double value, Map<String, String> tags);
}
