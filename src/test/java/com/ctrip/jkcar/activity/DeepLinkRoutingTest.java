package com.ctrip.jkcar.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.ctrip.jkcar.start.ShadowEncodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deep links: jikecar://wireless links reach IntentUriHandlerActivity through
 * CtripBootActivity; a CRN URL opens the CRN container, h5?url=base64&type=1 opens the H5 page,
 * and a bad url parameter opens nothing; a ctrip://wireless link goes through ctrip.business.schema.
 * The native ctripenc library is not in this build (see ShadowEncodeUtil).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncodeUtil.class)
public class DeepLinkRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootActivityHandsTheLinkToTheHandler() {
        String link = "jikecar://wireless/h5?url=x&type=1";
        Robolectric.buildActivity(CtripBootActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !IntentUriHandlerActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(link, next.getDataString());
    }

    @Test
    public void crnLinkOpensTheCrnContainer() {
        String link = "jikecar://wireless/rn?CRNModuleName=rn_dcs_jike&CRNType=1";
        Intent next = handle(link);
        assertEquals("ctrip.android.reactnative.CRNBaseActivity", next.getComponent().getClassName());
        assertEquals(link, String.valueOf(next.getSerializableExtra("ComponentName")));
    }

    @Test
    public void h5LinkOpensTheDecodedUrl() {
        String page = "https://m.example/jike/page";
        String b64 = Base64.encodeToString(page.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Intent next = handle("jikecar://wireless/h5?url=" + b64 + "&type=1");
        assertTrue(String.valueOf(next), carries(next, page));
    }

    @Test
    public void ctripWirelessLinkGoesThroughTheSchemaHandler() {
        String page = "https://m.example/jike/page";
        String b64 = Base64.encodeToString(page.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        Robolectric.buildActivity(ctrip.business.schema.IntentUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/h5?url=" + b64 + "&type=1"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(carries(shadowOf(app).getNextStartedActivity(), page));
    }

    @Test
    public void marketLinkWithSlashInQueryOpensItsPackage() {
        Robolectric.buildActivity(ctrip.business.schema.IntentUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/webapp/index?hyPkgName=car&from=a/b"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(carries(shadowOf(app).getNextStartedActivity(), "car/index.html"));
    }

    @Test
    public void badUrlParameterOpensNothing() {
        assertNull(handle("jikecar://wireless/h5?url=!!!&type=1"));
        assertNull(handle("jikecar://wireless/h5?url=&type=1"));
    }

    private Intent handle(String link) {
        IntentUriHandlerActivity activity = Robolectric.buildActivity(IntentUriHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean carries(Intent intent, String value) {
        if (intent == null) {
            return false;
        }
        if (value.equals(intent.getDataString())) {
            return true;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (String.valueOf(extras.get(key)).contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
