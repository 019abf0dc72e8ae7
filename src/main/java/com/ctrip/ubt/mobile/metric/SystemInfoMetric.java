/*
 * Collects platform, device, app, network and carrier facts as string values for reporting, and
 * caches most of them in static volatile fields after the first read. getSystemInfo is the main
 * entry point: it builds one flat map from getAppInfo, getBuilderInfo and getDeviceInfo plus the
 * single-value getters, and keeps that map even when a step throws. The caches are checked and
 * filled without locking, so two threads can both compute a value and the last write wins. Most
 * getters reach system services through the given Context. getWifiSSID stays "" until
 * getMacAddress has read the Wi-Fi connection info.
 */
package com.ctrip.ubt.mobile.metric;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.StringUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 平台、操作系统、设备信息、应用信息、联网方式等指标信息收集.
 *
 */
public class SystemInfoMetric {
    public static final String LOG_TAG = "UBTMobileAgent-SystemInfoMetric";

    /**
     * Keys of the maps built here; getSystemInfo also adds the literal keys os, root and emu, and
     * no two keys collide, so the putAll order never overwrites a value.
     */
    public static final String APP_VERSION_NAME = "appver";
    public static final String APP_PACKAGE_NAME = "pkg";
    public static final String MODEL = "model";
    public static final String SCREEN_SIZE = "screen";
    public static final String MAC = "mac";
    public static final String IMEI = "imei";
    public static final String MANUFACTURER = "mfr";
    public static final String SYSTEM_VERSION = "osver";
    public static final String SDK_VERSION = "sdkver";
    public static final String TIME_ZONE = "timezone";
    public static final String ACCESS = "access";
    public static final String CARRIER = "carrier";
    public static final String LANG = "lang";

    /**
     * A null map means the value is not computed yet; once set, the same map instance is returned
     * on every later call.
     */
    private static volatile Map<String, String> builderInfo = null;
    private static volatile Map<String, String> deviceInfo = null;
    private static volatile Map<String, String> systemInfo = null;
    private static volatile Map<String, String> appInfo = null;
    private static volatile DisplayMetrics displayMetrics = null;
    /**
     * An empty string means not read yet; getMacAddress retries while mac is empty, and
     * getProvidersName and getTelePhoneIMEI compare by reference with the "" literal.
     */
    private static volatile String mac = "";
    private static volatile String wifiSSID = "";
    private static volatile String ProvidersName = "";
    private static volatile String imeiValue = "";
    /**
     * Null means the emulator check has not run; after the first run the Boolean is returned as
     * is.
     */
    private static volatile Boolean isEmulatorDevice = null;
    /**
     * 0 means no su binary was found, 1 means one was found, and any other value, including this
     * starting 2, means isRoot has not checked yet.
     */
    private static volatile int rootState = 2;

    private SystemInfoMetric() {

    }

    /**
     * 收集设备可以获取到系统相关信息，请在前台线程获取.
     *
     * @param context android.content.Context上下文信息.
     * @return Map<设备指标, 设备指标值>
     */
    public static Map<String, String> getSystemInfo(Context context) {
        // Only the first call that sees null builds the map; later calls return the cached one
        // without touching the Context.
        if (systemInfo == null) {
            Map<String, String> tempSystemInfoMap = new HashMap<String, String>();
            try {
                tempSystemInfoMap.put("os", "Android");//记录操作系统平台信息
                tempSystemInfoMap.put(TIME_ZONE, TimeZone.getDefault().getID());
                // getAppInfo can return null, in which case the app fields are left out.
                Map<String, String> tempAppInfo = getAppInfo(context);
                // getAppInfo returns null when the package lookup fails, so the pkg and appver
                // keys are then absent.
                if (tempAppInfo != null) {
                    tempSystemInfoMap.putAll(tempAppInfo);
                }
                tempSystemInfoMap.putAll(getBuilderInfo(context));
                tempSystemInfoMap.putAll(getDeviceInfo(context));
                tempSystemInfoMap.put(ACCESS, getNetType(context));
                tempSystemInfoMap.put(CARRIER, getProvidersName(context));
                tempSystemInfoMap.put(LANG, getLang(context));
                // getTelePhoneIMEI can return null, which HashMap stores as a value under the imei
                // key.
                tempSystemInfoMap.put(IMEI, getTelePhoneIMEI(context));
                tempSystemInfoMap.put("root", String.valueOf(isRoot()));
                tempSystemInfoMap.put("emu", String.valueOf(isEmulator(context)));
            } catch (Throwable e) {
                LogCatUtil.e(LOG_TAG, "getSystemInfo exception." + e.getMessage(), e);
            } finally {
                // Assigned in finally, so even a partial map is cached and never rebuilt in this
                // process.
                systemInfo = tempSystemInfoMap;
            }
        }
        return systemInfo;
    }

