package ctrip.android.map.google;

/**
 * Told when the Google map page has loaded its map, or failed to.
 */
public interface OnGMapLoadedCallback {

    void onMapLoaded();

    void onMapLoadFailed();
}
