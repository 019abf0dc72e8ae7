/*
 * Tracks the device's connection category and a carrier-plus-generation label for logging.
 * setUpNetListener registers a receiver on the application context. On each connectivity broadcast
 * it normalizes the new type with getSwitchedType and compares it with lastState. On a category
 * change it closes every keep-alive connection and rebuilds connectType through updateNetProvider.
 * Every broadcast that carries network info then reinitializes the action-log environment and
 * refreshes server IP weights.
 */
package ctrip.business.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import ctrip.base.component.CtripBaseApplication;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.comm.SocketFactory;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.NetworkStateUtil;

public class NetWorkTypeHelper {

    /**
     * Label such as "WIFI", or carrier text plus "2G", "3G" or "4G"; it stays empty until
     * setConnectType or updateNetProvider sets it.
     */
    private static String connectType = "";

    /**
     * Last normalized connection type. -2 means none is recorded yet, so the first broadcast only
     * records the type without closing connections.
     */
    private static int lastState = -2;

    /**
     * 获得当前的网络类型
     */
    public static String getConnectType() {
        return connectType;
    }

    /**
     * 网络可用时，通过ping刷新IP权重
     */
    public static void refreshIPWeight() {
        // The ping-based reweighting runs only when NetworkStateUtil reports the network as
        // usable.
        if (NetworkStateUtil.checkNetworkState()) {
            SocketFactory.getInstance().refreshIPWeightByPing();
        }
    }

    /**
     * 用于监听网络状态变化
     */
    public static void setUpNetListener() {

        IntentFilter mNetworkStateChangedFilter = null;
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action
                        .equals((android.net.ConnectivityManager.CONNECTIVITY_ACTION))) {
                    NetworkInfo ntkInfo = (NetworkInfo) intent
                            .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                    if (ntkInfo != null) {
                        int type = ntkInfo.getType();
                        State state = ntkInfo.getState();
                        // Disconnect-type states leave lastState alone. Losing Wi-Fi and later
                        // regaining it therefore compares WIFI with WIFI and is not treated as a
                        // switch.
                        if (!(state == State.DISCONNECTING
                                || state == State.DISCONNECTED || state == State.SUSPENDED)) {
                            // Only a change of normalized category counts: Wi-Fi to mobile closes
                            // the keep-alive connections and recomputes the label, while
                            // TYPE_MOBILE_HIPRI after TYPE_MOBILE does not.
                            if (lastState != -2
                                    && !isSameType(lastState, type)) {
                                KeepAliveManager.getInstance().closeAll();
                                updateNetProvider(type);
                            }
                            try {
                                // Recorded after the comparison, so the next broadcast compares
                                // against this category.
                                lastState = getSwitchedType(type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every broadcast with network info, including disconnects. A
                        // failure in refreshIPWeight is caught and printed so it does not escape
                        // onReceive.
                        CtripActionLogUtil.initAppEnvironment(CtripBaseApplication.getInstance());
                        try {
                            refreshIPWeight();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        CtripBaseApplication.getInstance().registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
    }

    public static void setConnectType(String connectType) {
        NetWorkTypeHelper.connectType = connectType;
    }

    /**
     * 返回的网络类型，是否相同
     */
    public static boolean isSameType(int last, int cur) {
        // Both sides are normalized, so any two mobile subtypes compare equal.
        return getSwitchedType(last) == getSwitchedType(cur);
    }

    /**
     * 将Android的网络类型转换为业务使用的类型，各种移动网络统一视为TYPE_MOBILE
     */
    public static int getSwitchedType(int type) {
        int tempType = type;
        // Non-mobile types such as TYPE_WIFI pass through unchanged.
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                tempType = ConnectivityManager.TYPE_MOBILE;
                break;
            default:
                break;
        }

        return tempType;
    }


    /**
     * 切换时通讯方式需要更新，此外还需要更新网络运营商，为了统计
     */
    public static void updateNetProvider(int type) {
        int tempType = getSwitchedType(type);
        TelephonyManager tm = (TelephonyManager) CtripBaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        //读取网络类型，后缀3G，2G，4G
        int networkType = 0;
        String IMSI = null;
        if (tm != null) {
            try {
                // If reading the subscriber ID throws SecurityException, networkType stays 0
                // (NETWORK_TYPE_UNKNOWN) and IMSI stays null, giving an empty carrier and a "3G"
                // suffix on mobile.
                networkType = tm.getNetworkType();
                IMSI = tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        String provide = "";//供应商，前缀移动，电信，联通等

        // The carrier text is chosen from the subscriber ID's leading five digits. An unmatched or
        // null ID leaves it empty, so the label is just the generation, e.g. "4G".
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007") || IMSI.startsWith("46020")) {// 中国移动
                provide = "移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {// 中国联通
                provide = "联通";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
                    || IMSI.startsWith("46011")) {// 中国电信
                provide = "电信";
            }
        }
        // Only mobile and Wi-Fi set a label; any other category leaves connectType as it was.
        if (ConnectivityManager.TYPE_MOBILE == tempType) {
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    setConnectType(provide + "3G");
                    break;

                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    setConnectType(provide + "2G");
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    setConnectType(provide + "4G");
                    break;
                // Unknown and unlisted radio types fall back to the 3G suffix.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    setConnectType(provide + "3G");
                    break;
            }
        } else if (ConnectivityManager.TYPE_WIFI == tempType) {
            setConnectType("WIFI");
        }

    }

    public static void updateStatus(int type) {
        // Seeds the category without closing connections or changing the label, so the next
        // broadcast compares against it instead of the -2 sentinel.
        lastState = getSwitchedType(type);
    }

}
