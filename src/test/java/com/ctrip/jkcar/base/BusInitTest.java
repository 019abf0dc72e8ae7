package com.ctrip.jkcar.base;

import android.content.Context;

import com.ctrip.jkcar.start.ShadowEncodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's BusInit answers every host the program calls with its BusObject, made on
 * first use and kept; a host whose class is not in the build, or no host at all, stays unanswered.
 * Runs under the app's own start (JkCarApplication: BaseLibsInit sets up what the hosts' bundles need);
 * the native ctripenc library is not in this build (see ShadowEncodeUtil).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncodeUtil.class)
public class BusInitTest {

    private static final String[][] HOSTS = {
            {"reactnative", "ctrip.android.reactnative.bus.CRNBusObject"},
            {"login", "ctrip.android.login.bus.LoginBusObject"},
            {"loginUI", "ctrip.android.login.bus.LoginUIBusObject"},
            {"payment", "ctrip.android.pay.view.bus.PaymentBusObject"},
            {"debug", "ctrip.android.debug.DebugBusObject"},
            {"commonbusiness", "ctrip.android.commonbusiness.CommonBusinessObject"},
            {"personinfo", "ctrip.android.personinfo.PersonInfoBusObject"},
            {"call", "ctrip.android.call.CallBusObject"},
            {"qrcode", "ctrip.android.qrcode.QRCodeBusObject"},
            {"zeroflow", "ctrip.android.publicproduct.zeroflow.bus.ZeroflowBusObject"},
            {"feedback", "ctrip.android.publicproduct.feedback.bus.FeedbackBusObject"},
            {"home", "ctrip.android.publicproduct.home.bus.HomeBusObject"},
    };

    private final BusInit busInit = new BusInit();

    @Before
    public void setUp() {
        BusManager.init(busInit);
    }

    @Test
    public void everyCalledHostFindsItsBusObjectWhenItsClassIsBuilt() {
        for (String[] host : HOSTS) {
            BusObject found = busInit.findBusObject(host[0]);
            if (isBuilt(host[1])) {
                assertEquals(host[0], host[1], found.getClass().getName());
                // kept: the second lookup gives the same object (also for the mixed-case loginUI)
                assertSame(host[0], found, busInit.findBusObject(host[0]));
            } else {
                assertNull(host[0], found);
            }
        }
    }

    @Test
    public void mixedCaseHostIsKeptAfterRegistration() {
        BusObject object = new BusObject("MixedHost") {
            public Object doDataJob(Context context, String bizName, Object... params) {
                return bizName;
            }

            public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params) {
            }

            public Object doURLJob(Context context, String url) {
                return null;
            }

            public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
            }
        };
        assertTrue(Bus.register(object));
        assertSame(object, busInit.findBusObject("MixedHost"));
        assertEquals("MixedHost/job", Bus.callData(RuntimeEnvironment.getApplication(), "MixedHost/job"));
    }

    @Test
    public void hostWithoutBusObjectStaysUnanswered() {
        assertNull(busInit.findBusObject("chat"));
        assertNull(Bus.callData(RuntimeEnvironment.getApplication(), "chat/handleURL", "x"));
    }

    private static boolean isBuilt(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
