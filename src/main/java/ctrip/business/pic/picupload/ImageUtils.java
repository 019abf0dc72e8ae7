/*
 * Shrinks, crops and compresses image files into JPEG thumbnails and upload copies, and reads a
 * file's size, Base64 content and EXIF GPS data. Most paths first read the bounds with
 * getImageOpts, then decode, resize with resizeBitmapPixel, and write with saveBitmap2File.
 * saveBitmap2File lowers JPEG quality until the file fits a byte limit, and it recycles the bitmap
 * it is given. getThumbnailSizeForServer maps the 540 and 300 pixel limits used by createThumbnail
 * to suffix strings. The GPS readers parse EXIF rational strings into signed decimal degrees.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类
 *
 */
public class ImageUtils {

    /**
     * Folder named "ctrip" under the external storage root; the path is built once, when the class
     * loads.
     */
    public final static String FILDER_PATH = Environment.getExternalStorageDirectory() + File.separator + "ctrip";


    /**
     * Upload size limit in bytes (204800); it matches the fallback that saveBitmap2File uses for a
     * non-positive limit.
     */
    public static final int DEFAULT_MAX_UPLOAD_SIZE = 200 * 1024;

    /**
     * Thumbnail size limit in bytes (81920), passed to saveBitmap2File by every thumbnail builder
     * here.
     */
    public static final int DEFAULT_MAX_THUMBNAIL_SIZE = 80 * 1024;

