package ctrip.geo.convert;

/**
 * Where a coordinate lies: inside mainland China, where GCJ02 applies, or outside it.
 */
public enum AreaType {
    MAINLAND,
    OVERSEA
}
