package com.ctrip.jkcar.h5;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.JSCoreExecutor;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3LoadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.ctrip.standin.StandInServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Hybrid v3 path opens the loading page for its channel; without an installed package
 * the loading page takes its own "load failed" path (the JS core is native and not part of this build).
 */
@RunWith(RobolectricTestRunner.class)
public class Hybridv3JobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void hybrid3PathWithoutPackageGoesToLoadingPage() {
        Hybridv3Manager manager = Hybridv3Manager.getInstance();
        assertTrue(manager.isSupportHybrid3("/carhy/index.html?HY3TYPE=1"));
        assertFalse(manager.isSupportHybrid3("/carhy/index.html"));

        manager.handlePath("/carhy/index.html?HY3TYPE=1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Hybridv3LoadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("carhy", intent.getStringExtra("channelName"));
        assertEquals("/carhy/index.html?HY3TYPE=1", intent.getStringExtra("targetUrl"));

        // a path that is not a Hybrid v3 page opens nothing
        manager.handlePath("/carhy/index.html");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toastAskedByTheJsCoreIsShown() {
        JSCoreExecutor.hybridCallNative("[\"toast\",\"已保存\",\"3\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void loadingPageWithoutPackageShowsLoadFailure() throws Exception {
        StandInServer.startForApp();
        Intent intent = new Intent(app, Hybridv3LoadingActivity.class);
        intent.putExtra("channelName", "carhy");
        intent.putExtra("targetUrl", "/carhy/index.html?HY3TYPE=1");
        Hybridv3LoadingActivity activity = Robolectric.buildActivity(Hybridv3LoadingActivity.class, intent).setup().get();
        assertNotNull(activity.mWebView);
        // no package arrives within the request's timeout and no work dir exists: the fail view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("加载失败", activity.mCenterTitle.getText().toString());
        assertFalse(Hybridv3Manager.getInstance().jsCoreWebviewInitSucceed());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
