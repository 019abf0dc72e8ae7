package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.newmap.AirMapPolyline;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes AirMapPolyline to React as "AIRMapPolyline".
 */
public class AirMapPolylineManager1 extends ViewGroupManager<AirMapPolyline> {

    public AirMapPolylineManager1(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "AIRMapPolyline";
    }

    @Override
    protected AirMapPolyline createViewInstance(ThemedReactContext context) {
        return new AirMapPolyline(context);
    }

    @ReactProp(name = "coordinates")
    public void setCoordinate(AirMapPolyline view, ReadableArray coordinates) {
        view.setCoordinates(coordinates);
    }

    @ReactProp(name = "strokeWidth", defaultFloat = 1f)
    public void setStrokeWidth(AirMapPolyline view, float width) {
        view.setWidth(width);
    }

    @ReactProp(name = "strokeColor", defaultInt = 0xFFFF0000, customType = "Color")
    public void setStrokeColor(AirMapPolyline view, int color) {
        view.setColor(color);
    }

    @ReactProp(name = "geodesic", defaultBoolean = false)
    public void setGeodesic(AirMapPolyline view, boolean geodesic) {
        view.setGeodesic(geodesic);
    }

    @ReactProp(name = "zIndex", defaultFloat = 1.0f)
    public void setZIndex(AirMapPolyline view, float zIndex) {
        view.setZIndex(zIndex);
    }
}
