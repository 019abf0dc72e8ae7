// Stand-in for the app's own servers (the SOA HTTP services), which no run or test may reach.
// One plain HTTP server on 127.0.0.1 (on a socket, so header names go out as written) that answers,
// from what each request holds, the services the start calls: client id, mobile config, A/B test,
// H5 package list and device profile. Other parts
// add the services their jobs call with addService. The app is pointed at it through its own HTTP
// setting (HttpConfig's base address factory): the address the app builds keeps its path and only
// its scheme, host and port are replaced by http://127.0.0.1:<port>.
package com.ctrip.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ctrip.android.http.HttpConfig;
import ctrip.android.http.IBaseUrlFactory;

public class StandInServer {

    /** Answers one service; the request is the JSON body (or the query of a GET). */
    public interface Service {
        JSONObject answer(String path, JSONObject request);
    }

    private static ServerSocket server;
    private static final ExecutorService connections = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private static final Map<String, Service> services = Collections.synchronizedMap(new LinkedHashMap<String, Service>());
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    static {
        addService("createclientid.json", StandInServer::clientId);
        addService("GetAppConfig.json", StandInServer::mobileConfig);
        addService("getABTestData.json", StandInServer::abTest);
        addService("gepackages", StandInServer::packageList);
        addService("getRequestedPackages", StandInServer::packageList);
        addService("uploadDeviceProfile.json", StandInServer::deviceProfile);
        addService("collectCrash.json", StandInServer::crashReport);
        addService("heartBeat.json", StandInServer::crashReport);
        addService("uploadDeviceTask", StandInServer::deviceTask);
        PublicServices.addTo();
    }

    /** Starts the server (once) and points the app's HTTP services at it. */
    public static synchronized void startForApp() throws IOException {
        start();
        pointApp();
    }

    /** Starts the server on 127.0.0.1 at a free port (once) and returns the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            connections.execute(() -> {
                while (!s.isClosed()) {
                    try {
                        Socket socket = s.accept();
                        connections.execute(() -> handle(socket));
                    } catch (IOException closed) {
                        // stopped
                    }
                }
            });
            server = s;
        }
        return server.getLocalPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getLocalPort();
    }

    /**
     * Wraps the app's base address factory (as set by the app's start) so that the address keeps
     * the app's path but goes to this server.
     */
    public static synchronized void pointApp() {
        HttpConfig config = HttpConfig.getHttpConfig();
        final IBaseUrlFactory appFactory = config.baseUrlFactory;
        if (appFactory instanceof LocalUrlFactory) {
            return;
        }
        config.baseUrlFactory = new LocalUrlFactory(appFactory);
    }

    /** Registers (or replaces) the service whose path ends with pathEnd. */
    public static void addService(String pathEnd, Service service) {
        services.put(pathEnd, service);
    }

