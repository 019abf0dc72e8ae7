package ctrip.android.bundle.framework;

/**
 * 崩溃过滤：bundle加载引起的异常是否不上报。模块不在运行时加载，没有这类异常
 */
public class HealthChecker {

    private static final HealthChecker instance = new HealthChecker();

    public static HealthChecker getInstance() {
        return instance;
    }

    public boolean needFilter(Throwable throwable) {
        return false;
    }
}
