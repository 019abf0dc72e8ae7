package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.newmap.AirMapPolygon;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes AirMapPolygon to React as "AIRMapPolygon".
 */
public class AirMapPolygonManager1 extends ViewGroupManager<AirMapPolygon> {

    public AirMapPolygonManager1(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "AIRMapPolygon";
    }

    @Override
    protected AirMapPolygon createViewInstance(ThemedReactContext context) {
        return new AirMapPolygon(context);
    }

    @ReactProp(name = "coordinates")
    public void setCoordinate(AirMapPolygon view, ReadableArray coordinates) {
        view.setCoordinates(coordinates);
    }

    @ReactProp(name = "strokeWidth", defaultFloat = 1f)
    public void setStrokeWidth(AirMapPolygon view, float width) {
        view.setStrokeWidth(width);
    }

    @ReactProp(name = "fillColor", defaultInt = 0xFFFF0000, customType = "Color")
    public void setFillColor(AirMapPolygon view, int color) {
        view.setFillColor(color);
    }

    @ReactProp(name = "strokeColor", defaultInt = 0xFFFF0000, customType = "Color")
    public void setStrokeColor(AirMapPolygon view, int color) {
        view.setStrokeColor(color);
    }

    @ReactProp(name = "geodesic", defaultBoolean = false)
    public void setGeodesic(AirMapPolygon view, boolean geodesic) {
        view.setGeodesic(geodesic);
    }

    @ReactProp(name = "zIndex", defaultFloat = 1.0f)
    public void setZIndex(AirMapPolygon view, float zIndex) {
        view.setZIndex(zIndex);
    }
}
