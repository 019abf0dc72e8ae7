/*
 * Supplies the app-specific values the crash code reads when it writes reports. Subclasses must
 * implement the four abstract getters, and every other method has a default.
 */
package ctrip.android.crash;

import java.util.Collections;
import java.util.Map;

/**
 * 崩溃上报所需的常用数据，若需要提供比如 uid、app值等数据，请自行继承CrashDataProvider
 */
public abstract class CrashDataProvider {

    public abstract String getUserId();

    public abstract String getClientID();

    public abstract String getSourceId();

    public abstract boolean isAppOnForeground();

    /**
     * The defaults return true for the three switches, false for the exception filter, and empty
     * strings or an immutable empty map for the rest.
     */
    public boolean isMainProcess() {
        return true;
    }

    public boolean isCrashOpen() {
        return true;
    }

    /**
     * 是否打印日志,默认为true
     */

    public boolean isLogOpen() {
        return true;
    }

    /**
     * 过滤一些异常，无论是native的还是java的
     * @param throwable 异常
     * @return 是否过滤
     */
    public boolean needFilterException(Throwable throwable) {
        return false;
    }

    public String getBuildId() {
        return "";
    }

    public String getLastActivityName() {
        return "";
    }

    public String getLastFragmentName() {
        return "";
    }

    public String getLastUrl() {
        return "";
    }

    /**
     * 返回随崩溃日志上传的app value
     */
    public Map<String, Object> extData() {
        return Collections.emptyMap();
    }
}
