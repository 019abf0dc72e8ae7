package ctrip.geo.convert;

/**
 * Coordinate systems: WGS84 (GPS), GCJ02 (China survey offset), BD09 (offset of GCJ02).
 */
public enum GeoType {
    WGS84("WGS84"),
    GCJ02("GCJ02"),
    BD09("BD09"),
    UNKNOWN("Unknown");

    private final String name;

    GeoType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
