// Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one position fix
// with the members the app calls. Filled by the LocationClient stand-in from Android's LocationManager.
package com.baidu.location;

public class BDLocation {
    /** GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be made. */
    public static final int TypeCriteriaException = 62;
    /** No permission to locate. */
    public static final int TypeServerCheckKeyError = 505;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    private String locationDescribe;
    private String locationID;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public BDLocation(double latitude, double longitude, float radius, String provider) {
        this.locType = TypeGpsLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locationDescribe = provider;
        this.locationID = String.valueOf(System.currentTimeMillis());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getLocationID() {
        return locationID;
    }
}
