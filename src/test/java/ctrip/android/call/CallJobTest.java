package ctrip.android.call;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ctrip.jkcar.base.BusInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.call.voip.VoIPActionAdapter;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 12 job 3: the "call" Bus host (registered by BusInit on first use) dials a number with the
 * Android call intent when a dialer can take it, and starts nothing when none can; the VoIP engine
 * without its native library reports a failed start to its observers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallJobTest {

    private Application app;

    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // JkCarApplication selects the production environment at start
        Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
        BusManager.init(new BusInit());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void callHostIsTheCallBusObject() {
        assertTrue(new BusInit().findBusObject("call") instanceof CallBusObject);
    }

    @Test
    public void callHostDialsTheNumber() {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4006661234")), dialer);

        Bus.callData(activity, "call/goNativeCall", "4006661234");

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4006661234", call.getDataString());
    }

    @Test
    public void withoutDialerNothingIsStarted() {
        Bus.callData(activity, "call/goNativeCall", "4006661234");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void voipEngineWithoutNativeLibraryReportsFailedStart() throws Exception {
        final Boolean[] started = {null};
        VoIPCallEngine.instance().init(new VoIPActionAdapter() {
            @Override
            public void notifyInitState(boolean result) {
                started[0] = result;
            }
        });
        // the SIP thread answers through the main looper
        long end = System.currentTimeMillis() + 5000;
        while (started[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(started[0]);
        assertEquals(VoIPCallStatus.InitStatus.INIT_FAILED, VoIPCallEngine.getInitStatus());
    }
}
