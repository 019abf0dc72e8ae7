// Stand-in for the Baidu map SDK's CoordinateConverter (com.baidu.mapapi.utils), which no registry
// serves: converts WGS84 (GPS) or GCJ02 (COMMON) points to BD09 through the app's own GeoConvert.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

public class CoordinateConverter {

    public enum CoordType {
        GPS, COMMON
    }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        ConvertResult r = GeoConvert.convertByGeoPoint(coord.latitude, coord.longitude,
                from == CoordType.GPS ? GeoType.WGS84 : GeoType.GCJ02, GeoType.BD09);
        return r == null ? null : new LatLng(r.geoPoint.latitude, r.geoPoint.longitude);
    }
}
