/*
 * Fetches home-page extension content over HTTP and publishes the parsed results in static lists
 * that callers read after being notified. The content is hot events, requested in two different
 * request formats, plus daily sale products and sale cards. Each send method picks an endpoint
 * from the Env flags, builds a JSON body, posts it asynchronously through HomeHttpUtil's client
 * with one shared timeout, and reports the outcome through the callback's extCallback. The sale
 * request also stores the last known coordinate in a serialized file under the app's files
 * directory, and falls back to it when no cached coordinate exists. Because the static lists are
 * written from the HTTP callbacks, a caller should read them after extCallback(true).
 */
package ctrip.android.publicproduct.home.sender;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.User;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页扩展数据请求处理类
 */
public class CtripHomeExtensionManager {

    /**
     * One sale product parsed by sendGetSale. The time fields hold the longs produced by
     * HomeIndexUtil.parseLongFromDataTime, so start and end times can be compared with
     * currentTime, which comes from the same response.
     */
    public static class HomeSaleModel implements Serializable {

        public long productId = 0L;

        public String productType = "";

        public String productName = "";

        public String discount = "";

        public String imageUrl = "";

        public String linkedUrl = "";

        public String stock = "";

        /**
         * Prices arrive as doubles and are truncated to int by sendGetSale, e.g. 199.9 becomes
         * 199.
         */
        public int originalPrice = 0;

        public int salesPrice = 0;

        public String savedPrice = "";

        public String preDescription = "";

        public String saleCity = "";

        public boolean isSoldOut = false;

        /**
         * Copied from the response's ServerCurrentTime, so every product from one response carries
         * the same value.
         */
        public long currentTime = 0L;

        public long startTime = 0L;

        public long endTime = 0L;
    }

    //天天特价产品list
    public static ArrayList<HomeSaleModel> saleList = null;

    //天天特价卡片
    public static ArrayList<HomeSaleCardModel> cardModels = null;

    /**
     * Non-static inner class, so each instance needs an enclosing manager; both hot-event parsers
     * create these inside anonymous callbacks of instance methods, which supply it. Fields a
     * parser leaves unset keep these defaults. sendGetNewHotEvent sets only the image, link,
     * position and linkType fields.
     */
    public class HotEventModel {
        // 热销事件位置
        public int position = -1;

        //标题
        public String subject = "";

        //副标题
        public String subtitle = "";

        //图片地址url
        public String imageUrl = "";

        //跳转类型  -1:默认
        public int linkType = -1;

        //打开链接url
        public String linkedUrl = "";

        //活动id
        public String eventsID = "";
    }

    /**
     * Coordinate persisted to SALE_LOCATION. A value of exactly 0 in either field counts as no
     * location, both when saving and when loading.
     */
    public static class LocationCacheModel implements Serializable{
        public double longitude = 0;
        public double latitude = 0;
    }

    //每页特价产品个数
    public static final int saleProductCountPerPage = 1;

    /**
     * Number of products sendGetSale parses into saleList. It is saleProductCountPerPage when the
     * response has at least that many products, and it is reset to 0 whenever saleList ends up
     * empty.
     */
    public static int saleProductCount = 0;

    //热销事件数据集合
    public static ArrayList<HotEventModel> hotEventList = null;

    /**
     * volatile is what makes the double-checked locking in getInstance correct, so no thread can
     * see a partly constructed manager.
     */
    private static volatile CtripHomeExtensionManager mCtripHomeExtensionManager = null;

    //超时时间
    private final int DEFAULTTIOMOUT = 3000;

    //回调接口
    public interface CtripHomeExtensionCallback {

        //刷新开关
        boolean checkRefreshFlag(int refreshFlag);

        /**
         * Receives the outcome of a send method. The value is true only after a response whose
         * result code was 0 has been parsed into the static lists. sendGetSale may skip this call
         * entirely when checkRefreshFlag refuses a refresh.
         */
        public void extCallback(boolean isSuccess);
    }

