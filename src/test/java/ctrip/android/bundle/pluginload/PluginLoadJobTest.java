package ctrip.android.bundle.pluginload;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.bundle.pluginload.activitys.PluginLoaderActivity;
import ctrip.android.bundle.pluginload.loader.LoaderBaseListener;
import ctrip.android.bundle.pluginload.loader.PluginLoaderListener;
import ctrip.android.bundle.pluginload.loader.PluginLoaderManager;
import ctrip.android.bundle.util.VerifyManager;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pluginloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plugin that is not present takes the loader's error path and unsigned content is refused;
 * a plugin the package list names opens the loader page, whose load button downloads it (and, with
 * nothing to install it, ends in the page's failure state).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLoadJobTest {

    @Test
    public void missingPluginIsNotLoadedAndUnsignedContentRefused() {
        Application app = RuntimeEnvironment.getApplication();
        PluginLoaderManager manager = PluginLoaderManager.getInstance();
        assertFalse(manager.hasNewVersionForPlugin("no.such.plugin"));
        manager.downLoadPlugin(app, "no.such.plugin", PluginLoaderManager.LOAD_TYPE_FOREGROUND, (LoaderBaseListener) null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(manager.isDownLoadTaskRunning());
        assertFalse(VerifyManager.isValid("no.such.plugin", new byte[]{1, 2, 3}));
    }

    @Test
    public void presentPluginOpensTheLoaderWhichDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final byte[] body = "plugin package".getBytes("UTF-8");
        HttpServer server = servePlugin("translator", body);
        try {
            PluginLoaderManager manager = PluginLoaderManager.getInstance();
            assertTrue(manager.hasNewVersionForPlugin("translator"));

            manager.downLoadPlugin(app, "translator", PluginLoaderManager.LOAD_TYPE_FOREGROUND, (LoaderBaseListener) null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals("translator", intent.getStringExtra(PluginLoaderActivity.PARAM_PLUGIN_NAME));
            PluginLoaderActivity loader = Robolectric.buildActivity(PluginLoaderActivity.class, intent).setup().get();
            // the page's 立即下载 and 重试 buttons call its own pluginLoad (android:onClick)
            Button load = loader.findViewById(R.id.btn_load);
            assertEquals("立即下载", load.getText().toString());
            load.performClick();
            View failed = loader.findViewById(R.id.tv_network_state);
            awaitVisible(failed);
            File saved = new File(PluginLoaderManager.getPluginSaveDir(), "translator.zip");
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
            // the page itself installs nothing and no bundle is set up for remote loading
            // (BundleConfigFactory): the downloaded plugin ends in the page's failure state
            assertEquals(View.VISIBLE, failed.getVisibility());
            assertFalse(loader.isFinishing());
            loader.findViewById(R.id.btn_reload).performClick();
            assertEquals(View.GONE, failed.getVisibility());
            assertEquals(View.VISIBLE, loader.findViewById(R.id.plugin_process).getVisibility());
            awaitVisible(failed);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aListenerAddedBeforeTheInstallerHearsThatTheInstallSucceeded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final byte[] body = "map plugin package".getBytes("UTF-8");
        HttpServer server = servePlugin("navigator", body);
        try {
            final List<String> heard = new ArrayList<>();
            // a page that only watches the download, then a caller that installs what it brings
            LoaderBaseListener page = new LoaderBaseListener() {
                public void onDownloadSize(int size, int totalSize) {}
                public void onDownloadSucess() { heard.add("page: success"); }
                public void onDownLoadFail() { heard.add("page: fail"); }
            };
            PluginLoaderListener installer = new PluginLoaderListener() {
                public boolean install(String filePath) { heard.add("installed"); return true; }
                public void onDownloadSize(int size, int totalSize) {}
                public void onDownloadSucess() { heard.add("installer: success"); }
                public void onDownLoadFail() { heard.add("installer: fail"); }
            };
            PluginLoaderManager manager = PluginLoaderManager.getInstance();
            manager.downLoadPlugin(app, "navigator", PluginLoaderManager.LOAD_TYPE_BACKGROUND, page);
            manager.downLoadPlugin(app, "navigator", PluginLoaderManager.LOAD_TYPE_BACKGROUND, installer);
            for (int i = 0; i < 200 && heard.size() < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Arrays.asList("installed", "page: success", "installer: success"), heard);
        } finally {
            server.stop(0);
        }
    }

    /** A plugin server for the package, and its plugin entry saved as downloaded hybrid data. */
    private static HttpServer servePlugin(String name, byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/" + name + ".zip", ex -> {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        PackageModel model = new PackageModel();
        model.productCode = name;
        model.packageType = PackageModel.pkgType_Plugin;
        model.pkgURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/" + name + ".zip";
        assertTrue(PackageDBUtil.saveDownloadedHybridPackageModel(model));
        return server;
    }

    private static void awaitVisible(View view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
