/*
 * Name/code pair for a city or station, with checks for emptiness and name equality and a parser
 * for station JSON.
 */
package ctrip.android.search.data;

import org.json.JSONObject;

/**
 * 城市/车站的model，包含名称和code
 */
public class SearchTCityModel {

    public SearchTCityModel() {
    }

    public SearchTCityModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Emptiness depends only on name; a model with a code but a null name counts as empty.
     */
    public boolean isEmpty() {
        boolean result = true;
        if (name != null) {
            result = false;
        }
        return result;
    }

    public boolean isNameEqual(SearchTCityModel arrive) {
        boolean result = false;
        // Returns false when either name is null, so two unnamed models never compare equal.
        if (this.name != null && arrive != null && arrive.name != null) {
            result = this.name.equals(arrive.name);
        }
        return result;
    }


    public static SearchTCityModel parseStation(String jsonData) {
        SearchTCityModel model = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONObject p = json.optJSONObject("trainBusinessObj");
            // A missing trainBusinessObj or data object causes a NullPointerException that the
            // catch turns into a null result.
            json = p.optJSONObject("data");
            String name = json.optString("stationName");
            String code = json.optString("teleCode");
            model = new SearchTCityModel();
            model.name = name;
            model.code = code;
        } catch (Exception e) {
            model = null;
        }
        return model;
    }


    public String name;
    public String code;
}
