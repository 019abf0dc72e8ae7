// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// Screen/geographic point conversion around the map's centre (Web Mercator scale, 1080 x 1920 view).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double degPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, map.getMapStatus().zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        if (point == null || status.target == null) {
            return null;
        }
        return new LatLng(status.target.latitude - (point.y - 960) * degPerPixel(), status.target.longitude + (point.x - 540) * degPerPixel());
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        if (latLng == null || status.target == null) {
            return null;
        }
        return new Point((int) Math.round(540 + (latLng.longitude - status.target.longitude) / degPerPixel()),
                (int) Math.round(960 - (latLng.latitude - status.target.latitude) / degPerPixel()));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (degPerPixel() * 111319.49));
    }
}
