/*
 * Holds the SSID and BSSID of one Wi-Fi scan result, filled in by DeviceUtil.
 */
package ctrip.android.clocation.model;

/**
 * wifi信息<br/>
 * <b>适用于:</b>wifi信息类，用于缓存当前设备可采集到的wifi数据<br/>
 * <b>线程安全：</b>否<br/>
 */
public class WifiInfo {
    public String SSID;
    public String BSSID;
}
