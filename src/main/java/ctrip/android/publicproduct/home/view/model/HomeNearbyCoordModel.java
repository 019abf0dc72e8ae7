/*
 * Holds one map point's latitude, longitude and coordinate type.
 */
package ctrip.android.publicproduct.home.view.model;

/**
 * 地图附近附属点：纬经度
 *
 */
public class HomeNearbyCoordModel {
    public String plotType; // 地图坐标类型
    public double latitude; // 纬度
    public double longitude; // 经度
}
