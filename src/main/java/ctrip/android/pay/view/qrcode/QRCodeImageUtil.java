package ctrip.android.pay.view.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import ctrip.foundation.util.LogUtil;

/**
 * Draws the pay code as a QR image and as a Code 128 barcode with the code's digits under it.
 */
public class QRCodeImageUtil {

    /** A square QR image of the text; null when the text can not be encoded. */
    public static Bitmap createQRCodeImage(String text, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            return toBitmap(matrix, width, height, height);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QRCodeImageUtil", "createQRCodeImage", e);
            return null;
        }
    }

    /**
     * A Code 128 barcode of barcodeHeight pixels with the text (split in groups of four) drawn
     * under it in textSize; the whole image is imageHeight high.
     */
    public static Bitmap createQRCode128Image(String text, int textSize, int width, int barcodeHeight, int imageHeight) {
        try {
            BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, width, barcodeHeight);
            Bitmap bitmap = toBitmap(matrix, width, barcodeHeight, imageHeight);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                if (i > 0 && i % 4 == 0) {
                    shown.append(' ');
                }
                shown.append(text.charAt(i));
            }
            canvas.drawText(shown.toString(), width / 2f, imageHeight - paint.descent(), paint);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QRCodeImageUtil", "createQRCode128Image", e);
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix, int width, int codeHeight, int imageHeight) {
        Bitmap bitmap = Bitmap.createBitmap(width, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int matrixWidth = Math.min(width, matrix.getWidth());
        int matrixHeight = Math.min(codeHeight, matrix.getHeight());
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }
}
