package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A position: longitude, latitude, accuracy in metres, coordinate system and the provider that
 * gave it.
 */
public class CTCoordinate2D implements Cloneable {
    public double longitude;
    public double latitude;
    public double accuracy;
    public CTCoordinateType coordinateType = CTCoordinateType.UNKNOWN;
    public String provider;

    public CTCoordinate2D() {
    }

    public CTCoordinate2D(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public CTCoordinate2D(double longitude, double latitude, double accuracy) {
        this(longitude, latitude);
        this.accuracy = accuracy;
    }

    @Override
    public CTCoordinate2D clone() {
        try {
            return (CTCoordinate2D) super.clone();
        } catch (CloneNotSupportedException e) {
            CTCoordinate2D coordinate = new CTCoordinate2D(longitude, latitude);
            coordinate.accuracy = accuracy;
            coordinate.coordinateType = coordinateType;
            coordinate.provider = provider;
            return coordinate;
        }
    }

    public JSONObject toJSONObjectForHybrid() {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", latitude);
            json.put("lng", longitude);
            json.put("accuracy", accuracy);
            json.put("type", coordinateType == null ? CTCoordinateType.UNKNOWN.getName() : coordinateType.getName());
        } catch (JSONException e) {
            LocationLogUtil.e(e.toString());
        }
        return json;
    }

    @Override
    public String toString() {
        return "longitude:" + longitude + " latitude:" + latitude + " accuracy:" + accuracy + " type:" + coordinateType + " provider:" + provider;
    }
}
