package com.ctrip.jkcar.base;

import android.app.Application;
import android.os.Looper;

import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's servers: with the stand-in server started and the app pointed at it, the
 * services the start calls are answered from what each request holds.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox, as a fresh app process: a client id that an earlier test's SOTP request saved stays in
// ClientID's memory, and a start that holds one asks for the config itself, before the stand-in is pointed at
@Config(instrumentedPackages = {"ctrip.android.service.clientinfo"})
public class StandInServicesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.startForApp();
    }

    @Test
    public void startServicesAreAnsweredByTheStandIn() throws Exception {
        final AtomicReference<String> clientId = new AtomicReference<>();
        ClientIDManager.OnGetClientResult onClientId = new ClientIDManager.OnGetClientResult() {
            public void onSuccess(String id) { clientId.set(id); }
            public void onFailed() { clientId.set("failed"); }
        };
        ClientIDManager.sendCreateClientID(app, "5090", onClientId, true);
        String first = await(clientId);
        assertEquals(20, first.length());
        assertTrue(first, first.startsWith("3250901001") && ClientID.isClientID20Format(first));
        // the same device is given the same id again
        clientId.set(null);
        ClientIDManager.sendCreateClientID(app, "5090", onClientId, true);
        assertEquals(first, await(clientId));

        final AtomicReference<Boolean> config = new AtomicReference<>();
        CtripMobileConfigManager.sendGetMobileConfigs(success -> config.set(success));
        assertEquals(Boolean.TRUE, await(config));

        final AtomicReference<Boolean> profile = new AtomicReference<>();
        DeviceProfileManager.uploadDeviceProfile(app, "5090", null, new DeviceProfileManager.OnSendDeviceInfoResult() {
            public void onSuccess() { profile.set(true); }
            public void onFailed() { profile.set(false); }
        });
        assertEquals(Boolean.TRUE, await(profile));

        assertTrue(StandInServer.received().contains("/restapi/soa2/12538/createclientid.json"));
        assertTrue(StandInServer.received().contains("/restapi/soa2/12378/GetAppConfig.json"));
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }
}
