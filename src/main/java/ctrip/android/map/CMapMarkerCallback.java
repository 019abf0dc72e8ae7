package ctrip.android.map;

/**
 * Receives the taps and drags on a map marker.
 */
public interface CMapMarkerCallback {

    void onMarkerClick(CMapMarker mapMarker);

    void onMarkerDrag(CMapMarker mapMarker);

    void onMarkerDragEnd(CMapMarker mapMarker);

    void onMarkerDragStart(CMapMarker mapMarker);
}
