// Stand-in for the app's SOTP socket servers (the binary services such as login 950xxxxx and person
// info 900xxxxx), which no run or test may reach. A plain socket server on 127.0.0.1 that speaks
// the app's SOTP frames (version 5 head, gzip; the frames of dataHandleType 2 also go through the
// app's codec EncodeUtil, both ways) and answers each service code from
// what the request holds; the parts add their services with addService. The app reaches it
// through its own SOTP settings (CommConfig's config source: server IP 127.0.0.1 and this port).
package com.ctrip.standin.sotp;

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

import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommUtil;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeWriter;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtil;

public class SotpStandInServer {

    /**
     * Answers one service code; body is the request body (JSON text, PB or SOTP fields written in
     * charset, the one the request head names).
     */
    public interface Service {
        /** The answer bean, or null to answer with a service error. */
        CtripBusinessBean answer(byte[] body, String charset) throws Exception;
    }

    /** Length of the version 5 request head the app writes; the service code sits at 90..98. */
    private static final int REQUEST_HEAD_LENGTH = 182;
    private static final int SERVICE_CODE_OFFSET = 90;

    private static ServerSocket server;
    private static final Map<String, Service> services = Collections.synchronizedMap(new HashMap<String, Service>());
    private static final Map<String, Boolean> protoBuffer = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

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

    /**
     * Registers the service of a code; protoBufferAnswer tells whether the app reads its answer as
     * protocol buffers (JsonPB / PB requests) or as SOTP fields.
     */
    public static void addService(String code, boolean protoBufferAnswer, Service service) {
        services.put(code, service);
        protoBuffer.put(code, protoBufferAnswer);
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
                byte[] body = Arrays.copyOfRange(payload, REQUEST_HEAD_LENGTH, payload.length);
                // the head starts with the encoding code: 1 for UTF-8 fields, 0 for GBK
                String charset = "1".equals(new String(payload, 0, 2, StandardCharsets.US_ASCII).trim()) ? "UTF-8" : "GBK";
                received.add(code);
                out.write(answer(code, body, charset, dataHandleType));
                out.flush();
            }
        } catch (Exception e) {
            // connection closed by the app
        }
    }

    private static byte[] answer(String code, byte[] body, String charset, int dataHandleType) throws Exception {
        Service service = services.get(code);
        CtripBusinessBean bean = service == null ? null : service.answer(body, charset);
        if (bean == null) {
            return frame(code, 1, error(404, "no such service " + code), dataHandleType);
        }
        boolean pb = Boolean.TRUE.equals(protoBuffer.get(code));
        return frame(code, 0, pb ? Serialize.writeMessage(bean) : Serialize.serialize(bean, "UTF-8"), dataHandleType);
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
