package ctrip.android.publicproduct.zeroflow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ctrip.jkcar.start.StartProgram;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.zeroflow.aidl.ICtripFlowInterface;
import ctrip.business.appupdate.BootServiceDataModel;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.sp.SharedPreferenceUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Zero-flow download. The service bound for a zero-flow download starts nothing while the
 * app is in front; once the app goes to the background on WiFi it downloads the package from the
 * (stand-in) server and checks its MD5. The app's start tells it when the app goes to the background
 * and comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripFlowServiceTest {

    private String url;
    private File served;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.androidHost(app);
        StandInServer.start();
        url = StandInServer.baseUrl() + "/update/jikecar.apk?version=" + System.nanoTime();
        served = File.createTempFile("served", ".apk");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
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
    public void downloadRunsOnlyInBackgroundAndChecksMd5() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtripFlowService.class)
                .setAction(CtripFlowService.START_ACTION_NEW_ZEROFLOW_TYPE)
                .putExtra("url", url).putExtra("md5", Utils.getFileMD5String(served));
        ServiceController<CtripFlowService> controller = Robolectric.buildService(CtripFlowService.class, intent).create();
        ICtripFlowInterface flow = ICtripFlowInterface.Stub.asInterface(controller.get().onBind(intent));

        int before = packageRequests();
        flow.downloadFromMainProcess(url, "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before, packageRequests());

        flow.appInBackground();
        long end = System.currentTimeMillis() + 10000;
        while (!flow.getDownloadSize().getBoolean("download_finish") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(packageRequests() > before);
        Bundle state = flow.getDownloadSize();
        assertTrue(state.getBoolean("download_finish"));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(state.getString("file")).toPath()));
    }

    /**
     * The Bus call of the update download (new downloader switched on) downloads the package in the
     * bound service and checks it against the update answer's MD5: a wrong MD5 fails, the right one finishes.
     */
    @Test
    public void busDownloadChecksMd5() throws Exception {
        SharedPreferenceUtil.putBoolean("FileDownloaderCategory", true);
        BootServiceDataModel update = CtripAppUpdateManager.getInstance().getBootServiceDataModel();
        update.integratedPKGMD5 = "0123456789abcdef0123456789abcdef";
        assertEquals("fail", download());
        update.integratedPKGMD5 = Utils.getFileMD5String(served);
        String file = download();
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(file).toPath()));
    }

    private String download() throws Exception {
        String[] result = new String[1];
        Bus.callData(null, "zeroflow/BIND_ZERO_SERVICE", new DownloadProgressListener() {
            public void onDownloadSize(int size, int total) { }
            public void onDownloadFinish(String file) { result[0] = file; }
            public void onDownLoadFail() { result[0] = "fail"; }
            public void onSetUbtData(String type, Map<String, String> data) { }
        }, url, "1");
        // until the run has ended (unbound and stopped), so that no run goes on into the next one
        boolean stopped = false;
        for (long end = System.currentTimeMillis() + 10000; (result[0] == null || !stopped) && System.currentTimeMillis() < end; ) {
            stopped |= shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return result[0];
    }

    /** The app's start tells zero-flow when every screen has gone to the background and when one comes back. */
    @Test
    public void appGoingToBackgroundAndBackReachesZeroFlow() {
        SharedPreferenceUtil.putBoolean("FileDownloaderCategory", true);
        UserSettingUtil.setUserSetting(UserSettingUtil.USER_SETTING_ZERO_DELIVERY_IS_OPEN, "T");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        assertTrue(DownloadCheck.mIsBackground);
        screen.start();
        assertFalse(DownloadCheck.mIsBackground);
    }
}
