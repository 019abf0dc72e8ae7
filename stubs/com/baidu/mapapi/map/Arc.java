// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// An arc overlay through three points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Arc extends Overlay {
    LatLng start;
    LatLng middle;
    LatLng end;
    int color;
}
