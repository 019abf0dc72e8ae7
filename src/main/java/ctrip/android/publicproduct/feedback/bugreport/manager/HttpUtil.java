package ctrip.android.publicproduct.feedback.bugreport.manager;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Blocking calls to the bug tracker's REST paths with basic authentication. The answer map holds
 * "success" with the body on a 2xx answer, else "error" with the reason.
 */
public class HttpUtil {

    static final String BASE_URL = "https://bugtracker.example";

    public static String encodeCredentials(String user, String password) {
        String raw = user + ":" + password;
        return Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
    }

    public static Map<String, String> get(String path, String user, String password) {
        return request("GET", path, null, user, password);
    }

    public static Map<String, String> post(String path, String body, String user, String password) {
        return request("POST", path, body, user, password);
    }

    private static Map<String, String> request(String method, String path, String body, String user, String password) {
        Map<String, String> result = new HashMap<String, String>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Authorization", "Basic " + encodeCredentials(user, password));
            connection.setRequestProperty("Content-Type", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (code >= 200 && code < 300) {
                result.put("success", text);
            } else {
                result.put("error", "http " + code + " " + text);
            }
        } catch (Exception e) {
            LogUtil.e("HttpUtil", "request failed: " + e);
            result.put("error", String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
