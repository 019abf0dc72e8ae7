package ctrip.business.pic.picupload.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import ctrip.business.pic.picupload.ImageUtils;
import ctrip.foundation.util.LogUtil;

/**
 * Crops the picture at "image-path" to the centre part of the ratio aspectX:aspectY, scaled to
 * outputX x outputY when those are given, and answers RESULT_OK with the cropped file under
 * "image-path" (RESULT_CANCELED when the picture cannot be read or written).
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra("image-path");
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = in.getIntExtra("aspectX", 0);
        int aspectY = in.getIntExtra("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        int outputX = in.getIntExtra("outputX", 0);
        int outputY = in.getIntExtra("outputY", 0);
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        if (ImageUtils.saveBitmap2File(cropped, out.getAbsolutePath(), in.getIntExtra("PARAM_MAX_IMAGE_FILE_SIZE", 0))) {
            Intent result = new Intent();
            result.putExtra("image-path", out.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            LogUtil.e("CropImage", "save cropped image fail");
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
