package ctrip.android.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ctrip.standin.StandInServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.reactnative.packages.CRNNativeCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A location request returns the position Android's LocationManager gives, then the address
 * and city that the reverse-geocoding service (the stand-in: the nearest city of the app's list) names for it.
 * Own sandbox (instrumentedPackages), as a new process: no state that an earlier test left in the
 * app's statics is seen, whatever order the suite runs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.android.location.CTLocationManager")
public class CTLocationTest {

    private Application app;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        CTLocationUtil.setCachedCoordinate(null);
        CTLocationUtil.setCachedGeoAddress(null);
        CTLocationUtil.setCachedCtripCity(null);
        StandInServer.startForApp();
    }

    @Test
    public void locatingGivesTheSystemPositionThenAddressAndCity() throws Exception {
        givenShanghaiFix();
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
        assertEquals("上海", address.get().city);
        assertEquals("2", city.get().CityEntities.get(0).CityID);
        assertEquals(31.2304, CTLocationUtil.getCachedLatitude(), 1e-6);
        assertEquals(CTCountryType.Domestic, CTLocationUtil.getCachedCountryType());
        assertEquals("上海", CTLocationUtil.getCachedCtripCity().CityEntities.get(0).CityName);
    }

    @Test
    public void crnLocateAtCityLevelAnswersItsCallbackWithTheCityList() throws Exception {
        givenShanghaiFix();
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        new CRNNativeCall(new ReactApplicationContext(app)).callNativeWithCallback("Location", "locate",
                JavaOnlyMap.of("locateLevel", 0.0), args -> answer.set(args));
        waitOnMainLooper(answer);

        assertEquals(0, ((ReadableMap) answer.get()[0]).getInt("status"));
        ReadableArray cities = ((ReadableMap) answer.get()[1]).getMap("ctripCity").getArray("CityEntities");
        assertEquals("上海", cities.getMap(0).getString("CityName"));
    }

    private void givenShanghaiFix() {
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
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
