/*
 * Takes one photo through the system camera app, optionally crops it to a square, then builds a
 * thumbnail and a size-limited copy and reports them to the ImagePicker whose id came in the
 * launching intent. onCreate reads the extras and starts the camera unless a capture path was
 * restored from saved state. onActivityResult handles first the camera result and then, in edit
 * mode, the crop result. The success and failure paths end by calling onImagePickerSelected or
 * onImagePickerCanceled, which look up the picker by id on every call, and then finish the
 * activity.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.R;
import ctrip.business.pic.picupload.cropimage.CropImage;
import ctrip.business.pic.support.GalleryHelper;
import ctrip.business.util.ExifHelper;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CameraActivity extends CtripBaseActivity
{
	public static final String PARAM_PICKER_ID    = "PARAM_PICKER_ID";
	public static final String PARAM_MAX_IMAGE_FILE_SIZE = "PARAM_MAX_IMAGE_FILE_SIZE";
	public static final String PARAM_CAN_EDIT = "PARAM_CAN_EDIT";
	public static final String PARAM_MAX_SELECT_COUNT = "PARAM_MAX_SELECT_COUNT";
	public static final String PARAM_CHANNEL = "PARAM_CHANNEL";
	/**
	 * Key for ImagePicker.findInstance; if the intent lacked it, lookups find no picker and
	 * results and cancels are dropped.
	 */
	private String pickerID;
	private int maxImageFileSize;
	private boolean canEdit;
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_empty_layout);

		Intent intent = getIntent();
		if (intent != null) {
			//只支持照相
			pickerID = intent.getStringExtra(PARAM_PICKER_ID);
			
			// A missing or out-of-range size falls back to the default: 500000 or 0 becomes
			// 204800, while 100000 is kept.
			maxImageFileSize = intent.getIntExtra(PARAM_MAX_IMAGE_FILE_SIZE, ImagePicker.DEFAULT_MAX_FILE_SIZE);
			if (maxImageFileSize <= 0 || maxImageFileSize > ImagePicker.DEFAULT_MAX_FILE_SIZE) {
				maxImageFileSize = ImagePicker.DEFAULT_MAX_FILE_SIZE;
			}
			canEdit = intent.getBooleanExtra(PARAM_CAN_EDIT, false);
			channel = intent.getStringExtra(PARAM_CHANNEL);
		}
		
		// If the activity is recreated while the camera app is in front, the restored path lets
		// onActivityResult find the photo, and because it is non-null no second camera is
		// launched.
		if (savedInstanceState != null) {
			cameraImagePath = savedInstanceState.getString(STATE_CAMERA_IMAGE_PATH);
		}
		//启动相机
		if (cameraImagePath == null) {
			startCamera();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CAMERA_IMAGE_PATH, cameraImagePath);
	}

	private static final String STATE_CAMERA_IMAGE_PATH = "STATE_CAMERA_IMAGE_PATH";
	/**
	 * Absolute path the camera app writes to; it is set before launch and kept in saved state.
	 */
	private String cameraImagePath;
	private void startCamera() {
		try{
			Intent cameraIntent = new Intent();
			File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			// Target is a subfolder of the public DCIM directory; mkdir creates only that last
			// folder level.
			String camefolder = dcim.getAbsolutePath() + "/Ctrip/";
			File temp = new File(camefolder);
			if (!temp.exists()) {
				temp.mkdir();
			}
			// The name has second resolution, so two shots in the same second get the same path
			// and the later one overwrites the file.
			cameraImagePath = camefolder + DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			temp = new File(cameraImagePath);
			Uri newPhotoUri = FileUtil.getFileUri(temp);

			cameraIntent.setAction("android.media.action.IMAGE_CAPTURE");
			// The full-size photo is written to this URI through EXTRA_OUTPUT, so the result
			// intent's data is not read afterwards.
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, newPhotoUri);

			PackageManager pm = getApplicationContext().getPackageManager();
			// 仅在有可处理拍照的应用时启动
			if (cameraIntent.resolveActivity(pm) != null) {
				startActivityForResult(cameraIntent, ImagePicker.REQUEST_CODE_CAMERA);
			} else {
				// No app can take the photo, so the picker is told the pick was canceled and the
				// screen closes.
				onImagePickerCanceled();
				this.finish();
			}
		}catch (Throwable e){
			// Any failure while preparing the path or URI shows a toast, reports a cancel and
			// closes.
			e.printStackTrace();
			Toast.makeText(this, "启动相机失败,请重试", Toast.LENGTH_LONG).show();
			onImagePickerCanceled();
			this.finish();
		}
	}

	/**
	 * Returns null once the picker has been cleaned up or was never registered.
	 */
	String getTempFolderPath() {
		ImagePicker instance = ImagePicker.findInstance(pickerID);
		return (instance != null) ? instance.getTempFolderPath() : null;
	}

	int getMaxImageFileSize() {
		return maxImageFileSize;
	}

	/**
	 * Both relays go through the registry, so nothing is delivered after the picker's cleanUp.
	 */
	void onImagePickerSelected(ArrayList<ImagePicker.ImageInfo> imageInfoList) {
		ImagePicker instance = ImagePicker.findInstance(pickerID);
		if (instance != null) {
			instance.onImagePickerSelected(imageInfoList);
		}
	}

	void onImagePickerCanceled() {
		ImagePicker instance = ImagePicker.findInstance(pickerID);
		if (instance != null) {
			instance.onImagePickerCanceled();
		}
	}

	boolean getCanEdit() {
		return canEdit;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result, such as backing out of the camera or the cropper, counts as a cancel.
		if (resultCode != Activity.RESULT_OK) {
			onImagePickerCanceled();
			this.finish();
			return;
		}
		
		switch (requestCode) {
		//照相后处理逻辑
		case ImagePicker.REQUEST_CODE_CAMERA: {
			File temp = new File(cameraImagePath);
			// The camera app may return OK without writing the file; that case is reported as a
			// failed shot.
			if (temp.exists()) {
				try {
					// Media scan makes the new photo visible to the system gallery.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = FileUtil.getFileUri(temp);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
					// Only the last cached location is written into EXIF; no fresh fix is
					// requested, and without one the EXIF is left as is.
					CTCoordinate2D coor = CTLocationUtil.getCachedCoordinate();
					if (coor != null) {
						ExifHelper.saveLatLngIntoExif(cameraImagePath, coor.latitude, coor.longitude);
					}
					// In edit mode the photo goes to CropImage at a 1:1 aspect, and the picker is
					// notified later from the crop branch, so this path breaks without finishing.
					if (this.getCanEdit()) {
						Intent intent = new Intent(this, CropImage.class);
						intent.putExtra("image-path", cameraImagePath);
						intent.putExtra("scale", true);
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP_IMAGE);
						break;
					}
					ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<>();
					ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
					myInfo.originImagePath = cameraImagePath;
					String cameraFileName = GalleryHelper.getFileName(cameraImagePath);
					// Derived files go into the picker's temp folder, named with a thumbnail_ or
					// scaled_ prefix before the photo's file name.
					String thumbnailPath = getTempFolderPath() + "/" + "thumbnail_" + cameraFileName;
					String scaledImagePath = getTempFolderPath() + "/" + "scaled_" + cameraFileName;
					// Thumbnail or compression errors are only logged: the info is still delivered
					// with originImagePath set and the empty-string default left in any path that
					// was not produced.
					try {
						// The im channel makes its thumbnail with ImageUtils; other channels use
						// ImagePickerUtil with a parameter of 100.
						if(!StringUtil.emptyOrNull(channel)&&channel.equals("im"))
						{
							myInfo.thumbnailPath = ImageUtils.createThumbnail(myInfo.originImagePath, thumbnailPath);
						}else{
							myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);//压缩图片处理。
						}
						// imagePath is the copy produced by compressImageByScaleSize under the
						// clamped size limit.
						myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaledImagePath, getMaxImageFileSize(), false);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					resultPics.add(myInfo);
					this.onImagePickerSelected(resultPics);
					this.finish();
				} catch (Throwable e) {
					e.printStackTrace();
					Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
					onImagePickerCanceled();
					this.finish();
				}
			} else {
				Toast.makeText(FoundationContextHolder.getContext(), "照相失败", Toast.LENGTH_SHORT).show();
				onImagePickerCanceled();
				this.finish();
			}
			break;
		}
		//裁剪图片后的处理逻辑
		case ImagePicker.REQUEST_CODE_CROP_IMAGE: {
			// The cropper returns its output path under image-path, so originImagePath here is the
			// cropped file and not the camera file; the processing matches the camera branch.
			String imagePath = data.getStringExtra("image-path");
			if (imagePath != null) {
				ArrayList<ImagePicker.ImageInfo> resultPics = new ArrayList<>();
				ImagePicker.ImageInfo myInfo = new ImagePicker.ImageInfo();
				myInfo.originImagePath = imagePath;
				String cameraFileName = GalleryHelper.getFileName(imagePath);
				String thumbnailPath = getTempFolderPath() + "/" + "thumbnail_" + cameraFileName;
				String scaledImagePath = getTempFolderPath() + "/" + "scaled_" + cameraFileName;
				try {
					if(!StringUtil.emptyOrNull(channel)&&channel.equals("im"))
					{
						myInfo.thumbnailPath = ImageUtils.createThumbnail(myInfo.originImagePath, thumbnailPath);
					}else{
						myInfo.thumbnailPath = ImagePickerUtil.createThumbnail(myInfo.originImagePath, thumbnailPath, 100);//压缩图片处理。
					}
					myInfo.imagePath = ImagePickerUtil.compressImageByScaleSize(myInfo.originImagePath, scaledImagePath, getMaxImageFileSize(), false);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				resultPics.add(myInfo);
				this.onImagePickerSelected(resultPics);
				this.finish();
			}
			break;
		}
		}
	}

}
