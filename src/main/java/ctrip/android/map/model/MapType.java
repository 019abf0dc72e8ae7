package ctrip.android.map.model;

/**
 * A map provider, for the coordinate system it takes (GCJ02 in mainland China, WGS84 elsewhere).
 */
public enum MapType {
    GAODE,
    GOOGLE
}
