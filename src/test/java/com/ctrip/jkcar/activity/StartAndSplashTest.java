package com.ctrip.jkcar.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.JkCarApplication;
import com.ctrip.jkcar.model.SplashAdModel;
import com.ctrip.jkcar.storage.UserStore;
import com.ctrip.jkcar.start.ShadowEncodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: JkCarApplication.onCreate runs whole with no server answering, and SplashActivity
 * goes on to SplashAdActivity when a splash ad is stored, else to the CRN container with rn_dcs_jike.
 * The native ctripenc library is not in this build (see ShadowEncodeUtil). The test runs in its own
 * sandbox (instrumentedPackages), as a new process: no client id that an earlier test got stays in
 * ClientID's memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncodeUtil.class, instrumentedPackages = "com.ctrip.jkcar.activity.SplashActivity")
public class StartAndSplashTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void applicationStartsWithoutServer() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(app, JkCarApplication.getInstance());
        assertSame(app, FoundationContextHolder.getApplication());
        assertTrue(Env.isProductEnv());
        assertTrue(app.getDatabasePath("ctrip_common.db").exists());
        // no server answered the client id request
        assertEquals(ClientID.DEFAULT_CLIENTID, ClientID.getClientID());
    }

    @Test
    public void withoutStoredAdSplashOpensTheCrnHome() {
        Intent next = splashNext();
        assertEquals("ctrip.android.reactnative.CRNBaseActivity", next.getComponent().getClassName());
        assertEquals("/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes",
                String.valueOf(next.getSerializableExtra("ComponentName")));
    }

    @Test
    public void crnExtraWithBarePercentSignStillOpensTheCrnHome() {
        Intent launch = new Intent(app, SplashActivity.class)
                .putExtra("RN_PRIVATE_URL", "http://127.0.0.1:5389/index.android.bundle?CRNModuleName=jike&off=100%");
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ctrip.android.reactnative.CRNBaseActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAdIsShownFirst() {
        SplashAdModel ad = new SplashAdModel();
        ad.setAdId("7");
        ad.setImageUrl("https://m.example/ad.png");
        ad.setShowSplashAd(true);
        UserStore.setSplashAdModel(ad);
        Intent next = splashNext();
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        // the ad counts down its three seconds and closes itself, and the splash goes on
        SplashAdActivity shown = Robolectric.buildActivity(SplashAdActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void adFlagWithoutAStoredImageClosesTheAdScreen() {
        SplashAdModel ad = new SplashAdModel();
        ad.setAdId("8");
        ad.setShowSplashAd(true);
        UserStore.setSplashAdModel(ad);
        Intent next = splashNext();
        assertEquals(SplashAdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SplashAdActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void clickingTheAdStopsTheCountdownAndKeepsTheImage() throws Exception {
        SplashAdModel ad = new SplashAdModel();
        ad.setAdId("9");
        ad.setImageUrl("https://m.example/ad9.png");
        ad.setJumpUrl("https://m.example/offer");
        ad.setShowSplashAd(true);
        UserStore.setSplashAdModel(ad);
        // the stored image, where the ad manager keeps a downloaded png
        File image = new File(app.getFilesDir() + "/splashAdImage", StringUtil.getMD5(ad.getImageUrl().getBytes()).substring(10));
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SplashAdActivity shown = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        Button skip = shown.findViewById(R.id.lin_clock);
        CharSequence countAtClick = skip.getText();
        shown.findViewById(R.id.swelcome).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown.isFinishing());
        assertEquals(countAtClick, skip.getText());
        assertTrue(image.exists());
    }

    private Intent splashNext() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }
}