    /**
     * Lazily creates the single manager. The first call also computes SALE_LOCATION in the
     * constructor, so the application must already be available from FoundationContextHolder at
     * that point.
     */
    public static CtripHomeExtensionManager getInstance() {
        // Unlocked fast path; only callers that race during first creation take the lock.
        if (mCtripHomeExtensionManager == null) {
            synchronized (CtripHomeExtensionManager.class) {
                // Re-checked under the lock because another thread may have created the instance
                // between the first check and acquiring the lock.
                if (mCtripHomeExtensionManager == null) {
                    mCtripHomeExtensionManager = new CtripHomeExtensionManager();
                }
            }
        }
        return mCtripHomeExtensionManager;
    }

    /**
     * 请求热销事件
     */
    public void sendGetHotEvent(final Context context, final CtripHomeExtensionCallback callback) {

        // FAT and UAT each have their own host, and anything that is not a test environment uses
        // production. In a test environment that is neither FAT nor UAT, baseUrl stays empty.
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://ws.channel.fat.internal.example/homeextensionws/json/GetExtensionItems";
            } else if (Env.isUAT()) {
                baseUrl = "http://ws.channel.uat.internal.example/homeextensionws/json/GetExtensionItems";
                // Within UAT, a true isProEnv switches the request to the production endpoint.
                if (Env.isProEnv()) {
                    baseUrl = ("https://m.travel.example/restapi/soa2/11129/json/GetExtensionItems");
                }
            }
        } else {
            baseUrl = ("https://m.travel.example/restapi/soa2/11129/json/GetExtensionItems");
        }
        // Any exception while building the body reports false and returns before a request is
        // sent.
        JSONObject request = new JSONObject();
        try {
            // The head comes from the HTTP client's buildRequestHead with a null argument; the
            // fields that follow carry the user ID, client ID, app version and screen metrics.
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("UID", User.getUserID());
            request.put("ClientID", ClientID.getClientID());
            request.put("Business", "Basic");
            request.put("ClientVersion", CtripConfig.VERSION);
            request.put("BusinessType", 2);
            request.put("ScreenWidth", DeviceUtil.getWindowWidth());
            request.put("ScreenHeight", DeviceUtil.getWindowHeight());
            // Android's density is relative to 160 dpi, so this sends dots per inch, e.g. a
            // density of 3.0 gives 480.0.
            request.put("PPI", context.getResources().getDisplayMetrics().density * 160);
        } catch (Exception e) {
            e.printStackTrace();
            //返回结果
            if (callback != null) {
                callback.extCallback(false);
            }
            return;
        }

        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();

        // The post is asynchronous: this method returns at once, and the result arrives in
        // onFailure or onResponse, both of which report through the callback.
        httpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {

            // A transport failure leaves hotEventList unchanged and reports false.
            @Override
            public void onFailure(Request request, IOException e) {
                //返回结果
                if (callback != null) {
                    callback.extCallback(false);
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();

                try {
                    // The body is decoded as UTF-8. A malformed body makes the JSONObject
                    // constructor throw, and the catch below turns that into false.
                    String respStr = new String(responseBody.bytes(), "utf-8");

                    JSONObject hotEventJson = new JSONObject(respStr);

                    int retCode = -1;
                    // A missing ResultCode keeps -1, so only an explicit 0 counts as success. On
                    // any other code, hotEventList keeps its previous contents.
                    if (hotEventJson != null && hotEventJson.has("ResultCode")) {
                        retCode = hotEventJson.optInt("ResultCode");
                    }

                    if (retCode != 0) {
                        //返回结果
                        if (callback != null) {
                            callback.extCallback(false);
                        }
                        return;
                    }
                    // Cleared before parsing, so a successful response with no Items leaves the
                    // list null rather than holding the previous events; readers must handle null.
                    hotEventList = null;
                    JSONArray hotEvenArray = hotEventJson.optJSONArray("Items");
                    if (hotEvenArray != null && hotEvenArray.length() > 0) {
                        hotEventList = new ArrayList<HotEventModel>();

                        for (int i = 0; i < hotEvenArray.length(); i++) {
                            // optJSONObject yields null for a non-object entry, and such entries
                            // are skipped. For example, three objects and one string in Items give
                            // three models.
                            JSONObject jb = hotEvenArray.optJSONObject(i);
                            HotEventModel hm = new HotEventModel();

                            if (jb != null) {
                                hm.imageUrl = jb.optString("ImageURL");
                                hm.subject = jb.optString("Subject");
                                hm.subtitle = jb.optString("Subtitle");
                                hm.linkedUrl = jb.optString("Navigator");
                                // A missing Position or LinkType becomes 0 through optInt, not the
                                // model's -1 default.
                                hm.position = jb.optInt("Position");
                                hm.linkType = jb.optInt("LinkType");

                                hm.eventsID = jb.optString("ActivityID");

                                hotEventList.add(hm);
                            }
                        }
                    }

                    //返回结果
                    if (callback != null) {
                        callback.extCallback(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.extCallback(false);
                    }
                }
            }

        }, DEFAULTTIOMOUT);

    }

    /**
     * 新热销事件
     */
    public void sendGetNewHotEvent(final Context context, final CtripHomeExtensionCallback callback) {

        // Same environment selection as sendGetHotEvent, pointed at the ad-list service.
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "https://gateway.fws.internal.example/restapi/soa2/10245/GetGlobalADListV4.json";
            } else if (Env.isUAT()) {
                baseUrl = "https://gateway.uat.internal.example/restapi/soa2/10245/GetGlobalADListV4.json";
                if (Env.isProEnv()) {
                    baseUrl = ("https://m.travel.example/restapi/soa2/10245/GetGlobalADListV4.json");
                }
            }
        } else {
            baseUrl = ("https://m.travel.example/restapi/soa2/10245/GetGlobalADListV4.json");
        }
        JSONObject request = new JSONObject();

        try {
            request.put("SystemCode", "32");
            request.put("ChannelID", ChannelUtil.getChannelInfo(context).sourceId);

            JSONObject adLocation = new JSONObject();
            // AdLocation is always sent, but it stays an empty object when no cached coordinate
            // exists. City fields are added only when a cached city with a non-null first entry is
            // available.
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                double mLongitude = cd.longitude;
                double mLatitude = cd.latitude;
                adLocation.put("Longitude", mLongitude);
                adLocation.put("Latitude", mLatitude);

                CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
                if (cc != null) {
                    ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                    if (cityList != null && cityList.size() != 0) {
                        if (cityList.get(0) != null) {
                            adLocation.put("CityID", cityList.get(0).CityID);
                            adLocation.put("CityName", cityList.get(0).CityName);
                        }
                    }
                }

            }
            request.put("AdLocation", adLocation);


            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("ScreenWidth", DeviceUtil.getWindowWidth());
            deviceInfo.put("ScreenHeight", DeviceUtil.getWindowHeight());
            request.put("DeviceInfo", deviceInfo);

            // Seven slots are requested, all with BizType 2203 and PageCode 1 to 7. Each ad in the
            // response carries a GlobalBusinessInfo PageCode, which becomes
            // HotEventModel.position.
            JSONArray globalList = new JSONArray();
            JSONObject globalBusiness1 = new JSONObject();
            globalBusiness1.put("BizType", 2203);
            globalBusiness1.put("PageCode", 1);

            JSONObject globalBusiness2 = new JSONObject();
            globalBusiness2.put("BizType", 2203);
            globalBusiness2.put("PageCode", 2);

            JSONObject globalBusiness3 = new JSONObject();
            globalBusiness3.put("BizType", 2203);
            globalBusiness3.put("PageCode", 3);

            JSONObject globalBusiness4 = new JSONObject();
            globalBusiness4.put("BizType", 2203);
            globalBusiness4.put("PageCode", 4);

            JSONObject globalBusiness5 = new JSONObject();
            globalBusiness5.put("BizType", 2203);
            globalBusiness5.put("PageCode", 5);

            JSONObject globalBusiness6 = new JSONObject();
            globalBusiness6.put("BizType", 2203);
            globalBusiness6.put("PageCode", 6);

            JSONObject globalBusiness7 = new JSONObject();
            globalBusiness7.put("BizType", 2203);
            globalBusiness7.put("PageCode", 7);

            globalList.put(globalBusiness1);
            globalList.put(globalBusiness2);
            globalList.put(globalBusiness3);
            globalList.put(globalBusiness4);
            globalList.put(globalBusiness5);
            globalList.put(globalBusiness6);
            globalList.put(globalBusiness7);
            request.put("GlobalBusinessInfoList", globalList);

        } catch (Exception e) {
            e.printStackTrace();
            //返回结果
            if (callback != null) {
                callback.extCallback(false);
            }
            return;
        }
        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
        httpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                //返回结果
                if (callback != null) {
                    callback.extCallback(false);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody responseBody = response.body();
                try {
                    String respStr = new String(responseBody.bytes(), "utf-8");
                    JSONObject hotEventJson = new JSONObject(respStr);

                    int retCode = -1;
                    // Unlike the older hot-event response, the result code sits inside a nested
                    // Result object. A missing Result or ResultCode leaves -1, which counts as
                    // failure.
                    JSONObject result = hotEventJson.optJSONObject("Result");
                    if (result != null && result.has("ResultCode")) {
                        retCode = result.optInt("ResultCode");
                    }

                    if (retCode != 0) {
                        //返回结果
                        if (callback != null) {
                            callback.extCallback(false);
                        }
                        return;
                    }

                    // hotEventList is replaced only when an Ads array exists. Otherwise the
                    // previous list stays in place and success is still reported.
                    JSONArray adJsonArray = hotEventJson.optJSONArray("Ads");
                    if (adJsonArray != null) {
                        hotEventList = new ArrayList<HotEventModel>();
                        for (int i = 0; i < adJsonArray.length(); i++) {
                            // getJSONObject throws for a non-object entry, which sends the whole
                            // parse to the catch and reports false. By then hotEventList has
                            // already been replaced by the list built so far.
                            JSONObject adContent = adJsonArray.getJSONObject(i);
                            JSONArray jsonArray = adContent.optJSONArray("ADContentList");
                            JSONObject buisinessInfo = adContent.optJSONObject("GlobalBusinessInfo");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Only the first ADContentList entry of each ad is used, and ads
                                // with an empty or missing list are dropped. For example, seven
                                // ads of which two have no content give five models.
                                JSONObject jb = jsonArray.getJSONObject(0);
                                HotEventModel hm = new HotEventModel();

                                if (jb != null) {
                                    hm.imageUrl = jb.optString("SrcUrl");
                                    hm.linkedUrl = jb.optString("LinkUrl");

                                    if (buisinessInfo != null) {
                                        // position keeps its -1 default when GlobalBusinessInfo is
                                        // missing.
                                        hm.position = buisinessInfo.optInt("PageCode");
                                    }
                                    hm.linkType = jb.optInt("Adtype");
                                    hotEventList.add(hm);
                                }
                            }
                        }
                    }
                    callback.extCallback(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.extCallback(false);
                    }
                }
            }
        }, DEFAULTTIOMOUT);

    }

    /**
     * 天天特价
     */
    public void sendGetSale(final CtripHomeExtensionCallback callback, final boolean refresh) {

        // Same environment selection as the other requests, pointed at the sale-product service.
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "https://gateway.fws.internal.example/restapi/soa2/11133/GetHotSaleProductByCityId";
            } else if (Env.isUAT()) {
                baseUrl = "https://gateway.uat.internal.example/restapi/soa2/11133/GetHotSaleProductByCityId";
                if (Env.isProEnv()) {
                    baseUrl = ("https://m.travel.example/restapi/soa2/11133/GetHotSaleProductByCityId");
                }
            }
        } else {
            baseUrl = ("https://m.travel.example/restapi/soa2/11133/GetHotSaleProductByCityId");
        }
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));

            // With a cached coordinate, that coordinate is sent and persisted, and the city is
            // added when available. Without one, the last persisted coordinate is sent with no
            // city fields, and if none is stored the request carries no location.
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                double mLongitude = cd.longitude;
                double mLatitude = cd.latitude;
                request.put("Longitude", mLongitude);
                request.put("Latitude", mLatitude);

                LocationCacheModel model = new LocationCacheModel();
                model.latitude = mLatitude;
                model.longitude = mLongitude;
                // The save happens on the calling thread before the request is posted, so this
                // method performs a file write synchronously.
                saveCurrentCity(model);

                CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
                if (cc != null) {
                    ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                    if (cityList != null && cityList.size() != 0) {
                        if (cityList.get(0) != null) {
                            request.put("CityID", cityList.get(0).CityID);
                            request.put("CityName", cityList.get(0).CityName);
                        }
                    }
                }
            } else {
                LocationCacheModel model = getLastCity();
                if (model != null) {
                    request.put("Longitude", model.longitude);
                    request.put("Latitude", model.latitude);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            //返回结果
            if (callback != null) {
                callback.extCallback(false);
            }
            return;
        }

        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();

        httpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                //返回结果
                if (refresh && callback != null && !callback.checkRefreshFlag(256)) {
                    // On a refresh whose callback reports flag 256 off, the failure is dropped and
                    // extCallback is not called.
                    return;
                }

                if (callback != null) {
                    callback.extCallback(false);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //没有打开刷新，直接返回
                if (refresh && callback != null && !callback.checkRefreshFlag(256)) {
                    // The same refresh check discards the response unread, so saleList and
                    // cardModels keep their previous values and no callback is made.
                    return;
                }
                ResponseBody responseBody = response.body();
                try {
                    String respStr = new String(responseBody.bytes(), "utf-8");

                    JSONObject saleJson = new JSONObject(respStr);
                    // Server time is read before the return code is checked and is later copied
                    // into each product's currentTime.
                    long serveCurrent = HomeIndexUtil.parseLongFromDataTime(saleJson.optString("ServerCurrentTime"));
                    int retCode = -1;
                    // This response uses ReturnCode, not ResultCode. A missing code leaves -1,
                    // which counts as failure, and on failure saleList and cardModels stay
                    // unchanged.
                    if (saleJson.has("ReturnCode")) {
                        retCode = saleJson.optInt("ReturnCode");
                    }

                    if (retCode != 0) {
                        //返回结果
                        if (callback != null) {
                            callback.extCallback(false);
                        }
                        return;
                    }
                    // Cleared before parsing, so a response without HotSaleProductList leaves
                    // saleList null.
                    saleList = null;
                    JSONArray saleArray = saleJson.optJSONArray("HotSaleProductList");
                    if (saleArray != null && saleArray.length() > 0) {
                        // With saleProductCountPerPage at 1 and the array already non-empty, this
                        // branch always yields 1. For example, five products in the array still
                        // give one parsed product, the first.
                        if (saleArray.length() >= saleProductCountPerPage) {
                            saleProductCount = saleProductCountPerPage;
                        } else {
                            saleProductCount = 0;
                        }

                        saleList = new ArrayList<HomeSaleModel>();
                        String cityName = saleJson.optString("CityName");
                        for (int i = 0; i < saleProductCount; i++) {
                            JSONObject jeb = saleArray.optJSONObject(i);
                            HomeSaleModel sam = new HomeSaleModel();

                            // A non-object first entry is skipped and leaves saleList empty, which
                            // the check below turns back into null with a count of 0.
                            if (jeb != null) {
                                sam.productId = (jeb.optLong("ProductID"));
                                sam.productType = jeb.optString("ProductType");
                                sam.productName = jeb.optString("ProductName");
                                sam.stock = jeb.optString("Stock");
                                sam.imageUrl = jeb.optString("ImgURL");
                                sam.linkedUrl = jeb.optString("DetailURL");
                                // optDouble returns NaN for a missing price, and casting NaN to
                                // int gives 0.
                                sam.originalPrice = (int) (jeb.optDouble("OriginalPrice"));
                                sam.salesPrice = (int) (jeb.optDouble("SalesPrice"));
                                sam.discount = jeb.optString("Discount");
                                sam.savedPrice = jeb.optString("SavedPrice");
                                sam.preDescription = jeb.optString("PreferentialDescription");
                                sam.isSoldOut = jeb.optBoolean("IsSoldOut");
                                sam.currentTime = serveCurrent;

                                sam.startTime = (HomeIndexUtil.parseLongFromDataTime(jeb.optString("SaleBeginTime")));
                                sam.endTime = (HomeIndexUtil.parseLongFromDataTime(jeb.optString("SaleEndTime")));
                                sam.saleCity = (cityName);

                                saleList.add(sam);
                            }
                        }

                    }

                    // Keeps the pair consistent: either a non-empty saleList with saleProductCount
                    // 1, or a null saleList with count 0.
                    if (saleList == null || saleList.size() == 0) {
                        saleProductCount = 0;
                        saleList = null;
                    }

                    JSONArray hotelCardBlocks = saleJson.optJSONArray("HotSaleArea");
                    if (hotelCardBlocks != null && hotelCardBlocks.length() > 0) {
                        // cardModels is replaced only when HotSaleArea has entries; otherwise the
                        // cards from an earlier successful response remain.
                        cardModels = new ArrayList<HomeSaleCardModel>();
                        for (int i = 0; i < hotelCardBlocks.length(); i++) {
                            JSONObject card = hotelCardBlocks.optJSONObject(i);
                            if (card != null) {
                                HomeSaleCardModel cardModel = new HomeSaleCardModel();
                                cardModel.setTagTitle(card.optString("Title"));
                                cardModel.setTagSubTitle(card.optString("SubTitle"));
                                cardModel.setTagLinkUrl(card.optString("LinkUrl"));
                                cardModel.setTagImageUrl(card.optString("ImageUrl"));
                                cardModels.add(cardModel);
                            }
                        }
                    }

                    if (callback != null) {
                        callback.extCallback(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.extCallback(false);
                    }
                }
            }

        }, DEFAULTTIOMOUT);

    }

    /**
     * Computed once per instance at construction from the application's files directory. Because
     * getInstance keeps one instance, every location read and write targets this single file.
     */
    private final String SALE_LOCATION = FoundationContextHolder.getApplication().getFilesDir()  + "/homesalelocation.serl";

    /**
     * Skips a null model or one with a zero latitude or longitude, so a coordinate of exactly 0 is
     * never persisted.
     */
    private void saveCurrentCity(LocationCacheModel model) {
        if (model == null || model.latitude == 0 || model.longitude == 0) {
            return;
        }

        // Locks on the manager so this write cannot interleave with getLastCity reading the same
        // file.
        synchronized (this) {
            serialize(model,SALE_LOCATION);
        }

    }

    /**
     * Returns the persisted coordinate, or null when the file is absent, unreadable or holds a
     * zero value.
     */
    private LocationCacheModel getLastCity() {
        synchronized (this) {
            // deSerialize already returns null for any read failure, so the null check below
            // covers both a missing file and an unusable one.
            LocationCacheModel model = (LocationCacheModel) deSerialize(SALE_LOCATION);
            if (model == null || model.latitude == 0 || model.longitude == 0) {
                model = null;
            }
            return model;
        }
    }

    /**
     * Writes one object to filePath, replacing any earlier content, and returns false if opening
     * or writing throws. The stream is closed on every path, and a failing close is ignored.
     */
    private boolean serialize(Serializable obj, String filePath) {
        ObjectOutputStream output = null;
        try {
            output = new ObjectOutputStream(new FileOutputStream(filePath));
            output.writeObject(obj);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after writeObject and flush both succeeded.
        return true;
    }

    /**
     * Reads one object from filePath. Every failure, including a missing file, is logged and
     * yields null.
     */
    public Serializable deSerialize(String filePath) {
        Serializable obj = null;
        ObjectInputStream objInput = null;
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(filePath);
            objInput = new ObjectInputStream(fileInput);
            obj = (Serializable) objInput.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // An InvalidClassException means the stored bytes no longer match the current class,
            // so the file is deleted; later reads then meet a missing file instead of failing the
            // same way.
            if (e instanceof InvalidClassException) {
                File file = new File(filePath);
                file.delete();
            }
            return null;
        } finally {
            // Closing the ObjectInputStream also closes the file stream beneath it. The else
            // branch handles the case where the file opened but the ObjectInputStream constructor
            // threw.
            if (objInput != null) {
                try {
                    objInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

}
