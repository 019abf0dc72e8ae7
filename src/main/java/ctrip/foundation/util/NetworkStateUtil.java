package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import ctrip.foundation.FoundationContextHolder;

/**
 * Network state read from ConnectivityManager and TelephonyManager.
 */
public class NetworkStateUtil {

    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_2G = "2G";
    public static final String NETWORK_TYPE_3G = "3G";
    public static final String NETWORK_TYPE_4G = "4G";
    public static final String NETWORK_TYPE_UNKNOWN = "Unknown";
    public static final String NETWORK_TYPE_NONE = "None";

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeInfo() {
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.e("NetworkStateUtil", e);
            return null;
        }
    }

    /** true when a network is connected. */
    public static boolean checkNetworkState() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", "Unknown", or "None" when not connected. */
    public static String getNetworkTypeInfo() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_TYPE_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_UNKNOWN;
        }
    }

    public static String getCarrierName() {
        Context context = FoundationContextHolder.context;
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** First non-loopback address of the device, IPv4 or IPv6 as asked; "" when none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    if (useIPv4 && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                    if (!useIPv4 && addr instanceof Inet6Address) {
                        String s = addr.getHostAddress();
                        int zone = s.indexOf('%');
                        return zone < 0 ? s.toUpperCase() : s.substring(0, zone).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("NetworkStateUtil", e);
        }
        return "";
    }
}
