/*
 * Holds one latitude and longitude pair as doubles for the upload request.
 */
package ctrip.android.clocation.model;

/**
 * 经纬度<br/>
 * <b>适用于:</b>经纬度类，用于上传<br/>
 * <b>线程安全：</b>否<br/>
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
}
