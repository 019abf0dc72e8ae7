package ctrip.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.foundation.FoundationContextHolder;

/**
 * Cache of the last position, address and city, the region rules on coordinates, and the
 * reverse-geocoding request that turns a coordinate into an address and a city.
 */
public class CTLocationUtil {

    /**
     * Service path of the reverse-geocoding request, appended to the HTTP base address.
     */
    static final String REVERSE_GEOCODE_PATH = "lbs/json/reverseGeocode";
    private static final int REVERSE_GEOCODE_TIMEOUT = 10 * 1000;
    private static final float MAX_USABLE_ACCURACY = 3000f;
    private static final String PREF_NAME = "ctrip_location";
    private static final String KEY_SYS_MOCK = "sys_mock_enable";

    private static CTCoordinate2D cachedCoordinate;
    private static CTGeoAddress cachedGeoAddress;
    private static CTCtripCity cachedCtripCity;
    private static CTCoordinate2D mockCoordinate;
    private static boolean needCtripCity = true;
    private static String ctripCityEnvType;
    private static String ctripCityAppId;
    private static String ctripCityParams;

    public interface LocationRequestCallback {
        void onFinish(CTGeoAddress geoAddress, CTCtripCity ctripCity);
    }

    public static synchronized CTCoordinate2D getCachedCoordinate() {
        if (mockCoordinate != null) {
            return mockCoordinate.clone();
        }
        return cachedCoordinate == null ? null : cachedCoordinate.clone();
    }

    public static synchronized void setCachedCoordinate(CTCoordinate2D coordinate) {
        cachedCoordinate = coordinate == null ? null : coordinate.clone();
    }

    public static synchronized CTGeoAddress getCachedGeoAddress() {
        return cachedGeoAddress == null ? null : cachedGeoAddress.clone();
    }

    public static synchronized void setCachedGeoAddress(CTGeoAddress geoAddress) {
        cachedGeoAddress = geoAddress == null ? null : geoAddress.clone();
    }

    public static synchronized CTCtripCity getCachedCtripCity() {
        return cachedCtripCity == null ? null : cachedCtripCity.clone();
    }

    public static synchronized void setCachedCtripCity(CTCtripCity ctripCity) {
        cachedCtripCity = ctripCity == null ? null : ctripCity.clone();
    }

    public static String getCachedFormattedAddress() {
        CTGeoAddress address = getCachedGeoAddress();
        return address == null ? "" : address.formattedAddress;
    }

