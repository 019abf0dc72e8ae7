/*
 * Fetches the home page's secondary-block and special-offer data in the background and hands the
 * parsed result to a SpecialSaleCallBack. onPreExecute picks the endpoint for the current
 * environment. doInBackground builds a JSON request from user, device, location and screen details
 * and posts it. onPostExecute parses the reply on the main thread: a successful reply first
 * overwrites the shared entrance defaults in HomeBuEntranceDefaultData, then builds a
 * HomeSpecialSaleModel from hotel, ticket, tour and flight data, and the run ends by calling the
 * callback's success or failure method.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSpecialSaleModel;
import ctrip.android.publicproduct.home.view.utils.HomeBuEntranceDefaultData;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result passed from doInBackground to onPostExecute is the raw response body, or an
 * empty string when no body was read, which onPostExecute reports as a failure.
 */
public class HomeSpecialSaleManager extends AsyncTask<String, Integer, String> {
    /**
     * 用来展示一个二级入口模块的callback
     */
    public static interface SpecialSaleCallBack {
        public void callbackSuccess(HomeSpecialSaleModel mSaleMode);

        public void callbackFailed();

        /**
         * Called from onPreExecute with type 16 on refresh runs; returning false makes
         * onPreExecute return before it chooses a request URL.
         */
        public boolean checkRefreshFlag(int Type);
    }

    private SpecialSaleCallBack mCallBack = null;
    private ArrayList<HomeRankingModel> mHeadLines;
    private CtripHTTPClient mHttpClient;
    private String mUID;
    private String mMoreLink;
    private boolean mRefresh = false;
    /**
     * Built only by parseData and passed to callbackSuccess, so it stays null unless a reply has
     * been parsed.
     */
    private HomeSpecialSaleModel mSaleMode;
    /**
     * Set in onPreExecute on the UI thread and read in doInBackground, so onPreExecute must run
     * first, as AsyncTask.execute guarantees.
     */
    private String requestUrl;


    private final String TAG = "HomeSpecialSaleManager";

    public HomeSpecialSaleManager(
            SpecialSaleCallBack callBack,
            boolean refresh) {
        this.mCallBack = callBack;
        this.mRefresh = refresh;
    }

