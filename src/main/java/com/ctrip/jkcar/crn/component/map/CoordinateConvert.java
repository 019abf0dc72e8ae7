package com.ctrip.jkcar.crn.component.map;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableMap;

import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

/**
 * Turns the coordinates that React and the plugins give (GCJ02 unless they say otherwise) into
 * the BD09 points the Baidu map takes.
 */
public class CoordinateConvert {

    public static LatLng convertLatLngToBD09(LatLng gcj02LatLng) {
        if (gcj02LatLng == null) {
            return null;
        }
        return convert(gcj02LatLng.latitude, gcj02LatLng.longitude, GeoType.GCJ02);
    }

    /** {latitude, longitude, coordinateType} to BD09; null without latitude or longitude. */
    public static LatLng convertToBD09(ReadableMap coordinate) {
        if (coordinate == null || !coordinate.hasKey("latitude") || !coordinate.hasKey("longitude")) {
            return null;
        }
        GeoType type = GeoType.GCJ02;
        if (coordinate.hasKey("coordinateType") && !TextUtils.isEmpty(coordinate.getString("coordinateType"))) {
            for (GeoType geoType : GeoType.values()) {
                if (geoType.getName().equalsIgnoreCase(coordinate.getString("coordinateType"))) {
                    type = geoType;
                }
            }
        }
        return convert(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"), type);
    }

    private static LatLng convert(double latitude, double longitude, GeoType from) {
        ConvertResult result = GeoConvert.convertByGeoPoint(latitude, longitude, from, GeoType.BD09);
        if (result == null || result.geoPoint == null) {
            return null;
        }
        return new LatLng(result.geoPoint.latitude, result.geoPoint.longitude);
    }
}
