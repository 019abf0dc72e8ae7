package com.ctrip.jkcar.activity;

import android.app.Application;
import android.content.Intent;

import com.ctrip.jkcar.start.ShadowEncodeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ctrip.foundation.sp.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel: HomeActivity reads CHANNEL_ID and market from the APK Signing Block payload
 * (walle) and opens the CRN home with them, or with its defaults when the APK has none.
 * The native ctripenc library is not in this build (see ShadowEncodeUtil).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncodeUtil.class)
public class HomeChannelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void channelAndMarketComeFromTheSigningBlockPayload() throws Exception {
        useApk(apk("{\"CHANNEL_ID\":\"1234\",\"market\":\"200\",\"channel\":\"jike\"}"));
        assertTrue(openedHomeUrl().contains("&channelID=1234&market=200&envType="));
    }

    @Test
    public void defaultsWhenTheApkCarriesNoPayload() throws Exception {
        useApk(apk(null));
        String url = openedHomeUrl();
        assertTrue(url.startsWith("/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike"));
        assertTrue(url.contains("&channelID=7031&market=100002&envType="));
    }

    private String openedHomeUrl() {
        SharedPreferenceUtil.putBoolean("from_splash", true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        // the CRN container, opened through the "reactnative" Bus host
        assertEquals("ctrip.android.reactnative.CRNBaseActivity", started.getComponent().getClassName());
        return String.valueOf(started.getSerializableExtra("ComponentName"));
    }

    private void useApk(File apk) {
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    /** A zip whose APK Signing Block (before the central directory) holds the payload, if any. */
    private File apk(String payload) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zipped = zipBytes.toByteArray();
        File file = tmp.newFile();
        if (payload == null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(zipped);
            }
            return file;
        }
        ByteBuffer eocd = ByteBuffer.wrap(zipped, zipped.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        byte[] value = payload.getBytes(StandardCharsets.UTF_8);
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        eocd.putInt(16, cdOffset + block.capacity());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(zipped, 0, cdOffset);
            out.write(block.array());
            out.write(zipped, cdOffset, zipped.length - cdOffset);
        }
        return file;
    }
}
