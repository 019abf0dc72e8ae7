package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.facebook.react.bridge.ReadableMap;

import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

import java.util.ArrayList;
import java.util.List;

/**
 * The React "AIRMap" view: a Baidu MapView whose map gets the features (polylines, polygons,
 * markers, image overlays) that React adds as children, and the route overlays AirMapModule draws.
 */
public class AirMapView extends FrameLayout {

    public BaiduMap map;

    private final MapView mapView;

    private final List<AirMapFeature> features = new ArrayList<>();

    private CtripBaiduDrivingRouteOverlay drivingOverlay;

    private CtripBaiduWalkingRouteOverlay walkingOverlay;

    public AirMapView(Context context, BaiduMapOptions options) {
        super(context);
        mapView = new MapView(context, options);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = mapView.getMap();
    }

    public MapView getMapView() {
        return mapView;
    }

    public CtripBaiduDrivingRouteOverlay getDrivingOverlay() {
        return drivingOverlay;
    }

    public void setDrivingOverlay(CtripBaiduDrivingRouteOverlay drivingOverlay) {
        this.drivingOverlay = drivingOverlay;
    }

    public CtripBaiduWalkingRouteOverlay getWalkingOverlay() {
        return walkingOverlay;
    }

    public void setWalkingOverlay(CtripBaiduWalkingRouteOverlay walkingOverlay) {
        this.walkingOverlay = walkingOverlay;
    }

    /**
     * Moves the map to a region {latitude, longitude, latitudeDelta, longitudeDelta, coordinateType}
     * given in GCJ02 unless coordinateType says otherwise.
     */
    public void setRegion(ReadableMap region) {
        if (region == null || !region.hasKey("latitude") || !region.hasKey("longitude")) {
            return;
        }
        GeoType type = GeoType.GCJ02;
        if (region.hasKey("coordinateType")) {
            for (GeoType geoType : GeoType.values()) {
                if (geoType.getName().equalsIgnoreCase(region.getString("coordinateType"))) {
                    type = geoType;
                }
            }
        }
        double lat = region.getDouble("latitude");
        double lng = region.getDouble("longitude");
        double latDelta = region.hasKey("latitudeDelta") ? region.getDouble("latitudeDelta") : 0;
        double lngDelta = region.hasKey("longitudeDelta") ? region.getDouble("longitudeDelta") : 0;
        LatLng center = toBD09(lat, lng, type);
        if (center == null) {
            return;
        }
        if (latDelta > 0 && lngDelta > 0) {
            LatLngBounds bounds = new LatLngBounds.Builder().include(toBD09(lat - latDelta / 2, lng - lngDelta / 2, type))
                    .include(toBD09(lat + latDelta / 2, lng + lngDelta / 2, type)).build();
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        } else {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
        }
    }

    private static LatLng toBD09(double lat, double lng, GeoType type) {
        ConvertResult result = GeoConvert.convertByGeoPoint(lat, lng, type, GeoType.BD09);
        return result == null || result.geoPoint == null ? null : new LatLng(result.geoPoint.latitude, result.geoPoint.longitude);
    }

    public void addFeature(View child, int index) {
        if (child instanceof AirMapFeature) {
            AirMapFeature feature = (AirMapFeature) child;
            features.add(Math.min(index, features.size()), feature);
            feature.addToMap(map);
        }
    }

    public int getFeatureCount() {
        return features.size();
    }

    public View getFeatureAt(int index) {
        return features.get(index);
    }

    public void removeFeatureAt(int index) {
        AirMapFeature feature = features.remove(index);
        feature.removeFromMap(map);
    }

    public void doDestroy() {
        for (AirMapFeature feature : features) {
            feature.removeFromMap(map);
        }
        features.clear();
        if (drivingOverlay != null) {
            drivingOverlay.removeFromMap();
        }
        if (walkingOverlay != null) {
            walkingOverlay.removeFromMap();
        }
        mapView.onDestroy();
    }
}
