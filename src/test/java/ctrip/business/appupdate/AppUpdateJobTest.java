package ctrip.business.appupdate;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ctrip.jikecar.R;
import com.ctrip.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.publicproduct.feedback.ShadowCtripHTTPClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App update: the force-update dialog shows the server's remarks; its update button
 * downloads the APK from the given address, and only a file whose MD5 matches is handed to the
 * installer (through the app's file provider); a wrong MD5 ends in the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the download folder is fixed when the downloader's classes load, as in a fresh app
// process, so it must lie in this test's storage (which the file provider maps)
@Config(instrumentedPackages = {"ctrip.business.filedownloader"})
public class AppUpdateJobTest {

    private final byte[] apk = new byte[64 * 1024];
    private ServerSocket server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        // a plain socket server: it answers HEAD and ranged GETs with the header names as written
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (Exception ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket s) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        String method = in.readLine().split(" ")[0];
        int from = 0, to = apk.length - 1;
        String h;
        boolean ranged = false;
        while ((h = in.readLine()) != null && !h.isEmpty()) {
            if (h.toLowerCase().startsWith("range: bytes=")) {
                String[] se = h.substring(13).trim().split("-");
                from = Integer.parseInt(se[0]);
                to = se.length > 1 ? Math.min(Integer.parseInt(se[1]), to) : to;
                ranged = true;
            }
        }
        OutputStream os = s.getOutputStream();
        os.write(((ranged ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                + (to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
        if (!"HEAD".equals(method)) {
            os.write(apk, from, to - from + 1);
        }
        os.flush();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        CtripForceUpdateDialog.isShow = false;
    }

    private CtripBaseActivity showAndUpdate(String path, String md5) throws Exception {
        return showAndUpdate(Robolectric.buildActivity(CtripBaseActivity.class).setup(), path, md5);
    }

    private CtripBaseActivity showAndUpdate(ActivityController<CtripBaseActivity> screen, String path, String md5) throws Exception {
        CtripBaseActivity host = screen.get();
        String url = "http://127.0.0.1:" + server.getLocalPort() + path;
        CtripForceUpdateDialog.showDialog(url, "Version 7.8 is out", md5, host);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CtripForceUpdateDialog");
        assertEquals("Version 7.8 is out", ((TextView) dialog.getView().findViewById(R.id.title_tv)).getText().toString());
        dialog.getView().findViewById(R.id.right_bt).performClick();
        return host;
    }

    private static Intent waitForStart(Application app, CtripBaseActivity host) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(app).getNextStartedActivity();
            }
            if (started != null || ShadowToast.getLatestToast() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void onlyAnApkWithTheServersMd5GoesToTheInstaller() throws Exception {
        CtripBaseActivity host = showAndUpdate("/bad.apk", "00000000000000000000000000000000");
        assertNull(waitForStart(app, host));
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertTrue(text.getText().toString().contains("下载失败"));
        ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CtripForceUpdateDialog")).dismiss();
        ShadowToast.reset();

        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        host = showAndUpdate("/good.apk", md5);
        Intent install = waitForStart(app, host);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ctrip.jikecar.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void theInstallerStartsWhenTheScreenWasRecreatedDuringTheDownload() throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).setup();
        showAndUpdate(screen, "/good.apk", md5);
        // the phone is turned while the APK downloads
        screen.recreate();
        Intent install = waitForStart(app, screen.get());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    @Config(shadows = ShadowCtripHTTPClient.class, instrumentedPackages = "ctrip.android.http")
    public void theUpdateCheckTakesTheTitleOutOfTheRemarksAsWritten() throws Exception {
        StandInServer.start();
        StandInServer.addService("GetAppUpdateInfo.json", (path, request) -> JSON.parseObject(
                "{\"Result\":0,\"AppUpdateInfo\":{\"NeedUpdate\":true,\"RemarkTitle\":\"新版本(7.8)\","
                        + "\"RemarkBody\":\"新版本(7.8)\\n修复已知问题\"}}"));
        BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
        CtripAppUpdateManager.getInstance().setAppUpdateCallBack((result, message) -> results.add(result));
        CtripAppUpdateManager.getInstance().sendAppUpdateRequest(CtripAppUpdateManager.UpdateRequestType.MYCTRIP_ABOUT.requestType);
        assertEquals(Integer.valueOf(0), results.poll(10, TimeUnit.SECONDS));
        assertEquals("修复已知问题", CtripAppUpdateManager.getInstance().getBootServiceDataModel().updateRemark);
    }
}
