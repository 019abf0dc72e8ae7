package com.ctrip.jkcar.crn.component.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.jkcar.crn.component.newmap.AirMapFeature;

/**
 * A circle that React places on an AirMapView.
 */
public class AirMapCircle extends AirMapFeature {

    private LatLng center;

    private int radius;

    private int fillColor;

    private int strokeColor;

    private int strokeWidth = 1;

    private Circle circle;

    public AirMapCircle(Context context) {
        super(context);
    }

    public void setCenter(LatLng center) {
        this.center = center;
        if (circle != null && center != null) {
            circle.setCenter(center);
        }
    }

    public void setRadius(double radius) {
        this.radius = (int) radius;
        if (circle != null) {
            circle.setRadius(this.radius);
        }
    }

    public void setFillColor(int color) {
        fillColor = color;
        if (circle != null) {
            circle.setFillColor(color);
        }
    }

    public void setStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = (int) width;
        if (circle != null) {
            circle.setStroke(new Stroke(strokeWidth, strokeColor));
        }
    }

    @Override
    public Object getFeature() {
        return circle;
    }

    @Override
    public void addToMap(BaiduMap map) {
        if (center == null) {
            return;
        }
        circle = (Circle) map.addOverlay(new CircleOptions().center(center).radius(radius).fillColor(fillColor)
                .stroke(new Stroke(strokeWidth, strokeColor)));
    }

    @Override
    public void removeFromMap(BaiduMap map) {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }
}
