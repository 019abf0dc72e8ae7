/*
 * Callback that receives the map's new center point as a CtripMapLatLng.
 */
package ctrip.android.map.google;

import ctrip.android.map.CtripMapLatLng;

public interface OnGMapCenterChangeListener {
    public void gMapCenterChange(CtripMapLatLng centerPt);
}
