package ctrip.android.reactnative;

import com.ctrip.jkcar.base.BaseLibsInit;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNNativeCall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Plugins answer JS calls. The app's start (BaseLibsInit.initCRN) registers the core and the
 * app's plugins; calls come in as the bridge delivers them, through the CRNNativeCall module.
 * Own sandbox (instrumentedPackages), as a new process: no state that an earlier test left in the
 * app's statics is seen, whatever order the suite runs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.android.reactnative.manager.CRNPluginManager")
public class CRNPluginDispatchTest {

    /** Keeps what the plugin answered. */
    static class Answer implements Callback {
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    private final ReactApplicationContext reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    private static int status(Answer answer) {
        return ((ReadableMap) answer.args[0]).getInt("status");
    }

    @Test
    public void pluginsAndNativeModulesAnswerJSCalls() throws Exception {
        CRNNativeCall nativeCall = new CRNNativeCall(reactContext);
        nativeCall.callNativeWithCallback("Storage", "save", JavaOnlyMap.of("domain", "crn_test", "key", "city", "value", "Shanghai"), null);
        final Answer load = new Answer();
        nativeCall.callNativeWithCallback("Storage", "load", JavaOnlyMap.of("domain", "crn_test", "key", "city"), load);
        assertTrue(CRNTestSupport.waitFor(() -> load.args != null));
        assertEquals(0, status(load));
        assertEquals("Shanghai", load.args[1]);

        // plugin and function names are matched without regard to case
        Answer env = new Answer();
        nativeCall.callNativeWithCallback("env", "GETENV", new JavaOnlyMap(), env);
        assertEquals("getEnv", ((ReadableMap) env.args[0]).getString("function"));
        assertNotNull(((ReadableMap) env.args[1]).getString("envType"));

        // the app's own User plugin: nobody is logged in, so the user comes back empty
        Answer user = new Answer();
        nativeCall.callNativeWithCallback("User", "getUserInfo", new JavaOnlyMap(), user);
        assertEquals(0, status(user));
        assertFalse(((ReadableMap) user.args[1]).keySetIterator().hasNextKey());

        Map<String, Object> app = new CRNApplicationEnv(reactContext).getConstants();
        assertEquals(BaseLibsInit.VERSION_NAME, app.get("version"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), app.get("appId"));

        // the app's Calculate plugin: start, one pass-by point, end; the stand-in route search finds no route
        JavaOnlyArray points = JavaOnlyArray.of(
                JavaOnlyMap.of("posY", 31.20, "posX", 121.40),
                JavaOnlyMap.of("posY", 31.25, "posX", 121.45),
                JavaOnlyMap.of("posY", 31.30, "posX", 121.50));
        final Answer distance = new Answer();
        nativeCall.callNativeWithCallback("Calculate", "calculateDistance", JavaOnlyMap.of("points", points), distance);
        assertTrue(CRNTestSupport.waitFor(() -> distance.args != null));
        assertEquals(0, distance.args.length);

        List<Object> requests = RoutePlanSearch.getRequests();
        DrivingRoutePlanOption option = (DrivingRoutePlanOption) requests.get(requests.size() - 1);
        assertEquals(1, option.mWayPoints.size());
    }

    @Test
    public void unknownOrFailingCallsAreNotDispatched() {
        Answer answer = new Answer();
        assertFalse(CRNPluginManager.get().invokeCallback(null, "Storage", "noSuchFunction", new JavaOnlyMap(), answer));
        assertFalse(CRNPluginManager.get().invokeCallback(null, "NoSuchPlugin", "load", new JavaOnlyMap(), answer));
        assertNull(answer.args);

        // save without parameters cannot run; the manager answers with status -1
        assertFalse(CRNPluginManager.get().invokeCallback(null, "Storage", "save", null, answer));
        assertEquals(-1, status(answer));
        assertTrue(((ReadableMap) answer.args[0]).getString("errorDesc").startsWith("callFunction error"));
    }
}
