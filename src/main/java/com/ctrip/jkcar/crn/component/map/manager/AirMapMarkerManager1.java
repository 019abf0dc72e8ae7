package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.map.AirMapMarker;
import com.ctrip.jkcar.crn.component.map.CoordinateConvert;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes AirMapMarker to React as "AIRMapMarker".
 */
public class AirMapMarkerManager1 extends ViewGroupManager<AirMapMarker> {

    @Override
    public String getName() {
        return "AIRMapMarker";
    }

    @Override
    protected AirMapMarker createViewInstance(ThemedReactContext context) {
        return new AirMapMarker(context);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(AirMapMarker view, ReadableMap coordinate) {
        view.setPosition(CoordinateConvert.convertToBD09(coordinate));
    }

    @ReactProp(name = "title")
    public void setTitle(AirMapMarker view, String title) {
        view.setTitle(title);
    }

    @ReactProp(name = "anchor")
    public void setAnchor(AirMapMarker view, ReadableMap anchor) {
        float x = anchor != null && anchor.hasKey("x") ? (float) anchor.getDouble("x") : 0.5f;
        float y = anchor != null && anchor.hasKey("y") ? (float) anchor.getDouble("y") : 1.0f;
        view.setAnchor(x, y);
    }
}
