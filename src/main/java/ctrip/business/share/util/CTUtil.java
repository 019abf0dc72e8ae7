/*
 * Static helpers for the share code: lowercase hex MD5, scaling, compressing, decoding and saving
 * bitmaps, a centered custom toast whose duration depends on measured text width, network, storage
 * and installed-package checks, and building TextObject and ImageObject values. File helpers meet
 * in one directory from getShareRootPath, computed once and cached. generatorFileName names files
 * there with a shared prefix that trimShareFile later matches to delete them. The cached root path
 * and connectivity manager are static fields filled on first use, so the first caller's context
 * decides them.
 */
package ctrip.business.share.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;

import ctrip.business.share.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具方法
 * 
 */
public class CTUtil {

  /**
   * Indexed by a 4-bit value from 0 to 15, giving its lowercase hex character.
   */
  private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  private static final String PREFIX_FILE_NAME = "shareBitmap";

  /**
   * Filled on the first getShareRootPath call with a non-null context and never reset.
   */
  private static String mRootPath = null;

  /**
   * Cached by checkNetworkState on first use, taken from the application context.
   */
  private static ConnectivityManager conManager;

  public static String toHexString(byte[] b) {
    StringBuilder sb = new StringBuilder(b.length * 2);
    // Each byte gives two characters; masking after the int promotion drops the sign extension, so
    // byte 0xAB (-85) yields 'a' then 'b'.
    for (int i = 0; i < b.length; i++) {
      sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
      sb.append(HEX_DIGITS[b[i] & 0x0f]);
    }

    return sb.toString();
  }

  /**
   * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes, or an empty string
   * when the MD5 algorithm is unavailable.
   */
  public static String md5(String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      try {
        digest.update(s.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException encodingException) {
        encodingException.printStackTrace();
      }
      byte[] messageDigest = digest.digest();
      return toHexString(messageDigest);
    } catch (NoSuchAlgorithmException algorithmException) {
      algorithmException.printStackTrace();
    }
    return "";
  }

  public static boolean emptyOrNull(String str) {
    return str == null || str.length() == 0;
  }

  /**
   * 等比例缩放
   * 
   * @param srcBmp
   * @param desWidth
   * @param desHeigth
   * @return
   */
  public static Bitmap resizeBitmap(Bitmap srcBmp, int desWidth, int desHeigth) {
    Bitmap dstBmp = null;
    int widht = ((Bitmap) srcBmp).getWidth();
    int height = ((Bitmap) srcBmp).getHeight();
    // A recycled bitmap cannot be read, so the result stays null for it.
    if (isBitmapAvailable(srcBmp)) {
      Matrix matrix = new Matrix();
      // Each axis is scaled on its own, so the aspect ratio is kept only when the targets are
      // proportional: 200x100 to 100x100 gives factors 0.5 and 1.0 and a squashed image.
      float scaleWidht = ((float) desWidth / (float) widht);
      float scaleHeight = ((float) desHeigth / (float) height);
      matrix.postScale(scaleWidht, scaleHeight);
      dstBmp = Bitmap.createBitmap(srcBmp, 0, 0, widht, height, matrix, true);
    }
    return dstBmp;
  }

  /**
   * 判断图片是否可用
   * 
   * @param bmp
   * @return
   */
  public static boolean isBitmapAvailable(Bitmap bmp) {
    return (bmp != null && !bmp.isRecycled());
  }

  /**
   * 将图片转化成字节数组
   * 
   * @param bmp
   * @param needRecycle
   * @return
   */
  public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();

    // JPEG at quality 90, so any alpha channel is lost in the output.
    bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
    // Recycling happens only after compression has copied the pixels out, and callers passing true
    // must not touch bmp afterwards.
    if (needRecycle) {
      bmp.recycle();
    }

