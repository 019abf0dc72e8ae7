/*
 * Captures screen content as bitmaps and turns each into a ScreenShotData holding both a Base64
 * string and a PNG file in the app cache directory. captureScrollShot draws a whole view sized to
 * its children's total height, and lets exceptions reach the caller. captureScreenShot grabs an
 * activity's window through the drawing cache, crops off the status bar strip, and returns null on
 * any failure.
 */
package ctrip.android.reactnative.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.DeviceUtil;

public class ScreenShotUtils {

    /** A capture: the image as Base64 and the PNG file it was saved to. */
    public static class ScreenShotData {
        public String bitmapBase64;
        public String imageFilePath;
    }

    /**
     * The Base64 text is produced before the file is written. Try-with-resources closes the stream
     * even if compress throws, and any error propagates to the caller.
     */
    private static ScreenShotData toScreenShotData(Bitmap bitmap) throws Exception {
        ScreenShotData data = new ScreenShotData();
        data.bitmapBase64 = BitmapUtil.bitmapToBase64(bitmap);
        File file = new File(FoundationContextHolder.getContext().getCacheDir(), "crn_screenshot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        data.imageFilePath = file.getAbsolutePath();
        return data;
    }



    public static ScreenShotData captureScrollShot(View view) throws Exception {
        if (view == null){
            return null ;
        }else{
            int width = view.getWidth();
            int height = 0 ;
            // A ViewGroup's height is the sum of its direct children's heights, so children of 300
            // and 500 pixels give an 800 pixel bitmap as wide as the view. A zero width or total
            // height makes createBitmap throw.
            if (view instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup)view ;
                for (int i = 0 ; i < viewGroup.getChildCount() ; i++){
                    View childView = viewGroup.getChildAt(i);
                    height += childView.getHeight();
                }
            }else{
                height = view.getHeight();
            }


            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return toScreenShotData(bitmap);
        }

    }

    public static ScreenShotData captureScreenShot(Activity activity){

        ScreenShotData base64 = null;
        View view = activity.getWindow().getDecorView();
        if (view != null) {
            try {
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap snapshot = view.getDrawingCache();
                int statusBarHeight = DeviceUtil.getStatusBarHeight(activity);
                // Crops from the status bar height downward: a 1080 by 1920 snapshot with a 63
                // pixel status bar becomes 1080 by 1857.
                Bitmap excludeStatusBar = Bitmap.createBitmap(snapshot, 0, statusBarHeight, snapshot.getWidth(), snapshot.getHeight() - statusBarHeight);
                base64 = toScreenShotData(excludeStatusBar);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                if(view != null){
                    view.destroyDrawingCache();
                }
            }
        }
        return base64;
    }
}
