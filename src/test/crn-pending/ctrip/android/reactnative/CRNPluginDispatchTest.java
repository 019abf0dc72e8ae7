package ctrip.android.reactnative;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.foundation.config.AppInfoConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: plugins answer JS calls, reached as the bridge calls them (CRNNativeCall). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        shadows = {NativeMapShadows.ShadowReactBridge.class, NativeMapShadows.ShadowHybridData.class,
                NativeMapShadows.ShadowReadableNativeMap.class, NativeMapShadows.ShadowWritableNativeMap.class},
        instrumentedPackages = {"com.facebook.react.bridge", "com.facebook.jni"})
public class CRNPluginDispatchTest {

    /** Keeps what the plugin answered. */
    static class Answer implements Callback {
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    private CRNNativeCall nativeCall;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CRNTestSupport.init(app);
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        reactContext = new ReactApplicationContext(app);
        nativeCall = new CRNNativeCall(reactContext);
    }

    @Test
    public void storageKeepsWhatJSSavesAndLoadsItBack() throws Exception {
        nativeCall.callNativeWithCallback("Storage", "save", JavaOnlyMap.of("domain", "crn_test", "key", "city", "value", "Shanghai"), null);
        final Answer answer = new Answer();
        nativeCall.callNativeWithCallback("Storage", "load", JavaOnlyMap.of("domain", "crn_test", "key", "city"), answer);
        assertTrue(CRNTestSupport.waitFor(() -> answer.args != null));
        assertEquals(0, ((ReadableMap) answer.args[0]).getInt("status"));
        assertEquals("Shanghai", answer.args[1]);
    }

    @Test
    public void envPluginAnswersTheEnvironment() {
        Answer answer = new Answer();
        // plugin and function names are matched without regard to case
        nativeCall.callNativeWithCallback("env", "GETENV", new JavaOnlyMap(), answer);
        assertEquals("getEnv", ((ReadableMap) answer.args[0]).getString("function"));
        assertNotNull(((ReadableMap) answer.args[1]).getString("envType"));
    }

    @Test
    public void unknownFunctionOrPluginIsNotDispatched() {
        Answer answer = new Answer();
        assertFalse(CRNPluginManager.get().invokeCallback(null, "Storage", "noSuchFunction", new JavaOnlyMap(), answer));
        assertFalse(CRNPluginManager.get().invokeCallback(null, "NoSuchPlugin", "load", new JavaOnlyMap(), answer));
        assertFalse(CRNPluginManager.get().invokeCallback(null, "", "load", new JavaOnlyMap(), answer));
        assertNull(answer.args);
    }

    @Test
    public void pluginMethodThatFailsAnswersAFailure() {
        Answer answer = new Answer();
        // save without parameters cannot run; the manager answers with status -1
        assertFalse(CRNPluginManager.get().invokeCallback(null, "Storage", "save", null, answer));
        ReadableMap failed = (ReadableMap) answer.args[0];
        assertEquals(-1, failed.getInt("status"));
        assertEquals("save", failed.getString("function"));
        assertTrue(failed.getString("errorDesc").startsWith("callFunction error"));
    }

    @Test
    public void appPluginsOfTheAppAnswerTheirCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer judge = new Answer();
        assertTrue(CRNPluginManager.get().invokeCallback(activity, "JudgeApp", "judgeApp", new JavaOnlyMap(), judge));
        assertEquals(0, judge.args[0]);

        // a newer version than the installed one (versionCode 10) is offered with its text
        assertTrue(CRNPluginManager.get().invokeCallback(activity, "Version", "checkVersion",
                JavaOnlyMap.of("eNo", "11", "eNoStr", "7.8.0", "downUrl", "https://127.0.0.1/jikecar.apk", "info", "New cars"), null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("New cars", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowAlertDialog.reset();
        CRNPluginManager.get().invokeCallback(activity, "Version", "checkVersion",
                JavaOnlyMap.of("eNo", "10", "eNoStr", "7.7.10", "downUrl", "https://127.0.0.1/jikecar.apk", "info", "Same"), null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nativeModulesAnswerTheAppsValues() {
        AppInfoConfig.setAppVersionName("7.7.10");
        Map<String, Object> app = new CRNApplicationEnv(reactContext).getConstants();
        assertEquals("7.7.10", app.get("version"));
        assertEquals(PackageUtil.webappWorkDir.getAbsolutePath(), app.get("webappPath"));
        assertEquals("", new CRNChannelEnv(reactContext).getConstants().get("sourceId"));
    }
}
