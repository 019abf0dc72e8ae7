package ctrip.android.crash;

import java.util.Map;

/**
 * Describes the threads of the process (name, id, state and stack) for a crash record.
 */
class ThreadCollector {

    static String collect() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            result.append("Thread ").append(thread.getName())
                    .append(" id=").append(thread.getId())
                    .append(" state=").append(thread.getState()).append("\n");
            for (StackTraceElement element : entry.getValue()) {
                result.append("    at ").append(element).append("\n");
            }
        }
        return result.toString();
    }
}
