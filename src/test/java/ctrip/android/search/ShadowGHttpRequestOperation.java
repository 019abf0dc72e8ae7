package ctrip.android.search;

import com.ctrip.standin.StandInServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import ctrip.android.search.http.ghttp.GHttpRequestOperation;

/**
 * Test glue: the search's GET keeps the address the app builds (GHttpRequestOperation.getUrl) but
 * goes to the stand-in server on 127.0.0.1 instead of the fixed host.
 */
@Implements(GHttpRequestOperation.class)
public class ShadowGHttpRequestOperation {

    @RealObject
    private GHttpRequestOperation realOperation;

    @Implementation
    protected String getString(String uri, Map<String, Object> maps) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : maps.entrySet()) {
            params.put(e.getKey(), String.valueOf(e.getValue()));
        }
        URL app = new URL(realOperation.getUrl(uri, params));
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.baseUrl() + app.getFile()).openConnection();
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
