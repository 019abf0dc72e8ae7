package ctrip.android.reactnative;

import android.app.Activity;

import com.ctrip.standin.StandInServer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.base.ui.gallery.GalleryDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls from JS through the CRN bridge (CRNNativeCall) in the app as its own start
 * (JkCarApplication) sets it up: a failing call answers its callback with a failure map,
 * PhotoBrowser.show opens the gallery from the current page, and a fetch without a body reaches
 * the (stand-in) server.
 */
@RunWith(RobolectricTestRunner.class)
public class CRNBridgeJobTest {

    private final CRNNativeCall nativeCall = new CRNNativeCall(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

    @Test
    public void failureAnswerReachesItsCallback() {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        nativeCall.callNativeWithCallback("Storage", "save", null, new Callback() {
            @Override
            public void invoke(Object... args) {
                answer.set(args);
            }
        });
        ReadableMap failed = (ReadableMap) answer.get()[0];
        assertEquals(-1, failed.getInt("status"));
        assertEquals("save", failed.getString("function"));
        assertTrue(failed.getString("errorDesc").startsWith("callFunction error"));
    }

    @Test
    public void photoBrowserShowOpensTheGallery() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity page = controller.get();
        JavaOnlyArray photos = JavaOnlyArray.of(JavaOnlyMap.of("imageUrl", "file:///car/front.png", "imageTitle", "正面"));
        nativeCall.callNativeWithCallback("PhotoBrowser", "show", JavaOnlyMap.of("photoList", photos), null);
        assertEquals(GalleryDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the page closes, so no later test in this JVM finds it as the current screen
        controller.destroy();
    }

    @Test
    public void fetchWithoutBodySendsTheRequest() throws Exception {
        StandInServer.start();
        StandInServer.addService("carCount.json", (path, request) -> {
            com.alibaba.fastjson.JSONObject answer = new com.alibaba.fastjson.JSONObject();
            answer.put("count", 3);
            return answer;
        });
        final AtomicReference<Object[]> resolved = new AtomicReference<>();
        final AtomicReference<Object[]> rejected = new AtomicReference<>();
        new CRNHTTPClient(new ReactApplicationContext(RuntimeEnvironment.getApplication())).fetch(
                StandInServer.baseUrl() + "/restapi/soa2/12345/json/carCount.json", JavaOnlyMap.of("method", "POST"),
                new PromiseImpl(args -> resolved.set(args), args -> rejected.set(args)));
        assertTrue(CRNTestSupport.waitFor(() -> resolved.get() != null || rejected.get() != null));
        assertEquals(3, ((ReadableMap) resolved.get()[0]).getInt("count"));
    }
}
