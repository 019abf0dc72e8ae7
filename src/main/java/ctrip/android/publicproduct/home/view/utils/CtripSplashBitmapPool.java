package ctrip.android.publicproduct.home.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Keeps the decoded frames of the splash animation by resource id until clearAll.
 */
public class CtripSplashBitmapPool {

    private static CtripSplashBitmapPool sInstance;
    private final Context mContext;
    private final SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();

    private CtripSplashBitmapPool(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized CtripSplashBitmapPool getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CtripSplashBitmapPool(context);
        }
        return sInstance;
    }

    public synchronized Bitmap getBitmap(int resId) {
        Bitmap bitmap = mBitmaps.get(resId);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            if (bitmap != null) {
                mBitmaps.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    public synchronized void clearAll() {
        mBitmaps.clear();
    }
}
