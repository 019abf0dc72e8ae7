package ctrip.android.crash;

import com.android.internal.util.Predicate;

import ctrip.foundation.util.LogUtil;

/**
 * Reads the recent logcat lines of this process for a crash record.
 */
class LogCatCollector {

    private static final int MAX_LINES = 200;

    /**
     * With no filter, the lines of this process are kept; returns "" when logcat cannot be read.
     */
    static String collectLogCat(Predicate<String> filter) {
        final String pid = String.valueOf(android.os.Process.myPid());
        if (filter == null) {
            filter = new Predicate<String>() {
                @Override
                public boolean apply(String line) {
                    return line.contains(pid);
                }
            };
        }
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime", "-t", String.valueOf(MAX_LINES)});
            return CrashUtils.streamToString(process.getInputStream(), filter);
        } catch (Exception e) {
            LogUtil.d("APP_CRASH", "logcat not readable: " + e);
            return "";
        }
    }
}
