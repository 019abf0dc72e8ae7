/*
 * Bridges location and map requests from the H5 page to native code. Each @JavascriptInterface
 * method parses its JSON argument string into an H5URLCommand and answers the page through
 * callBackToH5 under the command's callback tag. All of them except locate do their work inside a
 * Runnable posted to mHandler. Locating goes through startLocate: it starts a CTLocationManager
 * request, keeps the returned client in locationHistoryMap under the page's sequenceId, and sends
 * each success callback through locateCallBackV2, so every result reaches the page tagged with its
 * type, value and sequenceId. stopLocate and clear cancel clients from that map. The map methods
 * turn one or more points into SimpleMapItemInfo entries and open a domestic or overseas map
 * screen, or pass coordinates to MapNavigationUtil.
 */
package ctrip.android.view.h5.plugin;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.map.CtripBaiduMapActivity;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.MapNavigationUtil;
import ctrip.business.map.SimpleMapItemInfo;
import ctrip.business.map.SimpleOverseaMapActivity;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位，地图相关封装
 */
public class H5LocatePlugin extends H5Plugin {
    public static String TAG = "Locate_a";

    public H5LocatePlugin() {
    }

    public H5LocatePlugin(H5WebView h5WebView) {
        super(h5WebView);
    }

    public H5LocatePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    // 使用locateV2时，用于缓存初始化的Objects，依据sequenceId区分
    public HashMap<String, Object> locationHistoryMap = new HashMap<String, Object>();

    /**
     * Tags each location result sent to the page. The string given to the constructor is kept in
     * the name field, not Enum.name(), and that field is what locateCallBackV2 writes under
     * "type". For example, LocateCallbackType_Address_CtripCity is sent as "Address_CtripCity".
     */
    public enum CTLocateCallbackType
    {
        /**
         * Locate Callback return Geo type
         */
        LocateCallbackType_Geo("geo"),
        /**
         * Locate Callback return Address type
         */
        LocateCallbackType_Address("address"),

        /**
         * Locate Callback return City type
         */
        LocateCallbackType_CtripCity("CtripCity"),

        /**
         * Locate Callback return Address and CtripCity type
         */
        LocateCallbackType_Address_CtripCity("Address_CtripCity"),

        /**
         * Locate Callback Error
         */
        LocateCallbackType_Error("unknown");

        public String name;
        CTLocateCallbackType(String eName)
        {
            this.name = eName;
        }
    }

    /**
     * 新增LocationClient到locationHistoryMap
     */
    private void addNewLocationClient(final String sequenceId, Object mLocationClient) {
        // Locking on the plugin serializes this with removeLocationClientBySequenceId. A null or
        // empty sequenceId, or a null client, is not stored, so that request can never be found by
        // stopLocate or clear. A repeated sequenceId replaces the earlier client in the map.
        synchronized (this) {
            if (!StringUtil.emptyOrNull(sequenceId) && mLocationClient != null) {
                locationHistoryMap.put(sequenceId, mLocationClient);
            }
        }
    }

    /**
     * 移除locationClient，依据sequenceId区分
     */
    private void removeLocationClientBySequenceId(final String sequenceId) {
        synchronized (this) {
            // Removing a key that is absent, or null, does nothing, so the two removal sites in
            // startLocate may both run for one sequenceId without effect.
            locationHistoryMap.remove(sequenceId);
        }
    }

