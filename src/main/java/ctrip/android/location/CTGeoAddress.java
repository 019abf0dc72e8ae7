package ctrip.android.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address found for a coordinate.
 */
public class CTGeoAddress implements Cloneable {
    public CTCoordinate2D coordinate;
    public String formattedAddress;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;

    /**
     * Reads an address object of the reverse-geocoding answer; null when the object is null.
     */
    public static CTGeoAddress create(JSONObject json, CTCoordinate2D coordinate) {
        if (json == null) {
            return null;
        }
        CTGeoAddress address = new CTGeoAddress();
        address.coordinate = coordinate == null ? null : coordinate.clone();
        address.formattedAddress = json.optString("formattedAddress");
        address.country = json.optString("country");
        address.province = json.optString("province");
        address.city = json.optString("city");
        address.district = json.optString("district");
        address.street = json.optString("street");
        return address;
    }

    @Override
    public CTGeoAddress clone() {
        CTGeoAddress address;
        try {
            address = (CTGeoAddress) super.clone();
        } catch (CloneNotSupportedException e) {
            address = new CTGeoAddress();
            address.formattedAddress = formattedAddress;
            address.country = country;
            address.province = province;
            address.city = city;
            address.district = district;
            address.street = street;
        }
        address.coordinate = coordinate == null ? null : coordinate.clone();
        return address;
    }

    public JSONObject toJSONObjectForHybrid() {
        JSONObject json = new JSONObject();
        try {
            json.put("formattedAddress", formattedAddress);
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
            json.put("district", district);
            json.put("street", street);
            if (coordinate != null) {
                json.put("lat", coordinate.latitude);
                json.put("lng", coordinate.longitude);
            }
        } catch (JSONException e) {
            LocationLogUtil.e(e.toString());
        }
        return json;
    }

    @Override
    public String toString() {
        return "formattedAddress:" + formattedAddress + " city:" + city;
    }
}
