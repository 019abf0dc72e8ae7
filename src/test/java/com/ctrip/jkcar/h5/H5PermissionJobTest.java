package com.ctrip.jkcar.h5;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.ctrip.jkcar.h5.view.H5Container;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import ctrip.android.pkg.util.PackageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H5 plugins that need a run-time permission (locate, phone call) ask for it through their page's
 * fragment and go on once the user allows it; a calendar asked for with a bad date is refused.
 * An installed package page opens from the app's own start (JkCarApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class H5PermissionJobTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(PackageUtil.getHybridModuleDirectoryPath("car"));
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "_xmcd_version.cfg").toPath(), "20261216000001".getBytes("UTF-8"));
        Files.write(new File(dir, "index.html").toPath(), "<html><body>ok</body></html>".getBytes("UTF-8"));
    }

    private static String lastCallback(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        if (js == null || !js.startsWith("javascript:try{ __bridge_callback(\"")) {
            return null;
        }
        String b64 = js.substring(js.indexOf("(\"") + 2, js.indexOf("\")"));
        return new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8");
    }

    /** The user allows what the page's fragment asked for, and Android answers the activity. */
    private void allow(Activity activity, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static String tagOf(String callback) throws Exception {
        return callback == null ? null : new JSONObject(callback).getString("tagname");
    }

    @Test
    public void locateAndCallPhoneAnswerAfterThePermissionIsGranted() throws Exception {
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        assertTrue(CtripH5Manager.openUrl(app, "/car/index.html", "Car"));
        H5Container container = Robolectric.buildActivity(H5Container.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = container.h5Fragment.mWebView;
        Object locate = shadowOf(webView).getJavascriptInterface("Locate_a");
        locate.getClass().getMethod("locate", String.class).invoke(locate, "{\"callback_tagname\":\"t_locate\",\"timeout\":5}");
        ShadowLooper.idleMainLooper();
        assertNull(tagOf(lastCallback(webView)));
        allow(container, Manifest.permission.ACCESS_FINE_LOCATION);
        // one task at a time: the coordinate's answer comes first, the failed address look-up's right after it
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 400 && !"t_locate".equals(tagOf(lastCallback(webView))); i++) {
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                main.runOneTask();
            }
        }
        JSONObject located = new JSONObject(lastCallback(webView));
        assertEquals("t_locate", located.getString("tagname"));
        assertEquals(31.2304, located.getJSONObject("param").getJSONObject("value").getDouble("lat"), 1e-6);

        // the second copy's fragment resumes its Util_a the same way
        assertTrue(ctrip.android.view.h5.CtripH5Manager.openUrl(app, "/car/index.html", "Car"));
        Activity second = Robolectric.buildActivity(ctrip.android.view.h5.view.H5Container.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView secondView = ctrip.android.view.h5.view.H5Fragment.getH5Fragment(second).mWebView;
        Object util = shadowOf(secondView).getJavascriptInterface("Util_a");
        util.getClass().getMethod("callPhone", String.class).invoke(util, "{\"callback_tagname\":\"t_call\",\"phone\":\"95010\"}");
        ShadowLooper.idleMainLooper();
        allow(second, Manifest.permission.CALL_PHONE);
        ShadowLooper.idleMainLooper();
        assertEquals("t_call", tagOf(lastCallback(secondView)));
    }

    @Test
    public void calendarWithABadDateIsRefused() throws Exception {
        assertTrue(CtripH5Manager.openUrl(app, "/car/index.html", "Car"));
        H5Container container = Robolectric.buildActivity(H5Container.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView webView = container.h5Fragment.mWebView;
        Object calendar = shadowOf(webView).getJavascriptInterface("Calendar_a");
        calendar.getClass().getMethod("showCalendar", String.class)
                .invoke(calendar, "{\"callback_tagname\":\"t_cal\",\"startDate\":\"明天\"}");
        ShadowLooper.idleMainLooper();
        JSONObject refused = new JSONObject(lastCallback(webView));
        assertEquals("t_cal", refused.getString("tagname"));
        assertEquals("illegal parameters", refused.getString("param"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
