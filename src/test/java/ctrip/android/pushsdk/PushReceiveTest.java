package ctrip.android.pushsdk;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ctrip.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import ctrip.business.notification.CtripNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving a push, socket path: the push service logs in to the push server, acknowledges
 * each message, keeps it in the received-message cache and broadcasts it to the app once; a
 * repeated message is dropped; the app's receiver posts it as a notification that opens its URL.
 * Also the parsing of the server's packages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    private Application app;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInServer.startForApp();
        server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        PushConfig.setServerIP(app, "127.0.0.1");
        PushConfig.setServerPort(app, server.getLocalPort());
        PushConfig.setACID(app, "32001001");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void messageFromSocketIsAcknowledgedCachedAndBroadcastOnce() throws Exception {
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class,
                new Intent(PushService.START_ACTION)).create().startCommand(0, 1);

        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        JSONObject login = read(in);
        assertEquals(1, login.getInt("svc"));
        assertEquals("32001001", login.getString("acid"));

        write(out, "{\"svc\":2,\"acid\":\"32001001\",\"alive\":300}");
        String message = "{\"svc\":6,\"acid\":\"32001001\",\"mid\":\"m-77\",\"expired\":\"20991231\","
                + "\"title\":\"Trip\",\"body\":\"Your car is ready\",\"ext\":\"{\\\"jurl\\\":\\\"jikecar://wireless/order\\\"}\"}";
        write(out, message);
        JSONObject ack = read(in);
        assertEquals(7, ack.getInt("svc"));
        assertEquals("m-77", ack.getString("mid"));
        write(out, message);
        assertEquals("m-77", read(in).getString("mid"));
        socket.close();
        Thread.sleep(300);

        List<Intent> pushes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("ctrip.android.pushsdk.msgcenter")) {
                pushes.add(intent);
            }
        }
        assertEquals(1, pushes.size());
        assertEquals("Your car is ready", pushes.get(0).getStringExtra("PARAM_PUSH_MSG_BODY"));
        assertEquals("{\"jurl\":\"jikecar://wireless/order\"}", pushes.get(0).getStringExtra("PARAM_PUSH_MSG_EXT"));
        controller.destroy();

        // the app's PushReceiver hands the message to the notification service; its tap opens jurl
        Intent notify = shadowOf(app).getNextStartedService();
        while (notify != null && !CtripNotificationService.class.getName().equals(notify.getComponent().getClassName())) {
            notify = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(CtripNotificationService.class, notify).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("jikecar://wireless/order",
                shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void packagesAreParsedByService() throws Exception {
        PushMessage msg = (PushMessage) ProtocolHandler.decodePackage(
                "{\"svc\":6,\"acid\":\"a\",\"mid\":\"m1\",\"expired\":\"1\",\"body\":\"b\"}".getBytes("UTF-8"));
        assertEquals("m1", msg.mid);
        assertNull(msg.title);
        assertTrue(ProtocolHandler.decodePackage("{\"svc\":4}".getBytes("UTF-8")) instanceof HeartbeatResponse);
        assertNull(ProtocolHandler.decodePackage("{\"svc\":99}".getBytes("UTF-8")));
        try {
            ProtocolHandler.decodePackage("{\"svc\":6,\"acid\":\"a\",\"mid\":\"m1\"}".getBytes("UTF-8"));
            throw new AssertionError("a message without body must be refused");
        } catch (ProtocolException expected) {
        }
    }

    @Test
    public void stopCommandCancelsTheAlarmsThatRestartTheService() throws Exception {
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class,
                new Intent(PushService.START_ACTION)).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        controller.withIntent(new Intent(PushService.STOP_ACTION)).startCommand(0, 2);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    private static JSONObject read(DataInputStream in) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new JSONObject(new String(data, "UTF-8"));
    }

    private static void write(DataOutputStream out, String json) throws Exception {
        byte[] data = json.getBytes("UTF-8");
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }
}
