/*
 * An AsyncTask that asks a status endpoint about the user's current city and hands the parsed
 * result to a DisStatusCallBack. onPreExecute chooses requestUrl from the Env flags.
 * doInBackground builds a JSON body from the user, device, screen size and cached location, posts
 * it synchronously, and returns the raw reply text, or "" on any failure. onPostExecute parses
 * that text into the status, weight, display text and city-info fields, then notifyResult passes
 * them on. As with any AsyncTask, each instance runs only once, so a new status check needs a new
 * instance.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 首页发现频道业务接口
 */

public class HomeDiscoveryStatusManager extends AsyncTask<String, Integer, String> {

    private CtripHTTPClient mHttpClient;

    private String requestUrl;
    private DisStatusCallBack mCallBack;

    private HomeDisDesModel mCityInfo;

    private int mCityStatus = -1; // 当前城市状态，默认为-1
    /**
     * Filled from optDouble, which yields NaN when "userWeight" is absent.
     */
    private double mWeight = -1;
    /**
     * Display text built by getShowBU from the reply's "sbu" code.
     */
    private String mShowSBU = "";

    public interface DisStatusCallBack {

        void disStatusFailed();

        void disStatusSuccess(int cityStatus, double weight, String SBU, HomeDisDesModel info);
    }

    /**
     * The callback may be null; notifyResult then reports nothing.
     */
    public HomeDiscoveryStatusManager(DisStatusCallBack callback) {
        mCallBack = callback;
    }

    /**
     * Runs before doInBackground; in a test environment that is neither FAT nor UAT, requestUrl
     * keeps its null default.
     */
    @Override
    protected void onPreExecute() {

        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                requestUrl = "http://m.fat.travelqa.example/restapi/soa2/11529/json/DiscoveryStatus";
            } else if (Env.isUAT()) {
                requestUrl = "https://m.uat.travelqa.example/restapi/soa2/11529/json/DiscoveryStatus";
                if (Env.isProEnv()) {
                    requestUrl = "https://m.travelapp.example/restapi/soa2/11529/json/DiscoveryStatus";
                }
            }

        } else {
            if (Env.isBaolei()) {
                requestUrl = "https://m.travelapp.example/restapi/soa2/11529/json/DiscoveryStatus?isBastionRequest=true";
            } else {
                requestUrl = "https://m.travelapp.example/restapi/soa2/11529/json/DiscoveryStatus";
            }

        }
    }

    /**
     * Any exception while building, posting or reading is printed and leaves the result as "",
     * which onPostExecute treats as failure; a null Response gives "" as well.
     */
    @Override
    protected String doInBackground(String... params) {

        String response_str = "";

        mHttpClient = HomeHttpUtil.getHttpClient();

        JSONObject request = new JSONObject();

        try {
            JSONObject head = CtripHTTPClient.buildRequestHead(null);
            request.put("head", head);
            request.put("UID", User.getUserID());
            request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());

            JSONObject screenSize = new JSONObject();
            screenSize.put("Width", DeviceUtil.getWindowWidth());
            screenSize.put("Height", DeviceUtil.getWindowHeight());
            request.put("ScreenSize", screenSize);

            addLocationRequest(request);

            // Blocks this background thread until the reply arrives or the 5000 timeout passes.
            Response response = mHttpClient.syncPostWithTimeout(requestUrl, request.toString(), 5000);
            if (response != null) {
                ResponseBody body = response.body();
                response_str = new String(body.bytes(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return response_str;
    }

    /**
     * Uses capitalised keys, and only the first cached city entity, when it exists and is
     * non-null; the coordinate and the city are added independently of each other.
     */
    private void addLocationRequest(JSONObject request) {
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("Longitude", cd.longitude);
                coordinate.put("Latitude", cd.latitude);
                request.put("Coordinate", coordinate);
            }
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    request.put("CityID", cityList.get(0).CityID);
                    request.put("CityName", cityList.get(0).CityName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread; success needs a parseable reply whose "Result" is true, and a missing
     * Result counts as false.
     */
    @Override
    protected void onPostExecute(String response_str) {
        if (StringUtil.emptyOrNull(response_str)) {
            notifyResult(false);
        } else {
            try {
                JSONObject responseJson = new JSONObject(response_str);
                if (responseJson != null && responseJson.optBoolean("Result", false)) {
                    // A missing CityStatus becomes 0 through optInt, which replaces the -1
                    // default.
                    mCityStatus = responseJson.optInt("CityStatus");
                    mWeight = responseJson.optDouble("userWeight");
                    mShowSBU = getShowBU(responseJson.optString("sbu"));
                    parseData(responseJson);
                    notifyResult(true);
                } else {
                    notifyResult(false);
                }
            } catch (Exception e) {
                notifyResult(false);
            }
        }

    }

    /**
     * Leaves mCityInfo null when "CityInfo" is absent, so disStatusSuccess can receive a null
     * info; missing inner fields become 0 or "".
     */
    private void parseData(JSONObject data) {

        if (data == null) {
            return;
        }

        JSONObject cityInfoData = data.optJSONObject("CityInfo");

        if (cityInfoData == null) {
            return;
        }

        mCityInfo = new HomeDisDesModel();

        mCityInfo.cityID = cityInfoData.optLong("CityID");
        mCityInfo.cityName = cityInfoData.optString("CityName");
        mCityInfo.provinceID = cityInfoData.optInt("ProvinceID");
        mCityInfo.provinceName = cityInfoData.optString("ProvinceName");
        mCityInfo.countryID = cityInfoData.optInt("CountryID");
        mCityInfo.countryName = cityInfoData.optString("CountryName");
        mCityInfo.month = cityInfoData.optString("Month");
        mCityInfo.recID = cityInfoData.optString("RecID");
        mCityInfo.imageUrl = cityInfoData.optString("ImageUrl");


    }

    /**
     * A known code gets its label wrapped with a leading "的" and a trailing "？", so "GHTL" gives
     * "的酒店？". An unknown non-empty code such as "XYZ" still gives "的？", while null or empty
     * returns "".
     */
    private String getShowBU(String SBU) {
        String text = "";
        if (StringUtil.emptyOrNull(SBU)) {
            return text;
        }

        if ("GPKG".equals(SBU)) {
            text = "团队游";
        } else if ("GDIY".equals(SBU)) {
            text = "自由行";
        } else if ("GCRU".equals(SBU)) {
            text = "邮轮";
        } else if ("GSHX".equals(SBU)) {
            text = "景酒";
        } else if ("GRST".equals(SBU)) {
            text = "度假酒店";
        } else if ("GHTL".equals(SBU)) {
            text = "酒店";
        } else if ("GACT".equals(SBU)) {
            text = "当地玩乐";
        } else if ("GTTD".equals(SBU)) {
            text = "门票";
        }

        text = "的" + text + "？";

        return text;
    }

    /**
     * Passes the field values as they stand after parsing, and does nothing when no callback was
     * given.
     */
    private void notifyResult(boolean isSuccess) {
        if (mCallBack != null) {
            if (isSuccess) {
                mCallBack.disStatusSuccess(mCityStatus, mWeight, mShowSBU, mCityInfo);
            } else {
                mCallBack.disStatusFailed();
            }
        }
    }
}
