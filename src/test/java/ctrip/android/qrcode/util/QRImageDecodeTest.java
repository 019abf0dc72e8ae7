package ctrip.android.qrcode.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Scanning a QR code from an image: a QR image made by the app reads back to its text; an
 * image without a code gives no result ("not found").
 */
@RunWith(RobolectricTestRunner.class)
public class QRImageDecodeTest {

    @Test
    public void qrImageDecodesToItsUrl() {
        String url = "jikecar://wireless/h5?url=L29yZGVyLzc3";
        Bitmap image = QRImageUtils.createQRImage(url);
        assertEquals(url, QRImageUtils.decodeBitmap2Url(image));
    }

    @Test
    public void imageWithoutCodeIsNotFound() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QRImageUtils.decodeBitmap2Url(blank));
        assertNull(QRImageUtils.createQRImage(""));
    }
}
