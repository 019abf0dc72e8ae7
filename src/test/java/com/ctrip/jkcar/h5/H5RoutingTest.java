package com.ctrip.jkcar.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ctrip.jkcar.h5.view.H5Container;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** URL routing rules of CtripH5Manager.openUrl and its URL rewriting rules. */
@RunWith(RobolectricTestRunner.class)
public class H5RoutingTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void httpUrlOpensH5ContainerWithTitleFromQuery() {
        assertTrue(CtripH5Manager.openUrl(app, "https://127.0.0.1:1/p.html?title=Hello", null));
        Intent intent = next();
        assertEquals(H5Container.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://127.0.0.1:1/p.html?title=Hello", intent.getStringExtra(H5Container.URL_LOAD));
        assertEquals("Hello", intent.getStringExtra(H5Container.URL_TITLE));
    }

    @Test
    public void pdfGoesToActionViewAndEmptyUrlIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CtripH5Manager.openUrl(activity, "http://127.0.0.1:1/doc/a.pdf", ""));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:1/doc/a.pdf", intent.getDataString());
        assertFalse(CtripH5Manager.openUrl(app, "", ""));
        assertFalse(CtripH5Manager.openUrl(app, "mailto:x@y", ""));
        assertNull(next());
    }

    @Test
    public void crnUrlGoesToCrnContainerThroughBus() {
        final List<Object> urls = new ArrayList<>();
        // the Bus keeps its hosts for the whole run: the app's own host is put back at the end
        BusObject appHost = Bus.findBusObject("reactnative");
        Bus.register(new BusObject("reactnative") {
            @Override
            public Object doDataJob(Context context, String bizName, Object... params) {
                urls.add(bizName);
                urls.add(params[0]);
                return Boolean.TRUE;
            }

            @Override
            public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener l, Object... p) {
            }

            @Override
            public Object doURLJob(Context context, String url) {
                return null;
            }

            @Override
            public void doAsyncURLJob(Context context, String url, AsyncCallResultListener l) {
            }
        });
        String url = "/rn_car/main.js?CRNModuleName=rn_car&CRNType=1";
        try {
            assertTrue(CtripH5Manager.openUrl(app, url, ""));
        } finally {
            Bus.register(appHost);
        }
        assertEquals("reactnative/START_CRN_CONTAINER", urls.get(0));
        assertEquals(url, urls.get(1));
        assertNull(next());
    }

    @Test
    public void urlHandlerAndAnimationRules() {
        assertEquals("a/webapp/cchat/location?x=1&navBarStyle=white", CtripH5Manager.urlHandler("a/webapp/cchat/location?x=1"));
        assertEquals("a/webapp/cchat/location?navBarStyle=white", CtripH5Manager.urlHandler("a/webapp/cchat/location"));
        assertEquals("a/p.html", CtripH5Manager.urlHandler("a/p.html"));
        assertTrue(CtripH5Manager.disableAnimation("p?disableAnimation=YES"));
        assertFalse(CtripH5Manager.disableAnimation("p?disableAnimation=NO"));
    }
}
