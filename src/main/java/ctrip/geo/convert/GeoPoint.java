package ctrip.geo.convert;

/**
 * A coordinate with its coordinate system.
 */
public class GeoPoint {

    public double latitude;

    public double longitude;

    public GeoType geoType;

    public GeoPoint(double latitude, double longitude, GeoType geoType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoType = geoType;
    }
}
