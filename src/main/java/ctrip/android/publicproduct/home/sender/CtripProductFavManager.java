/*
 * Adds and deletes user favorites through a favorites service, choosing the host by build
 * environment. Each send method builds a JSON body with the request head and the current user ID,
 * posts it asynchronously through the shared home HTTP client, parses the reply in the HTTP
 * callback, and reports through ProductFavCallBack. That callback is a Handler on the main looper.
 * The HTTP side calls its private response method, which posts a message. handleMessage then
 * unpacks it and calls favoriteCallback on the main thread. getInstance returns a lazily created
 * shared instance.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripProductFavManager {

    private static volatile CtripProductFavManager mCtripProductFavManager = null ;
    /**
     * Passed as the timeout argument of each asyncPostWithTimeout call in this class.
     */
    private static final int DEFAULT_TIMEOUT = 3000 ;
    /**
     * Subclasses implement only favoriteCallback. The move to the main thread happens here, so the
     * callback can touch views.
     */
    public static abstract class ProductFavCallBack extends Handler {

        /**
         * Binding to the main looper lets the handler be built on any thread while its messages
         * still arrive on the main thread.
         */
        public ProductFavCallBack() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Object[] args = (Object[]) msg.obj;
                favoriteCallback(((Boolean) args[0]), (String) args[1]);
            }
        }

        /**
         * Packs the result as {Boolean, String} into a message with what 0. Although private to
         * this nested class, it is reachable from the manager's anonymous HTTP callbacks, its only
         * callers here.
         */
        private void response(boolean isSuccess, String favoriteID) {
            Message msg = this.obtainMessage(0);
            Object[] args = new Object[2];
            args[0] = new Boolean(isSuccess);
            args[1] = favoriteID;
            msg.obj = args;
            this.sendMessage(msg);
        }

        public abstract void favoriteCallback(boolean success, String favoriteID);
    }

    /**
     * Double-checked locking on the class object. The volatile field makes the published instance
     * visible to other threads.
     */
    public static CtripProductFavManager getInstance(){
        if (mCtripProductFavManager == null) {
            synchronized (CtripProductFavManager.class) {
                if (mCtripProductFavManager == null) {
                    mCtripProductFavManager = new CtripProductFavManager();
                }
            }
        }
        return mCtripProductFavManager;
    }

    /**
     * Sends one favorite in a single-item FavoriteList. startCityID and saleCityID, when not null
     * or empty, must parse as integers and are sent as FromCityID and SaleCityID. subProductID is
     * added only when not null or empty. On success, favoriteCallback gets true and the first
     * returned favorite ID as a string.
     */
    public void sendAddFavorite(String bizType,String productType,
                                String productID,String startCityID,String saleCityID,
                                String subProductID,final ProductFavCallBack callBack){
        String baseUrl = "";
        // FAT and UAT test builds use their own gateways, and UAT combined with isProEnv switches
        // to production. Any other test environment leaves the base empty.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://gateway-fws.test.example/restapi/soa2/";
            } else if (Env.isUAT()) {
                baseUrl = "http://gateway-uat.test.example/restapi/soa2/";
                if (Env.isProEnv()) {
                    baseUrl= "https://m.travel.example/restapi/soa2/";
                }
            }
        } else {
            baseUrl= "https://m.travel.example/restapi/soa2/";
        }
        String methodPath = "10108/json/MyFavoritesAdd";
        final String url = baseUrl+methodPath;
        JSONObject jsonObject = new JSONObject();
        // A build failure, such as a city ID that is not a number, is only printed, and the
        // request below is still sent.
        try{
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("UID", User.getUserID());
            JSONArray favoriteListArray = new JSONArray();
            JSONObject favoriteListModel = new JSONObject();
            favoriteListModel.put("BizType",bizType);
            favoriteListModel.put("ProductType",productType);
            favoriteListModel.put("ProductID",productID);
            if(!StringUtil.emptyOrNull(startCityID)){
                favoriteListModel.put("FromCityID",Integer.parseInt(startCityID));
            }
            if(!StringUtil.emptyOrNull(saleCityID)){
                favoriteListModel.put("SaleCityID",Integer.parseInt(saleCityID));
            }
            if(!StringUtil.emptyOrNull(subProductID)){
                favoriteListModel.put("SubProductID",subProductID);
            }
            favoriteListArray.put(favoriteListModel);
            jsonObject.put("FavoriteList",favoriteListArray);
            jsonObject.put("Channel",3);
        }catch (Exception e){
            e.printStackTrace();
        }
        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
        httpClient.asyncPostWithTimeout(url, jsonObject.toString(),
                new CtripHTTPCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (callBack != null) {
                            callBack.response(false,null);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody body = response.body();
                        try {
                            String respStr = new String(body.bytes(), "utf-8");
                            if (respStr == null) {
                                if (callBack != null) {
                                    callBack.response(false,null);
                                }
                                return;
                            }
                            JSONObject resJSON = new JSONObject(respStr);
                            // optInt returns 0 when ResultCode is absent, so a reply without it is
                            // treated like success.
                            int resultCode = resJSON.optInt("ResultCode");
                            // getJSONArray throws when FavoriteIdList is absent, even when
                            // ResultCode is non-zero. The catch below turns that into a failure
                            // report.
                            JSONArray favoriteIdArray = resJSON.getJSONArray("FavoriteIdList");
                            if (resultCode == 0) {
                                if(favoriteIdArray!=null&&favoriteIdArray.length()>0){
                                    if (callBack != null) {
                                        // Only the first ID is reported, converted by string
                                        // concatenation, so a numeric 12345 arrives as "12345".
                                        callBack.response(true,favoriteIdArray.get(0)+"");
                                    }
                                    return;
                                }else{
                                    if (callBack != null) {
                                        callBack.response(false,null);
                                    }
                                }
                            }else{
                                if (callBack != null) {
                                    callBack.response(false,null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.response(false,null);
                            }
                        }
                    }
                }, DEFAULT_TIMEOUT);
    }

    /**
     * Deletes the given favorite IDs. On success, favoriteCallback gets true with a null ID,
     * because this reply is not read for IDs.
     */
    public void sendDeleteFavorite(List<String> favoriteIDList,final ProductFavCallBack callBack){
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://gateway-fws.test.example/restapi/soa2/";
            } else if (Env.isUAT()) {
                baseUrl = "http://gateway-uat.test.example/restapi/soa2/";
                if (Env.isProEnv()) {
                    baseUrl= "https://m.travel.example/restapi/soa2/";
                }
            }
        } else {
            baseUrl= "https://m.travel.example/restapi/soa2/";
        }
        String methodPath = "10108/json/MyFavoritesDelete";
        final String url = baseUrl+methodPath;
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("UID", User.getUserID());
            // A null or empty list leaves FavoriteIdList out of the request, which then carries
            // only head and UID.
            if(favoriteIDList!=null&&favoriteIDList.size()!=0){
                JSONArray favIDListArray = new JSONArray(favoriteIDList);
                jsonObject.put("FavoriteIdList",favIDListArray);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
        httpClient.asyncPostWithTimeout(url,jsonObject.toString(),
                new CtripHTTPCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (callBack != null) {
                            callBack.response(false,null);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody body = response.body();
                        try {
                            String respStr = new String(body.bytes(), "utf-8");
                            if (respStr == null) {
                                if (callBack != null) {
                                    callBack.response(false,null);
                                }
                            }else{
                                JSONObject resJSON = new JSONObject(respStr);
                                // As in the add call, a missing ResultCode reads as 0 and is
                                // reported as success.
                                int resultCode = resJSON.optInt("ResultCode");
                                if (callBack != null) {
                                    if(resultCode == 0){
                                        callBack.response(true,null);
                                    } else{
                                        callBack.response(false,null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure here is logged and reported to the callback as a
                            // failed delete.
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.response(false,null);
                            }
                        }
                    }
                }, DEFAULT_TIMEOUT);
    }
}
