/*
 * Builds the JSON description of the device and app that HeartBeatSender sends with each
 * heartbeat. It reads build constants, locale, network, the location cache, storage, memory, ids
 * supplied by the provider and package info. Each value goes under a fixed key. The city, storage,
 * memory and version entries are left out when their data is missing or a call throws, so readers
 * of the object must not assume every key is present.
 */
package ctrip.android.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.TimeZone;

public class DeviceInfoCollector {
    /**
     * Needs CtripCrashManager.init to have run, since the provider the ids come from is a static
     * field set there.
     */
    public static JSONObject collector(Context context) {
        JSONObject dataObject = new JSONObject();
        dataObject.put("buildId", CtripCrashManager.crashDataProvider.getBuildId());
        dataObject.put("platform", "android");
        dataObject.put("osVersion", Build.VERSION.RELEASE);
        dataObject.put("androidPackage", context.getPackageName());
        dataObject.put("sdkVersion", Build.VERSION.SDK_INT);
        dataObject.put("deviceName", Build.MODEL);
        dataObject.put("deviceType", Build.MODEL);
        dataObject.put("model", Build.MODEL);
        // The standard-time short name is used even while daylight time is in effect.
        dataObject.put("timeZone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        dataObject.put("lang", context.getResources().getConfiguration().locale.getLanguage());
        dataObject.put("mac", DeviceUtil.getMacAddress());
        dataObject.put("root", DeviceUtil.isRoot());
        dataObject.put("carrier", NetworkStateUtil.getCarrierName());
        dataObject.put("screen", DeviceUtil.getScreenWidth() + "*" + DeviceUtil.getScreenHeight());
        dataObject.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

        CTCountryType countryName = CTLocationUtil.getCachedCountryType();
        CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
        dataObject.put("countryName", countryName);
        // Only the first city in the cached list is reported. The key is absent when the cache,
        // the list or its first entry is missing.
        if (ctripCity != null) {
            ArrayList<CTCtripCity.CityEntity> citys = ctripCity.CityEntities;
            if (citys != null && citys.size() != 0 && citys.get(0) != null) {
                dataObject.put("city", citys.get(0).CityName);
            }
        }

        try {
            long avaSize = DeviceUtil.getSDAvailableSize();
            long totSize = DeviceUtil.getSDTotalSize();
            // Multiplying by 1.0f makes this a float division. For example, 2 GiB free of 8 GiB
            // gives 0.25, which is formatted as 2.0G(0.2500).
            float ratio = 1.0f * avaSize / totSize;
            String sdInfo = String.format("%s(%s)", formatMemorySize(avaSize), String.format("%.4f", ratio));
            dataObject.put("sdCard", sdInfo);
        } catch (Exception e) {
        }

        try {
            long avaSize = DeviceUtil.getDiskAvailableSize();
            long totSize = DeviceUtil.getDiskTotalSize();
            float ratio = 1.0f * avaSize / totSize;
            String sdInfo = String.format("%s(%s)", formatMemorySize(avaSize), String.format("%.4f", ratio));
            dataObject.put("disk", sdInfo);
        } catch (Exception e) {
        }

        try {
            // The same size-and-ratio format is applied to device memory.
            long avaSize = DeviceUtil.getAvailableMemory();
            long totSize = DeviceUtil.getTotalMemorySize();
            float ratio = 1.0f * avaSize / totSize;
            String sdInfo = String.format("%s(%s)", formatMemorySize(avaSize), String.format("%.4f", ratio));
            dataObject.put("memory", sdInfo);
        } catch (Exception e) {
        }

        dataObject.put("uID", CtripCrashManager.crashDataProvider.getUserId());
        dataObject.put("clientCode", CtripCrashManager.crashDataProvider.getClientID());
        dataObject.put("sourceID", CtripCrashManager.crashDataProvider.getSourceId());
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            dataObject.put("appVersionCode", pi.versionCode);
            dataObject.put("appVersion", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dataObject.put("cpu_abi", Build.CPU_ABI);
        dataObject.put("cpu_abi2", Build.CPU_ABI2);
        dataObject.put("rom", Build.BRAND);
        return dataObject;
    }

    private static String formatMemorySize(long memorySize) {
        // Converts bytes to MiB and switches to GiB at 1024 MiB, with one decimal place. For
        // example, 536870912 bytes gives 512.0M and 1610612736 bytes gives 1.5G.
        float m = 1.0f * memorySize / 1024 / 1024;
        if (m >= 1024) {  //应用G单位
            return String.format("%.1fG", m / 1024);
        } else {
            return String.format("%.1fM", m);
        }
    }


}
