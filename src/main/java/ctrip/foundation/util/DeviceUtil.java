package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import ctrip.foundation.FoundationContextHolder;

/**
 * Facts about the device, read from the Android system.
 */
public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    private static int windowWidth = -1;
    private static int windowHeight = -1;
    private static String mobileUUID;

    private static Context ctx() {
        return FoundationContextHolder.context;
    }

    private static DisplayMetrics metrics() {
        Context context = ctx();
        if (context == null) {
            return new DisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int[] getScreenSize(DisplayMetrics dm) {
        if (dm == null) {
            dm = metrics();
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Width set by the app from its window, else the screen width. */
    public static int getWindowWidth() {
        return windowWidth > 0 ? windowWidth : getScreenWidth();
    }

    public static void setWindowWidth(int width) {
        windowWidth = width;
    }

    public static int getWindowHeight() {
        return windowHeight > 0 ? windowHeight : getScreenHeight();
    }

    public static void setWindowHeight(int height) {
        windowHeight = height;
    }

    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(metrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics dm, float dip) {
        if (dm == null) {
            dm = metrics();
        }
        return (int) (dip * dm.density + 0.5f);
    }

    public static float getDesity(Context context) {
        return context == null ? metrics().density : context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getSDKVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static boolean isNubia() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("nubia");
    }

    public static boolean isARMCPU() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return abi.toLowerCase(Locale.US).contains("arm");
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT != null && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator") || Build.FINGERPRINT.contains("robolectric"))
                || (Build.MODEL != null && (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK")));
    }

    public static boolean isTablet() {
        Context context = ctx();
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAndroidID() {
        Context context = ctx();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMEI() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelePhoneIMSI() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNoHaveSIM() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    private static TelephonyManager telephony() {
        Context context = ctx();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNum() {
        try {
            return Build.SERIAL == null ? "" : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }

    /** MAC address of wlan0 as "aa:bb:..", "" when unknown. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b & 0xFF));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        }
        return "";
    }

    public static String getMac() {
        return getMacAddress();
    }

    /** A UUID made once per install and kept in the app's preferences. */
    public static synchronized String getMobileUUID() {
        if (mobileUUID != null) {
            return mobileUUID;
        }
        Context context = ctx();
        if (context == null) {
            return "";
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
        mobileUUID = sp.getString("uuid", null);
        if (mobileUUID == null) {
            mobileUUID = UUID.randomUUID().toString();
            sp.edit().putString("uuid", mobileUUID).apply();
        }
        return mobileUUID;
    }

    /** First IPv4 address of the device that is not a loopback, "" when none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        }
        return "";
    }

    public static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getAppVersion() {
        Context context = ctx();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || StringUtil.emptyOrNull(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getSystemProperty(String propName) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, propName);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String checkAndGetMIUIVersion() {
        return getSystemProperty("ro.miui.ui.version.name");
    }

    public static String checkAndGetEmuiVesion() {
        return getSystemProperty("ro.build.version.emui");
    }

    public static String getRomVersion() {
        String v = checkAndGetMIUIVersion();
        if (StringUtil.emptyOrNull(v)) {
            v = checkAndGetEmuiVesion();
        }
        return StringUtil.emptyOrNull(v) ? Build.DISPLAY : v;
    }

    public static float getScreenBrightness(Activity activity) {
        if (activity == null) {
            return -1;
        }
        return activity.getWindow().getAttributes().screenBrightness;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
    }

    /** true when system animations are on. */
    public static boolean getAnimationSetting(Context context) {
        if (context == null) {
            return true;
        }
        float scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }

    /** true when the developer option "don't keep activities" is on. */
    public static boolean isDontKeepActivities(Application application) {
        if (application == null) {
            return false;
        }
        return Settings.Global.getInt(application.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    public static boolean isAlwaysBedestroy() {
        Context context = ctx();
        return context instanceof Application && isDontKeepActivities((Application) context);
    }

    public static boolean isBluetoothPersistedStateOn() {
        Context context = ctx();
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.BLUETOOTH_ON, 0) != 0;
    }

    /** Memory used by this process in MB. */
    public static double getRunningMemory(Context context) {
        Runtime rt = Runtime.getRuntime();
        return (rt.totalMemory() - rt.freeMemory()) / (1024.0 * 1024.0);
    }

    /** Available system memory as text, such as "512MB". */
    public static String getAvailMemory(Context context) {
        return (getAvailableMemory(context) / (1024 * 1024)) + "MB";
    }

    private static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /** Available system memory in bytes. */
    public static long getAvailableMemory() {
        return getAvailableMemory(ctx());
    }

    /** Total memory in bytes, from /proc/meminfo. */
    public static long getTotalMemorySize() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = reader.readLine();
            if (line != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 2) {
                    return Long.parseLong(parts[1]) * 1024;
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return 0;
    }

    private static long[] statSizes(File dir) {
        try {
            StatFs st = new StatFs(dir.getPath());
            return new long[]{st.getAvailableBytes(), st.getTotalBytes()};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }

    public static long getSDAvailableSize() {
        return statSizes(Environment.getExternalStorageDirectory())[0];
    }

    public static long getSDTotalSize() {
        return statSizes(Environment.getExternalStorageDirectory())[1];
    }

    public static long getDiskAvailableSize() {
        return statSizes(Environment.getDataDirectory())[0];
    }

    public static long getDiskTotalSize() {
        return statSizes(Environment.getDataDirectory())[1];
    }

    /** true when external storage is mounted and has at least 10 MB free. */
    public static boolean isSDCardAvailaleSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return getSDAvailableSize() >= 10L * 1024 * 1024;
    }
}
