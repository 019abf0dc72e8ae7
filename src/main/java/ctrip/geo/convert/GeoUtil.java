package ctrip.geo.convert;

/**
 * Area tests for coordinates.
 */
public class GeoUtil {

    /** MAINLAND inside the box where the GCJ02 offset applies, else OVERSEA. */
    public static AreaType getAreaType(double latitude, double longitude) {
        return isInChina(latitude, longitude) ? AreaType.MAINLAND : AreaType.OVERSEA;
    }

    static boolean isInChina(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }
}
