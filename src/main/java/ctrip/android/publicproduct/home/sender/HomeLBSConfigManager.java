/*
 * Fetches one location-based AR activity config through an AsyncTask. The background step builds
 * an inner JSON with client ID, user ID, cached location, config type and entry position, encodes
 * its UTF-8 bytes with EncodeUtil.Encode and then Base64 without line wraps, and posts it as
 * "body" beside the standard head. onPostExecute reads ResponseStatus.Ack from the outer reply,
 * and decodeResponse reverses the encoding of the reply's "body". parseData then copies the first
 * config item into fields that notifyResult passes to the callback. On success the link URL is
 * also saved to shared preferences under "ar_screen_url".
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;
import android.util.Base64;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LBS数据配置管理类
 * 
 */
public class HomeLBSConfigManager extends
		AsyncTask<String, Integer, String> {
	private final String TAG = "HomeLBSConfigManager";

	private ConfigCallBack mCallBack;
	private CtripHTTPClient mHttpClient;
	private String mRequestUrl;
	/**
	 * These four fields are filled only by parseData; with an empty item list they keep 0 and null
	 * and are still reported as success.
	 */
	private long activityID;
	private long districtID;
	private String mImageUrl;
	private String mLinkUrl;

	public HomeLBSConfigManager(ConfigCallBack callBack) {
		mCallBack = callBack;
	}

	// 初始化构造url
	protected void onPreExecute() {
		if (Env.isTestEnv()) {
			if (Env.isFAT()) {
				mRequestUrl = "https://m.fat.travelqa.example/restapi/soa2/12972/json/encGetLBSConfigNew";
			} else if (Env.isUAT()) {
				mRequestUrl = "https://m.uat.travelqa.example/restapi/soa2/12972/json/encGetLBSConfigNew";
				if (Env.isProEnv())
					mRequestUrl = "https://m.travel.example/restapi/soa2/12972/json/encGetLBSConfigNew";
			}
		} else{
			if (Env.isBaolei()) {
				// When isBaolei is true outside test environments, the isBastionRequest=true query
				// parameter is appended.
				mRequestUrl = "https://m.travel.example/restapi/soa2/12972/json/encGetLBSConfigNew?isBastionRequest=true";
			}else {
				mRequestUrl = "https://m.travel.example/restapi/soa2/12972/json/encGetLBSConfigNew";
			}
		}
	}

	protected String doInBackground(String... params) {
		// An empty result, from a null response or any exception, reaches onPostExecute as the
		// empty-result failure.
		String result = "";
		mHttpClient = HomeHttpUtil.getHttpClient();
		JSONObject request = new JSONObject();
		JSONObject encodeRequest = new JSONObject();
 		try {
			request.put("head", CtripHTTPClient.buildRequestHead(null));
			encodeRequest.put("clientID", ClientID.getClientID());
			encodeRequest.put("uID", User.getUserID());
			addLocationRequest(encodeRequest);// 附加地理位置信息
			encodeRequest.put("configTypeName", "ARActivity01");
			encodeRequest.put("entryPositionName", "homepage");

			///封包
			String base64Str =Base64.encodeToString(EncodeUtil.Encode(encodeRequest.toString().getBytes(Charset.forName("UTF-8"))),Base64.NO_WRAP);


			// Only the head stays readable; every other request field travels inside this encoded
			// string.
			request.put("body", base64Str);
			Response response = mHttpClient.syncPostWithTimeout(mRequestUrl,request.toString(), 5000);
			if (response != null) {
				ResponseBody body = response.body();
				result = new String(body.bytes(), "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void onPostExecute(String result) {
		if (StringUtil.emptyOrNull(result)) {
			notifyResult(false, "Service Failed with Empty Result");
		} else {
			try {
				JSONObject tetster = new JSONObject(result);
				JSONObject ResponseStatus = tetster.optJSONObject("ResponseStatus");
				// The body is decoded before Ack is checked, so a reply without a "body" key, or
				// one whose decoded text is not JSON, throws and is reported as an exception
				// failure even when Ack is "Success".
				String Ack = decodeResponse(result);

				JSONObject resultJson = new JSONObject(Ack);
				String lbsconfig="";

				if (ResponseStatus != null) {
					lbsconfig = ResponseStatus.optString("Ack");
				}

				// The Ack comparison ignores case, so "success" also counts as success.
				if (!StringUtil.emptyOrNull(lbsconfig) && lbsconfig.equalsIgnoreCase("Success")) {
					parseData(resultJson);
					notifyResult(true, null);// 通知成功
				} else
					notifyResult(false, "Service Failed with Ack not Success, result = " + result);
			} catch (Exception e) {
				notifyResult(false, "Service Failed with Exception, result = " + result
						+ "Exception : " + e);// 通知失败
			}
		}
	}
	
	/**
	 * 
	 * 解析网络请求得到的json数组
	 * 
	 */
	private void parseData(JSONObject resultJson) {
		if (resultJson != null) {
			JSONArray array = resultJson.optJSONArray("lBSConfigItemList");
			if (array != null && array.length() > 0) {
				// Only the first item of lBSConfigItemList is used; the rest are ignored.
				JSONObject config = array.optJSONObject(0);
				if (config != null) {
					mImageUrl = config.optString("imageUrl"); 
					mLinkUrl = config.optString("url"); 
					activityID = config.optLong("iD");
					districtID = config.optLong("districtID");
				}
			}
		}
	}
	
	private void notifyResult(boolean success, String description) {
		if (mCallBack != null) {
			if (success) {
				// The callback runs first, then the link URL, which may be null, is written to
				// shared preferences.
				mCallBack.configSuccess(activityID, districtID, mImageUrl, mLinkUrl);// 通知外部成功
				SharedPreferenceUtil.putString("ar_screen_url", mLinkUrl);
			} else {
				mCallBack.configFailed(description);// 通知外部失败
			}
		}
	}
	
	/**
	 * 地理位置集成request请求
	 */
	private void addLocationRequest(JSONObject request) {
		try {

			CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
			if (cd != null) {

				// Longitude and latitude go in as flat keys on the inner request, not as a nested
				// object.
				request.put("longitude", cd.longitude);
				request.put("latitude", cd.latitude);
				CTCoordinate2D coordinate2D = new CTCoordinate2D(cd.longitude,cd.latitude);
				// locationType is 0 when isDemosticLocation returns true for the cached
				// coordinate, and 1 otherwise.
				request.put("locationType", CTLocationUtil.isDemosticLocation(coordinate2D) ? 0 : 1);


			}
			CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
			if (cc != null) {
				ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;

				if (cityList == null || cityList.size() == 0 || cityList.get(0) == null) {
					return;
				}
				// A CityID that is not a decimal integer makes parseInt throw, which the empty
				// catch swallows, so cityName is then left out while any coordinate fields stay.
				request.put("cityID", Integer.parseInt(cityList.get(0).CityID));
				request.put("cityName", cityList.get(0).CityName);
			}

		} catch (Exception e) {
		}
	}

	public interface ConfigCallBack {
		void configSuccess(long activityID, long districtID, String imageUrl, String linkUrl);
		void configFailed(String description);
	}

	/**
	 * getString throws when "body" is missing; an empty body returns "", which then fails to parse
	 * in onPostExecute and is reported as failure.
	 */
	public String decodeResponse(String bodyString) throws Exception{

		String configList = new JSONObject(bodyString).getString("body");

		String enCodeBody = "";

		if (!StringUtil.emptyOrNull(configList)) {
			// Reverses the request encoding: Base64 without wraps, then EncodeUtil.Decode, then
			// UTF-8 text.
			byte[] decodebyte = Base64.decode(configList, Base64.NO_WRAP);
			byte[] deBytes = EncodeUtil.Decode(decodebyte);
			enCodeBody = new String(deBytes, Charset.forName("UTF-8"));
		}

		return enCodeBody;
	}
}
