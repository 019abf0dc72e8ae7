package ctrip.android.http;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.net.diagnose.LDNetDiagnoService.LDNetDiagnoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HTTP clients send a request to the configured address and hand the answer or the error
 * to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripHTTPClientTest {

    @Before
    public void setUp() throws IOException {
        StandInServer.startForApp();
        StandInServer.addService("echoName.json", (path, request) -> {
            JSONObject answer = new JSONObject();
            JSONObject status = new JSONObject();
            status.put("Ack", "Failure".equals(request.getString("name")) ? "Failure" : "Success");
            answer.put("ResponseStatus", status);
            answer.put("greeting", "hello " + request.getString("name"));
            answer.put("syscode", request.getJSONObject("head") == null ? null : request.getJSONObject("head").getString("syscode"));
            return answer;
        });
    }

    @Test
    public void postHandsTheAnswerToTheCaller() throws Exception {
        String url = SOAHTTPUtil.generateUrl("12345/json/echoName.json", true);
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> body = new AtomicReference<>();
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, "{\"name\":\"ann\"}", new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                body.set(response.body().string());
                done.countDown();
            }
        }, 5000);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("hello ann", JSONObject.parseObject(body.get()).getString("greeting"));
        assertTrue(url.startsWith(StandInServer.baseUrl() + "/restapi/soa2/"));
    }

    @Test
    public void unknownServiceAndClosedPortAreHandedAsErrors() throws Exception {
        final AtomicReference<IOException> notFound = new AtomicReference<>();
        final AtomicReference<IOException> refused = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(2);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        CtripHTTPClient client = CtripHTTPClient.getNewClient();
        client.asyncPost(StandInServer.baseUrl() + "/restapi/none.json", "{}", failureInto(notFound, done));
        client.asyncPost("http://127.0.0.1:" + closedPort + "/x", "{}", failureInto(refused, done));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(notFound.get() instanceof SOAIOException);
        assertNotNull(refused.get());
    }

    @Test
    public void soaHelperParsesTheAnswerAndTurnsAckFailureIntoAnError() throws Exception {
        final AtomicReference<JSONObject> success = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        Map<String, Object> params = new HashMap<>();
        params.put("name", "bo");
        SOAHTTPHelperV2.getInstance().sendRequest(BaseHTTPRequest.buildReqeust("/12345/json/echoName.json", params),
                new SOAHTTPHelperV2.HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        success.set(response);
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception e) {
                        failure.set(e);
                    }
                });
        waitOnMainLooper(success);
        assertEquals("hello bo", success.get().getString("greeting"));
        // the head that the app's own HTTP setting builds goes with the request
        assertEquals("32", success.get().getString("syscode"));

        params.put("name", "Failure");
        SOAHTTPHelperV2.getInstance().sendRequest(BaseHTTPRequest.buildReqeust("12345/json/echoName.json", params),
                new SOAHTTPHelperV2.HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception e) {
                        failure.set(e);
                    }
                });
        waitOnMainLooper(failure);
        assertTrue(failure.get() instanceof SOAACKException);
    }

    @Test
    public void diagnosisThatFailsOnAnEntryStillEndsTheRun() {
        LDNetDiagnoService service = new LDNetDiagnoService(RuntimeEnvironment.getApplication(), null);
        // host:port form with a port that is not a number
        service.setUrls(Collections.singletonList("example.com:http"));
        service.run();
        assertFalse(service.isRunning());
    }

    private static CtripHTTPCallback failureInto(final AtomicReference<IOException> into, final CountDownLatch done) {
        return new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                into.set(e);
                done.countDown();
            }

            @Override
            public void onResponse(Response response) {
                done.countDown();
            }
        };
    }

    static void waitOnMainLooper(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(ref.get());
    }
}
