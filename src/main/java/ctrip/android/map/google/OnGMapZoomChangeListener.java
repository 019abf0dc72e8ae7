/*
 * Callback that receives the map's new zoom level as a double.
 */
package ctrip.android.map.google;

public interface OnGMapZoomChangeListener {
    void gMapZoomChange(double zoomLevel);
}
