/*
 * Fetches a fixed check URL with an HTTP GET on a new background thread and passes the response
 * body to a LocalDNSCheckListener. dnsCheck returns at once. The callback runs on the background
 * thread only after the body has been read in full, so any failure means no callback at all.
 */
package ctrip.android.net.diagnose.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 本地dns检测，结果通过回调返回
 * 本地对于异常情况不做处理
 */
public class LocalDNSChecker {

    private static final String checkUrl = "http://dnscheck.example/localdns/get";

    public static void dnsCheck(final LocalDNSCheckListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String Content = "";
                try {
                    java.net.URL getUrl = new URL(checkUrl);
                    HttpURLConnection connection = (HttpURLConnection) getUrl
                            .openConnection();
                    BufferedReader reader = null;
                    try {
                        connection.connect();
                        reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream()));
                        String lines;
                        while ((lines = reader.readLine()) != null) {
                            // Lines are joined without separators, so line breaks in the body are
                            // lost.
                            Content += lines;
                        }
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                        // The finally closes the reader and the connection even when reading
                        // fails, before the exception reaches the outer catches.
                        connection.disconnect();
                    }
                    if (listener != null) {
                        listener.OnLocalDnsCheckDataReport(Content);
                    }
                } catch (IOException e) {
                } catch (Exception e) {
                }
            }
        });
        thread.start();
    }

    /**
     * Receives the joined body on the checker's background thread, never on the thread that
     * started the check.
     */
    public interface LocalDNSCheckListener {
        void OnLocalDnsCheckDataReport(String content);
    }
}
