/*
 * Collects nearby Wi-Fi and cell station readings and measures the distance between coordinates,
 * all through static helpers with no shared state. getWifiListInfo and getPhoneCellInfo each ask a
 * system service for its current data and copy it into the plain WifiInfo and CellStation holders.
 * getDistance converts degrees with the private rad helper and then applies the haversine formula.
 */
package ctrip.android.clocation.model;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"MissingPermission", "SpellCheckingInspection"})
/**
 * 设备类<br/>
 * <b>适用于:</b>采集WiFi、基站信息及经纬度距离计算<br/>
 * <b>线程安全：</b>否<br/>
 */
public class DeviceUtil {

    // Kilometres, which is why getDistance returns kilometres.
    private final static double EARTH_RADIUS = 6378.137;

    /**
     * 获取WiFi信息列表<br>
     * <b>线程安全：</b>否<br/>
     *
     * @param context 当前上下文
     * @return 所有WiFi信息列表
     */
    public static ArrayList<WifiInfo> getWifiListInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the last completed scan and does not start a new one; a null
        // result leaves the returned list empty.
        List<ScanResult> wifiScanlist = wifiManager.getScanResults();
        ArrayList<WifiInfo> gpsList = new ArrayList<WifiInfo>();
        if (wifiScanlist != null) {
            Iterator<ScanResult> localIterator = wifiScanlist.iterator();
            while (localIterator.hasNext()) {
                ScanResult localScanResult = localIterator.next();
                // Signal strength and the other scan fields are dropped; only the two names are
                // kept.
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.SSID = localScanResult.SSID;
                wifiInfo.BSSID = localScanResult.BSSID;
                gpsList.add(wifiInfo);
            }
        }
        return gpsList;
    }

    /**
     * 获取当前基站信息<br>
     * <b>线程安全：</b>否<br/>
     *
     * @return 基站信息
     */
    public static ArrayList<CellStation> getPhoneCellInfo(Context context) {
        ArrayList<CellStation> mSystemCellStation = new ArrayList<CellStation>();
        try {
            TelephonyManager mTelPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = mTelPhone.getNetworkOperator();
            CellStation cell = new CellStation();
            // The first three characters become mcc and the rest become mnc, so "12345" gives
            // "123" and "45"; a string of three or fewer characters leaves both null.
            if (operator != null && operator.length() > 3) {
                cell.mcc = operator.substring(0, 3);
                cell.mnc = operator.substring(3);
            }
            // At most one cell is added, taken from the serving cell location. CDMA maps base
            // station id to cid and network id to lac, and phone types other than CDMA and GSM
            // return an empty list.
            if (mTelPhone.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation mCellLocation = (CdmaCellLocation) mTelPhone.getCellLocation();
                cell.cid = mCellLocation.getBaseStationId() + "";
                cell.lac = mCellLocation.getNetworkId() + "";
                mSystemCellStation.add(cell);

            } else if (mTelPhone.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation mCellLocation = (GsmCellLocation) mTelPhone.getCellLocation();
                cell.cid = mCellLocation.getCid() + "";
                cell.lac = mCellLocation.getLac() + "";
                mSystemCellStation.add(cell);
            }
        } catch (Exception e) {
            // 获取失败时忽略，返回已采集的结果
        }
        return mSystemCellStation;
    }

    /**
     * 角度转弧度<br>
     *
     * @return 弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点经纬度之间的距离<br>
     * <b>线程安全：</b>否<br/>
     *
     * @return 距离（公里，保留四位小数）
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Worked example: (0,0) to (0,1) gives a = 0 and b = 0.0174533 rad, so s =
        // 2·asin(sin(b/2)) = 0.0174533, which times 6378.137 is about 111.3195 km.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);

        double s = 2 * Math.asin(
                Math.sqrt(
                        Math.pow(Math.sin(a / 2), 2)
                                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)
                )
        );
        s = s * EARTH_RADIUS;
        // Rounds to four decimals by scaling by 10000, rounding to a long and dividing back, so
        // 111.31949 becomes 111.3195.
        return Math.round(s * 10000) / 10000.0;
    }
}
