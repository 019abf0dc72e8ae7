/*
 * Gives JS access to device location. locate runs one locating session and builds a JSON payload
 * in stages from the coordinate, address and city callbacks. showMapNavigation converts origin and
 * destination to GCJ-02 and opens a picker for navigation apps. getCachedLocationData returns the
 * last cached location values without starting a new session. Results reach JS through
 * CRNPluginManager callbacks, and invokeCallback turns the locate payload into a bridge map.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.os.Bundle;

import ctrip.business.map.CtripLatLng;
import ctrip.business.map.MapNavigationUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCoordinateType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNLocatePlugin implements CRNPlugin{

	/**
	 * These are the keys under which locate stores each stage in the payload sent to JS.
	 */
	private static final String COORDINATE = "coordinate";
	private static final String CTRIP_CITY = "ctripCity";
	private static final String ADDRESS = "address";

	/**
	 * locateLevel picks the stage that reports success: 0 waits for the city, 1 for the address
	 * and 2 for the coordinate. timeout is in seconds. isForceLocate is negated before it is
	 * passed to startLocating.
	 */
	public static class LocateParams{
		public int locateLevel = 0;
		public int timeout = 0;
		public boolean isForceLocate = false;
	}

	@Override
	public String getPluginName() {
		return "Location";
	}

	/**
	 * Builds the result header with an empty function name. If the JSON cannot be converted to a
	 * map, a failure is sent straight through callback.invoke, even when isSuccess is true.
	 */
	private void invokeCallback(boolean isSuccess, Callback callback ,String errorDesc, JSONObject data) {
		WritableNativeMap resultMap = ReactNativeJson.convertJsonToMap(data);
		if (resultMap != null) {
			CRNPluginManager.gotoCallback(callback,
					isSuccess ? CRNPluginManager.buildSuccessMap("") :
					CRNPluginManager.buildFailedMap("", errorDesc),
					resultMap);
		} else {
			callback.invoke(CRNPluginManager.buildFailedMap("", "Error when generate json"));
		}
	}

	@CRNPluginMethod("locate")
	public void locate(final Activity activity, final String function, ReadableMap param, final Callback callback){
		LocateParams params = ReactNativeJson.convertToPOJO(param, LocateParams.class);
		if (params == null) {
			params = new LocateParams();
		}
		// Accepts only 2 to 59 seconds, and anything else becomes 15. For example, 0 becomes 15
		// and then 15000 ms, 30 becomes 30000 ms, and 60 becomes 15000 ms.
		if(params.timeout <= 1 || params.timeout >= 60) {
			params.timeout = 15;
		}
		params.timeout *= 1000;
		final int locateLevel = params.locateLevel;
		// One object is shared by all listener callbacks, so stages add up. A level-0 result
		// therefore also carries any coordinate and address that arrived earlier.
		final JSONObject dataJson = new JSONObject();
		CTLocationManager.getInstance(activity).startLocating(params.timeout, !params.isForceLocate, new CTLocationListener() {
			// Each success report sets this flag, and only onLocationFail checks it. A failure
			// that arrives after a success has been reported is therefore not sent.
			private boolean callbackInvoked = false;
			@Override
			public void onCoordinateSuccess(CTCoordinate2D coordinate){
				if (coordinate != null) {
					JSONObject coorJson = new JSONObject();
					try {
						coorJson.put("longitude", coordinate.longitude);
						coorJson.put("latitude", coordinate.latitude);
						if (coordinate.coordinateType != null) {
                            // A coordinate of UNKNOWN type is relabelled GCJ02 on the listener's
                            // argument itself, and that type is what JS sees.
                            if(coordinate.coordinateType== CTCoordinateType.UNKNOWN) {
                                coordinate.coordinateType= CTCoordinateType.GCJ02;
                            }
                            coorJson.put("coordinateType", coordinate.coordinateType.getName().toLowerCase());
                        }
						dataJson.put(COORDINATE, coorJson);
					} catch (JSONException e) {
						LogUtil.e("error when generate json", e);
					}
					// With level 2, locate reports as soon as the coordinate arrives, so address
					// and city are absent from the payload.
					if (locateLevel == 2) {
						callbackInvoked = true;
						invokeCallback(true, callback, "", dataJson);
					}
				}
			}
			@Override
			public void onGeoAddressSuccess(CTGeoAddress addressLocation){
				JSONObject o = new JSONObject();
				try {
					dataJson.put(ADDRESS, addressLocation.toJSONObjectForHybrid());
				} catch (JSONException e) {
					LogUtil.e("error when generate json", e);
				}
				// With level 1, locate reports at the address stage. The coordinate is included if
				// it arrived first.
				if (locateLevel == 1)
				{
					callbackInvoked = true;
					invokeCallback(true, callback, "", dataJson);
				}
			}
			@Override
			public void onLocationCtripCity(CTCtripCity ctripCity){
				try {
					dataJson.put(CTRIP_CITY, ctripCity.toJSONObject());
				} catch (JSONException e) {
					LogUtil.e("error when generate json", e);
				}
				if (locateLevel == 0)
				{
					callbackInvoked = true;
					invokeCallback(true, callback, "", dataJson);
				}
			}
			@Override
			public void onLocationFail(CTLocation.CTLocationFailType failedType){
				String errorDesc;
				// Maps the failure type to the message JS receives in the failed map. Each known
				// type carries its own negative code prefix, and any other type gets a generic
				// message.
				switch (failedType) {
					case CTLocationFailTypeNotEnabled:
						errorDesc = "(-201)定位未开启";
						break;
					case CTLocationFailTypeCoordinate:
						errorDesc = "(-202)获取经纬度失败";
						break;
					case CTLocationFailTypeTimeout:
						errorDesc = "(-203)定位超时";
						break;
					case CTLocationFailTypeGeoAddress:
						errorDesc = "(-204)逆地址解析失败";
						break;
					case CTLocationFailTypeCtripCity:
						errorDesc = "(-205)获取Ctrip城市信息失败";
						break;
					default:
						errorDesc = "定位失败";
				}
				// The partial dataJson is still sent with the failure, so stages that succeeded
				// before the failure reach JS.
				if (!callbackInvoked) {
					callbackInvoked = true;
					invokeCallback(false, callback, errorDesc, dataJson);
				}
			}
		}, true);
	}

	@CRNPluginMethod("showMapNavigation")
	public void showMapNavigation(final Activity activity, final String function, ReadableMap param, final Callback callback)
	{
		try {
			// A null param does nothing at all, and no callback is sent.
			if (param != null) {
				// 必传参数
				double fromLatitude = param.getDouble("fromLatitude");
				double fromLongitude = param.getDouble("fromLongitude");
				String fromAddressTitle = param.getString("fromAddressTitle");
				double toLatitude = param.getDouble("toLatitude");
				double toLongitude = param.getDouble("toLongitude");
				String toAddressTitle = param.getString("toAddressTitle");

				// 可选参数
				String coordinateType = "gcj02";
				if (param.hasKey("coordinateType")) {
					coordinateType = param.getString("coordinateType");
				}

				// The destination type defaults to whatever the origin type turned out to be.
				String coordinateType2 = coordinateType;
				if (param.hasKey("coordinateType2")) {
					coordinateType2 = param.getString("coordinateType2");
				}

				// A type equal to the WGS84 name is converted from WGS84, and every other
				// non-gcj02 string is treated as BD09. coordinateType becomes "gcj02" only when
				// the origin conversion yields a point. Otherwise it keeps its value and later
				// selects the GPS lat-lng type.
				if(!"gcj02".equalsIgnoreCase(coordinateType)) {
					ConvertResult fromTmp = null;
					if (GeoType.WGS84.getName().equalsIgnoreCase(coordinateType)) {
						fromTmp = GeoConvert.convertByGeoPoint(fromLatitude, fromLongitude,
								GeoType.WGS84, GeoType.GCJ02);
					} else {
						fromTmp = GeoConvert.convertByGeoPoint(fromLatitude, fromLongitude,
								GeoType.BD09, GeoType.GCJ02);
					}
					if (fromTmp != null && fromTmp.geoPoint != null) {
						fromLatitude = fromTmp.geoPoint.latitude;
						fromLongitude = fromTmp.geoPoint.longitude;
						coordinateType = "gcj02";
					}
				}
				// The destination is converted the same way, but no type variable is updated, so a
				// failed conversion leaves the raw values in place.
				if(!"gcj02".equalsIgnoreCase(coordinateType2)) {
					ConvertResult toTmp = null;
					if (GeoType.WGS84.getName().equalsIgnoreCase(coordinateType2)) {
						toTmp = GeoConvert.convertByGeoPoint(toLatitude, toLongitude,
								GeoType.WGS84, GeoType.GCJ02);
					} else {
						toTmp = GeoConvert.convertByGeoPoint(toLatitude, toLongitude,
								GeoType.BD09, GeoType.GCJ02);
					}
					if (toTmp != null && toTmp.geoPoint != null) {
						toLatitude = toTmp.geoPoint.latitude;
						toLongitude = toTmp.geoPoint.longitude;
					}
				}

				String navigateMode = "driving";
				if (param.hasKey("navigateMode")) {
					navigateMode = param.getString("navigateMode");
				}

				// Uses oversea navigation when the destination is in Taiwan or outside the
				// mainland. Any exception in the check keeps NormalNav. The CTCoordinate2D
				// constructor takes longitude first.
				int naviType = MapNavigationUtil.NormalNav;
				try {
					CTCoordinate2D destCoordinate = new CTCoordinate2D(toLongitude, toLatitude, 10.0);
					if(CTLocationUtil.isTaiwanLocation(destCoordinate) ||
							CTLocationUtil.isOverseaLocation(destCoordinate)) {
						naviType = MapNavigationUtil.OverseaNav;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}

				// The destination is written under both key pairs with identical values.
				Bundle coorsBundleForNavigation = new Bundle();
				coorsBundleForNavigation.putString("mGeoLatStr", String.valueOf(toLatitude));
				coorsBundleForNavigation.putString("mGeoLongStr", String.valueOf(toLongitude));
				coorsBundleForNavigation.putString("mGeoLatStr_google", String.valueOf(toLatitude));
				coorsBundleForNavigation.putString("mGeoLongStr_google", String.valueOf(toLongitude));

				MapNavigationUtil.getInstance(activity)
						.popMapNavigationDialog(
								String.valueOf(fromLongitude),
								String.valueOf(fromLatitude),
								fromAddressTitle,
								coorsBundleForNavigation,
								toAddressTitle,
								naviType,
								coordinateType.equalsIgnoreCase("gcj02") ? CtripLatLng.CTLatLngType.COMMON : CtripLatLng.CTLatLngType.GPS,
								navigateMode,
								new MapNavigationUtil.OnMapSelectedCallback() {
									@Override
									public void selectedMapCallback(String selectedMap) {
										// A null selection sends no callback.
										if (selectedMap != null)
										{
											WritableNativeMap resultMap = new WritableNativeMap();
											resultMap.putString("selectMap", selectedMap);
											CRNPluginManager.gotoCallback(callback,
													CRNPluginManager.buildSuccessMap(function),
													resultMap);
										}
									}
								}
						);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, e.getMessage()));
		}
	}

	@CRNPluginMethod("getCachedLocationData")
	public void getCachedLocationData(final Activity activity, final String function, ReadableMap param, final Callback callback){
		JSONObject result = getCachedLocationData();
		// The static helper always returns an object, so in practice this branch is always taken.
		if(result != null){
			WritableNativeMap map = ReactNativeJson.convertJsonToMap(result);
			// If conversion fails, an empty map is used, so JS still receives a success.
			if(map == null){
				map = new WritableNativeMap();
			}
			CRNPluginManager.gotoCallback(callback,
					CRNPluginManager.buildSuccessMap(function), map);
		}else {
			CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "result is null"));
		}
	}

	/**
	 * Adds each of the three cached values only when it exists, so the result is an empty JSON
	 * object when nothing is cached. A JSONException is printed, and whatever was already added is
	 * returned.
	 */
	public static JSONObject getCachedLocationData() {
		CTCtripCity cachedCtripCity = CTLocationUtil.getCachedCtripCity();
		CTCoordinate2D cachedGeo = CTLocationUtil.getCachedCoordinate();
		CTGeoAddress cachedAddress = CTLocationUtil.getCachedGeoAddress();

		JSONObject jsonObj = new JSONObject();
		try {
			if (cachedCtripCity != null) {
				jsonObj.put("cachedCtripCity", cachedCtripCity.toJSONObjectForHybrid());
			}
			if (cachedGeo != null) {
				jsonObj.put("cachedGeo", cachedGeo.toJSONObjectForHybrid());
			}
			if (cachedAddress != null) {
				jsonObj.put("cachedAddress", cachedAddress.toJSONObjectForHybrid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}
}
