/*
 * Holds the city list, district, province, country and time zone found for a position. createV2
 * builds it from a JSON object, and toJSONObject writes it back out under different, capitalised
 * keys. clone gives the copy its own city list and time-zone object, using the clone methods of
 * the nested CityEntity and TimeZoneInfo, so a copy handed out shares no mutable part with the
 * source.
 */
package ctrip.android.location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CTCtripCity implements Cloneable
{
    public enum CTLBSType {
        CTLBSTypeUnknown, CTLBSTypeHotel, CTLBSTypeDestination
    }

    /**
     * Stays unknown unless createV2 reads lbsType 1 (hotel) or 2 (destination).
     */
    public CTLBSType LBSType = CTLBSType.CTLBSTypeUnknown;
    public String DestinationID;
    public String DestinationName;
    public String ProvinceName;
    public String CountryName;

    public static class CityEntity implements Cloneable{
        public String CityID;
        public String CityName;

        @Override
        protected CityEntity clone() {
            CityEntity city;
            try {
                city = (CityEntity) super.clone();
            } catch (CloneNotSupportedException e) {
                city = new CityEntity();
                city.CityID = CityID;
                city.CityName = CityName;
            }
            return city;
        }
    }

    public static class TimeZoneInfo implements Cloneable{
        public int timeZoneID;
        public String timeZoneName;
        public String timeZoneCName;
        public int utcOffSet;
        public int utcOffSetWithDst;

        @Override
        protected TimeZoneInfo clone() {
            TimeZoneInfo info;
            try {
                info = (TimeZoneInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                info = new TimeZoneInfo();
                info.timeZoneID = timeZoneID;
                info.timeZoneName = timeZoneName;
                info.timeZoneCName = timeZoneCName;
                info.utcOffSet = utcOffSet;
                info.utcOffSetWithDst = utcOffSetWithDst;
            }
            return info;
        }
    }

    public ArrayList<CityEntity> CityEntities;
    /**
     * The field shares its name with the nested type, so in expressions such as
     * TimeZoneInfo.clone() the name means this field, while new TimeZoneInfo() still means the
     * type.
     */
    public TimeZoneInfo TimeZoneInfo;
    /**
     * Returns null for a null input or on any exception while reading. Through optString and
     * optInt, a missing string comes back as an empty string and a missing int as 0.
     */
    public static CTCtripCity createV2(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CTCtripCity model = null;
        try {
            model = new CTCtripCity();
            int type = jsonObject.optInt("lbsType");
            if (type == 1) {
                model.LBSType = CTLBSType.CTLBSTypeHotel;
            } else if (type == 2) {
                model.LBSType = CTLBSType.CTLBSTypeDestination;
            }
            model.CountryName = jsonObject.optString("country");
            model.ProvinceName = jsonObject.optString("province");
            model.DestinationID = jsonObject.optString("districtID");
            model.DestinationName = jsonObject.optString("districtName");
            JSONArray array = jsonObject.optJSONArray("cityIDList");

            // The list is always created, so a parsed model has a non-null, possibly empty
            // CityEntities; array items that are not JSON objects are skipped.
            model.CityEntities = new ArrayList<>();
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject ob = array.optJSONObject(i);
                    if (ob != null) {
                        CityEntity cityEntity = new CityEntity();
                        cityEntity.CityID = ob.optString("cityID");
                        cityEntity.CityName = ob.optString("cityName");
                        model.CityEntities.add(cityEntity);
                    }
                }
            }

            // TimeZoneInfo stays null when this key is absent.
            JSONObject timeZoneObject = jsonObject.optJSONObject("timeZoneInfo");
            if (timeZoneObject != null) {
                model.TimeZoneInfo = new TimeZoneInfo();
                model.TimeZoneInfo.timeZoneID = timeZoneObject.optInt("timeZoneID");
                model.TimeZoneInfo.timeZoneName = timeZoneObject.optString("timeZoneName");
                model.TimeZoneInfo.timeZoneCName = timeZoneObject.optString("timeZoneCName");
                model.TimeZoneInfo.utcOffSet = timeZoneObject.optInt("utcOffSet");
                model.TimeZoneInfo.utcOffSetWithDst = timeZoneObject.optInt("utcOffSetWithDst");
            }

        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
            model = null;
        }
        return model;
    }

    /**
     * Produces the same output as toJSONObject.
     */
    public JSONObject toJSONObjectForHybrid() {
        return toJSONObject();
    }

    /**
     * Output keys differ from createV2's input keys (lbsType in, LBSType out), so createV2 cannot
     * parse this output back. The CityEntities key is left out when the list is null, and
     * TimeZoneInfo when it is null; any failure returns null.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("LBSType", LBSType);
            jsonObj.put("CountryName", CountryName);
            jsonObj.put("ProvinceName", ProvinceName);
            jsonObj.put("DestinationID", DestinationID);
            jsonObj.put("DestinationName", DestinationName);
            JSONArray array = new JSONArray();
            if (CityEntities != null) {
                for (CityEntity city: CityEntities){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("CityID", city.CityID);
                    jsonObject.put("CityName", city.CityName);
                    array.put(jsonObject);
                }
                jsonObj.put("CityEntities", array);
            }

            if (TimeZoneInfo != null) {
                JSONObject objct = new JSONObject();
                objct.put("TimeZoneID", TimeZoneInfo.timeZoneID);
                objct.put("TimeZoneName", TimeZoneInfo.timeZoneName);
                objct.put("TimeZoneCName", TimeZoneInfo.timeZoneCName);
                objct.put("UtcOffSet", TimeZoneInfo.utcOffSet);
                objct.put("UtcOffSetWithDst", TimeZoneInfo.utcOffSetWithDst);
                jsonObj.put("TimeZoneInfo", objct);
            }
        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
            jsonObj = null;
        }
        return jsonObj;
    }

    /**
     * super.clone gives a shallow copy, so the list and the time-zone object are then replaced
     * with copies of their own.
     */
    @Override
    protected CTCtripCity clone() {
        CTCtripCity model;
        try {
            model = (CTCtripCity) super.clone();
        } catch (CloneNotSupportedException e) {
            model = new CTCtripCity();
            model.DestinationID = DestinationID;
            model.DestinationName = DestinationName;
            model.ProvinceName = ProvinceName;
            model.CountryName = CountryName;
            model.LBSType = LBSType;
        }

        if (model != null) {
            // Null entries are dropped, and a null or empty source gives an empty list, so a
            // clone's CityEntities is never null.
            ArrayList<CityEntity> cityEntities = new ArrayList<>();
            ArrayList<CityEntity> cities = CityEntities;
            if (cities != null && cities.size() > 0) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i) != null) {
                        cityEntities.add(cities.get(i).clone());
                    }
                }
            }
            model.CityEntities = cityEntities;
        }

        if (model != null && TimeZoneInfo != null) {
            model.TimeZoneInfo = TimeZoneInfo.clone();
        }
        return model;
    }
}
