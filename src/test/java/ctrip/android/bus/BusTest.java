package ctrip.android.bus;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    static class EchoBusObject extends BusObject {
        int created;

        EchoBusObject(String host) {
            super(host);
        }

        @Override
        public void onBundleCreate() {
            created++;
        }

        @Override
        public Object doDataJob(Context context, String bizName, Object... params) {
            return bizName + ":" + params[0];
        }

        @Override
        public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params) {
            listener.asyncCallResult("0", bizName, params[0]);
        }

        @Override
        public Object doURLJob(Context context, String url) {
            return "url:" + url;
        }

        @Override
        public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
        }
    }

    @Test
    public void callDataReachesRegisteredObjectAndReturnsItsAnswer() {
        EchoBusObject echo = new EchoBusObject("echo");
        assertTrue(Bus.register(echo));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("echo/action:42", Bus.callData(context, "echo/action", 42));
        assertEquals("url:jikecar://echo/page?id=1", Bus.callURL(context, "jikecar://echo/page?id=1"));
        // registering the host again keeps one bundle creation
        Bus.register(echo);
        assertEquals(1, echo.created);
    }

    @Test
    public void unknownHostGivesNull() {
        assertNull(Bus.callData(RuntimeEnvironment.getApplication(), "nohost/action", "x"));
        assertNull(Bus.callURL(RuntimeEnvironment.getApplication(), "jikecar://nohost/page"));
    }

    @Test
    public void asyncCallDataHandsResultToListener() {
        Bus.register(new EchoBusObject("echoasync"));
        final List<Object> results = new ArrayList<>();
        Bus.asyncCallData(RuntimeEnvironment.getApplication(), "echoasync/async", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String resultCode, Object... objects) {
                results.add(resultCode);
                results.add(objects[0]);
                results.add(objects[1]);
            }
        }, "p");
        assertEquals(3, results.size());
        assertEquals("0", results.get(0));
        assertEquals("echoasync/async", results.get(1));
        assertEquals("p", results.get(2));
    }
}
