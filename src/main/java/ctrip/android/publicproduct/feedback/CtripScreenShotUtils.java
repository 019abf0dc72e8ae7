package ctrip.android.publicproduct.feedback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Screenshot helpers of the feedback screens: a QR strip for the page shown, joining it under the
 * screenshot, saving and deleting the image files.
 */
public class CtripScreenShotUtils {

    private static final int QR_SIZE = 240;
    private static final int STRIP_HEIGHT = 280;

    /**
     * A white strip with the QR code of the page URL (and the page code) on it.
     */
    public static Bitmap getQRLayoutBitmap(Context context, String pageUrl, String pageCode) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (width <= 0) {
            width = 720;
        }
        Bitmap strip = Bitmap.createBitmap(width, STRIP_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(strip);
        canvas.drawColor(Color.WHITE);
        if (!StringUtil.emptyOrNull(pageUrl)) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(pageUrl, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                int left = 20;
                int top = (STRIP_HEIGHT - QR_SIZE) / 2;
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        if (matrix.get(x, y)) {
                            canvas.drawRect(left + x, top + y, left + x + 1, top + y + 1, paint);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("CtripScreenShotUtils", "qr code failed: " + e);
            }
        }
        if (!StringUtil.emptyOrNull(pageCode)) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.DKGRAY);
            text.setTextSize(28);
            canvas.drawText(pageCode, QR_SIZE + 40, STRIP_HEIGHT / 2, text);
        }
        return strip;
    }

    /**
     * The screenshot with the strip joined below it.
     */
    public static Bitmap mosaicBitmap(Context context, Bitmap top, Bitmap bottom) {
        if (top == null) {
            return bottom;
        }
        if (bottom == null) {
            return top;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    public static void saveBitmapToSDCard(Context context, String path, Bitmap bitmap) {
        if (bitmap == null || StringUtil.emptyOrNull(path)) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogUtil.e("CtripScreenShotUtils", "save failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Deletes the image file and its media store entry.
     */
    public static void deleteImage(Context context, String path) {
        if (StringUtil.emptyOrNull(path)) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            LogUtil.e("CtripScreenShotUtils", "media delete failed: " + e);
        }
        new File(path).delete();
    }
}
