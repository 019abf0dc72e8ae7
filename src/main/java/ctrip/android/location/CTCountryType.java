package ctrip.android.location;

/**
 * Where the cached position lies: in China (Domestic), abroad (OVERSEA) or unknown (NONE).
 */
public enum CTCountryType {
    NONE,
    Domestic,
    OVERSEA
}
