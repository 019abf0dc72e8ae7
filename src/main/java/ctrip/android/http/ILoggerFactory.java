package ctrip.android.http;

import java.util.HashMap;

/**
 * Receives the metrics of the HTTP layer and tells whether its logs are shown.
 */
public interface ILoggerFactory {
    boolean logOpen();

    default void log(String metrics, Number value, HashMap<String, String> valueParam) {
        logMonitor(metrics, value, valueParam);
    }

    default void logMonitor(String metricsName, Number value, HashMap<String, String> extInfo) {
    }

    default boolean isAppOnForeground() {
        return true;
    }
}
