// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// Builds camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate(current -> status);
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate(current -> new MapStatus.Builder(current).target(latLng).build());
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate(current -> new MapStatus.Builder(current).target(latLng).zoom(zoom).build());
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate(current -> bounds == null ? current : new MapStatus.Builder(current).target(bounds.getCenter()).build());
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, int width, int height) {
        return newLatLngBounds(bounds);
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate(current -> new MapStatus.Builder(current).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(current -> new MapStatus.Builder(current).zoom(current.zoom + 1).build());
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(current -> new MapStatus.Builder(current).zoom(current.zoom - 1).build());
    }

    public static MapStatusUpdate scrollBy(final int xPixel, final int yPixel) {
        return new MapStatusUpdate(current -> {
            if (current.target == null) {
                return current;
            }
            double degPerPixel = 360.0 / (256.0 * Math.pow(2, current.zoom));
            return new MapStatus.Builder(current).target(new LatLng(current.target.latitude - yPixel * degPerPixel, current.target.longitude + xPixel * degPerPixel)).build();
        });
    }
}
