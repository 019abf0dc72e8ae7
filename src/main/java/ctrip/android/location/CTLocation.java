package ctrip.android.location;

/**
 * Kinds of location failure reported to a CTLocationListener.
 */
public class CTLocation {
    public enum CTLocationFailType {
        CTLocationFailTypeNotEnabled,
        CTLocationFailTypeCoordinate,
        CTLocationFailTypeTimeout,
        CTLocationFailTypeGeoAddress,
        CTLocationFailTypeCtripCity,
        CTLocationFailTypeKeyError
    }
}
