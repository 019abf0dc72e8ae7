package ctrip.android.publicproduct.zeroflow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import ctrip.android.publicproduct.zeroflow.aidl.ICtripFlowInterface;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: zero-flow download. The service bound for a zero-flow download starts nothing while the
 * app is in front; once the app goes to the background on WiFi it fetches the package from the
 * (stand-in) server, reports the finished file and stops itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripFlowServiceTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        StandInServer.start();
        url = StandInServer.baseUrl() + "/update/jikecar.apk?version=" + System.nanoTime();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private int packageRequests() {
        int n = 0;
        for (String path : StandInServer.received()) {
            if (path.endsWith("/update/jikecar.apk")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void downloadsOnlyInBackgroundThenStops() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtripFlowService.class)
                .setAction(CtripFlowService.START_ACTION_NEW_ZEROFLOW_TYPE)
                .putExtra("url", url);
        ServiceController<CtripFlowService> controller = Robolectric.buildService(CtripFlowService.class, intent).create();
        ICtripFlowInterface flow = ICtripFlowInterface.Stub.asInterface(controller.get().onBind(intent));

        int before = packageRequests();
        flow.downloadFromMainProcess(url, "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, packageRequests());

        flow.appInBackground();
        Bundle state = flow.getDownloadSize();
        long end = System.currentTimeMillis() + 15000;
        while (!state.getBoolean("download_finish") && !state.getBoolean("download_fail") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            state = flow.getDownloadSize();
        }
        assertFalse(state.getBoolean("download_fail"));
        assertTrue(state.getBoolean("download_finish"));
        assertTrue(new File(state.getString("file")).exists());
        assertTrue(packageRequests() > before);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
