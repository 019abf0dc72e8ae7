/*
 * Holds Baidu map display options with their defaults: the target position, the zoom level, and
 * switches for gestures, compass, POIs, zoom controls, scale and buildings.
 */
package ctrip.business.map;

/**
 * 百度地图显示的一些参数
 */
public class CtripBaiduMapParamModel {

    /** 默认为无效经纬度. */
    public double mTargetLatitude = -181;

    /**
     * -181, like the latitude default, lies outside the valid coordinate range and marks that no
     * target is set.
     */
    public double mTargetLongitude = -181;

    public float mZoom = 12;

    public boolean mNeedZoomGestures = true;

    public boolean mNeedRotateGestures = false;

    public boolean mNeedCompass = false;

    public boolean mNeedOverlookGestures = false;

    public boolean mNeedMapPoi = true;

    public boolean mNeedScrollGestures = true;

    public boolean mShowZoomControls = true;

    public boolean mShowScale = true;

    public boolean mNeedBuildings = true;
}