    /**
     * 按采样率生成缩略图，保存失败时返回原图路径
     */
    public static String createThumbnail(String orginPath, String thumPath, int minWidth) {
        BitmapFactory.Options options = getImageOpts(orginPath);

        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        int length = Math.max(originWidth, originHeight);
        // The sample factor is the longest side divided by minWidth, truncated; for example,
        // 4000x3000 with minWidth 1000 gives 4. Any result below 1 is raised to 1 just after.
        int sample = (int) ((float) length / minWidth);
        if (sample <= 0) {
            sample = 1;
        }
        options.inSampleSize = sample;
        // getImageOpts returns options still set to bounds-only, so this must be cleared or
        // decodeFile would return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(orginPath, options);
        boolean save = saveBitmap2File(bitmap, thumPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        if (!save) {
            return orginPath;
        } else {
            return thumPath;
        }
    }

    /**
     * 生成缩略图：横图宽度限制为 540，竖图宽度限制为 300 且高度居中裁剪为 540
     */
    public static String createThumbnail(String orginPath, String thumPath) {
        BitmapFactory.Options options = getImageOpts(orginPath);
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;
        int length = Math.max(originWidth, originHeight);
        // The first decode is sampled down so the longest side lands near 1000; for example,
        // 4000x3000 gives 4 and decodes near 1000x750.
        int sample = (int) ((float) length / 1000);
        if (sample <= 0) {
            sample = 1;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // Square images take the landscape branch. That branch compares the undecoded width with
        // 540 but scales by the decoded width, so 4000x3000 becomes about 1000x750 and then
        // 540x405.
        if (originWidth >= originHeight) {
            if (originWidth > 540) {
                int targetWidth = 540;
                Bitmap temp = BitmapFactory.decodeFile(orginPath, options);
                float scale = (float) targetWidth / temp.getWidth();
                bitmap = resizeBitmapPixel(temp, 0, 0, scale, scale);
            } else {
                bitmap = BitmapFactory.decodeFile(orginPath, options);
            }
        } else {
            int targetWidth = 300;
            int targetHeight = 540;
            if (originWidth > targetWidth) {
                Bitmap temp = BitmapFactory.decodeFile(orginPath, options);
                // The scale can be above 1 when sampling shrank the width below 300. For example,
                // 1200x12000 samples by 12 to 100x1000 and then scales by 3 to 300x3000, which the
                // crop below cuts to 300x540.
                float scale = (float) targetWidth / temp.getWidth();
                bitmap = resizeBitmapPixel(temp, 0, 0, scale, scale);
            } else {
                bitmap = BitmapFactory.decodeFile(orginPath, options);
            }
            if(bitmap.getHeight() > targetHeight){
                // The crop keeps the middle 540 rows; for example, 300x900 gives top (900-540)/2 =
                // 180.
                int updateTop = (bitmap.getHeight() - targetHeight)/2;

                Bitmap temp = Bitmap.createBitmap(bitmap, 0, updateTop, bitmap.getWidth(), targetHeight, null, false);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                bitmap = temp;
            }

        }

        // The result goes to ImagePickerUtil.redressRotate together with the source path, and that
        // call runs after all scaling and cropping, before the save.
        bitmap = ImagePickerUtil.redressRotate(bitmap, orginPath);

        boolean save = saveBitmap2File(bitmap, thumPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        // A failed save falls back to the original path, as in the sampling overload.
        if (!save) {
            return orginPath;
        } else {
            return thumPath;
        }
    }

    /**
     * 将过长的图片居中裁剪为不超过 3:1 的比例
     * @return
     */
    private static Bitmap handleLongPicture( Bitmap paramBitmap) {
        Bitmap bitmap = paramBitmap;
        int width = bitmap.getWidth() ;
        int height = bitmap.getHeight() ;
        if (width > height) {
           if (width / height > 3) {
                int newWidth = height * 3 ;
                int updateLeft = (width - newWidth)/2;
               bitmap = Bitmap.createBitmap(paramBitmap, updateLeft, 0, newWidth, height, null, false);
               if (paramBitmap != null && !paramBitmap.isRecycled()) {
                    paramBitmap.recycle();
                }
            }
        } else  {
            if (height / width > 3) {
                int newHeight = width * 3;
                int updateTop = (height - newHeight)/2;
                bitmap = Bitmap.createBitmap(paramBitmap, 0, updateTop, width, newHeight, null, false);
                if (paramBitmap != null && !paramBitmap.isRecycled()) {
                    paramBitmap.recycle();
                }

            }
        }
        return bitmap;
    }

    /**
     * 创建正方形封面图
     */
    public static String createSquareThumbnail(String orginPath, String thumPath, int miniWidth) {
        Bitmap croppedBitmap = createSquareBitmap(orginPath);
        // The square comes from createSquareBitmap, which returns null for an empty path or an
        // undecodable file; no thumbnail is written then.
        if (croppedBitmap == null) {
            return null;
        }
        // A square narrower than miniWidth is saved at its own size and never enlarged. Otherwise
        // both target sizes are passed, so resizeBitmapPixel works out the scales itself.
        if (croppedBitmap.getWidth() < miniWidth) {
            saveBitmap2File(croppedBitmap, thumPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        } else {
            Bitmap resizedBitmap = resizeBitmapPixel(croppedBitmap, miniWidth, miniWidth, 0, 0);
            saveBitmap2File(resizedBitmap, thumPath, DEFAULT_MAX_THUMBNAIL_SIZE);
        }
        // The thumbnail path is returned whatever saveBitmap2File reports.
        return thumPath;
    }

    /**
     * 创建正方形Bitmap
     */
    public static Bitmap createSquareBitmap(String imagePath) {
        Bitmap croppedBitmap = null;
        if (TextUtils.isEmpty(imagePath)) {
            return croppedBitmap;
        }

        BitmapFactory.Options options = getImageOpts(imagePath);
        int originWidth = options.outWidth;
        int originHeight = options.outHeight;

        // The square side is the shorter edge, and the offset centres it on the longer one; for
        // example, 4000x3000 gives side 3000, retX 500, retY 0.
        int squareLenth = originWidth > originHeight ? originHeight : originWidth;

        int retX = originWidth > originHeight ? (originWidth - originHeight) / 2 : 0;
        int retY = originWidth > originHeight ? 0 : (originHeight - originWidth) / 2;

        // The image is decoded at full resolution with no sampling, so large files cost full
        // memory here.
        Bitmap cutedBitmap = BitmapFactory.decodeFile(imagePath);
        if (retX != 0 || retY != 0) {
            croppedBitmap = Bitmap.createBitmap(cutedBitmap, retX, retY,
                    squareLenth, squareLenth, null, false);

            if (cutedBitmap != null && !cutedBitmap.isRecycled()) {
                cutedBitmap.recycle();
            }
        } else {
            // When both offsets are zero the decoded bitmap is returned uncropped, with no copy.
            croppedBitmap = cutedBitmap;
        }

        return  croppedBitmap;
    }


    /**
     * 压缩图片为上传图片
     *
     */
    public static String createUploadImage(String orginPath,
                                           String uploadPath, int maxImageFileSize) {
        BitmapFactory.Options options = getImageOpts(orginPath);

        int originWidth = options.outWidth;
        // Images wider than 1280 are scaled in proportion to width 1280; for example, 4000x3000
        // gives scale 0.32, so 1280x960. Narrower images are recompressed at their own size.
        int MAX_WIDTH = 1280;
        if (originWidth > MAX_WIDTH) {

            float scaleSize = (float) MAX_WIDTH / originWidth;

            Bitmap temp = BitmapFactory.decodeFile(orginPath);
            Bitmap resizedBitmap = resizeBitmapPixel(temp, 0, 0, scaleSize,
                    scaleSize);

            boolean save = saveBitmap2File(resizedBitmap, uploadPath,
                    maxImageFileSize);
            // Null tells the caller the write failed; both branches hand their bitmap to
            // saveBitmap2File, which recycles it.
            return save ? uploadPath : null;
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(orginPath);
            boolean save = saveBitmap2File(bmp, uploadPath, maxImageFileSize);
            return save ? uploadPath : null;
        }
    }


    /**
     * 将图片进行缩放
     *
     * @param bitmap 需要缩放的图片
     * @param width  缩放的目标宽
     * @param height 缩放的目标高 可传 0 不改变
     * @return
     */
    public static Bitmap resizeBitmapPixel(Bitmap bitmap, int width,
                                           int height, float scaleWidth, float scaleHeight) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // 计算缩放比例
        if (width != 0 && height != 0) {
            scaleWidth = ((float) width) / bitmapWidth;
            scaleHeight = ((float) height) / bitmapHeight;
        }

        if (scaleWidth == 0) {
            scaleWidth = 1;
        }
        if (scaleHeight == 0) {
            scaleHeight = 1;
        }
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片

        Bitmap finalBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
        // The source is recycled after scaling unless createBitmap handed back the same object, so
        // callers must not reuse the bitmap they passed in.
        if (bitmap != null && !bitmap.isRecycled() && finalBmp != bitmap) {
            bitmap.recycle();
        }
        return finalBmp;
    }



    /**
     * 获取图片宽高信息
     *
     * @param imagePath
     * @return
     */
    public static BitmapFactory.Options getImageOpts(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为ture,只读取图片大小，不加载到内存
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.decodeFile(imagePath, options);

        // 设置缩放比例
        options.inSampleSize = 1;
        // The options stay bounds-only, so any caller that decodes pixels with them must set
        // inJustDecodeBounds to false first.
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * 将 bitmap 写入文件
     *
     * @param bmp
     * @param filepath
     * @param targetSize
     *            限定文件大小
     * @return 写入是否成功
     */
    public static boolean saveBitmap2File(Bitmap bmp, String filepath,
                                          int targetSize) {
        if(targetSize<=0){
            targetSize = 200 * 1024;
        }
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression starts at quality 100 and steps through 80, 60, 40 and 20.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops by 20 per pass and stops at zero, so an image that stays above
        // targetSize at low quality is written at quality zero.
        while (baos.size() > targetSize && quality > 0) {
            quality -= 20;
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        BufferedOutputStream bos = null;
        boolean success = true;

        File savePath = null;
        File file = new File(filepath);
        // Missing parent folders are created before the write; the result of mkdirs is not
        // checked, so a failure only shows up as an IOException below.
        File dirFileParent = new File(file.getParent());
        if (!dirFileParent.exists()) {
            dirFileParent.mkdirs();
        }


        try {
            savePath = new File(file.getPath());
            bos = new BufferedOutputStream(new FileOutputStream(savePath));
            bos.write(baos.toByteArray());
            bos.flush();
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                baos.close();
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
            // The bitmap is recycled whether or not the write succeeded, so ownership passes to
            // this method.
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }

        }
        return success;
    }


    /**
     * Returns the file's bytes as one Base64 line with no line breaks (NO_WRAP). It returns an
     * empty string for an empty path or on any exception.
     */
    public static String getImageStr(String imgFilePath) {

        if (!TextUtils.isEmpty(imgFilePath)) {
            // 将图片文件转化为字节数组字符串，并对其进行Base64编码处理
            try {
                InputStream in = new FileInputStream(imgFilePath);
                // The buffer is sized by available() and filled with a single read call.
                byte[] data = new byte[in.available()];
                in.read(data);
                in.close();
                //对字节数组Base64编码
                return Base64.encodeToString(data, Base64.NO_WRAP);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";

    }
    /**
     * 获取图片尺寸要上传给服务器
     */
    public static String getThumbnailSizeForServer(String thumbPath) {
        String imageSize = "";
        BitmapFactory.Options options = ImageUtils.getImageOpts(thumbPath);
        int bmp_w = options.outWidth;
        int bmp_h = options.outHeight;
        // The branches run in order, so any width of 540 wins first: a 540x540 thumbnail gets
        // "_W_540_0". A portrait thumbnail 300 wide but under 540 tall falls through to
        // "_W_300_0".
        if (bmp_w == 540) {
            imageSize = "_W_540_0";
        } else if (bmp_w == 300 && bmp_h == 540) {
            imageSize = "_R_300_540";
        } else if (bmp_w < 300 && bmp_h == 540) {
            imageSize = "_R_300_540";
        } else if (bmp_w == 300) {
            imageSize = "_W_300_0";
        } else {
            if (bmp_w >= bmp_h) {
                imageSize = "_W_540_0";
            } else {
                imageSize = "_W_0_540";
            }

        }
        return imageSize;
    }

    /**
     * @param photoPath 获取经度
     * @return
     */
    public static String getLongitude(String photoPath) {
        String longitude = "";
        try {
            // Returns the raw EXIF rational string, which is null when the tag is absent, or an
            // empty string if reading the file throws.
            ExifInterface exif = new ExifInterface(photoPath);// 根据图片的filepath获取到一个ExifInterface的对象
            // 获取经度
            longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return longitude;
    }

    /**
     * @param photoPath 获取纬度
     * @return
     */
    public static String getLatitude(String photoPath) {
        String latitude = "";
        try {
            ExifInterface exif = new ExifInterface(photoPath);// 根据图片的filepath获取到一个ExifInterface的对象
            // 获取 纬度
            latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return latitude;
    }
    /**
     * Returns {longitude, latitude} in that order, with 0 for any value that is missing or cannot
     * be parsed.
     */
    public static double[] getImageLocation(String imagePath) {
        float latitude = 0f;
        float longitude = 0f;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if ((LATITUDE != null) && (LATITUDE_REF != null) && (LONGITUDE != null) && (LONGITUDE_REF != null)) {

                try {

                    // Latitude is parsed first, so if only the longitude string is malformed the
                    // latitude keeps its value and the longitude stays 0.
                    latitude = convertRationalLatLonToFloat(LATITUDE, LATITUDE_REF);
                    longitude = convertRationalLatLonToFloat(LONGITUDE, LONGITUDE_REF);


                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        double[] location = null;
        // The floats are passed through a Location object and returned as doubles.
        Location location1 = new Location("gps");
        location1.setLatitude(latitude);
        location1.setLongitude(longitude);
        //经度
        double longit = location1.getLongitude();
        //纬度
        double lati = location1.getLatitude();
        location = new double[]{longit, lati};
        return  location;
    }

    /**
     * Parses "deg/den,min/den,sec/den" into decimal degrees; for example, "40/1,30/1,0/1" gives 40
     * + 30/60 = 40.5. Ref "S" or "W" makes it negative, so it gives -40.5. A bad number or fewer
     * than three parts raises IllegalArgumentException.
     */
    private static float convertRationalLatLonToFloat(String rationalString, String ref) {
        try {
            String[] parts = rationalString.split(",");

            String[] pair;
            pair = parts[0].split("/");
            double degrees = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[1].split("/");
            double minutes = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            pair = parts[2].split("/");
            double seconds = Double.parseDouble(pair[0].trim())
                    / Double.parseDouble(pair[1].trim());

            double result = (minutes / 60) + degrees + (seconds / 3600);
            if ((ref.equals("S") || ref.equals("W"))) {
                return (float) -result;
            }
            return (float) result;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }
    }
}
