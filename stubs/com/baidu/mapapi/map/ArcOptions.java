// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// The options of an arc overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;
import com.baidu.mapapi.model.LatLng;

public class ArcOptions extends OverlayOptions {
    private LatLng start;
    private LatLng middle;
    private LatLng end;
    private int color = 0xFF000000;
    private int width = 5;

    public ArcOptions points(LatLng start, LatLng middle, LatLng end) {
        this.start = start;
        this.middle = middle;
        this.end = end;
        return this;
    }

    public ArcOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArcOptions width(int width) {
        this.width = width;
        return this;
    }

    public ArcOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay build() {
        Arc arc = new Arc();
        arc.start = start;
        arc.middle = middle;
        arc.end = end;
        arc.color = color;
        return fill(arc);
    }
}
