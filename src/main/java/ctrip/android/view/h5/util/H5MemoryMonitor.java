/*
 * Samples memory on a fixed list of device models and broadcasts a warning when usage passes a
 * per-model limit. initH5Monitor picks the limit from Build.MODEL and the SDK level and marks the
 * state NEED when one applies. startMemoryProcess runs a timer task that samples memory, records
 * it through CrashToolInit and sends the warning. stopMemoryProcess cancels the timer and marks
 * STOPED. The threshold and timer are static and shared, and start does not consult the state
 * itself.
 */
package ctrip.android.view.h5.util;

import android.content.Intent;
import android.os.Build;

import ctrip.base.init.CrashToolInit;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * H5内存监控
 */
public class H5MemoryMonitor {

    private static Timer timer;
    private static TimerTask task;

    /**
     * Limit compared against DeviceInfoUtil.getRunningMemory; this default holds only until
     * initH5Monitor runs, which always overwrites it, possibly with 0.
     */
    private static int mRamThreshold = 700;

    /**
     * 初始化机型检测阈值(仅对特定机型处理、例如note3/note4/S4/P7)
     */
    public static void initH5Monitor() {
        // A return of 0 leaves the state as it was (NONEED by default), marking the device as
        // outside the scheme.
        mRamThreshold = getCheckMemoryByDeviceModel(Build.MODEL);
        if (0 != mRamThreshold) {
            H5MemMonitorState.setState(H5MemMonitorState.NEED);
        }
    }

    /**
     * 此方法对外公开，便于查看阈值与Model、操作系统的对应关系
     * @param model
     * @return 注意: 返回值为0时，表示不适用该方案
     */
    public static int getCheckMemoryByDeviceModel(String model) {
        // Models are tested in order and the first match wins; unmatched models and unlisted SDK
        // levels keep 0. E.g. a model matched by isSamsungNote3 gives 220 on SDK 21 and 75 on SDK
        // 23, while one matched by isMi3 gives 0 on SDK 21.
        int mRamThreshold = 0;
        if (isSamsungNote3(model)) { //note3
            if (android.os.Build.VERSION.SDK_INT == 19) {
                mRamThreshold = 150;
            } else if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mRamThreshold = 220;
            } else {
                mRamThreshold = 75;
            }
        } else if (isSamsungNote4(model)) {
            mRamThreshold = 700;
        } else if (isSamsungS4(model)) {
            if (Build.VERSION.SDK_INT >= 21) { // android L 5.0
                mRamThreshold = 300;
            } else {
                mRamThreshold = 200;
            }
        } else if (isHuaweiP7(model)) {
            mRamThreshold = 240;
        } else if (isMi4(model)) {
            if (Build.VERSION.SDK_INT == 19) { //android 4.4
                mRamThreshold = 600;
            }
        } else if (isMi3(model)) {
            if (Build.VERSION.SDK_INT == 19) { //android 4.4
                mRamThreshold = 480;
            }
        } else if (isMeiZu3(model)) {
            if (Build.VERSION.SDK_INT == 19) { //android 4.4
                mRamThreshold = 100;
            }
        }

