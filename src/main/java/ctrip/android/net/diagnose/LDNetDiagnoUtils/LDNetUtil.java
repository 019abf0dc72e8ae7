/*
 * Answers two network-diagnosis questions through static helpers: whether the device has an
 * active, available connection, and which addresses a host name resolves to and how long the
 * lookup took. The lookup result comes back as a map that callers read by the string keys
 * "remoteInet" and "useTime".
 */
package ctrip.android.net.diagnose.LDNetDiagnoUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class LDNetUtil {

    /**
     * 网络是否连接
     */
    public static Boolean isNetworkConnected(final Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device is reported as offline rather than failing.
        if (cm == null) {
            return Boolean.valueOf(false);
        } else {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }

    /**
     * 获取域名 IP地址
     */
    public static Map<String,Object> getDomainIp(final String _dormain) {

        Map<String,Object> map = new HashMap<String, Object>();
        long time = 0l;
        String useTime = null;
        InetAddress[] remoteInet = null;
        try {
            time = System.currentTimeMillis();
            // This is a blocking DNS lookup, so the elapsed time computed below measures
            // resolution latency.
            remoteInet = InetAddress.getAllByName(_dormain);
            if (remoteInet != null) {
                time = System.currentTimeMillis() - time;
                useTime = "" + time;
            }
        } catch (UnknownHostException e) {
            // On failure the time spent before the lookup gave up is still reported, together with
            // a null address array.
            time = System.currentTimeMillis() -time;
            useTime = "" + time;
            remoteInet = null;
            e.printStackTrace();
        }finally {
            // Both keys are written in finally, so they exist on success and after
            // UnknownHostException; for example, a failed lookup after 120 ms yields remoteInet
            // null and useTime "120".
            map.put("remoteInet",remoteInet);
            map.put("useTime",useTime);
        }
        return map;
    }
}
