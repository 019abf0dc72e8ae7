package com.ctrip.ubt.mobile;

import android.content.Context;

import com.ctrip.ubt.mobile.common.UBTObject;

import java.util.Map;

/**
 * Public facade for collecting tracking data: events, metrics, traces, monitors and page views.
 */
public interface UBTAgent {
    /**
     * Initialize the Agent.
     * @param context
     * @param appID
     * @param appVersion
     * @param debug
     * @param env
     */
    void init(Context context, String appID, String appVersion, boolean debug, Environment env);

    /**
     * Called when the app ends.
     */
    void appTerminated();

    /**
     * initial DeltaMetric.
     * @param vid
     * @param duration
     */
    void initDeltaMetric(String vid, double duration);

    /**
     * send DeltaMetric data to the UBT server.
     * @param page
     * @param duration
     * @param options
     */
    void sendDeltaMetric(String page, double duration, Map<String, String> options);

    /**
     * Send track event to the UBT server.
     *
     * @param category
     * @param action
     * @param label
     * @param extend   extend params for the event.
     */
    void sendEvent(String category, String action, String label, Map<String, Object> extend);

    /**
     * Get the metric data from the JS module.
     *
     * @param trackItem
     * @param metric
     * @return trackInfo
     */
    Map<String, String> trackJSLog(String trackItem, Map metric);

    /**
     * create the page view ID.
     */
    int createPageviewIdentify();

    /**
     * get current page name.
     *
     * @return
     */
    Map<String, String> getCurrentPage();

    /**
     * Set the global variables.
     */
    void setGlobalVars(Map<String, Object> vars);

    /**
     * 用户自定义指标
     *
     * @param key
     * @param value
     * @param tag
     * @param retryInFailed
     */
    void sendMetric(String key, Number value, Map<String, ? extends Object> tag, short retryInFailed);

    /**
     * Overload without a retry count.
     */
    void sendMetric(String key, Number value, Map<String, ? extends Object> tag);

    /**
     * 用户自定义追踪
     *
     * @param value
     * @param retry
     */
    void trace(String key, Object value, short retry);

    /**
     * Overload without retry or options.
     */
    void trace(String key, Object value);

    void trace(String key, Object value, Map<String, String> options);

    /**
     * Send monitor data to server.
     *
     * @param spanName
     * @param duration
     * @param dimensions
     */
    void trackMonitor(String spanName, Number duration, Map<String, ? extends Object> dimensions);

    UBTObject traceWithCode(String code);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    /**
     * The misspelled name is part of the interface; implementations must use it exactly.
     */
    void onDestory();

    void appendCurrentPVAttributes(Map<String, Object> value);

    /**
     * Returns the new page view id as an int.
     */
    int startPageView(String pageID);

    int startPageView(String pageID, Map<String, Object> attributes);

    int startPageView(String pageID, Map<String, Object> attributes, Map<String, String> options);

    String startHybridPage(String pageID);

    /**
     * 将JS的异常走RN异常的逻辑上报
     * @param exception
     */
    void wrapReactJSException(Map exception);
}
