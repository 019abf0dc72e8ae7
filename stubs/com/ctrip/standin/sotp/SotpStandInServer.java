// Stand-in for the app's SOTP socket servers (the binary services such as login 950xxxxx, person
// info 900xxxxx and payment 310xxxxx), which no run or test may reach. A plain socket server on
// 127.0.0.1 that speaks the app's SOTP frames (version 5 head, gzip; a request the app encrypts with
// its codec is read, and answered, through the same codec) and answers each service code from what the request
// holds, in the encoding the request head names; the parts add their services with addService.
// startForApp points the app at it through its own test settings, as a tester does on the debug
// screens: the test environment (Env) and the server IP and port of the server-IP screen.
package com.ctrip.standin.sotp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ctrip.standin.login.LoginHttpServices;
import com.ctrip.standin.login.LoginSotpServer;
import com.ctrip.standin.pay.PaySotpServices;
import com.ctrip.standin.personinfo.PersonInfoSotpServices;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CommUtil;
import ctrip.business.config.CtripConfig;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

public class SotpStandInServer {

    /** Answers one service code. */
    public interface Service {
        /** The answer bean, or null to answer with a service error. */
        CtripBusinessBean answer(Request request) throws Exception;
    }

    /** One request: its service code and body, in the encoding its head names (CommEncodingType order). */
    public static class Request {
        public final String code;
        private final int encoding;
        private final byte[] body;

        Request(String code, int encoding, byte[] body) {
            this.code = code;
            this.encoding = encoding;
            this.body = body;
        }

        /** The body read as the app wrote it: PB, JSON (as the given type or a JSONObject) or SOTP fields. */
        @SuppressWarnings("unchecked")
        public <T> T read(Class<T> type) throws Exception {
            if (encoding == 2 || encoding == 6 || encoding == 7) {
                return (T) Serialize.readMessage(body, type);
            }
            if (encoding == 3 || encoding == 8 || encoding == 9) {
                return JSON.parseObject(new String(body, StandardCharsets.UTF_8), type);
            }
            String charset = encoding == 1 || CommConfig.isNeedUtf8Encode(code) ? "UTF-8" : "GBK";
            return (T) Serialize.deserialize(body, type, charset);
        }

        /** The answer in the encoding the app reads for this request: PB, JSON or SOTP fields. */
        byte[] write(CtripBusinessBean answer) throws Exception {
            if (encoding == 2 || encoding == 4 || encoding == 9) {
                return Serialize.writeMessage(answer);
            }
            if (encoding == 3 || encoding == 5 || encoding == 7) {
                return JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            }
            return Serialize.serialize(answer, "UTF-8");
        }
    }

    /** Length of the version 5 request head the app writes; the service code sits at 90..98. */
    private static final int REQUEST_HEAD_LENGTH = 182;
    private static final int SERVICE_CODE_OFFSET = 90;

    private static ServerSocket server;
    private static final Map<String, Service> services = Collections.synchronizedMap(new HashMap<String, Service>());
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    static {
        addService("95000501", request -> {
            ClientIDResponse response = new ClientIDResponse();
            // the app's 20-digit format (its tenth digit is not 0), ten digits made from the device id
            String deviceID = String.valueOf(request.read(ClientIDRequest.class).deviceID);
            response.clientID = String.format("3200001001%010d", deviceID.hashCode() & 0x7fffffffL);
            return response;
        });
    }

    /**
     * Starts the server with the services of login, person info and pay and points the app's SOTP
     * at it as a tester does: the test environment, and this address as the main and the payment
     * server of the server-IP screen (its saved settings and the CtripConfig values it sets).
     */
    public static synchronized int startForApp() throws Exception {
        LoginHttpServices.start();
        LoginSotpServer.start();
        PersonInfoSotpServices.start();
        int port = PaySotpServices.start();
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        FoundationContextHolder.getContext().getSharedPreferences("SystemParams", Context.MODE_PRIVATE).edit()
                .putString(CtripConfig.SERVERIPPARAMNAME, "127.0.0.1").putInt("androidPhoneEnvPort", port)
                .putString(CtripConfig.SYSTEM_PARAM_PAYMENT_SERVER_IP, "127.0.0.1")
                .putInt(CtripConfig.SYSTEM_PARAM_PAYMENT_SERVER_PORT, port).commit();
        CtripConfig.SERVER_IP_TEST = "127.0.0.1";
        CtripConfig.PORT_TEST = port;
        CtripConfig.PAYMENT_IP_TEST = "127.0.0.1";
        CtripConfig.PAYMENT_PORT_TEST = port;
        return port;
    }

