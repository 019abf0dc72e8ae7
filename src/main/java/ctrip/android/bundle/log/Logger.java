/*
 * Logging contract: one call takes an explicit LogLevel and per-level shorthands take a message,
 * each optionally with a Throwable. LogLevel's numbers order severity so implementations can
 * filter by threshold.
 */
package ctrip.android.bundle.log;

/**
 * 日志输出
 *
 *
 */
public interface Logger {

    enum LogLevel {

        /**
         * Numbers rise with severity, from DBUG 1 to ERROR 4, and filtering compares these
         * numbers.
         */
        DBUG(1), INFO(2), WARN(3), ERROR(4);
        private int _level;


        private LogLevel(int level) {

            this._level = level;
        }

        public int getLevel() {
            return _level;
        }

        /**
         * An unmatched number, such as 0 or 7, falls back to DBUG instead of returning null.
         */
        public static LogLevel getValue(int level) {

            for (LogLevel l : LogLevel.values()) {

                if (l.getLevel() == level)
                    return l;
            }
            return LogLevel.DBUG;
        }

    }

    public abstract void log(String msg, LogLevel level);

    public abstract void log(String msg, LogLevel level, Throwable th);

    public abstract void d(String msg);

    public abstract void d(String msg, Throwable th);

    public abstract void i(String msg);

    public abstract void i(String msg, Throwable th);

    public abstract void w(String msg);

    public abstract void w(String msg, Throwable th);

    public abstract void e(String msg);

    public abstract void e(String msg, Throwable th);
}
