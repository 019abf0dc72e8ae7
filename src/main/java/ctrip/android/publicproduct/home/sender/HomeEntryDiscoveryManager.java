/*
 * Fetches discovery home data for one tab and page and hands the raw reply to a
 * HomeDiscoveryCallBack on the main thread. sendGetDiscoveryData records the start time and
 * chooses the endpoint. It then builds a JSON body from user, device, paging, an optional city
 * filter, screen size, cached location and phone model, posts it asynchronously, and keeps the
 * returned tag so cancelService can cancel it. The shared mCallBack accepts a reply only when its
 * "Result" is true and saves the text in mResponse, and notifyResult posts the outcome through
 * mHandler. mResponse changes only on success, so a failure callback carries the last successful
 * reply, or null if there has been none.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页发现频道业务接口
 */

public class HomeEntryDiscoveryManager {
    /**
     * Log tag used in every LogUtil call in this class.
     */
    private String TAG = "HomeDiscoveryManager";

    private final int DEFAULT_TIMEOUT = 5 * 1000;

    private final int DEFAULT_DESTINATION = 3;
    private final int DEFAULT_ALBUM = 3;

    /**
     * Set only when the request body is built without an exception.
     */
    private int mTabNum = 0;

    private CtripHTTPClient mHttpClient;

    /**
     * Tag returned by asyncPostWithTimeout; cancelService acts only while it is non-empty.
     */
    private String mServiceTag;

    /**
     * Shows whether the most recent request carried a cached coordinate, and is sent with every
     * callback.
     */
    private boolean mLocationSuccess;

    private HomeDiscoveryCallBack mDisCallBack;

    /**
     * Nothing in this class assigns it, so getScene reports "inspiration" for it.
     */
    private int mCityStatus = 0;

    /**
     * Start of the most recent send, in milliseconds, used to compute the load time.
     */
    private long mStartTime = 0l;

    private String mResponse;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread delivers the
     * reply.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface HomeDiscoveryCallBack {
        void disCallBack(boolean isSuccess, boolean isLocationSuccess, String response);
    }

    /**
     * The client and tag are copied into finals, so the worker thread cancels the request that was
     * current at call time even if a new send replaces the fields; it does nothing before the
     * first send.
     */
    public void cancelService() {
        if (mHttpClient != null && !StringUtil.emptyOrNull(mServiceTag)) {
            final CtripHTTPClient client = mHttpClient;
            final String serviceTag = mServiceTag;
            Thread cancel = new Thread(new Runnable() {

                @Override
                public void run() {
                    client.cancelRequest(serviceTag);
                }
            });
            cancel.start();
        }
    }

