package ctrip.android.publicproduct.zeroflow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

import ctrip.foundation.filedownloader.FileDownloaderManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zero-flow network receivers: the download receiver cancels (and says so) whenever the
 * network changes to something other than WiFi; the WiFi receiver reports a WiFi connection once
 * and then unregisters itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroFlowNetworkReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void networkChanged() {
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIsCancelledOffWifiEachTime() {
        final AtomicInteger cancels = new AtomicInteger();
        ZeroFlowNetWorkConnectReceiver receiver = new ZeroFlowNetWorkConnectReceiver(FileDownloaderManager.getInstance(),
                "http://127.0.0.1/app.apk", cancels::incrementAndGet);
        app.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        network(ConnectivityManager.TYPE_WIFI);
        networkChanged();
        assertEquals(0, cancels.get());

        network(ConnectivityManager.TYPE_MOBILE);
        networkChanged();
        networkChanged();
        assertEquals(2, cancels.get());
    }

    @Test
    public void wifiConnectIsReportedOnceThenReceiverLeaves() {
        final AtomicInteger connects = new AtomicInteger();
        NewZeroFlowNetWorkConnectReceiver receiver = new NewZeroFlowNetWorkConnectReceiver(connects::incrementAndGet);
        app.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        network(ConnectivityManager.TYPE_MOBILE);
        networkChanged();
        assertEquals(0, connects.get());

        network(ConnectivityManager.TYPE_WIFI);
        networkChanged();
        networkChanged();
        assertEquals(1, connects.get());
        assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)).size());
    }
}
