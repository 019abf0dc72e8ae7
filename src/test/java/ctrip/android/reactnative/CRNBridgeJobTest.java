package ctrip.android.reactnative;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.base.ui.gallery.GalleryDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls from JS through the CRN bridge (CRNNativeCall) in the app as its own start
 * (JkCarApplication) sets it up: a failing call answers its callback with a failure map, and
 * PhotoBrowser.show opens the gallery from the current page.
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
}
