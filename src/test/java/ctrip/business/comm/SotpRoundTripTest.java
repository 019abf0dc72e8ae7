package ctrip.business.comm;

import com.ctrip.standin.sotp.SotpStandInServer;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.business.util.CommEncodingType;
import ctrip.common.sotp.SOTPBusinessHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A SOTP request goes through the app's own config (JkCarApplication's, set to the test environment
 * and the stand-in's address as a tester sets it) to the SOTP stand-in, which answers from what the
 * request holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SotpRoundTripTest {

    private int port;

    @Before
    public void setUp() throws Exception {
        port = SotpStandInServer.startForApp();
    }

    @After
    public void tearDown() {
        CtripConfig.PORT_TEST = port;
        KeepAliveManager.getInstance().closeAll();
    }

    private BusinessResponseEntity send(String deviceID, String code) {
        String token = "token" + System.nanoTime();
        ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);
        return send(deviceID, code, token);
    }

    private BusinessResponseEntity send(String deviceID, String code, String token) {
        ClientIDRequest request = new ClientIDRequest();
        request.deviceID = deviceID;
        request.setRealServiceCode(code);
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        entity.setToken(token);
        entity.setRequestBean(request);
        entity.setCommEncodingType(CommEncodingType.PB);
        entity.setTimeoutInterval(5000);
        return SOTPBusinessHandler.sendServer(entity, ClientIDResponse.class);
    }

    @Test
    public void requestReachesTheStandInAndAnswerComesBack() {
        BusinessResponseEntity response = send("dev42", "95000501");
        assertEquals("0", response.getResponseState());
        String clientID = ((ClientIDResponse) response.getResponseBean()).clientID;
        assertTrue(clientID, clientID.matches("\\d{20}") && ClientID.isClientID20Format(clientID));
    }

    @Test
    public void serverErrorIsHandedToCaller() {
        BusinessResponseEntity response = send("dev43", "95999901");
        assertEquals("1", response.getResponseState());
        assertEquals(10001, response.getErrorCode());
        assertEquals("no such service 95999901", response.getErrorInfo());
        assertNull(response.getResponseBean());
    }

    @Test
    public void unreachableServerGivesConnectionError() throws Exception {
        // the server-IP setting names a port nobody listens on
        KeepAliveManager.getInstance().closeAll();
        try (ServerSocket closed = new ServerSocket(0)) {
            CtripConfig.PORT_TEST = closed.getLocalPort();
        }
        BusinessResponseEntity response = send("dev44", "95000501");
        assertEquals("1", response.getResponseState());
        assertEquals(90002, response.getErrorCode());
        assertEquals(TaskFailEnum.CONNECTION_FAIL, response.getFailType());
    }

    @Test
    public void requestWithCancelledTokenIsNotSent() {
        BusinessResponseEntity response = send("dev45", "95000501", "never-activated");
        assertEquals("2", response.getResponseState());
        assertNull(response.getResponseBean());
    }
}
