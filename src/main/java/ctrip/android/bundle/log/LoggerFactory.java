package ctrip.android.bundle.log;

/**
 * bundle框架的日志：开关与最低级别
 */
public class LoggerFactory {

    public static boolean isNeedLog = false;

    public static Logger.LogLevel minLevel = Logger.LogLevel.DBUG;

    public static Logger getLogcatLogger(String tag) {
        return new LogcatLogger(tag);
    }
}
