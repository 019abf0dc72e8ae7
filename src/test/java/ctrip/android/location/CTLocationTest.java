package ctrip.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.http.HttpConfig;
import ctrip.android.http.IHttpHeaderFactory;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a location request returns the position Android's LocationManager gives, then the address
 * and city that the reverse-geocoding service names for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTLocationTest {

    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        CTLocationUtil.setCachedCoordinate(null);
        CTLocationUtil.setCachedGeoAddress(null);
        CTLocationUtil.setCachedCtripCity(null);
        HttpConfig.init((pathUrl, isHttps) -> "https://m.example/restapi/soa2/", new IHttpHeaderFactory() {
            @Override
            public Map<String, String> getHttpHeaders() {
                return new HashMap<>();
            }

            @Override
            public JSONObject getFastJsonHead(Map<String, Object> extension) {
                return new JSONObject();
            }
        }, () -> true, false);
        StandInServer.startForApp();
        StandInServer.addService("reverseGeocode", (path, request) -> {
            boolean shanghai = request.getDoubleValue("latitude") > 31 && request.getDoubleValue("latitude") < 31.5;
            JSONObject answer = new JSONObject();
            JSONObject address = new JSONObject();
            address.put("formattedAddress", shanghai ? "Shanghai, People's Square" : "unknown");
            address.put("city", shanghai ? "Shanghai" : "");
            answer.put("geoAddress", address);
            JSONObject city = new JSONObject();
            city.put("country", "China");
            JSONArray cities = new JSONArray();
            JSONObject entity = new JSONObject();
            entity.put("cityID", shanghai ? "2" : "0");
            entity.put("cityName", shanghai ? "Shanghai" : "");
            cities.add(entity);
            city.put("cityIDList", cities);
            answer.put("ctripCity", city);
            return answer;
        });
    }

    @Test
    public void locatingGivesTheSystemPositionThenAddressAndCity() throws Exception {
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        final AtomicReference<CTCoordinate2D> coordinate = new AtomicReference<>();
        final AtomicReference<CTGeoAddress> address = new AtomicReference<>();
        final AtomicReference<CTCtripCity> city = new AtomicReference<>();
        CTLocationManager.getInstance(app).startLocating(15000, false, new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D c) {
                coordinate.set(c);
            }

            @Override
            public void onGeoAddressSuccess(CTGeoAddress a) {
                address.set(a);
            }

            @Override
            public void onLocationCtripCity(CTCtripCity c) {
                city.set(c);
            }
        }, true);
        waitOnMainLooper(city);

        assertEquals(31.2304, coordinate.get().latitude, 1e-6);
        assertEquals(121.4737, coordinate.get().longitude, 1e-6);
        assertEquals("Shanghai, People's Square", address.get().formattedAddress);
        assertEquals("Shanghai", city.get().CityEntities.get(0).CityName);
        assertEquals(31.2304, CTLocationUtil.getCachedLatitude(), 1e-6);
        assertEquals(CTCountryType.Domestic, CTLocationUtil.getCachedCountryType());
        assertEquals("Shanghai", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityName);
    }

    @Test
    public void locatingWithEveryProviderOffFailsAsNotEnabled() throws Exception {
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final AtomicReference<CTLocation.CTLocationFailType> fail = new AtomicReference<>();
        CTLocationManager.getInstance(app).startLocating(new CTLocationListener() {
            @Override
            public void onLocationFail(CTLocation.CTLocationFailType type) {
                fail.set(type);
            }
        });
        waitOnMainLooper(fail);
        assertEquals(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled, fail.get());
    }

    @Test
    public void regionRulesPlaceCoordinates() {
        CTCoordinate2D taipei = new CTCoordinate2D(121.56, 25.03);
        CTCoordinate2D hongKong = new CTCoordinate2D(114.17, 22.32);
        CTCoordinate2D beijing = new CTCoordinate2D(116.40, 39.90);
        CTCoordinate2D paris = new CTCoordinate2D(2.35, 48.86);
        assertTrue(CTLocationUtil.isTaiwanLocation(taipei));
        assertTrue(CTLocationUtil.isHongkongLocation(hongKong));
        assertFalse(CTLocationUtil.isMainlandLocation(hongKong));
        assertTrue(CTLocationUtil.isMainlandLocation(beijing));
        assertTrue(CTLocationUtil.isDemosticLocation(taipei));
        assertTrue(CTLocationUtil.isOverseaLocation(paris));
        assertFalse(CTLocationUtil.isValidLocation(0, 0));
        assertFalse(CTLocationUtil.isValidLocation(91, 10));
        assertFalse(CTLocationUtil.isOverseaLocation(null));
    }

    private static void waitOnMainLooper(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(ref.get());
    }
}
