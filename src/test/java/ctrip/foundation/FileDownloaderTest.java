package ctrip.foundation;

import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A download from the HTTP stand-in (the update package), split over range requests by the
 * downloader's threads, lands whole, and the record marks it done for its version.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        StandInServer.startForApp();
    }

    @Test
    public void downloadsInRangesAndRecordsCompletion() throws Exception {
        String url = StandInServer.baseUrl() + "/update/jikecar.apk?version=1.0";
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                whole.write(buf, 0, n);
            }
        }
        File dir = tmp.newFolder("dl");
        final String[] finished = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        FileDownloaderManager.getInstance().download(RuntimeEnvironment.getApplication(), "task.xml", dir.getPath(), url, "1.0",
                new DownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int downloadedSize, int totalSize) {
                    }

                    @Override
                    public void onDownloadFinish(String filePathName) {
                        finished[0] = filePathName;
                        done.countDown();
                    }

                    @Override
                    public void onDownLoadFail() {
                        done.countDown();
                    }

                    @Override
                    public void onSetUbtData(String key, Map<String, String> data) {
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(finished[0]);
        assertArrayEquals(whole.toByteArray(), Files.readAllBytes(new File(finished[0]).toPath()));

        FileDownloader again = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, "1.0", "task.xml");
        assertTrue(again.checkFileDownloaded("1.0"));
        assertTrue(!new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, "2.0", "task.xml").checkFileDownloaded("2.0"));
    }
}
