package ctrip.android.location;

/**
 * Whether the cached position lies in Hong Kong, Macau or Taiwan.
 */
public enum CTHMTType {
    NONE,
    HONGKONG,
    MACAU,
    TAIWAN
}
