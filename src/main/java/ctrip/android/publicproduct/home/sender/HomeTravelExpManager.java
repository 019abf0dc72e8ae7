/*
 * Requests travel-explore data for one destination from a JSON web service, parses the reply into
 * view models and delivers everything in one callback on the main thread. sendGetTravelExpData
 * builds the request body from the destination, screen size, cached location and device type, then
 * posts it. The HTTP callback, or parseData for a JSON string the caller already has, runs the
 * same fixed sequence of parsers, each writing into fields of this manager. notifyResult then
 * posts a runnable that reads all those fields and calls desDetailCallBack. cancelService cancels
 * the latest request by the tag saved when it was sent.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeDesAbroadHotelCouponModel;
import ctrip.android.publicproduct.home.view.model.HomeDesBUSubTitleModel;
import ctrip.android.publicproduct.home.view.model.HomeDesGuideModel;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers write the shared fields on whichever thread delivers the response, and the posted
 * runnable reads them later on the main thread; there is no locking between the two.
 */
public class HomeTravelExpManager {
    private final String TAG = "HomeTravelExpManager";

    /**
     * Receives the success flag and every parsed section in a single call. On failure the same
     * parameters are passed with whatever the fields hold at that moment: initial values, or data
     * left from an earlier parse.
     */
    public interface HomeTravelExpCallBack{
        void desDetailCallBack(boolean success, int saleCityID, long districtID,
                               ArrayList<HomeDisDesModel> titleCityList,
                               ArrayList<HomeDesProductsModel> products,
                               HomeDesAbroadHotelCouponModel abroadHotelCouponModel,
                               ArrayList<String> travelServiceList,
                               ArrayList<HomeDesGuideModel> guideList,
                               String foodSubTitle,
                               String cashSubtitle,
                               String buyingUrl,
                               boolean missMonth,
                               HomeDesBUSubTitleModel buSubTitle,
                               List<HomeDesUserRightsModel> userRightsList);
    }

    // 服务相关
    private final int DEFAULT_TIMEOUT = 5 * 1000;
    /**
     * Tag returned by asyncPostWithTimeout; only the most recent request's tag is kept, so
     * cancelService can reach only that request.
     */
    private String mServiceTag;
    /**
     * Stays null until the first send, which is why cancelService checks it first.
     */
    private CtripHTTPClient mHttpClient;

    // 请求共有属性
    // SBU列表
    private ArrayList<String> mSbuList;
    // 声明一个数组，在json解析的时候跳过不解析改数组中的类别
    private String[] mListNotRead = {"Label", "Album","Product"};
    /**
     * Rebuilt on each successful parse, so it holds only the entries of the latest response.
     */
    private List<HomeDesUserRightsModel> mUserRightsList = new ArrayList<>();


    // 响应相关
    // 主目的地下所有城市
    private ArrayList<HomeDisDesModel> mTitleCityList;

    // 热门产品
    private ArrayList<HomeDesProductsModel> mProducts = new ArrayList<HomeDesProductsModel>();


    // 折扣优惠
    private HomeDesAbroadHotelCouponModel couponModel;

    // 行程服务
    private ArrayList<String> mTraServiceList;
    // Guide
    private ArrayList<HomeDesGuideModel> mGuides;
    // 是否有城市缺少月份信息
    private boolean mMissMonth = false;
    // BU信息及款数
    private HomeDesBUSubTitleModel buSubTitle;
    // 购物
    private String mCashSubtitle;
    // 美食
    private String mFoodSubTitle;
    // 购物购买链接
    private String mBuyingUrl;
    // 供点评去判断城市
    private int mSaleCityID;
    // 供点评用
    private long mSpotID;

    // constructor
    public HomeTravelExpManager() {
    }

    /**
     * Set by both sendGetTravelExpData and parseData; notifyResult does nothing while it is null.
     */
    private HomeTravelExpCallBack mTraCallBack;
    /**
     * Bound to the main looper at construction, so posts from any thread run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /*----------------------------  request accessory  ----------------------------*/
    public void cancelService() {
        if (mHttpClient != null) {
            // Cancels only when a send has produced a non-empty tag.
            if (!StringUtil.emptyOrNull(mServiceTag)) {
                // cancelRequest runs on a new thread, so the caller does not wait for it. The
                // thread reads mServiceTag when it runs, so a send made in between changes which
                // request gets cancelled.
                Thread cancel = new Thread(new Runnable() {
                          public void run() {
                              mHttpClient.cancelRequest(mServiceTag);
                          }
                        });
                cancel.start();
            }
        }
    }

