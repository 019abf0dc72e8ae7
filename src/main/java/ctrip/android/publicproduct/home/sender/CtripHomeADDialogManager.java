/*
 * Fetches the home-page ad popup event from a remote service and hands it to a caller callback.
 * sendGetHomeADActivity chooses a host by environment and builds a JSON body from a request head,
 * the cached location, a new-install flag and previously shown event IDs read from shared
 * preferences. It then posts the body asynchronously with a 2000 ms timeout. The reply's
 * ResponseStatus.Ack decides between a filled HomeADActivityModel and a false result with null.
 * The manager is a lazily created singleton that keeps no per-request state.
 */
package ctrip.android.publicproduct.home.sender;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHomeADDialogManager {

    // 请求超时时间(ms)
    private static final int DEFAULT_TIMEOUT = 2000;
    private CtripHomeADDialogManager(){}
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile CtripHomeADDialogManager mCtripHomeADDialogManager = null;
    public static CtripHomeADDialogManager getInstance(){
        if(mCtripHomeADDialogManager == null){
            synchronized (CtripHomeADDialogManager.class){
                if(mCtripHomeADDialogManager == null){
                    mCtripHomeADDialogManager = new CtripHomeADDialogManager();
                }
            }
        }
        return mCtripHomeADDialogManager;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing manager; the response callback
     * builds it through the singleton. Fields default to empty strings.
     */
    public class HomeADActivityModel{
        public String eventId = "";
        public String imageUrl = "";
        public String linkedUrl = "";
    }

    private final boolean mSelfTest = false;

    // SP中保存已展示活动ID的key，值为逗号分隔的eventId
    private final String CTRIP_HOME_AD_DIALOG_ACTIVITY = "CTRIP_HOME_AD_DIALOG_ACTIVITY";

    /**
     * Adds longitude and latitude only when a cached coordinate exists; any exception is
     * swallowed, so the request goes out without location.
     */
    private void addLocationRequest(JSONObject jsonRequest){
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if(cd != null){
                jsonRequest.put("longitude", cd.longitude);
                jsonRequest.put("latitude", cd.latitude);
            }

        } catch (Exception e) {

        }
    }

    public interface CtripADManagerCallBack{
        /**
         * 首页广告弹窗请求回调
         *
         * @param success         请求成功或者失败
         * @param activityModel   广告活动数据，失败时为null
         */
        void notifyCallback(boolean success, HomeADActivityModel activityModel);
    }


    /**
     * 获得首页广告弹窗
     */
    public void sendGetHomeADActivity(boolean isFirstOpen, final CtripADManagerCallBack callBack){
        // Starts empty and stays empty for a test build that is neither FAT nor UAT; in UAT,
        // Env.isProEnv() switches to the production host.
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "https://m.fat.qa.example/restapi/soa2/13012/json/getActiveEvent";
            } else if (Env.isUAT()) {
                baseUrl = "https://m.uat.qa.example/restapi/soa2/13012/json/getActiveEvent";
                // 认为UAT环境是ProENV
                if (Env.isProEnv()) {
                    baseUrl = "https://m.service.example/restapi/soa2/13012/json/getActiveEvent";
                }
            }
        } else {
            baseUrl = "https://m.service.example/restapi/soa2/13012/json/getActiveEvent";

        }
        JSONObject request = new JSONObject();

        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            addLocationRequest(request);
            if(isFirstOpen){
                request.put("newInstalled", "1");
            }
            else{
                request.put("newInstalled", "0");
            }
            // 从SP中读取历史活动ID
            // {displayedEventIds：[eventId1, eventId2,eventId3]}
            String eventsIdString = SharedPreferenceUtil.getString(CTRIP_HOME_AD_DIALOG_ACTIVITY, "");
            // The stored value is comma-separated, e.g. "a,,b," splits to [a, "", b] because
            // trailing empties are dropped, and the empty piece is skipped, sending ["a","b"].
            if (!StringUtil.emptyOrNull(eventsIdString)) {
                String[] eventsIdArray = eventsIdString.split(",");
                JSONArray jsonArray = new JSONArray();
                if(eventsIdArray != null && eventsIdArray.length > 0){
                    for (String eventId :
                            eventsIdArray) {
                        if (!TextUtils.isEmpty(eventId)) {
                            jsonArray.put(eventId);
                        }
                    }
                }
                request.put("displayedEventIds", jsonArray);
            }
        } catch (Exception e){
                // Any failure while building the body is printed, and the post still goes out with
                // whatever fields were already added.
                e.printStackTrace();
        }
        final String baseUrl1 = baseUrl;
        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
        httpClient.asyncPostWithTimeout(baseUrl1, request.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callBack != null) {
                    callBack.notifyCallback(false, null);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Without a callback the response body is never read.
                if(callBack != null){
                    ResponseBody body = response.body();
                    try {
                        final String result = new String(body.bytes(), "utf-8");
                        JSONObject responseData = new JSONObject(result);
                        JSONObject responseStatus = responseData.optJSONObject("ResponseStatus");
                        String ack = "";
                        if (responseStatus != null) {
                            ack = responseStatus.optString("Ack");
                        }




                        // Ack is compared case-insensitively, so "SUCCESS" also counts; a missing
                        // ResponseStatus leaves ack empty and fails.
                        if (!StringUtil.emptyOrNull(ack) && ack.equalsIgnoreCase("Success")) {
                            // 解析json接口 封装model

                            HomeADActivityModel adActivityModel = new HomeADActivityModel();


                            // If activeEvent is absent, optJSONObject returns null and the next
                            // line throws; the catch below turns that into a false result.
                            JSONObject adModelJson = responseData.optJSONObject("activeEvent");
                            adActivityModel.eventId = adModelJson.optString("eventId");
                            adActivityModel.imageUrl = adModelJson.optString("imageUrl");
                            adActivityModel.linkedUrl = adModelJson.optString("linkedUrl");


                            callBack.notifyCallback(true, adActivityModel);
                        } else {
                            callBack.notifyCallback(false, null);
                        }
                    } catch (Exception e) {
                        // Body read, JSON parse or model errors all become a failure with a null
                        // model.
                        callBack.notifyCallback(false, null);
                    }
                }
            }
        }, DEFAULT_TIMEOUT);
    }
}
