package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.map.AirMapCircle;
import com.ctrip.jkcar.crn.component.map.CoordinateConvert;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Exposes AirMapCircle to React as "AIRMapCircle".
 */
public class AirMapCircleManager1 extends ViewGroupManager<AirMapCircle> {

    private int strokeColor = 0xFFFF0000;

    private float strokeWidth = 1f;

    private final Map<AirMapCircle, Integer> strokeColors = new WeakHashMap<>();

    private final Map<AirMapCircle, Float> strokeWidths = new WeakHashMap<>();

    public AirMapCircleManager1(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "AIRMapCircle";
    }

    @Override
    protected AirMapCircle createViewInstance(ThemedReactContext context) {
        return new AirMapCircle(context);
    }

    @ReactProp(name = "center")
    public void setCenter(AirMapCircle view, ReadableMap center) {
        view.setCenter(CoordinateConvert.convertToBD09(center));
    }

    @ReactProp(name = "radius", defaultDouble = 0)
    public void setRadius(AirMapCircle view, double radius) {
        view.setRadius(radius);
    }

    @ReactProp(name = "fillColor", defaultInt = 0xFFFF0000, customType = "Color")
    public void setFillColor(AirMapCircle view, int color) {
        view.setFillColor(color);
    }

    @ReactProp(name = "strokeColor", defaultInt = 0xFFFF0000, customType = "Color")
    public void setStrokeColor(AirMapCircle view, int color) {
        strokeColors.put(view, color);
        Float width = strokeWidths.get(view);
        view.setStroke(color, width != null ? width : strokeWidth);
    }

    @ReactProp(name = "strokeWidth", defaultFloat = 1f)
    public void setStrokeWidth(AirMapCircle view, float width) {
        strokeWidths.put(view, width);
        Integer color = strokeColors.get(view);
        view.setStroke(color != null ? color : strokeColor, width);
    }
}
