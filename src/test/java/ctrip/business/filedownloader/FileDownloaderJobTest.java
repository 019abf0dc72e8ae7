package ctrip.business.filedownloader;

import android.os.Looper;

import com.ctrip.standin.StandInServer;

import ctrip.business.filedownloader.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FileDownloader fetches from a local server with progress, Range requests and MD5 check. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderJobTest {

    private ServerSocket server;
    private final byte[] body = new byte[200 * 1024];
    private final List<String> ranges = new ArrayList<>();

    private static class Result implements DownloadCallback {
        volatile boolean done;
        volatile String key;
        volatile DownloadException error;
        volatile long progress;

        public void onSuccess(String key) { this.key = key; done = true; }
        public void onError(DownloadException error) { this.error = error; done = true; }
        public void onProgress(long downloadSize, long totalSize) { progress = downloadSize; }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                } catch (Exception ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers GET/HEAD of /file.bin (with Range) and 404 for anything else. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String[] line = in.readLine().split(" ");
            String range = null, h;
            while ((h = in.readLine()) != null && !h.isEmpty()) {
                if (h.toLowerCase().startsWith("range:")) range = h.substring(6).trim();
            }
            OutputStream os = s.getOutputStream();
            if (!line[1].startsWith("/file.bin")) {
                os.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            int start = 0, end = body.length - 1;
            if (range != null) {
                synchronized (ranges) {
                    ranges.add(range);
                }
                String[] se = range.substring("bytes=".length()).split("-");
                start = Integer.parseInt(se[0]);
                if (se.length > 1 && !se[1].isEmpty()) end = Integer.parseInt(se[1]);
            }
            os.write(((range != null ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Length: " + (end - start + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
            if (!"HEAD".equals(line[0])) os.write(body, start, end - start + 1);
            os.flush();
        } catch (Exception ignored) {
        }
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private Result download(String url, String md5) throws Exception {
        Result result = new Result();
        DefaultDownloadConfig.Builder builder = new DefaultDownloadConfig.Builder()
                .setUrl(url).setCallback(result).setFileTypePolicy(new FileTypePolicy());
        if (md5 != null) builder.setFileMD5(md5);
        FileDownloader.getInstance().enqueue(builder.build());
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("callback reached", result.done);
        return result;
    }

    private static byte[] read(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    @Test
    public void downloadsInRangesWithProgressAndMd5() throws Exception {
        String url = url("/file.bin");
        File target = new File(new FileTypePolicy().generateFilePath(url));
        target.delete();
        File md5Source = File.createTempFile("src", ".bin");
        try (FileOutputStream os = new FileOutputStream(md5Source)) {
            os.write(body);
        }
        Result r = download(url, Utils.getFileMD5String(md5Source));
        assertEquals(null, r.error);
        assertNotNull(r.key);
        assertEquals(body.length, r.progress);
        assertArrayEquals(body, read(target));
        assertFalse("ranged requests", ranges.isEmpty());
        assertTrue(ranges.get(0).startsWith("bytes="));
    }

    @Test
    public void downloadsFromTheHttpStandInWithMd5() throws Exception {
        StandInServer.start();
        String url = StandInServer.baseUrl() + "/update/jikecar.apk?version=" + System.nanoTime();
        File served = File.createTempFile("served", ".apk");
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.nio.file.Files.copy(in, served.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        Result r = download(url, Utils.getFileMD5String(served));
        assertEquals(null, r.error);
        assertArrayEquals(read(served), read(new File(new FileTypePolicy().generateFilePath(url))));
    }

    @Test
    public void wrongMd5IsRefusedAndMissingFileFails() throws Exception {
        String url = url("/file.bin?md5");
        Result r = download(url, "00000000000000000000000000000000");
        assertNotNull(r.error);
        assertEquals(DownloadException.MD5_ERROR, r.error.getType());
        assertFalse(new File(new FileTypePolicy().generateFilePath(url)).exists());

        Result missing = download(url("/missing.bin"), null);
        assertNotNull(missing.error);
    }
}