    /** Starts the server (once) on a free port of 127.0.0.1 and returns the port. */
    public static synchronized int start() throws Exception {
        if (server == null) {
            final ServerSocket s = new ServerSocket(0, 20, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(s);
                }
            }, "sotp-stand-in");
            thread.setDaemon(true);
            thread.start();
            server = s;
        }
        return server.getLocalPort();
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** Registers (or replaces) the service of a code. */
    public static void addService(String code, Service service) {
        services.put(code, service);
    }

    /** Service codes of the requests received so far, oldest first. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private static void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                final Socket socket = s.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "sotp-stand-in-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (Exception e) {
                // server closed
            }
        }
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (!socket.isClosed()) {
                int length = CommUtil.readLength(in);
                byte[] frame = CommUtil.readData(in, length, 1024);
                // dataHandleType (4 digits): 1 gzip, 2 gzip then the app's codec
                int dataHandleType = Integer.parseInt(new String(frame, 0, 4, StandardCharsets.US_ASCII).trim());
                byte[] headAndBody = Arrays.copyOfRange(frame, 6, frame.length);
                byte[] payload = GzipUtil.uncompress(dataHandleType == 2 ? EncodeUtil.Decode(headAndBody) : headAndBody);
                String code = new String(payload, SERVICE_CODE_OFFSET, 8, StandardCharsets.US_ASCII).trim();
                // the head starts with the encoding code (CommEncodingType ordinal - 1)
                int encoding = Integer.parseInt(new String(payload, 0, 2, StandardCharsets.US_ASCII).trim());
                received.add(code);
                out.write(answer(new Request(code, encoding, Arrays.copyOfRange(payload, REQUEST_HEAD_LENGTH, payload.length)), dataHandleType));
                out.flush();
            }
        } catch (Exception e) {
            // connection closed by the app
        }
    }

    private static byte[] answer(Request request, int dataHandleType) throws Exception {
        Service service = services.get(request.code);
        CtripBusinessBean bean = service == null ? null : service.answer(request);
        if (bean == null) {
            return frame(request.code, 1, error(404, "no such service " + request.code), dataHandleType);
        }
        return frame(request.code, 0, request.write(bean), dataHandleType);
    }

    private static byte[] error(int errorCode, String message) throws Exception {
        SerializeWriter error = new SerializeWriter(64, "UTF-8");
        error.writeInt(errorCode, 10);
        error.writeDynamicString("stand-in", 4);
        error.writeDynamicString(message, 4);
        return error.toByteArr();
    }

    /** The answer frame, encoded with the app's codec when the request was (dataHandleType 2). */
    private static byte[] frame(String code, int answerCode, byte[] body, int dataHandleType) throws Exception {
        SerializeWriter head = new SerializeWriter(73, "ASCII");
        head.writeInt(1, 2); // UTF-8
        head.writeInt(answerCode, 2);
        head.writeString("", 20);
        head.writeString(code, 8);
        head.writeString("1", 20);
        head.writeString("", 20);
        head.writeInt(1, 1);
        byte[] payload = GzipUtil.compress(head.toByteArr(), body);
        if (dataHandleType == 2) {
            payload = EncodeUtil.Encode(payload);
        }
        SerializeWriter frame = new SerializeWriter(64, "ASCII");
        frame.writeInt(payload.length + 6, 8);
        frame.writeInt(dataHandleType == 2 ? 2 : 1, 4);
        frame.writeInt(5, 2);
        frame.writeRaw(payload);
        return frame.toByteArr();
    }
}
