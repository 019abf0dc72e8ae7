/*
 * Process-wide cache that makes tinted copies of bitmaps for pressed-state drawables.
 * getGaryBitmap looks up a copy keyed by the source bitmap's hashCode and otherwise draws one
 * through a color-scaling Paint; each call returns a new BitmapDrawable over the cached bitmap.
 * clean recycles the cached bitmaps and drops the singleton, so the next getInstance starts empty.
 */
package ctrip.android.basebusiness.ui.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Bitmap置灰处理，主要使用场景是SelectDrawable
 */
public class GreyBitmapPool {
    private static GreyBitmapPool sInstance;

    private SparseArray<Bitmap> mBitmapCache = new SparseArray<Bitmap>();

    private GreyBitmapPool() {
    }

    public static GreyBitmapPool getInstance() {
        if (sInstance == null) {
            sInstance = new GreyBitmapPool();
        }
        return sInstance;
    }

    /**
     * Dereferences sInstance directly, so getInstance must have been called since the last clean.
     */
    public static void clean() {
        sInstance.recycleImageCache();
    }

    public Drawable getGaryBitmap(Bitmap bitmap, boolean ishighLight) {
        int hashcode = bitmap.hashCode();
        // The brightness flag matters only on a cache miss: a later call for the same bitmap with
        // the other flag gets the first copy back.
        if (mBitmapCache.get(hashcode) != null) {
            return new BitmapDrawable(mBitmapCache.get(hashcode));
        }
        return createGrayBitmap(hashcode, bitmap, ishighLight);
    }

    /**
     *
     * @param ishighLight
     *            亮度调节
     */
    private Drawable createGrayBitmap(int hashcode, Bitmap bitmap,
                                     boolean ishighLight) {
        BitmapDrawable dr = null;
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // 重构颜色矩阵，改变图片颜色
        bitmapConfig = Bitmap.Config.ARGB_8888;
        android.graphics.Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Scales red, green and blue while keeping alpha; at 0.8 a channel of 200 becomes 160,
        // while 2.5 pushes 200 to 500, which is clamped to 255.
        if (ishighLight) {
            cm.setScale(2.5f, 2.5f, 2.5f, 1.0f);
        } else {
            cm.setScale(0.8f, 0.8f, 0.8f, 1.0f);
        }
        ColorMatrixColorFilter cmf = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(cmf);
        // A zero-sized source cannot back a new bitmap, so the original itself is cached and will
        // later be recycled by recycleImageCache.
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Bitmap tmpbmp = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), bitmapConfig);
            Canvas cvs = new Canvas(tmpbmp);
            cvs.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            mBitmapCache.put(hashcode, tmpbmp);
            dr = new BitmapDrawable(tmpbmp);
        } else {
            mBitmapCache.put(hashcode, bitmap);
            dr = new BitmapDrawable(bitmap);
        }
        return dr;
    }


    public void recycleImageCache() {
        for (int i = 0; i < mBitmapCache.size(); i++) {
            Bitmap bitmap = mBitmapCache.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmapCache.clear();
        sInstance = null;
    }
}