    /**
     * 获取APP信息
     *
     * @param context
     * @return null or Map<APP信息字段, 对应值>
     */
    public static Map<String, String> getAppInfo(Context context) {
        // appInfo is set only on success, so after a failure every call tries the lookup again and
        // returns null.
        if (appInfo == null) {
            Map<String, String> tempAppInfoMap = new HashMap<String, String>();
            try {
                PackageManager pkgManager = context.getPackageManager();
                PackageInfo info = pkgManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    // A missing version name is stored as the four-letter text "null" rather than
                    // a null value.
                    String versionName = info.versionName == null ? "null" : info.versionName;
                    tempAppInfoMap.put(APP_PACKAGE_NAME, info.packageName);//获取包名
                    tempAppInfoMap.put(APP_VERSION_NAME, versionName);// 获取版本号
                    appInfo = tempAppInfoMap;
                }
            } catch (Throwable e) {
                LogCatUtil.e(LOG_TAG, "getAppInfo exception." + e.getMessage(), e);
            }
        }

        return appInfo;
    }

    /**
     * 获取固化不变的系统参数信息
     *
     * @param context
     * @return Map<系统信息字段, 对应值>
     */
    public static Map<String, String> getBuilderInfo(Context context) {
        // The Context is not used; all values come from Build constants and the fixed SDK version
        // text also used in createReqUserAgentString.
        if (builderInfo == null) {
            Map<String, String> tempBuilderInfoMap = new HashMap<String, String>();
            tempBuilderInfoMap.put(SYSTEM_VERSION, android.os.Build.VERSION.RELEASE);//系统操作版本号
            tempBuilderInfoMap.put(SDK_VERSION, "2.8.2");//SDK版本号
            tempBuilderInfoMap.put(MODEL, android.os.Build.MODEL);//Model
            tempBuilderInfoMap.put(MANUFACTURER, android.os.Build.MANUFACTURER);//制造商
            builderInfo = tempBuilderInfoMap;
        }
        return builderInfo;
    }

    /**
     * 获取不变的手机设备相关参数
     *
     * @param context
     * @return Map<设备信息字段, 对应值>
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            Map<String, String> tempDeviceMap = new HashMap<String, String>();
            DisplayMetrics metrics = getDisplayMetrics(context);
            // Width comes first, e.g. 1080 by 1920 pixels gives "1080*1920"; because the metrics
            // are cached, the size recorded is the one from the first call.
            tempDeviceMap.put(SCREEN_SIZE, new String(metrics.widthPixels + "*" + metrics.heightPixels));
            // The MAC is copied into this cached map, so later changes to the mac field, such as
            // from getMacAddressAboveSDK23, do not show up here.
            tempDeviceMap.put(MAC, getMacAddress(context));//MAC地址
            deviceInfo = tempDeviceMap;
        }
        return deviceInfo;
    }

    /**
     * 获取屏幕DisplayMetrics对象
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {

        // Nothing is caught here, so a failure reaches the caller; inside getSystemInfo it lands
        // in that method's catch.
        if (displayMetrics == null) {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dMetric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dMetric);
            displayMetrics = dMetric;
        }
        return displayMetrics;
    }


    /**
     * 读取本机的MAC地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        // The Wi-Fi service is queried again on every call while mac is empty, including after a
        // null address was stored as "".
        if (mac == null
                || mac.length() < 1) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String tempMac = wifiInfo.getMacAddress();
                // The SSID is read as a side effect of the MAC lookup and is only exposed through
                // getWifiSSID.
                String ssidString = wifiInfo.getSSID();
                if (tempMac != null) {
                    mac = tempMac;
                } else {
                    mac = "";
                }
                if (ssidString != null) {
                    wifiSSID = ssidString;
                } else {
                    wifiSSID = "";
                }
            } catch (Throwable e) {
                LogCatUtil.e(LOG_TAG, "getAppInfo exception." + e.getMessage(), e);
            }
        }
        return mac;
    }

    /**
     * Android 6.0以后，获取Mac会一直返回02:00:00:00:00:00这个固定的地址。
     *
     * @return
     */
    public static String getMacAddressAboveSDK23() {
        String macAddress = "";
        // Network interfaces are scanned only when the cached MAC is empty or the fixed
        // placeholder address; a real cached address is returned without scanning.
        if (StringUtil.emptyOrNull(mac) || mac.equalsIgnoreCase("02:00:00:00:00:00")) {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iF = interfaces.nextElement();
                    byte[] addr = iF.getHardwareAddress();
                    // Interfaces without a hardware address, such as loopback, are skipped.
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A
                        // and 0xFF give "0A:FF:"; negative bytes format as their unsigned value.
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        // Removes the trailing colon, turning "0A:FF:" into "0A:FF".
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String realMac = buf.toString();
                    // The first interface whose name starts with wlan0 or eth0 wins, in
                    // enumeration order; addresses of other interfaces are built but not kept.
                    if (iF.getName().startsWith("wlan0")) {
                        macAddress = realMac;
                        break;
                    } else if (iF.getName().startsWith("eth0")) {
                        macAddress = realMac;
                        break;
                    }
                }
            } catch (SocketException e) {
                LogCatUtil.e("getMacAddressAboveSDK23", e.getMessage());
            }
            // Overwrites the shared mac cache, with "" when no matching interface was found, so a
            // later getMacAddress call queries the Wi-Fi service again.
            mac = macAddress;
        }


        return mac;

    }


    /**
     * 获取手机运营商名称
     */
    public static String getProvidersName(Context context) {

        // Reference comparison with the "" literal: the interned empty string matches, so an empty
        // result from the lookup below leaves the check true and the next call queries again.
        if (ProvidersName == "") {
            try {
                String providersName = "";
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String IMSI = telephonyManager.getSubscriberId();
                if (IMSI != null) {
                    // The IMSI prefix picks one of three carrier names; a null IMSI or any other
                    // prefix leaves the name empty.
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007") || IMSI.startsWith("46020")) {
                        providersName = "中国移动";
                    } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                        providersName = "中国联通";
                    } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                        providersName = "中国电信";
                    }
                }

                ProvidersName = providersName;
            } catch (Throwable e) {
                // On a throw, such as a missing phone permission, the cache keeps its old value
                // and the next call retries.
                LogCatUtil.e(LOG_TAG, "getProvidersName exception." + e.getMessage(), e);
            }
        }
        return ProvidersName;
    }

    /**
     * telephone IMEI
     */

    public static String getTelePhoneIMEI(Context context) {
        // If getDeviceId returns null, imeiValue becomes null, the reference check fails from then
        // on, and null is returned on every later call.
        if (imeiValue == "") {
            try {
                String imei = "";
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    //返回国际移动设备ID
                    imei = manager.getDeviceId();
                }
                imeiValue = imei;
            } catch (Throwable e) {
                LogCatUtil.e(LOG_TAG, "getTelePhoneIMEI exception." + e.getMessage(), e);
            }
        }
        return imeiValue;
    }


    /**
     * 判断网络类型
     */
    public static String getNetType(Context context) {
        // NetworkUtil's type code is mapped to a label; any code not listed yields "unknown".
        int nType = NetworkUtil.getNetworkType(context);
        String netType;
        if (nType == Constant.NET_TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == Constant.NET_TYPE_3G) {
            netType = "3G";
        } else if (nType == Constant.NET_TYPE_2G) {
            netType = "2G";
        } else if (nType == Constant.NET_TYPE_4G) {
            netType = "4G";
        } else if (nType == Constant.NET_TYPE_NONE) {
            netType = "none";
        } else {
            netType = "unknown";
        }
        // Uppercasing gives e.g. "wifi" to "WIFI" and "none" to "NONE"; the other labels are
        // already uppercase, except "unknown", which becomes "UNKNOWN".
        netType = netType.toUpperCase();
        return netType;
    }


    /**
     * 获取国家地区信息
     *
     * @param context
     * @return
     */
    private static String getLang(Context context) {
        // Not cached, so it follows the current default locale on each call, e.g. "zh_CN".
        return Locale.getDefault().toString();
    }

    /**
     * telephone IMSI
     */

    public static String getTelePhoneIMSI(Context context) {
        // Not cached; a SecurityException or a null or empty subscriber id yields "", while other
        // exceptions reach the caller.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            try {
                return getUnNullString(manager.getSubscriberId());
            } catch (SecurityException e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 判断当前设备是否模拟器
     * @param context
     * @return
     */
    public static boolean isEmulator(Context context) {

        if (isEmulatorDevice == null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephonyManager.getDeviceId();
                // Build fields are tested only when the device has an IMEI other than fifteen
                // zeros or a non-empty IMSI; otherwise it is marked as an emulator.
                if ((imei != null && !imei.equals("000000000000000"))
                        || (!StringUtil.emptyOrNull(getTelePhoneIMSI(context)))) {
                    // Any one match among the model, brand, manufacturer, product, fingerprint and
                    // hardware values marks the device as an emulator.
                    isEmulatorDevice = (Build.MODEL.equals("sdk")) || (Build.MODEL.equals("google_sdk"))
                            || (Build.BRAND.equals("generic")) || (Build.BRAND.equals("generic_x86"))
                            || (Build.MANUFACTURER.contains("Genymotion"))
                            || (Build.PRODUCT.contains("vbox"))
                            || ("sdk".equals(Build.PRODUCT))
                            || ("sdk_x86".equals(Build.PRODUCT))
                            || (Build.FINGERPRINT.contains("generic"))
                            || ("goldfish".equals(Build.HARDWARE));
                    return isEmulatorDevice;
                }
                // 既无有效IMEI也无IMSI时视为模拟器
                isEmulatorDevice = true;
            } catch (Exception e) {
                // A throw, such as a SecurityException from getDeviceId, caches false, so the
                // device counts as real from then on.
                isEmulatorDevice = false;
            }
        }

        return isEmulatorDevice;
    }


    /**
     * 检测设备是否处于ROOT状态
     *
     * @return
     */
    public static boolean isRoot() {
        boolean ret = false;

        // A cached 0 or 1 answers without touching the file system; only the unchecked state falls
        // through to the scan.
        switch (rootState) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                break;
        }
        try {
            String kSuSearchPaths[] = {
                    "/system/bin/",
                    "/system/xbin/",
                    "/system/sbin/",
                    "/sbin/",
                    "/vendor/bin/"
            };

            for (int i = 0; i < kSuSearchPaths.length; i++) {
                // Builds a path such as "/system/xbin/su"; the scan stops at the first directory
                // where it exists.
                File file = new File(kSuSearchPaths[i] + "su");
                if (file != null && file.exists()) {
                    ret = true;
                    rootState = 1;
                    break;
                }
            }
            // A negative result is cached too, so a su binary added later is not noticed in this
            // process.
            if (!ret) {
                rootState = 0;
            }
        } catch (Exception e) {
            rootState = 0;
        }
        return ret;
    }

    /**
     * 获取标准UserAgent
     *
     * @param context
     * @return
     */
    public static String createReqUserAgentString(Context context) {
        String tempPkgName = "";
        String tempVersionName = "";
        String userAgentString;
        // getAppInfo may return null; the get calls then throw inside the try and both parts stay
        // "", giving "/ Android SDK/2.8.2".
        Map<String, String> tmpInfo = getAppInfo(context);

        try {
            tempPkgName = tmpInfo.get(SystemInfoMetric.APP_PACKAGE_NAME);
            tempVersionName = tmpInfo.get(SystemInfoMetric.APP_VERSION_NAME);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Host Application's Package Name, Version Name, SDK Version.
        userAgentString = String.format("%s/%s Android SDK/%s", tempPkgName, tempVersionName, "2.8.2");

        return userAgentString;
    }

    private static String getUnNullString(String inStr) {
        if (StringUtil.emptyOrNull(inStr)) {
            return "";
        } else {
            return inStr;
        }
    }

    public static int getAndroidAPILevel() {
        // 0 is returned only if reading the SDK level throws.
        int apiLevel = 0;
        try {
            apiLevel = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return apiLevel;
    }

    public static String getWifiSSID() {
        // Holds the SSID from the last successful getMacAddress query, or "" if none has run or
        // the SSID was null.
        return wifiSSID;
    }
}
