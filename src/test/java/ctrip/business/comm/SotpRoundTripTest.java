package ctrip.business.comm;

import android.app.Application;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.Serialize;
import ctrip.business.handle.SerializeWriter;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.business.util.CommEncodingType;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.foundation.util.GzipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A SOTP request goes through the app's config (test environment, 127.0.0.1) to a local socket
 * server, which answers from what the request holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SotpRoundTripTest {

    /** Length of the version 5 request head written by ProcoltolHandle. */
    private static final int REQUEST_HEAD_LENGTH = 182;

    private ServerSocket server;
    private Thread serveThread;
    private volatile int answerCode;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        port = server.getLocalPort();
        CommConfig.getInstance().setCommConfigSource(new TestConfigSource(port));
        serveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        });
        serveThread.setDaemon(true);
        serveThread.start();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        KeepAliveManager.getInstance().closeAll();
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                while (true) {
                    int length = CommUtil.readLength(in);
                    byte[] frame = CommUtil.readData(in, length, 1024);
                    byte[] payload = GzipUtil.uncompress(Arrays.copyOfRange(frame, 6, frame.length));
                    byte[] body = Arrays.copyOfRange(payload, REQUEST_HEAD_LENGTH, payload.length);
                    ClientIDRequest request = (ClientIDRequest) Serialize.readMessage(body, ClientIDRequest.class);
                    out.write(answer(request));
                    out.flush();
                }
            } catch (Exception e) {
                // connection closed by the client or the server socket closed
            }
        }
    }

    private byte[] answer(ClientIDRequest request) throws Exception {
        SerializeWriter head = new SerializeWriter(73, "ASCII");
        head.writeInt(1, 2); // UTF-8
        head.writeInt(answerCode, 2);
        head.writeString("", 20);
        head.writeString(request.getRealServiceCode(), 8);
        head.writeString("1", 20);
        head.writeString("", 20);
        head.writeInt(1, 1);
        byte[] body;
        if (answerCode == 0) {
            ClientIDResponse response = new ClientIDResponse();
            response.clientID = "CID-" + request.deviceID;
            body = Serialize.writeMessage(response);
        } else {
            SerializeWriter error = new SerializeWriter(64, "UTF-8");
            error.writeInt(404, 10);
            error.writeDynamicString("debug", 4);
            error.writeDynamicString("no such device", 4);
            body = error.toByteArr();
        }
        SerializeWriter frame = new SerializeWriter(64, "ASCII");
        byte[] payload = GzipUtil.compress(head.toByteArr(), body);
        frame.writeInt(payload.length + 6, 8);
        frame.writeInt(1, 4);
        frame.writeInt(5, 2);
        frame.writeRaw(payload);
        return frame.toByteArr();
    }

    private BusinessResponseEntity send(String deviceID) {
        String token = "token" + System.nanoTime();
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        return send(deviceID, token);
    }

    private BusinessResponseEntity send(String deviceID, String token) {
        ClientIDRequest request = new ClientIDRequest();
        request.deviceID = deviceID;
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setToken(token);
        entity.setRequestBean(request);
        entity.setCommEncodingType(CommEncodingType.PB);
        entity.setTimeoutInterval(5000);
        return SOTPBusinessHandler.sendServer(entity, ClientIDResponse.class);
    }

    @Test
    public void requestReachesLocalServerAndAnswerComesBack() {
        answerCode = 0;
        BusinessResponseEntity response = send("dev42");
        assertEquals("0", response.getResponseState());
        assertEquals("CID-dev42", ((ClientIDResponse) response.getResponseBean()).clientID);
    }

    @Test
    public void serverErrorIsHandedToCaller() {
        answerCode = 1;
        BusinessResponseEntity response = send("dev43");
        assertEquals("1", response.getResponseState());
        assertEquals(10001, response.getErrorCode());
        assertEquals("no such device", response.getErrorInfo());
        assertNull(response.getResponseBean());
    }

    @Test
    public void unreachableServerGivesConnectionError() throws Exception {
        // An accept() already blocked in the serve thread can still take a connection after
        // close(); the port refuses only once that thread has left.
        server.close();
        serveThread.join(5000);
        BusinessResponseEntity response = send("dev44");
        assertEquals("1", response.getResponseState());
        assertEquals(90002, response.getErrorCode());
        assertEquals(TaskFailEnum.CONNECTION_FAIL, response.getFailType());
    }

    @Test
    public void requestWithCancelledTokenIsNotSent() {
        BusinessResponseEntity response = send("dev45", "never-activated");
        assertEquals("2", response.getResponseState());
        assertNull(response.getResponseBean());
    }

    /** The app's config in its test environment, pointed at the local server. */
    private static class TestConfigSource implements CommConfig.ICommConfigSource {
        private final int port;

        TestConfigSource(int port) {
            this.port = port;
        }

        public void antiBot() { }
        public String loadCookie() { return ""; }
        public void saveCookie(String aCookie) { }
        public String getClientID() { return "12345678901234567890"; }
        public void saveClientID(String aClientID) { }
        public void startNetDiagnose(String aIPPort) { }
        public void forceUpdate(String aURL) { }
        public String getClientIDCreateByClient() { return ""; }
        public boolean isCurrentNewClientID() { return true; }
        public String getDeviceID() { return "device"; }
        public String getUserID() { return ""; }
        public ArrayList<Integer> getShortPorts() { return new ArrayList<Integer>(Arrays.asList(port)); }
        public int getHotShortPort() { return port; }
        public int getLongPort() { return port; }
        public boolean isTcpHeadV6Enable() { return false; }
        public ArrayList<String> getServerIPList(String aBussinessCode) { return getAllServerIPList(); }
        public String getDefaultServerIP() { return "127.0.0.1"; }
        public ArrayList<String> getAllServerIPList() { return new ArrayList<String>(Arrays.asList("127.0.0.1")); }
        public String getLanguage() { return "01"; }
        public CommConfig.EnvTypeEnum getCurrentEnvType() { return CommConfig.EnvTypeEnum.ENV_TYPE_TEST; }
        public String getSpecialIP(String aBussinessCode) { return "127.0.0.1"; }
        public int getSpecialPort(String aBussinessCode) { return port; }
        public String getTestIP(String aBussinessCode) { return "127.0.0.1"; }
        public int getTestPort(String aBussinessCode) { return port; }
        public String getSourceID() { return "8892"; }
        public String getVersion() { return "707.010"; }
        public String getValidExtSourceStr() { return ""; }
        public String getSystemCode() { return "32"; }
        public String getLoginTikcet() { return ""; }
        public String getMarketTrackData() { return ""; }
        public String getSubEnv() { return ""; }
        public String getAppId() { return "5090"; }
        public CtripBusinessBean excuteSpecialPBSerialize(byte[] aBytes) { return null; }
        public boolean isPaymentService(String aBusinessCode) { return false; }
    }
}
