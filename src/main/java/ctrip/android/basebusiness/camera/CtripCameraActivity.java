package ctrip.android.basebusiness.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照：交给系统相机，把拍到的图存成文件，以"image-path"返回给调用方。
 * 调用方给的遮罩图（portrait_url）不叠加显示
 */
public class CtripCameraActivity extends Activity {

    private static final int REQUEST_SYSTEM_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) == null) {
                LogUtil.e("CtripCameraActivity", "no camera app");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            startActivityForResult(intent, REQUEST_SYSTEM_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_CAMERA) {
            return;
        }
        Bitmap bitmap = (resultCode == RESULT_OK && data != null && data.getExtras() != null)
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Intent result = new Intent();
            result.putExtra("image-path", file.getAbsolutePath());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            LogUtil.e("CtripCameraActivity", "save photo fail", e);
            setResult(RESULT_CANCELED);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        finish();
    }
}
