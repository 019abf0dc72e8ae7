// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// The options of a ground overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlayOptions extends OverlayOptions {
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private LatLng position;
    private int width;
    private int height;
    private float transparency = 1f;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public GroundOverlayOptions dimensions(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay build() {
        GroundOverlay overlay = new GroundOverlay();
        overlay.image = image;
        overlay.bounds = bounds;
        overlay.transparency = transparency;
        return fill(overlay);
    }
}
