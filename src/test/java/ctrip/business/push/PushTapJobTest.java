package ctrip.business.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ctrip.jkcar.activity.CtripBootActivity;
import com.ctrip.jkcar.activity.IntentUriHandlerActivity;
import com.ctrip.jkcar.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ctrip.business.notification.CtripNotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message that the app's PushReceiver gets is posted as a notification (the app creates no
 * channel, so it targets an SDK below 26, where none is needed), and a tap on it opens the app's boot
 * activity, which hands the push's link to IntentUriHandlerActivity (the splash screen first, as no main
 * screen is alive): a "jurl" push (a type without its own branch), and a "url" push of business type 512.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapJobTest {

    @Test
    public void pushTapOpensItsLinkThroughTheBootActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int target = app.getApplicationInfo().targetSdkVersion;
        assertTrue(target >= Build.VERSION_CODES.M && target < Build.VERSION_CODES.O);
        shadowOf(app).checkActivities(true);

        tapAndFollow(app, "{\"jurl\":\"jikecar://wireless/order\"}", 0, "jikecar://wireless/order");
        String h5 = "jikecar://wireless/h5?url=aHR0cDovLzEyNy4wLjAuMS8=&type=1";
        tapAndFollow(app, "{\"url\":\"" + h5 + "\"}", 512, h5);
    }

    private static void tapAndFollow(Application app, String ext, int type, String link) throws Exception {
        Intent push = new Intent("ctrip.android.pushsdk.msgcenter");
        push.putExtra("PARAM_PUSH_MSG_TITLE", "订单提醒");
        push.putExtra("PARAM_PUSH_MSG_BODY", "您的车已到达");
        push.putExtra("PARAM_PUSH_MSG_EXT", ext);
        push.putExtra("PARAM_PUSH_MSG_TYPE", type);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent notify = shadowOf(app).getNextStartedService();
        while (!CtripNotificationService.class.getName().equals(notify.getComponent().getClassName())) {
            notify = shadowOf(app).getNextStartedService();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.buildService(CtripNotificationService.class, notify).create().startCommand(0, 1);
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
        assertEquals(link, opened.getDataString());

        assertTrue(Robolectric.buildActivity(CtripBootActivity.class, opened).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent handler = shadowOf(app).getNextStartedActivity();
        assertEquals(IntentUriHandlerActivity.class.getName(), handler.getComponent().getClassName());
        assertEquals(link, handler.getDataString());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
