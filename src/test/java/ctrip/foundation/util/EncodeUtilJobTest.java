package ctrip.foundation.util;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.webkit.WebView;

import com.ctrip.jkcar.base.LoginCtripSOTPConfig;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.view.H5Container;
import com.ctrip.standin.sotp.SotpStandInServer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.manager.LoginSharePrefs;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.CommConfig;
import ctrip.business.util.CommEncodingType;
import ctrip.common.sotp.SOTPBusinessHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the native codec ctripenc, under its host replacement (ShadowEncodeUtil), from the
 * app's own start (JkCarApplication): SOTP requests carry the generated local client id and go out
 * (payment services encoded), the saved login model reads back after a restart, the encrypt
 * plugins round-trip a text, and bytes that the codec did not make are refused. A sandbox of its own
 * (instrumentedPackages), so that no other test's SOTP settings are left in the app's statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.foundation.util.EncodeUtil")
public class EncodeUtilJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sotpRequestGetsPastItsHeaderToTheStandIn() throws Exception {
        // the SOTP settings that the app's start installed
        assertTrue(CommConfig.getInstance().getCommConfigSource() instanceof LoginCtripSOTPConfig);
        // a tester's debug settings: a test environment, the servers at the stand-in
        SotpStandInServer.startForApp();
        QueryCardInfoByCardNoRequest request = new QueryCardInfoByCardNoRequest();
        request.cardNumber = "1234";
        String token = "token" + System.nanoTime();
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setToken(token);
        entity.setRequestBean(request);
        entity.setCommEncodingType(CommEncodingType.PB);
        entity.setTimeoutInterval(5000);

        BusinessResponseEntity response = SOTPBusinessHandler.sendServer(entity, QueryCardInfoByCardNoResponse.class);
        assertEquals(response.getErrorInfo(), "0", response.getResponseState());
        assertEquals(1, ((QueryCardInfoByCardNoResponse) response.getResponseBean()).result);
        assertTrue(SotpStandInServer.received().contains("31001301"));
        // the head carried the local client id, generated (20 digits)
        String clientId = LocalGeneratedClientID.getLocalGeneratedClientID();
        assertTrue(clientId, clientId.matches("\\d{20}"));
    }

    @Test
    public void loginModelSavedByLoginUtilReadsBackAfterRestart() {
        LoginUserInfoViewModel model = new LoginUserInfoViewModel();
        model.userID = "alice";
        model.userName = "爱丽丝";
        model.authentication = "T-alice";
        LoginSender.getInstance().handleLoginSuccessResponse(model, true, LoginWidgetTypeEnum.NormalType, false);
        String saved = LoginSharePrefs.getInstance(app).getSessionValueForUserModel();
        assertFalse(saved, saved.isEmpty() || saved.contains("alice"));

        // a restarted process has only what was saved: its memory cache starts empty, logged out
        LoginSessionCache cache = LoginSessionCache.getInstance(app);
        cache.clear();
        cache.setLoginStatus(LoginSessionCache.LoginStatusEnum.LogOUT);
        LoginUserInfoViewModel restored = (LoginUserInfoViewModel) Bus.callData(app, "login/safeGetUserModel");
        assertEquals("alice", restored.userID);
        assertEquals("爱丽丝", restored.userName);
        assertEquals("T-alice", restored.authentication);
    }

    @Test
    public void encryptPluginsRoundTripAText() throws Exception {
        // a test environment lets the page use the bridge
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        String text = "租车 car-42";
        String encrypted = null;
        for (WebView webView : new WebView[]{openPage(), openSecondCopyPage()}) {
            Object h5 = shadowOf(webView).getJavascriptInterface("Encrypt_a");
            encrypted = encrypt(h5, webView, text, 1);
            assertFalse(encrypted.contains("car-42"));
            assertEquals(text, encrypt(h5, webView, encrypted, 2));
        }
        // the CRN plugin reads what the H5 one wrote
        final Object[][] answer = new Object[1][];
        Callback callback = new Callback() {
            @Override
            public void invoke(Object... args) {
                answer[0] = args;
            }
        };
        CRNPluginManager.get().invokeCallback(null, "Encrypt", "encrypt", JavaOnlyMap.of("inString", text, "encType", 1.0), callback);
        String crnEncrypted = ((ReadableMap) answer[0][1]).getString("outString");
        CRNPluginManager.get().invokeCallback(null, "Encrypt", "encrypt", JavaOnlyMap.of("inString", encrypted, "encType", 2.0), callback);
        assertEquals(text, ((ReadableMap) answer[0][1]).getString("outString"));
        CRNPluginManager.get().invokeCallback(null, "Encrypt", "encrypt", JavaOnlyMap.of("inString", crnEncrypted, "encType", 2.0), callback);
        assertEquals(text, ((ReadableMap) answer[0][1]).getString("outString"));
    }

    @Test
    public void bytesThatEncodeDidNotMakeAreRefused() throws Exception {
        byte[] made = EncodeUtil.Encode("car".getBytes("UTF-8"));
        assertEquals("car", new String(EncodeUtil.Decode(made), "UTF-8"));
        made[made.length - 1] ^= 1;
        for (byte[] foreign : new byte[][]{made, "car".getBytes("UTF-8"), new byte[0]}) {
            try {
                EncodeUtil.Decode(foreign);
                fail();
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
        // a caller with a failure path takes it: the plugin answers without a decoded text
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        WebView webView = openPage();
        Object h5 = shadowOf(webView).getJavascriptInterface("Encrypt_a");
        assertNull(encrypt(h5, webView, Base64.encodeToString("car".getBytes("UTF-8"), Base64.NO_WRAP), 2));
    }

    /** Calls the page's Encrypt_a plugin (1 encrypt, 2 decrypt); the outString it answered, or null. */
    private static String encrypt(Object plugin, WebView webView, String in, int encType) throws Exception {
        plugin.getClass().getMethod("ctripEncrypt", String.class).invoke(plugin, new JSONObject()
                .put("inString", in).put("encType", encType).put("callback_tagname", "t").toString());
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastLoadedUrl();
        String b64 = js.substring(js.indexOf("(\"") + 2, js.indexOf("\")"));
        JSONObject param = new JSONObject(new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8")).getJSONObject("param");
        return param.has("outString") ? param.getString("outString") : null;
    }

    private WebView openSecondCopyPage() {
        assertTrue(ctrip.android.view.h5.CtripH5Manager.openUrl(app, "http://127.0.0.1/car/page2.html", "Car"));
        Activity container = Robolectric.buildActivity(ctrip.android.view.h5.view.H5Container.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return ctrip.android.view.h5.view.H5Fragment.getH5Fragment(container).mWebView;
    }

    private WebView openPage() {
        assertTrue(CtripH5Manager.openUrl(app, "http://127.0.0.1/car/page.html", "Car"));
        Activity container = Robolectric.buildActivity(H5Container.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return ((H5Container) container).h5Fragment.mWebView;
    }
}
