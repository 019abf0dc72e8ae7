/*
 * Callback base class whose three methods are all empty, so a subclass overrides only those it
 * needs.
 */
package ctrip.business.pic.picupload;

import android.graphics.Bitmap;

import java.util.ArrayList;

public abstract class ImagePickerAndCropCallback {

    // 选择图片成功回调
    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> selectedImageInfo) {

    }

    // 取消选择图片回调
    public void onPickCancel() {

    }

    // 裁剪图片回调
    public void onCrop(Bitmap croppedBitmap) {

    }
}
