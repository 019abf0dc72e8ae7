package com.ctrip.jkcar.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ctrip.jkcar.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ctrip.android.basebusiness.db.CTStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Receiving a push, JPush broadcast: tapping a push notification keeps the URL it carries
 * and starts the app at its splash, which opens that URL; a tap whose message carries no extra
 * data is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.ctrip.jkcar.activity.HomeActivity");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void notificationTapKeepsUrlAndStartsSplash() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", "{\"jumpPageUrl\":\"https://m.example.com/order/77\"}");

        new MyReceiver().onReceive(app, opened);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("https://m.example.com/order/77", CTStorage.getInstance().get("CTJike", "JPushReceiveUrl", ""));
    }

    @Test
    public void notificationTapWithoutExtraIsDropped() {
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationTapWithoutUrlStillStartsSplash() {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", "{\"msgId\":\"77\"}");

        new MyReceiver().onReceive(app, opened);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", CTStorage.getInstance().get("CTJike", "JPushReceiveUrl", "none"));
    }
}