    /** Paths of the requests received so far, oldest first. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static class LocalUrlFactory implements IBaseUrlFactory {
        private final IBaseUrlFactory appFactory;

        LocalUrlFactory(IBaseUrlFactory appFactory) {
            this.appFactory = appFactory;
        }

        @Override
        public String getBaseUrl(String pathUrl, boolean isHttps) {
            String path = "/";
            if (appFactory != null) {
                String appBase = appFactory.getBaseUrl(pathUrl, isHttps);
                try {
                    String p = URI.create(appBase).getRawPath();
                    if (p != null && p.length() > 0) {
                        path = p.endsWith("/") ? p : p + "/";
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
            return baseUrl() + path;
        }
    }

    /**
     * One HTTP/1.1 exchange on a plain socket, so that the header names go out as written
     * (Content-Length, Content-Range, Accept-Ranges), as servers send them; then the connection closes.
     */
    private static void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            if (line.length < 3) {
                return;
            }
            respond(line[0], URI.create(line[1]), headers, readBody(in, headers), s.getOutputStream());
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private static void respond(String method, URI uri, Map<String, String> headers, byte[] requestBody, OutputStream out) throws IOException {
        String path = uri.getPath();
        received.add(path);
        JSONObject request = readRequest(uri, requestBody);
        Service service = null;
        synchronized (services) {
            for (Map.Entry<String, Service> e : services.entrySet()) {
                if (path.endsWith("/" + e.getKey())) {
                    service = e.getValue();
                }
            }
        }
        int code;
        JSONObject answer;
        if (service == null) {
            code = 404;
            answer = new JSONObject();
            answer.put("ResponseStatus", status(false, "no such service: " + path));
        } else {
            code = 200;
            try {
                answer = service.answer(path, request);
            } catch (RuntimeException e) {
                code = 500;
                answer = new JSONObject();
                answer.put("ResponseStatus", status(false, String.valueOf(e)));
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        // a download asks for a part (Range: bytes=from-[to]) or only for the size (HEAD)
        int from = 0;
        int to = body.length - 1;
        String range = headers.get("range");
        StringBuilder head = new StringBuilder();
        if (code == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(bounds[0]), body.length);
            to = bounds[1].isEmpty() ? to : Math.min(Integer.parseInt(bounds[1]), to);
            code = 206;
            head.append("Content-Range: bytes ").append(from).append('-').append(to).append('/').append(body.length).append("\r\n");
        }
        int length = Math.max(to - from + 1, 0);
        String reason = code == 200 ? "OK" : code == 206 ? "Partial Content" : code == 404 ? "Not Found" : "Internal Server Error";
        head.insert(0, "HTTP/1.1 " + code + " " + reason + "\r\n");
        head.append("Content-Type: application/json; charset=utf-8\r\nAccept-Ranges: bytes\r\n");
        head.append("Content-Length: ").append(length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(method)) {
            out.write(body, from, length);
        }
        out.flush();
    }

    /** One header line without its line end ("" at the end of the stream). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The request body, as its Content-Length or chunked Transfer-Encoding gives it. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean chunked = String.valueOf(headers.get("transfer-encoding")).toLowerCase(Locale.ROOT).contains("chunked");
        String contentLength = headers.get("content-length");
        int remaining = chunked ? 0 : contentLength == null ? 0 : Integer.parseInt(contentLength);
        do {
            if (chunked) {
                remaining = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
            }
            for (int i = 0; i < remaining; i++) {
                int b = in.read();
                if (b == -1) {
                    throw new IOException("body cut short");
                }
                bytes.write(b);
            }
            if (chunked) {
                readLine(in); // the chunk's line end; after the last chunk, the end of the (empty) trailer
            }
        } while (chunked && remaining > 0);
        return bytes.toByteArray();
    }

    private static JSONObject readRequest(URI uri, byte[] requestBody) throws IOException {
        JSONObject request = new JSONObject();
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String body = new String(requestBody, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                request.putAll(JSON.parseObject(body));
            } catch (RuntimeException ignored) {
                // not JSON: the services see only the query
            }
        }
        return request;
    }

    private static JSONObject status(boolean success, String message) {
        JSONObject status = new JSONObject();
        status.put("Ack", success ? "Success" : "Failure");
        if (message != null) {
            status.put("Errors", message);
        }
        return status;
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("ResponseStatus", status(true, null));
        return answer;
    }

    private static long digits(String seed, int count) {
        long mod = 1;
        for (int i = 0; i < count; i++) {
            mod *= 10;
        }
        long h = 1125899906842597L;
        for (int i = 0; i < seed.length(); i++) {
            h = 31 * h + seed.charAt(i);
        }
        return Math.abs(h % mod);
    }

    /**
     * A 20 digit client id made from the app id and the device id of the request: "32", the app
     * id (4 digits), "1001" and 10 digits of the device id; the same device gets the same id.
     */
    static JSONObject clientId(String path, JSONObject request) {
        String appId = request.getString("appId");
        if (appId == null || !appId.matches("\\d{1,4}")) {
            JSONObject answer = new JSONObject();
            answer.put("ResponseStatus", status(false, "appId missing"));
            return answer;
        }
        String deviceId = String.valueOf(request.getString("deviceId"));
        JSONObject answer = ok();
        answer.put("clientId", "32" + String.format("%04d", Integer.parseInt(appId)) + "1001"
                + String.format("%010d", digits(appId + "/" + deviceId, 10)));
        return answer;
    }

    /** resultCode 1 (the stand-in holds no remote configs) for an Android request with an app id. */
    static JSONObject mobileConfig(String path, JSONObject request) {
        JSONObject answer = ok();
        boolean valid = request.getString("appId") != null && request.getIntValue("platform") == 2;
        answer.put("resultCode", valid ? 1 : 0);
        answer.put("configList", new JSONArray());
        return answer;
    }

    /**
     * One result per experiment the request names (expCodes, comma separated, and the codes of
     * supplementList); the version (A or B) follows from the client id and the code, so it stays
     * the same for one client.
     */
    static JSONObject abTest(String path, JSONObject request) {
        String clientId = String.valueOf(request.getString("clientID"));
        List<String> codes = new ArrayList<>();
        String expCodes = request.getString("expCodes");
        if (expCodes != null) {
            for (String code : expCodes.split(",")) {
                if (code.trim().length() > 0 && !codes.contains(code.trim())) {
                    codes.add(code.trim());
                }
            }
        }
        JSONArray supplement = request.getJSONArray("supplementList");
        if (supplement != null) {
            for (Object item : supplement) {
                String code = item instanceof JSONObject ? ((JSONObject) item).getString("expCode") : String.valueOf(item);
                if (code != null && code.length() > 0 && !codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        JSONArray results = new JSONArray();
        for (String code : codes) {
            JSONObject result = new JSONObject();
            result.put("expCode", code);
            result.put("expVersion", digits(clientId + "/" + code, 1) % 2 == 0 ? "A" : "B");
            result.put("expDefaultVersion", "A");
            result.put("state", true);
            results.add(result);
        }
        JSONObject answer = ok();
        answer.put("result", results.toJSONString());
        answer.put("lastUpdateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return answer;
    }

    /**
     * The stand-in holds no newer H5 package than the ones the request names, so the list is
     * empty (services added later may hold packages).
     */
    static JSONObject packageList(String path, JSONObject request) {
        JSONObject answer = ok();
        answer.put("hybridPackageList", new JSONArray());
        return answer;
    }

    /** resultCode 1 when the profile names its app and client, else 0. */
    static JSONObject deviceProfile(String path, JSONObject request) {
        JSONObject answer = ok();
        boolean valid = request.getString("appId") != null && request.getString("clientId") != null;
        answer.put("resultCode", valid ? 1 : 0);
        return answer;
    }

    /**
     * Crash logs and crash heartbeats arrive as {"key": <encoded report>}; a request without a key
     * is refused (HTTP 500) so the app keeps its log for a later try.
     */
    static JSONObject crashReport(String path, JSONObject request) {
        String key = request.getString("key");
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("crash report without key");
        }
        return ok();
    }

    /** The push process's device message: resultCode 1 when it names its client, else 0. */
    static JSONObject deviceTask(String path, JSONObject request) {
        JSONObject message = request.getJSONObject("message");
        JSONObject answer = ok();
        answer.put("resultCode", message != null && message.getString("clientId") != null ? 1 : 0);
        return answer;
    }
}