    /**
     * The endpoint is chosen the same way as the other discovery calls, and a test environment
     * that is neither FAT nor UAT leaves the URL empty.
     */
    public void sendGetDiscoveryData(int tabNum, int pageIndex, ArrayList<Integer> cityIDList,
                                     HomeDiscoveryCallBack callback) {

        String url = "";

        mStartTime = System.currentTimeMillis();

        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://m.fat.travelqa.example/restapi/soa2/11529/json/GetDiscoveryHome";
            } else if (Env.isUAT()) {
                url = "https://m.uat.travelqa.example/restapi/soa2/11529/json/GetDiscoveryHome";

                if (Env.isProEnv()) {
                    url = "https://m.travelapp.example/restapi/soa2/11529/json/GetDiscoveryHome";
                }
            }

        } else {
            if (Env.isBaolei()) {
                url = "https://m.travelapp.example/restapi/soa2/11529/json/GetDiscoveryHome?isBastionRequest=true";
            } else {
                url = "https://m.travelapp.example/restapi/soa2/11529/json/GetDiscoveryHome";
            }

        }

        JSONObject request = new JSONObject();
        try {
            JSONObject head = CtripHTTPClient.buildRequestHead(null);
            request.put("head", head);
            request.put("UID", User.getUserID());
            request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
            request.put("PageIndex", pageIndex);
            request.put("TabNum", tabNum);

            // With a null list the key is omitted, while an empty list is sent as [].
            if (cityIDList != null)
                request.put("FilterCities", new JSONArray(cityIDList));

            JSONObject screenSize = new JSONObject();
            screenSize.put("Width", DeviceUtil.getWindowWidth());
            screenSize.put("Height", DeviceUtil.getWindowHeight());
            request.put("ScreenSize", screenSize);

            addLocationRequest(request);
            addPhoneTypeRequest(request);

            mTabNum = tabNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDisCallBack = callback;
        mHttpClient = HomeHttpUtil.getHttpClient();
        // The tag is kept so cancelService can cancel this request later.
        mServiceTag = mHttpClient.asyncPostWithTimeout(url, request.toString(), mCallBack, DEFAULT_TIMEOUT);

    }

    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {

        @Override
        public void onResponse(Response response) throws IOException {
            LogUtil.d(TAG, "serviceSuccess");
            ResponseBody body = response.body();
            try {
                String response_str = new String(body.bytes(), "utf-8");
                JSONObject responseJson = new JSONObject(response_str);
                // A false or missing Result, bad JSON, or a body-read error all report failure,
                // leaving mResponse unchanged.
                if (responseJson != null && responseJson.optBoolean("Result", false)) {

                    if (mTabNum == 0) {
                    }
                    mResponse = response_str;
                    notifyResult(true);
                } else {
                    notifyResult(false);
                }
            } catch (Exception e) {
                notifyResult(false);
            }

        }

        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.d(TAG, "serviceFailed : " + e);
            notifyResult(false);
        }
    };

    /**
     * loadtime is the time since the send began: started at 1000 and logged at 1800 gives 800.
     * locate is "T" or "F" from mLocationSuccess.
     */
    private void addLoadTraceLog() {
        HashMap<String, Object> tags = new HashMap<String, Object>();
        tags.put("scene", getScene());
        tags.put("locate", mLocationSuccess ? "T" : "F");
        tags.put("loadtime", (System.currentTimeMillis() - mStartTime));
        CtripActionLogUtil.logTrace("o_discovery_load", tags);
    }

    /**
     * Maps 0 to "inspiration", 1 to "predeparture" and 2 to "ongoing"; any other value becomes its
     * decimal text, so 5 gives "5".
     */
    private String getScene() {
        return mCityStatus == 0 ? "inspiration" : (mCityStatus == 1 ? "predeparture" : (mCityStatus == 2 ? "ongoing" : ""
                + mCityStatus));
    }

    /**
     * isSuccess is captured when the task is posted, but mLocationSuccess and mResponse are read
     * only when the Runnable runs on the main thread.
     */
    private void notifyResult(final boolean isSuccess) {
        if (mDisCallBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDisCallBack.disCallBack(isSuccess, mLocationSuccess, mResponse);
                    LogUtil.d(TAG, "notify result : " + isSuccess);
                }
            });
        }
    }

    /**
     * Only cached values are read; both the coordinate and the city use capitalised keys, as the
     * status request does.
     */
    private void addLocationRequest(JSONObject request) {
        mLocationSuccess = false;
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("Longitude", cd.longitude);
                coordinate.put("Latitude", cd.latitude);
                request.put("Coordinate", coordinate);
                // Reset to false at the start of each call, so it reflects only this request's
                // location.
                mLocationSuccess = true;
                LogUtil.d(TAG, "coordinate : " + coordinate.toString());
            }
            // The city comes from the first cached entity only, and is added whether or not a
            // coordinate was found.
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    request.put("CityID", cityList.get(0).CityID);
                    request.put("CityName", cityList.get(0).CityName);
                    LogUtil.d(TAG, "ctripCity, Name : " + cityList.get(0).CityName + ", cityID : "
                            + cityList.get(0).CityID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins manufacturer, brand, model and OS release with "-"; a JSONException is only printed
     * and leaves PhoneType out.
     */
    private void addPhoneTypeRequest(JSONObject request) {
        StringBuilder phoneTypeBuilder = new StringBuilder();
        phoneTypeBuilder.append(Build.MANUFACTURER).append("-").append(Build.BRAND).append("-").append(Build.MODEL)
                .append("-").append(Build.VERSION.RELEASE);

        try {
            request.put("PhoneType", phoneTypeBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
