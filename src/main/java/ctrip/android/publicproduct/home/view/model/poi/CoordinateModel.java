/*
 * Holds an immutable latitude, longitude and projection name for a place shown on the discovery
 * POI map.
 */
package ctrip.android.publicproduct.home.view.model.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * 发现首页POI地图上所展示的地址的经纬度
 */
public class CoordinateModel {

    private final double lat;
    private final double lon;
    private final String projection;

    public CoordinateModel(double lat, double lon, String projection) {
        this.lat = lat;
        this.lon = lon;
        this.projection = projection;
    }

    /**
     * A Baidu LatLng is always labelled "WGS84" here, whatever datum the caller's LatLng came
     * from.
     */
    public CoordinateModel(LatLng latlng) {
        lat = latlng.latitude;
        lon = latlng.longitude;
        projection = "WGS84";
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getProjection() {
        return projection;
    }
}
