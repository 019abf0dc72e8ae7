/*
 * Gates debug logging behind a static switch and forwards trace and metric events to an agent
 * class found by name at run time, so callers work whether or not that class is on the classpath.
 * Both forwarding methods resolve the class, fetch its instance through a static getInstance, then
 * call the named method. Any failure along the way is caught, printed and logged, and never
 * reaches the caller.
 */
package ctrip.business.share.util;

import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 分享记录logUtil
 * 
 */
public class CTLocLogUtil {

    public static final String TAG = "CTLocLogUtil";

    /**
     * Off by default, so i() drops every message until setLogEnable(true) is called; the flag is
     * static and shared by all callers.
     */
    private static boolean mLogEnable = false;

    /**
     * 设定是否开启log
     * @param enable
     */
    public static void setLogEnable(boolean enable) {
        mLogEnable =enable;
    }

    /**
     * 记录DebugLog的方法
     * @param msg
     */
    public static void i(String msg) {
        if (mLogEnable) {
            LogUtil.d(TAG, msg);
        }
    }

    /**
     * 此方法为UBT反射调用（如无UBT，则不会执行）
     * @param code
     * @param value
     */
    public static void logTrace(String code, Object value) {
        i("logTrace trace:" + code);
        try {
            // Looked up again on every call, with nothing cached; when the class is absent,
            // Class.forName throws ClassNotFoundException, which lands in the catch below.
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");

            Method getInstanceMethod = cls.getMethod("getInstance");
            // getInstance is static, so the argument given to invoke is ignored as a receiver.
            Object instance = getInstanceMethod.invoke(cls);

            Method logTraceMethod = cls.getMethod("trace", String.class, Object.class);
            logTraceMethod.invoke(instance, code, value);
        } catch (Exception ex) {
            ex.printStackTrace();
            i("logTrace exception:" + ex.getMessage());
        }
    }

    /**
     * 此方法为UBT反射调用（如无UBT，则不会执行）
     * @param name
     * @param value
     * @param tags
     */
    public static void logMetrics(String name, Number value, Map<String, String> tags) {
        try {
            i("logMetrics name:" + name);
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");

            Method getInstanceMethod = cls.getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(cls);

            Method sendMetricMethod = cls.getMethod("sendMetric", String.class, Number.class, Map.class);
            sendMetricMethod.invoke(instance, name, value, tags);
        } catch (Exception ex) {
            ex.printStackTrace();
            i("logMetrics exception:" + ex.getMessage());
        }
    }
}
