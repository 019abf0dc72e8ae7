/*
 * Backs a filled polygon overlay on a Baidu map with values set from React props. Each setter
 * stores its value, and once the polygon is on the map it also pushes that value to the live
 * overlay. Before that, addToMap builds PolygonOptions from the stored fields and keeps the
 * overlay it gets back. Points may arrive in several coordinate systems and are stored as BD09.
 * removeFromMap drops both the overlay and the cached options, so a later add starts again from
 * current values.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;

public class AirMapPolygon extends AirMapFeature {

    private List<LatLng> coordinates;

    private PolygonOptions polygonOptions;

    private Polygon polygon;

    public AirMapPolygon(Context context) {
        super(context);
    }

    public void setCoordinates(ReadableArray coordinatesRA) {
        String coordinateType;
        double latitude;
        double longitude;
        // Each call replaces the whole list, and an empty array gives an empty list.
        coordinates = new ArrayList<>(coordinatesRA.size());
        for (int i = 0; i < coordinatesRA.size(); i++) {
            ReadableMap coordinateMap = coordinatesRA.getMap(i);

            // A missing or empty coordinateType falls back to GCJ02, and a missing latitude or
            // longitude falls back to 0.
            coordinateType = coordinateMap.hasKey("coordinateType") && !TextUtils.isEmpty(coordinateMap.getString("coordinateType")) ? coordinateMap.getString("coordinateType") : GeoType.GCJ02.getName();
            latitude = coordinateMap.hasKey("latitude") ? coordinateMap.getDouble("latitude") : 0d;
            longitude = coordinateMap.hasKey("longitude") ? coordinateMap.getDouble("longitude") : 0d;
            // Convert the given coordinate into Baidu's BD09 system
            CtripMapLatLng latlng = new CtripMapLatLng();
            latlng.setLatLng(latitude, longitude);
            latlng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(coordinateType));
            latlng.convetTypeLatLng(GeoType.BD09);
            LatLng baiduLatLng = new LatLng(latlng.getLatitude(), latlng.getLongitude());
            coordinates.add(i, baiduLatLng);
        }

        if (null != polygon) {
            polygon.setPoints(coordinates);
        }

    }

    private int fillColor;

    public void setFillColor(int color) {
        this.fillColor = color;

        if (polygon != null) {
            polygon.setFillColor(fillColor);
        }
    }

    private int strokeColor;

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (polygon != null) {
            // A Stroke holds both width and color, so a change to either one rebuilds it from both
            // stored fields.
            polygon.setStroke(new Stroke(strokeWidth, strokeColor));
        }
    }

    private int strokeWidth;

    public void setStrokeWidth(float width) {
        // The cast truncates toward zero, so a width of 2.7 becomes 2.
        strokeWidth = (int) width;

        if (polygon != null) {
            polygon.setStroke(new Stroke(strokeWidth, strokeColor));
        }
    }

    private boolean geodesic;

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    private int zIndex;

    public void setZIndex(float zIndex) {
        // The cast truncates here too, so 1.9 becomes 1.
        this.zIndex = (int) zIndex;
        if (polygon != null) {
            polygon.setZIndex(this.zIndex);
        }
    }

    /**
     * The options are built on the first call and cached until removeFromMap. Later setter calls reach the
     * map only through a live polygon. If building throws, this returns null and the next call
     * tries again.
     */
    public PolygonOptions getPolygonOptions() {
        if (polygonOptions == null) {
            try {
                polygonOptions = createPolygonOptions();
            } catch (Exception e) {

            }
        }
        return polygonOptions;
    }

    private PolygonOptions createPolygonOptions() {
        return new PolygonOptions().fillColor(fillColor).points(coordinates).zIndex(zIndex).stroke(new Stroke(strokeWidth, strokeColor));
    }


    @Override
    public Object getFeature() {
        return polygon;
    }

    @Override
    public void addToMap(BaiduMap map) {
        // The overlay that comes back is kept so that the setters and removeFromMap can act on it
        // directly.
        polygon = (Polygon) map.addOverlay(getPolygonOptions());
    }

    @Override
    public void removeFromMap(BaiduMap map) {
        // This does nothing when the polygon is not on the map. Clearing the field stops the
        // setters from touching a removed overlay, and dropping the options makes a later add use current values.
        if (polygon != null) {
            polygon.remove();
            polygon = null;
            polygonOptions = null;
        }
    }
}
