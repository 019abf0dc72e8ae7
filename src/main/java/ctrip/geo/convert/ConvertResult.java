package ctrip.geo.convert;

/**
 * Result of a conversion; geoPoint is null when the conversion could not be made.
 */
public class ConvertResult {

    public GeoPoint geoPoint;

    public ConvertResult(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }
}
