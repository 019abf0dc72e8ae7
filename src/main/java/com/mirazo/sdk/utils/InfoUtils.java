/*
 * Reads device and network details through the Context held by the QSdkManager singleton, so that
 * Context must be set up before these methods run. The device identifier falls back to the secure
 * Android ID. The APN name falls back from the telephony carriers provider to the active network's
 * extra info, and then to an empty string. The location helpers return constant empty results.
 */
package com.mirazo.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mirazo.sdk.common.QSdkManager;

/**
 * 参数信息工具类
 */
public class InfoUtils {

    /**
     * Content URI of the preferred APN row in the system telephony carriers table.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 位置字符串，目前始终返回空字符串
     */
    public static String getLocationStr() {
        return "";
    }

    /**
     * 获取 {@link Location}，目前始终返回 null
     */
    public static Location getLoaction(String locationProvider) {
        return null;
    }

    /**
     * 获取设备的IMEI号  需要READ_PHONE_STATE权限
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) QSdkManager.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may return null or empty, and in that case ANDROID_ID is used instead.
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(QSdkManager.getInstance().getContext().getContentResolver(), Settings
                    .Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * 获取apn接入点名称
     */
    public static String getApnName() {
        String queryApn;
        try {
            queryApn = "";
            try {
                Cursor cr = QSdkManager.getInstance().getContext().getContentResolver()
                        .query(PREFERRED_APN_URI, new String[]{"_id", "apn", "type"}, null, null, null);
                if (null != cr) {
                    cr.moveToFirst();
                    int counts = cr.getCount();
                    if (0 != counts && !cr.isAfterLast()) {
                        // Only the first row's apn column is read, so an empty cursor leaves the
                        // result as an empty string.
                        queryApn = cr.getString(cr.getColumnIndex("apn"));
                    }
                    cr.close();
                } else {
                    // A null cursor from the projected query triggers one retry that asks for all
                    // columns.
                    cr = QSdkManager.getInstance().getContext().getContentResolver()
                            .query(PREFERRED_APN_URI, null, null, null, null);
                    if (cr != null) {
                        try {
                            cr.moveToFirst();
                            queryApn = cr.getString(cr.getColumnIndex("apn"));
                        } finally {
                            cr.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the provider queries falls back to the active network's extra
                // info. If that also throws, for example when there is no active network, the
                // outer catch returns an empty string.
                ConnectivityManager conManager = (ConnectivityManager) QSdkManager.getInstance().getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
                queryApn = networkInfo.getExtraInfo();
            }
        } catch (Exception e) {
            queryApn = "";
        }
        return queryApn;
    }
}
