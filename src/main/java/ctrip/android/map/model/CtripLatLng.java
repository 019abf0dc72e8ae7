/*
 * Stores a coordinate pair and tags it with the coordinate system it belongs to: common, Baidu or
 * GPS. Every constructor passes its values to the three-argument constructor, which also sets the
 * older Baidu flag.
 */
package ctrip.android.map.model;

/**
 * 1.此类用于定义经纬度坐标点 ，坐标点可表明是百度、通用或GPS坐标系下点
 */
public class CtripLatLng
{

    public double latitude; // 纬度
    public double longitude;
    public enum CTLatLngType {
        COMMON,BAIDU, GPS;
    }
    /**
     * Becomes true only when the type is BAIDU, so it matches mCTLatLngType for objects built
     * through the constructors.
     */
    public boolean isBaiduLatLng = false;

    public CTLatLngType mCTLatLngType = CTLatLngType.COMMON;

    public CtripLatLng(double latitude, double longitude){
        this(latitude,longitude,CTLatLngType.COMMON);
    }
    @Deprecated
    public CtripLatLng(double lat, double lng, boolean isBaiduLatLng){
        // Maps true to BAIDU and false to COMMON, so the GPS type can't be chosen through this
        // constructor.
        this(lat,lng,isBaiduLatLng ? CTLatLngType.BAIDU: CTLatLngType.COMMON);
    }

    public CtripLatLng(double latitude, double longitude,CTLatLngType type)
    {
        super();

        this.latitude = latitude;
        this.longitude = longitude;
        this.mCTLatLngType=type;
        if(type == CTLatLngType.BAIDU){
            isBaiduLatLng = true;
        }
    }

}
