package ctrip.android.qrcode.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import ctrip.android.qrcode.decoding.DecodeFormatManager;
import ctrip.android.qrcode.decoding.RGBLuminanceSource;
import ctrip.foundation.util.LogUtil;

/**
 * Makes a QR code image from a text and reads the text back from an image (zxing).
 */
public class QRImageUtils {

    private static final int QR_SIZE = 400;

    /**
     * A black-on-white QR code of the text, or null for an empty text.
     */
    public static Bitmap createQRImage(String content) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
            return bitmap;
        } catch (WriterException e) {
            LogUtil.e("QRImageUtils", "create qr image failed", e);
            return null;
        }
    }

    /**
     * The text of the QR code in the image, or null when the image holds none.
     */
    public static String decodeBitmap2Url(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeFormatManager.QR_CODE_FORMATS);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap)));
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            // an image that holds only the code (a saved or generated code) is read as a pure code
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                return new MultiFormatReader().decode(binaryBitmap, hints).getText();
            } catch (Exception pureException) {
                LogUtil.d("QRImageUtils", "no qr code found: " + pureException);
                return null;
            }
        }
    }
}
