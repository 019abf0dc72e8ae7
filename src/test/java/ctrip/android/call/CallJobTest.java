package ctrip.android.call;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ctrip.standin.StandInServer;
import com.facebook.react.bridge.JavaOnlyMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallStateParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.call.manager.CallManager;
import ctrip.android.call.plugin.CRNCallPlugin;
import ctrip.android.call.ui.VoIPDialingActivity;
import ctrip.android.call.util.VoIPThreadUtils;
import ctrip.android.call.voip.VoIPAccount;
import ctrip.android.call.voip.VoIPActionObserver;
import ctrip.android.call.voip.VoIPCall;
import ctrip.android.call.voip.VoIPCallEngine;
import ctrip.android.call.voip.VoIPCallStatus;
import ctrip.android.publicproduct.feedback.ShadowCtripHTTPClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "call" Bus host and the CRN Call plugin dial a number with the Android call
 * intent (nothing is started when no dialer can take it); a VoIP call opens the dialing screen,
 * gets the SIP account from the (stand-in) server and shows the failed start of the engine, whose
 * native library is not in this build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCtripHTTPClient.class, instrumentedPackages = "ctrip.android.http")
public class CallJobTest {

    private Application app;

    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
    public void crnCallPluginDialsTheGivenNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CtripBaseActivity page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        new CRNCallPlugin().makeCall(page, "makeCall", JavaOnlyMap.of("phoneNumber", "13812345678"), null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13812345678", call.getDataString());
    }

    @Test
    public void voipCallGetsTheSipAccountAndReportsTheFailedEngine() throws Exception {
        StandInServer.start();
        ShadowSettings.setCanDrawOverlays(true);
        CallManager.makeVOIPCall(activity, "00", "000");
        Intent dialing = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoIPDialingActivity.class.getName(), dialing.getComponent().getClassName());
        Robolectric.buildActivity(VoIPDialingActivity.class, dialing).setup();

        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(ctrip.android.basebusiness.R.id.toast_message);
        assertEquals("VoIP初始化失败", toast.getText().toString());
        assertTrue(StandInServer.received().stream().anyMatch(path -> path.endsWith("12538/json/setP2PData")));
    }

    @Test
    public void aFailingSipTaskDoesNotStopTheLaterOnes() throws Exception {
        VoIPThreadUtils.runOnSipThread(() -> {
            throw new IllegalStateException("call already gone");
        });
        CountDownLatch later = new CountDownLatch(1);
        VoIPThreadUtils.runOnSipThread(later::countDown);
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aStateChangeOfACallWhoseContactHasNoAtSignReachesTheEngine() throws Exception {
        // the SIP engine reports the far end's contact as an address without a user part
        Constructor<VoIPCall> create = VoIPCall.class.getDeclaredConstructor(VoIPAccount.class, int.class);
        create.setAccessible(true);
        VoIPCall call = create.newInstance(null, 7);
        Field contact = CallInfo.class.getDeclaredField("remoteContact");
        contact.setAccessible(true);
        contact.set(call.getInfo(), "<sip:10.0.0.5:5060>");

        final AtomicReference<VoIPCall> notified = new AtomicReference<>();
        VoIPCallEngine.instance().setCallStatusCalling();
        VoIPCallEngine.instance().addObserver(new VoIPActionObserver() {
            public void notifyInitState(boolean bresult) {}
            public void notifyRegState(VoIPCallStatus.RegStatus sts, String reason) {}
            public void notifyIncomingCall(VoIPCall c) {}
            public void notifyComingData(String data) {}
            public void notifyCallState(VoIPCall c, VoIPCallStatus.CallStatus state, VoIPCallStatus.CallEndReason reason) {
                notified.set(c);
            }
            public void notifyCallTimeAction(int durationSec) {}
            public void notifyCallMediaState(VoIPCall c) {}
        });
        call.onCallState(new OnCallStateParam());

        long end = System.currentTimeMillis() + 5000;
        while (notified.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(call, notified.get());
    }
}
