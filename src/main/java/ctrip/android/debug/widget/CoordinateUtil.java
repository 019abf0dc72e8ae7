package ctrip.android.debug.widget;

import ctrip.business.map.CtripLatLng;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

/**
 * Converts between the GCJ02 (survey offset) and WGS84 (GPS) coordinate systems through
 * {@link GeoConvert}. Arguments are longitude first, then latitude.
 */
public class CoordinateUtil {

    /**
     * @return the WGS84 point, typed GPS
     */
    public static CtripLatLng GCJ02ToWGS84(double longitude, double latitude) {
        ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, GeoType.GCJ02, GeoType.WGS84);
        if (result == null || result.geoPoint == null) {
            return new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.GPS);
        }
        return new CtripLatLng(result.geoPoint.latitude, result.geoPoint.longitude, CtripLatLng.CTLatLngType.GPS);
    }

    /**
     * @return the GCJ02 point as {longitude, latitude}
     */
    public static Double[] WGS84ToGCJ02(double longitude, double latitude) {
        ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, GeoType.WGS84, GeoType.GCJ02);
        if (result == null || result.geoPoint == null) {
            return new Double[]{longitude, latitude};
        }
        return new Double[]{result.geoPoint.longitude, result.geoPoint.latitude};
    }
}
