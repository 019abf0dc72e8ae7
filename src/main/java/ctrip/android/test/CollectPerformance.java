/*
 * Collects four kinds of performance data during a start/stop session and uploads each as its own
 * JSON report: traffic samples every five seconds, page-load times from callers, one battery
 * start/end record, and one record of client and channel identifiers. initData builds four headers
 * that differ only in testType and share one device object, then starts the sampler.
 * setPageLoadData adds entries while a session runs. Stopping appends the battery and key-pointer
 * records, stamps every header, sends each non-empty report through CtripPerformanceTestManager
 * and resets all eight objects. The singleton keeps this state between sessions.
 */
package ctrip.android.test;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.NetworkUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.crunner.performance.utils.BatteryUtil;
import ctrip.android.crunner.performance.utils.NetFlowUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动采集性能数据类
 */

public class CollectPerformance {

    /**
     * volatile pairs with the double-checked lock in getInstance so no thread sees a half-built
     * instance.
     */
    private static volatile CollectPerformance mCollectPerformance = null;

    /**
     * Report headers, one for each testType. Each is sent with its matching array under "data" and
     * replaced after postData.
     */
    private JSONObject trafficJsonObject = new JSONObject();
    private JSONObject pageLoadJsonObject = new JSONObject();
    private JSONObject batteryJsonObject = new JSONObject();
    private JSONObject keyPointerJsonObject = new JSONObject();

    /**
     * Entry lists for the headers above; postData sends no report for a list that is empty.
     */
    private JSONArray trafficDataArray = new JSONArray();
    private JSONArray pageLoadDataArray = new JSONArray();
    private JSONArray batteryDataArray = new JSONArray();
    private JSONArray keyPointerDataArray = new JSONArray();

    /**
     * Battery level at session start; setBatteryData pairs it with the level at stop.
     */
    private int startBatteryStatus = 0;

    /**
     * Session start time, written into the battery entry as startTime.
     */
    private String startTime = "";

    private Application mContext;

    private boolean isStartCollectData = false;

    ScheduledThreadPoolExecutor executor;

    ScheduledThreadPoolExecutor executor5;

    /**
     * The outer null test avoids the lock after creation; the inner test keeps racing threads from
     * each creating an instance.
     */
    public static CollectPerformance getInstance() {
        if (mCollectPerformance == null) {
            synchronized (CollectPerformance.class) {
                if (mCollectPerformance == null) {
                    mCollectPerformance = new CollectPerformance();
                }
            }
        }
        return mCollectPerformance;
    }

