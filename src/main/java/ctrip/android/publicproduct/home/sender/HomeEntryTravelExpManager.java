/*
 * Sends a destination-detail request built from the given city and country, the screen size,
 * cached location and device build fields, then hands the raw response text to a caller-supplied
 * callback on the main thread. sendGetTravelExpData must run first: it stores the callback, HTTP
 * client and service tag that cancelService and the response handler later read. mCallBack
 * receives the HTTP result, stores the body in mResponse only when its "Result" flag is true, and
 * notifyResult posts the outcome to the main looper. Each new send overwrites the stored callback
 * and tag, so only the latest request can be cancelled or reported to the newest callback.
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
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntryTravelExpManager {

	private final String TAG = "HomeTravelExpManager";
	/**
	 * Passed as the timeout argument of asyncPostWithTimeout for every send.
	 */
	private final int DEFAULT_TIMEOUT = 5000;
	private HomeEntryTravelExpCallBack mTraCallBack;
	private CtripHTTPClient mHttpClient;
	private String mServiceTag;
	private String[] mListNotRead = new String[] { "Label", "Album", "Product" };
	private String mResponse;
	private boolean mMissMonth = false;


	// 取消请求
	public void cancelService() {
		// Before any send, or when the client returned no tag, there is nothing to cancel and the
		// call does nothing.
		if (mHttpClient == null || StringUtil.emptyOrNull(mServiceTag)) {
			return;
		}

		// The cancel call runs off the calling thread; the tag and client are captured here, so a
		// new send started before the thread runs still leaves this request as the one cancelled.
		final CtripHTTPClient client = mHttpClient;
		final String serviceTag = mServiceTag;
		Thread cancel = new Thread(new Runnable() {
			public void run() {
				client.cancelRequest(serviceTag);
			}
		});
		cancel.start();
	}

	/**
	 * 发送TravelExplore请求，获取目的地信息
	 * 
	 * @param desCityID
	 *            目的地ID
	 * @param desCountryID
	 *            目的国家ID
	 * @param cityStatus
	 *            城市状态
	 */
	public void sendGetTravelExpData(long desCityID,String desCityName,int desCountryID,String desCountryName,int cityStatus, HomeEntryTravelExpCallBack callback) {
		String url = "";
		// FAT maps to the fat host and UAT to the uat host, except that UAT together with isProEnv
		// uses the production host, as non-test environments do.
		if (Env.isTestEnv()) {
			if (Env.isFAT()) {
				url = "http://m.fat.travelqa.example/restapi/soa2/11529/json/";
			} else if (Env.isUAT()) {
				url = "https://m.uat.travelqa.example/restapi/soa2/11529/json/";
				if (Env.isProEnv()) {
					url = "https://m.travel.example/restapi/soa2/11529/json/";
				}
			}
		} else {
			url = "https://m.travel.example/restapi/soa2/11529/json/";
		}

		String method = "TravelExplore";

		JSONObject request = new JSONObject();
		// If any put throws, the fields added after it are skipped, but the request is still sent
		// with whatever was already added.
		try {
			request.put("head", CtripHTTPClient.buildRequestHead(null));
			request.put("UID", User.getUserID());
			request.put("DeviceId", DeviceInfoUtil.getTelePhoneIMEI());
			request.put("DestinationCityID", desCityID);
			request.put("DestinationCityName", desCityName);
			request.put("DestinationCountryID", desCountryID);
			request.put("DestinationCountryName", desCountryName);
			JSONObject screenSize=new JSONObject();
			screenSize.put("Width", DeviceUtil.getWindowWidth());
			screenSize.put("Height", DeviceUtil.getWindowHeight());
			request.put("ScreenSize", screenSize);
			request.put("CityStatus", cityStatus);
			
			// Adds a nested coordinate and the first cached city only when the location utility
			// has cached values.
			addLocationRequest(request);// 附加地理位置信息
			
			addPhoneTypeRequest(request);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// These three fields are replaced on every call, so an earlier request still in flight
		// reports to the callback given by the latest call.
		mTraCallBack = callback;
		mHttpClient = HomeHttpUtil.getHttpClient();
		// The returned tag identifies this request; cancelService passes it to cancelRequest.
		mServiceTag = mHttpClient.asyncPostWithTimeout(url + method, request.toString(), mCallBack, DEFAULT_TIMEOUT);
	}

	/**
	 * Bound to the main looper, so the callback always runs on the UI thread whatever thread the
	 * HTTP callback used.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Results are posted to the main looper because the HTTP callback may arrive on a worker
	 * thread; the response is captured when the runnable is posted, and a failure carries none.
	 */
	private void notifyResult(final boolean isSuccess) {
		if (mTraCallBack != null) {
			final String response = isSuccess ? mResponse : null;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mTraCallBack.desDetailCallBack(isSuccess, response);
					LogUtil.d(TAG, "notify result : " + isSuccess);
				}
			});
		}
	}

	public interface HomeEntryTravelExpCallBack {
		void desDetailCallBack(boolean isSuccess, String response);
	}

	/**
	 * service回调
	 */
	CtripHTTPCallback mCallBack = new CtripHTTPCallback() {
		public void onFailure(Request request, IOException exception) {
			LogUtil.d(TAG, "serviceFailed : " + exception);
			notifyResult(false);// 通知失败
		}

		@Override
		public void onResponse(Response response) throws IOException {

			LogUtil.d(TAG, "serviceSuccess");
			com.squareup.okhttp.ResponseBody body = response.body();
			try {
				// The body is decoded as UTF-8; a missing or false "Result" counts as failure, and
				// so does a body that is not a JSON object, because the exception is caught below.
				String respStr = new String(body.bytes(), "utf-8");
				JSONObject jsonObject = new JSONObject(respStr);
				boolean result = jsonObject.optBoolean("Result", false);
				LogUtil.d(TAG, "serviceResult : " + result);
				if (!result) {
					notifyResult(false);
					return;
				}
				// mResponse is only replaced on success; a failure callback carries no body.
				mResponse = respStr;
				notifyResult(true);
			} catch (Exception e) {
				notifyResult(false);// 通知失败
			}
		}
	};
	
	
	/**
	 * 添加手机版本，品牌，名字，型号等
	 * @param request
	 */
	private void addPhoneTypeRequest(JSONObject request) {
		StringBuilder sb = new StringBuilder();
		// Four build values joined by hyphens, in the form manufacturer-brand-model-release.
		sb.append(Build.MANUFACTURER).append("-").append(Build.BRAND).append("-")
				.append(Build.MODEL).append("-").append(Build.VERSION.RELEASE);
		try {
			request.put("PhoneType", sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 地理位置集成request请求
	 */
	private void addLocationRequest(JSONObject request) {
		try {

			// The coordinate goes under a nested "coordinate" object with longitude and latitude
			// keys.
			CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
			if (cd != null) {
				JSONObject coordinate = new JSONObject();
				coordinate.put("longitude", cd.longitude);
				coordinate.put("latitude", cd.latitude);
				request.put("coordinate", coordinate);
				LogUtil.d(TAG, "coordinate : " + coordinate.toString());
			}
			CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
			if (cc != null) {
				ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;

				// An empty city list ends the method early, but any coordinate already added stays
				// in the request.
				if (cityList == null || cityList.size() == 0) {
					return;
				}
				// Only the first cached city entity is sent.
				CTCtripCity.CityEntity mCityEntity = cityList.get(0);
				if (mCityEntity != null) {
					request.put("CityID", mCityEntity.CityID);
					request.put("CityName", mCityEntity.CityName);
					LogUtil.d(TAG, "ctripCity, Name : " + cityList.get(0).CityName + ", cityID : "
							+ cityList.get(0).CityID);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
