package com.ctrip.jkcar.crn.component.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.jkcar.crn.component.newmap.AirMapFeature;

/**
 * A marker that React places on an AirMapView: its icon is drawn from its child views.
 */
public class AirMapMarker extends AirMapFeature {

    private LatLng position;

    private String title;

    private float anchorX = 0.5f;

    private float anchorY = 1.0f;

    private Marker marker;

    public AirMapMarker(Context context) {
        super(context);
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (marker != null && position != null) {
            marker.setPosition(position);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        if (marker != null) {
            marker.setAnchor(x, y);
        }
    }

    @Override
    public Object getFeature() {
        return marker;
    }

    @Override
    public void addToMap(BaiduMap map) {
        if (position == null) {
            return;
        }
        BitmapDescriptor icon = getChildCount() > 0 ? BitmapDescriptorFactory.fromView(this) : null;
        MarkerOptions options = new MarkerOptions().position(position).anchor(anchorX, anchorY);
        if (icon != null) {
            options.icon(icon);
        }
        if (title != null) {
            options.title(title);
        }
        marker = (Marker) map.addOverlay(options);
    }

    @Override
    public void removeFromMap(BaiduMap map) {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