    /**
     * 开始定位，定位结果依据sequenceId回调给H5
     */
    public void startLocate(final H5URLCommand cmd) {
        // Everything runs inside a Runnable on mHandler. Any exception while reading arguments or
        // starting the request is reported to the page with its toString() text and a null result.
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject inObj = cmd.getArgumentsDict();
                            // A missing timeout yields 0, which falls outside the accepted range
                            // below and so becomes 15000 ms.
                            int timeout = inObj.optInt("timeout", 0);
                            boolean isForceLocate = inObj.optBoolean("isForceLocate");
                            // sequenceId defaults to null. It is echoed back in every success and
                            // failure result, and it is the key under which the client is stored.
                            final String sequenceId = inObj.optString("sequenceId", null);
                            // 超时时间以秒传入，超出范围时使用默认15秒
                            if (timeout > 1 && timeout < 60) {
                                timeout = timeout * 1000;
                            } else {
                                timeout = 15000;
                            }
                            boolean isNeedCtripCity = inObj.optBoolean("isNeedCtripCity", false);
                            final String tagName = cmd.getCallbackTagName();
                            // startLocating returns an opaque client, typed Object here. This
                            // class only stores it and later hands it back to cancelLocating.
                            Object mLocationClient = CTLocationManager.getInstance(h5Activity).startLocating(timeout, isForceLocate, new CTLocationListener() {
                                @Override
                                public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                                    locateCallBackV2(tagName, sequenceId, coordinate2D, null, null, CTLocateCallbackType.LocateCallbackType_Geo);
                                }

                                @Override
                                public void onGeoAddressSuccess(CTGeoAddress geoAddress) {
                                    // The address carries its own coordinate, which is forwarded
                                    // as the coordinate argument.
                                    locateCallBackV2(tagName, sequenceId, geoAddress.coordinate, geoAddress, null, CTLocateCallbackType.LocateCallbackType_Address);
                                }

                                @Override
                                public void onLocationCtripCity(CTCtripCity ctCtripCity) {
                                    LogUtil.d("Location", ctCtripCity.toJSONObject().toString());
                                    // This callback supplies only the city, so the coordinate and
                                    // address are taken from CTLocationUtil's caches. The client
                                    // is removed from the map after the page has been answered.
                                    locateCallBackV2(tagName, sequenceId, CTLocationUtil.getCachedCoordinate(), CTLocationUtil.getCachedGeoAddress(), ctCtripCity, CTLocateCallbackType.LocateCallbackType_CtripCity);
                                    removeLocationClientBySequenceId(sequenceId);
                                }

                                @Override
                                public void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctCtripCity) {
                                    // locateCallBackV2 forwards this combined result only when the
                                    // callback tag contains "locate_v72"; for any other tag it is
                                    // dropped.
                                    locateCallBackV2(tagName, sequenceId, geoAddress.coordinate, geoAddress, ctCtripCity, CTLocateCallbackType.LocateCallbackType_Address_CtripCity);
                                }

                                @Override
                                public void onLocationFail(CTLocation.CTLocationFailType failType) {
                                    // A failure type not listed below keeps this empty message.
                                    String message = "";
                                    switch (failType) {
                                        case CTLocationFailTypeTimeout:
                                            message = "(-203)定位超时";
                                            break;
                                        case CTLocationFailTypeCoordinate:
                                            message = "(-202)获取经纬度失败";
                                            break;
                                        case CTLocationFailTypeNotEnabled:
                                            message = "(-201)定位未开启";
                                            break;
                                        case CTLocationFailTypeGeoAddress:
                                            message = "(-204)逆地址解析失败";
                                            break;
                                        case CTLocationFailTypeCtripCity:
                                            message = "(-205)获取Ctrip城市信息失败";
                                            break;
                                        default:
                                            break;
                                    }
                                    // The failure result carries only sequenceId, so the page can
                                    // match it to its request. The client is then dropped from the
                                    // map.
                                    JSONObject results = new JSONObject();
                                    try {
                                        results.put("sequenceId", sequenceId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    callBackToH5(tagName, message, results);
                                    removeLocationClientBySequenceId(sequenceId);
                                }
                            }, isNeedCtripCity);
                            // The client is stored after startLocating returns, so that stopLocate
                            // and clear can later cancel it by sequenceId.
                            addNewLocationClient(sequenceId, mLocationClient);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBackToH5(cmd.getCallbackTagName(), e.toString(), null);
                        }
                    }
                }
        );
    }

    /**
     * Parent cleanup runs first. Then every client still tracked in locationHistoryMap is
     * cancelled through CTLocationManager, and the map is emptied.
     */
    @Override
    public void clear() {
        super.clear();
        for (Object obj : locationHistoryMap.values()) {
            CTLocationManager.getInstance(mContext).cancelLocating(obj);
        }
        locationHistoryMap.clear();
    }

    /**
     * locate the current geographic location of the user's position
     *
     * @param paramString { isForceLocate:{Boolean - 是否强制定位},
     *                    timeout:{Int - 定位超时时间},
     *                    sequenceId:{String - 请求唯一Id}
     *                    isNeedCtripCity:{Boolean - 是否需要CTripCity}
     *                    }
     */
    @JavascriptInterface
    public void locate(String paramString) {
        writeLog(paramString);
        // locate only records the command in urlCommand and asks h5Fragment for the fine-location
        // permission under REQUEST_CODE_LOCATE. It does not call startLocate itself, and a second
        // call replaces the stored command.
        urlCommand = new H5URLCommand(paramString);
        h5Fragment.checkPermissions(REQUEST_CODE_LOCATE, new String[]{"android.permission.ACCESS_FINE_LOCATION"});
    }

    /**
     * 取缓存的地址信息
     */
    @JavascriptInterface
    public void getCachedLocationData(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The three caches are read independently. Each key is added only when its
                        // cached value is non-null, so the page receives an empty object when
                        // nothing is cached.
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

                        // The page is always answered, even after a failed put, with whatever keys
                        // were added up to that point.
                        callBackToH5(cmd.getCallbackTagName(), jsonObj);
                    }
                }
        );
    }

    /**
     * show map of current Location and response it to Html lite.
     *
     * @param paramString { latitude:{double},
     *                    longitude:{double},
     *                    title:{String},     (Optional)
     *                    subtitle:{String},  (Optional)
     *                    coordinateType:{String}
     *                    }
     */
    @JavascriptInterface
    public void showMap(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject inObj = cmd.getArgumentsDict();
                        JSONArray jArray = new JSONArray();
                        // The single point is wrapped in a one-element array so showMap shares the
                        // POI-list path. The reply is sent right after the map screen is
                        // requested, with a null result, even if no screen could be opened.
                        jArray.put(inObj);
                        startMapActivityWithPOIList(jArray);
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
        );
    }

    /**
     * 展示map位置信息视图，传入JSONArray格式
     */
    private void startMapActivityWithPOIList(JSONArray argumentsList) {
        // A null or empty list opens nothing.
        if (argumentsList != null && argumentsList.length() != 0) {
            SimpleMapItemInfo[] info = new SimpleMapItemInfo[argumentsList.length()];
            // The centre is taken from the first entry. If that entry is at (0, 0), the next entry
            // replaces it. For example, entries (0, 0) and (31.26, 119.29) give a centre of
            // (31.26, 119.29). An entry such as (0, 5) is kept, because only both coordinates
            // being 0 counts as unset.
            double mlatitude = 0, mlongitude = 0;
            for (int i = 0; i < argumentsList.length(); i++) {
                try {
                    JSONObject eachInfo = (JSONObject) argumentsList.get(i);
                    // optDouble converts numeric strings such as '31.26'. Missing or non-numeric
                    // values fall back to 0.
                    double latitude = eachInfo.optDouble("latitude", 0);
                    double longitude = eachInfo.optDouble("longitude", 0);
                    if(mlatitude==0 && mlongitude== 0) {
                        mlatitude = latitude;
                        mlongitude = longitude;
                    }
                    String title = eachInfo.optString("title", "");
                    String subTitle = eachInfo.optString("subtitle", "");
                    // coordinateType defaults to "gcj02" and is copied into coorType unchanged, so
                    // a value such as "GCJ02" keeps its case.
                    String coordinateType =
                            eachInfo.optString(
                                    "coordinateType", "gcj02");
                    info[i] = new SimpleMapItemInfo();
                    info[i].latitude = latitude;
                    info[i].longitude = longitude;
                    info[i].title = title;
                    info[i].subTitle = subTitle;
                    info[i].coorType = coordinateType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Location location =  new Location("BAIDU");
            location.setLatitude(mlatitude);
            location.setLongitude(mlongitude);

            // CTCoordinate2D takes the longitude first, then the latitude.
            CTCoordinate2D mCoordinate2D  = new CTCoordinate2D(mlongitude,mlatitude,10);
            // All points are shown on one screen, chosen by the centre point alone. A domestic
            // centre opens CtripBaiduMapActivity, any other centre opens SimpleOverseaMapActivity,
            // and without an h5Activity nothing opens.
            boolean isDemostic = CTLocationUtil.isDemosticLocation(mCoordinate2D);
            if(h5Activity!=null) {
                if(isDemostic)
                    CtripBaiduMapActivity.startFrom(h5Activity, info);
                else
                    SimpleOverseaMapActivity.startFrom(h5Activity,info);
            }
        }
    }


    /**
     * showMapWithPOIList Example: var params = { poiList: [{ latitude: '31.26', longitude:
     * '119.29', title: 'Title', subtitle: 'SubTitle', coordinateType: 'GCJ02' } , { latitude:
     * '31.26', longitude: '119.30', title: 'Title2', subtitle: 'SubTitle2', coordinateType: 'GCJ02'
     * }]; } trackUtil['showMapWithPOIList'](params);
     */
    @JavascriptInterface
    public void showMapWithPOIList(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONArray argumentsList = null;
                        JSONObject inObj = cmd.getArgumentsDict();
                        // A missing or empty argument dictionary leaves argumentsList null. A
                        // poiList that is absent or not an array makes getJSONArray throw; that
                        // exception is logged and also leaves argumentsList null.
                        if (inObj != null && inObj.length() > 0) {
                            try {
                                argumentsList = inObj.getJSONArray("poiList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both cases end in the "NO POI List" error reply instead of opening a
                        // map.
                        if (argumentsList == null || argumentsList.length() == 0) {
                            callBackToH5(cmd.getCallbackTagName(),"NO POI List",null);
                        } else {
                            startMapActivityWithPOIList(argumentsList);
                            callBackToH5(cmd.getCallbackTagName(),null);
                        }
                    }
                }
        );
    }

    @JavascriptInterface
    public void getCachedCtripCity(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The city is serialized with toJSONObject, not the toJSONObjectForHybrid
                        // form used by getCachedLocationData.
                        CTCtripCity ctCtripCity = CTLocationUtil.getCachedCtripCity();
                        JSONObject jobj = null;
                        // With no cached city the page receives a null result. The cached
                        // coordinate is added under CachedLatitude and CachedLongitude only when a
                        // city is cached as well.
                        if (ctCtripCity != null) {
                            jobj = ctCtripCity.toJSONObject();
                            try {
                                CTCoordinate2D locate = CTLocationUtil.getCachedCoordinate();
                                if (locate != null) {
                                    jobj.putOpt("CachedLatitude", locate.latitude);
                                    jobj.putOpt("CachedLongitude", locate.longitude);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        callBackToH5(cmd.getCallbackTagName(),jobj);
                    }
                }
        );
    }

    /**
     * 对应paramString: { sequenceId:{String - 请求唯一Id}
     * }
     */
    @JavascriptInterface
    public void stopLocate(String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject inObj = cmd.getArgumentsDict();
                        // A missing sequenceId becomes "". That never matches a stored key,
                        // because addNewLocationClient skips empty ids.
                        String sequenceId = inObj.optString("sequenceId", "");
                        Object mLocationClient = locationHistoryMap.get(sequenceId);
                        if (mLocationClient != null) {
                            CTLocationManager.getInstance(mContext).cancelLocating(mLocationClient);
                        }
                        // The page gets a null reply whether or not a client was found to cancel.
                        callBackToH5(cmd.getCallbackTagName(),null);
                    }
                }
        );
    }

    /**
     * call map navigation on Native option,入参格式 var params = { fromLatitude:'31.0', ///from地点经纬度
     * fromLongitude:'121.0', fromAddressTitle:'上海', ///from地址名 toAddressTitle: '杭州', //to地址名
     * toLatitude:'30.0', //to地点经纬度 toLongitude:'122.0', mapType:'apple', //原生地图类型
     * coordinateType:'gcj02' };
     */
    @JavascriptInterface
    public void mapNavigation(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = cmd.getArgumentsDict();
                        Bundle mBundle = new Bundle();
                        // Missing coordinates default to 0. The boxed Double values become strings
                        // such as "30.0" when put in the Bundle below.
                        Double fromlat = jsonObject.optDouble("fromLatitude", 0);
                        Double fromlon = jsonObject.optDouble("fromLongitude", 0);
                        String fromwhere = jsonObject.optString("fromAddressTitle", "");
                        String towhere = jsonObject.optString("toAddressTitle", "");
                        String type = jsonObject.optString("mapType", "");
                        Double tolat = jsonObject.optDouble("toLatitude", 0);
                        Double tolon = jsonObject.optDouble("toLongitude", 0);

                        // 非国内目的地使用wgs84坐标
                        String coordinateType = jsonObject.optString("coordinateType", "gcj02");
                        // Only the destination decides the coordinate type; the origin is not
                        // checked. An explicit coordinateType from the page is replaced by "wgs84"
                        // for any destination that is not domestic.
                        CTCoordinate2D to = new CTCoordinate2D(tolon,tolat);
                        if(!CTLocationUtil.isDemosticLocation(to)) {
                            coordinateType = "wgs84";
                        }
                        // The destination travels in the Bundle under mGeoLongStr and mGeoLatStr,
                        // while the origin is passed as separate strings.
                        mBundle.putString("mGeoLongStr", tolon.toString());
                        mBundle.putString("mGeoLatStr", tolat.toString());
                        // Without an h5Activity no navigation opens, but the page still gets its
                        // null reply.
                        if (h5Activity != null) {
                            MapNavigationUtil.getInstance(h5Activity)
                                    .openNavigation(
                                            type,
                                            String.valueOf(fromlon),
                                            String.valueOf(fromlat),
                                            fromwhere,
                                            mBundle,
                                            towhere,
                                            coordinateType);
                        }
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
        );
    }

    @JavascriptInterface
    public void showMapNavigation(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        // The arguments are read before posting, unlike in the other methods, and the Runnable
        // uses this captured object.
        final JSONObject object = cmd.getArgumentsDict();
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // optDouble without a fallback gives NaN for a missing or non-numeric
                            // value. That value reaches the dialog as the string "NaN".
                            double fromLat = object.optDouble("fromLatitude");
                            double fromLon = object.optDouble("fromLongitude");
                            String fromWhere = object.optString("fromAddressTitle", "");
                            double toLat = object.optDouble("toLatitude");
                            double toLon = object.optDouble("toLongitude");
                            String toWhere = object.optString("toAddressTitle","");
                            // An absent key and an empty string both fall back to "gcj02";
                            // navigateMode falls back to "driving" in the same way.
                            String coordinateType = object.optString("coordinateType","gcj02");
                            if(TextUtils.isEmpty(coordinateType)){
                                coordinateType = "gcj02";
                            }
                            String navigateMode = object.optString("navigateMode","driving");
                            if(TextUtils.isEmpty(navigateMode)){
                                navigateMode = "driving";
                            }
                            // Normal navigation is the default. If classifying the destination
                            // throws, it stays normal.
                            int naviType = MapNavigationUtil.NormalNav;
                            //是否是海外导航
                            try {
                                CTCoordinate2D loc = new CTCoordinate2D(toLon, toLat, 10);
                                //海外导航包含：台湾区域
                                if(CTLocationUtil.isTaiwanLocation(loc)||CTLocationUtil.isOverseaLocation(loc)){
                                    naviType = MapNavigationUtil.OverseaNav;
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            //构造导航参数
                            Bundle coorsBundleForNavigation = new Bundle();
                            // The same destination is written under both the plain keys and the
                            // _google keys.
                            coorsBundleForNavigation.putString("mGeoLatStr",String.valueOf(toLat));
                            coorsBundleForNavigation.putString("mGeoLongStr",String.valueOf(toLon));
                            coorsBundleForNavigation.putString("mGeoLatStr_google",String.valueOf(toLat));
                            coorsBundleForNavigation.putString("mGeoLongStr_google",String.valueOf(toLon));
                            // Only the exact, case-sensitive value "gcj02" maps to
                            // CTLatLngType.COMMON; any other value, including "GCJ02" or "wgs84",
                            // maps to GPS. The page is answered only when the dialog's callback
                            // reports a non-null map choice, as {"selectMap": choice}. Otherwise,
                            // or if anything in this block throws, no reply is sent.
                            MapNavigationUtil.getInstance(h5Activity).popMapNavigationDialog(
                                    String.valueOf(fromLon),
                                    String.valueOf(fromLat),
                                    fromWhere,
                                    coorsBundleForNavigation,
                                    toWhere,
                                    naviType,
                                    coordinateType.equals("gcj02")?CtripLatLng.CTLatLngType.COMMON:CtripLatLng.CTLatLngType.GPS,
                                    navigateMode,
                                    new MapNavigationUtil.OnMapSelectedCallback() {
                                        @Override
                                        public void selectedMapCallback(String selectType) {
                                            // 返回选择的地图App名称
                                            if (selectType != null) {
                                                try {
                                                    JSONObject jobj = new JSONObject();
                                                    jobj.put("selectMap",selectType);
                                                    callBackToH5(cmd.getCallbackTagName(),jobj);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    });
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * setSimulatedLocation .
     *
     * @param paramString { latitude:{double},
     *                    longitude:{double},
     *                    coordinateType:{String}
     *                    }
     */
    @JavascriptInterface
    public void setSimulatedLocation(final String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        mHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        JSONObject inObj = cmd.getArgumentsDict();
                        inObj.optString("coordinateType", "");

                        CTCoordinate2D mCoor2D;
                        // Missing values default to 0. The coordinate becomes the mock location
                        // only when CTLocationUtil.isValidLocation accepts it, and the page gets a
                        // null reply either way.
                        Double lat = inObj.optDouble("latitude", 0);
                        Double lon = inObj.optDouble("longitude", 0);
                        mCoor2D = new CTCoordinate2D(lon,lat);
                        if(CTLocationUtil.isValidLocation(mCoor2D))
                            CTLocationUtil.setMockCoordinate(mCoor2D);
                        callBackToH5(cmd.getCallbackTagName(), null);
                    }
                }
        );
    }


    /**
     * 定位结果回调给H5
     *
     * @param type 回调类型，对应 不同type回调不同参数
     */
    private void locateCallBackV2(final String tagName, final String sequenceId, final CTCoordinate2D coordinate2D, final CTGeoAddress geoAddress, final CTCtripCity ctCtripCity, final CTLocateCallbackType type) {

        // A tag containing "locate_v72" receives the combined address-and-city result but none of
        // the separate address or city results. Every other tag receives the separate results and
        // never the combined one. Geo results go to both.
        boolean isQuanShang = false;
        if (tagName != null && tagName.contains("locate_v72")) {
            isQuanShang = true;
        }

        // For example, a tag without "locate_v72" that receives
        // LocateCallbackType_Address_CtripCity returns here without sending any reply.
        if (!isQuanShang && type == CTLocateCallbackType.LocateCallbackType_Address_CtripCity) {
            return;
        } else if(isQuanShang && (type == CTLocateCallbackType.LocateCallbackType_Address || type == CTLocateCallbackType.LocateCallbackType_CtripCity)) {
            return;
        }

        String message = null;
        JSONObject jobj = null;
        // Each single-type case leaves jobj null when its source object is null.
        switch (type)
        {
            case LocateCallbackType_Geo:
            {
                if (coordinate2D != null) {
                    jobj = coordinate2D.toJSONObjectForHybrid();
                }
            }
            break;
            case LocateCallbackType_Address:
            {
                if (geoAddress != null) {
                    jobj = geoAddress.toJSONObjectForHybrid();
                }
            }
            break;
            case LocateCallbackType_CtripCity:
            {
                if (ctCtripCity != null) {
                    jobj = ctCtripCity.toJSONObjectForHybrid();
                }
            }
            break;
            case LocateCallbackType_Address_CtripCity:
            {
                // The combined case always builds an object. It holds "address" and "ctripCity"
                // only for the parts that are non-null, so it may be empty.
                try {
                    if (jobj == null) {
                        jobj = new JSONObject();
                    }

                    if (geoAddress != null) {
                        JSONObject addressJobj = geoAddress.toJSONObjectForHybrid();
                        jobj.put("address", addressJobj);
                    }

                    if (ctCtripCity != null) {
                        JSONObject cityJobj = ctCtripCity.toJSONObjectForHybrid();
                        jobj.put("ctripCity",cityJobj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }

        // The reply always has "type". org.json's put removes the key when the value is null, so
        // "value" is absent when jobj is null, and "sequenceId" is absent when none was given.
        JSONObject results = new JSONObject();

        try {
            results.put("type", type.name);

            results.put("value",jobj);
            results.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            // A JSON failure is reported through the message argument, together with whatever
            // fields were already added.
            message = e.getLocalizedMessage();
            e.printStackTrace();
        }

        callBackToH5(tagName, message, results);
    }

}
