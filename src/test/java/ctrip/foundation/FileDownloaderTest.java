package ctrip.foundation;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A download split over range requests lands whole, and the record marks it done for its version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[100003];

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = 0, to = content.length - 1;
                Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
                if (m != null && m.matches()) {
                    from = Integer.parseInt(m.group(1));
                    to = Math.min(Integer.parseInt(m.group(2)), content.length - 1);
                }
                ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                OutputStream os = ex.getResponseBody();
                os.write(content, from, to - from + 1);
                os.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsInRangesAndRecordsCompletion() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.bin";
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
        assertArrayEquals(content, Files.readAllBytes(new File(finished[0]).toPath()));

        FileDownloader again = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, "1.0", "task.xml");
        assertTrue(again.checkFileDownloaded("1.0"));
        assertTrue(!new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 2, "2.0", "task.xml").checkFileDownloaded("2.0"));
    }
}