    byte[] result = output.toByteArray();
    try {
      output.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public static void showToast(Context context, String str) {
    if (!emptyOrNull(str)) {
      Toast toast = new Toast(context);
      View view = LayoutInflater.from(context).inflate(R.layout.common_share_sdk_toast, null);
      TextView tv = (TextView) view.findViewById(R.id.toast_message);
      tv.setText(str);
      toast.setView(view);
      // The duration depends on whether the text fits across the screen; see computeMsgLength.
      int duration = computeMsgLength(context, tv, str);
      toast.setDuration(duration);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();

    }
  }

  /**
   * Chooses LENGTH_LONG when the text, measured in pixels with the view's paint, is wider than the
   * screen minus a 50 dp margin and 24 px of padding. Example: a 1080 px screen at density 3 gives
   * 1080 - 150 - 24 = 906, so a message measuring 950 px shows long.
   */
  private static int computeMsgLength(Context cxt, TextView view, String msg) {
    int length = Toast.LENGTH_SHORT;
    Paint p = view.getPaint();
    if (p != null) {
      int screenWidth = CTUtil.getScreenSize(cxt.getResources().getDisplayMetrics())[0];
      int margin = CTUtil.getPixelFromDip(cxt.getResources().getDisplayMetrics(), 25 * 2);
      int padding = 12 * 2;
      int maxWidth = screenWidth - margin - padding;
      float msgLen = p.measureText(msg);
      if (msgLen > maxWidth) {
        length = Toast.LENGTH_LONG;
      }
    }
    return length;
  }

  public static int[] getScreenSize(DisplayMetrics dm) {
    int[] size = new int[2];
    size[0] = dm.widthPixels;
    size[1] = dm.heightPixels;
    return size;
  }

  /**
   * dp 转 pixel
   * 
   * @param dm
   * @param dipValue
   * @return pixel
   */
  public static int getPixelFromDip(DisplayMetrics dm, float dipValue) {
    // Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, which becomes 11.
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, dm) + 0.5f);
  }

  /**
   * check network is ok
   * 
   * @param context
   * @return
   */
  public static boolean checkNetworkState(Context context) {
    boolean bOk = false;
    // With no cached manager and no context, the method returns true and treats the network as
    // available.
    if (null == conManager) {
      Application app = context == null ? null : (Application) context.getApplicationContext();
      if (app == null)
        return true;
      else
        conManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    if (conManager == null)
      return false;
    NetworkInfo netInfo = conManager.getActiveNetworkInfo();
    // With no active network, netInfo is null and the result stays false.
    if (null != netInfo)
      bOk = netInfo.isConnectedOrConnecting();
    return bOk;
  }

  public static boolean isSdCardExist() {
    // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
    // false.
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static TextObject getTextObj(String title) {
    TextObject textObject = new TextObject();
    textObject.text = title;
    return textObject;
  }

  public static ImageObject getImageObjWithBitmap(Bitmap bitmap) {
    ImageObject imageObject = new ImageObject();
    imageObject.setImageObject(bitmap);
    return imageObject;
  }

  public static ImageObject getImageObjWithPath(String imgPath) {
    ImageObject imageObject = new ImageObject();
    // createFromPath decodes the file into a drawable, and its bitmap becomes the image content.
    BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(imgPath);
    imageObject.setImageObject(bd.getBitmap());
    return imageObject;
  }

  public static int getSDKVersionInt() {
    return Build.VERSION.SDK_INT;
  }

  public static boolean copyFile(InputStream inputStream, FileOutputStream outputStream) {
    // Copies in 10 KB chunks. Both streams are closed here, on success and after an IOException.
    byte[] bytes = new byte[10240];
    int res;
    try {
      // read returns -1 at end of stream; only res bytes are written, because the last chunk is
      // usually partial.
      while ((res = inputStream.read(bytes)) != -1) {
        outputStream.write(bytes, 0, res);
      }

      inputStream.close();
      outputStream.flush();
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
      try {
        inputStream.close();
      } catch (IOException closeException) {
        closeException.printStackTrace();
      }
      try {
        outputStream.close();
      } catch (IOException closeException) {
        closeException.printStackTrace();
      }
      return false;
    }
    return true;
  }

  /**
   * 判断某个App是否已经安装
   * 
   * @param context
   * @return 是否安装（true：已安装 false：未安装）
   */
  public static boolean isPkgInstalled(Context context, String appPackage) {
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(appPackage, 0);
    } catch (PackageManager.NameNotFoundException e) {
      packageInfo = null;
      e.printStackTrace();
    }
    return packageInfo == null ? false : true;
  }

  public static String getLocationIcon(Context mContext) {
    Resources res = mContext.getResources();
    // Writes the launcher drawable as PNG to icon.png in the share root on every call, replacing
    // the earlier copy; the path is returned even if the write failed.
    BitmapDrawable bd = (BitmapDrawable) res.getDrawable(R.drawable.common_share_launcher);
    Bitmap bitmap = bd.getBitmap();
    File path = new File(getShareRootPath(mContext));
    if (!path.exists()) {
      path.mkdirs();
    }
    String imagePath = path.getAbsolutePath() + File.separator + "icon.png";
    File file = new File(imagePath);
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.flush();
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    }

    return imagePath;
  }

  /**
   * 获取分享的根目录路径
   * 
   * @param context
   */
  public static String getShareRootPath(Context context) {
    // The path is built once from external storage and the package name and ends with a separator.
    // Later calls return it whatever their context, and a null context on the first call returns
    // null.
    if (mRootPath == null && context != null)
      mRootPath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName()
          + File.separator + "Share" + File.separator;
    return mRootPath;
  }

  public static void mkShareDir(Context context) {
    File f = new File(getShareRootPath(context));
    if (!f.exists()) {
      f.mkdirs();
    }
  }

  /**
   * 清除所有的share文件
   * 
   * @param aDir
   */
  public static void trimShareFile(File aDir) {
    if (aDir != null && aDir.isDirectory()) {
      File[] accessFiles = aDir.listFiles(new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {

          // Only top-level files carrying the prefix used by generatorFileName are deleted; other
          // files and subdirectories stay.
          return filename.startsWith(PREFIX_FILE_NAME);
        }
      });

      // listFiles returns null on an I/O error, and that case deletes nothing.
      if (accessFiles != null)
        for (File accessFile : accessFiles) {
          accessFile.delete();
        }
    }

  }

  /** 在focusDirectory目录下产生一个文件名 * */
  public static String generatorFileName(File focusDirectory) {
    // The name embeds the current time in milliseconds, so two calls within the same millisecond
    // return the same path.
    return new File(focusDirectory, PREFIX_FILE_NAME + System.currentTimeMillis() + ".jpg").getAbsolutePath();
  }

  public static void saveMyBitmap(String fileName, Bitmap mBitmap) {

    FileOutputStream fOut = null;

    File f = new File(fileName);
    try {
      // createNewFile returns false for an existing file, which the stream opened below then
      // truncates.
      f.createNewFile();
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    try {
      fOut = new FileOutputStream(f);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    // Failures are only printed, so the caller gets no signal of whether the JPEG (quality 90) was
    // written.
    if (fOut != null) {
      mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
      try {
        fOut.flush();
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        fOut.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static Bitmap getBitmap(String aFileName, int aTargetWidth) {
    Bitmap bitmap = null;
    if (!emptyOrNull(aFileName)) {
      BitmapFactory.Options boptions = new BitmapFactory.Options();
      // The width argument is used as inSampleSize: 2 decodes at half width and half height, and
      // values of 1 or less decode at full size.
      boptions.inSampleSize = aTargetWidth;
      bitmap = BitmapFactory.decodeFile(aFileName, boptions);
    }
    return bitmap;
  }

  /**
   * Copies the image file into the system album under the given title; false when the file cannot
   * be read or the album refuses it.
   */
  public static boolean saveImageToSysAlbum(Context context, String title, String imagePath) {
    if (context == null || emptyOrNull(imagePath)) {
      return false;
    }
    try {
      // insertImage returns the new image's URI string, or null when the insert fails.
      return MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, title, null) != null;
    } catch (Exception e) {
      Log.e("CTUtil", "saveImageToSysAlbum fail", e);
      return false;
    }
  }
}