    /**
     * Any exception on either path is swallowed, so a failed start or stop leaves no trace for the
     * caller.
     */
    public void collectPerformanceData(boolean flag) {
        try {
            if (flag) {
                isStartCollectData = true;
                initData();
            } else {
                isStartCollectData = false;

                // The battery and key-pointer entries must be added before postData, which sends
                // only non-empty arrays and then discards them. setAllData stamps each header at
                // stop time.
                setBatteryData();
                setKeyPointerData();
                setAllData();
                postData();
                // shutdown cancels the periodic sampler under the default policy, so no new
                // traffic entries start after this point.
                if (executor != null) {
                    executor.shutdown();
                }
                if (executor5 != null) {
                    executor5.shutdown();
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * The UBTMobileAgent "page" value is used unless it is missing, empty or "0". In that case an
     * activity context gives its canonical class name, or the load URL when its last fragment is
     * an H5Fragment. Other contexts return the UBT value unchanged.
     */
    private String getPageId(Context context) {
        String pageId = "";
        Map<String, String> pageInfo = UBTMobileAgent.getInstance().getCurrentPage();
        if (pageInfo != null && pageInfo.get("page") != null) {
            pageId = pageInfo.get("page");
        }
        if (StringUtil.emptyOrNull(pageId) || pageId.equals("0")) {
            if (context instanceof CtripBaseActivity) {
                CtripBaseActivity activity = (CtripBaseActivity) context;
                pageId = activity.getClass().getCanonicalName();
                ArrayList<Fragment> fragments = ((ArrayList<Fragment>) activity.getSupportFragmentManager().getFragments());
                if (fragments != null && fragments.size() > 0) {
                    Fragment lastFragment = fragments.get(fragments.size() - 1);
                    if (lastFragment instanceof H5Fragment) {
                        pageId = ((H5Fragment) lastFragment).getLoadURL();
                    } else if (lastFragment instanceof CtripBaseFragment) {
                        pageId = activity.getClass().getCanonicalName();
                    }
                }
            }

        }
        return pageId;
    }

    /**
     * 获取guid
     */
    private String getGuid() {
        // Produces 17 digits in the form yyyyMMddHHmmssSSS from the app start time in
        // Asia/Shanghai time, so the result does not depend on the device's zone.
        long appStartTime = CtripBaseApplication.getInstance().appStartTimeForUBT;
        Calendar appStartTimeCalendar = DateUtil.getLocalCalendar();
        appStartTimeCalendar.setTimeInMillis(appStartTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return dateFormat.format(appStartTimeCalendar.getTime());
    }

    /**
     * Builds all four headers before scheduling. If the package lookup throws, no header is filled
     * and no sampler starts.
     */
    private void initData() throws Exception {
        mContext = CtripBaseApplication.getInstance();
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        startBatteryStatus = BatteryUtil.getCurrentBattery(mContext);

        NetFlowUtil.initNetValue();
        startTime = DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2);

        trafficJsonObject.put("guid", getGuid());
        trafficJsonObject.put("buildId", Package.getPackageBuildID());
        trafficJsonObject.put("packageVersion", info.versionName);
        trafficJsonObject.put("phonePlatform", "ANDROID");
        trafficJsonObject.put("testType", "TRAFFIC");

        // getGuid is called once for each header, but it reads the same start time each time, so
        // all four reports carry the same guid.
        pageLoadJsonObject.put("guid", getGuid());
        pageLoadJsonObject.put("buildId", Package.getPackageBuildID());
        pageLoadJsonObject.put("packageVersion", info.versionName);
        pageLoadJsonObject.put("phonePlatform", "ANDROID");
        pageLoadJsonObject.put("testType", "PAGE_LOAD");

        batteryJsonObject.put("guid", getGuid());
        batteryJsonObject.put("buildId", Package.getPackageBuildID());
        batteryJsonObject.put("packageVersion", info.versionName);
        batteryJsonObject.put("phonePlatform", "ANDROID");
        batteryJsonObject.put("testType", "BATTERY");

        keyPointerJsonObject.put("guid", getGuid());
        keyPointerJsonObject.put("buildId", Package.getPackageBuildID());
        keyPointerJsonObject.put("packageVersion", info.versionName);
        keyPointerJsonObject.put("phonePlatform", "ANDROID");
        keyPointerJsonObject.put("testType", "KEY_POINTER");

        // One device object is shared by all four headers; osVersion here holds the release string
        // from Build.VERSION.RELEASE.
        JSONObject devicesData = new JSONObject();
        String udid = DeviceUtil.getMobileUUID();
        devicesData.put("udid", udid);
        devicesData.put("deviceType", DeviceInfoUtil.isTablet());
        devicesData.put("deviceName", "");
        devicesData.put("deviceModel", android.os.Build.BRAND + Build.MODEL);
        devicesData.put("os", "ANDROID");
        devicesData.put("osVersion", Build.VERSION.RELEASE);

        trafficJsonObject.put("device", devicesData);
        pageLoadJsonObject.put("device", devicesData);
        batteryJsonObject.put("device", devicesData);
        keyPointerJsonObject.put("device", devicesData);

        /**
         * 获取流量数据
         */
        executor = new ScheduledThreadPoolExecutor(2);
        // Runs five seconds after scheduling and then every five seconds, which matches the
        // interval value of 5 in each entry. scheduleWithFixedDelay measures the gap from the end
        // of one run to the start of the next.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks on the enclosing instance, the same lock that postData holds.
                    synchronized (CollectPerformance.this) {
                        LogUtil.d("buge_test", "trafficDataArray");
                        JSONObject tempJsonObject = new JSONObject();
                        tempJsonObject.put("pageId", getPageId(mContext));
                        tempJsonObject.put("type", "PAGE");
                        tempJsonObject.put("interval", 5);
                        tempJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
                        // The upload value sums get_t_add_mobile and get_t_add_wifi; the download
                        // value sums the get_r_add_ pair.
                        tempJsonObject.put("uploadTraffic", NetFlowUtil.get_t_add_mobile() + NetFlowUtil.get_t_add_wifi());
                        tempJsonObject.put("downloadTraffic", NetFlowUtil.get_r_add_mobile() + NetFlowUtil.get_r_add_wifi());
                        tempJsonObject.put("network", NetworkUtil.getNetworkName(mContext));

                        trafficDataArray.put(tempJsonObject);
                        // Re-initialising after each entry means the next entry's sums are read
                        // after this call.
                        NetFlowUtil.initNetValue();
                    }
                } catch (Exception e) {
                }
            }
        }, 5, 5, TimeUnit.SECONDS);

    }

