/*
 * Holds the departure and arrival places of a traffic search, either as name/code models or as a
 * bare flight code pair parsed from JSON. Its methods set or swap the two ends, check that they
 * form a valid search, and export them as request parameters through genParams or fillParamMap.
 * The type field records which user action produced the entity.
 */
package ctrip.android.search.data;

import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存放出发到达的地点所代表的对象
 */
public class SearchTrafficEntity {

    public static final int TYPE_DEPART = 0;
    public static final int TYPE_ARRIVE = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_SEARCH = 3;
    public int type; // 0代表出发 1代表到达 2代表交换出发到达 3代表点击搜索


    public SearchTCityModel depart;
    public SearchTCityModel arrive;

    // 以下代表有关机票字段
    public String departureCode;
    /**
     * Both flight codes are filled only by parseFlightCode; genParams and fillParamMap read the
     * models' codes instead.
     */
    public String arrivalCode;


    public SearchTrafficEntity() {
    }

    /**
     * 是否为默认数据
     */
    public boolean isDefault = false;


    /**
     * Returns an entity only when both codes are present, non-empty and not the text null in any
     * letter case, which optString can produce for a JSON null; malformed JSON or a missing code
     * gives null.
     */
    public static SearchTrafficEntity parseFlightCode(String data) {
        SearchTrafficEntity value = null;
        if (data != null && data.length() > 0) {
            try {
                JSONObject obj = new JSONObject(data);
                if (obj != null) {
                    String code1 = obj.optString("departureCode");
                    String code2 = obj.optString("arrivalCode");

                    if (code1 != null && code1.length() > 0 && (!code1.equalsIgnoreCase("null"))) {
                        if (code2 != null && code2.length() > 0 && (!code2.equalsIgnoreCase("null"))) {
                            value = new SearchTrafficEntity();
                            value.departureCode = code1;
                            value.arrivalCode = code2;
                        }
                    }
                }
            } catch (Exception e) {
                //ignore flightCode
            }
        }
        return value;
    }

    /**
     * Copies only ends that have a name, so a partial update keeps the other end; the models are
     * shared by reference. A null value throws.
     */
    public void setTrafficValue(SearchTrafficEntity value) {

        if ((value.depart != null) && (value.depart.name != null)) {
            this.depart = value.depart;
            LogUtil.e("GlobalSearch", "search ftestttr " + depart.name + " " + depart.code);
        }
        if ((value.arrive != null) && (value.arrive.name != null)) {
            this.arrive = value.arrive;
            LogUtil.e("GlobalSearch", "search ftestttr " + arrive.name + " " + arrive.code);
        }
    }

    //验证是否能发起搜索：出发、到达都不为空且名称不同
    public boolean checkSearchValid() {
        // For example, two ends with the same name fail the last check even when their codes
        // differ.
        boolean valid = (this.depart != null)
                && (!this.depart.isEmpty())
                && (this.arrive != null)
                && (!this.arrive.isEmpty())
                && (!this.depart.isNameEqual(this.arrive));

        return valid;
    }


    // 生成出发、到达相关的参数
    public Map<String, String> genParams() {

        // Each key is added only when its value is non-null, so the map can shrink to the single
        // departDate entry, which is always present.
        Map<String, String> myMap = new HashMap<String, String>();

        if ((this.depart != null) && (this.depart.name != null)) {
            myMap.put("departName", this.depart.name);
        }

        if ((this.arrive != null) && (this.arrive.name != null)) {
            myMap.put("arriveName", this.arrive.name);
        }

        // 添加code
        if ((this.depart != null) && (this.depart.code != null)) {
            String code = this.depart.code;
            myMap.put("departCode", code);
        }

        if ((this.arrive != null) && (this.arrive.code != null)) {
            String code = this.arrive.code;
            myMap.put("arriveCode", code);
        }

        myMap.put("departDate", SearchCommonHelper.getDate(1));
        return myMap;
    }

    public boolean isInternational() {
        // The prefix check is case-insensitive: a code such as W_ABC on either end marks the route
        // international.
        boolean ret = (this.depart != null && this.depart.code != null && this.depart.code.toLowerCase().startsWith("w_")) ||
                (this.arrive != null && this.arrive.code != null && this.arrive.code.toLowerCase().startsWith("w_"));
        return ret;
    }

    /**
     * 将出发、到达的code填入参数map
     */
    public boolean fillParamMap(Map<String, String> params) {
        boolean result = false;
        if (params != null) {
            // Both codes must be present; otherwise params is left untouched and false is
            // returned. The keys here are lower-case, unlike those in genParams.
            if (this.depart != null && this.depart.code != null && this.arrive != null && this.arrive.code != null) {
                result = true;
                params.put("departurecode", this.depart.code);
                params.put("arrivalcode", this.arrive.code);
            }
        }

        return result;
    }

    public void setDepart(String name, String code) {
        // Only a call with both arguments null is ignored; one null argument still replaces the
        // model.
        if (name == null && code == null) {
            return;
        } else {
            this.depart = new SearchTCityModel(name, code);
        }
    }

    public void setArrive(String name, String code) {
        if (name == null && code == null) {
            return;
        } else {
            this.arrive = new SearchTCityModel(name, code);
        }
    }

    /**
     * Swaps references, so an end that was null before stays null on the other side.
     */
    public void switchDeaprtAndArrive() {
        SearchTCityModel temp;
        temp = this.depart;
        this.depart = this.arrive;
        this.arrive = temp;
    }

    public String getCityModelName(SearchTCityModel departOrArrive) {
        // Falls back to "" only for a null model; a model with a null name yields null.
        String result = "";

        if (departOrArrive != null) {
            result = departOrArrive.name;
        }

        return result;
    }
}
