package ctrip.business.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A local notification is scheduled with the alarm manager and posted by CtripNotificationService. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationJobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void scheduledAlarmThenServicePostsNotification() throws Exception {
        long at = System.currentTimeMillis() + 60000;
        CtripAlarmController.getInstance().setSaleNotification(at);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(at, alarm.getTriggerAtMs());

        NotificationUtil.executeNotification(app, null, "Trip reminder", null, "Your car is ready",
                new Intent(Intent.ACTION_VIEW), 512, null, null, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CtripNotificationService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(CtripNotificationService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < 200 && posted.isEmpty(); i++) {
            Thread.sleep(20);
            posted = shadowOf(nm).getAllNotifications();
        }
        assertEquals(1, posted.size());

        // a tap goes through NotificationReceiver, which removes the notification and opens the target
        posted.get(0).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void wakeUpTimeIsNineteenOClockPlusInterval() {
        long day = 24 * 60 * 60 * 1000L;
        long time = CtripAlarmController.getInstance().checkAndSetTime(day);
        Calendar c = Calendar.getInstance();
        boolean late = c.get(Calendar.HOUR_OF_DAY) >= 19;
        c.set(Calendar.HOUR_OF_DAY, 19);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long expected = c.getTimeInMillis() + day + (late ? day : 0);
        assertTrue(Math.abs(time - expected) < 1000);
    }

    private int postedFor(String... versionInfo) throws Exception {
        ParamModel param = new ParamModel();
        param.title = "t";
        param.content = "c";
        param.intent = new Intent(Intent.ACTION_VIEW);
        param.versionInfo = versionInfo;
        Intent intent = new Intent(app, CtripNotificationService.class).putExtra("params", param);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        Robolectric.buildService(CtripNotificationService.class, intent).create().startCommand(0, 1);
        Thread.sleep(500);
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void versionRuleDecidesWhetherToNotify() throws Exception {
        // the app's version is 707.010
        assertEquals(1, postedFor("707.0+"));
        assertEquals(1, postedFor("708.0-"));
        assertEquals(0, postedFor("708.0+"));
        assertEquals(0, postedFor("707.0+", "!707.010"));
        assertEquals(0, postedFor("7.x"));
    }
}
