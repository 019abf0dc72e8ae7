/*
 * Wraps the UBTMobileAgent singleton as a static logging facade. initAppEnvironment starts the
 * agent for the current process and environment, pushes device, user, location and network
 * attributes as global variables, and seeds byte-count baselines before sending the first traffic
 * delta. Page, code, metric, trace and marketing calls then forward to the agent. Several of them
 * first add app, locale, device-ID and time fields through appendRemarketingParams. The update
 * methods later resend single groups of global variables, and when IS_ACTIONLOG_SHOW is set many
 * calls also show a toast.
 */
package ctrip.business.ubt;

import android.app.ActivityManager;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;

import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.UBTObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.base.component.CtripBaseFragment;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTHMTType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CtripActionLogUtil {
    /**
     * Set to true by setUBTInitEnv whenever it receives a non-null context; nothing in this class
     * reads it.
     */
    public static boolean hasUBTInit = false;
    private static CtripActionLogUtil actionLogUtil;

    /**
     * Lazily creates the single instance under the class lock; every other member is static, so
     * the instance carries no state of its own.
     */
    public static synchronized CtripActionLogUtil getInstance() {
        if (actionLogUtil == null) {
            actionLogUtil = new CtripActionLogUtil();
        }
        return actionLogUtil;
    }

    private CtripActionLogUtil() {

    }

    /**
     * Returns this app UID's cumulative received-byte count, or 0 when the device reports
     * TrafficStats.UNSUPPORTED, so callers never see the -1 sentinel.
     */
    private static long getReceivedBytes() {
        int uidSelf = android.os.Process.myUid();
        return TrafficStats.getUidRxBytes(uidSelf) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getUidRxBytes(uidSelf);
    }

    /**
     * Sent-byte counterpart of getReceivedBytes, with the same fallback to 0 when the counter is
     * unsupported.
     */
    private static long getSentBytes() {
        int uidSelf = android.os.Process.myUid();
        return TrafficStats.getUidTxBytes(uidSelf) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getUidTxBytes(uidSelf);
    }

    /**
     * Registers the current cumulative counters as starting values for the two delta metrics,
     * under the same names that logNativeDataFlow and logHybridDataFlowWithTags later send.
     */
    private static void initNativeDataFlow() {
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        UBTMobileAgent.getInstance().initDeltaMetric("fx.ubt.mobile.pv.receivedBytes", receivedBytes);
        UBTMobileAgent.getInstance().initDeltaMetric("fx.ubt.mobile.pv.sentBytes", sentBytes);
    }

    //创建pageviewid
    public static int createPageviewIdentify() {
        return UBTMobileAgent.getInstance().createPageviewIdentify();
    }

    //记录原生请求流量
    public static void logNativeDataFlow() {
        // Reads fresh cumulative counters on each call and hands the absolute values to
        // sendDeltaMetric with no tags; the metric names match those seeded in initNativeDataFlow.
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        // 记录pv.receivedBytes
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes", receivedBytes, null);
        // 记录pv.sentBytes
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.sentBytes", sentBytes, null);
    }

    /**
     * Sends the same two delta metrics as logNativeDataFlow, but with the caller's tags attached
     * instead of null.
     */
    public static void logHybridDataFlowWithTags(HashMap<String, String> tags) {
        long receivedBytes = getReceivedBytes();
        long sentBytes = getSentBytes();
        // 记录pv.receivedBytes
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.receivedBytes", receivedBytes, tags);
        // 记录pv.sentBytes
        UBTMobileAgent.getInstance().sendDeltaMetric("fx.ubt.mobile.pv.sentBytes", sentBytes, tags);
    }

    /**
     * 初始化统计环境
     *
     * @param context
     */
    public static void initAppEnvironment(Context context) {
        // Steps run in a fixed order: find the process, init the agent, push global variables,
        // then seed and send the traffic baselines.
        String clientCode = ClientID.getClientID();
        //Find the process name;
        boolean isInMainProcess = false;
        // Finds this process's name by matching its pid in the running-process list; the main
        // process is the one whose name equals the package name. If the list is null or has no
        // match, processName stays empty and the process counts as non-main.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
        if (apps != null) {
            for (ActivityManager.RunningAppProcessInfo rap : apps) {
                if (rap.pid == pid) {
                    processName = rap.processName;
                }
            }
        }
        if (processName.equals(context.getPackageName())) isInMainProcess = true;

        // Test builds init the agent with Environment.DEV and all others with PRD; the two calls
        // are otherwise identical.
        if (Env.isTestEnv()) {
            UBTMobileAgent.getInstance().init(context, CtripConfig.UBT_APP_ID, clientCode, isInMainProcess, Environment.DEV);
        } else {
            UBTMobileAgent.getInstance().init(context, CtripConfig.UBT_APP_ID, clientCode, isInMainProcess, Environment.PRD);
        }

        //设置App启动环境参数
        setUBTInitEnv(context);

        // Baselines are seeded before the first delta is sent, so initNativeDataFlow has to
        // precede logNativeDataFlow.
        initNativeDataFlow();
        logNativeDataFlow();
    }


    //设置App启动环境参数
    public static void setUBTInitEnv(Context context) {
        // A null context leaves hasUBTInit unchanged and sends no global variables.
        if (context != null) {
            hasUBTInit = true;
            HashMap<String, Object> params = getAppStatusInfo(context);
            UBTMobileAgent.getInstance().setGlobalVars(params);
        }
    }

    public static void freeUBTEnv() {
        UBTMobileAgent.getInstance().appTerminated();
    }

    /**
     * Passes the caller's map straight to setGlobalVars with no added fields.
     */
    public static void setEnvironmentWithParams(Map<String, Object> params) {
        UBTMobileAgent.getInstance().setGlobalVars(params);
    }

    /**
     * The shorter overloads pass null for params and options.
     */
    public static void logPage(String pagename) {
        logPage(pagename, null);
    }

    public static void logPage(String pagename, Map<String, Object> params) {
        logPage(pagename, params, null);
    }

    /**
     * 记录页面
     *
     * @param pagename 页面唯一标识
     * @param options
     * @param params   页面属性
     */
    public static void logPage(String pagename, Map<String, Object> params, Map<String, String> options) {
        Tick.start("ActionLog_logPage");
        // A null or empty page name logs nothing, not even the traffic counters.
        if (pagename == null || pagename.length() == 0)
            return;
        Tick.start("logNativeDataFlow");
        // Byte counters are sent before startPageView is called for the new page.
        logNativeDataFlow();
        Tick.end();

        Tick.start("startPageView with PVAttributes");
        // The caller's map is modified in place with the remarketing fields, or a new map is
        // created when it is null, before being passed as page attributes.
        Map<String, Object> map = appendRemarketingParams(params);
        UBTMobileAgent.getInstance().startPageView(pagename, map, options);

        Tick.end();

        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            CommonUtil.showMoreToast("Page:" + pagename);
        }
    }

    /**
     * Records no page view, unlike logPage: it sends an o_remarking trace with the name stored
     * under url. An empty name skips the trace, but the toast still shows.
     */
    public static void logPage4Hybrid(String pagename, Map<String, Object> params) {
        if (!StringUtil.emptyOrNull(pagename)) {
            Map<String, Object> map = appendRemarketingParams(params);
            map.put("url", pagename);
            UBTMobileAgent.getInstance().trace("o_remarking", map);
        }
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logPage4Hybrid " + pagename);
        }
    }

    /**
     * Code日志记录
     *
     * @param action
     */
    public static void logCode(String action) {
        logCode(action, null);
    }

    /**
     * Code日志记录
     *
     * @param action
     * @param params 事件属性
     */
    public static void logCode(String action, Map<String, Object> params) {
        // Every code event is sent with the fixed type and action pair control and click.
        UBTMobileAgent.getInstance().sendEvent(action, "control", "click", params);
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logCode" + action);
        }
    }

    public static void logMetrics(String name, Double value, Map<String, String> tags) {
        UBTMobileAgent.getInstance().sendMetric(name, value, tags);
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logMetrics name: " + name + ",value:" + value);
        }
    }

    /**
     * Trace日志记录
     *
     * @param trace
     * @param description
     */
    public static void logTrace(String trace, Object description) {
        logTrace(trace, description, null);
    }

    /**
     * Trace日志记录
     *
     * @param trace
     * @param description
     * @param options
     */
    public static void logTrace(String trace, Object description, Map<String, String> options) {
        Tick.start("trace");

        // Unlike logPage, trace calls do not check the name for null or empty before forwarding.
        UBTMobileAgent.getInstance().trace(trace, description, options);
        Tick.end();
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logTrace " + trace);
        }
    }

    /**
     * Trace日志记录
     *
     * @param traceCode
     */
    public static CtripActionObject logTraceWithCode(String traceCode) {
        Tick.start("tracewithCode");

        // The returned UBTObject is wrapped even if it is null; CtripActionObject then ignores
        // attachData and sendData.
        UBTObject object = UBTMobileAgent.getInstance().traceWithCode(traceCode);

        Tick.end();
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logTrace code " + traceCode);
        }

        return new CtripActionObject(object);
    }

    /**
     * Attaches the map only to a non-null object and returns the same object, so a null object
     * passes through unchanged.
     */
    public static CtripActionObject setTraceCodeMap(CtripActionObject object, Map<String, String> map) {
        if (object != null)
            object.attachData(map);
        return object;
    }

    /**
     * 订单日志记录
     *
     * @param orderID
     * @param page
     * @param params  页面属性
     */
    public static void logOrder(String orderID, String page, Map<String, Object> params) {
        // Adds orderID to the caller's map, or to a new one, and logs it as a page view under
        // page. An empty page name means nothing is logged.
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        params.put("orderID", orderID);
        logPage(page, params);
    }

    /**
     * 记录营销日志
     *
     * @param code
     */
    public static void logHybridMarketing(String code, Map<String, Object> params) {
        // Same as logMarketing except that the trace name is o_remarking_hybrid.
        if (!StringUtil.emptyOrNull(code)) {
            Map<String, Object> map = appendRemarketingParams(params);
            map.put("page_id", code);
            UBTMobileAgent.getInstance().trace("o_remarking_hybrid", map);
        }
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logHybridMarketing " + code);
        }
    }

    public static void logMarketing(String code, Map<String, Object> params) {
        // Sends an o_remarking trace with page_id set to code. logPage4Hybrid uses the same trace
        // name but stores its value under url instead.
        if (!StringUtil.emptyOrNull(code)) {
            Map<String, Object> map = appendRemarketingParams(params);
            map.put("page_id", code);
            UBTMobileAgent.getInstance().trace("o_remarking", map);
        }
        if (CtripConfig.IS_ACTIONLOG_SHOW) {
            showToast("logMarketing " + code);
        }
    }

    public static Map<String, String> trackJSLog(String code, Map data) {
        return UBTMobileAgent.getInstance().trackJSLog(code, data);
    }

    /**
     * Writes into and returns the given map, so the caller's map gains these keys and loses any
     * earlier values under the same names. With null, a fresh HashMap is used. Country and
     * language are display names of the default locale, e.g. Locale.US gives United States and
     * English.
     */
    private static Map<String, Object> appendRemarketingParams(Map<String, Object> param) {
        if (param == null) {
            param = new HashMap<>();
        }
        Context ctx = FoundationContextHolder.getContext();
        param.put("app_version", AppInfoUtil.getVersionName(ctx));
        param.put("country_no", Locale.getDefault().getDisplayCountry());
        param.put("country_language", Locale.getDefault().getDisplayLanguage());
        String androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        param.put("androidid", androidId);
        String viewTime = DateUtil.getCalendarStrBySimpleDateFormat(DateUtil.getCurrentCalendar(), 2);
        param.put("view_time", viewTime);
        param.put("package", "ctrip.android.view");
        return param;
    }

    /**
     *
     * @param fragment 当前页面对象
     * @param traceId
     * @param ext 附加参数
     */
    public static void logServerPageMapTrace(CtripBaseFragment fragment, String traceId, Map<String, String> ext){
        // Builds a new map so ext itself is left unchanged. Because putAll runs after traceId is
        // put, an ext entry named traceId replaces it. The fragment must be non-null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("traceId", traceId);
        if(ext != null)
            map.putAll(ext);
        fragment.logTrace("o_service_page_map", map);
    }

    /**
     * Time differences are divided by 1000, e.g. startLoadTime 1000 and endTime 2500 give loadTime
     * "1.5" and a metric value of 1.5. pageAppearTime is derived from defalutRenderTime the same
     * way.
     */
    private static void logPageRenderMetrics(String pageId, String pageClazzName, long startLoadTime, long endTime, long defalutRenderTime) {
        Map<String, String> infos = new HashMap<String, String>();
        infos.put("pageId", pageId);
        infos.put("className", pageClazzName);
        infos.put("loadTime", ((endTime - startLoadTime) / 1000.0f) + "");
        infos.put("pageAppearTime", ((defalutRenderTime - startLoadTime) / 1000.0f) + "");
        logMetrics("o_native_page_show", (endTime - startLoadTime) / 1000.0, infos);
    }

    private static void showToast(final String message) {
        // Posts to the UI thread, which Android toasts require, so the logging methods can be
        // called from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(message);
            }
        });
    }

    /**
     * 获取地理位置信息
     *
     * @return
     */
    private static HashMap<String, Object> getLocationInfo(HashMap<String, Object> params) {
        // Fills params in place. country, province and city start as Unknown and are replaced only
        // by non-null cached values, while lat and long are added only when a cached coordinate
        // exists.
        if (params == null)
            params = new HashMap<String, Object>();
        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
        if (coordinate != null) {
            params.put("lat", coordinate.latitude);
            params.put("long", coordinate.longitude);
        }
        params.put("country", "Unknown");
        params.put("province", "Unknown");
        params.put("city", "Unknown");
        CTCtripCity city = CTLocationUtil.getCachedCtripCity();
        if (city != null) {
            if (city.CountryName != null)
                params.put("country", city.CountryName);
            if (city.ProvinceName != null)
                params.put("province", city.ProvinceName);
            ArrayList<CTCtripCity.CityEntity> cityEntities = city.CityEntities;
            // Only the first city entity's name is used.
            if (cityEntities.size() > 0) {
                params.put("city", cityEntities.get(0).CityName);
            }
        }
        CTCountryType countryType = CTLocationUtil.getCachedCountryType();
        // Domestic maps to 0, OVERSEA to 1, and any other type to 2.
        switch (countryType) {
            case Domestic:
                params.put("countryType", 0);
                break;
            case OVERSEA:
                params.put("countryType", 1);
                break;
            default:
                params.put("countryType", 2);
                break;
        }
        CTHMTType hmtType = CTLocationUtil.getCachedHMTType();
        // A HONGKONG, MACAU or TAIWAN type overrides country with a fixed label, even when the
        // cached city supplied one; other types leave country as set above.
        switch (hmtType) {
            case HONGKONG:
                params.put("country", "中国香港");
                break;
            case MACAU:
                params.put("country", "中国澳门");
                break;
            case TAIWAN:
                params.put("country", "中国台湾");
                break;
        }
        return params;
    }

    /**
     * 获取网络信息
     *
     * @param params
     * @return
     */
    private static HashMap<String, Object> getNetworkInfo(HashMap<String, Object> params) {
        if (params == null)
            params = new HashMap<String, Object>();
        params.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        params.put("carrier", NetworkStateUtil.getCarrierName());
        return params;
    }

    /**
     * 获取营销信息
     *
     * @return
     */
    private static HashMap<String, Object> getMarketingInfo(HashMap<String, Object> params) {
        if (params == null)
            params = new HashMap<String, Object>();
        // Channel fields are added only when the static context is set; extendsourceid is then put
        // as an empty string.
        if (FoundationContextHolder.context != null) {
            ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(FoundationContextHolder.context);
            params.put("allianceid", channelInfo.alianceId);
            params.put("ouid", channelInfo.ouId);
            params.put("sid", channelInfo.sId);
            params.put("sourceID", channelInfo.sourceId);
            params.put("extendsourceid", "");
        }
        return params;
    }

    private static HashMap<String, Object> getUserInfo(HashMap<String, Object> params) {
        if (params == null)
            params = new HashMap<String, Object>();
        params.put("UID", User.getUserID());
        return params;
    }

    /**
     * 获取APP信息
     *
     * @return
     */
    public static HashMap<String, Object> getAppStatusInfo(Context context) {
        // Builds a fresh map on each call, holding time, build and device fields, screen size,
        // user, location and network groups and the push switch state. Marketing info is not
        // included; updateUBTMarketInfo sends it separately.
        HashMap<String, Object> params = new HashMap<String, Object>();

        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowdt = new Date(DateUtil.getCurrentCalendar().getTimeInMillis());
        String logtime = f.format(nowdt);

        params.put("logtime", logtime);
        //appcode
        params.put("systemCode", CtripConfig.SYSTEMCODE);
        //app版本
        params.put("appVersion", CtripConfig.VERSION);
        //系统版本
        params.put("os", "Android");
        //操作系统版本
        params.put("osVersion", Build.VERSION.RELEASE);
        //设备型号
        params.put("deviceType", Build.MODEL);
        //设备名称
        params.put("deviceName", Build.USER);
        //手机imsi
        params.put("imsi", DeviceInfoUtil.getTelePhoneIMSI());
        //AndroidID
        params.put("androidID", DeviceInfoUtil.getAndroidID());
        // get SerialNum
        params.put("serialNum", DeviceInfoUtil.getSerialNum());
        params.put("buildID", ctrip.android.basebusiness.env.Package.getPackageBuildID());
        //模拟器相关
        if (DeviceInfoUtil.isEmulator()) {
            params.put("isEmulator", true);
            params.put("emulatorInfo", DeviceInfoUtil.getEmulatorInfo());
        }

        // Screen size is added only when exactly two values come back, taken as width first and
        // height second.
        int[] size = DeviceInfoUtil.getScreenSize(FoundationContextHolder.getApplication().getResources().getDisplayMetrics());
        // 获取不到尺寸信息则不添加
        if (size != null && size.length == 2) {
            //手机屏幕宽
            params.put("screenWidth", size[0]);
            //手机屏幕高
            params.put("screenHeight", size[1]);
        }

        //获取用户信息
        getUserInfo(params);

        //获取地理位置信息
        getLocationInfo(params);
        //获取网络信息
        getNetworkInfo(params);

        //设备推送开关状态(DeviceSwitch)
        params.put("PushSwitch", DeviceInfoUtil.isRemoteNotificationEnable() ? 1 : 0);

        return params;
    }


    /**
     * 更新网络信息
     */
    public static void updateUBTNetworkType() {
        // Each update builds a new map holding only that group's keys and passes it to
        // setGlobalVars.
        UBTMobileAgent.getInstance().setGlobalVars(getNetworkInfo(null));
    }

    /***
     * 更新位置信息
     */
    public static void updateUBTLocation() {
        // Because the map is fresh, country, province and city go back to Unknown unless cached
        // values are found again.
        UBTMobileAgent.getInstance().setGlobalVars(getLocationInfo(null));
    }

    /***
     * 更新用户信息
     */
    public static void updateUBTUserInfo() {
        UBTMobileAgent.getInstance().setGlobalVars(getUserInfo(null));
    }

    public static void updateUBTMarketInfo() {
        // Marketing keys reach the agent only through this method; with no static context the map
        // sent is empty.
        UBTMobileAgent.getInstance().setGlobalVars(getMarketingInfo(null));
    }

}
