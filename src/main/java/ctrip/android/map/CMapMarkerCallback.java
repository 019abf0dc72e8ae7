package ctrip.android.map;

/**
 * Receives the taps and drags on a map marker of type T.
 */
public interface CMapMarkerCallback<T extends CMapMarker> {

    void onMarkerClick(T mapMarker);

    void onMarkerDrag(T mapMarker);

    void onMarkerDragEnd(T mapMarker);

    void onMarkerDragStart(T mapMarker);
}
