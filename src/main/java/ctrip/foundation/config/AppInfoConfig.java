/*
 * Holds app identity values process-wide in static fields that startup code fills through the
 * setters, and each getter returns null until its setter has run, except the tag string, which
 * falls back to a default. Device, user and client ids are not stored here but read on each call
 * from the base info provider of FoundationLibConfig. When the provider gives no device id, one is
 * built from hardware identifiers.
 */
package ctrip.foundation.config;

import android.os.Build;
import android.text.TextUtils;

import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class AppInfoConfig {

    private static String packageName;
    private static String appVersionName;
    private static String appId;
    private static String appInnerCode;
    private static String systemCode;
    private static String appTagStr;
    private static String sourceId;
    private static String appUserAgent;

    public static void setAppId(String appId) {
        AppInfoConfig.appId = appId;
    }

    public static void setPackageName(String packageName) {
        AppInfoConfig.packageName = packageName;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setAppVersionName(String versionName) {
        AppInfoConfig.appVersionName = versionName;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setAppInnerVersionCode(String innerCode) {
        AppInfoConfig.appInnerCode = innerCode;
    }

    public static String getAppInnerVersionCode() {
        return appInnerCode;
    }

    public static void setSystemCode(String code) {
        AppInfoConfig.systemCode = code;
    }

    public static String getSystemCode() {
        return systemCode;
    }

    public static void setAppTagStr(String tagStr) {
        AppInfoConfig.appTagStr = tagStr;
    }

    /**
     * Asks the provider first (calling it twice) and uses its id when non-empty; otherwise joins
     * the MAC address with the build serial on Android 6.0 (API 23, M) and later, or with the
     * phone IMEI below that.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(FoundationLibConfig.getBaseInfoProvider().getDeviceId())) {
            return FoundationLibConfig.getBaseInfoProvider().getDeviceId();
        }
        // 6.0 及以上使用序列号代替 IMEI
        if (DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.M) {
            return DeviceUtil.getMacAddress() + Build.SERIAL;
        } else {
            return DeviceUtil.getMacAddress() + DeviceUtil.getTelePhoneIMEI();
        }
    }

    public static String getAppTagStr() {
        // A null, empty or blank tag yields "Ctrip", so this getter never returns null.
        return StringUtil.isBlank(appTagStr) ? "Ctrip" : appTagStr;
    }

    public static void setSourceId(String id) {
        sourceId = id;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static void setAppUserAgent(String userAgent) {
        appUserAgent = userAgent;
    }

    public static String getAppUserAgent() {
        return appUserAgent;
    }

    /**
     * Not cached: each call reads the provider again, so the result follows whatever the provider
     * currently returns.
     */
    public static String getUserId() {
        return FoundationLibConfig.getBaseInfoProvider().getUserId();
    }

    public static String getClientId() {
        return FoundationLibConfig.getBaseInfoProvider().getClientID();
    }
}
