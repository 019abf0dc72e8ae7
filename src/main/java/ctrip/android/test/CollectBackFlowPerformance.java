/*
 * Records network traffic samples once a second between a start call and a stop call, then uploads
 * them as one JSON report whose testType is TRAFFIC. collectPerformanceData(true) builds the
 * report header in initData and starts a scheduled sampler that appends one entry to
 * trafficDataArray each second. collectPerformanceData(false) stamps the header, passes it and the
 * samples to CtripPerformanceTestManager, clears both, and shuts the executors down. The sampler
 * thread and postData share trafficJsonObject and trafficDataArray under the instance lock. The
 * getInstance singleton holds this state between sessions, so each stop needs a start before it.
 */
package ctrip.android.test;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.NetworkUtil;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Package;
import ctrip.android.crunner.performance.utils.BatteryUtil;
import ctrip.android.crunner.performance.utils.NetFlowUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动采集性能数据类 流量
 */

public class CollectBackFlowPerformance {

    /**
     * Published through double-checked locking in getInstance; volatile keeps another thread from
     * seeing a partly built instance.
     */
    private static volatile CollectBackFlowPerformance mCollectPerformance = null;

    /**
     * Report header (guid, build, version, device) that postData sends with the samples under the
     * "data" key. postData replaces it with an empty object, so initData must run again before the
     * next report.
     */
    private JSONObject trafficJsonObject = new JSONObject();

    /**
     * Samples appended by the sampler thread; filled and swapped only while the instance lock is
     * held.
     */
    private JSONArray trafficDataArray = new JSONArray();

    private int startBatteryStatus = 0;

    private String startTime = "";

    private Application mContext;

    private boolean isStartCollectData = false;

    ScheduledThreadPoolExecutor executor;

    ScheduledThreadPoolExecutor executor5;

    /**
     * The first null test skips the lock once the instance exists; the second test, inside the
     * lock, keeps two racing threads from both creating one.
     */
    public static CollectBackFlowPerformance getInstance() {
        if (mCollectPerformance == null) {
            synchronized (CollectBackFlowPerformance.class) {
                if (mCollectPerformance == null) {
                    mCollectPerformance = new CollectBackFlowPerformance();
                }
            }
        }
        return mCollectPerformance;
    }

    /**
     * true starts a session and false ends it. Any exception from either path, such as a failed
     * package lookup or a JSON error, is swallowed here, so the caller gets no sign of failure.
     */
    public void collectPerformanceData(boolean flag) {
        try {
            if (flag) {
                isStartCollectData = true;
                initData();
            } else {
                isStartCollectData = false;
                // The timestamp must go into the header before postData sends it and swaps it for
                // an empty object.
                setAllData();
                //数据发送到服务器
                postData();
                // shutdown lets a sample that is already running finish, and under the executor's
                // default policy it cancels the periodic task, so no more samples start.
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
     * The "page" value from UBTMobileAgent wins. Only when it is absent, empty or "0" does this
     * fall back to the activity's canonical class name, which is replaced by the load URL when the
     * last fragment is an H5Fragment. For any other kind of context the UBT value is returned as
     * it is, so it may be "" or "0".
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
                // Uses the last entry in the fragment list as the top fragment.
                List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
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
        // Formats the app start time with pattern yyyyMMddHHmmssSSS into 17 digits: 4 for the
        // year, 2 each for month, day, hour, minute and second, and 3 for milliseconds. The zone
        // is fixed to Asia/Shanghai, so one start moment gives the same guid whatever the device's
        // zone.
        long appStartTime = CtripBaseApplication.getInstance().appStartTimeForUBT;
        Calendar appStartTimeCalendar = DateUtil.getLocalCalendar();
        appStartTimeCalendar.setTimeInMillis(appStartTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return dateFormat.format(appStartTimeCalendar.getTime());
    }

    /**
     * Reads starting values, builds the header, then schedules the sampler. If getPackageInfo
     * throws, nothing is scheduled and the exception reaches collectPerformanceData.
     */
    private void initData() throws Exception {
        mContext = CtripBaseApplication.getInstance();
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        startBatteryStatus = BatteryUtil.getCurrentBattery(mContext);

        // NetFlowUtil.initNetValue runs here and again after every sample, so each sample's sums
        // are read after the previous initNetValue call.
        NetFlowUtil.initNetValue();
        startTime = DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2);

        trafficJsonObject.put("guid", getGuid());
        trafficJsonObject.put("buildId", Package.getPackageBuildID());
        trafficJsonObject.put("packageVersion", info.versionName);
        trafficJsonObject.put("phonePlatform", "ANDROID");
        trafficJsonObject.put("testType", "TRAFFIC");

        JSONObject devicesData = new JSONObject();
        String udid = DeviceUtil.getMobileUUID();
        devicesData.put("udid", udid);
        // deviceType holds the boolean from isTablet, and osVersion holds the integer API level.
        devicesData.put("deviceType", DeviceInfoUtil.isTablet());
        devicesData.put("deviceName", "");
        devicesData.put("deviceModel", android.os.Build.BRAND + Build.MODEL);
        devicesData.put("os", "ANDROID");
        devicesData.put("osVersion", Build.VERSION.SDK_INT);

        trafficJsonObject.put("device", devicesData);

        /**
         * 获取流量数据
         */
        executor = new ScheduledThreadPoolExecutor(2);
        // Samples every second after a 1-second delay, matching the interval field.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks on the outer instance, which postData also holds.
                    synchronized (CollectBackFlowPerformance.this) {
                        LogUtil.d("buge_test", "trafficDataArray");
                        JSONObject tempJsonObject = new JSONObject();
                        tempJsonObject.put("type", "BACK");
                        tempJsonObject.put("interval", 1);
                        tempJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
                        // uploadTraffic is the sum of get_t_add_mobile and get_t_add_wifi;
                        // downloadTraffic sums the get_r_add_ pair in the same way.
                        tempJsonObject.put("uploadTraffic", NetFlowUtil.get_t_add_mobile() + NetFlowUtil.get_t_add_wifi());
                        tempJsonObject.put("downloadTraffic", NetFlowUtil.get_r_add_mobile() + NetFlowUtil.get_r_add_wifi());
                        tempJsonObject.put("network", NetworkUtil.getNetworkName(mContext));
                        tempJsonObject.put("pageId", getPageId(mContext));

                        trafficDataArray.put(tempJsonObject);
                        NetFlowUtil.initNetValue();
                    }
                } catch (Exception e) {
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

    }

    private void setAllData() throws Exception {
        trafficJsonObject.put("timestamp", DateUtil.getCalendarStrBySimpleDateFormat(CtripTime.getCurrentCalendar(), 2));
    }


    /**
     * 数据发送到服务器
     */
    private synchronized void postData() throws Exception {
        // With an empty array nothing is uploaded, but the reset below still runs, so a stop with
        // no samples throws away the header as well.
        if (trafficDataArray.length() != 0) {
            trafficJsonObject.put("data", trafficDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(trafficJsonObject);
        }
        //把数据重置为空
        trafficJsonObject = new JSONObject();
        trafficDataArray = new JSONArray();
    }


    /**
     * Unlike postData, this keeps trafficJsonObject, so one header can serve several uploads in a
     * session; each upload overwrites the "data" key. It takes no lock.
     */
    private void autoPostData() throws Exception {
        if (trafficDataArray.length() != 0) {
            trafficJsonObject.put("data", trafficDataArray);
            CtripPerformanceTestManager.getInstance().sendPerformanceData(trafficJsonObject);
        }
        trafficDataArray = new JSONArray();
    }

}
