package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import ctrip.foundation.util.LogUtil;

/**
 * Thumbnails and upload copies of picked pictures, built on ImageUtils.
 */
public class ImagePickerUtil {

    private static final int MAX_UPLOAD_WIDTH = 1280;

    public static String createThumbnail(String originPath, String thumbPath, int minWidth) {
        return ImageUtils.createThumbnail(originPath, thumbPath, minWidth);
    }

    /**
     * Writes an upright copy of the picture, at most 1280 px wide and maxSize bytes, to outPath
     * (EXIF kept when needExif). Answers outPath, or the original path when the copy fails.
     */
    public static String compressImageByScaleSize(String originPath, String outPath, int maxSize, boolean needExif) {
        try {
            BitmapFactory.Options options = ImageUtils.getImageOpts(originPath);
            Bitmap bitmap = BitmapFactory.decodeFile(originPath);
            if (bitmap == null) {
                return originPath;
            }
            if (options.outWidth > MAX_UPLOAD_WIDTH) {
                float scale = (float) MAX_UPLOAD_WIDTH / options.outWidth;
                bitmap = ImageUtils.resizeBitmapPixel(bitmap, 0, 0, scale, scale);
            }
            if (!needExif) {
                bitmap = redressRotate(bitmap, originPath);
            }
            if (!ImageUtils.saveBitmap2File(bitmap, outPath, maxSize)) {
                return originPath;
            }
            if (needExif) {
                copyExif(originPath, outPath);
            }
            return outPath;
        } catch (Exception e) {
            LogUtil.e("ImagePickerUtil", "compressImageByScaleSize fail", e);
            return originPath;
        }
    }

    /**
     * Turns the bitmap by the rotation the file's EXIF orientation names.
     */
    public static Bitmap redressRotate(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            LogUtil.e("ImagePickerUtil", "read exif fail", e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static void copyExif(String fromPath, String toPath) throws IOException {
        ExifInterface from = new ExifInterface(fromPath);
        ExifInterface to = new ExifInterface(toPath);
        String[] tags = {ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE,
                ExifInterface.TAG_MODEL, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};
        for (String tag : tags) {
            String value = from.getAttribute(tag);
            if (value != null) {
                to.setAttribute(tag, value);
            }
        }
        to.saveAttributes();
    }
}
