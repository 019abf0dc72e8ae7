/*
 * Fetches and parses the home discovery feed. sendGetDiscoveryData builds a JSON request body from
 * user, device, screen, location and phone details and posts it asynchronously to an endpoint
 * chosen by environment. parseData parses a payload the caller already holds. Both routes hand the
 * JSON to private get* and parse* helpers, and each helper fills one field of this manager, so the
 * fields hold the shared result state. notifyResult then posts a main-thread task that passes
 * every field to the HomeDiscoveryCallBack from the latest call; a tab-0 response rebuilds every
 * section, while other tabs refresh only labels, products, filter cities and the two IDs.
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
import ctrip.android.publicproduct.home.view.model.AlbumAndProductType;
import ctrip.android.publicproduct.home.view.model.FilterCityInfoModel;
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHotArticleModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryItemModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDisReductionModel;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDiscoveryManager {

    private String TAG="HomeDiscoveryManager";

    /**
     * Set by each sendGetDiscoveryData call. cancelService needs it together with mServiceTag, so
     * cancelling does nothing before the first request.
     */
    private CtripHTTPClient mHttpClient;

    /**
     * Tag that asyncPostWithTimeout returns for the most recent request. Each new request
     * overwrites it, so cancelService can only cancel the latest one.
     */
    private String mServiceTag;

    /**
     * Passed unchanged as the timeout argument of asyncPostWithTimeout.
     */
    private final int DEFAULT_TIMEOUT = 5000;
    /**
     * getTitleAndHotInfo keeps exactly this many hot cities or none. getDiscAlbums reads at most
     * this many array positions.
     */
    private final int DEFAULT_DESTINATION = 3;
    /**
     * getAlbumAndProduct uses this cap twice: at most 3 albums per array and at most 3 products
     * per album, so one array yields no more than 9 products.
     */
    private final int DEFAULT_ALBUM = 3;

    /**
     * Tab whose response is being parsed. mCallBack parses every section only when this is 0.
     */
    private int mTabNum = 0;
    /**
     * Set from SaleCityID on every successful parse. It is 0 when the key is missing, because
     * optInt defaults to 0.
     */
    private int mSaleCityID;

    /**
     * Set from the response-level DistrictId on every successful parse. It is 0 when the key is
     * missing.
     */
    private long mSpotID;

    /**
     * True only when addLocationRequest found a cached coordinate for the latest request. The
     * value goes to the callback and to the load trace log.
     */
    boolean mLocationSuccess = false;

    /**
     * This list and mHottestDiscoveries are created once and are only cleared and refilled, never
     * replaced. Callbacks therefore always receive the same non-null instances, and the next
     * parseData changes their contents.
     */
    private List<HomeDesUserRightsModel> mUserRightsList = new ArrayList<>();
    private List<HomeDisHottestDiscoveryModel> mHottestDiscoveries=new ArrayList<>();


    /**
     * Receiver used by notifyResult. Each sendGetDiscoveryData or parseData call replaces it, so a
     * response to an earlier request is delivered to the newest callback.
     */
    private HomeDiscoveryCallBack mDisCallBack;

    /**
     * Built from the first HotCityInfos entry. It keeps its earlier value when a later response
     * has no such array.
     */
    private HomeDisDesModel mTitleModel;

    /**
     * A list field filled by a helper is replaced only when its JSON array is present and
     * non-empty. The exceptions are fields assigned from getProductsByCatalog or getFilterCities,
     * which become null when their data is absent.
     */
    private ArrayList<HomeDisReductionModel> mReductions;

    private ArrayList<HomeDisProductModel> mAlbumInfo;

    /**
     * After any run of getTitleAndHotInfo this is either null or holds exactly DEFAULT_DESTINATION
     * entries. The title entry is not counted.
     */
    private ArrayList<HomeDisDesModel> mHotInfo;

    private ArrayList<HomeDisDesModel> mDiscAlbums;

    private ArrayList<HomeDisDesModel> mShortInfo;

    private ArrayList<HomeDisDesModel> mTitleCityList;

    private ArrayList<HomeDisProductModel> mProducts;

    private ArrayList<FilterCityInfoModel> mFilterCities;

    private ArrayList<Integer> mTabList;

    private ArrayList<HomeDisProductModel> mLabelInfo;

    private ArrayList<HomeDisHotArticleModel> mHotArticles;

    private ArrayList<AlbumAndProductType> mHotelAlbumAndProduct;

    private ArrayList<AlbumAndProductType> mTravelAlbumAndProduct;

    private ArrayList<AlbumAndProductType> mWeekendAlbumAndProduct;

    /**
     * Set from CityStatus on full parses. getScene maps it to the scene label used in the trace
     * log.
     */
    private int mCityStatus = 0;

    /**
     * Set when a request starts. addLoadTraceLog subtracts it from System.currentTimeMillis to get
     * the load time in milliseconds.
     */
    private long mStartTime = 0;

    public HomeDiscoveryManager() {
        super();
    }

    /**
     * Cancels the latest request by its tag on a new thread, so the caller does not wait on
     * cancelRequest. Before any request has been sent it does nothing.
     */
    public void cancelService() {
        if (mHttpClient != null
                && !StringUtil.emptyOrNull(mServiceTag)) {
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
     * Handler on the main looper. notifyResult posts through it, so HomeDiscoveryCallBack runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts an asynchronous load of one page of one tab and returns once the request is handed to
     * the client. The result arrives later through mCallBack and notifyResult. If filterCities is
     * null, FilterCities is left out of the body.
     */
    public void sendGetDiscoveryData(int tabNumber, int pageIndex, ArrayList<Integer> filterCities, HomeDiscoveryCallBack callBack) {
        // In a test environment the URL is the FAT or UAT host; a UAT run that also reports
        // production uses the production host. Outside test environments, Env.isBaolei() selects
        // the bastion variant and anything else gets the production host. A test environment that
        // is neither FAT nor UAT leaves the URL empty.
        String baseUrl = "";
        // Start of the load-time measurement that addLoadTraceLog reads.
        mStartTime = System.currentTimeMillis();
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://m.fat.travel-qa.example/restapi/soa2/11529/json/GetDiscoveryHome";
            } else if (Env.isUAT()) {
                baseUrl = "https://m.uat.travel-qa.example/restapi/soa2/11529/json/GetDiscoveryHome";
                if (Env.isProEnv())
                    baseUrl = "https://m.travel-app.example/restapi/soa2/11529/json/GetDiscoveryHome";
            }
        } else {
            if (Env.isBaolei()) {
                baseUrl = "https://m.travel-app.example/restapi/soa2/11529/json/GetDiscoveryHome?isBastionRequest=true";
            } else {
                baseUrl = "https://m.travel-app.example/restapi/soa2/11529/json/GetDiscoveryHome";
            }

        }
        // If any put fails, the exception is only printed. The request is still sent with whatever
        // fields were added before the failure.
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("UID", User.getUserID());
            request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
            request.put("PageIndex", pageIndex);
            request.put("TabNum", tabNumber);
            // The integers are sent as a JSON array in list order; for example, the list 2, 17
            // becomes [2,17].
            if (filterCities != null)
                request.put("FilterCities", new JSONArray(filterCities));

            JSONObject screenSize = new JSONObject();
            screenSize.put("Width", DeviceUtil.getWindowWidth());
            screenSize.put("Height", DeviceUtil.getWindowHeight());
            request.put("ScreenSize", screenSize);
            // Location and phone-type fields are appended last. addLocationRequest also resets
            // mLocationSuccess for this request.
            addLocationRequest(request);
            addPhoneTypeRequest(request);

            // Remembered here as the last requested tab; each response restores its own tab before
            // parsing. It is set only if building the request body succeeded.
            mTabNum = tabNumber;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored before posting so the callback is in place when the response arrives. A later
        // call replaces it for every response still pending.
        mDisCallBack = callBack;
        mHttpClient = HomeHttpUtil.getHttpClient();
        // Captured per request, so each response is parsed under the tab it asked for even if
        // another call has since changed mTabNum.
        final int requestTabNum = tabNumber;
        mServiceTag = mHttpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {

            @Override
            public void onFailure(Request failedRequest, IOException e) {
                // A failure needs no tab, so it goes straight to the shared callback, which
                // reports isSuccess false.
                mCallBack.onFailure(failedRequest, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Holding the manager's monitor makes setting the tab and parsing one step, so two
                // responses on different threads cannot swap tabs between them. For example, with
                // tab 0 and tab 2 requests in flight, the tab 2 response sets 2 and parses only
                // the per-tab fields before the tab 0 response can set 0.
                synchronized (HomeDiscoveryManager.this) {
                    mTabNum = requestTabNum;
                    mCallBack.onResponse(response);
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Shared callback for every request from this manager. It reads mTabNum, which the per-request
     * wrapper in sendGetDiscoveryData sets to that request's tab just before parsing.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {

        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.d(TAG, "serviceFailed : " + e);

            notifyResult(false);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            LogUtil.d(TAG, "serviceSuccess");
            ResponseBody body = response.body();

            // 解析respStr

            JSONObject disDesJson;
            try {
                // The whole body is decoded as UTF-8. A read error or malformed JSON falls to the
                // catch and reports failure.
                String respStr = new String(body.bytes(), "utf-8");
                disDesJson = new JSONObject(respStr);
                // A missing or false Result flag counts as failure. The fields keep their earlier
                // values and are still sent, with isSuccess false.
                if (disDesJson == null || !disDesJson.optBoolean("Result", false)) {
                    notifyResult(false);
                } else {
                    if (mTabNum == 0) {// 当请求tab0的数据的时候，解析所有数据
                        getTitleAndHotInfo(disDesJson);
                        getDiscAlbums(disDesJson);
                        getTitleCityList(disDesJson);
                        getShortInfo(disDesJson);
                        getReductionList(disDesJson);
                        getHotArticleList(disDesJson);
                        getTabList(disDesJson);
                        mCityStatus = disDesJson.optInt("CityStatus");
                        mAlbumInfo = getProductsByCatalog(disDesJson, "Album");
                    }
                    // These fields are parsed for every tab. The catalog and filter-city results
                    // become null when the response lacks them, whereas the tab-0-only sections
                    // above keep their old values on other tabs.
                    mLabelInfo = getProductsByCatalog(disDesJson, "Label");
                    mSaleCityID = disDesJson.optInt("SaleCityID");
                    mSpotID = disDesJson.optLong("DistrictId");
                    mProducts = getProductsByCatalog(disDesJson, "Product");
                    mFilterCities = getFilterCities(disDesJson);

                    // The posted task reads the fields when it runs on the main thread, not at
                    // this moment.
                    notifyResult(true);
                }
            } catch (Exception e) {
                // Any exception reports failure, even part way through a tab-0 parse. Fields set
                // before the exception keep their new values.
                notifyResult(false);
            }

        }
    };


    /**
     * Splits HotCityInfos: the first object becomes mTitleModel and the following objects fill
     * mHotInfo, up to DEFAULT_DESTINATION. With 5 objects, index 0 is the title, 1 to 3 become hot
     * cities, the loop stops and index 4 is never read. With 3 objects only 2 hot cities exist, so
     * mHotInfo becomes null and only the title remains.
     */
    private void getTitleAndHotInfo(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray hotArray = disDesJson.optJSONArray("HotCityInfos");
            if (hotArray != null && hotArray.length() > 0) {
                mHotInfo = new ArrayList<>();
                for (int i = 0; i < hotArray.length(); i++) {
                    JSONObject ob = hotArray.optJSONObject(i);
                    if (ob != null) {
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
                        model.RecommendReason = ob.optString("RecommendReason");
                        model.districtId = ob.optInt("DistrictId");
                        // Only index 0 takes the response-level CityStatus and Slogan. If index 0
                        // is not an object, no title is built in this pass and the previous
                        // mTitleModel stays.
                        if (i == 0) {
                            model.cityStatus = disDesJson.optInt("CityStatus");
                            String slogan = disDesJson.optString("Slogan");
                            if (!StringUtil.emptyOrNull(slogan)) {
                                // Splits on newline characters: the first line is the title, the
                                // second the subtitle, and any further lines are dropped. For
                                // example, three lines Go, Now, Soon give title Go and subtitle
                                // Now.
                                String[] sloganArray = slogan.split("\\n");
                                if (sloganArray != null && sloganArray.length > 0) {
                                    for (int y = 0; y < sloganArray.length; y++) {
                                        if (y == 0) {
                                            model.title = sloganArray[y];
                                        } else if (y == 1) {
                                            model.subtitle = sloganArray[y];
                                        }
                                    }
                                }

                            }
                            mTitleModel = model;
                            LogUtil.d(TAG, "titleInfo get");
                        } else {
                            mHotInfo.add(model);
                            LogUtil.d(TAG, "hotInfo added : " + i);
                        }
                        // Checked after every object, including the title, so the loop stops as
                        // soon as the third hot city is added.
                        if (mHotInfo.size() >= DEFAULT_DESTINATION)
                            break;
                    }
                }
            }
            LogUtil.e(TAG, mHotInfo == null ? "mHotInfo == null" : ("mHotInfo size : "+mHotInfo.size()));
            // Hot cities are all or nothing: fewer than DEFAULT_DESTINATION clears the list. When
            // HotCityInfos is missing, this check applies to the list kept from the previous
            // parse.
            if (mHotInfo==null||mHotInfo.size() < DEFAULT_DESTINATION) {
                mHotInfo = null;
            }
        }
    }


    /**
     * Reads only the first DEFAULT_DESTINATION positions of DiscAlbums. A non-object in those
     * positions is skipped, not replaced by a later entry, so the list can hold fewer than three.
     * Each entry gets itemType 1 to mark it as an album.
     */
    private void getDiscAlbums(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray albumArray = disDesJson.optJSONArray("DiscAlbums");
            if (albumArray != null && albumArray.length() > 0) {
                mDiscAlbums = new ArrayList<>();
                for (int i = 0; i < albumArray.length() && i < DEFAULT_DESTINATION; i++) {
                    JSONObject ob = albumArray.optJSONObject(i);
                    if (ob != null) {
                        HomeDisDesModel model = new HomeDisDesModel();
                        model.itemType = 1;
                        model.albumID = ob.optLong("ID");
                        model.albumName = ob.optString("Name");
                        model.slogan = ob.optString("Slogan");
                        model.imageUrl = ob.optString("ImageUrl");
                        mDiscAlbums.add(model);
                    }
                }
            }
        }
    }

    /**
     * Copies every TravelCityInfos object into mTitleCityList with no size limit. It reads only
     * the basic city, region, month, recommendation ID and image fields.
     */
    private void getTitleCityList(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray titleCityArray = disDesJson.optJSONArray("TravelCityInfos");
            if (titleCityArray != null && titleCityArray.length() > 0) {
                mTitleCityList = new ArrayList<>();
                for (int i = 0; i < titleCityArray.length(); i++) {
                    JSONObject ob = titleCityArray.optJSONObject(i);
                    if (ob != null) {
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
                        mTitleCityList.add(model);
                        LogUtil.d(TAG, "titleCity added : " + i);
                    }
                }
            }
        }
    }

    /**
     * Same field mapping as getTitleCityList, but from ShortCityInfos into mShortInfo.
     */
    private void getShortInfo(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray shortArray = disDesJson.optJSONArray("ShortCityInfos");
            if (shortArray != null && shortArray.length() > 0) {
                mShortInfo = new ArrayList<>();
                for (int i = 0; i < shortArray.length(); i++) {
                    JSONObject ob = shortArray.optJSONObject(i);
                    if (ob != null) {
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
                        mShortInfo.add(model);
                        LogUtil.d(TAG, "shortInfo added : " + i);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other helpers, this one does not check disDesJson for null, so callers must pass
     * a parsed object. An element that cannot be read as a number becomes 0, so the list is always
     * as long as the array.
     */
    private void getTabList(JSONObject disDesJson) {
        JSONArray tabArray = disDesJson.optJSONArray("TabList");
        if (tabArray != null && tabArray.length() > 0) {
            mTabList = new ArrayList<>();
            for (int i = 0; i < tabArray.length(); i++) {
                Integer tab = tabArray.optInt(i);
                mTabList.add(tab);
                LogUtil.d(TAG, "tabList added : " + i);
            }
        }
    }

    /**
     * Reads the lowercase hotArticles key. Every field is copied as a string, including visitNum
     * and updateTime.
     */
    private void getHotArticleList(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray reductionArray = disDesJson.optJSONArray("hotArticles");
            if (reductionArray != null && reductionArray.length() > 0) {
                mHotArticles = new ArrayList<>();
                for (int i = 0; i < reductionArray.length(); i++) {
                    JSONObject article = reductionArray.optJSONObject(i);
                    if (article != null) {
                        HomeDisHotArticleModel model = new HomeDisHotArticleModel();
                        model.setId(article.optString("id"));
                        model.setTitle(article.optString("title"));
                        model.setSubTitle(article.optString("subTitle"));
                        model.setImageUrl(article.optString("ImageUrl"));
                        model.setUrl(article.optString("url"));
                        model.setVisitNum(article.optString("visitNum"));
                        model.setUpdateTime(article.optString("updateTime"));
                        model.setTypeId(article.optString("typeId"));
                        model.setTypeName(article.optString("typeName"));

                        mHotArticles.add(model);

                    }
                }
            }
        }
    }

    /**
     * Rebuilds mHottestDiscoveries in place: it clears the list, then adds one model per
     * HottestDiscoveries object and skips elements that are not objects. Only parseData calls it,
     * so network responses leave this list untouched.
     */
    private void getHotBuProducts(JSONObject disDesJson) {
        if (disDesJson != null) {
            mHottestDiscoveries.clear();
            JSONArray discoveryArray = disDesJson.optJSONArray("HottestDiscoveries");
            if (null != discoveryArray) {
                int length = discoveryArray.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = discoveryArray.getJSONObject(i);
                    } catch (JSONException e) {
                        continue;
                    }


                    HomeDisHottestDiscoveryModel model = new HomeDisHottestDiscoveryModel();
                    model.setTabId(jsonObject.optString("TabId"));
                    model.setTabName(jsonObject.optString("TabName"));

                    List<HomeDisHottestDiscoveryItemModel> list = new ArrayList<>();

                    JSONArray jsonArray = jsonObject.optJSONArray("Items");
                    if (jsonArray != null) {
                        int itemLength = jsonArray.length();

                        // An Items element that is not an object throws and is skipped. A tab
                        // without Items gets an empty list, not null.
                        for (int j = 0; j < itemLength; j++) {
                            try {
                                JSONObject json = jsonArray.getJSONObject(j);
                                HomeDisHottestDiscoveryItemModel item = getHotBuProduct(json);
                                list.add(item);
                            } catch (JSONException e) {
                            }
                        }
                    }
                    model.setItems(list);


                    mHottestDiscoveries.add(model);

                }
            }
        }
    }

    /**
     * Returns null only for null input, which getJSONObject never passes because it throws
     * instead. productPrice defaults to 0 when missing or not numeric.
     */
    private HomeDisHottestDiscoveryItemModel getHotBuProduct(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        HomeDisHottestDiscoveryItemModel model = new HomeDisHottestDiscoveryItemModel();
        model.setId(jsonObject.optString("id"));
        model.setTitle(jsonObject.optString("title"));
        model.setSubTitle(jsonObject.optString("subTitle"));

        model.setImageUrl(jsonObject.optString("ImageUrl"));

        model.setUrl(jsonObject.optString("url"));
        model.setVisitNum(jsonObject.optString("visitNum"));
        model.setUpdateTime(jsonObject.optString("updateTime"));
        model.setTypeId(jsonObject.optString("typeId"));
        model.setTypeName(jsonObject.optString("typeName"));

        model.setProductName(jsonObject.optString("productName"));
        model.setProductPrice(jsonObject.optDouble("productPrice", 0));
        return model;
    }

    /**
     * Copies MyFavorites into mReductions. Prices are read with optInt, so fractional values are
     * truncated; for example, 12.9 becomes 12.
     */
    private void getReductionList(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray reductionArray = disDesJson.optJSONArray("MyFavorites");
            if (reductionArray != null && reductionArray.length() > 0) {
                mReductions = new ArrayList<>();
                for (int i = 0; i < reductionArray.length(); i++) {
                    JSONObject reduction = reductionArray.optJSONObject(i);
                    if (reduction != null) {
                        HomeDisReductionModel model = new HomeDisReductionModel();
                        model.setFavoriteID(reduction.optInt("FavoriteID"));
                        model.setBizType(reduction.optString("BizType"));
                        model.setProductID(reduction.optString("ProductID"));
                        model.setProductName(reduction.optString("ProductName"));
                        model.setUrl(reduction.optString("URL"));
                        model.setImageUrl(reduction.optString("ImageUrl"));
                        model.setCurrentPrice(reduction.optInt("Price"));
                        model.setFavoritePrice(reduction.optInt("FavoritePrice"));
                        model.setPriceDiff(reduction.optInt("PriceDiff"));
                        model.setRating(reduction.optString("Rating"));
                        model.setStars(reduction.optString("Stars"));
                        model.setDeparturePort(reduction.optString("DeparturePort"));
                        model.setDepartureSchedule(reduction.optString("DepartureSchedule"));
                        model.setCityID(reduction.optInt("CityId"));
                        model.setCityName(reduction.optString("CityName"));
                        model.setScenicSpot(reduction.optString("ScenicSpot"));
                        mReductions.add(model);
                    }
                }
            }
        }
    }

    /**
     * Scans every TopicList entry whose catalog equals mCatalog. Each matching topic with a
     * non-empty productList starts a new list, so the last such topic wins. Returns null when no
     * topic matches or every match is empty.
     */
    private ArrayList<HomeDisProductModel> getProductsByCatalog(JSONObject disDesJson, String mCatalog) {
        if (disDesJson == null) return null;
        ArrayList<HomeDisProductModel> productModels = null;
        JSONArray topicArray = disDesJson.optJSONArray("TopicList");
        if (topicArray != null && topicArray.length() > 0) {
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject topic = topicArray.optJSONObject(i);
                if (topic != null) {
                    String catalog = topic.optString("catalog");
                    if (mCatalog.equals(catalog)) {
                        LogUtil.d(TAG, "get one catalog : " + mCatalog + " on position : " + i);
                        JSONArray productArray = topic.optJSONArray("productList");
                        if (productArray != null && productArray.length() > 0) {
                            productModels = new ArrayList<>();
                            for (int t = 0; t < productArray.length(); t++) {
                                JSONObject ob = productArray.optJSONObject(t);
                                if (ob != null) {
                                    HomeDisProductModel model = new HomeDisProductModel();
                                    model.id = ob.optLong("id");
                                    model.type = ob.optInt("type");
                                    model.sbu = ob.optString("sbu");
                                    model.name = ob.optString("name");
                                    model.subName = ob.optString("subName");
                                    model.extInfo = ob.optString("extInfo");
                                    model.description = ob.optString("descriptionInfo");
                                    if (!StringUtil.emptyOrNull(model.description)) {
                                        // Newlines become spaces, so a two-line description
                                        // becomes one line with the parts separated by a space.
                                        model.description = model.description.replace("\n", " ");
                                    }
                                    model.zoneId = ob.optInt("ZoneId");
                                    model.zoneName = ob.optString("ZoneName");
                                    // optDouble yields NaN when price is missing, and casting NaN
                                    // to int gives 0. Other values are truncated; for example,
                                    // 199.9 becomes 199.
                                    model.price = (int) ob.optDouble("price");
                                    model.imageUrl = ob.optString("imageUrl");
                                    model.linkUrl = ob.optString("switchUrl");
                                    model.rating = ob.optString("rating");
                                    model.categories = ob.optString("Categories");
                                    model.stars = ob.optString("stars");
                                    model.level = ob.optString("level");
                                    // Here score defaults to 0, whereas parseProduct leaves a
                                    // missing score as NaN.
                                    model.score = ob.optDouble("score", 0);
                                    model.minTravelDays = ob.optInt("minTravelDays");
                                    model.maxTravelDays = ob.optInt("maxTravelDays");
                                    model.specialInfo = ob.optString("specialInfo");
                                    model.cityName = ob.optString("cityName");
                                    model.cityID = ob.optInt("cityID");
                                    model.recommendReason = ob.optString("recommendReason");
                                    model.recommendReasonID = ob.optString("recommendReasonID");
                                    model.saleCityID = ob.optInt("SaleCityID");
                                    model.keyWord = ob.optString("Keywords");
                                    model.subTitle = ob.optString("SubTitle");
                                    model.tag = ob.optString("Tag");
                                    model.districtID = ob.optInt("DistrictId");
                                    productModels.add(model);
                                    LogUtil.d(TAG, "catalog : " + mCatalog + " added one item : " + t);
                                }
                            }
                        }
                    }
                }
            }
        }

        return productModels;
    }

    /**
     * Returns null when RecommendFilterCityInfos is missing or empty, so mFilterCities can be null
     * after a successful parse.
     */
    private ArrayList<FilterCityInfoModel> getFilterCities(JSONObject disDesJson) {
        if (disDesJson == null) return null;
        ArrayList<FilterCityInfoModel> filterCityInfoModels = null;
        JSONArray filterCity = disDesJson.optJSONArray("RecommendFilterCityInfos");
        if (filterCity != null && filterCity.length() > 0) {
            filterCityInfoModels = new ArrayList<>();
            for (int i = 0; i < filterCity.length(); i++) {
                JSONObject cityModel = filterCity.optJSONObject(i);
                if (cityModel != null) {
                    FilterCityInfoModel model = new FilterCityInfoModel();
                    model.setCityId(cityModel.optInt("CityID"));
                    model.setCityName(cityModel.optString("CityName"));
                    model.setCountryId(cityModel.optInt("CountryID"));
                    model.setProvinceId(cityModel.optInt("ProvinceID"));
                    filterCityInfoModels.add(model);
                }
            }
        }
        return filterCityInfoModels;
    }

    /**
     * Each of the three arrays replaces its field only when present and non-empty; otherwise the
     * old list stays.
     */
    private void getAlbumAndProducts(JSONObject disDesJson) {
        if (disDesJson != null) {
            JSONArray hotelArray = disDesJson.optJSONArray("hotelAlbumAndProduct");
            if (hotelArray != null && hotelArray.length() > 0) {
                mHotelAlbumAndProduct = getAlbumAndProduct(hotelArray);
            }
            JSONArray travelArray = disDesJson.optJSONArray("travelAlbumAndProduct");
            if (travelArray != null && travelArray.length() > 0) {
                mTravelAlbumAndProduct = getAlbumAndProduct(travelArray);
            }
            JSONArray weekendArray = disDesJson.optJSONArray("weekendAlbumAndProduct");
            if (weekendArray != null && weekendArray.length() > 0) {
                mWeekendAlbumAndProduct = getAlbumAndProduct(weekendArray);
            }
        }
    }

    /**
     * Builds up to DEFAULT_ALBUM albums, each with up to DEFAULT_ALBUM products. The catch sits
     * outside the loop, so the first malformed album ends the scan and the albums built so far are
     * returned. For example, if the second album lacks products, getJSONArray throws and only the
     * first album comes back.
     */
    private ArrayList<AlbumAndProductType> getAlbumAndProduct(JSONArray disAlbumProJson) {

        ArrayList<AlbumAndProductType> productTypes = new ArrayList<>();
        try {
            for (int i = 0; i < disAlbumProJson.length() && i < DEFAULT_ALBUM; i++) {

                JSONObject albumItem = disAlbumProJson.getJSONObject(i);
                AlbumAndProductType albumProduct = new AlbumAndProductType();
                ArrayList<HomeDisProductModel> oneProducts = new ArrayList<>();
                if (albumItem != null) {
                    albumProduct.id = albumItem.optString("id");
                    albumProduct.title = albumItem.optString("title");
                    albumProduct.imageUrl = albumItem.optString("imageUrl");
                    albumProduct.url = albumItem.optString("url");
                    JSONArray products = albumItem.getJSONArray("products");
                    if (products != null) {
                        for (int j = 0; j < products.length() && j < DEFAULT_ALBUM; j++) {
                            // A product that is not an object throws here and ends the whole scan,
                            // whereas getProductsByCatalog skips such entries.
                            JSONObject ob = products.getJSONObject(j);
                            HomeDisProductModel model = new HomeDisProductModel();
                            if (ob != null) {
                                model.id = ob.optLong("id");
                                model.type = ob.optInt("type");
                                model.sbu = ob.optString("sbu");
                                model.name = ob.optString("name");
                                model.subName = ob.optString("subName");
                                model.extInfo = ob.optString("extInfo");
                                model.description = ob.optString("descriptionInfo");
                                if (!StringUtil.emptyOrNull(model.description)) {
                                    model.description = model.description.replace("\n", " ");
                                }
                                model.zoneId = ob.optInt("ZoneId");
                                model.zoneName = ob.optString("ZoneName");
                                model.price = (int) ob.optDouble("price");
                                model.imageUrl = ob.optString("imageUrl");
                                model.linkUrl = ob.optString("switchUrl");
                                model.rating = ob.optString("rating");
                                model.stars = ob.optString("stars");
                                model.level = ob.optString("level");
                                model.score = ob.optDouble("score", 0);
                                model.minTravelDays = ob.optInt("minTravelDays");
                                model.maxTravelDays = ob.optInt("maxTravelDays");
                                // travelNum is read here but not in getProductsByCatalog, so
                                // catalog products keep its default.
                                model.travelNum = ob.optInt("travelNum");
                                model.specialInfo = ob.optString("specialInfo");
                                model.cityName = ob.optString("cityName");
                                model.cityID = ob.optInt("cityID");
                                model.recommendReason = ob.optString("recommendReason");
                                model.recommendReasonID = ob.optString("recommendReasonID");
                                model.saleCityID = ob.optInt("SaleCityID");
                                model.keyWord = ob.optString("Keywords");
                                model.subTitle = ob.optString("SubTitle");
                                model.tag = ob.optString("Tag");
                                model.districtID = ob.optInt("DistrictId");
                                oneProducts.add(model);
                            }
                        }

                    }
                    albumProduct.products = oneProducts;
                    productTypes.add(albumProduct);
                }
            }
        } catch (Exception e) {
        }
        return productTypes;
    }

    /**
     * Sends the o_discovery_load trace with the scene label, T or F for location, and the
     * milliseconds elapsed since mStartTime.
     */
    private void addLoadTraceLog() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("scene", getScene());
        map.put("locate", mLocationSuccess ? "T" : "F");
        map.put("loadtime", System.currentTimeMillis() - mStartTime);
        CtripActionLogUtil.logTrace("o_discovery_load", map);
    }

    /**
     * Maps 0, 1 and 2 to fixed labels; any other value becomes its decimal string, so 5 gives "5".
     */
    private String getScene() {
        return mCityStatus == 0 ? "inspiration"
                : mCityStatus == 1 ? "predeparture" : mCityStatus == 2 ? "ongoing" : "" + mCityStatus;
    }

    /**
     * Does nothing when no callback is set. The posted task reads every field when it runs, so a
     * parse that finishes before then changes what it delivers.
     */
    private void notifyResult(final boolean isSuccess) {
        if (mDisCallBack != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mDisCallBack.disCallBack(isSuccess, mLocationSuccess, mSaleCityID, mSpotID, mTitleModel, mTitleCityList, mHotInfo, mDiscAlbums, mShortInfo,
                            mReductions, mHotArticles, mAlbumInfo, mTabList, mLabelInfo, mFilterCities, mProducts, mHotelAlbumAndProduct,
                            mTravelAlbumAndProduct, mWeekendAlbumAndProduct, mUserRightsList, mHottestDiscoveries);

                    LogUtil.d(TAG, "notify result : " + isSuccess);
                }
            });
        }
    }

    /**
     * Makes the same call as notifyResult, but right away on the calling thread, so the callback
     * runs on whichever thread calls this.
     */
    private void nonsyncNotifyResult(final boolean isSuccess) {
        if (mDisCallBack != null) {
            mDisCallBack.disCallBack(isSuccess, mLocationSuccess, mSaleCityID, mSpotID, mTitleModel, mTitleCityList, mHotInfo, mDiscAlbums, mShortInfo,
                    mReductions, mHotArticles, mAlbumInfo, mTabList, mLabelInfo, mFilterCities, mProducts, mHotelAlbumAndProduct,
                    mTravelAlbumAndProduct, mWeekendAlbumAndProduct, mUserRightsList, mHottestDiscoveries);
            LogUtil.d(TAG, "notify result : " + isSuccess);
        }
    }

    /***
     * 添加坐标和城市信息
     *
     * @param request
     */
    private void addLocationRequest(JSONObject request) {
        // Reset first so a true value from an earlier request is never reported for this one.
        mLocationSuccess = false;
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("Longitude", cd.longitude);
                coordinate.put("Latitude", cd.latitude);
                request.put("Coordinate", coordinate);
                // This flag is reset for each request, so requests without a cached coordinate
                // report no location success.
                mLocationSuccess = true;
                LogUtil.d(TAG, "coordinate : " + coordinate.toString());
            }

            // Only the first city entry is sent. A null, empty or null-first list adds no city
            // fields.
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    request.put("CityID", cityList.get(0).CityID);
                    request.put("CityName", cityList.get(0).CityName);
                    LogUtil.d(TAG, "ctripCity, Name : " + cityList.get(0).CityName + ", cityID : " + cityList.get(0).CityID);
                }

            }

        } catch (Exception e) {
            // If a put throws, the fields added so far stay, and mLocationSuccess may already be
            // true.
            e.printStackTrace();
        }

    }

    /***
     * 添加机型信息
     *
     * @param request
     */
    private void addPhoneTypeRequest(JSONObject request) {
        // Format is manufacturer, brand, model and OS release joined by hyphens, four values in
        // that order.
        StringBuilder phoneType = new StringBuilder();
        phoneType.append(Build.MANUFACTURER)
                .append("-")
                .append(Build.BRAND)
                .append("-")
                .append(Build.MODEL)
                .append("-")
                .append(Build.VERSION.RELEASE);
        try {
            request.put("PhoneType", phoneType.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears mUserRightsList and then fills it, so repeated parseData calls on one manager do not
     * accumulate entries. A userRights element that is not an object throws JSONException, which
     * parseData reports as a failure.
     */
    private void parseUserRightsList(JSONObject desDetailJson) throws JSONException {
        if (desDetailJson != null) {
            mUserRightsList.clear();
            JSONArray userRightsArray = desDetailJson.optJSONArray("userRights");
            if (userRightsArray != null) {
                int length = userRightsArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject userRightsJson = userRightsArray.getJSONObject(i);
                    String subTitle = userRightsJson.optString("subTitle");
                    String imageUrl = userRightsJson.optString("imageUrl");
                    String url = userRightsJson.optString("url");
                    JSONArray productArray = userRightsJson.optJSONArray("products");
                    List<HomeDisProductModel> products = new ArrayList<>();
                    if (productArray != null) {
                        int productLength = productArray.length();
                        if (productLength > 0) {
                            for (int t = 0; t < productLength; t++) {
                                JSONObject ob = productArray.optJSONObject(t);
                                if (ob != null) {
                                    HomeDisProductModel model = parseProduct(ob);
                                    // Type is forced to 0 whatever the JSON says, so every
                                    // user-rights product shares one type.
                                    model.type = 0;
                                    products.add(model);
                                }
                            }
                        }
                    }
                    HomeDesUserRightsModel homeDesUserRightsModel = new HomeDesUserRightsModel(subTitle, imageUrl, url, products);
                    mUserRightsList.add(homeDesUserRightsModel);
                }
            }

        }
    }

    /**
     * Reads fewer fields than the catalog parser: no description, zone, categories, keywords,
     * subtitle or tag, and it reads DistrictID with capital ID. stars and level go through
     * optLong, so they become digit strings: 4.5 gives "4" and a missing value gives "0". score
     * has no default, so a missing score is NaN.
     */
    private static HomeDisProductModel parseProduct(JSONObject jsonProduct) {
        HomeDisProductModel model = new HomeDisProductModel();
        model.id = jsonProduct.optLong("id");
        model.type = jsonProduct.optInt("type");
        model.sbu = jsonProduct.optString("sbu");
        model.name = jsonProduct.optString("name");
        model.subName = jsonProduct.optString("subName");
        model.price = (int) jsonProduct.optDouble("price");
        model.imageUrl = jsonProduct.optString("imageUrl");
        model.linkUrl = jsonProduct.optString("switchUrl");
        model.rating = jsonProduct.optString("rating");
        model.stars = jsonProduct.optLong("stars") + "";
        model.level = jsonProduct.optLong("level") + "";
        model.score = jsonProduct.optDouble("score");
        model.minTravelDays = jsonProduct.optInt("minTravelDays");
        model.maxTravelDays = jsonProduct.optInt("maxTravelDays");
        model.travelNum = jsonProduct.optInt("travelNum");
        model.districtID = jsonProduct.optInt("DistrictID");
        model.saleCityID = jsonProduct.optInt("SaleCityID");
        model.specialInfo = jsonProduct.optString("specialInfo");
        model.recommendReason = jsonProduct.optString("recommendReason");
        model.recommendReasonID = jsonProduct.optString("recommendReasonID");
        model.cityName = jsonProduct.optString("cityName");
        model.cityID = jsonProduct.optInt("cityID");

        return model;
    }

    /**
     * Parses a complete payload synchronously on the caller's thread, always as a full parse, plus
     * user rights and hottest discoveries; only delivery is posted to the main thread. It leaves
     * mTabNum and mStartTime unchanged and does not take the monitor that network responses hold.
     */
    public void parseData(String jsonString, HomeDiscoveryCallBack callBack) {
        LogUtil.d(TAG, "parseData");
        mDisCallBack = callBack;

        JSONObject disDesJson;
        try {
            disDesJson = new JSONObject(jsonString);
            boolean result = disDesJson.optBoolean("Result", false);
            LogUtil.d(TAG, "parseDataResult : " + result);
            if (!result) {
                notifyResult(false);
            } else {
                getTitleAndHotInfo(disDesJson);
                getDiscAlbums(disDesJson);
                getTitleCityList(disDesJson);
                getShortInfo(disDesJson);
                getReductionList(disDesJson);
                getHotArticleList(disDesJson);
                getTabList(disDesJson);

                // Throws JSONException on a non-object userRights element, which lands in the
                // catch and reports failure after the earlier sections were already updated.
                parseUserRightsList(disDesJson);
                getHotBuProducts(disDesJson);
                mCityStatus = disDesJson.optInt("CityStatus");
                mAlbumInfo = getProductsByCatalog(disDesJson, "Album");

                mLabelInfo = getProductsByCatalog(disDesJson, "Label");
                mSaleCityID = disDesJson.optInt("SaleCityID");
                mSpotID = disDesJson.optLong("DistrictId");
                mProducts = getProductsByCatalog(disDesJson, "Product");
                mFilterCities = getFilterCities(disDesJson);

                notifyResult(true);
            }
        } catch (Exception e) {
            notifyResult(false);
        }

    }


    /**
     * Single-method receiver for parse results. Lists other than userRightsList and
     * hottestDiscoveries may be null; those two are never null and are the manager's own
     * instances.
     */
    public static interface HomeDiscoveryCallBack {

        /**
         * When isSuccess is false, the arguments still carry whatever earlier parses left in the
         * fields.
         */
        void disCallBack(boolean isSuccess, boolean isLocationSuccess, int saleCityId, long spotId, HomeDisDesModel titleModel,
                         ArrayList<HomeDisDesModel> titleCityList, ArrayList<HomeDisDesModel> hotInfo,
                         ArrayList<HomeDisDesModel> discAlbums, ArrayList<HomeDisDesModel> shortInfo, ArrayList<HomeDisReductionModel> reductions,
                         ArrayList<HomeDisHotArticleModel> hotArticles,
                         ArrayList<HomeDisProductModel> albumInfo,
                         ArrayList<Integer> tabList,
                         ArrayList<HomeDisProductModel> labelInfo,
                         ArrayList<FilterCityInfoModel> filterCities,
                         ArrayList<HomeDisProductModel> products,
                         ArrayList<AlbumAndProductType> hotelAlbumAndProduct,
                         ArrayList<AlbumAndProductType> travelAlbumAndProduct,
                         ArrayList<AlbumAndProductType> weekendAlbumAndProduct,
                         List<HomeDesUserRightsModel> userRightsList,
                         List<HomeDisHottestDiscoveryModel> hottestDiscoveries);

    }

}