    /**
     * 页面加载
     */
    public void setPageLoadData(final Context context, final int time) {

        // Does nothing unless a session is running. new Handler() binds to the calling thread's
        // Looper, so the caller must be on a Looper thread such as the main thread. The entry is
        // written one second later, so pageId and endTime reflect that moment rather than the
        // call; time is stored unchanged as loadTime.
        if (isStartCollectData) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            LogUtil.d("buge_test", "pageLoadDataArray");
                            JSONObject pageLoadObject = new JSONObject();
                            pageLoadObject.put("pageId", getPageId(context));
                            pageLoadObject.put("loadTime", time);
                            pageLoadObject.put("endTime", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));

                            pageLoadDataArray.put(pageLoadObject);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 1000L);
        }
    }

    /**
     * 电量数据
     */
    public void setBatteryData() {
        // Pairs the level read now with startBatteryStatus and startTime from initData. For
        // example, a start of 80 and a current level of 74 give one entry with startBattery 80 and
        // endBattery 74. It reads mContext, which initData sets.
        int endBatteryStatus = BatteryUtil.getCurrentBattery(mContext);
        String endTime = DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2);
        try {
            LogUtil.d("buge_test", "batteryDataArray");
            JSONObject batteryObject = new JSONObject();
            batteryObject.put("startTime", startTime);
            batteryObject.put("endTime", endTime);
            batteryObject.put("startBattery", startBatteryStatus);
            batteryObject.put("endBattery", endBatteryStatus);

            batteryDataArray.put(batteryObject);
        } catch (Exception e) {
        }
    }

    /**
     * 关键信息
     */
    public void setKeyPointerData() {
        // Channel info is read before the try block, so a failure there is not caught here but
        // reaches collectPerformanceData. The entry always has an empty deviceToken.
        ChannelUtil.ChannelInfo info = ChannelUtil.getChannelInfo(CtripBaseApplication.getInstance());
        try {
            LogUtil.d("buge_test", "keyPointerDataArray");
            JSONObject keyPointerObject = new JSONObject();
            keyPointerObject.put("clientId", ClientID.getClientID());
            keyPointerObject.put("sourceId", CtripConfig.SOURCEID);
            keyPointerObject.put("telephone", info.telephone);
            keyPointerObject.put("allineceId", info.alianceId);
            keyPointerObject.put("sid", info.sId);
            keyPointerObject.put("deviceToken", "");
            keyPointerDataArray.put(keyPointerObject);
        } catch (Exception e) {
        }
    }

    /**
     * Each header gets its own clock read, so the four timestamps can differ if time moves on
     * between calls.
     */
    private void setAllData() throws Exception {
        trafficJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
        pageLoadJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
        batteryJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
        keyPointerJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
    }


    /**
     * 数据发送到服务器
     */
    private synchronized void postData() throws Exception {
        // Each of the four reports is sent only when its array has entries. Afterwards every
        // header and array is replaced, whether or not anything was sent.
        if (trafficDataArray.length() != 0) {
            trafficJsonObject.put("data", trafficDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(trafficJsonObject);
        }
        if (pageLoadDataArray.length() != 0) {
            pageLoadJsonObject.put("data", pageLoadDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(pageLoadJsonObject);
        }
        if (batteryDataArray.length() != 0) {
            batteryJsonObject.put("data", batteryDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(batteryJsonObject);
        }
        if (keyPointerDataArray.length() != 0) {
            keyPointerJsonObject.put("data", keyPointerDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(keyPointerJsonObject);
        }
        //把数据重置为空
        trafficJsonObject = new JSONObject();
        pageLoadJsonObject = new JSONObject();
        batteryJsonObject = new JSONObject();
        keyPointerJsonObject = new JSONObject();

        trafficDataArray = new JSONArray();
        pageLoadDataArray = new JSONArray();
        batteryDataArray = new JSONArray();
        keyPointerDataArray = new JSONArray();

    }


    /**
     * Sends only the traffic and page-load reports and clears only their arrays. Headers and the
     * battery and key-pointer data stay in place for a later postData. It takes no lock.
     */
    private void autoPostData() throws Exception {
        if (trafficDataArray.length() != 0) {
            trafficJsonObject.put("data", trafficDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(trafficJsonObject);
        }
        if (pageLoadDataArray.length() != 0) {
            pageLoadJsonObject.put("data", pageLoadDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(pageLoadJsonObject);
        }
        trafficDataArray = new JSONArray();
        pageLoadDataArray = new JSONArray();
    }

}