    /*----------------------------  request  ----------------------------*/
    public void sendGetTravelExpData(long cityID, String cityName, int countryID, String countryName,int cityStatus, HomeTravelExpCallBack callBack) {
        // Base URL selection: production outside test environments, and the matching test host in
        // FAT or UAT. Within UAT, Env.isProEnv() switches back to production. In a test
        // environment that is neither FAT nor UAT, url stays empty and only the method name is
        // posted.
        String url = "";

        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://m.fat.ctripqa.com/restapi/soa2/11529/json/";
            } else if (Env.isUAT()) {
                url = "https://m.uat.ctripqa.com/restapi/soa2/11529/json/";
                if(Env.isProEnv()){
                    url = "https://m.ctrip.com/restapi/soa2/11529/json/";
                }
            }
        } else {
            url = "https://m.ctrip.com/restapi/soa2/11529/json/";
        }

        // Appended to the base URL to form the full endpoint.
        String method = "TravelExplore";

        JSONObject start = new JSONObject();
        // An exception while filling the body is only printed, and the request is still sent with
        // the keys added before it.
        try {
            // Shared request head built by the HTTP client with no extra arguments.
            start.put("head", CtripHTTPClient.buildRequestHead(null));
            start.put("UID", User.getUserID());
            start.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());

            start.put("DestinationCityID", cityID);
            start.put("DestinationCityName", cityName);
            start.put("DestinationCountryID", countryID);
            start.put("DestinationCountryName", countryName);

            // Window dimensions as reported by DeviceUtil, nested under ScreenSize.
            JSONObject jsonSize = new JSONObject();
            jsonSize.put("Width", DeviceUtil.getWindowWidth());
            jsonSize.put("Height", DeviceUtil.getWindowHeight());
            start.put("ScreenSize", jsonSize);
            start.put("CityStatus",cityStatus);
            // Both helpers add keys to the same body. addLocationRequest catches its own errors,
            // so a location failure does not skip PhoneType.
            addLocationRequest(start);
            addPhoneTypeRequest(start);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A later call replaces this field, so a response still pending from an earlier call is
        // reported to the newest callback.
        mTraCallBack = callBack;
        mHttpClient = HomeHttpUtil.getHttpClient();
        // The returned tag is kept for cancelService; mCallBack handles both outcomes of the post.
        mServiceTag = mHttpClient.asyncPostWithTimeout(
                url + method, start.toString(),mCallBack,DEFAULT_TIMEOUT);

    }


    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {

        @Override
        public void onFailure(Request request, IOException e) {
            // Transport failures report false without touching the parsed fields.
            LogUtil.d(TAG,"serviceFailed : " + e);
            notifyResult(false);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            LogUtil.d(TAG,"serviceSuccess");
            //使用response.body()
            ResponseBody body = response.body();
            try {
                // The body is decoded as UTF-8 before JSON parsing; text that is not valid JSON
                // throws into the catch below and is reported as failure.
                String string = new String(body.bytes(),"utf-8");
                JSONObject desDetailJson = new JSONObject(string);
                // A missing Result key defaults to false, so replies without it go down the
                // failure path.
                boolean isSuccess = desDetailJson.optBoolean("Result",false);
                LogUtil.d(TAG,"serviceResult : " + isSuccess);
                if(!isSuccess){
                    notifyResult(false);
                }
                else{
                    // 供点评拓展
                    mSaleCityID = desDetailJson.optInt("SaleCityID");
                    mSpotID = desDetailJson.optLong("DistrictId");
                    // 返款金额
                    mCashSubtitle = desDetailJson.optString("ReturnCash");
                    // 美食
                    mFoodSubTitle = desDetailJson.optString("foodSubTitle");
                    // 购物购买链接
                    mBuyingUrl = desDetailJson.optString("BuyingUrl");
                    // Order matters further down as well: getTraProducts replaces mProducts, and
                    // getFoodList appends to it, so swapping them would drop the food entry.
                    getTraBuSubTitle(desDetailJson);
                    // 获取主目的地相关城市
                    getTitleCityList(desDetailJson);
                    // 解析热门产品数据
                    getTraProducts(desDetailJson);
                    // 解析折扣优惠
                    getDesAboardHotelCoupon(desDetailJson);
                    // 行程服务
                    getTraServiceList(desDetailJson);
                    // 解析Guide信息
                    getTravelExpGuides(desDetailJson);
                    // 解析美食信息
                    getFoodList(desDetailJson);
                    // 解析用户权益信息
                    parseUserRightsList(desDetailJson);

                    // Success is reported only after every parser has returned. An exception in
                    // any of them, such as a non-object userRights entry, skips this line.
                    notifyResult(true);
                }
            }
            catch (Exception e){
                // Fields written by parsers that ran before the exception keep their new values,
                // so a failure callback can carry a mix of new and older data.
                notifyResult(false);
            }
        }
    };

    /**
     * 暂时未使用
     * @param desDetailJson
     */
    private void getSbuList(JSONObject desDetailJson) {
        // mSbuList is replaced only when SBUList is a non-empty array; otherwise the previous
        // list, or null, stays.
        if(desDetailJson!=null){
            JSONArray jsonSbuList = desDetailJson.optJSONArray("SBUList");
            if(jsonSbuList != null && jsonSbuList.length() > 0){
                mSbuList = new ArrayList<String>();
                for (int i = 0; i < jsonSbuList.length(); i++) {
                    mSbuList.add(jsonSbuList.optString(i));

                    LogUtil.d(TAG,"sbu added : " + i);
                }

            }
        }
    }

    /**
     * buSubTitle is created only when there is a cash or food subtitle or a non-empty BuProductNum
     * array; otherwise it is null.
     */
    private void getTraBuSubTitle(JSONObject desDetailJson){
        if(desDetailJson != null){
            // Reset on every call so an earlier response's subtitle cannot leak into this one.
            buSubTitle = null;
            if(!TextUtils.isEmpty(mCashSubtitle)){
                buSubTitle = new HomeDesBUSubTitleModel();
                buSubTitle.shopping = mCashSubtitle;
            }
            if(!TextUtils.isEmpty(mFoodSubTitle)) {
                if (buSubTitle == null) {
                    buSubTitle = new HomeDesBUSubTitleModel();
                }
                buSubTitle.food = mFoodSubTitle;
            }
            // Example: ReturnCash "abc", an empty foodSubTitle and BuProductNum
            // [{"Key":"GHTL","Value":12}] give shopping "abc", food left unset and hotel 12.
            JSONArray buArray = desDetailJson.optJSONArray("BuProductNum");
            if ((buArray != null) && (buArray.length() > 0)) {
                if (buSubTitle == null) {
                    buSubTitle = new HomeDesBUSubTitleModel();
                }
                // Keys other than the three checked are ignored; if a key repeats, the last
                // entry's Value wins.
                for (int i = 0; i < buArray.length(); i++) {
                    JSONObject ob = buArray.optJSONObject(i);
                    if ("GTTD".equals(ob.optString("Key"))) {
                        buSubTitle.spot = ob.optInt("Value");
                    } else if ("GACT".equals(ob.optString("Key"))) {
                        buSubTitle.play = ob.optInt("Value");
                    } else if ("GHTL".equals(ob.optString("Key"))) {
                        buSubTitle.hotel = ob.optInt("Value");
                    }
                }
            }
        }
    }

    /**
     * 获取主目的地下所有城市
     */
    private void getTitleCityList(JSONObject desDetailJson){
        if(desDetailJson != null){
            JSONArray titleCityArray = desDetailJson.optJSONArray("CityInfoList");
            // The list and mMissMonth are rebuilt only when CityInfoList is a non-empty array;
            // otherwise both keep their previous values, with the list null before any such
            // response.
            if(titleCityArray != null && titleCityArray.length() > 0){
                mTitleCityList = new ArrayList<HomeDisDesModel>();
                mMissMonth = false;

                for (int i = 0; i < titleCityArray.length(); i++) {
                    JSONObject ob = titleCityArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if(ob != null){
                        HomeDisDesModel model = new HomeDisDesModel();
                        model.cityID = ob.optLong("CityID");
                        model.cityName = ob.optString("CityName");
                        model.provinceID = ob.optInt("ProvinceID");
                        model.provinceName = ob.optString("ProvinceName");
                        model.countryID = ob.optInt("CountryID");
                        model.countryName = ob.optString("CountryName");
                        model.month = ob.optString("Month");
                        model.recID = ob.optString("RecID");
                        model.imageUrl = ob.optString("ImageUrl");
                        // One city with an empty or missing Month is enough to set the flag; it
                        // is set back to false whenever a new city list is built.
                        if(StringUtil.emptyOrNull(model.month)){
                            mMissMonth = true;
                        }
                        mTitleCityList.add(model);
                        LogUtil.d(TAG,"titleCity added : " + i);
                    }

                }
            }
        }
    }
    /**
     * add one tag data item from json
     */
    private void getTraProducts(JSONObject desDetailJson) {
        if(desDetailJson != null){
            // A new list is created on every call, which drops all entries of the previous
            // response, including its food entry.
            mProducts = new ArrayList<HomeDesProductsModel>();
        JSONArray jsonTopicList = desDetailJson.optJSONArray("TopicList");
        if(jsonTopicList != null && jsonTopicList.length() > 0){
                for (int topicIdx = 0; topicIdx < jsonTopicList.length(); topicIdx++) {
                JSONObject jsonTopic = jsonTopicList.optJSONObject(topicIdx);
                if (jsonTopic != null) {
                    HomeDesProductsModel desProduct = new HomeDesProductsModel();
                    String catalog = jsonTopic.optString("catalog");
                    // 跳过不需要解析的类别
                    if(containsCatalog(catalog))
                        continue;

                    // The Group item comes from the top-level localGuide object, not from the
                    // topic, and is placed before the topic's own products. Without localGuide,
                    // the topic holds only its productList items.
                    if("Group".equals(catalog)){
                        // 本地玩乐
                        HomeDisProductModel product = new HomeDisProductModel();
                        JSONObject jsonGuide = desDetailJson.optJSONObject("localGuide");
                        if (jsonGuide != null) {
                            product.id = jsonGuide.optLong("ID");
                            product.name = jsonGuide.optString("Title");
                            product.subName = jsonGuide.optString("SubTitle");
                            product.imageUrl = jsonGuide.optString("ImageURL");
                            product.subImageUrl = jsonGuide.optString("subImageUrl");
                            product.linkUrl = jsonGuide.optString("URL");
                            //type = 8 代表本地玩乐或者本地笔记
                            product.type = 8;
                            desProduct.mDesProducts.add(product);
                        }
                    }
                    desProduct.mCatalogName = catalog;
                    // A topic is appended even when productList is missing or empty, leaving only
                    // its catalog name and any Group item.
                    JSONArray jsonProductList = jsonTopic.optJSONArray("productList");
                    if (jsonProductList != null && jsonProductList.length() > 0) {
                        for (int productIdx = 0; productIdx < jsonProductList.length(); productIdx++) {
                            JSONObject jsonProduct = jsonProductList.optJSONObject(productIdx);
                            if (jsonProduct != null) {

                                // Reads fewer keys than parseProduct: subImageUrl, stars, level,
                                // score, travel days and the capitalised keys are not set here.
                                HomeDisProductModel product = new HomeDisProductModel();
                                product.id = jsonProduct.optLong("id");
                                product.type = jsonProduct.optInt("type");
                                product.sbu = jsonProduct.optString("sbu");
                                product.name = jsonProduct.optString("name");
                                product.subName = jsonProduct.optString("subName");
                                // The cast truncates: a price of 199.9 becomes 199, and a missing
                                // price gives NaN, which casts to 0.
                                product.price = (int)jsonProduct.optDouble("price");
                                product.imageUrl = jsonProduct.optString("imageUrl");
                                product.linkUrl = jsonProduct.optString("switchUrl");
                                product.rating = jsonProduct.optString("rating");
                                product.specialInfo = jsonProduct.optString("specialInfo");
                                product.recommendReason=jsonProduct.optString("recommendReason");
                                product.recommendReasonID=jsonProduct.optString("recommendReasonID");
                                product.cityName = jsonProduct.optString("cityName");
                                product.cityID = jsonProduct.optInt("cityID");

                                desProduct.mDesProducts.add(product);

                                LogUtil.d(TAG,"catalog : " + catalog
                                    + " added one item : " + productIdx);
                            }
                        }
                    }

                    // mProducts is rebuilt at the start of each parse, so only the topics of the
                    // latest response are kept.
                    mProducts.add(desProduct);
                }

            }
        }
    }
    }

    /**
     * get aboard hotel coupon only one
     */
    private void getDesAboardHotelCoupon(JSONObject desDetailJson) {
        if(desDetailJson != null){
            JSONObject jsonCoupon = desDetailJson.optJSONObject("overSeaCoupon");
            // A new model is created only when overSeaCoupon is present; otherwise the previous
            // coupon, or null, is passed on.
            if (jsonCoupon != null) {
                couponModel = new HomeDesAbroadHotelCouponModel();
                couponModel.title = jsonCoupon.optString("title");
                couponModel.subTitle = jsonCoupon.optString("subTitle");
                couponModel.amount = jsonCoupon.optString("amount");
                couponModel.url = jsonCoupon.optString("url");
                // 海外住民券的类型
                couponModel.type = jsonCoupon.optString("type");
            }
        }
    }

    private void getTravelExpGuides(JSONObject desDetailJson) {
        if (desDetailJson != null) {
            JSONArray jsonGuideList = desDetailJson.optJSONArray("Guide");
            // Replaced only for a non-empty Guide array; otherwise the previous list, or null,
            // stays.
            if (jsonGuideList != null && jsonGuideList.length() > 0) {
                mGuides = new ArrayList<HomeDesGuideModel>();
                for (int i = 0; i < jsonGuideList.length(); i++) {
                    JSONObject ob = jsonGuideList.optJSONObject(i);
                    if (ob != null) {
                        HomeDesGuideModel model = new HomeDesGuideModel();
                        model.title = ob.optString("Title");
                        model.subTitle = ob.optString("SubTitle");
                        model.linkUrl = ob.optString("URL");
                        model.imageUrl = ob.optString("ImageURL");
                        mGuides.add(model);
                        LogUtil.d(TAG, "guide added : " + i);
                    }
                }
            }
        }
    }

    /**
     * Linear scan over mListNotRead; a null catalog never matches because equals(null) is false.
     */
    private boolean containsCatalog(String catalog){
        for (int i = 0; i < mListNotRead.length; i++) {
            if(mListNotRead[i].equals(catalog))
                return true;
        }
        return false;
    }
    /**
     * 解析行程服务信息
     * @param desDetailJson
     */
    private void getTraServiceList(JSONObject desDetailJson){
        if(desDetailJson != null){
            JSONArray traServiceArray = desDetailJson.optJSONArray("TravelService");
            // Replaced only for a non-empty TravelService array. optString turns non-string
            // entries into text, for example a number 3 becomes "3".
            if(traServiceArray != null && traServiceArray.length() > 0){
                mTraServiceList = new ArrayList<String>();
                for (int i = 0; i < traServiceArray.length(); i++) {
                    mTraServiceList.add(traServiceArray.optString(i));
                    LogUtil.d(TAG,"traService added : " + i);
                }
            }
        }
    }

    /**
     * 统一处理返回结果
     * @param result
     */
    private void notifyResult(final boolean result){
        // Without a callback, nothing is posted and the result is dropped.
        if(mTraCallBack != null){
            //由于网络结果是回调在工作线程，所以要切换到主线程
            mHandler.post(new Runnable() {
                public void run() {
                    // mSpotID, read from DistrictId, is passed as the districtID argument.
                    mTraCallBack.desDetailCallBack(result, mSaleCityID, mSpotID, mTitleCityList, mProducts, couponModel, mTraServiceList, mGuides, mFoodSubTitle, mCashSubtitle, mBuyingUrl, mMissMonth, buSubTitle, mUserRightsList);
                    LogUtil.d(TAG,"notify result : " + result);
                }
              });

        }
    }


    private void addLocationRequest(JSONObject start){
        try {
            // Uses only the cached coordinate; no location request is started, so nothing is added
            // when no coordinate is cached.
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("longitude", cd.longitude);
                coordinate.put("latitude", cd.latitude);
                start.put("coordinate", coordinate);

                LogUtil.d(TAG, "coordinate : " + coordinate.toString());

            }

            // Only the first cached city entity is sent, as CityID and CityName, next to the
            // Destination keys.
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();

            if (cc != null) {

                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0) {
                    CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                    if (mCityEntity != null) {
                        start.put("CityID", mCityEntity.CityID);
                        start.put("CityName", mCityEntity.CityName);

                        LogUtil.d(TAG, "ctripCity, Name : " + cityList.get(0).CityName
                            + ", cityID : " + cityList.get(0).CityID);
                    }
                }
            }
        }
        catch (Exception e){
            // Errors are caught here so the body keeps the keys already added and the caller
            // continues with PhoneType.
            e.printStackTrace();
        }
    }

    private void addPhoneTypeRequest(JSONObject start){
        // Four parts joined by "-": for example MANUFACTURER "A", BRAND "B", MODEL "M1" and
        // RELEASE "10" give "A-B-M1-10".
        StringBuilder sb = new StringBuilder();
        //手机标识信息
        sb.append(Build.MANUFACTURER).append("-").append(Build.BRAND).append("-").append(Build.MODEL)
                .append("-").append(Build.VERSION.RELEASE);
        try {
            start.put("PhoneType", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFoodList(JSONObject desDetailJson)
    {
        if(desDetailJson != null){
            // One food entry is always appended, even when both arrays are absent, carrying the
            // catalog "food" and the slogan (empty string if missing).
            HomeDesProductsModel desProduct = new HomeDesProductsModel();
            desProduct.mFoodSlogan = desDetailJson.optString("foodSlogan");
            desProduct.mCatalogName = "food";

            // 美食专辑列表
            JSONArray jsonProductList = desDetailJson.optJSONArray("foodAlbums");
            if (jsonProductList != null)
            {
                int nCount = jsonProductList.length();
                if(nCount > 0)
                {
                    // Albums are added first and restaurants after, so list order is all albums
                    // and then all restaurants.
                    for (int productIdx = 0; productIdx < nCount; productIdx++) {
                        JSONObject jsonProduct = jsonProductList.optJSONObject(productIdx);
                        if (jsonProduct != null) {
                            HomeDisProductModel product = parseProduct(jsonProduct);
                            // sbu and type from parseProduct are overwritten: albums get type 7
                            // and restaurants type 0, whatever the JSON says.
                            product.sbu = "food";
                            product.type = 7;
                            desProduct.mDesProducts.add(product);
                        }
                    }
                }
            }

            // 目的地美食餐厅列表
            jsonProductList = desDetailJson.optJSONArray("restaurant");
            if (jsonProductList != null)
            {
                int nCount = jsonProductList.length();
                if(nCount > 0)
                {
                    for (int productIdx = 0; productIdx < nCount; productIdx++) {
                        JSONObject jsonProduct = jsonProductList.optJSONObject(productIdx);
                        if (jsonProduct != null) {
                            HomeDisProductModel product = parseProduct(jsonProduct);
                            product.sbu = "food";
                            product.type = 0;
                            desProduct.mDesProducts.add(product);
                        }
                    }
                }
            }
            // Appended to the list getTraProducts just built, so the food entry is always last.
            mProducts.add(desProduct);
        }
    }


    private void parseUserRightsList(JSONObject desDetailJson) throws JSONException {
        if(desDetailJson != null){
            // Always rebuilt, so a reply without userRights yields an empty list rather than null.
            mUserRightsList = new ArrayList<>();
            JSONArray userRightArray = desDetailJson.optJSONArray("userRights");
            if (userRightArray != null) {
                int length = userRightArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException on a non-object entry; it propagates to
                    // the caller's catch, which reports failure.
                    JSONObject userRightsJson = userRightArray.getJSONObject(i);
                    String subTitle = userRightsJson.optString("subTitle");
                    String imageUrl = userRightsJson.optString("imageUrl");
                    String url = userRightsJson.optString("url");
                    JSONArray productArray = userRightsJson.optJSONArray("products");
                    // An entry is kept even when products is missing or empty, with an empty
                    // product list.
                    List<HomeDisProductModel> disProductModels = new ArrayList<>();
                    if (productArray != null) {
                        int jsonProductsLength = productArray.length();
                        if (jsonProductsLength > 0) {
                            for (int productIdx = 0; productIdx < jsonProductsLength; productIdx++) {
                                JSONObject jsonProduct = productArray.optJSONObject(productIdx);
                                if (jsonProduct != null) {

                                    HomeDisProductModel product = parseProduct(jsonProduct);
                                    // type is forced to 0 for every rights product.
                                    product.type = 0;
                                    disProductModels.add(product);
                                }
                            }
                        }
                    }
                    HomeDesUserRightsModel homeDesUserRightsModel = new HomeDesUserRightsModel(subTitle, imageUrl, url, disProductModels);
                    mUserRightsList.add(homeDesUserRightsModel);
                }

            }
        }
    }

    /**
     * Static and stateless; it fills a fresh model from one product object and leaves sbu and type
     * for callers to override.
     */
    private static HomeDisProductModel parseProduct(JSONObject jsonProduct) {
        HomeDisProductModel product = new HomeDisProductModel();
        product.id = jsonProduct.optLong("id");
        product.type = jsonProduct.optInt("type");
        product.sbu = jsonProduct.optString("sbu");
        product.name = jsonProduct.optString("name");
        product.subName = jsonProduct.optString("subName");
        // Truncating cast: 88.6 becomes 88, and a missing price (NaN) becomes 0.
        product.price = (int) (jsonProduct.optDouble("price"));
        product.imageUrl = jsonProduct.optString("imageUrl");
        product.subImageUrl = jsonProduct.optString("subImageUrl");
        product.linkUrl = jsonProduct.optString("switchUrl");
        product.rating = jsonProduct.optString("rating");
        // Missing stars or level give the string "0"; a value of 4.5 is read by optLong as 4 and
        // stored as "4".
        product.stars=""+jsonProduct.optLong("stars");
        product.level=""+jsonProduct.optLong("level");
        // A missing score is stored as NaN, not 0.
        product.score=jsonProduct.optDouble("score");
        product.minTravelDays=jsonProduct.optInt("minTravelDays");
        product.maxTravelDays=jsonProduct.optInt("maxTravelDays");
        product.travelNum=jsonProduct.optInt("travelNum");
        // These three keys are read with capitalised names, unlike the other product keys.
        product.districtID=jsonProduct.optInt("DistrictID");
        product.categories=jsonProduct.optString("Categories");
        product.saleCityID=jsonProduct.optInt("SaleCityID");



        // 特殊信息字段，景点动态标签
        product.specialInfo = jsonProduct.optString("specialInfo");
        product.recommendReason=jsonProduct.optString("recommendReason");
        product.recommendReasonID=jsonProduct.optString("recommendReasonID");
        product.cityName = jsonProduct.optString("cityName");
        product.cityID = jsonProduct.optInt("cityID");
        return product;
    }

/**
 * 外部直接传入Json进行解析
 * */
    public void parseData(String corData, HomeTravelExpCallBack callBack){
        /*----------------------------  response  ----------------------------*/
        LogUtil.d(TAG,"parseData");
        // Replaces the callback just as a send does, so a still-pending HTTP response will also
        // report here.
        mTraCallBack = callBack;
        try {
            // Runs the same parser sequence as onResponse, in the same order, because
            // getTraBuSubTitle and getFoodList depend on earlier steps.
            JSONObject desDetailJson = new JSONObject(corData);
            boolean isSuccess = desDetailJson.optBoolean("Result",false);
            LogUtil.d(TAG,"serviceResult : " + isSuccess);
            if(!isSuccess){
                notifyResult(false);
            }
            else{
                // 供点评拓展
                mSaleCityID = desDetailJson.optInt("SaleCityID");
                mSpotID = desDetailJson.optLong("DistrictId");
                // 返款金额
                mCashSubtitle = desDetailJson.optString("ReturnCash");
                // 美食
                mFoodSubTitle = desDetailJson.optString("foodSubTitle");
                // 购物购买链接
                mBuyingUrl = desDetailJson.optString("BuyingUrl");
                getTraBuSubTitle(desDetailJson);
                // 获取主目的地相关城市
                getTitleCityList(desDetailJson);
                // 解析热门产品数据
                getTraProducts(desDetailJson);
                // 解析折扣优惠
                getDesAboardHotelCoupon(desDetailJson);
                // 行程服务
                getTraServiceList(desDetailJson);
                // 解析Guide信息
                getTravelExpGuides(desDetailJson);
                // 美食
                getFoodList(desDetailJson);
                // 解析用户权益信息
                parseUserRightsList(desDetailJson);

                notifyResult(true);
            }
        }
        catch (Exception e){
            // Malformed JSON or any parser exception reports false; fields set before the
            // exception keep their new values.
            notifyResult(false);
        }

    }
}
