/*
 * Static holder for one pluggable device-info source. Another module registers an
 * IDeviceInfoProvider, and the two static getters forward to it. They return null until one is
 * registered, or after null is set.
 */
package ctrip.android.login.provider;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取设备信息
 */
public class CTDeviceInfoProvider {

    public interface IDeviceInfoProvider {
        JSONObject getDeviceInfo();
        Map<String, String> getDeviceInfoMap();
    }

    /**
     * One registration serves the whole process, and each setIDeviceInfoProvider call replaces the
     * previous one.
     */
    private static IDeviceInfoProvider iDeviceInfoProvider;

    public static JSONObject getDeviceInfo() {
        return iDeviceInfoProvider == null ? null : iDeviceInfoProvider.getDeviceInfo ();
    }

    public static Map<String, String> getDeviceInfoMap() {
        return iDeviceInfoProvider == null ? null : iDeviceInfoProvider.getDeviceInfoMap ();
    }

    public static void setIDeviceInfoProvider(IDeviceInfoProvider ideviceInfoProvider) {
        iDeviceInfoProvider = ideviceInfoProvider;
    }

}
