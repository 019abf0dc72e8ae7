// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// A text overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {
    LatLng position;
    String text;

    public LatLng getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }
}
