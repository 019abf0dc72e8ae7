package com.ctrip.jkcar.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.ctrip.jkcar.h5.plugin.H5StoragePlugin;
import com.ctrip.jkcar.h5.view.H5Container;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;

import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.sp.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The H5 container: a page served on 127.0.0.1 opens in H5Container (both copies) with
 * the plugins attached, an installed package page opens offline, and a plugin answers the page
 * through the bridge callback.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ContainerJobTest {

    private static final String PAGE = "<html><head><title>Car page</title></head><body>ok</body></html>";
    private HttpServer server;
    private String pageUrl;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's own environment setting: a test environment lets local pages use the bridge
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/car/page.html", exchange -> {
            byte[] body = PAGE.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        pageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/car/page.html";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private H5Container openPage() throws Exception {
        assertTrue(CtripH5Manager.openUrl(app, pageUrl, "Car"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        H5Container container = Robolectric.buildActivity(H5Container.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return container;
    }

    private static String lastCallback(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:try{ __bridge_callback(\""));
        String b64 = js.substring(js.indexOf("(\"") + 2, js.indexOf("\")"));
        return new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8");
    }

    @Test
    public void pageServedLocallyOpensInContainerWithPlugins() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(pageUrl).openConnection();
        try (InputStream in = conn.getInputStream()) {
            assertEquals(PAGE, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        H5Container container = openPage();
        WebView webView = container.h5Fragment.mWebView;
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(pageUrl, shadow.getLastLoadedUrl());
        assertEquals(pageUrl, container.h5Fragment.getLoadURL());
        assertEquals("Car", container.h5Fragment.mCenterTitle.getText().toString());
        for (String name : new String[]{"Util_a", "Business_a", "Page_a", "User_a", "Storage_a",
                "NavBar_a", "Network_a", "File_a", "Locate_a", "Calendar_a", "Encrypt_a"}) {
            assertNotNull(name, shadow.getJavascriptInterface(name));
        }
    }

    @Test
    public void secondCopyOpensPageInItsOwnContainer() throws Exception {
        assertTrue(ctrip.android.view.h5.CtripH5Manager.openUrl(app, pageUrl, "Car"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity container = Robolectric.buildActivity(ctrip.android.view.h5.view.H5Container.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ctrip.android.view.h5.view.H5Fragment fragment = ctrip.android.view.h5.view.H5Fragment.getH5Fragment(container);
        assertEquals(pageUrl, shadowOf(fragment.mWebView).getLastLoadedUrl());
        assertEquals("Car", fragment.mCenterTitle.getText().toString());
        assertNotNull(shadowOf(fragment.mWebView).getJavascriptInterface("Util_a"));
    }

    @Test
    public void localPathOpensInstalledPackagePageOffline() throws Exception {
        File dir = new File(PackageUtil.getHybridModuleDirectoryPath("car"));
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "_xmcd_version.cfg").toPath(), "20261216000001".getBytes("UTF-8"));
        Files.write(new File(dir, "index.html").toPath(), PAGE.getBytes("UTF-8"));
        assertTrue(CtripH5Manager.openUrl(app, "/car/index.html", "Car"));
        H5Container container = Robolectric.buildActivity(H5Container.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        String loaded = shadowOf(container.h5Fragment.mWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith("/car/index.html"));
    }

    @Test
    public void storagePluginAnswersThroughBridgeCallback() throws Exception {
        H5Container container = openPage();
        WebView webView = container.h5Fragment.mWebView;
        H5StoragePlugin storage = (H5StoragePlugin) shadowOf(webView).getJavascriptInterface("Storage_a");
        storage.save("{\"key\":\"k1\",\"value\":\"v1\",\"domain\":\"car\",\"callback_tagname\":\"t_save\"}");
        ShadowLooper.idleMainLooper();
        JSONObject saved = new JSONObject(lastCallback(webView));
        assertEquals("t_save", saved.getString("tagname"));

        storage.get("{\"key\":\"k1\",\"domain\":\"car\",\"callback_tagname\":\"t_get\"}");
        ShadowLooper.idleMainLooper();
        JSONObject got = new JSONObject(lastCallback(webView));
        assertEquals("t_get", got.getString("tagname"));
        assertEquals("v1", got.getJSONObject("param").getString("value"));

        // a failure answer carries the plugin's error code beside the tag
        container.h5Fragment.mWebView.callBackToH5("t_err", "-201", new JSONObject().put("a", 1));
        ShadowLooper.idleMainLooper();
        JSONObject err = new JSONObject(lastCallback(webView));
        assertEquals("-201", err.getString("error_code"));
        assertEquals(1, err.getJSONObject("param").getInt("a"));
    }

    @Test
    public void malformedArgumentGivesNoCallback() throws Exception {
        H5Container container = openPage();
        WebView webView = container.h5Fragment.mWebView;
        String before = shadowOf(webView).getLastLoadedUrl();
        H5StoragePlugin storage = (H5StoragePlugin) shadowOf(webView).getJavascriptInterface("Storage_a");
        storage.get("{not json");
        ShadowLooper.idleMainLooper();
        assertEquals(before, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void registerPageWithoutArgumentsDoesNotCrash() throws Exception {
        H5Container container = openPage();
        Object page = shadowOf(container.h5Fragment.mWebView).getJavascriptInterface("Page_a");
        page.getClass().getMethod("registerPage", String.class).invoke(page, "");
        ShadowLooper.idleMainLooper();
        assertTrue(!container.isFinishing());
    }

    @Test
    public void navBarSetsTitleAndUtilPluginEndsLoading() throws Exception {
        H5Container container = openPage();
        WebView webView = container.h5Fragment.mWebView;
        Object navBar = shadowOf(webView).getJavascriptInterface("NavBar_a");
        navBar.getClass().getMethod("refresh", String.class)
                .invoke(navBar, "{\"center\":[{\"tagname\":\"title\",\"value\":\"Rent a car\"}]}");
        ShadowLooper.idleMainLooper();
        assertEquals("Rent a car", container.h5Fragment.mCenterTitle.getText().toString());

        // Util_a (joined from ctrip.android.view.h5.plugin) works on this container's fragment
        Object util = shadowOf(webView).getJavascriptInterface("Util_a");
        util.getClass().getMethod("h5PageFinishLoading", String.class).invoke(util, "{\"callback_tagname\":\"t_done\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("t_done", new JSONObject(lastCallback(webView)).getString("tagname"));
    }

    @Test
    public void finishedLoginWithoutUserInfoAnswersThePage() throws Exception {
        WebView webView = openPage().h5Fragment.mWebView;
        Object user = shadowOf(webView).getJavascriptInterface("User_a");
        user.getClass().getMethod("finishedLogin", String.class).invoke(user, "{\"callback_tagname\":\"t_login\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("t_login", new JSONObject(lastCallback(webView)).getString("tagname"));

        assertTrue(ctrip.android.view.h5.CtripH5Manager.openUrl(app, pageUrl, "Car"));
        Activity second = Robolectric.buildActivity(ctrip.android.view.h5.view.H5Container.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        WebView secondView = ctrip.android.view.h5.view.H5Fragment.getH5Fragment(second).mWebView;
        Object secondUser = shadowOf(secondView).getJavascriptInterface("User_a");
        secondUser.getClass().getMethod("finishedRegister", String.class).invoke(secondUser, "{\"callback_tagname\":\"t_reg\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("t_reg", new JSONObject(lastCallback(secondView)).getString("tagname"));
    }

    @Test
    public void brightnessWithoutValueAnswersThePage() throws Exception {
        WebView webView = openPage().h5Fragment.mWebView;
        Object util = shadowOf(webView).getJavascriptInterface("Util_a");
        util.getClass().getMethod("setScreenBrightness", String.class).invoke(util, "{\"callback_tagname\":\"t_light\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("t_light", new JSONObject(lastCallback(webView)).getString("tagname"));
    }

    @Test
    public void adPageKeepsTransportSettingUnlessFromOwnSite() {
        CtripH5Manager.goToH5AdvContainer(app, "https://www.example.com/ad.html?disable_sotp_over_http=true");
        assertEquals(H5Container.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferenceUtil.getString("disable_sotp_over_http", ""));

        CtripH5Manager.goToH5AdvContainer(app, "https://m.ctrip.com/ad.html?disable_sotp_over_http=true");
        assertEquals("true", SharedPreferenceUtil.getString("disable_sotp_over_http", ""));
    }

    @Test
    public void callbackFormatIsBase64JsonForBridge() throws Exception {
        JSONObject ret = new JSONObject().put("tagname", "t_1").put("param", new JSONObject().put("v", "a\"b"));
        String js = H5Global.makeBridgeCallbackJSString(ret);
        assertTrue(js, js.startsWith("try{ __bridge_callback(\"") && js.endsWith("\");} catch(e){;}"));
        String b64 = js.substring(js.indexOf("(\"") + 2, js.indexOf("\")"));
        JSONObject back = new JSONObject(new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8"));
        assertEquals("a\"b", back.getJSONObject("param").getString("v"));
        assertEquals("", H5Global.makeBridgeCallbackJSString(null));
    }
}
