/*
 * Fetches a list of nearby items for one business type from a JSON POST service and hands it to a
 * caller's listener on the main thread after a fixed one-second delay. getNearbyData picks the
 * endpoint by environment, builds the request body, stores the listener and buType, and starts an
 * async post whose tag is kept so cancelService can cancel it. The shared callback parses a
 * successful response into mList and then calls notifyResult, which posts the delayed delivery.
 * State is per instance, so a second call overwrites the listener, buType and service tag of the
 * first.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.model.HomeNearbyCoordModel;
import ctrip.android.publicproduct.home.view.model.HomeNearbyDataModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeNearbyManager
{
    private String TAG = HomeNearbyManager.class.getSimpleName();
    /**
     * Timeout in milliseconds (10 seconds) passed to asyncPostWithTimeout.
     */
    private final int DEFAULT_TIMEOUT = 10 * 1000;
    /**
     * Business type of the latest request; it is stamped on every parsed model and passed back to
     * the listener, so a newer call made before an older response arrives changes both.
     */
    private String mBuType = "";
    private CtripHTTPClient mHttpClient;
    private String mServiceTag;
    /**
     * Single result list reused across requests and handed to the listener by reference, so its
     * contents change when the next successful response is parsed.
     */
    private ArrayList<HomeNearbyDataModel> mList = new ArrayList<HomeNearbyDataModel>();

    private HomeNearbyListener nearbyListener;

    /**
     * Bound to the main looper so the listener always runs on the UI thread, whatever thread the
     * HTTP callback arrives on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing until a request has been started and returned a tag; the cancel runs on a new
     * thread, so this method returns before the request is actually cancelled.
     */
    public void cancelService()
    {
        if (mHttpClient != null && !StringUtil.emptyOrNull(mServiceTag))
        {
            Thread cancelCrnThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    mHttpClient.cancelRequest(mServiceTag);
                }
            });
            cancelCrnThread.start();
        }
    }

    public interface HomeNearbyListener
    {
        /**
         * On success the list holds at most 20 items; on failure it holds whatever the last
         * successful parse left, or nothing if there was none.
         */
        void nearbyResponse(String buType, boolean isSuccess, ArrayList<HomeNearbyDataModel> list);
    }

    public void getNearbyData(String buType, double longitude, double latitude, String plotType, boolean domestic, float radius,
            HomeNearbyListener listener)
    {
        String url = "";
        this.mBuType = buType;
        String method = "getNearbyData";

        // In a test environment FAT and UAT each get their own base URL, and inside UAT the pro
        // flag switches back to the production base; outside test environments the production base
        // is used.
        if (Env.isTestEnv())
        {
            if (Env.isFAT())
            {
                url = "http://m.fat.qa-service.example/restapi/soa2/11600/json/";
            }
            else if (Env.isUAT())
            {
                url = "https://m.uat.qa-service.example/restapi/soa2/11600/json/";
                if (Env.isProEnv())
                {
                    url = "https://m.service.example/restapi/soa2/11600/json/";
                }
            }
        }
        else
        {
            url = "https://m.service.example/restapi/soa2/11600/json/";
        }
        // If any put throws, the exception is only printed and the partly built body is still
        // posted.
        JSONObject requestJson = new JSONObject();
        try
        {
            requestJson.put("head", CtripHTTPClient.buildRequestHead(null));
            requestJson.put("buType", buType);
            requestJson.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
            JSONObject coord = new JSONObject();
            coord.put("longitude", longitude);
            coord.put("latitude", latitude);
            coord.put("plotType", plotType);
            requestJson.put("coord", coord);
            requestJson.put("domestic", domestic);
            requestJson.put("radius", radius);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The listener and client are stored before posting because the shared callback reads them
        // when the response arrives.
        this.nearbyListener = listener;
        mHttpClient = HomeHttpUtil.getHttpClient();
        LogUtil.d(TAG, "requestStr==" + requestJson.toString());
        // The tag returned here is what cancelService passes to cancelRequest.
        mServiceTag = mHttpClient.asyncPostWithTimeout(url + method, requestJson.toString(), mCallBack, DEFAULT_TIMEOUT);
    }

    /** Delay before the result is delivered to the listener */
    private final int RADAR_SCAN_TIME = 1000;

    /**
     * Both failure and any parse problem end in notifyResult(false); only a response whose
     * resultInfo.result is 1 fills mList and reports success.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback()
    {
        public void onFailure(Request request, final IOException e)
        {
            notifyResult(false);
        }

        public void onResponse(Response response) throws IOException
        {
            ResponseBody responseBody = response.body();
            try
            {
                String respStr = new String(responseBody.bytes(), "utf-8");
                LogUtil.d(TAG, "respStr==" + respStr);
                JSONObject responseObj = new JSONObject(respStr);
                if (responseObj == null)
                {
                    notifyResult(false);
                }
                else
                {
                    // A response without resultInfo gives null here, and the resulting exception
                    // is caught below and reported as a failure.
                    JSONObject tempObject = responseObj.optJSONObject("resultInfo");
                    int result = tempObject.optInt("result");
                    int errorCode = tempObject.optInt("errorCode");
                    String resMessage = tempObject.optString("resMessage");
                    if (1 == result)
                    {
                        getNearbyDataList(responseObj);
                        notifyResult(true);
                    }
                    else
                    {
                        notifyResult(false);
                    }
                }
            }
            catch (Exception e)
            {
                notifyResult(false);
            }
        }
    };

    /**
     * Nothing is delivered when no listener is set. The runnable reads mBuType and mList when it
     * runs, one second (RADAR_SCAN_TIME) after posting, so a request started within that second
     * changes what is delivered.
     */
    private void notifyResult(final boolean isSuccess)
    {
        if (nearbyListener != null)
        {
            mHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    nearbyListener.nearbyResponse(mBuType, isSuccess, mList);
                    LogUtil.d(TAG, "notify result : " + isSuccess);
                }
            }, RADAR_SCAN_TIME);
        }
    }

    private void getNearbyDataList(JSONObject responseObj)
    {
        // Clearing first means each successful response replaces, not extends, the previous
        // results.
        if (!HomeViewUtil.isListEmpty(mList))
            mList.clear();
        if (responseObj != null)
        {
            JSONArray nearbyList = responseObj.optJSONArray("nearbyDataList");
            LogUtil.d(TAG, "getNearbyDataList : nearbyList==" + (nearbyList != null ? nearbyList.length() : 0));
            if (nearbyList != null && nearbyList.length() > 0)
            {
                int listLength = nearbyList.length();

                // Caps the parse at 20 entries; for example 35 entries yield models for the first
                // 20, and fewer if some of those are not JSON objects.
                int showListLength = 20;// 取多少个数据
                if (listLength > showListLength)
                    listLength = showListLength;
                for (int i = 0; i < listLength; i++)
                {
                    JSONObject object = nearbyList.optJSONObject(i);
                    if (object != null)
                    {
                        HomeNearbyDataModel model = new HomeNearbyDataModel();
                        model.buType = mBuType;
                        model.id = object.optLong("id");
                        model.name = object.optString("name");
                        model.distance = object.optInt("distance");
                        model.price = object.optString("price");
                        model.feature = object.optString("feature");
                        model.url = object.optString("url");
                        model.rating = object.optString("rating");
                        model.comment = object.optString("comment");
                        model.star = object.optInt("star");
                        model.saleVolumePerMonth = object.optInt("saleVolumePerMonth");
                        model.imgUrl = object.optString("imgUrl");

                        // 获取坐标
                        JSONObject coord = object.optJSONObject("coord");
                        // A coordinate model is attached even when the entry has no coord object,
                        // leaving its fields at their defaults.
                        HomeNearbyCoordModel coordModel = new HomeNearbyCoordModel();
                        if (coord != null)
                        {
                            coordModel.longitude = coord.optDouble("longitude");
                            coordModel.latitude = coord.optDouble("latitude");
                            coordModel.plotType = coord.optString("plotType");
                        }
                        model.coord = coordModel;

                        // Tags are appended in server order; a missing or empty array adds
                        // nothing.
                        JSONArray strongTags = object.optJSONArray("strongTags");
                        if (strongTags != null && strongTags.length() > 0)
                        {
                            for (int j = 0; j < strongTags.length(); j++)
                            {
                                String s = strongTags.optString(j);

                                model.strongTags.add(s);
                            }
                        }

                        JSONArray weakTags = object.optJSONArray("weakTags");
                        if (weakTags != null && weakTags.length() > 0)
                        {
                            for (int k = 0; k < weakTags.length(); k++)
                            {
                                String weakTag = weakTags.optString(k);

                                model.weakTags.add(weakTag);
                            }
                        }
                        mList.add(model);
                    }
                }
            }
        }
    }
}
