/*
 * Backs a line overlay on a Baidu map with values set from React props. Each setter stores its
 * value, and once the polyline exists it also applies that value to the live overlay. addToMap
 * builds PolylineOptions from the stored fields on first use and keeps the overlay it gets back.
 * Points are stored as BD09. When the options are built, the point list is padded to at least two
 * points, and the live line is only updated with lists of two or more.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;

public class AirMapPolyline extends AirMapFeature {

    private List<LatLng> coordinates;

    private PolylineOptions polylineOptions;

    private Polyline polyline;

    public AirMapPolyline(Context context) {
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

        // A list with fewer than two points is stored but not pushed to a live line, so the line
        // keeps its old points until a longer list arrives.
        if (null != polyline && null != coordinates && coordinates.size() >= 2) {
            polyline.setPoints(coordinates);
        }

    }

    private int color = 0;

    public void setColor(int color) {
        this.color = color;

        if (null != polyline) {
            polyline.setColor(color);
        }
    }

    /**
     * Width starts at 1 when the prop is never set. The setter truncates, so 0.5 becomes 0.
     */
    private int width = 1;

    public void setWidth(float width) {
        this.width = (int) width;

        if (null != polyline) {
            polyline.setWidth(this.width);
        }
    }


    private int zIndex;

    public void setZIndex(float zIndex) {
        this.zIndex = (int) zIndex;
        if (null != polyline) {
            polyline.setZIndex(this.zIndex);
        }
    }

    private boolean geodesic;

    public void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }

    /**
     * The options are built on the first call and cached until removeFromMap. If building throws, this
     * returns null and the next call tries again.
     */
    public PolylineOptions getPolylineOptions() {
        if (polylineOptions == null) {
            try {
                polylineOptions = createPolylineOptions();
            } catch (Exception e) {

            }
        }
        return polylineOptions;
    }

    private PolylineOptions createPolylineOptions() {

        // Ensure the polyline always has at least two points
        List<LatLng> latLngs = new ArrayList<>();
        if (null != coordinates && !coordinates.isEmpty()) {
            // A single point is doubled, so [A] becomes [A, A]. The field itself is replaced, so
            // the stored list stays padded.
            if (coordinates.size() < 2) {
                latLngs.add(coordinates.get(0));
                latLngs.add(coordinates.get(0));
                coordinates = latLngs;
            }
        } else {
            // With no points at all, two copies of this fixed coordinate are used, which gives the
            // minimum of two.
            latLngs.add(new LatLng(39.97923, 116.357428));
            latLngs.add(new LatLng(39.97923, 116.357428));
            coordinates = latLngs;
        }

        return new PolylineOptions().points(coordinates).color(color).width(width).zIndex(zIndex);
    }

    @Override
    public Object getFeature() {
        return polyline;
    }

    @Override
    public void addToMap(BaiduMap map) {
        // The overlay that comes back is kept so that the setters and removeFromMap can act on it
        // directly.
        polyline = (Polyline) map.addOverlay(getPolylineOptions());
    }

    @Override
    public void removeFromMap(BaiduMap map) {
        // This does nothing when the polyline is not on the map. Clearing the field stops the
        // setters from touching a removed overlay, and dropping the options makes a later add use current values.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
            polylineOptions = null;
        }
    }
}
