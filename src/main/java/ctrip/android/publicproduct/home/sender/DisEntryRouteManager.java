/*
 * Requests the discovery entry route for the current user and device as an AsyncTask and reports
 * the parsed result through DisEntryCallBack. onPreExecute picks the endpoint and records the
 * start time on the UI thread. doInBackground adds identity, cached location and screen size to a
 * JSON body and posts it synchronously. onPostExecute parses the reply into the m-prefixed fields
 * and then notifies the callback, so those fields are only meaningful once the task has finished.
 * Like any AsyncTask, an instance can be executed once.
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
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DisEntryRouteManager extends AsyncTask<String, Integer, String> {

    private CtripHTTPClient mHttpClient;
    private String url;

    private long mSpotID;
    private boolean mLocationSuccess;
    private CityInfoTypeModel mCityInfo;
    private int mSaleCityID;
    /**
     * Defaults to 0, which getScene reports as inspiration. parseData also falls back to 0 when
     * CityStatus is absent.
     */
    private int mCityStatus = 0;
    private String mResponseObject = "";

    private DisEntryCallBack mCallBack;

    /**
     * Set in onPreExecute. The load time in the trace log is measured from this point and covers
     * the request and the parsing.
     */
    private long mStartTime;

    public DisEntryRouteManager() {
        super();
    }

    /**
     * Should be set before the task finishes. With no listener, neither the callback nor the trace
     * log happens.
     */
    public void setCallBackListener(DisEntryCallBack callBackListener) {
        this.mCallBack = callBackListener;
    }

    @Override
    protected void onPreExecute() {
        // FAT and UAT test builds use their own endpoints, and UAT combined with isProEnv switches
        // to production. Other test environments leave url null.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://m-fat.test.example/restapi/soa2/11529/json/DiscoveryRoute";
            } else if (Env.isUAT()) {
                url = "https://m-uat.test.example/restapi/soa2/11529/json/DiscoveryRoute";
                if (Env.isProEnv()) {
                    url = "https://m.travel.example/restapi/soa2/11529/json/DiscoveryRoute";
                }
            }
        } else {
            if (Env.isBaolei()) {
                url = "https://m.travel.example/restapi/soa2/11529/json/DiscoveryRoute";
            } else {
                url = "https://m.travel.example/restapi/soa2/11529/json/DiscoveryRoute";
            }
        }
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        mHttpClient = HomeHttpUtil.getHttpClient();
        JSONObject json = new JSONObject();
        try {
            json.put("head",CtripHTTPClient.buildRequestHead(null));
            json.put("UID", User.getUserID());
            json.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
            addLocationRequest(json);

            JSONObject screenSize= new JSONObject();
            screenSize.put("Width",DeviceUtil.getWindowWidth());
            screenSize.put("Height", DeviceUtil.getWindowHeight());
            json.put("ScreenSize",screenSize);

            // A blocking call, which is acceptable because it runs on the background thread. 5000
            // is its timeout argument. Any exception or a null response leaves result empty, and
            // onPostExecute reports that as a failure.
            Response response = mHttpClient.syncPostWithTimeout(url, json.toString(), 5000);

            if (response != null) {
                ResponseBody body = response.body();
                result = new String(body.bytes(), "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (StringUtil.emptyOrNull(result)) {
            notifyResult(false);
            return;
        }

        try {
            JSONObject resultJson = new JSONObject(result);
            if (resultJson == null) {
                notifyResult(false);
                return;
            }
            // Success requires Result to be true. optBoolean also accepts the string "true", and
            // any other value or a missing field counts as a failure.
            if (resultJson.optBoolean("Result", false)) {
                // If parseData throws, notifyResult(true) is skipped and the catch reports a
                // failure instead.
                parseData(resultJson);
                notifyResult(true);
            } else {
                notifyResult(false);
            }
        } catch (Exception e) {
            notifyResult(false);
        }
    }

    private void notifyResult(boolean isSuccess) {
        if (mCallBack != null) {
            if (isSuccess) {
                // The load trace is logged only on success and before the callback runs.
                addLoadTraceLog();
                mCallBack.disEntrySuccess(mCityStatus, mLocationSuccess, mCityInfo, mResponseObject, mSpotID, mSaleCityID);
            } else {
                mCallBack.disEntryFailed();
            }
        }
    }

    private void addLoadTraceLog() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("scene", getScene());
        paramMap.put("locate", mLocationSuccess ? "T" : "F");
        paramMap.put("loadtime", System.currentTimeMillis() - mStartTime);
        CtripActionLogUtil.logTrace("o_discovery_load", paramMap);
    }

    private String getScene() {
        // Maps 0, 1 and 2 to named scenes. Any other status, say 5, is logged as the string "5".
        return mCityStatus == 0 ? "inspiration" : (mCityStatus == 1 ? "predeparture" : (mCityStatus == 2 ? "ongoing" : "" + mCityStatus));
    }

    /**
     * Uses only cached location data, so no fresh fix is awaited. mLocationSuccess becomes true
     * only when a cached coordinate exists, and the city ID and name come from the first city
     * entity only. Any exception is swallowed, so fields added before it are still sent.
     */
    private void addLocationRequest(JSONObject json) {
        try {
            // add coordinate info
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject cdObj = new JSONObject();
                cdObj.put("Longitude", cd.longitude);
                cdObj.put("Latitude", cd.latitude);
                json.put("Coordinate", cdObj);
                mLocationSuccess = true;
            }
            // add ctrip city info
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> ceList = cc.CityEntities;
                if (ceList != null && ceList.size() != 0 && ceList.get(0) != null) {
                    json.put("CityID",ceList.get(0).CityID);
                    json.put("CityName",ceList.get(0).CityName);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * CityInfo is required: when it is absent, optJSONObject returns null and the first optLong
     * throws, which onPostExecute turns into a failure. The other fields use opt defaults, so a
     * missing CityStatus, SaleCityID or DistrictId reads as 0. DistrictId feeds mSpotID.
     */
    private void parseData(JSONObject resultJson) {
        if(resultJson!=null){
            JSONObject cityInfoJson = resultJson.optJSONObject("CityInfo");
            mCityInfo = new CityInfoTypeModel();
            mCityInfo.cityID = cityInfoJson.optLong("CityID");
            mCityInfo.cityName = cityInfoJson.optString("CityName");
            mCityInfo.provinceID = cityInfoJson.optInt("ProvinceID");
            mCityInfo.provinceName = cityInfoJson.optString("ProvinceName");
            mCityInfo.countryID = cityInfoJson.optInt("CountryID");
            mCityInfo.countryName = cityInfoJson.optString("CountryName");
            mCityInfo.month = cityInfoJson.optString("Month");
            mCityInfo.imageUrl = cityInfoJson.optString("ImageUrl");
            mResponseObject = resultJson.optString("ResponseObject");
            mCityStatus = resultJson.optInt("CityStatus");
            mSaleCityID = resultJson.optInt("SaleCityID");
            mSpotID = resultJson.optLong("DistrictId");
        }
    }

    /**
     * disEntrySuccess receives the parsed fields in this order: city status, location flag, city
     * model, raw ResponseObject string, district ID, sale city ID.
     */
    public interface DisEntryCallBack {
        void disEntrySuccess(int cityStatus, boolean locatePOI, CityInfoTypeModel cityInfo, String responseObject, long mSpotID, int mSaleCityID);

        void disEntryFailed();
    }

}
