/*
 * Groups app state, cell stations, the Wi-Fi list, the device profile and the location into one
 * object to be uploaded.
 */
package ctrip.android.clocation.model;

import java.util.ArrayList;

/**
 * 位置信息上传类<br/>
 * <b>适用于:</b>用于组装需要上传的数据类型<br/>
 * <b>线程安全：</b>否<br/>
 */
public class UploadLocationRequest {
    public int appState;
    public ArrayList<CellStation> baseStationList;
    public ArrayList<WifiInfo> wifiList;
    public DeviceProfileInfo deviceProfile;
    public LocationInfo location;
}
