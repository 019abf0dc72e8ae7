// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// A dot overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Dot extends Overlay {
    LatLng center;
    int radius;
    int color;

    public LatLng getCenter() {
        return center;
    }
}