    public static double getCachedLatitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? -180 : coordinate.latitude;
    }

    public static double getCachedLongitude() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        return coordinate == null ? -180 : coordinate.longitude;
    }

    public static CTCountryType getCachedCountryType() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        if (!isValidLocation(coordinate)) {
            return CTCountryType.NONE;
        }
        return isDemosticLocation(coordinate) ? CTCountryType.Domestic : CTCountryType.OVERSEA;
    }

    public static CTHMTType getCachedHMTType() {
        CTCoordinate2D coordinate = getCachedCoordinate();
        if (isHongkongLocation(coordinate)) {
            return CTHMTType.HONGKONG;
        } else if (isMacauLocation(coordinate)) {
            return CTHMTType.MACAU;
        } else if (isTaiwanLocation(coordinate)) {
            return CTHMTType.TAIWAN;
        }
        return CTHMTType.NONE;
    }

    public static synchronized void setMockCoordinate(CTCoordinate2D coordinate) {
        mockCoordinate = coordinate == null ? null : coordinate.clone();
        if (mockCoordinate != null) {
            mockCoordinate.provider = "internal_mock";
        }
    }

    static synchronized CTCoordinate2D getMockCoordinate() {
        return mockCoordinate == null ? null : mockCoordinate.clone();
    }

    public static boolean getSysMockEnable() {
        return prefs().getBoolean(KEY_SYS_MOCK, false);
    }

    public static void setSysMockEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_SYS_MOCK, enable).apply();
    }

    public static boolean getNeedCtripCity() {
        return needCtripCity;
    }

    public static void setCtripCityParams(String envType, String appId, String paramJson) {
        ctripCityEnvType = envType;
        ctripCityAppId = appId;
        ctripCityParams = paramJson;
    }

    public static void setLogEnable(boolean enable) {
        LocationLogUtil.logEnable = enable;
    }

    public static boolean isValidLocation(CTCoordinate2D coordinate) {
        return coordinate != null && isValidLocation(coordinate.latitude, coordinate.longitude);
    }

    /**
     * Inside the world's ranges and not the 0,0 that a missing fix gives.
     */
    public static boolean isValidLocation(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    public static boolean isHongkongLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 22.13, 22.57, 113.82, 114.45);
    }

    public static boolean isMacauLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 22.10, 22.22, 113.52, 113.61);
    }

    public static boolean isTaiwanLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 21.85, 25.35, 119.30, 122.05);
    }

    /**
     * China, Hong Kong, Macau and Taiwan included.
     */
    public static boolean isDemosticLocation(CTCoordinate2D coordinate) {
        return inBox(coordinate, 18.0, 53.6, 73.5, 135.1) || isHongkongLocation(coordinate)
                || isMacauLocation(coordinate) || isTaiwanLocation(coordinate);
    }

    public static boolean isMainlandLocation(CTCoordinate2D coordinate) {
        return isDemosticLocation(coordinate) && !isHongkongLocation(coordinate)
                && !isMacauLocation(coordinate) && !isTaiwanLocation(coordinate);
    }

    public static boolean isOverseaLocation(CTCoordinate2D coordinate) {
        return isValidLocation(coordinate) && !isDemosticLocation(coordinate);
    }

    private static boolean inBox(CTCoordinate2D coordinate, double minLat, double maxLat, double minLng, double maxLng) {
        return isValidLocation(coordinate) && coordinate.latitude >= minLat && coordinate.latitude <= maxLat
                && coordinate.longitude >= minLng && coordinate.longitude <= maxLng;
    }

    /**
     * True when a network or GPS provider is switched on.
     */
    public static boolean isLocationFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationAccuracyUsable(float radius, Context context) {
        return radius >= 0 && radius <= MAX_USABLE_ACCURACY;
    }

    public static CTCoordinate2D getCoordinateFromLocation(BDLocation location) {
        if (location == null) {
            return null;
        }
        CTCoordinate2D coordinate = new CTCoordinate2D(location.getLongitude(), location.getLatitude());
        coordinate.accuracy = location.getRadius();
        coordinate.coordinateType = CTCoordinateType.GCJ02;
        coordinate.provider = "baidu_net";
        return coordinate;
    }

    /**
     * Asks the reverse-geocoding service for the address and the city of a coordinate; the
     * callback runs on the main thread, with nulls when the request fails.
     */
    public static void getCtripCityFromCoordinate(final CTCoordinate2D coordinate, final boolean needGeoAddress,
                                                  final boolean needCity, final LocationRequestCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("latitude", coordinate.latitude);
            request.put("longitude", coordinate.longitude);
            request.put("coordinateType", coordinate.coordinateType == null ? CTCoordinateType.UNKNOWN.getName() : coordinate.coordinateType.getName());
            request.put("needGeoAddress", needGeoAddress);
            request.put("needCtripCity", needCity);
            request.put("envType", ctripCityEnvType);
            request.put("appId", ctripCityAppId);
            request.put("params", ctripCityParams);
        } catch (Exception e) {
            LocationLogUtil.e(e.toString());
        }
        String url = SOAHTTPUtil.generateUrl(REVERSE_GEOCODE_PATH, false);
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, request.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LocationLogUtil.d("reverse geocoding failed:" + e);
                finish(null, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                CTGeoAddress geoAddress = null;
                CTCtripCity ctripCity = null;
                try {
                    JSONObject answer = new JSONObject(response.body().string());
                    if (needGeoAddress) {
                        geoAddress = CTGeoAddress.create(answer.optJSONObject("geoAddress"), coordinate);
                    }
                    if (needCity) {
                        ctripCity = CTCtripCity.createV2(answer.optJSONObject("ctripCity"));
                    }
                } catch (Exception e) {
                    LocationLogUtil.e(e.toString());
                }
                finish(geoAddress, ctripCity);
            }

            private void finish(final CTGeoAddress geoAddress, final CTCtripCity ctripCity) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinish(geoAddress, ctripCity);
                        }
                    }
                });
            }
        }, REVERSE_GEOCODE_TIMEOUT);
    }

    private static SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
