/*
 * Immutable pair of coordinates, from and to, that marks an area of the map.
 */
package ctrip.android.publicproduct.home.view.model.poi;

// 记录地图区域
public class MapAreaModel {
    private final CoordinateModel from;
    private final CoordinateModel to;

    public MapAreaModel(CoordinateModel fromCoordinate, CoordinateModel toCoordinate) {
        from = fromCoordinate;
        to = toCoordinate;
    }

    public CoordinateModel getFrom() {
        return from;
    }

    public CoordinateModel getTo() {
        return to;
    }
}
