/*
 * Requests price-trend data for a destination and turns the response into either an overall trend
 * with per-product details, or only per-product prices plus weather, then reports the outcome to a
 * listener on the main thread. getPriceTrendData resets the parsed state, records the mode flag
 * and increments a request id under the instance lock, chooses an endpoint by environment and
 * posts the body asynchronously. The inline callback forwards to mCallBack only while its id is
 * still the latest, and notifyResult checks the id again on the main thread, so results of
 * superseded requests are dropped. mCallBack calls parseTotal or parsePrice depending on
 * isPriceTrendNeeded, and parseTotal itself calls parsePrice so products and weather can be
 * attached to the trend model.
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
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.poi.WeatherInfoModel;
import ctrip.android.publicproduct.home.view.subview.priceTrend.PriceTrendModel;
import ctrip.android.publicproduct.home.view.subview.priceTrend.PriceTrendModel.PriceOfDayModel;
import ctrip.android.publicproduct.home.view.subview.priceTrend.ProductModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePriceTrendManager
{
    /**
     * Filled by parsePrice; null after a reset or when the detail array could not be parsed.
     */
    private List<ProductModel> products;
    /**
     * Built only by parseTotal; null means the response had no usable trend.
     */
    private PriceTrendModel priceTrendModel;
    /**
     * Mode of the current request: true asks for the overall trend, false for per-product data
     * only; it selects both the parser and the listener method.
     */
    private boolean isPriceTrendNeeded;
    private WeatherInfoModel weather;
    private HashMap<String, String> extData;

    private CtripHTTPClient mHttpClient;
    private String mServiceTag;
    /**
     * Incremented for each request under the instance lock and read on the main thread without the
     * lock, which is why it is volatile.
     */
    private volatile int mRequestId;
    private final String TAG = "PriceTrendView";
    /**
     * Timeout in milliseconds (8 seconds) passed to asyncPostWithTimeout.
     */
    private final int DEFAULT_TIMEOUT = 8 * 1000;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String productType;

    private PriceTrendListener mPriceTrendListener;

    /**
     * Copied into the trend model by parseTotal, not read from the response.
     */
    private int travelDays;


    /**
     * Does nothing until a request has returned a tag; the cancel runs on a new thread, so this
     * method returns before the request is actually cancelled.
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

    public interface PriceTrendListener
    {
        void onFail(IOException e);

        /**
         * Receives the mode flag of the current request, so the caller can tell which kind of
         * request failed.
         */
        void callBackFail(boolean isTotal);

        void callBackTotal(PriceTrendModel model);

        void callBackProduct(List<ProductModel> products, WeatherInfoModel weather);
    }

    /**
     * 
     * @param productType 产品类型
     * @param destCityId 到达城市
     * @param fromCityId 出发城市
     * @param startTime 开始时间
     * @param travelDays 几日游
     * @param hotelLevel 酒店星级
     * @param includeWeekend 是否包含周末
     * @param isPriceTrendNeeded 唯一标示：为true需要请求总趋势 不是总趋势则在notiyfy中直接走分产品接口
     * @param mPriceTrendListener
     */
    public void getPriceTrendData(String productType, long destCityId, int fromCityId, String startTime,
            int travelDays, int hotelLevel, boolean includeWeekend, boolean isPriceTrendNeeded, PriceTrendListener mPriceTrendListener)
    {
        final int requestId;
        // The reset and the id increment happen together under the same lock the response
        // callbacks take, so a callback never parses into half-reset state, and any callback from
        // an older request sees a newer id and is ignored.
        synchronized (this)
        {
            this.productType = productType;
            this.isPriceTrendNeeded = isPriceTrendNeeded;
            this.travelDays = travelDays;
            priceTrendModel = null;
            products = null;
            weather = null;
            this.mPriceTrendListener = mPriceTrendListener;
            requestId = ++mRequestId;
        }
        String url = null;
        mHttpClient = HomeHttpUtil.getHttpClient();
        // In a test environment FAT has its own URL, any other test environment uses the UAT URL,
        // and inside that branch the pro flag switches to a separate endpoint; outside test
        // environments the production URL is used.
        if (Env.isTestEnv())
        {
            LogUtil.e("HomePriceTrendManager envType : "+Env.getNetworkEnvType());
            if (Env.isFAT())
            {
                url = "https://m.fat.qa-service.example/restapi/soa2/12849/json/getDiscoveryDestinationDetail";
            }
            else
            {
                url = "https://m.uat.qa-service.example/restapi/soa2/12849/json/getDiscoveryDestinationDetail";
                LogUtil.e("HomePriceTrendManager recPro : "+ (Env.isProEnv()?"PRO":"UAT"));
                if (Env.isProEnv())
                {
                    url = "http://203.0.113.10:8080/sunflow-bible/getDiscoveryDestinationDetail";
                }
            }

        }
        else
        {
            url = "https://m.service.example/restapi/soa2/12849/json/getDiscoveryDestinationDetail";
        }
        // If any put throws, the exception is only printed and the partly built body is still
        // posted.
        JSONObject requestJson = new JSONObject();
        try
        {
            requestJson.put("head", CtripHTTPClient.buildRequestHead(null));
            requestJson.put("destCityId", destCityId);
            requestJson.put("fromCityId", fromCityId);
            requestJson.put("startTime", startTime);
            requestJson.put("includeWeekend", includeWeekend);
            requestJson.put("travelDays", travelDays);
            requestJson.put("hotelLevel", hotelLevel);
            requestJson.put("productType", productType);
            requestJson.put("isPriceTrendNeeded", isPriceTrendNeeded);
            JSONObject userInfo = new JSONObject();
            userInfo.put("uid", User.getUserID());
            userInfo.put("cid", ClientID.getClientID());
            userInfo.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());
            requestJson.put("userInfo", userInfo);

            // The coordinate object is sent only when a cached location exists; otherwise the key
            // is left out.
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null)
            {
                JSONObject coordinate = new JSONObject();
                coordinate.put("lon", cd.longitude);
                coordinate.put("lat", cd.latitude);
                requestJson.put("coordinate", coordinate);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "request : " + requestJson.toString() + " \n url : " + url);
        // The wrapper captures this request's id; for example after two quick calls the first
        // response sees id 1 against mRequestId 2 and is discarded.
        mServiceTag = mHttpClient.asyncPostWithTimeout(url, requestJson.toString(), new CtripHTTPCallback()
        {
            public void onFailure(Request request, IOException e)
            {
                synchronized (HomePriceTrendManager.this)
                {
                    if (requestId == mRequestId)
                        mCallBack.onFailure(request, e);
                }
            }

            public void onResponse(Response response) throws IOException
            {
                synchronized (HomePriceTrendManager.this)
                {
                    if (requestId == mRequestId)
                        mCallBack.onResponse(response);
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Runs while the wrapper holds the instance lock. Success needs a non-null trend model in
     * total mode, or a non-empty product list in product mode; anything else, including a parse
     * exception, is reported as failure.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback()
    {
        public void onFailure(Request request, final IOException e)
        {
            LogUtil.d(TAG, "Failed : " + e.getMessage());
            notifyResult(false);
        }

        public void onResponse(Response response) throws IOException
        {
            ResponseBody responseBody = response.body();
            try
            {
                String json = new String(responseBody.bytes(), "utf-8");
                LogUtil.e(TAG, "onResponse : " + json);
                JSONObject jsonObject = new JSONObject(json);
                if (isPriceTrendNeeded)
                {
                    parseTotal(jsonObject);
                    if (priceTrendModel != null)
                    {
                        notifyResult(true);
                        return;
                    }
                }
                else
                {
                    parsePrice(jsonObject);
                    if (products != null&&products.size()>0)
                    {
                        notifyResult(true);
                        return;
                    }
                }
                notifyResult(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // 解析错误与失败均做相同处理
                notifyResult(false);
            }
        }
    };

    /**
     * 价格总趋势
     * 
     * @param jsonObject
     */
    private void parseTotal(JSONObject jsonObject)
    {
        // Only the first element of priceTrend is read, and the model is created only when its
        // trends array is non-empty, so a missing or empty array leaves priceTrendModel null as
        // reset by getPriceTrendData.
        JSONArray priceTrendArray = jsonObject.optJSONArray("priceTrend");
        if (priceTrendArray != null)
        {
            int len = priceTrendArray.length();
            try
            {
                if (len > 0)
                {
                    JSONObject obj = priceTrendArray.getJSONObject(0);
                    if (obj != null)
                    {
                        JSONArray array = obj.optJSONArray("trends");
                        if (array != null && array.length() > 0)
                        {
                            priceTrendModel = new PriceTrendModel();
                            List<PriceOfDayModel> priceOfDays = new ArrayList<PriceOfDayModel>();
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject objA = array.optJSONObject(i);
                                PriceOfDayModel model = new PriceOfDayModel();
                                model.setDate(objA.optString("date"));
                                model.setPrice(objA.optInt("price"));
                                priceOfDays.add(model);
                            }
                            // 分产品
                            parsePrice(jsonObject);

                            // Products and weather, parsed by the parsePrice call just above, are
                            // attached further down only when present.
                            priceTrendModel.setTrends(priceOfDays);
                            priceTrendModel.setMeanPrice(obj.optInt("meanPrice"));
                            priceTrendModel.setTravelDays(travelDays);

                            // The sequence id comes from the top level of the response, while the
                            // product type comes from the first trend element.
                            priceTrendModel.setSequenceId(jsonObject.optString("sequenceId"));
                            priceTrendModel.setProductType(obj.optString("productType"));

                            JSONArray typeArr = jsonObject.optJSONArray("trendTypes");
                            if (typeArr != null && typeArr.length() > 0)
                            {

                                // A single trend type is used as is; with several, only "TOTAL" is
                                // taken, so ["TOTAL","HOTEL"] gives "TOTAL" and ["A","B"] leaves
                                // the type unset.
                                if (typeArr.length() != 1)
                                {
                                    for (int i = 0; i < typeArr.length(); i++)
                                    {
                                        String type = typeArr.optString(i);
                                        if ("TOTAL".equals(type))
                                        {
                                            priceTrendModel.setTrendType(type);
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    priceTrendModel.setTrendType(typeArr.optString(0));
                                }

                            }
                            if (products != null && products.size() > 0)
                            {
                                priceTrendModel.setProducts(products);
                            }

                            if (weather != null)
                            {
                                priceTrendModel.setWeather(weather);
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // Raised, for example, when the first priceTrend element is not an object;
                // resetting the model makes the caller report failure.
                priceTrendModel = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * 分产品
     * 
     * @param jsonObject
     */
    private void parsePrice(JSONObject jsonObject)
    {
        // The product list is replaced only when the detail array is non-empty; otherwise it keeps
        // its current value, which after a reset is null.
        JSONArray array = jsonObject.optJSONArray("priceTrendDetails");
        if (array != null && array.length() > 0)
        {
            try
            {
                products = new ArrayList<ProductModel>();

                for (int i = 0; i < array.length(); i++)
                {
                    // A non-object element throws JSONException, and the catch below discards the
                    // whole partly built list.
                    JSONObject obj = array.getJSONObject(i);
                    ProductModel model = new ProductModel();

                    model.setDestCityId(obj.optInt("destCityId"));
                    model.setDestCityName(obj.optString("destCityName"));
                    model.setEndTime(obj.optString("endTime"));
                    model.setFromCityId(obj.optInt("fromCityId"));
                    model.setFromCityName(obj.optString("fromCityName"));
                    model.setPrice(obj.optInt("price"));
                    model.setPriceDiff(obj.optInt("priceDiff"));
                    model.setProductType(obj.optString("productType"));
                    model.setStartTime(obj.optString("startTime"));
                    model.setTravelDays(obj.optInt("travelDays"));
                    model.setSwitchUrl(obj.optString("switchUrl"));
                    model.setHtlStar(obj.optInt("htlStar"));

                    // Future price is read only for products of type "GHTL" whose extData contains
                    // that key.
                    if ("GHTL".equals(model.getProductType()))
                    {
                        JSONObject jnobj = obj.optJSONObject("extData");
                        if (jnobj != null && jnobj.has("futurePrice"))
                        {
                            model.setFuturePrice(jnobj.optString("futurePrice"));
                        }
                    }
                    products.add(model);
                }
            }
            catch (JSONException e)
            {
                products = null;
                e.printStackTrace();
            }

        }
        // Weather is parsed whether or not the product details succeeded; missing temperatures
        // fall back to 999 for the maximum and -999 for the minimum.
        JSONObject weatherObj = jsonObject.optJSONObject("weather");
        if (weatherObj != null)
        {
            weather = new WeatherInfoModel();
            weather.maxTemperature = weatherObj.optInt("maxTemperature", 999);
            weather.minTemperature = weatherObj.optInt("minTemperature", -999);

        }

    }

    public String getExtData(String key)
    {
        return extData != null ? extData.get(key) : null;
    }

    /**
     * Skipped when no listener is set. The id is captured at post time and checked again on the
     * main thread, so a request started between parsing and delivery suppresses this result.
     */
    private void notifyResult(final boolean isSuccess)
    {
        if (mPriceTrendListener != null)
        {
            final int requestId = mRequestId;
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (requestId != mRequestId)
                        return;
                    LogUtil.e(TAG, "notify : " + isSuccess);
                    if (isSuccess)
                    {
                        // Even on success the listener gets callBackFail if the expected model is
                        // missing; in product mode the weather passed along may be null.
                        if (isPriceTrendNeeded)
                        {
                            if (priceTrendModel != null)
                                mPriceTrendListener.callBackTotal(priceTrendModel);
                            else
                                mPriceTrendListener.callBackFail(isPriceTrendNeeded);
                        }
                        else
                        {
                            if (products != null)
                                mPriceTrendListener.callBackProduct(products, weather);
                            else
                                mPriceTrendListener.callBackFail(isPriceTrendNeeded);
                        }
                    }
                    else
                    {
                        mPriceTrendListener.callBackFail(isPriceTrendNeeded);
                    }

                }
            });
        }
    }

}
