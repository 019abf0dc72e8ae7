/*
 * Opens the picker, upload or camera activities for a caller Activity and relays their outcome to
 * a callback. Each instance registers itself in a static map under a unique time-based id, and
 * that id travels in the intent extras so the launched activity can find the instance with
 * findInstance. That activity then calls onImagePickerSelected or onImagePickerCanceled, which
 * forward to the callback set by the most recent open call. Each instance owns a temp folder named
 * from its id, created in the constructor; cleanUp deletes it and unregisters the id, after which
 * results for this picker are dropped.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.content.Intent;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * How to use (in Caller Activity)
 * 
 * 1.在调用端的Activity中首先实现ImagePickerCallback接口onPickSuccess(ArrayList<ImageInfo> images)和onPickCancel()
 * 2.再声明一个ImagePicker变量成员 ImagePicker myPicker = new ImagePicker(SingleImagePicker.this);
 * 3.在具体的动作中处理触发myPicker的openImagePicker方法,传入参数并呼起ImagePickerActivity
 *   - 最大图片数量（maxSelectCount）
 *   - 最大图片大小
 *   - 是否需要编辑
 *   - 点击拍照按钮的结果回调(实现ImagePickerCallback的两个方法)
 *   
 * 4.返回结果会自动调用 onPickSuccess 或 onPickCancel
 * 
 * 当本地有临时文件时需调用 myPicker.cleanUp() 清理
 * 
 * 如需获取图片，由 ImageInfo 的 imagePath 表现
 * 
 */

public final class ImagePicker {
	/**
	 * Default size limit passed to the activities; CameraActivity also uses it as the upper bound.
	 */
	public static final int DEFAULT_MAX_FILE_SIZE = 204800;
	/**
	 * Registry from id to picker; entries stay until cleanUp removes them.
	 */
	private static HashMap<String, ImagePicker> instances = new HashMap<String, ImagePicker>();
	/**
	 * Last id handed out; it is read and written only under the class lock.
	 */
	private static long lastIdTime = 0;
	private Activity context;
	private String id;
	private ImagePickerCallback callback;
	private boolean bCameraCanEdit;
	public static final int REQUEST_CTRIP_CAMERA = 1111;

	public ImagePicker(Activity context) {
		this.context = context;
		// The id is the creation time in milliseconds, moved forward when needed so that every
		// picker gets its own id.
		long time = System.currentTimeMillis();
		synchronized (ImagePicker.class) {
			// Two pickers made in the same millisecond 1000 get ids 1000 and 1001.
			if (time <= lastIdTime) {
				time = lastIdTime + 1;
			}
			lastIdTime = time;
		}
		id = Long.toString(time);
		// Registered before any activity is opened, so findInstance can resolve the id.
		instances.put(id, this);

		// 保证文件夹存在
		File folder = new File(getTempFolderPath());
		// mkdirs also creates missing parent folders; its result is not checked.
		folder.mkdirs();
	}

	/**
	 * Result record for one image; it is Serializable so it can go into intents or bundles, and
	 * every path defaults to an empty string, not null.
	 */
	public static class ImageInfo implements Serializable {
		private static final long serialVersionUID = 1323186001744529729L;
		public String imagePath = "";
		public String thumbnailPath = "";
		public String originImagePath = "";
		public String nativePath = "";
		public String servicePath = "";
        public boolean isFromCamera = false;
	}

	/* ****************************************************
	 * Open Picker & Callback
	 * ****************************************************
	 */

	/*
	 * Open Picker
	 */

	public void openImagePicker(int maxSelectCount, ImagePickerCallback callback) {
		// The shorter overloads fill in the default size, no edit, no camera button, an empty mask
		// URL and an empty channel.
		this.openImagePicker(maxSelectCount, DEFAULT_MAX_FILE_SIZE, false, callback);
	}

	public void openImagePicker(int maxSelectCount, int maxImageFileSize, boolean canEdit, ImagePickerCallback callback) {
		this.openImagePicker(maxSelectCount, maxImageFileSize, canEdit, false, "", callback);
	}

	public void openImagePicker(int maxSelectCount, int maxImageFileSize, boolean canEdit, boolean isShowCamera,
			String cameraMaskImageUrl, ImagePickerCallback callback) {
		this.openImagePicker(maxSelectCount, maxImageFileSize, canEdit, isShowCamera, cameraMaskImageUrl, "", callback);
	}

	public void openImagePickerAndCrop(int maxSelectCount, int maxImageFileSize, boolean canEdit
			,ImagePickerAndCropCallback imagePickerAndCropCallback ){
	}
	
