/*
 * Callback that receives the CGoogleMarker a click applies to.
 */
package ctrip.android.map.google;

public interface OnGMarkerClickCallback {
    void onMarkerClick(CGoogleMarker marker);
}
