/*
 * Builds requests for the getDiscoveryHome service and turns its JSON reply into a
 * HomeDiscoveryBIModel. Each send method assembles a body from the request head, the user ids and
 * the cached location. The model-based variants also add the filters from a
 * DisBIPreviewRequestModel. The method then stores the callback, posts asynchronously and returns
 * the request tag. mCallBack checks ResponseStatus.Ack and passes the raw reply text to
 * callbackSuccess, which leaves parsing to the caller through parseBIData. The static parse and
 * date helpers keep no state and also work on their own.
 */
package ctrip.android.publicproduct.home.sender;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.bimodel.HomeDiscoveryBIModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.CityInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.CoordinateModel;
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.WeatherInfoModel;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDiscoveryBIManager {
    /**
     * callbackSuccess receives the unparsed body text. callbackFailed covers network errors, an
     * Ack other than Success, and any exception while reading or checking the reply.
     */
    public interface HomeDiscoveryBICallback {
        void callbackSuccess(String response);

        void callbackFailed();
    }

    private HomeDiscoveryBICallback mBICallback;
    private HomeDiscoveryBIModel biModel;

    /**
     * addLocationRequest sets this to true once a cached coordinate has been added to a request
     * body.
     */
    private boolean mLocationSuccess;//是否获取的坐标

    /**
     * Passed unchanged as the timeout argument of asyncPostWithTimeout.
     */
    private final int DEFAULT_TIMEOUT = 5000;
    private CtripHTTPClient mHttpClient;

    /**
     * All sends of this instance share this callback, and it calls whichever
     * HomeDiscoveryBICallback the latest send stored. It calls that callback directly, without
     * posting to another thread.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mBICallback.callbackFailed();
        }

        @Override
        public void onResponse(Response response) throws IOException {

            ResponseBody body = response.body();
            try {
                String respStr = new String(body.bytes(), "utf-8");
                JSONObject jsonObject = new JSONObject(respStr);

                // ResponseStatus is read as text and parsed again. If that text is not a JSON
                // object the constructor throws, and the catch below reports callbackFailed.
                JSONObject responseStatusObj = new JSONObject(jsonObject.optString("ResponseStatus"));
                // Only the exact, case-sensitive string Success counts as success.
                if (!"Success".equals(responseStatusObj.optString("Ack"))) {
                    mBICallback.callbackFailed();
                } else {
                    mBICallback.callbackSuccess(respStr);
                }
            } catch (Exception e) {
                mBICallback.callbackFailed();
            }
        }
    };

    /**
     * Sends a request with no filters: head, userInfo, isFirstTimeOpen set to true, and the cached
     * coordinate when one exists. When Env.isBaolei() is true, the production URL carries an
     * isBastionRequest=true query parameter.
     */
    public String sendGetDiscoveryData(HomeDiscoveryBICallback discoveryBICallback) {
        String  url = "";
        if(Env.isTestEnv()){
            if (Env.isFAT()) {
                url = "http://m.fat.travel-qa.example/restapi/soa2/12849/json/getDiscoveryHome";
            } else if (Env.isUAT()) {
                url = "https://m.uat.travel-qa.example/restapi/soa2/12849/json/getDiscoveryHome";
                if(Env.isProEnv()){
                    url = "http://10.8.89.248:8080/sunflow-bible/getDiscoveryHome";
                 }
            }
        }else{
            if(Env.isBaolei()){
                url = "https://m.travel-app.example/restapi/soa2/12849/json/getDiscoveryHome?isBastionRequest=true";
            }else{
                url = "https://m.travel-app.example/restapi/soa2/12849/json/getDiscoveryHome";
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));

            JSONObject userInfoJsonObj = new JSONObject();
            userInfoJsonObj.put("uid", User.getUserID());
            userInfoJsonObj.put("cid", ClientID.getClientID());
            userInfoJsonObj.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());

            jsonObject.put("userInfo", userInfoJsonObj);

            // 第一次进来，始终传true，其他都为false
            jsonObject.put("isFirstTimeOpen", true);

            addLocationRequest(jsonObject);
        }catch (Exception e){
            // Errors while building the body are only printed, and the request is still sent with
            // the fields added so far.
            e.printStackTrace();
        }

        // The callback is stored before posting, so it is already in place when the reply arrives.
        mBICallback = discoveryBICallback;
        mHttpClient = HomeHttpUtil.getHttpClient();
        return mHttpClient.asyncPostWithTimeout(url, jsonObject.toString(), mCallBack, DEFAULT_TIMEOUT);
    }

    /**
     * Sends the request with isFirstTimeOpen set to true.
     */
    public String firstGetDiscoveryData(DisBIPreviewRequestModel biRequest, HomeDiscoveryBICallback discoveryBICallback) {
        return sendGetDiscoveryDataInternal(biRequest, true, discoveryBICallback);
    }

    /**
     * Sends the same request as firstGetDiscoveryData with isFirstTimeOpen set to false.
     */
    public String sendGetDiscoveryData(DisBIPreviewRequestModel biRequest, HomeDiscoveryBICallback discoveryBICallback) {
        return sendGetDiscoveryDataInternal(biRequest, false, discoveryBICallback);
    }

    /**
     * Picks the URL the same way as the no-filter send. Optional fields are added only when set:
     * topics and regions when non-empty, startTime when non-empty, selectedCity unless it is -1,
     * and extData when non-empty. The weekend, days, budget and hotel fields are always sent.
     */
    private String sendGetDiscoveryDataInternal(DisBIPreviewRequestModel biRequest, boolean isFirstTimeOpen, HomeDiscoveryBICallback discoveryBICallback) {
        String  url = "";
        if(Env.isTestEnv()){
            if (Env.isFAT()) {
                url = "http://m.fat.travel-qa.example/restapi/soa2/12849/json/getDiscoveryHome";
            } else if (Env.isUAT()) {
                url = "https://m.uat.travel-qa.example/restapi/soa2/12849/json/getDiscoveryHome";
                if(Env.isProEnv()){
                    url = "http://10.8.89.248:8080/sunflow-bible/getDiscoveryHome";
                }
            }
        }else{
            if(Env.isBaolei()){
                url = "https://m.travel-app.example/restapi/soa2/12849/json/getDiscoveryHome?isBastionRequest=true";
            }else{
                url = "https://m.travel-app.example/restapi/soa2/12849/json/getDiscoveryHome";
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));

            JSONObject userInfoJsonObj = new JSONObject();
            userInfoJsonObj.put("uid", User.getUserID());
            userInfoJsonObj.put("cid", ClientID.getClientID());
            userInfoJsonObj.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());

            jsonObject.put("userInfo", userInfoJsonObj);

            if (biRequest.selectedTopics != null && biRequest.selectedTopics.size() != 0) {
                JSONArray selectedTopicsArray = new JSONArray();
                for (String id : biRequest.selectedTopics)
                    selectedTopicsArray.put(id);

                jsonObject.put("selectedTopics", selectedTopicsArray);
            }

            if (biRequest.selectedRegions != null && biRequest.selectedRegions.size() != 0) {
                JSONArray selectedRegionsArray = new JSONArray();
                for (String id : biRequest.selectedRegions)
                    selectedRegionsArray.put(id);

                jsonObject.put("selectedRegions", selectedRegionsArray);
            }

            jsonObject.put("fromCityId", biRequest.fromCityId);
            if (!StringUtil.emptyOrNull(biRequest.startTime))
                jsonObject.put("startTime", biRequest.startTime);
            // -1 means no city was chosen. Any other id is sent inside a one-element array, so 2
            // becomes [2].
            if (biRequest.selectedCity != -1) {
                JSONArray selectCity = new JSONArray();
                selectCity.put(biRequest.selectedCity);
                jsonObject.put("selectedCity", selectCity);
            }

            jsonObject.put("includeWeekend", biRequest.includeWeekend);
            jsonObject.put("travelDays", biRequest.travelDays);
            jsonObject.put("minBudget", biRequest.minBudget);
            jsonObject.put("maxBudget", biRequest.maxBudget);
            jsonObject.put("hotelLevel", biRequest.hotelLevel);
            // The map area and startItemIndex are sent only while HomeABTestUtil.mHomeFindDes_B is
            // on. Each map corner is written as an object with lat, lon and projection.
            if (HomeABTestUtil.mHomeFindDes_B) {
                if (biRequest.mapAreaModel != null) {
                    JSONObject mapJsonObj = new JSONObject();

                    JSONObject fromJsonObj = new JSONObject();
                    fromJsonObj.put("lat", biRequest.mapAreaModel.getFrom().getLat());
                    fromJsonObj.put("lon", biRequest.mapAreaModel.getFrom().getLon());
                    fromJsonObj.put("projection", biRequest.mapAreaModel.getFrom().getProjection());
                    mapJsonObj.put("from", fromJsonObj);

                    JSONObject toJsonObj = new JSONObject();
                    toJsonObj.put("lat", biRequest.mapAreaModel.getTo().getLat());
                    toJsonObj.put("lon", biRequest.mapAreaModel.getTo().getLon());
                    toJsonObj.put("projection", biRequest.mapAreaModel.getTo().getProjection());
                    mapJsonObj.put("to", toJsonObj);

                    jsonObject.put("selectedMapArea", mapJsonObj);

                    LogUtil.d("dev_test", mapJsonObj.toString());
                }

                jsonObject.put("startItemIndex", biRequest.startItemIndex);
            }

            if (biRequest.extData != null && !biRequest.extData.isEmpty()) {
                JSONObject extDataJsonObject = new JSONObject();
                // The extData entries are copied key by key into a nested JSON object.
                for (String key : biRequest.extData.keySet())
                    extDataJsonObject.put(key, biRequest.extData.get(key));
                jsonObject.put("extData", extDataJsonObject);
            }
            // 第一次进来，始终传true，其他都为false
            jsonObject.put("isFirstTimeOpen", isFirstTimeOpen);

            // Adds the coordinate last; when nothing is cached, the body has no coordinate key.
            addLocationRequest(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBICallback = discoveryBICallback;
        mHttpClient = HomeHttpUtil.getHttpClient();
        return mHttpClient.asyncPostWithTimeout(url, jsonObject.toString(), mCallBack, DEFAULT_TIMEOUT);
    }

    /**
     * Returns null when respStr is not a JSON object or any helper throws. For example, a
     * topicFilters element that is not an object, or a missing destinations array, makes the whole
     * result null. Lists whose key is absent keep the model's default value. Destinations are
     * parsed with isMapModel set to false, so only entries with isInList set to true are kept.
     */
    public HomeDiscoveryBIModel parseBIData(String respStr) {
        HomeDiscoveryBIModel biModel;
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            biModel = new HomeDiscoveryBIModel();

            if (jsonObject.has("selectedTopics")) {
                biModel.selectedTopics = parseStringArray(jsonObject.optJSONArray("selectedTopics"));
            }
            if (jsonObject.has("topicFilters")) {
                biModel.topicFilters = parseTopicFilters(jsonObject.optJSONArray("topicFilters"));
            }
            if (jsonObject.has("selectedRegions")) {
                biModel.selectedRegions = parseStringArray(jsonObject.optJSONArray("selectedRegions"));
            }
            if (jsonObject.has("regionFilters")) {
                biModel.regionFilters = parseReginFilters(jsonObject.optJSONArray("regionFilters"));
            }
            biModel.hotelLevel = jsonObject.optInt("hotelLevel");

            biModel.destinationModels = parseDestination(jsonObject.optJSONArray("destinations"), false);
            biModel.sequenceId = jsonObject.optString("sequenceId");
            biModel.fromCityId = jsonObject.optInt("fromCityId");
            biModel.fromCityName = jsonObject.optString("fromCityName");
            biModel.totalCount = jsonObject.optInt("totalCount");
            biModel.extData = jsonObjToMap(jsonObject.optJSONObject("extData"));
            biModel.currentListItemCount = jsonObject.optInt("currentListItemCount");
            biModel.totalMapItemCount = jsonObject.optInt("totalMapItemCount");
            biModel.hasNextPage = jsonObject.optBoolean("hasNextPage");

        } catch (Exception e) {
            biModel = null;
        }

        return biModel;
    }

    /**
     * Expects a non-null array of objects. getJSONObject throws on any other element, and that
     * exception reaches the caller. Each element's extData becomes a string map, empty when the
     * key is absent.
     */
    public static ArrayList<TopicInfoModel> parseTopicFilters(JSONArray topicFilters) throws Exception {
        ArrayList<TopicInfoModel> topicInfoModels = new ArrayList<>();
        for (int i = 0; i < topicFilters.length(); i++) {
            JSONObject topicFilter = topicFilters.getJSONObject(i);
            TopicInfoModel topicInfoModel = new TopicInfoModel();
            topicInfoModel.id = topicFilter.optString("id");
            topicInfoModel.name = topicFilter.optString("name");
            topicInfoModel.extData = jsonObjToMap(topicFilter.optJSONObject("extData"));

            topicInfoModels.add(topicInfoModel);
        }

        return topicInfoModels;
    }

    /**
     * Turns each element into its text form, so [12, "a"] gives ["12", "a"].
     */
    public static ArrayList<String> parseStringArray(JSONArray stringArray) throws Exception {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < stringArray.length(); i++) {
            if (stringArray.get(i) != null)
                strings.add(stringArray.get(i).toString());
        }

        return strings;
    }

    /**
     * Works like parseTopicFilters and also reads isInlandRegion, which is false when the field is
     * absent.
     */
    public static ArrayList<RegionInfoModel> parseReginFilters(JSONArray reginFilters) throws Exception {
        ArrayList<RegionInfoModel> reginInfoModels = new ArrayList<>();
        for (int i = 0; i < reginFilters.length(); i++) {
            JSONObject reginFilter = reginFilters.getJSONObject(i);
            RegionInfoModel reginInfoModel = new RegionInfoModel();
            reginInfoModel.id = reginFilter.optString("id");
            reginInfoModel.name = reginFilter.optString("name");
            reginInfoModel.isInlandRegion = reginFilter.optBoolean("isInlandRegion");
            reginInfoModel.extData = jsonObjToMap(reginFilter.optJSONObject("extData"));

            reginInfoModels.add(reginInfoModel);
        }

        return reginInfoModels;
    }

    /**
     * When isMapModel is false, only entries with isInList set to true are kept; when it is true,
     * every entry is kept. For example, flags true, false, true give two entries in list mode and
     * three in map mode. Each entry must hold a city object. Weather and pois are filled only when
     * the reply has them.
     */
    public static ArrayList<DiscoveryDestinationModel> parseDestination(JSONArray disDesModels, boolean isMapModel) throws Exception {
        ArrayList<DiscoveryDestinationModel> discoveryDestinationModels = new ArrayList<>();
        for (int i = 0; i < disDesModels.length(); i++) {
            JSONObject disDes = disDesModels.getJSONObject(i);
            DiscoveryDestinationModel discoveryDestinationModel = new DiscoveryDestinationModel();

            String startTime = disDes.optString("startTime");
            // getDate gives null when startTime is absent or does not start with yyyy-MM-dd.
            discoveryDestinationModel.startTime = getDate(startTime);
            discoveryDestinationModel.travelDays = disDes.optInt("travelDays");
            discoveryDestinationModel.price = disDes.optInt("price");
            discoveryDestinationModel.priceDiff = disDes.optInt("priceDiff");
            discoveryDestinationModel.isInList = disDes.optBoolean("isInList");
            discoveryDestinationModel.recommendReason = disDes.optString("recommendReason");

            JSONObject cityInfo = disDes.optJSONObject("city");
            discoveryDestinationModel.city = new CityInfoModel();
            discoveryDestinationModel.city.id = cityInfo.optInt("id");
            discoveryDestinationModel.city.name = cityInfo.optString("name");
            discoveryDestinationModel.city.imageUrl = cityInfo.optString("imageUrl");
            discoveryDestinationModel.city.superRegionName = cityInfo.optString("superRegionName");
            discoveryDestinationModel.city.extData = jsonObjToMap(cityInfo.optJSONObject("extData"));

            JSONObject coordinateInfo = cityInfo.optJSONObject("coordinate");
            discoveryDestinationModel.city.coordinateModel = parseCoordinate (coordinateInfo);

            JSONObject weatherInfo = disDes.optJSONObject("weather");
            if (weatherInfo != null) {
                discoveryDestinationModel.weather = new WeatherInfoModel();
                // 999 and -999 fill in a temperature that is missing or not numeric.
                discoveryDestinationModel.weather.maxTemperature = weatherInfo.optInt("maxTemperature", 999);
                discoveryDestinationModel.weather.minTemperature = weatherInfo.optInt("minTemperature", -999);
            }
            JSONArray poiInfos = disDes.optJSONArray("pois");
            if (poiInfos != null) {
                discoveryDestinationModel.pois = new ArrayList<POIInfoModel>();
                for (int j = 0; j < poiInfos.length(); j++) {
                    JSONObject poi = poiInfos.getJSONObject(j);
                    POIInfoModel poiInfoModel = new POIInfoModel();
                    poiInfoModel.id = poi.optString("id");
                    poiInfoModel.name = poi.optString("name");
                    poiInfoModel.topicId = poi.optString("topicId");
                    // The reply's topicName is stored in the model's topidName field.
                    poiInfoModel.topidName = poi.optString("topicName");
                    discoveryDestinationModel.pois.add(poiInfoModel);
                }
            }

            discoveryDestinationModel.extData = jsonObjToMap(disDes.optJSONObject("extData"));

            if (!isMapModel) {
                if (discoveryDestinationModel.isInList)
                    discoveryDestinationModels.add(discoveryDestinationModel);
            } else {
                discoveryDestinationModels.add(discoveryDestinationModel);
            }

        }
        return discoveryDestinationModels;
    }

    /**
     * Returns null for a null object. A missing or non-numeric lat or lon becomes NaN, because
     * optDouble without a default returns NaN.
     */
    private static CoordinateModel parseCoordinate(JSONObject jsonObj) {
        CoordinateModel model;
        if (jsonObj == null) {
            model = null;
        } else {
            double lat = jsonObj.optDouble("lat");
            double lon = jsonObj.optDouble("lon");
            String projection = jsonObj.optString("projection");
            model = new CoordinateModel(lat, lon, projection);
        }
        return model;
    }

    /**
     * 获取强制缓存的位置
     *
     * @param jsonObject
     */
    private void addLocationRequest(JSONObject jsonObject) {

        // Reads only the cached coordinate and does not start a new location lookup. With no
        // cached coordinate, mLocationSuccess stays unchanged. Errors are printed and swallowed,
        // so the caller still sends its request.
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {

                JSONObject coordinate = new JSONObject();
                coordinate.put("lon", cd.longitude);
                coordinate.put("lat", cd.latitude);
                jsonObject.put("coordinate", coordinate);

                mLocationSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null object gives an empty map. getString turns non-string values into text, so {"n":3}
     * maps n to "3", and a nested object becomes its JSON text.
     */
    public static HashMap<String, String> jsonObjToMap(JSONObject jsonObject) throws Exception {
        HashMap<String, String> result = new HashMap<>();
        if (jsonObject != null) {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Parses a leading yyyy-MM-dd with a fresh formatter on each call, so no formatter is shared
     * between threads. Null or unparsable input returns null instead of throwing.
     */
    public static Calendar getDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        Calendar calendar = null;
        try {
            d = format.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(d);
        } catch (Exception ex) {
        }
        return calendar;
    }

    /**
     * Same as getDate with the yyyy-MM pattern, so the result falls on the first day of that
     * month.
     */
    public static Calendar getDateNoDay(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date d = null;
        Calendar calendar = null;
        try {
            d = format.parse(date);
            calendar = Calendar.getInstance();
            calendar.setTime(d);
        } catch (Exception ex) {
        }
        return calendar;
    }

    /**
     * Formats the calendar as yyyy-MM-dd. The calendar must not be null, because getTime is called
     * on it directly.
     */
    public static String getDateString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(calendar.getTime());
    }

    /**
     * Formats only month and day and drops the year.
     */
    public static String getDateStringMonthDay(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(calendar.getTime());
    }
}
