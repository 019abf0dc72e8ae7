// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// The options of a dot overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {
    private LatLng center;
    private int radius = 5;
    private int color = 0xFF000000;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    public DotOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public DotOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay build() {
        Dot dot = new Dot();
        dot.center = center;
        dot.radius = radius;
        dot.color = color;
        return fill(dot);
    }
}