    @Override
    protected void onPreExecute() {
        // On a refresh run the callback decides whether to go on; with no callback the refresh
        // check is skipped.
        if (mRefresh && mCallBack != null
                && !mCallBack.checkRefreshFlag(16)) {
            return;
        }

        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                requestUrl = "https://m.fat.test-api.example/restapi/soa2/11133/json/GetHomepageSecondaryBlockData";
            } else if(Env.isUAT()){
                requestUrl = "https://m.uat.test-api.example/restapi/soa2/11133/json/GetHomepageSecondaryBlockData";
                // In the UAT branch a production flag overrides the UAT address just chosen.
                if(Env.isProEnv()){
                    requestUrl = "https://m.api.example/restapi/soa2/11133/json/GetHomepageSecondaryBlockData";
                }
            }
        } else {
            // Both branches outside the test environment assign the same address.
            if(Env.isBaolei()){
                requestUrl = "https://m.api.example/restapi/soa2/11133/json/GetHomepageSecondaryBlockData";

            }else{
                requestUrl = "https://m.api.example/restapi/soa2/11133/json/GetHomepageSecondaryBlockData";
            }
        }

    }

    @Override
    protected String doInBackground(String... params) {
        // Starts empty so that any exception below, or a null response, reaches onPostExecute as
        // an empty string and is reported as a failure.
        String result = "";
        mHttpClient = HomeHttpUtil.getHttpClient();
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            // Kept in mUID as well as sent; the action log below reads the user ID again on its
            // own.
            mUID = User.getUserID();
            request.put("uid", mUID);
            request.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());
            // Each helper adds its own fields and catches its own errors, so a missing location or
            // screen size only leaves those keys out of the request.
            addPhoneTypeRequest(request);
            addLocationRequest(request);
            addScreenSizeRequest(request);
            // Blocking post with a timeout argument of 5000; this is safe here because
            // doInBackground runs off the main thread.
            Response response = mHttpClient.syncPostWithTimeout(requestUrl, request.toString(), 5000);
            if (response != null) {
                ResponseBody body = response.body();
                // The body bytes are decoded as UTF-8 whatever charset the response declares.
                result = new String(body.bytes(), "utf-8");
            }

            // The request log event is sent whether or not a response came back, but an exception
            // thrown by the post skips it.
            HashMap map = new HashMap();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            CtripActionLogUtil.logCode("c_ranking_request", map);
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
        } else {
            try {

                String resultCode = null;
                JSONObject resultJson = new JSONObject(result);
                // A reply without ResponseStatus makes optJSONObject return null, and the call on
                // it throws; the catch below turns that into a failure.
                resultCode = resultJson.optJSONObject("ResponseStatus").optString("Ack");
                // optString returns the text form of the value, so an object under SpecialOffers
                // comes back as JSON text and is parsed again below.
                String dataJson = resultJson.optString("SpecialOffers");
                JSONArray entriesDatum = resultJson.optJSONArray("SpecialOfferEntries");

                // Success needs both Ack equal to Success and non-empty SpecialOffers;
                // SpecialOfferEntries may be missing.
                if ("Success".equals(resultCode) && !TextUtils.isEmpty(dataJson)) {
                    // Entries are applied before the offers are parsed, so if parseData throws,
                    // the shared entrance defaults are already changed while the callback reports
                    // failure.
                    parseEntriesDat(entriesDatum);
                    parseData(new JSONObject(dataJson));
                    notifyResult(true);
                } else {
                    notifyResult(false);
                }
            } catch (Exception e)
            {
                // This catch also covers an exception thrown from callbackSuccess, in which case
                // callbackFailed follows it.
                notifyResult(false);
            }
        }
    }


    /**
     * Reads the MoreUrl link and at most one product per category, always using element 0 of each
     * array, in the fixed order hotel, ticket, tour. Missing prices and scores become NaN through
     * optDouble.
     */
    private void parseData(JSONObject resultJson) throws Exception {
        mSaleMode = new HomeSpecialSaleModel();

        mSaleMode.moreUrl = resultJson.optString("MoreUrl");
        mSaleMode.saleDataList = new ArrayList<HomeSpecialSaleModel.SaleDataModel>();

        JSONArray hotelArray = resultJson.optJSONArray("Hotel");
        JSONArray ticketArray = resultJson.optJSONArray("Ticket");
        JSONArray tourArray = resultJson.optJSONArray("Tour");
        JSONObject flightArray = resultJson.optJSONObject("Flight");

        // Records which categories were present, under the keys hotel, tickets and travel, for the
        // show-ability log below.
        HashMap map = new HashMap();

        if (hotelArray != null && hotelArray.length() > 0) {
            HomeSpecialSaleModel.SaleDataModel saleHotelDataModel = new HomeSpecialSaleModel.SaleDataModel();
            JSONObject hotelJson = hotelArray.getJSONObject(0);
            saleHotelDataModel.type = hotelJson.optString("Name");
            saleHotelDataModel.imgUrl = hotelJson.optString("ImgUrl");
            saleHotelDataModel.jumpUrl = hotelJson.optString("JumpUrl");
            saleHotelDataModel.originalPrice = hotelJson.optDouble("OriginalPrice");
            saleHotelDataModel.currentPrice = hotelJson.optDouble("CurrentPrice");
            saleHotelDataModel.scroe = hotelJson.optDouble("Score");
            saleHotelDataModel.productCategory = "hotel";
            mSaleMode.saleDataList.add(saleHotelDataModel);
            map.put("hotel", true);
        } else {
            map.put("hotel", false);
        }


        if (ticketArray != null && ticketArray.length() > 0) {
            HomeSpecialSaleModel.SaleDataModel saleTicketDataModel = new HomeSpecialSaleModel.SaleDataModel();
            JSONObject ticketJson = ticketArray.getJSONObject(0);
            saleTicketDataModel.type = ticketJson.optString("Name");
            saleTicketDataModel.imgUrl = ticketJson.optString("ImgUrl");
            saleTicketDataModel.jumpUrl = ticketJson.optString("JumpUrl");
            saleTicketDataModel.originalPrice = ticketJson.optDouble("OriginalPrice");
            saleTicketDataModel.currentPrice = ticketJson.optDouble("CurrentPrice");
            saleTicketDataModel.scroe = ticketJson.optDouble("Score");
            saleTicketDataModel.productCategory = "ticket";
            mSaleMode.saleDataList.add(saleTicketDataModel);
            map.put("tickets", true);
        } else {
            map.put("tickets", false);
        }


        if (tourArray != null && tourArray.length() > 0) {
            HomeSpecialSaleModel.SaleDataModel saleTourDataModel = new HomeSpecialSaleModel.SaleDataModel();
            JSONObject tourJson = tourArray.getJSONObject(0);
            saleTourDataModel.type = tourJson.optString("Name");
            saleTourDataModel.imgUrl = tourJson.optString("ImgUrl");
            saleTourDataModel.jumpUrl = tourJson.optString("JumpUrl");
            saleTourDataModel.originalPrice = tourJson.optDouble("OriginalPrice");
            saleTourDataModel.currentPrice = tourJson.optDouble("CurrentPrice");
            saleTourDataModel.scroe = tourJson.optDouble("Score");
            saleTourDataModel.productCategory = "tour";
            mSaleMode.saleDataList.add(saleTourDataModel);
            map.put("travel", true);
        } else {
            map.put("travel", false);
        }

        // The log needs at least two categories; for example, hotel and tour present but no ticket
        // gives two entries and logs tickets as false.
        if(mSaleMode.saleDataList.size() >= 2){
            CtripActionLogUtil.logCode("c_salearea_pro_can_show", map);
        }

        // Without a Flight object both flight lists are left unassigned on the new model.
        if (flightArray != null) {
            mSaleMode.airCardModelList = getAirCard(flightArray);
            mSaleMode.airTicketModels = getAirTicket(flightArray);
        }
    }


    /**
     * Patches the static entrance arrays in place, so the changes last for the process and are
     * seen by every reader of HomeBuEntranceDefaultData.
     */
    private void parseEntriesDat(JSONArray jsonArray) throws Exception {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing Index reads as 0, so such an entry updates slot 0.
                int index = jsonObject.optInt("Index");
                String mainTitle = jsonObject.optString("MainTitle");
                String subTitle = jsonObject.optString("SubTitle");
                String imageUrl = jsonObject.optString("ImageURL");
                String linkUrl = jsonObject.optString("LinkURL");

                // Only the title array's length is checked, so the content, image and link arrays
                // must be at least as long; an index at or past that length is skipped.
                if (index < HomeBuEntranceDefaultData.mBuEntranceTitle.length) {
                    // Empty fields keep the existing default for that slot rather than clearing
                    // it.
                    if (!TextUtils.isEmpty(mainTitle)) {
                        HomeBuEntranceDefaultData.mBuEntranceTitle[index] = mainTitle;

                    }
                    if (!TextUtils.isEmpty(subTitle)) {
                        HomeBuEntranceDefaultData.mBuEntranceContent[index] = subTitle;

                    }
                    if (!TextUtils.isEmpty(imageUrl)) {
                        HomeBuEntranceDefaultData.mBuEntranceImg[index] = imageUrl;

                    }
                    if (!TextUtils.isEmpty(linkUrl)) {
                        HomeBuEntranceDefaultData.mBuEntranceLinks[index] = linkUrl;
                    }
                }
            }
        }
    }

    /**
     * 生成飞机卡片的model
     */
    private ArrayList<HomeSaleAirCardModel> getAirCard(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ArrayList<HomeSaleAirCardModel> airCards = new ArrayList<HomeSaleAirCardModel>();
        JSONArray airCardArray = jsonObject.optJSONArray("FlightCardList");

        // At least two cards are needed; a list of one card yields an empty list, not a single
        // card.
        if (airCardArray != null && airCardArray.length() > 1) {
            for (int i = 0; i < airCardArray.length(); i++) {
                HomeSaleAirCardModel model = new HomeSaleAirCardModel();
                JSONObject ob = airCardArray.optJSONObject(i);
                // Null entries in the array are skipped, so the result can be shorter than the
                // array.
                if (ob != null) {
                    model.Title = ob.optString("Title");
                    model.SubTitle = ob.optString("SubTitle");
                    model.JumpUrl = ob.optString("JumpUrl");
                    model.ImageUrl = ob.optString("ImageUrl");
                    airCards.add(model);
                }
            }
        }

        return airCards;
    }

    /**
     * 生成飞机机票的model
     */
    private ArrayList<HomeSaleAirTicketModel> getAirTicket(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }
        int duplicateCount = 0;
        HomeSaleAirTicketModel preModel = null;
        ArrayList<HomeSaleAirTicketModel> tickets = new ArrayList<HomeSaleAirTicketModel>();
        JSONArray airTickets = jsonObject.optJSONArray("LowPriceFlightList");

        // The flight success event is logged once when the list is non-empty, before any entry is
        // parsed.
        if (airTickets != null && airTickets.length() > 0) {

            HashMap map = new HashMap();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            CtripActionLogUtil.logCode("c_saleflight_success", map);

            for (int j = 0; j < airTickets.length(); j++) {
                HomeSaleAirTicketModel model = new HomeSaleAirTicketModel();
                // Every ticket gets the same shared "more" link from the Flight object.
                model.moreLink = jsonObject.optString("MoreLowPriceFlightUrl");
                JSONObject ob = airTickets.optJSONObject(j);
                if (ob != null) {
                    model.type = "特价";
                    model.DepartCityCode = ob.optString("DepartCityCode");
                    model.DepartCityName = ob.optString("DepartCityName");
                    model.ArriveCityCode = ob.optString("ArriveCityCode");
                    model.ArriveCityName = ob.optString("ArriveCityName");
                    // The price comes from TotalPrice and is read as an int, so any fraction in
                    // the JSON value is truncated by optInt.
                    model.TodayPrice = ob.optInt("TotalPrice");
                    model.DiscountRate = ob.optDouble("DiscountRate");
                    model.TripType = ob.optInt("TripType");
                    // FlightType 2 marks an overseas flight; any other value, or a missing one,
                    // counts as domestic.
                    model.isOversea = ob.optInt("FlightType") == 2;
                    model.LinkUrl_A = ob.optString("JumpUrl");
                    // For TripType 2 the year is added to both dates; any other trip type gives
                    // month and day only.
                    model.DepartData = getFlightDate(model.TripType == 2, ob.optString("DepartDate"));
                    model.ReturnData = getFlightDate(model.TripType == 2, ob.optString("ReturnDate"));

                    tickets.add(model);

                    if (j == 0 && duplicateCount != 0) {
                        tickets.add(preModel);
                    }
                }
            }
        }

        return tickets;
    }


    /**
     * 根据flag通知相应的callback
     */
    private void notifyResult(boolean flag) {
        // With no callback set the result is dropped silently.
        if (mCallBack != null) {
            if (flag) {
                mCallBack.callbackSuccess(mSaleMode);
            } else {
                mCallBack.callbackFailed();
            }
        }
    }


    /**
     * Joins manufacturer, brand, model and OS release with hyphens into a single phoneType string.
     */
    private void addPhoneTypeRequest(JSONObject request) {
        StringBuilder phoneType = new StringBuilder();
        phoneType.append(Build.MANUFACTURER).append("-").append(Build.BRAND)
                .append("-").append(Build.MODEL).append("-")
                .append(Build.VERSION.RELEASE);
        try {
            request.put("phoneType", phoneType.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure here is swallowed, and the request is then sent without a screenSize key.
     */
    private void addScreenSizeRequest(JSONObject request) {
        try {
            JSONObject screenSize = new JSONObject();
            screenSize.put("width", DeviceUtil.getWindowWidth());
            screenSize.put("height", DeviceUtil.getWindowHeight());
            request.put("screenSize", screenSize);
        } catch (Exception e) {
        }
    }


    /**
     * Adds the cached coordinate and the first cached city, each only when present, reading caches
     * rather than asking for a new fix.
     */
    private void addLocationRequest(JSONObject request) {
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("longitude", cd.longitude);
                coordinate.put("latitude", cd.latitude);
                request.put("coordinate", coordinate);
            }
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList == null || cityList.size() == 0
                        || cityList.get(0) == null) {
                    // Returning here still leaves any coordinate added above in the request.
                    return;
                }
                // A city ID that is not numeric throws NumberFormatException, caught below, so
                // cityID and cityName are both left out while the coordinate stays.
                request.put("cityID",
                        Integer.parseInt(cityList.get(0).CityID));
                request.put("cityName", cityList.get(0).CityName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into a short month-day label, with the year in front when
     * needYear is set, or an empty string when parsing fails.
     */
    private String getFlightDate(boolean needYear, String timeString) {
        String s = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date timeDate = dateFormat.parse(timeString);

            // The getters are deprecated Date methods that use the default time zone, the same
            // zone the parser used, so the fields match the input text.
            int year = timeDate.getYear() + 1900;
            int month = timeDate.getMonth() + 1;
            int day = timeDate.getDate();
            // Numbers are not zero-padded: month 3 and day 5 give 3-5, and with needYear the year
            // and a hyphen go in front.
            s = month + "-" + day;
            if (needYear) {
                s = year + "-" + s;
            }
        } catch (Exception e) {
            // A null, empty or differently formatted input ends up here and yields an empty label.
            s = "";
        }

        return s;
    }
}
