/*
 * Bridges two location features to React Native. locate starts a location request and answers the
 * JS callback once the requested depth of result (coordinate, geo address or city) has arrived, or
 * when the request fails. showMapNavigation opens a map-app chooser for routing to a destination.
 * In locate, one anonymous listener shares a single JSON object across its callbacks, so each
 * stage adds its own key and whichever callback answers sends everything gathered so far. Replies
 * go through CRNPluginManager success or failure maps, and invokeCallback converts the JSON to a
 * bridge map first.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.MapNavigationUtil;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNLocatePlugin implements CRNPlugin {

    /**
     * Keys under which the listener stores each stage's result in the shared JSON sent back to JS.
     */
    private static final String ADDRESS = "address";
    private static final String COORDINATE = "coordinate";
    private static final String CTRIP_CITY = "ctripCity";

    @Override
    public String getPluginName() {
        return "Location";
    }

    @CRNPluginMethod("locate")
    public void locate(Activity activity, String function, ReadableMap param, final Callback callback) {
        // Bridge params are mapped onto LocateParams. A null result, from missing params or a
        // failed conversion, falls back to its defaults: level 0, timeout 0 and no forced locate.
        LocateParams locateParams = ReactNativeJson.convertToPOJO(param, LocateParams.class);
        if (locateParams == null) {
            locateParams = new LocateParams();
        }
        // Only 2 to 59 seconds are accepted, and anything else, including the default 0, becomes
        // 15. Example: timeout 30 stays 30 and becomes 30000 below, while timeout 60 becomes 15
        // and then 15000.
        if (locateParams.timeout <= 1 || locateParams.timeout >= 60) {
            locateParams.timeout = 15;
        }
        // The seconds value is converted to milliseconds before it is handed to startLocating.
        locateParams.timeout = locateParams.timeout * 1000;
        // Chooses which stage answers JS: 2 answers after the coordinate, 1 after the geo address,
        // and 0 (the default) after the city. Any other value matches no success check, so it is
        // answered only through onLocationFail.
        final int locateLevel = locateParams.locateLevel;
        // Shared by every listener callback, it accumulates coordinate, address and city as they
        // arrive, so a failure after an earlier stage still returns the partial data.
        final JSONObject dataJson = new JSONObject();
        CTLocationManager.getInstance().startLocating(locateParams.timeout, !locateParams.isForceLocate, new CTLocationListener(){
            // Each locate call builds a fresh listener, so this flag starts false per request. The
            // success paths set it and only onLocationFail reads it.
            private boolean callbackInvoked = false;
            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                JSONObject coorJson = new JSONObject();
                try {
                    coorJson.put("longitude", coordinate.longitude);
                    coorJson.put("latitude", coordinate.latitude);
                    dataJson.put(COORDINATE, coorJson);
                } catch (JSONException e) {
                    // A JSON error is only logged; the level-2 check below still runs and may send
                    // data without the coordinate.
                    LogUtil.e("error when generate json", e);
                }
                // level 2: coordinate only
                if (locateLevel == 2) {
                    // The callback fires here; callbackInvoked keeps a later failure from invoking
                    // it a second time.
                    callbackInvoked = true;
                    invokeCallback(true, callback, "", dataJson);
                }

            }

            @Override
            public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
                JSONObject addressJson = new JSONObject();
                try {
                    // The address is stored as toJSONObjectForHybrid produces it, not rebuilt
                    // field by field like the coordinate.
                    dataJson.put(ADDRESS, addressLocation.toJSONObjectForHybrid());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }
                // level 1: up to the geo address
                if (locateLevel == 1) {
                    callbackInvoked = true;
                    invokeCallback(true, callback, "", dataJson);
                }
            }

            @Override
            public void onLocationCtripCity(CTCtripCity ctripCity) {
                try {
                    dataJson.put(CTRIP_CITY, ctripCity.toJSONObject());
                } catch (JSONException e) {
                    LogUtil.e("error when generate json", e);
                }
                // level 0: up to the city
                if (locateLevel == 0) {
                    callbackInvoked = true;
                    invokeCallback(true, callback, "", dataJson);
                }
            }

            @Override
            public void onLocationFail(CTLocation.CTLocationFailType failedType) {
                String errorDesc;
                // Each known failure type maps to a message prefixed with its own code from -201
                // to -205. Any other type gets a generic message without a code.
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
                        break;
                }
                // A failure that comes after the requested stage has already answered is dropped.
                // Otherwise the message goes out with whatever dataJson holds. For example, at
                // level 0, if coordinate and address arrived but the city lookup failed, the
                // failure carries both of those keys.
                if (!callbackInvoked) {
                    callbackInvoked = true;
                    invokeCallback(false, callback, errorDesc, dataJson);
                }
            }
        }, true);
    }

    @CRNPluginMethod("showMapNavigation")
    public void showMapNavigation(Activity activity, String function, ReadableMap param, final Callback callback) {
        // Any exception, including a missing required key, is printed and answered as a failure.
        try {
            // With null params nothing happens and the callback is never answered.
            if (param != null) {
                final double fromLat, fromLon, toLat, toLon;
                String fromWhere, toWhere;
                // Defaults used when the optional coordinateType and navigateMode keys are absent.
                String coordinateType = "gcj02";
                String navigateMode = "driving";
                // The six origin and destination values are required: getDouble or getString on a
                // missing key throws and lands in the outer catch.
                fromLat = param.getDouble("fromLatitude");
                fromLon = param.getDouble("fromLongitude");
                fromWhere = param.getString("fromAddressTitle");
                toLat = param.getDouble("toLatitude");
                toLon = param.getDouble("toLongitude");
                toWhere = param.getString("toAddressTitle");

                if (param.hasKey("coordinateType")) {
                    coordinateType = param.getString("coordinateType");
                }
                if (param.hasKey("navigateMode")) {
                    navigateMode = param.getString("navigateMode");
                }

                int naviType = MapNavigationUtil.NormalNav;
                // A destination judged to be in Taiwan or overseas switches to OverseaNav. If that
                // check throws, the normal navigation type is kept.
                try {
                    CTCoordinate2D location = new CTCoordinate2D(toLon, toLat, 10.0);
                    if (CTLocationUtil.isTaiwanLocation(location) || CTLocationUtil.isOverseaLocation(location)) {
                        naviType = MapNavigationUtil.OverseaNav;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The destination goes in a Bundle, with the same latitude and longitude written
                // under both the plain and the _google keys. The origin is passed as separate
                // strings, longitude first.
                Bundle coorsBundleForNavigation = new Bundle();
                coorsBundleForNavigation.putString("mGeoLatStr", String.valueOf(toLat));
                coorsBundleForNavigation.putString("mGeoLongStr", String.valueOf(toLon));
                coorsBundleForNavigation.putString("mGeoLatStr_google", String.valueOf(toLat));
                coorsBundleForNavigation.putString("mGeoLongStr_google", String.valueOf(toLon));
                // coordinateType is compared case-insensitively: gcj02 (the default) selects
                // COMMON, and any other value selects GPS.
                MapNavigationUtil.getInstance(activity).popMapNavigationDialog(String
                        .valueOf(fromLon), String.valueOf(fromLat), fromWhere, coorsBundleForNavigation, toWhere, naviType,
                        coordinateType.equalsIgnoreCase("gcj02") ? CtripLatLng.CTLatLngType.COMMON
                                : CtripLatLng.CTLatLngType.GPS, navigateMode, new MapNavigationUtil.OnMapSelectedCallback() {
                            @Override
                            public void selectedMapCallback(String mapName) {
                                // JS is answered only when a map is chosen; a null name sends no
                                // callback at all.
                                if (mapName != null) {
                                    WritableNativeMap result = new WritableNativeMap();
                                    result.putString("selectMap", mapName);
                                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), result);
                                }
                            }

                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The failure map carries the exception message, for example the one from a missing
            // required key.
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, e.getMessage()));
        }
    }

    /**
     * Turns the accumulated JSON into a bridge map. Success and failure maps are built with an
     * empty function name, and a null conversion is reported as a failure without any data.
     */
    private void invokeCallback(boolean success, Callback callback, String errorDesc, JSONObject data) {
        WritableNativeMap map = ReactNativeJson.convertJsonToMap(data);
        if (map != null) {
            CRNPluginManager.gotoCallback(callback, success ? CRNPluginManager.buildSuccessMap("") : CRNPluginManager.buildFailedMap("", errorDesc), map);
        } else {
            callback.invoke(CRNPluginManager.buildFailedMap("", "Error when generate json"));
        }
    }

    /**
     * Bean filled by ReactNativeJson.convertToPOJO from the locate params. Its timeout is in
     * seconds until locate scales it in place.
     */
    public static class LocateParams {
        public int locateLevel = 0;
        public int timeout = 0;
        public boolean isForceLocate = false;
    }
}
