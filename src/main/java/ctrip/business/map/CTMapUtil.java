/*
 * Picks which map provider and coordinate system to suggest for a point, and holds bundle keys and
 * map-app package names shared with the map screens. getSuggestedMap checks the point with
 * CTLocationUtil and returns a CTSuggestedMap that pairs a CTMapType with a CTCoordinateType.
 */
package ctrip.business.map;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTLocationUtil;

public class CTMapUtil {
    public CTMapUtil() {
    }

    /**
     * Bundle keys for the destination coordinates; CtripBaiduMapActivity writes the same latitude
     * and longitude strings under both the plain keys and the _google keys.
     */
    public static final String PARAM_LAT_STRING = "mGeoLatStr";
    public static final String PARAM_LON_STRING = "mGeoLongStr";
    public static final String PARAM_LAT_STRING_GOOGLE = "mGeoLatStr_google";
    public static final String PARAM_LON_STRING_GOOGLE = "mGeoLongStr_google";
    public static final String PACKAGE_BAIDU_MAP_NAME = "com.baidu.BaiduMap";
    public static final String PACKAGE_AUTONAVI_MAP_NAME = "com.autonavi.minimap";
    public static final String PACKAGE_GOOGLE_MAP_NAME = "com.google.android.apps.maps";

    /**
     * Never returns null. A point inside the domestic area and outside Taiwan gets DEFAULT with
     * GCJ02, and every other point, Taiwan included, gets GOOGLE with WGS84.
     */
    public static CTSuggestedMap getSuggestedMap(CTCoordinate2D poiLatLng) {
        CTSuggestedMap suggestMap = null;
        //国内用百度
        if (CTLocationUtil.isDemosticLocation(poiLatLng) && !CTLocationUtil.isTaiwanLocation(poiLatLng)) {
            suggestMap = new CTSuggestedMap(CTMapType.DEFAULT, CTCoordinateType.GCJ02);
        } else {
        	//其他地区国内外用谷歌
            suggestMap = new CTSuggestedMap(CTMapType.GOOGLE, CTCoordinateType.WGS84);
        }
        return suggestMap;
    }

    /**
     * 建议系统使用的地图类型
     */
    public static enum CTMapType {
        /**
         * Each constant carries a display description and an int value; both have public setters,
         * so changing them changes the shared enum constant for every user.
         */
        DEFAULT("Native百度地图", 0), GOOGLE("WebView Google地图", 1);

        private String mapDes;

        private int value;

        CTMapType(String mapDes, int value) {
            this.mapDes = mapDes;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getMapDes() {
            return mapDes;
        }

        public void setMapDes(String mapDes) {
            this.mapDes = mapDes;
        }

    }

    /**
     * 建议系统使用的地图类型,及坐标系
     */
    public static class CTSuggestedMap {
        //建议系统使用的地图类型
        public CTMapType mapType;
        //建议坐标系
        public CTCoordinateType coordinateType;

        public CTSuggestedMap(CTMapType mapType, CTCoordinateType coordinateType) {
            this.mapType = mapType;
            this.coordinateType = coordinateType;
        }
    }

}
