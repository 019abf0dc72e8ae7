package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

/**
 * Receives taps on the Google map (WGS84 points).
 */
public interface OnGMapClickListener {

    void onGMapClick(CtripMapLatLng latLng);
}
