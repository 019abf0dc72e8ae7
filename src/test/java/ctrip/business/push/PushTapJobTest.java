package ctrip.business.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ctrip.android.view.view.CtripBootActivity;
import ctrip.business.notification.CtripNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message that the app's PushReceiver gets is posted as a notification (the app creates no
 * channel, so it targets an SDK below 26, where none is needed), and a tap on it opens the
 * activity the receiver names, which the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapJobTest {

    @Test
    public void pushIsPostedAndItsTapOpensItsActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int target = app.getApplicationInfo().targetSdkVersion;
        assertTrue(target >= Build.VERSION_CODES.M && target < Build.VERSION_CODES.O);
        shadowOf(app).checkActivities(true);

        Intent push = new Intent("ctrip.android.pushsdk.msgcenter");
        push.putExtra("PARAM_PUSH_MSG_TITLE", "订单提醒");
        push.putExtra("PARAM_PUSH_MSG_BODY", "您的车已到达");
        push.putExtra("PARAM_PUSH_MSG_EXT", "{\"jurl\":\"jikecar://wireless/order\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent notify = shadowOf(app).getNextStartedService();
        while (!CtripNotificationService.class.getName().equals(notify.getComponent().getClassName())) {
            notify = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(CtripNotificationService.class, notify).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(20);
            posted = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, posted.size());
        assertNull(posted.get(0).getChannelId());

        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CtripBootActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("jikecar://wireless/order", opened.getDataString());
    }
}
