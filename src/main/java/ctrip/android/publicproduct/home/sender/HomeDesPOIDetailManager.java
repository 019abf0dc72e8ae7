/*
 * Fetches details for a list of points of interest by posting their ids as JSON to a getPOIDetail
 * endpoint, then hands the parsed result to a listener on the main thread. getPOIDetail stores the
 * listener, clears poiDetails and starts an asynchronous post; it keeps the returned tag so
 * cancelService can cancel that post. The shared callback reads the reply, lets parseData fill
 * poiDetails, and then calls notifyResult. The listener gets onSuccess only when at least one
 * detail was parsed and onFail otherwise, so an empty reply, a parse error and a network failure
 * all look the same to it.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDesPOIDetailManager {

    private final String TAG = "POIDetail";

    private POIDetailListener mPOIDetailListener;
    private CtripHTTPClient mHttpClient;
    private String mServiceTag;
    /**
     * Passed unchanged as the timeout argument of asyncPostWithTimeout.
     */
    private final int DEFAULT_TIMEOUT = 8000;

    /**
     * Holds the result of the latest parse. getPOIDetail resets it to null, so notifyResult
     * reports onFail unless the current reply filled it.
     */
    private ArrayList<POIDetailModel> poiDetails;
    /**
     * Bound to the main looper, so listener methods run on the main thread whatever thread the
     * HTTP client calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public interface POIDetailListener{
        void onSuccess(ArrayList<POIDetailModel> POIDetailModels);
        void onFail();
    }

    /**
     * All requests of this instance share this callback. Every path through it ends in exactly one
     * notifyResult call, and that call reads the listener and poiDetails set by the most recent
     * getPOIDetail.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.d(TAG, "Failed : " + e.getMessage());
            // poiDetails is still null from getPOIDetail at this point, so the listener receives
            // onFail.
            notifyResult();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            // The body is read fully and decoded as UTF-8 before parsing. An IOException thrown
            // here still ends in notifyResult, so the listener receives onFail.
            String respStr;
            try {
                respStr = new String(body.bytes(), "utf-8");
            } catch (IOException e) {
                LogUtil.d(TAG, "Failed : " + e.getMessage());
                notifyResult();
                return;
            }
            LogUtil.e(TAG, "onResponse : " + respStr);
            // parseData leaves poiDetails null when the reply has nothing usable; notifyResult
            // then picks onFail.
            parseData(respStr);
            notifyResult();
        }
    };

    /**
     * Does nothing until a request has run and returned a non-empty tag. The cancel call runs on a
     * new thread instead of the caller's thread.
     */
    public void cancelService() {
        if (mHttpClient != null && !StringUtil.emptyOrNull(mServiceTag)) {
            Thread cancel = new Thread(new Runnable() {
                @Override
                public void run() {
                    mHttpClient.cancelRequest(mServiceTag);
                }
            });
            cancel.start();
        }
    }

    /**
     * Sends the ids in list order. A null or empty list only logs a message: no request is sent
     * and the listener is never called.
     */
    public void getPOIDetail(List<POIInfoModel> pois, POIDetailListener poiListener){
        if(pois != null && pois.size() > 0){
            JSONArray jsonArray = new JSONArray();
            for(POIInfoModel poiInfoModel : pois){
                jsonArray.put(poiInfoModel.id);
            }
            getPOIDetail(jsonArray, poiListener);
        }else{
            LogUtil.e(TAG, "poi 不能为空");
        }
    }

    /**
     * Each call replaces the listener and client and clears earlier results. The base URL depends
     * on the environment: FAT or UAT under a test environment, a direct host when the test
     * environment also reports pro, and production otherwise. The method name is appended after
     * the choice is made.
     */
    public void getPOIDetail(JSONArray jsonArray, POIDetailListener poiListener){
        mPOIDetailListener = poiListener;
        mHttpClient = HomeHttpUtil.getHttpClient();
        poiDetails = null;
        String  url = "";
        if(Env.isTestEnv()){
            LogUtil.e("HomePriceTrendManager envType : " + Env.getNetworkEnvType());
            if (Env.isFAT()) {
                url = "https://m.fat.travel-qa.example/restapi/soa2/12849/json/";
            } else {
                url = "https://m.uat.travel-qa.example/restapi/soa2/12849/json/";
                LogUtil.e("HomePriceTrendManager recPro : " + (Env.isProEnv()?"PRO":"UAT"));
                if (Env.isProEnv()) {
                    url = "http://" + "10.8.89.248" + ":8080/sunflow-bible/";
                }
            }
        }else{
            url = "https://m.travel-app.example/restapi/soa2/12849/json/";
        }
        url += "getPOIDetail";

        JSONObject jsonObject = new JSONObject();
        try{
            // A failure while building the body is only printed; the request is still sent with
            // whatever fields were added.
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("poiIds", jsonArray);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.e(TAG, "request : " + jsonObject.toString() + " /n url : " +url);
        // The returned tag is what cancelService passes to cancelRequest.
        mServiceTag = mHttpClient.asyncPostWithTimeout(url, jsonObject.toString(), mCallBack, DEFAULT_TIMEOUT);
    }

    /**
     * Builds poiDetails only when the reply holds a non-empty pois array. The list keeps entries
     * in reply order, and a JSON error stops the loop and keeps only the entries parsed before it.
     */
    private void parseData(String respStr){
        if(TextUtils.isEmpty(respStr)){
            LogUtil.e(TAG, "onResponse == null");
        }else{
            try{
                JSONObject jsonObject = new JSONObject(respStr);
                if(jsonObject.has("pois")){
                    JSONArray jsonArray = jsonObject.optJSONArray("pois");
                    if(jsonArray != null && jsonArray.length() > 0){
                        poiDetails = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.optJSONObject(i);
                            POIDetailModel poiDetailModel = new POIDetailModel();
                            poiDetailModel.id = jsonObj.optString("id");
                            poiDetailModel.name = jsonObj.optString("name");
                            // -1 marks a score or price that is missing or not numeric.
                            poiDetailModel.score = jsonObj.optDouble("score", -1);
                            poiDetailModel.level = jsonObj.optString("level");
                            poiDetailModel.price = jsonObj.optInt("price", -1);
                            poiDetailModel.recommendReason = jsonObj.optString("recommendReason");
                            poiDetailModel.remark = jsonObj.optString("remark");
                            // Only non-empty URLs are kept, and imageUrls stays unset when none
                            // remain. For example, ["a", ""] gives ["a"], while ["", ""] leaves
                            // the field untouched.
                            JSONArray imageUrls = jsonObj.optJSONArray("imageUrls");
                            if(imageUrls != null && imageUrls.length() > 0){
                                List<String> imgs = new ArrayList<>();
                                for (int j = 0; j < imageUrls.length(); j++) {
                                    String imgUrl = imageUrls.optString(j);
                                    if(!TextUtils.isEmpty(imgUrl)){
                                        imgs.add(imgUrl);
                                    }
                                }
                                if(imgs.size() > 0){
                                    poiDetailModel.imageUrls = imgs;
                                }
                            }
                            poiDetails.add(poiDetailModel);
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * poiDetails is checked when the posted Runnable runs, not when it is posted.
     */
    private void notifyResult(){
        if(mPOIDetailListener != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(poiDetails != null && poiDetails.size() > 0){
                        mPOIDetailListener.onSuccess(poiDetails);
                    }else{
                        mPOIDetailListener.onFail();
                    }
                }
            });
        }
    }
}
