package com.ctrip.jkcar.walle;

import android.app.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The channel reader that HomeActivity uses: CHANNEL_ID and market come from the payload of the
 * installed APK's Signing Block, and a missing or damaged block gives no value (HomeActivity then
 * takes its defaults). The HomeActivity run itself is in HomeChannelTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void readerFindsThePayloadOnlyInAWellFormedSigningBlock() throws Exception {
        File apk = apk("{\"CHANNEL_ID\":\"1234\",\"market\":\"200\"}");
        useApk(apk);
        assertEquals("200", WalleChannelReader.get(app, "market"));
        assertNull(WalleChannelReader.get(app, "other"));
        useApk(apk(null));
        assertNull(WalleChannelReader.get(app, "market"));
        useApk(apk);
        // a damaged magic means no signing block, so no payload
        byte[] bytes = Files.readAllBytes(apk.toPath());
        int magic = indexOf(bytes, "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        bytes[magic] = 'X';
        Files.write(apk.toPath(), bytes);
        assertNull(WalleChannelReader.get(app, "CHANNEL_ID"));
    }

    private static int indexOf(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
