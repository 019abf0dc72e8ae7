package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ctrip.ubt.mobile.common.Constant;

/**
 * The network the device is on, from ConnectivityManager.
 */
public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * One of Constant.NET_TYPE_*.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return Constant.NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Constant.NET_TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return Constant.NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Constant.NET_TYPE_4G;
            default:
                return Constant.NET_TYPE_3G;
        }
    }

    public static String getNetworkName(Context context) {
        switch (getNetworkType(context)) {
            case Constant.NET_TYPE_WIFI:
                return "WIFI";
            case Constant.NET_TYPE_4G:
                return "4G";
            case Constant.NET_TYPE_3G:
                return "3G";
            case Constant.NET_TYPE_2G:
                return "2G";
            default:
                return "None";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
