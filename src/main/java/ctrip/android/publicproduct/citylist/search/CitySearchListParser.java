/*
 * Converts between JSON and CitySearchLocationModel lists using fixed lowercase key names, for
 * both decoding text and encoding the stored history. decodeCityList parses an array and decodes
 * each object with decodeLocation. decodeLocation recursively decodes the parent list, which is
 * held as a JSON string inside each object. encodeCityList writes the same keys back, so its
 * output can be read again by decodeCityList. Parse failures are absorbed: a malformed array
 * yields an empty list, and a bad element is skipped.
 */
package ctrip.android.publicproduct.citylist.search;

import android.text.TextUtils;

import ctrip.business.citymapping.CityMappingLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CitySearchListParser {
    private static final String GLOBAL_ID = "globalid";
    private static final String GEO_CATEGORY_ID = "geocategoryid";
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String E_NAME = "ename";
    private static final String NATIVE_NAME = "nativename";
    private static final String FULL_NAME = "fullname";
    private static final String E_FULL_NAME = "efullname";
    private static final String NATIVE_FULL_NAME = "nativefullname";
    private static final String ALIASES = "aliases";
    private static final String PARENT_LIST = "parentlist";
    private static final String IS_HK_MO_TW = "isHKMoTw";
    private static final String IS_MAIN_LAND = "isMainLand";
    private static final String CREATE_AT_LOCAL = "createAtLocal";
    private static final String UNION_NAME = "unionname";
    private static final String E_UNION_NAME = "eunionname";

    /**
     * Text that does not parse as a JSON array returns Collections.emptyList(), which cannot be
     * modified.
     */
    static List<CitySearchLocationModel> decodeCityList(String json) {
        List<CitySearchLocationModel> list;
        try {
            list = decodeCityList(new JSONArray(json));
        } catch (JSONException e) {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Each element is decoded on its own, so a non-object or undecodable element is dropped
     * without losing the rest. An object without a globalid decodes to null, and that null is
     * still added.
     */
    static List<CitySearchLocationModel> decodeCityList(JSONArray jsonArray) {
        List<CitySearchLocationModel> locations = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CitySearchLocationModel citySearchLocationModel = decodeLocation(jsonObject);
                locations.add(citySearchLocationModel);
            } catch (JSONException e) {
            }

        }
        return locations;
    }

    private static CitySearchLocationModel decodeLocation(JSONObject json) throws JSONException {
        // A missing globalid is read as -1, and that sentinel makes the whole entry decode to
        // null.
        int globalId = json.optInt(GLOBAL_ID, -1);
        if (globalId == -1) {
            return null;
        }

        // The geo category falls back to -1 when absent, which lies outside the 1 to 5 range the
        // adapter labels.
        int geoCategoryId = json.optInt(GEO_CATEGORY_ID, -1);
        String type = json.optString(TYPE);
        String name = json.optString(NAME);
        String eName = json.optString(E_NAME);
        String nativeName = json.optString(NATIVE_NAME);
        String fullName = json.optString(FULL_NAME);
        String eFullName = json.optString(E_FULL_NAME);
        String nativeFullName = json.optString(NATIVE_FULL_NAME);
        String aliases = json.optString(ALIASES);
        String unionName = json.optString(UNION_NAME);
        String eUnionName = json.optString(E_UNION_NAME);
        // The parent list is stored as a JSON-array string, not a nested array, and is kept both
        // raw on the mapping object and as decoded models.
        String parentList = json.optString(PARENT_LIST);
        // Stays null when the parent list string is empty or absent, rather than becoming an empty
        // list.
        List<CitySearchLocationModel> decodedParentList = null;
        if (!TextUtils.isEmpty(parentList)) {
            JSONArray jsonParentList = new JSONArray(parentList);
            int length = jsonParentList.length();
            decodedParentList = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                // This lookup is outside the try below, so a parent that is not an object makes
                // the exception propagate and the whole location is dropped by the caller.
                JSONObject jsonObject = jsonParentList.getJSONObject(i);
                try {
                    CitySearchLocationModel citySearchLocationModel = decodeLocation(jsonObject);
                    decodedParentList.add(citySearchLocationModel);
                } catch (JSONException e) {
                    // A parent that fails to decode is stored as null to keep the positions of the
                    // other parents.
                    decodedParentList.add(null);
                }
            }
        }
        int isHKMoTw = json.optInt(IS_HK_MO_TW);
        int isMainLand = json.optInt(IS_MAIN_LAND);
        // -1 marks an entry that has no local creation time.
        long createAtLocal = json.optLong(CREATE_AT_LOCAL, -1);

        CityMappingLocation cityMappingLocation = new CityMappingLocation();

        cityMappingLocation.setGlobalid(globalId);
        cityMappingLocation.setGeocategoryid(geoCategoryId);
        cityMappingLocation.setType(type);
        cityMappingLocation.setName(name);
        cityMappingLocation.setEname(eName);
        cityMappingLocation.setNativename(nativeName);
        cityMappingLocation.setFullname(fullName);
        cityMappingLocation.setNativefullname(nativeFullName);
        cityMappingLocation.setAliases(aliases);
        cityMappingLocation.setEfullname(eFullName);
        cityMappingLocation.setParentlist(parentList);
        cityMappingLocation.setIsHKMoTW(isHKMoTw);
        cityMappingLocation.setIsMainLand(isMainLand);
        cityMappingLocation.setEunionname(eUnionName);
        cityMappingLocation.setUnionname(unionName);

        return new CitySearchLocationModel(cityMappingLocation, createAtLocal, decodedParentList);
    }

    /**
     * Writes the same keys decodeLocation reads, with the parent list as its stored string, so a
     * location decoded from this output gets its decoded parents back. With org.json, putting a
     * null value removes that key, and decoding then reads the field as an empty string.
     */
    private static JSONObject encodeLocation(CitySearchLocationModel citySearchLocationModel) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(GLOBAL_ID, citySearchLocationModel.getGlobalId());
        jsonObject.put(GEO_CATEGORY_ID, citySearchLocationModel.getGeoCategoryId());
        jsonObject.put(TYPE, citySearchLocationModel.getType());
        jsonObject.put(NAME, citySearchLocationModel.getName());
        jsonObject.put(E_NAME, citySearchLocationModel.getEName());
        jsonObject.put(NATIVE_NAME, citySearchLocationModel.getNativeName());
        jsonObject.put(FULL_NAME, citySearchLocationModel.getFullName());
        jsonObject.put(E_FULL_NAME, citySearchLocationModel.getEFullName());
        jsonObject.put(NATIVE_FULL_NAME, citySearchLocationModel.getNativeFullName());
        jsonObject.put(ALIASES, citySearchLocationModel.getAliases());
        jsonObject.put(PARENT_LIST, citySearchLocationModel.getParentList());
        jsonObject.put(IS_HK_MO_TW, citySearchLocationModel.getIsHKMoTw());
        jsonObject.put(IS_MAIN_LAND, citySearchLocationModel.getIsMainLand());
        jsonObject.put(UNION_NAME, citySearchLocationModel.getUnionName());
        jsonObject.put(E_UNION_NAME, citySearchLocationModel.getEUnionName());
        jsonObject.put(CREATE_AT_LOCAL, citySearchLocationModel.getCreateAtLocal());
        return jsonObject;
    }

    /**
     * If any entry fails to encode, the empty string is returned rather than a partial array.
     */
    static String encodeCityList(List<CitySearchLocationModel> citySearchLocationModels) {
        String s = "";
        try {
            JSONArray jsonArray = new JSONArray();
            int length = citySearchLocationModels.size();
            for (int i = 0; i < length; i++) {
                CitySearchLocationModel citySearchLocationModel = citySearchLocationModels.get(i);
                JSONObject jsonObject = encodeLocation(citySearchLocationModel);
                jsonArray.put(jsonObject);
            }
            s = jsonArray.toString();
        } catch (JSONException e) {

        }
        return s;
    }
    
    /**
     * Private constructor; the class only offers static methods.
     */
    private CitySearchListParser() {
    }
}
