package ctrip.android.map.google;

import org.json.JSONObject;

/**
 * Receives the properties (centre, zoom, bounds) the Google map page reports.
 */
public interface OnGMapAttributesCallback {

    void onMapProperties(JSONObject properties);
}
