/*
 * Background task that fetches home-page hot-sale data and turns it into hotel, ticket, flight and
 * flight-card models for a callback. onPreExecute picks the endpoint from environment flags.
 * doInBackground posts city, coordinates and user ID synchronously with a five-second timeout and
 * returns the raw body, or "" on any failure. onPostExecute parses that body on the main thread
 * and calls hotSaleSuccess or hotSaleFailed. mCityId and mCityName are written in doInBackground,
 * may be filled from the response in onPostExecute, and are then copied into the hotel and ticket
 * models, so that fallback must run before the helpers.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleHotelModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleTicketModel;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHomeHotSaleManager extends AsyncTask<String, Integer, String> {

    /**
     * Assigned in doInBackground; unused before that.
     */
    private CtripHTTPClient mHttpClient;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes fields set in
     * doInBackground visible to onPostExecute.
     */
    private String mCityId = "";
    private String mCityName = "";
    /**
     * When true, onPostExecute asks the callback checkRefreshFlag(16) before delivering anything.
     */
    private boolean mRefresh = false;
    private HomeHotSaleCallBack mCallBack;
    private String url;

    public CtripHomeHotSaleManager(HomeHotSaleCallBack callBack, boolean refresh) {
        this.mCallBack = callBack;
        this.mRefresh = refresh;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; url stays null when the test environment is
        // neither FAT nor UAT.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "https://m.fat.portal-qa.example/restapi/soa2/11133/json/GetHomepageHotSale";
            } else if (Env.isUAT()) {
                url = "https://m.uat.portal-qa.example/restapi/soa2/11133/json/GetHomepageHotSale";
                if (Env.isProEnv()) {
                    url = "https://m.portal.example/restapi/soa2/11133/json/GetHomepageHotSale";
                }
            }
        } else {
            url = "https://m.portal.example/restapi/soa2/11133/json/GetHomepageHotSale";
        }
    }

    @Override
    protected String doInBackground(String... params) {

        String result = "";
        mHttpClient = HomeHttpUtil.getHttpClient();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            mCityId = HomeIndexUtil.getCurrentCityID();
            mCityName = HomeIndexUtil.getCurrentCityName();

            // CityID is sent as the string returned by HomeIndexUtil, possibly empty.
            jsonObject.put("CityID", mCityId);
            CTCoordinate2D co = CTLocationUtil.getCachedCoordinate();
            // Coordinates are added only when a cached position exists.
            if (co != null) {
                jsonObject.put("Longitude", co.longitude);
                jsonObject.put("Latitude", co.latitude);
            }

            jsonObject.put("UserID", User.getUserID());

            HashMap hashMap = new HashMap();
            hashMap.put("cityID", mCityId);
            hashMap.put("cityName", mCityName);
            CtripActionLogUtil.logTrace("o_getsale_data_start", hashMap);

            // A null response leaves result as "", and any exception above also returns "", so
            // onPostExecute sees both as an empty result.
            Response response = mHttpClient.syncPostWithTimeout(url, jsonObject.toString(), 5 * 1000);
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
        // On a refresh, a callback that rejects flag 16 makes the task return silently without
        // success or failure. When the check passes, an empty result reports failure here.
        if (mRefresh) {
            if (this.mCallBack == null || this.mCallBack.checkRefreshFlag(16)) {
                if (StringUtil.emptyOrNull(result)) {
                    this.mCallBack.hotSaleFailed();
                    return;
                }
            } else {
                return;
            }
        }

        if (StringUtil.emptyOrNull(result)) {
            this.mCallBack.hotSaleFailed();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject jsonObjectResponse = jsonObject.optJSONObject("ResponseStatus");
            String ack = "";

            if (jsonObjectResponse != null) {
                ack = jsonObjectResponse.optString("Ack");
            }

            // Unlike a case-insensitive check, Ack must equal "Success" exactly, so "success" is
            // reported as failure.
            if (StringUtil.emptyOrNull(ack) || !ack.equals("Success")) {
                this.mCallBack.hotSaleFailed();
            } else {
                // Only when no local city is known are the response's CityID and CityName taken.
                // Example: local ID "" and response CityID "0" give mCityId "" and the response's
                // CityName. This must precede getHotHotel and getHotSaleTicket, which copy
                // mCityId.
                if (StringUtil.emptyOrNull(this.mCityId)) {
                    this.mCityId = jsonObject.optString("CityID");
                    if ("0".equals(this.mCityId)) {//如果cityID是0，那就是不知道这个cityid编号
                        this.mCityId = "";
                    }
                    this.mCityName = jsonObject.optString("CityName");
                }

                // Each card list is built only when its parent model exists, so a missing hotel or
                // ticket section also yields a null card list.
                HomeSaleHotelModel homeSaleHotelModel = getHotHotel(jsonObject);
                ArrayList<HomeSaleCardModel> hotCardList = null;
                if (homeSaleHotelModel != null) {
                    hotCardList = getHotHotelCard(homeSaleHotelModel, jsonObject);
                }

                HomeSaleTicketModel homeSaleTicketModel = getHotSaleTicket(jsonObject);
                ArrayList<HomeSaleCardModel> hotSaleTicketCardList = null;
                if (homeSaleTicketModel != null) {
                    hotSaleTicketCardList = getHotSaleTicketCard(homeSaleTicketModel, jsonObject);
                }

                // Both flight lists are non-null here because jsonObject is non-null; they may be
                // empty.
                ArrayList<HomeSaleAirTicketModel> homeSaleAirTickets = getAirTicket(jsonObject);
                ArrayList<HomeSaleAirCardModel> homeSaleAirCards = getAirCard(jsonObject);

                HashMap hashMap = new HashMap();
                hashMap.put("cityID", mCityId);
                hashMap.put("cityName", mCityName);
                hashMap.put("hotel", homeSaleHotelModel != null);
                hashMap.put("ticket", homeSaleTicketModel != null);
                CtripActionLogUtil.logTrace("o_getsale_data_ok", hashMap);
                this.mCallBack.hotSaleSuccess(homeSaleHotelModel, hotCardList, homeSaleTicketModel, hotSaleTicketCardList, homeSaleAirTickets, homeSaleAirCards);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.mCallBack.hotSaleFailed();
        }
    }

    /**
     * Returns null when PreferentialHotel is absent. Prices are read as doubles and cast,
     * truncating toward zero: 199.9 becomes 199, and a missing price gives NaN, which casts to 0.
     */
    private HomeSaleHotelModel getHotHotel(JSONObject jsonObject) throws Exception {

        if (jsonObject == null) {
            return null;
        }

        HomeSaleHotelModel homeSaleHotelModel = new HomeSaleHotelModel();
        JSONObject jsonObjectPreferentialHotel = jsonObject.optJSONObject("PreferentialHotel");
        if (jsonObjectPreferentialHotel == null) {
            return null;
        }

        homeSaleHotelModel.setHotelID(jsonObjectPreferentialHotel.optLong("HotelId"));
        homeSaleHotelModel.setHotelName(jsonObjectPreferentialHotel.optString("HotelName"));
        homeSaleHotelModel.setRoomCutPicture(jsonObjectPreferentialHotel.optString("HotleImage"));
        homeSaleHotelModel.setHotelStar(jsonObjectPreferentialHotel.optString("HotelStar"));
        homeSaleHotelModel.setOriginalPrice((int) jsonObjectPreferentialHotel.optDouble("OriginalPrice"));
        homeSaleHotelModel.setCompareRoomPrice((int) jsonObjectPreferentialHotel.optDouble("CompareRoomPrice"));
        homeSaleHotelModel.setDiscount((int) jsonObjectPreferentialHotel.optDouble("Discount"));
        homeSaleHotelModel.setLinkUrl(jsonObjectPreferentialHotel.optString("LinkUrl"));
        homeSaleHotelModel.setCityID(this.mCityId);
        homeSaleHotelModel.setCityName(this.mCityName);

        return homeSaleHotelModel;
    }

    /**
     * Returns null for a missing or empty HotHotelArea, otherwise a list that may be empty.
     * Entries without a BlockName are skipped. The first literal block writes the hotel model's
     * "more" fields, a later match overwriting an earlier one. The second literal block is
     * dropped, and every other block becomes a card using PicUrl as its image.
     */
    private ArrayList<HomeSaleCardModel> getHotHotelCard(HomeSaleHotelModel hotelModel, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONArray hotHotelCardList = jsonObject.optJSONArray("HotHotelArea");
        if (hotHotelCardList == null || hotHotelCardList.length() <= 0) {
            return null;
        }

        ArrayList<HomeSaleCardModel> cardList = new ArrayList<>();
        for (int index = 0; index < hotHotelCardList.length(); index++) {
            JSONObject jsonObjectHotSaleHotelCard = hotHotelCardList.optJSONObject(index);
            if (jsonObjectHotSaleHotelCard == null) {
                continue;
            }

            String blockName = jsonObjectHotSaleHotelCard.optString("BlockName");
            if (StringUtil.emptyOrNull(blockName)) {
                continue;
            }

            // Trimmed before comparison, so a block name with surrounding spaces still matches the
            // literals below.
            blockName = blockName.trim();

            if ("特价".equals(blockName)) {
                hotelModel.setMoreTitle(jsonObjectHotSaleHotelCard.optString("Title"));
                hotelModel.setMoreSubTitle(jsonObjectHotSaleHotelCard.optString("SubTitle"));
                hotelModel.setMoreLinkUrl(jsonObjectHotSaleHotelCard.optString("LinkUrl"));
            } else if ("今夜特惠".equals(blockName)) {
                continue;
            } else {
                HomeSaleCardModel cardModel = new HomeSaleCardModel();
                cardModel.setTagTitle(jsonObjectHotSaleHotelCard.optString("Title"));
                cardModel.setTagSubTitle(jsonObjectHotSaleHotelCard.optString("SubTitle"));
                cardModel.setTagLinkUrl(jsonObjectHotSaleHotelCard.optString("LinkUrl"));
                cardModel.setTagImageUrl(jsonObjectHotSaleHotelCard.optString("PicUrl"));
                cardList.add(cardModel);
            }
        }
        return cardList;
    }

    /**
     * Same null rules as getHotHotel; prices are truncated the same way, and CityID comes from
     * mCityId after any fallback in onPostExecute.
     */
    private HomeSaleTicketModel getHotSaleTicket(JSONObject jsonObject) throws Exception {

        if (jsonObject == null) {
            return null;
        }
        HomeSaleTicketModel homeSaleTicketModel = new HomeSaleTicketModel();

        JSONObject jsonObjectHotSaleTicket = jsonObject.optJSONObject("HotSaleTicket");
        if (jsonObjectHotSaleTicket == null) {
            return null;
        }

        homeSaleTicketModel.setName(jsonObjectHotSaleTicket.optString("Name"));
        homeSaleTicketModel.setLabel(jsonObjectHotSaleTicket.optString("Label"));
        homeSaleTicketModel.setCityName(jsonObjectHotSaleTicket.optString("CityName"));
        homeSaleTicketModel.setPrice((int) jsonObjectHotSaleTicket.optDouble("Price"));
        homeSaleTicketModel.setMarketPrice((int) jsonObjectHotSaleTicket.optDouble("MarketPrice"));
        homeSaleTicketModel.setImgUrl(jsonObjectHotSaleTicket.optString("ImgUrl"));
        homeSaleTicketModel.setUrl(jsonObjectHotSaleTicket.optString("Url"));
        // Read from the top-level object, not from HotSaleTicket.
        homeSaleTicketModel.setTitleUrl(jsonObject.optString("MoreTicketUrl"));
        homeSaleTicketModel.setCityID(this.mCityId);

        return homeSaleTicketModel;
    }

    /**
     * Returns null for a missing or empty HotTicketArea. Entries with an empty BlockName or the
     * name "block_top" are skipped; the rest become cards using IconUrl, not PicUrl, as their
     * image.
     */
    private ArrayList<HomeSaleCardModel> getHotSaleTicketCard(HomeSaleTicketModel ticketModel, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONArray jsonArrayHotSaleTicketCard = jsonObject.optJSONArray("HotTicketArea");
        if (jsonArrayHotSaleTicketCard == null || jsonArrayHotSaleTicketCard.length() <= 0) {
            return null;
        }

        ArrayList<HomeSaleCardModel> cardList = new ArrayList<>();
        for (int index = 0; index < jsonArrayHotSaleTicketCard.length(); index++) {
            JSONObject jsonObjectHotSaleCard = jsonArrayHotSaleTicketCard.optJSONObject(index);
            if (jsonObjectHotSaleCard == null) {
                continue;
            }

            String blockName = jsonObjectHotSaleCard.optString("BlockName");
            if (StringUtil.emptyOrNull(blockName)) {
                continue;
            }

            blockName = blockName.trim();
            if ("block_top".equals(blockName)) {
                continue;
            }

            HomeSaleCardModel cardModel = new HomeSaleCardModel();
            cardModel.setTagTitle(jsonObjectHotSaleCard.optString("Title"));
            cardModel.setTagSubTitle(jsonObjectHotSaleCard.optString("SubTitle"));
            cardModel.setTagLinkUrl(jsonObjectHotSaleCard.optString("LinkUrl"));
            cardModel.setTagImageUrl(jsonObjectHotSaleCard.optString("IconUrl"));

            cardList.add(cardModel);
        }

        return cardList;
    }

    /**
     * Builds low-price flight entries and, when the A/B flag is set, one pre-sale entry from the
     * first FlightPreSaleProductList item. The pre-sale entry is inserted right after the
     * low-price entry at index 0. Example: three valid low-price items give [low0, pre-sale, low1,
     * low2]. If the low-price list is missing or empty, or its first item is not an object, the
     * pre-sale entry is never added.
     */
    private ArrayList<HomeSaleAirTicketModel> getAirTicket(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            return null;
        }

        HomeSaleAirTicketModel preSaleModel = null;

        if (HomeABTestUtil.mHomeFlightSecond_B) {
            JSONArray preSaleAirTicketArray = jsonObject.optJSONArray("FlightPreSaleProductList");

            if (preSaleAirTicketArray != null && preSaleAirTicketArray.length() > 0) {
                JSONObject preSaleItem = preSaleAirTicketArray.optJSONObject(0);

                if (preSaleItem != null) {
                    preSaleModel = new HomeSaleAirTicketModel();
                    preSaleModel.type = "预售";

                    preSaleModel.DepartCityCode = preSaleItem.optString("DepartCityCode");
                    preSaleModel.DepartCityName = preSaleItem.optString("DepartCityName");
                    preSaleModel.ArriveCityCode = preSaleItem.optString("ArriveCityCode");
                    preSaleModel.ArriveCityName = preSaleItem.optString("ArriveCityName");
                    preSaleModel.TodayPrice = preSaleItem.optInt("TotalPrice");
                    preSaleModel.DiscountRate = preSaleItem.optDouble("DiscountRate");
                    preSaleModel.TripType = preSaleItem.optInt("TripType");
                    // FlightType 2 marks the flight as overseas; any other value, including a
                    // missing one read as 0, does not.
                    preSaleModel.isOversea = preSaleItem.optInt("FlightType") == 2;
                    preSaleModel.LinkUrl_A = preSaleItem.optString("JumpUrl");
                    // The pre-sale date range is stored as received, without the formatting
                    // getFlightDate applies below.
                    preSaleModel.DepartData = preSaleItem.optString("DepartDateRange");
                }
            }
        }


        ArrayList<HomeSaleAirTicketModel> homeSaleAirTicketList = new ArrayList<>();
        JSONObject jsonObjectAirTicketSale = jsonObject.optJSONObject("LowPriceFlightArea");
        if (jsonObjectAirTicketSale != null) {
            JSONArray airTicketArrays = jsonObjectAirTicketSale.optJSONArray("LowPriceFlightList");
            if (airTicketArrays != null && airTicketArrays.length() > 0) {
                // Logged once per non-empty list, before the loop, not once per entry.
                HashMap<String, Object> map = new HashMap();
                map.put("uid", User.getUserID());
                map.put("clientid", ClientID.getClientID());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());
                CtripActionLogUtil.logCode("c_saleflight_success", map);
                for (int index = 0; index < airTicketArrays.length(); index++) {
                    HomeSaleAirTicketModel homeSaleAirTicketModel = new HomeSaleAirTicketModel();
                    // The same "more" link is copied onto every low-price entry.
                    homeSaleAirTicketModel.moreLink = jsonObjectAirTicketSale.optString("MoreLowPriceFlightUrl");
                    JSONObject jsonObjectAirCard = airTicketArrays.optJSONObject(index);
                    if (jsonObjectAirCard == null) {
                        continue;
                    }
                    homeSaleAirTicketModel.type = "特价";
                    homeSaleAirTicketModel.DepartCityCode = jsonObjectAirCard.optString("DepartCityCode");
                    homeSaleAirTicketModel.DepartCityName = jsonObjectAirCard.optString("DepartCityName");
                    homeSaleAirTicketModel.ArriveCityCode = jsonObjectAirCard.optString("ArriveCityCode");
                    homeSaleAirTicketModel.ArriveCityName = jsonObjectAirCard.optString("ArriveCityName");
                    homeSaleAirTicketModel.TodayPrice = jsonObjectAirCard.optInt("TotalPrice");
                    homeSaleAirTicketModel.DiscountRate = jsonObjectAirCard.optDouble("DiscountRate");
                    homeSaleAirTicketModel.TripType = jsonObjectAirCard.optInt("TripType");
                    homeSaleAirTicketModel.isOversea = jsonObjectAirCard.optInt("FlightType") == 2;
                    homeSaleAirTicketModel.LinkUrl_A = jsonObjectAirCard.optString("JumpUrl");
                    // With TripType 2 both dates carry the year prefix; an unparseable or missing
                    // date becomes "".
                    homeSaleAirTicketModel.DepartData = getFlightDate(homeSaleAirTicketModel.TripType == 2, jsonObjectAirCard.optString("DepartDate"));
                    homeSaleAirTicketModel.ReturnData = getFlightDate(homeSaleAirTicketModel.TripType == 2, jsonObjectAirCard.optString("ReturnDate"));

                    homeSaleAirTicketList.add(homeSaleAirTicketModel);

                    if (index == 0 && preSaleModel != null) {
                        homeSaleAirTicketList.add(preSaleModel);
                    }
                }
            }
        }
        return homeSaleAirTicketList;
    }

    /**
     * Returns an empty list, never null, when FlightCardList is missing or has fewer than two
     * elements; at least two are needed before any card is built. Non-object elements are skipped.
     */
    private ArrayList<HomeSaleAirCardModel> getAirCard(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ArrayList<HomeSaleAirCardModel> homeSaleAirCardList = new ArrayList<>();
        JSONArray jsonArrayAirCard = jsonObject.optJSONArray("FlightCardList");
        if (jsonArrayAirCard == null || jsonArrayAirCard.length() <= 1) {
            return homeSaleAirCardList;
        }

        for (int index = 0; index < jsonArrayAirCard.length(); index++) {
            HomeSaleAirCardModel homeSaleAirCardModel = new HomeSaleAirCardModel();
            JSONObject jsonObjectAirCard = jsonArrayAirCard.optJSONObject(index);
            if (jsonObjectAirCard == null) {
                continue;
            }

            homeSaleAirCardModel.Title = jsonObjectAirCard.optString("Title");
            homeSaleAirCardModel.SubTitle = jsonObjectAirCard.optString("SubTitle");
            homeSaleAirCardModel.JumpUrl = jsonObjectAirCard.optString("JumpUrl");
            homeSaleAirCardModel.ImageUrl = jsonObjectAirCard.optString("ImageUrl");

            homeSaleAirCardList.add(homeSaleAirCardModel);
        }

        return homeSaleAirCardList;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns month and day without zero padding. Example: month
     * 03 and day 05 give "3-5", and with isReturn the four-digit year is prefixed to that "3-5".
     * Any parse failure, including an empty string, returns "".
     */
    private String getFlightDate(boolean isReturn, String departString) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(departString);

            // Date.getYear counts from 1900 and getMonth is zero-based, hence the offsets.
            int year = date.getYear() + 1900;
            int month = date.getMonth() + 1;
            int day = date.getDate();
            String dataString = month + "-" + day;
            if (isReturn) {
                dataString = year + "-" + dataString;
            }
            return dataString;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Implemented by the caller; all three methods are invoked from onPostExecute on the main
     * thread.
     */
    public interface HomeHotSaleCallBack {

        /**
         * Hotel and ticket models and their card lists may be null; the two flight lists are
         * non-null but may be empty.
         */
        void hotSaleSuccess(
                HomeSaleHotelModel homeSaleHotelModel,
                ArrayList<HomeSaleCardModel> homeSaleCardModels,
                HomeSaleTicketModel homeSaleTicketModel,
                ArrayList<HomeSaleCardModel> homeSaleTicketCardList,
                ArrayList<HomeSaleAirTicketModel> homeSaleAirTickets,
                ArrayList<HomeSaleAirCardModel> homeSaleAirCards);

        void hotSaleFailed();

        /**
         * Called only on a refresh, always with 16; returning false suppresses delivery of this
         * result.
         */
        boolean checkRefreshFlag(int position);
    }
}
