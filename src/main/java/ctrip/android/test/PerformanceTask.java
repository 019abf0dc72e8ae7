/*
 * Gathers one snapshot of device, app and resource-usage figures inside run and hands it to
 * CtripPerformanceTestManager for upload. Values are read in turn from the package manager, Build
 * and the CPU, battery, memory and network-flow helpers. Each value is stored under a fixed key,
 * and then the whole object is sent.
 */
package ctrip.android.test;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import ctrip.android.crunner.performance.utils.BatteryUtil;
import ctrip.android.crunner.performance.utils.CpuUtil;
import ctrip.android.crunner.performance.utils.MemoryUtil;
import ctrip.android.crunner.performance.utils.NetFlowUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONObject;

public class PerformanceTask implements Runnable {
    @Override
    public void run() {
        JSONObject result = new JSONObject();
        // Any failure, such as a missing package entry or a helper that throws, is printed and
        // ends the run, so no partial snapshot is sent.
        try {
            Application context = CtripBaseApplication.getInstance();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.put("ClientID", ClientID.getClientID());
            result.put("SystemCode", 32);
            result.put("ClientVersion", CtripConfig.VERSION);
            // ClientDisplayVersion holds the integer versionCode, not a version name.
            result.put("ClientDisplayVersion", pinfo.versionCode);
            result.put("DeviceType", android.os.Build.MODEL);
            result.put("OSVersion", android.os.Build.VERSION.SDK_INT);

            result.put("CPU", CpuUtil.getMyProcessCpuUsage());

            int tmpBatteryInfo = BatteryUtil.getCurrentBattery(context);
            result.put("Battery", tmpBatteryInfo);
            result.put("NativeHeap", MemoryUtil.getNativeHeap()[0]);
            result.put("DalvikHeap", MemoryUtil.getDalvikHeap()[0]);
            // Index 1 of this array goes to the native key and index 0 to the Dalvik key, the
            // reverse of their order below.
            long[] nativeDalvikPrivDirty = MemoryUtil.getPrivDirty(context);
            result.put("NativePrivateDirty", nativeDalvikPrivDirty[1]);
            result.put("DalvikPrivateDirty", nativeDalvikPrivDirty[0]);
            result.put("memory", MemoryUtil.getPss(context)[2]);
            result.put("NetflowInMobile", NetFlowUtil.get_r_add_mobile());
            result.put("NetflowOutMobile", NetFlowUtil.get_t_add_mobile());
            result.put("NetflowInWifi", NetFlowUtil.get_r_add_wifi());
            result.put("NetflowOutWifi", NetFlowUtil.get_t_add_wifi());
            result.put("NetworkType", NetworkStateUtil.getNetworkTypeInfo());
            result.put("BuildID", ctrip.android.basebusiness.env.Package.getPackageBuildTime());
            // The send is started on whatever thread runs this task; the upload itself is
            // asynchronous.
            CtripPerformanceTestManager.getInstance().sendPerformanceData(
                    result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