        return mRamThreshold;
    }

    /**
     * 是否是三星S4
     *
     * @param model
     * @return
     */
    private static boolean isSamsungS4(String model) {

        // The array and set are rebuilt on every call. The model is uppercased before lookup, so
        // lowercase input still matches, and a null model throws.
        String[] S4_MODELS = {"GT-I9500", "GT-I9505", "GT-I9506", "GT-I9508",
                "SCH-I959", "GT-I9502", "SHV-E300K", "SHV-E300L", "SHV-E300S",
                "SHV-E330K", "SHV-E330L", "SHV-E330S", "GT-I9505G", "SGH-I337",
                "SGH-M919", "SCH-I545", "SPH-L720", "SCH-R970", "SGH-N045",
                "SGH-I337M", "SGH-M919V", "SCH-R970X", "SCH-R970C",};

        Set<String> S4_MODULES_SET = new HashSet<String>(Arrays.asList(S4_MODELS));

        return S4_MODULES_SET.contains(model.toUpperCase());
    }

    private static boolean isSamsungNote4(String model) {
        String[] Note4_MODELS = {"SM-N9100", "SM-N9106V", "SM-N9106W", "SM-N9108V", "SM-N9108W", "SM-N9109V", "SM-N9109W", "SM-N910A", "SM-N910C"};
        Set<String> Note4_MODULES_SET = new HashSet<String>(Arrays.asList(Note4_MODELS));
        return Note4_MODULES_SET.contains(model.toUpperCase());

    }

    /**
     * 是否是三星Note3
     *
     * @param model
     * @return
     */
    private static boolean isSamsungNote3(String model) {
        String[] Note3_MODELS = {"SM-N9009", "SM-N9006", "SM-N9008", "SM-N900", "SM-N9008V", "SM-N9002", "SM-N9005"};
        Set<String> Note3_MODULES_SET = new HashSet<String>(Arrays.asList(Note3_MODELS));

        return Note3_MODULES_SET.contains(model.toUpperCase());
    }

    /**
     * 是否是华为P7
     *
     * @param model
     * @return
     */
    private static boolean isHuaweiP7(String model) {
        String[] P7_MODELS = {"HUAWEI P7-L00", "HUAWEI P7-L05", "HUAWEI P7-L07", "HUAWEI P7-L09", "HUAWEI P7-L10", "HUAWEI P7-L11", "HUAWEI P7-L12",
                "HUAWEI P7-L01", "HUAWEI P7-L06", "HUAWEI P7-L08", "HUAWEI P7-L16"};
        Set<String> P7_MODULES_SET = new HashSet<String>(Arrays.asList(P7_MODELS));
        return P7_MODULES_SET.contains(model.toUpperCase());
    }

    /**
     * Unlike the set-based checks, these three compare the exact string case-sensitively, without
     * uppercasing.
     */
    private static boolean isMi4(String model) {
        return model.equals("MI 4LTE");
    }

    private static boolean isMi3(String model) {
        return model.equals("MI 3");
    }

    private static boolean isMeiZu3(String model) {
        return model.equals("M353");
    }

    public static void startMemoryProcess() {
        // Each call creates a new Timer and task and replaces the static references, so
        // stopMemoryProcess reaches only the latest pair.
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {

                // Runs on the Timer's background thread; in any process other than the main one
                // the tick does nothing.
                if (AppInfoUtil.isMainProcess(FoundationContextHolder.context)) {
                    double mm = DeviceInfoUtil
                            .getRunningMemory(FoundationContextHolder.context);
                    CrashToolInit.putUserData(FoundationContextHolder.context, "OtherPrivateDirty", String.valueOf(mm));
                    CrashToolInit.putUserData(FoundationContextHolder.context, "MemoryInfo", DeviceInfoUtil.getAvailMemory(FoundationContextHolder.context));
                    // Every tick above the threshold sends another broadcast, so the warning
                    // repeats about once per second while usage stays high.
                    if (mm > mRamThreshold) { //判断内存阈值
                        // 内存告警
                        Intent intent = new Intent();
                        intent.setAction("APP_LOW_MEMORY_WARNING");
                        FoundationContextHolder.context.sendBroadcast(intent);
                    }
                }
            }
        };
        // First run after 5000 ms, then every 1000 ms with fixed delay between runs.
        timer.schedule(task, 5000, 1000);
        H5MemMonitorState.setState(H5MemMonitorState.RUNNING);
    }

    public static void stopMemoryProcess() {

        // Each release is guarded by a null check, so stop without a prior start changes no timer
        // or task; purge drops cancelled tasks from the timer queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            LogUtil.d("ZZ", "timer.cancel()");
        }
        if (task != null) {
            task.cancel();
            LogUtil.d("ZZ", "task.cancel()");
            task = null;
        }

        // Only RUNNING moves to STOPED; NONEED and NEED stay as they are.
        if (H5MemMonitorState.getState() == H5MemMonitorState.RUNNING) {
            H5MemMonitorState.setState(H5MemMonitorState.STOPED);
        }
    }
}
