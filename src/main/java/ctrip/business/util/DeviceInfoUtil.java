/*
 * Collects device, telephony, Wi-Fi, location and installed-app details, mostly by forwarding to
 * DeviceUtil, and packs some of them into maps or JSON objects. getDeviceInfoMap gathers the
 * account, client ID, cached coordinates, serving cell and IMEI. getDeviceInfo copies that map
 * into a JSONObject, and getDeviceDetailInfo adds brand, model and SDK entries on top of it.
 * isTablet decides phone versus tablet in stages: first a WebView user-agent result that
 * getPhoneUserAgent caches in shared preferences, then device models listed in remote mobile
 * config, and finally the physical screen diagonal. getEmulatorInfo builds its map once and keeps
 * it in a static field, while the other collectors build a new result on each call.
 */
package ctrip.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.User;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {
    /**
     * Cache filled by the first getEmulatorInfo call. After that, every caller gets this same map
     * instance, so any change a caller makes to it shows up in later calls.
     */
    private static Map<String, String> emulatorInfoMap;

    /**
     * Returns "" whenever StringUtil.emptyOrNull flags the input, and otherwise the input itself.
     * This keeps the string values put into the device-info map consistent.
     */
    private static String getUnNullString(String s) {
        return StringUtil.emptyOrNull(s) ? "" : s;
    }

    /**
     * This wrapper and most of the simple accessors below return DeviceUtil's result unchanged, so
     * their behaviour is defined there.
     */
    public static String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }

    public static String getMac() {
        return DeviceUtil.getMac();
    }

    public static String getTelePhoneIMEI() {
        return DeviceUtil.getTelePhoneIMEI();
    }

    public static String getTelePhoneIMSI() {
        return DeviceUtil.getTelePhoneIMSI();
    }

    public static String getAndroidID() {
        return DeviceUtil.getAndroidID();
    }

    public static String getSerialNum() {
        return DeviceUtil.getSerialNum();
    }

    /**
     * 远程消息推送是否开启
     */
    public static boolean isRemoteNotificationEnable() {
        // True only when the stored push option is exactly "T". A missing setting or any other
        // value counts as disabled.
        return ("T".equals(UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_PUSH_OPEN)));
    }

    public static boolean isRoot() {
        return DeviceUtil.isRoot();
    }

    public static String getRomVersion() {
        return DeviceUtil.getRomVersion();
    }

    public static String checkAndGetMIUIVersion() {
        return DeviceUtil.checkAndGetMIUIVersion();
    }

    public static String checkAndGetEmuiVesion() {
        return DeviceUtil.checkAndGetEmuiVesion();
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        DeviceUtil.setScreenBrightness(activity, brightness);
    }

    public static float getScreenBrightness(Activity activity) {
        return DeviceUtil.getScreenBrightness(activity);
    }

    public static String getSystemProperty(String propName) {
        return DeviceUtil.getSystemProperty(propName);
    }

    /**
     * 获得系统最大可用内存
     *
     * @param context 上下文
     * @return 返回兆
     */
    public static double getRunningMemory(Context context) {
        return DeviceUtil.getRunningMemory(context);
    }

    /**
     * 获得当前可用内存
     *
     * @param context 可传入应用程序上下文。
     * @return 当前可用内存。
     */
    public static String getAvailMemory(Context context) {
        return DeviceUtil.getAvailMemory(context);
    }

    //判断设备是否是phone

    public static boolean isPhone() {
        // Based on the telephony phone type from getDeviceType, not on the user-agent and screen
        // checks that isTablet uses, so the two methods can disagree on the same device.
        return getDeviceType() == DeviceType.PHONE;
    }

    public static boolean isEmulator() {
        return DeviceUtil.isEmulator();
    }

    public static boolean isBluetoothPersistedStateOn() {
        return DeviceUtil.isBluetoothPersistedStateOn();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    public static String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    public static boolean isNubia() {
        return DeviceUtil.isNubia();
    }

    /**
     * 系统SDK版本号
     */
    public static int getSDKVersionInt() {
        return DeviceUtil.getSDKVersionInt();
    }

    public static boolean isARMCPU() {
        return DeviceUtil.isARMCPU();
    }

    public static boolean getAnimationSetting(Context context) {
        return DeviceUtil.getAnimationSetting(context);
    }

    /**
     * 获取系统分辨率，横向->宽，竖向->高(转换过)
     *
     * @param metrics 显示
     * @return 分辨率的数组
     */
    public static int[] getScreenSize(DisplayMetrics metrics) {
        return DeviceUtil.getScreenSize(metrics);
    }

    // dp转px
    public static int getPixelFromDip(float off) {
        // Uses the application's display metrics, so callers do not need a Context of their own.
        return getPixelFromDip(FoundationContextHolder.getApplication().getResources().getDisplayMetrics(), off);
    }

    // dp转px
    public static int getPixelFromDip(DisplayMetrics dm, float off) {
        return DeviceUtil.getPixelFromDip(dm, off);
    }

    /**
     * 获取屏幕密度
     */
    public static float getDesity(Context context) {
        return DeviceUtil.getDesity(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return DeviceUtil.isAppInstalled(context, packageName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return DeviceUtil.isIntentAvailable(context, intent);
    }

    /**
     * 根据WebView的userAgent判断是否为手机，并将结果保存到配置中
     */
    public static void getPhoneUserAgent() {
        // Any exception is only printed, and then nothing is stored, so isTablet falls back to its
        // later checks.
        try {
            SharedPreferences local_cfg = FoundationContextHolder.context.getSharedPreferences("ctrip_config.prefs", 0);
            // A WebView is built only to read its default user agent and is destroyed right after.
            // This is why isTablet calls this method only on the main thread, since Android
            // WebViews must be created on the UI thread.
            final WebView webview = new WebView(FoundationContextHolder.context);
            webview.layout(0, 0, 0, 0);
            WebSettings webSettings = webview.getSettings();
            String ua = webSettings.getUserAgentString();
            webview.destroy();
            LogUtil.d("ua = " + ua);
            SharedPreferences.Editor editor = local_cfg.edit();
            // The device is marked a phone only when the user agent contains both "Android" and
            // "Mobile". An Android user agent without "Mobile" is stored as false, which makes
            // isTablet return true.
            if (ua.contains("Android") && ua.contains("Mobile")) {
                editor.putBoolean("is_phone_ua", true);
            } else {
                editor.putBoolean("is_phone_ua", false);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是平板
     */
    @SuppressWarnings("deprecation")
    public static boolean isTablet() {
        // The checks run in order and the first one that gives an answer wins: the cached
        // user-agent flag, then the stored is_phone flag, then the screen diagonal.
        boolean bRe = true;
        SharedPreferences local_cfg = FoundationContextHolder.context.getSharedPreferences("ctrip_config.prefs", 0);
        // The user-agent probe is attempted only on the main thread. On other threads with no
        // cached flag, the method skips straight to the model and screen checks.
        if (!local_cfg.contains("is_phone_ua") && ThreadUtils.isMainThread()) {
            getPhoneUserAgent();
        }

        //ua检测方式
        if (local_cfg.contains("is_phone_ua")) {
            // Once is_phone_ua is stored, it alone decides the result. For example, a stored true
            // returns false (not a tablet), and the later checks never run again.
            bRe = !local_cfg.getBoolean("is_phone_ua", false);
            return bRe;
        }

        String deviceModel = android.os.Build.MODEL;
        // This model is stored as a phone only if no is_phone value exists yet. The remote config
        // step below can still overwrite it.
        if (!local_cfg.contains("is_phone") && deviceModel.equals("NX507J")) {
            SharedPreferences.Editor editor = local_cfg.edit();
            editor.putBoolean("is_phone", true);
            editor.commit();
        }
        // If the config's Configs array has entries, is_phone is rewritten to say whether this
        // Build.MODEL matches any DeviceModel entry. An empty array or a JSON error leaves the
        // earlier stored value as it was.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("MyCtripPageBlocks");
        if (configModel != null && configModel.configContent != null) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(configModel.configContent);
                JSONArray jsonArr = jsonObj.getJSONArray("Configs");
                int length = jsonArr.length();
                if (length > 0) {
                    boolean isPhone = false;
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj1 = jsonArr.getJSONObject(i);
                        // Exact, case-sensitive comparison. The first matching entry ends the
                        // scan.
                        if (deviceModel.equals(jsonObj1.getString("DeviceModel"))) {
                            isPhone = true;
                            break;
                        }
                    }
                    SharedPreferences.Editor editor = local_cfg.edit();
                    editor.putBoolean("is_phone", isPhone);
                    editor.commit();
                }
            } catch (JSONException e) {
            }
        }

        // A stored phone flag short-circuits the result to false. A missing key defaults to false,
        // which moves on to the screen-size test.
        if (local_cfg.getBoolean("is_phone", false)) {
            bRe = false;
            return bRe;
        }
        WindowManager wmanager = (WindowManager) FoundationContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wmanager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width and height are converted to inches using the per-axis dpi. For example, 1080x1920
        // px at 400 dpi gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) ≈ 5.5 inches, so the
        // device counts as a phone.
        double x = Math.pow((metrics.widthPixels / metrics.xdpi), 2);
        double y = Math.pow((metrics.heightPixels / metrics.ydpi), 2);
        // 屏幕尺寸
        double screenInches = Math.sqrt(x + y);// 不小于7.5英寸则为Pad
        // The 7.5-inch threshold is inclusive: a diagonal of exactly 7.5 inches counts as a
        // tablet.
        if (screenInches >= 7.5) {
            bRe = true;
        } else {
            bRe = false;
        }
        return bRe;
    }

    /**
     * 获取app installed info
     *
     * @return 手机上安装的非系统app的信息列表
     */
    public static List<AppInfo> getAppList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AppInfo> appInfoList = new ArrayList<>();
        // Apps flagged FLAG_SYSTEM are dropped below, so the list holds only user-installed
        // packages. A null result from the PackageManager yields an empty list.
        List<ApplicationInfo> appInfos = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (appInfos != null) {
            for (ApplicationInfo appInfo : appInfos) {
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    AppInfo mAppInfo = new AppInfo();
                    mAppInfo.packageName = appInfo.packageName;
                    // loadLabel resolves the app's display label through the PackageManager, which
                    // can be slower than reading the package name.
                    mAppInfo.appName = appInfo.loadLabel(packageManager).toString();
                    appInfoList.add(mAppInfo);
                }
            }
        }
        return appInfoList;
    }

    public static class AppInfo {
        /**
         * appName<p/>
         * packageName
         */
        public String appName, packageName;
    }

    /**
     * 获取扫描到Wifi信息
     *
     * @param context
     * @return 手机上的wifi信息列表
     */
    public static List<WifiExtInfo> getWifiListInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the results of the latest scan the system has; this method does
        // not start a new scan. A null result yields an empty list.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<WifiExtInfo> wifiExtInfos = new ArrayList<>();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                WifiExtInfo wifiExtInfo = new WifiExtInfo();
                wifiExtInfo.SSID = scanResult.SSID;
                wifiExtInfo.BSSID = scanResult.BSSID;
                // Maps the RSSI onto 5 levels, so SignalLevel ranges from 0 (weakest) to 4
                // (strongest).
                wifiExtInfo.SignalLevel = WifiManager.calculateSignalLevel(scanResult.level, 5);
                wifiExtInfos.add(wifiExtInfo);
            }
        }
        return wifiExtInfos;
    }

    public static class WifiExtInfo {
        /**
         * SSID<p/>BSSID
         */
        public String SSID, BSSID;
        /**
         * 信号强度
         */
        public int SignalLevel;
    }

    /**
     * 获取设备的Build信息
     */
    public static Map<String, String> getBuildExtInfo() {
        // A new map is built on each call from the static Build fields, and the keys use the
        // labels shown here.
        Map<String, String> buildInfoMap = new HashMap<>();
        buildInfoMap.put("BID", Build.ID);
        buildInfoMap.put("Board", Build.BOARD);
        buildInfoMap.put("Brand", Build.BRAND);
        buildInfoMap.put("Device", Build.DEVICE);
        buildInfoMap.put("Display", Build.DISPLAY);
        buildInfoMap.put("FingerPrint", Build.FINGERPRINT);
        buildInfoMap.put("HardWare", Build.HARDWARE);
        buildInfoMap.put("Manufacturer", Build.MANUFACTURER);
        buildInfoMap.put("Model", Build.MODEL);
        buildInfoMap.put("Product", Build.PRODUCT);
        buildInfoMap.put("User", Build.USER);
        return buildInfoMap;
    }


    /**
     * 获取用于判断模拟器的设备信息（首次调用时生成并缓存）
     */
    public static Map<String, String> getEmulatorInfo() {
        // Built on the first call only. Later calls return the cached map even if values such as
        // root state have changed since.
        if (null == emulatorInfoMap) {
            emulatorInfoMap = new HashMap<>();
            emulatorInfoMap.put("Manufacturer", Build.MANUFACTURER);
            emulatorInfoMap.put("Brand", Build.BRAND);
            emulatorInfoMap.put("Model", Build.MODEL);
            emulatorInfoMap.put("Android Version", Build.VERSION.RELEASE);
            emulatorInfoMap.put("RomVersion", getRomVersion());
            emulatorInfoMap.put("Product", Build.PRODUCT);
            emulatorInfoMap.put("Cpu Type", Build.CPU_ABI);
            emulatorInfoMap.put("API Level", String.valueOf(Build.VERSION.SDK_INT));
            // maxMemory is in bytes and is shown in whole megabytes. For example, 268435456 bytes
            // gives "256".
            emulatorInfoMap.put("Heap Size", String.valueOf(Runtime.getRuntime().maxMemory() / 1024L / 1024L));
            emulatorInfoMap.put("Mac Address", getMacAddress());
            emulatorInfoMap.put("IMEI", getTelePhoneIMEI());
            //Root权限
            emulatorInfoMap.put("Root Access", String.valueOf(isRoot()));
        }
        return emulatorInfoMap;
    }

    /**
     * 获取设备类型
     *
     * @return DeviceType的枚举
     */
    public static DeviceType getDeviceType() {
        // CDMA, SIP and GSM map to PHONE, PHONE_TYPE_NONE maps to TABLET, and any other phone type
        // leaves the UNKNOW default.
        DeviceType deviceType = DeviceType.UNKNOW;
        TelephonyManager telManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = telManager.getPhoneType();
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
            case TelephonyManager.PHONE_TYPE_SIP:
            case TelephonyManager.PHONE_TYPE_GSM:
                deviceType = DeviceType.PHONE;
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                deviceType = DeviceType.TABLET;
                break;
            default:
                break;
        }
        return deviceType;
    }


    /**
     * 设备类型枚举
     */
    public enum DeviceType {
        PHONE,
        TABLET,
        UNKNOW

    }

    public static JSONObject getDeviceInfo() {
        // If building the map or copying an entry throws, the exception is printed and the entries
        // copied so far are returned.
        JSONObject retDict = new JSONObject();
        try {
            Map<String, String> infoMap = getDeviceInfoMap();

            for (Map.Entry<String, String> item : infoMap.entrySet()) {
                String key = item.getKey();
                retDict.put(key, infoMap.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retDict;
    }

    public static Map<String, String> getDeviceInfoMap() {
        // Each key is added in order, so an exception partway through returns a map holding only
        // the keys added before it.
        Map<String, String> retDict = new HashMap<>();
        try {

            //account 用户ID
            retDict.put("account", getUnNullString(User.getUserID()));
            /**clientID 客户端ID*/
            retDict.put("clientID", getUnNullString(ClientID.getClientID()));
            /**port 传空*/
            retDict.put("port", "");
            /**ip 传空*/
            retDict.put("IP", "");
            /**mac 设备MAC*/
            retDict.put("mac", getUnNullString(getMacAddress()));

            // Uses the last cached coordinate, not a new location fix. With no cached point,
            // latitude and longitude are both "".
            CTCoordinate2D geoPoint = CTLocationUtil.getCachedCoordinate();
            String latitudeStr = "";
            if (geoPoint != null) {
                // String concatenation of the double never yields an empty string, so the non-null
                // guard here only affects the null-point case.
                latitudeStr = getUnNullString(geoPoint.latitude + "");
            }
            retDict.put("latitude", latitudeStr);
            String longitudeStr = "";
            if (geoPoint != null) {
                longitudeStr = getUnNullString(geoPoint.longitude + "");
            }
            retDict.put("longitude", longitudeStr);

            //获取基站信息
            String cellIdStr = "";
            String areaCodeStr = "";

            // The serving cell sets baseStation and areaCode. For GSM these come from the cell ID
            // and LAC, for CDMA from the base station ID and network ID. Any other cell location
            // type, or none, leaves both as "".
            TelephonyManager telephonyManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    // GSM网络获取LAC、CID的方式
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cellIdStr = Integer.toString(gsmCellLocation.getCid());
                    areaCodeStr = Integer.toString(gsmCellLocation.getLac());
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // CDMA网络获取LAC、CID的方式
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    cellIdStr = Integer.toString(cdmaCellLocation.getBaseStationId());
                    areaCodeStr = Integer.toString(cdmaCellLocation.getNetworkId());
                }
            }

            retDict.put("areaCode", areaCodeStr);
            /**baseStation 当前设备的基站信息*/
            retDict.put("baseStation", cellIdStr);
            /**wiFiMac 传空*/
            retDict.put("wifiMac", "");
            /**oS 固定不变的一串字符*/
            retDict.put("OS", "安卓");

            // The IMEI key is added only when a non-empty value is available; unlike the other
            // keys, it is otherwise left out of the map entirely.
            String imei = getTelePhoneIMEI();
            if (!StringUtil.emptyOrNull(imei)) {
                retDict.put("IMEI", imei);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retDict;
    }


    public static JSONObject getDeviceDetailInfo() {
        // Starts from the full getDeviceInfo object, then adds device as brand_model and osVersion
        // as "Android_" plus the SDK int, for example "Android_28".
        JSONObject retDict = getDeviceInfo();
        try {
            /**device Build.BRAND + "_" + 设备型号*/
            retDict.put("device", Build.BRAND + "_" + getDeviceModel());

            /**osVersion Android_+Build.VERSION.SDK_INT*/
            retDict.put("osVersion", "Android_" + Build.VERSION.SDK_INT);


        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retDict;
    }

    public static class CellInfo {
        public String mcc;
        public String mnc;
        public int lac;
        public int cid;
    }

    /**
     * Returns null for phone types other than CDMA or GSM, and for any exception. For example, a
     * null cell location fails in the cast or accessor below, the exception is caught, and null is
     * returned.
     */
    public static CellInfo getPhoneCellInfo() {
        try {
            TelephonyManager telMgr = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            final String operator = telMgr.getNetworkOperator();
            CellInfo cellInfo = new CellInfo();
            // The network operator string is split after its third character into MCC and MNC. For
            // example, "31026" gives mcc "310" and mnc "26". Strings of three characters or fewer
            // leave both fields null.
            if (operator != null && operator.length() > 3) {
                cellInfo.mcc = operator.substring(0, 3);
                cellInfo.mnc = operator.substring(3);
            }
            // The cast must match the phone type; a CellLocation of the other kind throws
            // ClassCastException, which ends in the catch below.
            if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation cdma = (CdmaCellLocation) telMgr.getCellLocation();
                cellInfo.cid = cdma.getBaseStationId();
                cellInfo.lac = cdma.getNetworkId();
            } else if (telMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation gsm = (GsmCellLocation) telMgr.getCellLocation();
                cellInfo.cid = gsm.getCid();
                cellInfo.lac = gsm.getLac();
            } else {
                return null;
            }
            return cellInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
