/*
 * Builds a destination-detail JSON request from the given album, destination and device data,
 * posts it asynchronously, and turns the JSON reply into model objects for the home screen.
 * sendGetDesDetailData stores the caller's callback, starts the post and keeps the returned tag so
 * cancelService can cancel it later. The response handler fills scalar fields, then runs each
 * section parser. It then calls notifyResult, which posts one call to the stored callback on the
 * main thread. All parsed sections live in instance fields, so one instance holds the result of
 * its latest parsed response.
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
import ctrip.android.publicproduct.home.view.model.HomeDesAbroadHotelCouponModel;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDesGuideModel;
import ctrip.android.publicproduct.home.view.model.HomeDesPartnerModel;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDesSaleModel;
import ctrip.android.publicproduct.home.view.model.HomeDesSpecialPriceFlightModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取目的地详情数据
 */
public class HomeDesDetailManager {
	private String TAG = "HomeDesDetailManager";
	/**
	 * Passed as the timeout argument of asyncPostWithTimeout for every request this class sends.
	 */
	private final int DEFAULT_TIMEOUT = 5000;
	/**
	 * Topic catalogs with these exact, case-sensitive names are skipped by getDesProducts through
	 * containsCatalog.
	 */
	private String[] mListNotRead = new String[] { "Label", "Album", "Product" };
	/**
	 * This list is replaced for each parsed response, so topics from an earlier response on the
	 * same instance are not kept.
	 */
	private ArrayList<HomeDesProductsModel> mProducts = new ArrayList<HomeDesProductsModel>();
	/**
	 * This list is replaced for each parsed response, so reusing the instance for a new request
	 * does not keep the related cities from earlier responses.
	 */
	private ArrayList<HomeDesColProductModel> mOtherScanProducts = new ArrayList<HomeDesColProductModel>();
	/**
	 * The sale, coupon, flight, partner and guide fields are assigned only when their JSON section
	 * is present, and non-empty for the arrays; otherwise they keep their previous value, which is
	 * null on a fresh instance.
	 */
	private HomeDesSaleModel mSaleModel;
	private HomeDesDetailCallBack mDesCallBack;
	private CtripHTTPClient mHttpClient;
	private String mServiceTag;
	private int mSaleCityID;
	private long mSpotID;
	private String mTitleCityImageUrl;
	private ArrayList<HomeDesPartnerModel> mPartners;
	private ArrayList<HomeDesGuideModel> mGuides;
	/**
	 * Bound to the main looper, so every callback posted from notifyResult runs on the main
	 * thread, whichever thread delivered the HTTP result.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private HomeDesAbroadHotelCouponModel couponModel;
	private HomeDesSpecialPriceFlightModel specialFlightModel;

	/**
	 * Does nothing until a request has been sent and returned a non-empty tag; the cancel call
	 * runs on a new thread, so this method returns without waiting for it.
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
	 * 获取目的地详情信息
	 * 
	 * @param subAlbumID
	 */
	public void sendGetDesDetailData(long subAlbumID, String recID,
			long desCityID, String desCityName, int desCountryID, String desCountryName,
			HomeDesDetailCallBack callBack) {
		// If the environment is a test one but neither FAT nor UAT, urlBase stays empty and only
		// "DestinationDetails" is posted as the URL.
		String urlBase = "";
		if (Env.isTestEnv()) {
			if (Env.isFAT()) {
				urlBase = "http://m.fat.test-service.example/restapi/soa2/11529/json/";
			} else if (Env.isUAT()) {
				urlBase = "https://m.uat.test-service.example/restapi/soa2/11529/json/";
				// Within the UAT branch, a positive isProEnv check switches the base back to the
				// production host.
				if (Env.isProEnv()) {
					urlBase = "https://m.service.example/restapi/soa2/11529/json/";
				}
			}
		} else {
			urlBase = "https://m.service.example/restapi/soa2/11529/json/";
		}

		String urlRest = "DestinationDetails";

		JSONObject root = new JSONObject();
		try {

			JSONObject head = CtripHTTPClient.buildRequestHead(null);
			root.put("head", head);
			root.put("UID", User.getUserID());
			root.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
			// A subAlbumID of -1 means "no album", so DiscSubAlbumID is left out of the body
			// instead of being sent as -1.
			if (subAlbumID != -1) {
				root.put("DiscSubAlbumID", subAlbumID);
			}
			root.put("RecID", recID);
			root.put("DestinationCityID", desCityID);
			root.put("DestinationCityName", desCityName);
			root.put("DestinationCountryID", desCountryID);
			root.put("DestinationCountryName", desCountryName);
			JSONObject screenSize = new JSONObject();
			screenSize.put("Width", DeviceUtil.getWindowWidth());
			screenSize.put("Height", DeviceUtil.getWindowHeight());
			root.put("ScreenSize", screenSize);
			addLocationRequest(root); // 增加GPS请求
			addPhoneTypeRequest(root);// 增加手机型号

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The callback and client are stored before posting so that notifyResult and cancelService
		// can find them; a second call on the same instance replaces both, along with the tag.
		mDesCallBack = callBack;
		mHttpClient = HomeHttpUtil.getHttpClient();
		mServiceTag = mHttpClient.asyncPostWithTimeout(urlBase + urlRest,
				root.toString(), mCallBack, DEFAULT_TIMEOUT);
	}

	/**
	 * Every path through both methods ends in exactly one notifyResult call, so the caller always
	 * gets one callback per request that completes or fails.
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
			ResponseBody responseBody = response.body();
			try {
				String result = new String(responseBody.bytes(), "utf-8");
				JSONObject desDetailJson = new JSONObject(result);
				// A reply that parses but lacks "Result": true, for example {"Result": false}, is
				// treated as a failure without reading any section.
				if (desDetailJson != null
						&& desDetailJson.optBoolean("Result", false)) {
					// optInt and optLong return 0 for missing keys, so a reply without SaleCityID
					// or DistrictId reports 0 rather than failing.
					mSaleCityID = desDetailJson.optInt("SaleCityID");
					mSpotID = desDetailJson.optLong("DistrictId");
					mTitleCityImageUrl = desDetailJson
							.optString("CityImgURL");
					// The parsers run in this order; if one throws, the later ones are skipped and
					// failure is reported, but fields already filled by earlier ones stay set and
					// are still passed to the callback.
					getDesSaleInfo(desDetailJson);
					getDesAboardHotelCoupon(desDetailJson);
					getSpecialFlight(desDetailJson);
					getDesPartners(desDetailJson);
					getDesGuides(desDetailJson);
					getDesProducts(desDetailJson);
					getDesOtherScanList(desDetailJson);
				} else {
					notifyResult(false);
					return;
				}

			} catch (Exception e) {
				notifyResult(false);
				return;
			}
			// Reached only when Result was true and every parser finished without throwing.
			notifyResult(true);
		}

	};

	/**
	 * 获取目的地推荐达人信息
	 * 
	 * @param desDetailJson
	 */
	private void getDesPartners(JSONObject desDetailJson) {
		if (desDetailJson != null) {
			JSONArray partnerArray = desDetailJson.optJSONArray("TravelPartners");
			// A new list is built only when the array has at least one element, so a reply without
			// partners leaves mPartners unchanged.
			if (partnerArray != null && partnerArray.length() > 0) {
				mPartners = new ArrayList<HomeDesPartnerModel>();
				for (int i = 0; i < partnerArray.length(); i++) {
					JSONObject ob = partnerArray.optJSONObject(i);
					if (ob == null) {
						continue;
					}
					HomeDesPartnerModel model = new HomeDesPartnerModel();
					model.nickName = ob.optString("NickName");
					model.age = ob.optString("Age");
					model.gender = ob.optString("Gender");
					model.interests = ob.optInt("Interestings");
					// The partner's "Time" string is parsed to epoch milliseconds and formatted by
					// getGoOff; a parse result of 0 yields an empty label.
					model.time = getGoOff(HomeIndexUtil
							.parseLongFromDataTime(ob.optString("Time")));
					model.linkUrl = ob.optString("Url");
					model.imageUrl = ob.optString("ImageUrl");
					model.id = ob.optLong("ID");
					mPartners.add(model);
					LogUtil.d(TAG, "partner added : " + i);
				}
			}
		}
	}

	/**
	 * Formats epoch milliseconds as month and day in the device's default time zone, with 0
	 * treated as "no date" and returning "".
	 */
	private String getGoOff(long time) {
		if (time == 0) {
			return "";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			// Calendar.MONTH is zero-based, hence the +1: a time on the 5th of March gives MONTH
			// 2, so the text becomes "3月5号出发".
			return (calendar.get(Calendar.MONTH) + 1)
			+ "月"
			+ calendar.get(Calendar.DAY_OF_MONTH)
			+ "号出发";
		}
	}

	/**
	 * 获取目的地攻略信息
	 * 
	 * @param desDetailJson
	 */
	private void getDesGuides(JSONObject desDetailJson) {
		if (desDetailJson != null) {
			JSONArray guideArray = desDetailJson.optJSONArray("Guide");
			// Like partners, guides are replaced only when the array is non-empty; a missing
			// "Guide" array leaves mGuides as it was.
			if (guideArray != null && guideArray.length() > 0) {
				mGuides = new ArrayList<HomeDesGuideModel>();
				for (int i = 0; i < guideArray.length(); i++) {
					JSONObject ob = guideArray.optJSONObject(i);
					if (ob == null) {
						continue;
					}
					HomeDesGuideModel model = new HomeDesGuideModel();
					model.title = ob.optString("Title");
					model.subTitle = ob.optString("SubTitle");
					model.linkUrl = ob.optString("URL");
					model.imageUrl = ob.optString("ImageURL");
					model.id = ob.optLong("ID");
					model.type = ob.optString("Type");
					mGuides.add(model);
					LogUtil.d(TAG, "guide added : " + i);
				}
			}
		}
	}

	/**
	 * 获取目的地的产品数据
	 * 
	 * @param desDetailJson
	 */
	private void getDesProducts(JSONObject desDetailJson) {
		// mProducts is rebuilt before TopicList is checked, so a reply with no topics still yields
		// an empty, non-null list.
		if (desDetailJson != null) {
			mProducts = new ArrayList<HomeDesProductsModel>();
			JSONArray topicList = desDetailJson.optJSONArray("TopicList");
			if (topicList != null && topicList.length() > 0) {
				for (int i = 0; i < topicList.length(); i++) {
					JSONObject topic = topicList.optJSONObject(i);
					if (topic == null) {
						continue;
					}
					HomeDesProductsModel desProduct = new HomeDesProductsModel();
					String catalog = topic.optString("catalog");
					// A missing "catalog" key gives "", which is not in mListNotRead, so that
					// topic is kept with an empty catalog name.
					if (!containsCatalog(catalog)) {
						desProduct.mCatalogName = catalog;
						// For the "Hotel" topic, the Hotelbab entry (type 3) and the hotel
						// promotion entry (type 4) are added before any productList items, so they
						// come first in mDesProducts.
						if("Hotel".equals(catalog)){
							//添加Hotelbab相关数据
							HomeDisProductModel babModel = getHotelBabInfo(desDetailJson);
							if(babModel != null){
								desProduct.mDesProducts.add(babModel);
							}
							//添加Hotel活动相关数据
							HomeDisProductModel model = getHotelInfo(desDetailJson);
							if(model != null){
								desProduct.mDesProducts.add(model);
							}
						}
						// A topic with no productList is still added to mProducts, holding only
						// the hotel entries or nothing at all.
						JSONArray productArray = topic
								.optJSONArray("productList");
						if (productArray != null
								&& productArray.length() > 0) {
							for (int t = 0; t < productArray.length(); t++) {
								JSONObject ob = productArray.optJSONObject(t);
								if(ob == null){
									continue;
								}
								HomeDisProductModel model = new HomeDisProductModel();

								model.id = ob.optLong("id");
								model.type = ob.optInt("type");
								model.sbu = ob.optString("sbu");
								model.name = ob.optString("name");
								model.subName = ob.optString("subName");
								// optDouble returns NaN for a missing price, and casting NaN to
								// int gives 0; a price of 199.9 is cut to 199.
								model.price = (int) ob.optDouble("price");
								model.imageUrl = ob.optString("imageUrl");
								model.linkUrl = ob.optString("switchUrl");
								model.rating = ob.optString("rating");
								model.specialInfo = ob.optString("specialInfo");
								model.recommendReason = ob.optString("recommendReason");
								model.recommendReasonID = ob.optString("recommendReasonID");
								model.cityName = ob.optString("cityName");
								model.cityID = ob.optInt("cityID");
								desProduct.mDesProducts.add(model);
								LogUtil.d(TAG, "catalog : " + catalog + " added one item : " + t);
							}
						}
						mProducts.add(desProduct);
					}
				}
			} else {
				LogUtil.e("desDetail topicList : " + topicList);
			}
		}
	}
	/**
	 * 获取目的地酒店活动数据
	 * @param desDetailJson
	 * @return
	 */
	private HomeDisProductModel getHotelInfo(JSONObject desDetailJson){
		// Returns null unless HotelPromotionInfo exists and has a "Name" key; the "Hotel" branch
		// in getDesProducts adds the result only when it is not null.
		HomeDisProductModel mHotelModel = null;
		if(desDetailJson != null){
			JSONObject hotelObject = desDetailJson.optJSONObject("HotelPromotionInfo");
			if(hotelObject != null){
				if(hotelObject.has("Name")){
					mHotelModel = new HomeDisProductModel();
					// Start, server and end times are each parsed from their date-time strings
					// into longs, so the view can compare them without another server call.
					mHotelModel.startTime = HomeIndexUtil
							.parseLongFromDataTime(hotelObject
									.optString("StartTime"));
					mHotelModel.currentTime = HomeIndexUtil
							.parseLongFromDataTime(hotelObject
									.optString("ServerTime"));
					mHotelModel.endTime = HomeIndexUtil
							.parseLongFromDataTime(hotelObject.optString("EndTime"));

					mHotelModel.status = hotelObject.optString("Status");
					mHotelModel.name = hotelObject.optString("Name");
					mHotelModel.price = (int)hotelObject.optDouble("Price");
					mHotelModel.linkUrl = hotelObject.optString("URL");
					mHotelModel.imageUrl = hotelObject.optString("ImageUrl");
					mHotelModel.hotelZone = hotelObject.optString("ZoneName");
					// Type 4 marks this entry as the hotel promotion, apart from the Hotelbab
					// entry (type 3) and the list items, whose type comes from JSON.
					mHotelModel.type = 4;
				}
			}
		}
		return mHotelModel;
	}
	/**
	 * 获取目的地酒店Bab数据
	 * @param desDetailJson
	 * @return
	 */
	private HomeDisProductModel getHotelBabInfo(JSONObject desDetailJson){
		HomeDisProductModel mHotelModel = null;
		if(desDetailJson != null){
			JSONObject hotelObject = desDetailJson.optJSONObject("Hotelbab");
			if(hotelObject != null){
				// A Hotelbab object without "Title" gives null, so no entry is added for it.
				if(hotelObject.has("Title")){
					mHotelModel = new HomeDisProductModel();
					mHotelModel.name = hotelObject.optString("Title");
					mHotelModel.subName = hotelObject.optString("SubTitle");
					mHotelModel.linkUrl = hotelObject.optString("Url");
					mHotelModel.imageUrl = hotelObject.optString("ImageUrl");
					mHotelModel.type = 3;
				}
			}
		}
		return mHotelModel;
	}
	

	/**
	 * 获取目的地特卖产品数据
	 * 
	 * @param desDetailJson
	 */
	private void getDesSaleInfo(JSONObject desDetailJson) {
		if (desDetailJson != null) {
			JSONObject saleJson = desDetailJson.optJSONObject("SpecialSale");
			// The sale model is rebuilt only when SpecialSale is present; otherwise the model from
			// an earlier response, or null, is reported.
			if (saleJson != null) {
				mSaleModel = new HomeDesSaleModel();
				mSaleModel.setName(saleJson.optString("Name"));
				mSaleModel.setBuType(saleJson.optString("BUType"));
				mSaleModel.setBuName(saleJson.optString("BUName"));
				mSaleModel.setTag(saleJson.optString("Tag"));
				mSaleModel.setPrice(saleJson.optInt("Price"));
				mSaleModel.setDays(saleJson.optInt("Days"));
				mSaleModel.setLinkUrl(saleJson.optString("Url"));
				mSaleModel.setImageUrl(saleJson.optString("ImageUrl"));
			}
		}
	}
	
	/**
	 * 获取目的地优惠券数据
	 * 
	 * @param desDetailJson
	 */
	private void getDesAboardHotelCoupon(JSONObject desDetailJson) {
		if (desDetailJson != null) {
			JSONObject couponJson = desDetailJson.optJSONObject("overSeaCoupon");
			// Replaced only when "overSeaCoupon" is present; all fields are stored as strings,
			// with "" for missing keys.
			if (couponJson != null) {
				couponModel = new HomeDesAbroadHotelCouponModel();
				couponModel.title = couponJson.optString("title");
				couponModel.subTitle = couponJson.optString("subTitle");
				couponModel.amount = couponJson.optString("amount");
				couponModel.url = couponJson.optString("url");
				couponModel.type = couponJson.optString("type");
			}
		}
	}
	
	
	/**
	 * 获取目的地优惠机票数据
	 * 
	 * @param desDetailJson
	 */
	private void getSpecialFlight(JSONObject desDetailJson) {
		if (desDetailJson != null) {
			JSONObject flightJson = desDetailJson.optJSONObject("specialPriceFlight");
			// Replaced only when "specialPriceFlight" is present; price is kept as a string,
			// unlike the integer prices of the other models.
			if (flightJson != null) {
				specialFlightModel = new HomeDesSpecialPriceFlightModel();
				specialFlightModel.setId(flightJson.optString("id"));
				specialFlightModel.setFlightLine(flightJson.optString("flightLine"));
				specialFlightModel.setPrice(flightJson.optString("price"));
				specialFlightModel.setExtInfo(flightJson.optString("extInfo"));
				specialFlightModel.setUrl(flightJson.optString("url"));
				
			}
		}
	}

	/**
	 * 获取找找看列表数据
	 * 
	 * @param desDetailJson
	 */
	private void getDesOtherScanList(JSONObject desDetailJson) {
		// desDetailJson is dereferenced without a null check; its one caller passes it only after
		// checking Result on the same object.
		JSONArray productArray = desDetailJson.optJSONArray("RelatedCityList");
		// The list is rebuilt before the empty check, so a reply without RelatedCityList reports
		// an empty list, not the previous one.
		mOtherScanProducts = new ArrayList<HomeDesColProductModel>();
		if (productArray == null || productArray.length() <= 0) {
			return;
		} else {
			for (int c = 0; c < productArray.length(); c++) {
				JSONObject product = productArray.optJSONObject(c);
				if (product == null) {
					continue;
				}
				HomeDesColProductModel productModel = new HomeDesColProductModel();
				// Every related-city entry gets item type 0.
				productModel
						.setItemType(0);
				productModel.setCityID(product.optLong("ID"));
				productModel.setCityName(product.optString("Name"));
				productModel.setCitySlogan(product.optString("Slogan"));
				productModel.setProvinceID(product.optInt("ProvinceID"));
				productModel.setProvinceName(product.optString("ProvinceName"));
				productModel.setCountryID(product.optInt("CountryID"));
				productModel.setCountryName(product.optString("CountryName"));
				productModel.setImageUrl(product.optString("ImageUrl"));
				productModel.setBUType(product.optString("BUType"));
				productModel.setBUName(product.optString("BUName"));
				productModel.setFloorPrice(product.optInt("FloorPrice"));
				productModel.setDiscSubAlbumID(product
						.optInt("DiscSubAlbumID"));
				productModel.setAttention(product.optInt("Attention"));
				productModel.setRecID(product.optString("RecID"));
				productModel.setRecommendReason(product.optString("RecommendReason"));
				productModel.setHotScenicSpot(product
						.optString("HotScenicSpot"));
				productModel.setWeight(product.optDouble("weight"));
				mOtherScanProducts.add(productModel);
			}
		}
	}

	/**
	 * 通知结果
	 */
	private void notifyResult(final boolean isSuccess) {
		// Without a stored callback, nothing is posted and the result is dropped.
		if (mDesCallBack != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Success requires both a parsed reply and a title image URL; since
					// mTitleCityImageUrl is only set in onResponse, a failure before any good
					// reply always reports false.
					boolean result = isSuccess && mTitleCityImageUrl != null;
					// The live lists are passed, not copies; a later response on this instance
					// builds new lists rather than changing these.
					mDesCallBack.desDetailCallBack(result, mSaleCityID,
							mSpotID, mTitleCityImageUrl, mSaleModel, mProducts,couponModel,specialFlightModel,
							mGuides, mPartners, mOtherScanProducts);
					LogUtil.d(TAG, "notify result : " + isSuccess);
				}
			});

		}
	}

	/**
	 * 判断该分类是否在不读取的分类列表中
	 */
	private boolean containsCatalog(String catalog) {
		// Linear scan with equals on the list entries, so a null catalog just returns false rather
		// than throwing.
		for (int i = 0; i < mListNotRead.length; i++) {
			if (mListNotRead[i].equals(catalog)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送获取GPS参数
	 * 
	 * @param body
	 */
	private void addLocationRequest(JSONObject body) {
		try {
			// 取缓存坐标
			CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
			if (cd != null) {
				JSONObject coordinate = new JSONObject();
				coordinate.put("Longitude", cd.longitude);
				coordinate.put("Latitude", cd.latitude);
				body.put("Coordinate", coordinate);
				LogUtil.d(TAG, "coordinate : " + coordinate.toString());
			}

			// 取缓存城市
			CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
			if (cc != null) {
				// Only the first city entity is sent; an empty or null list, or a null first
				// entry, adds no city fields.
				ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
				if (cityList != null && cityList.size() != 0
						&& cityList.get(0) != null) {
					body.put("CityID", cityList.get(0).CityID);
					body.put("CityName", cityList.get(0).CityName);
					LogUtil.d(TAG, "ctripCity, Name : "
							+ cityList.get(0).CityName + ", cityID : "
							+ cityList.get(0).CityID);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * http request for phoneType
	 * 
	 * @param body
	 */
	private void addPhoneTypeRequest(JSONObject body) {
		StringBuilder sbPhoneType = new StringBuilder();
		// Joins four build properties with hyphens, giving a value shaped like
		// "Maker-Brand-Model-12".
		sbPhoneType.append(Build.MANUFACTURER).append("-").append(Build.BRAND)
				.append("-").append(Build.MODEL).append("-")
				.append(Build.VERSION.RELEASE);
		try {
			body.put("PhoneType", sbPhoneType.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the success flag, sale city ID, spot ID and title image URL, followed by the sale
	 * model, product topics, coupon, special flight, guides, partners and related cities, in that
	 * order, on the main thread.
	 */
	public interface HomeDesDetailCallBack {
		public void desDetailCallBack(boolean isSuccess, int saleCityID,
				long spotID, String titleCityImageUrl, HomeDesSaleModel product,
				ArrayList<HomeDesProductsModel> products,
				HomeDesAbroadHotelCouponModel abroadCouponModel, 
				HomeDesSpecialPriceFlightModel desSpecialPriceFlightModel,
				ArrayList<HomeDesGuideModel> guides,
				ArrayList<HomeDesPartnerModel> partners,
				ArrayList<HomeDesColProductModel> products2);
	}

}
