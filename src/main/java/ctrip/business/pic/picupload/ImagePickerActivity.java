/*
 * Hosts the image picker screen. It reads picker options from the launching Intent, shows an
 * ImagePickerFragment, and hands the outcome to the ImagePicker registered under pickerID. Results
 * arrive either as a ready list of ImageInfo or through onActivityResult from a camera or crop
 * screen. A single path from those screens is turned into one ImageInfo with a thumbnail and a
 * size-limited copy in the picker's temp folder. Each success or cancel is looked up through
 * ImagePicker.findInstance and is dropped if no picker matches the ID.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.R;
import ctrip.business.pic.support.GSBaseActivity;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ImagePickerActivity extends GSBaseActivity {

    /**
     * Key passed to ImagePicker.findInstance by every callback and by getTempFolderPath to reach
     * the picker that opened this screen.
     */
    private String pickerID;
    private boolean canEdit;
    private boolean isShowCamera;
    /**
     * Byte limit later handed to compressImageByScaleSize. onCreate keeps it within 1..204800.
     */
    private int maxImageFileSize;
    private int maxSelectCount;
    private ImagePickerFragment fragment;
    private String channel;
    private boolean isPublic;
    private boolean needPicInfo;
    public final static String PARAM_PICKER_ID = "PARAM_PICKER_ID";
    public final static String PARAM_CAMERA_MASK_IMAGE_URL = "PARAM_CAMERA_MASK_IMAGE_URL";
    public final static String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
    public final static String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
    public final static String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";

    public final static String PARAM_IS_SHOW_CAMERA = "PARAM_IS_SHOW_CAMERA";
    public final static String PARAM_PICKER_CHANNEL = "PARAM_PICKER_CHANNEL";
    public final static String PARAM_PICKER_TYPE = "PARAM_PICKER_TYPE";
    public final static String PARAM_PICKER_PUBLIC = "PARAM_PICKER_PUBLIC";
    public final static String PARAM_PICKER_PICINFO = "PARAM_PICKER_PICINFO";

    /**
     * Static, so each onCreate overwrites it for all instances. A value of 1 makes the crop result
     * return native and remote paths instead of saving a bitmap.
     */
    public static int pickerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the base class has no saved state to restore from, so a new fragment
        // is always created below.
        super.onCreate(null);
        setContentView(R.layout.common_empty_layout);

        Intent intent = getIntent();
        if (intent != null) {
            pickerID = intent.getStringExtra(PARAM_PICKER_ID);
            // When the extra is absent, a single image may be picked.
            maxSelectCount = intent.getIntExtra(PARAM_MAX_SELECT_COUNT, 1);
            maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, 204800);
            // Clamps the size limit. For example 0 or 300000 becomes 204800, while 100000 is kept
            // as is.
            if (maxImageFileSize <= 0 || maxImageFileSize > 204800) {
                maxImageFileSize = 204800;
            }
            canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
            isShowCamera = intent.getBooleanExtra(PARAM_IS_SHOW_CAMERA, true);
            pickerType = intent.getIntExtra(PARAM_PICKER_TYPE, 0);
            channel = intent.getStringExtra(PARAM_PICKER_CHANNEL);
            isPublic = intent.getBooleanExtra(PARAM_PICKER_PUBLIC, true);
            needPicInfo = intent.getBooleanExtra(PARAM_PICKER_PICINFO, false);
        }

        Bundle bundle = new Bundle();
        // Only the mask image URL goes to the fragment as an argument. Without an Intent it is the
        // empty string.
        bundle.putString(PARAM_CAMERA_MASK_IMAGE_URL, intent != null ? intent.getStringExtra(PARAM_CAMERA_MASK_IMAGE_URL) : "");
        fragment = new ImagePickerFragment();
        fragment.setArguments(bundle);
        CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment, "IMAGE_PICKER_FRAGMENT");
    }

    /**
     * Returns null when no picker is registered under pickerID.
     */
    String getTempFolderPath() {
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        return picker != null ? picker.getTempFolderPath() : null;
    }


    int getMaxImageFileSize() {
        return maxImageFileSize;
    }

    int getMaxSelectCount() {
        return maxSelectCount;
    }

    boolean getCanEdit() {
        return canEdit;
    }

    public boolean isShowCamera() {
        return isShowCamera;
    }

    public int getPickerType() {
        return pickerType;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isNeedPicInfo() {
        return needPicInfo;
    }

    /**
     * Hands the picked list to the owning picker.
     */
    void onImagePickerSelected(ArrayList<ImagePicker.ImageInfo> selectedImages) {
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        if (picker != null) {
            picker.onImagePickerSelected(selectedImages);
        }
    }

    /**
     * Tells the owning picker that the pick was cancelled. Finishing the activity is left to the
     * caller.
     */
    void onImagePickerCanceled() {
        ImagePicker picker = ImagePicker.findInstance(pickerID);
        if (picker != null) {
            picker.onImagePickerCanceled();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm;
        String imagePath;
        OutputStream outputStream;
        // Result codes other than OK and CANCELED fall through to the super call with no callback.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera-style result: a non-empty "image-path" is delivered as a single image,
                // and the screen closes even when the path is empty.
                case 1111:
                    imagePath = data.getStringExtra("image-path");
                    if (!StringUtil.emptyOrNull(imagePath)) {
                        onImagePickerSelected(imagePath);
                    }
                    finish();
                    break;
                case ImagePicker.REQUEST_CODE_CROP_IMAGE:
                    // Crop type 1 delivers the native and remote paths exactly as returned and
                    // does no file work here.
                    if (getPickerType() == 1) {
                        ArrayList<ImagePicker.ImageInfo> list = new ArrayList<>();
                        ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
                        myInfo.nativePath = data.getStringExtra("image_native_path");
                        myInfo.servicePath = data.getStringExtra("image_remote_path");
                        list.add(myInfo);
                        onImagePickerSelected(list);
                        finish();
                    } else {
                        Parcelable dataPara = data.getParcelableExtra("data");
                        String croppedImagePath = data.getStringExtra("image-path");
                        // A returned bitmap takes priority over a cropped file path. It is written
                        // to a new JPEG in the public DCIM directory and that file's path is
                        // delivered.
                        if (dataPara != null) {
                            try {
                                //存入ext/DCIM/Ctrip
                                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Ctrip/";
                                File tempFile = new File(path);
                                if (!tempFile.exists()) {
                                    tempFile.mkdirs();
                                }
                                // 拼接文件保存路径
                                path = path + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                                File savedFile = new File(path);
                                if (!savedFile.exists() && savedFile.createNewFile()) {
                                    // 保存图片到 DCIM/Ctrip 目录
                                    bm = (Bitmap) dataPara;
                                    outputStream = new BufferedOutputStream(new FileOutputStream(savedFile));
                                    try {
                                        // Quality 100 on the JPEG; a false return is turned into
                                        // an IOException so the catch below handles it as a
                                        // failed save.
                                        if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                                            throw new IOException();
                                        }
                                        onImagePickerSelected(path);
                                        finish();
                                    } finally {
                                        bm.recycle();
                                        outputStream.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                onImagePickerCanceled();
                                finish();
                            }
                        } else if (croppedImagePath != null) {
                            onImagePickerSelected(croppedImagePath);
                            finish();
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onImagePickerCanceled();
            finish();
        }
        // Always forwarded, so the base class and any fragments also see the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wraps one file path into a single-item result. For a file name f, it writes "thumbnail_f"
     * and "scaled_f" into the picker's temp folder.
     */
    void onImagePickerSelected(String imagePath) {
        ArrayList<ImagePicker.ImageInfo> resultImgList = new ArrayList<ImagePicker.ImageInfo>();

        ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
        //原图
        myInfo.originImagePath = imagePath;
        //缩略图
        String fileName = GalleryHelper.getFileName(imagePath);
        String outfileThumbnail = getTempFolderPath() + "/thumbnail_" + fileName;
        String outfileCompress = getTempFolderPath() + "/scaled_" + fileName;  //压缩图
        // If either step throws, the error is only logged and the ImageInfo is still delivered,
        // with whichever paths were set before the failure.
        try {
            // A thumbnail is made from the original, with 100 passed as the size argument.
            myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, outfileThumbnail, 100);
            // The delivered imagePath is the compressed copy, limited to the clamped
            // maxImageFileSize.
            myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, outfileCompress, getMaxImageFileSize(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        resultImgList.add(myInfo);
        onImagePickerSelected(resultImgList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancel is reported only while the picker fragment is visible. The key is still
            // passed on to the base class, which does the normal back handling.
            if (getSupportFragmentManager().findFragmentByTag("IMAGE_PICKER_FRAGMENT").isVisible()) {
                onImagePickerCanceled();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
