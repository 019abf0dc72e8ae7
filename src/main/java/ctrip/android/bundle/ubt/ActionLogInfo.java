/*
 * Lazily created singleton that forwards trace and metric calls to whatever ActionLog was last
 * set. Until one is set, or after null is set, calls are silently dropped.
 */
package ctrip.android.bundle.ubt;

import java.util.Map;

public class ActionLogInfo {
    private static ActionLogInfo mInstance;
    private ActionLog mActionLog;

    private ActionLogInfo () {

    }

    public static ActionLogInfo instance() {
        if (mInstance == null) {
            mInstance = new ActionLogInfo();
        }
        return mInstance;
    }

    /**
     * Replaces any previous sink, so later calls go only to this one.
     */
    public void setActionLog (ActionLog actionLog) {
        this.mActionLog = actionLog;
    }

    public void logTrace (String key, Object value, Map<String, String> tags) {
        if (this.mActionLog != null) {
            this.mActionLog.logTrace(key, value, tags);
        }
    }

    public void logMetrics (String key, Double value, Map<String, String> tags) {
        if (this.mActionLog != null) {
            this.mActionLog.logMetrics(key, value, tags);
        }
    }
}