	public void openImagePicker(int maxSelectCount, int maxImageFileSize, boolean canEdit, boolean isShowCamera,
			String cameraMaskImageUrl, String channel, ImagePickerCallback callback) {
		// Each open call replaces the callback, so only the latest one receives results.
		this.callback = callback;

		Intent intent = new Intent(context, ImagePickerActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_SELECT_COUNT", maxSelectCount);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		intent.putExtra("PARAM_CAN_EDIT", canEdit);
		intent.putExtra("PARAM_CAMERA_MASK_IMAGE_URL", cameraMaskImageUrl);
		intent.putExtra("PARAM_IS_SHOW_CAMERA", isShowCamera);
		// Plain selection sends picker type 0; the short upload overload sends 1.
		intent.putExtra("PARAM_PICKER_TYPE", 0);
		intent.putExtra("PARAM_PICKER_CHANNEL", channel);

		context.startActivityForResult(intent, 1);

		HashMap<String, Object> extMap = new HashMap<String, Object>();
		// Logged as an album open without upload, tagged with the channel as BU.
		extMap.put("need_upload", false);
		extMap.put("BU", channel);
		CtripActionLogUtil.logCode("c_img_photo_album", extMap);

	}

	/**
	 * Upload entry with no edit, no camera button, an empty mask URL and picker type 1.
	 */
	public void openImageUpload(int maxSelectCount, int maxImageFileSize, String channel, boolean isPublic,
			boolean needPicInfo, ImagePickerCallback callback) {
		this.openImageUpload(maxSelectCount, maxImageFileSize, false, false, "",
				1, channel, isPublic, needPicInfo, callback);
	}

	public void openImageUpload(int maxSelectCount, int maxImageFileSize, boolean canEdit, boolean isShowCamera,
			String cameraMaskImageUrl, int pickerType, String channel, boolean isPublic, boolean needPicInfo,
			ImagePickerCallback callback) {
		this.callback = callback;

		Intent intent = new Intent(context, ImagePickerActivity.class);
		intent.putExtra("PARAM_PICKER_ID", id);
		intent.putExtra("PARAM_MAX_SELECT_COUNT", maxSelectCount);
		intent.putExtra("PARAM_MAX_IMAGE_FILE_SIZE", maxImageFileSize);
		intent.putExtra("PARAM_CAN_EDIT", canEdit);
		intent.putExtra("PARAM_CAMERA_MASK_IMAGE_URL", cameraMaskImageUrl);
		intent.putExtra("PARAM_IS_SHOW_CAMERA", isShowCamera);
		intent.putExtra("PARAM_PICKER_TYPE", pickerType);
		intent.putExtra("PARAM_PICKER_CHANNEL", channel);
		// The public and picture-info flags are sent only on upload intents.
		intent.putExtra("PARAM_PICKER_PUBLIC", isPublic);
		intent.putExtra("PARAM_PICKER_PICINFO", needPicInfo);
		context.startActivityForResult(intent, 1);

		HashMap<String, Object> extMap = new HashMap<String, Object>();
		extMap.put("BU", channel);
		extMap.put("need_upload", true);
		CtripActionLogUtil.logCode("c_img_photo_album", extMap);
	}

	/*
	 * Open Camera
	 */
	public void openCamera(boolean canEdit, ImagePickerCallback callback) {
		this.callback = callback;
		this.bCameraCanEdit = canEdit;


		// Both shorter camera overloads end in the four-argument form, which sends an empty
		// channel unless one is given.
		openCamera(DEFAULT_MAX_FILE_SIZE, canEdit, callback);
	}

	public void openCamera(int maxImageFileSize, boolean canEdit, ImagePickerCallback callback) {
		this.callback = callback;
		this.bCameraCanEdit = canEdit;
		this.openCamera(maxImageFileSize, canEdit, "", callback);
	}
	
	public void openCamera(int maxImageFileSize, boolean canEdit, String channel, ImagePickerCallback callback) {
		this.callback = callback;
		this.bCameraCanEdit = canEdit;

		// Starts CameraActivity with request code 2, passing the picker id, size limit, edit flag
		// and channel.
		Intent intent = new Intent(context, CameraActivity.class);
		intent.putExtra(CameraActivity.PARAM_PICKER_ID, id);
		intent.putExtra(CameraActivity.PARAM_MAX_IMAGE_FILE_SIZE, maxImageFileSize);
		intent.putExtra(CameraActivity.PARAM_CAN_EDIT, canEdit);
		intent.putExtra(CameraActivity.PARAM_CHANNEL, channel);
		context.startActivityForResult(intent, 2);
	}

	/**
	 * Request codes CameraActivity uses for its own camera and crop launches.
	 */
	public static final int REQUEST_CODE_CAMERA = 1110;
	public static final int REQUEST_CODE_CROP_IMAGE = 291;

	/*
	 * Picker Callback
	 */

	void onImagePickerSelected(ArrayList<ImageInfo> imageInfoList) {
		if (callback != null) {
			callback.onPickSuccess(imageInfoList);
		}
	}

	void onImagePickerCanceled() {
		if (callback != null) {
			callback.onPickCancel();
		}
	}

	/* ****************************************************
	 * Clean up
	 * ****************************************************
	 */
	public void cleanUp() {
		// This will delete all picker files
		String path = getTempFolderPath();
		// Deletes the whole temp folder, including thumbnails and scaled copies, then unregisters
		// the id.
		File folder = new File(path);
		if (folder.exists()) {
			FileUtil.deleteFolderAndFile(new File(path));
		}
		instances.remove(id);
	}

	/*
	 * Interface inner implement
	 */

	String getTempFolderPath() {
		// No separator is added, so the folder name is pickertemp followed directly by the id
		// inside FileUtil.FOLDER.
		return FileUtil.FOLDER + "pickertemp" + this.id;
	}

	public static ImagePicker findInstance(String instanceId) {
		return instances.get(instanceId);
	}

	/**
	 * Case-insensitive extension check: photo.JPG and a.jpeg pass, a.gif fails, and null or empty
	 * paths return false.
	 */
	public static boolean isSupportImg(String imgPath) {
		if (StringUtil.emptyOrNull(imgPath))
			return false;

		imgPath = imgPath.toLowerCase();
		if (imgPath.endsWith(".png") || imgPath.endsWith(".jpg") || imgPath.endsWith(".jpeg") || imgPath.endsWith(".bmp"))
			return true;
		return false;
	}
}
