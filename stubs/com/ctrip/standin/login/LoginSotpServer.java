// Stand-in for the app's sign-in service (the SOTP socket services 950xxxxx of the login module),
// which no run or test may reach. A plain socket server on 127.0.0.1 that speaks the app's SOTP
// frames (version 5 head, gzip, no encryption) and answers from what each request holds: it accepts
// the user name and password it is given and returns a ticket built from them. The app reaches it
// through its own SOTP settings (CommConfig's config source: server IP 127.0.0.1 and this port).
package com.ctrip.standin.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherUserInformationModel;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommUtil;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeWriter;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.GzipUtil;

public class LoginSotpServer {

    /** Length of the version 5 request head the app writes; the service code sits at 90..98. */
    private static final int REQUEST_HEAD_LENGTH = 182;
    private static final int SERVICE_CODE_OFFSET = 90;
    private static final String TICKET_PREFIX = "T";

    private static ServerSocket server;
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
            }, "login-stand-in");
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

    /** Service codes of the requests received so far, oldest first. */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The ticket the server gives for a user name and password. */
    public static String ticketFor(String userName, String password) {
        return TICKET_PREFIX + Integer.toHexString((userName + "\n" + password).hashCode()) + "-" + userName;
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
                }, "login-stand-in-conn");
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
                byte[] payload = GzipUtil.uncompress(Arrays.copyOfRange(frame, 6, frame.length));
                String code = new String(payload, SERVICE_CODE_OFFSET, 8, StandardCharsets.US_ASCII).trim();
                byte[] body = Arrays.copyOfRange(payload, REQUEST_HEAD_LENGTH, payload.length);
                received.add(code);
                out.write(answer(code, body));
                out.flush();
            }
        } catch (Exception e) {
            // connection closed by the app
        }
    }

    private static byte[] answer(String code, byte[] body) throws Exception {
        CtripBusinessBean bean;
        boolean protoBuffer = true;
        if ("95003001".equals(code)) {
            bean = memberLogin(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
        } else if ("95003601".equals(code)) {
            bean = nonMemberLogin(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
        } else if ("95009701".equals(code)) {
            bean = userSummary((UserSummaryInfoRequest) Serialize.deserialize(body, UserSummaryInfoRequest.class, "UTF-8"));
            protoBuffer = false;
        } else {
            return frame(code, 1, error(404, "no such service " + code));
        }
        return frame(code, 0, protoBuffer ? Serialize.writeMessage(bean) : Serialize.serialize(bean, "UTF-8"));
    }

    /** Any non-empty user name and password are accepted; the ticket is built from them. */
    static OtherUserLoginResponse memberLogin(JSONObject request) {
        OtherUserLoginResponse response = new OtherUserLoginResponse();
        String userName = decrypt(request.getString("userId"));
        String password = decrypt(request.getString("password"));
        if (userName.length() == 0 || password.length() == 0) {
            response.result = 1;
            response.resultMessage = "用户名或密码错误";
            return response;
        }
        OtherUserInformationModel user = response.userModel;
        user.userID = userName;
        user.userName = userName;
        user.nickname = userName;
        user.authentication = ticketFor(userName, password);
        if (userName.matches("1\\d{10}")) {
            user.mobilephone = userName;
            user.bindedMobilePhone = userName;
        }
        return response;
    }

    /** A non-member gets a user id and ticket built from the device token of the request. */
    static OtherNonmemberLoginResponse nonMemberLogin(JSONObject request) {
        OtherNonmemberLoginResponse response = new OtherNonmemberLoginResponse();
        String device = String.valueOf(request.getString("deviceToken"));
        response.userID = "N" + Integer.toHexString(device.hashCode());
        response.authentication = TICKET_PREFIX + "N" + Integer.toHexString(device.hashCode());
        return response;
    }

    /** The member of a ticket this server gave out; any other ticket is refused. */
    static UserSummaryInfoResponse userSummary(UserSummaryInfoRequest request) {
        UserSummaryInfoResponse response = new UserSummaryInfoResponse();
        String ticket = request == null ? "" : String.valueOf(request.authToken);
        int dash = ticket.indexOf('-');
        if (!ticket.startsWith(TICKET_PREFIX) || dash < 0) {
            response.result = 1;
            response.resultMessage = "登录已失效";
            return response;
        }
        UserSummaryInfoModel user = response.userModel;
        user.userID = ticket.substring(dash + 1);
        user.userName = user.userID;
        user.nickname = user.userID;
        user.authentication = ticket;
        return response;
    }

    private static String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            String plain = EncryptUtil.decrypt(value);
            return plain == null ? "" : plain;
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] error(int errorCode, String message) throws Exception {
        SerializeWriter error = new SerializeWriter(64, "UTF-8");
        error.writeInt(errorCode, 10);
        error.writeDynamicString("stand-in", 4);
        error.writeDynamicString(message, 4);
        return error.toByteArr();
    }

    private static byte[] frame(String code, int answerCode, byte[] body) throws Exception {
        SerializeWriter head = new SerializeWriter(73, "ASCII");
        head.writeInt(1, 2); // UTF-8
        head.writeInt(answerCode, 2);
        head.writeString("", 20);
        head.writeString(code, 8);
        head.writeString("1", 20);
        head.writeString("", 20);
        head.writeInt(1, 1);
        byte[] payload = GzipUtil.compress(head.toByteArr(), body);
        SerializeWriter frame = new SerializeWriter(64, "ASCII");
        frame.writeInt(payload.length + 6, 8);
        frame.writeInt(1, 4);
        frame.writeInt(5, 2);
        frame.writeRaw(payload);
        return frame.toByteArr();
    }
}
