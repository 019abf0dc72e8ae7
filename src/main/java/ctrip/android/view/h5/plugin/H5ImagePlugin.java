/*
 * Lets web pages either upload images at paths they supply or pick new images and upload them,
 * through two @JavascriptInterface methods. The command's JSON arguments are parsed with
 * JsonUtils.parse into the nested public-field classes below, then converted into the uploader's
 * or the picker's own settings. Results are mapped into ImageResult objects, serialized back to
 * JSON and delivered with callBackToH5 under the command's callback tag, mostly through mHandler.
 * uploadImages can answer the same tag more than once: once for each process callback with a
 * single image, and once from complete with all of them.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.pic.picupload.ImageUtils;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ImagePlugin extends H5Plugin{
	public static String TAG = "Image_a";



	@JavascriptInterface
	public void uploadImages(String paramString) {
        final H5URLCommand cmd = new H5URLCommand(paramString);
        JSONObject mapDict = cmd.getArgumentsDict();
        Params params = JsonUtils.parse(mapDict.toString(), Params.class);
        CtripFileUploader ctripFileUploader = new CtripFileUploader();
        // Both callbacks build their replies on whatever thread the uploader calls them on, and
        // post only the callBackToH5 call to mHandler.
        ctripFileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo info) {
                ImageResult imageResult = new ImageResult();
                imageResult.success = info.uploadResult;
                imageResult.remoteUrl = info.remoteFilePath;
                imageResult.localPath = info.localFilePath;
                // uploadedFileName is the last path segment of the local file, so /sdcard/a/b.jpg
                // gives b.jpg.
                imageResult.uploadedFileName = new File(info.localFilePath).getName();
                final JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject imageJson = new JSONObject(JsonUtils.toJson(imageResult));
                    // putOpt skips a null value; if a JSONException occurs here, the reply is
                    // still sent, but without the image key.
                    jsonObject.putOpt("image", imageJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(cmd.getCallbackTagName(), jsonObject);
                    }
                });
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                List<ImageResult> images = new ArrayList<>();
                for (CtripFileUploader.UploadResultInfo info : infoList){
                    ImageResult imageResult = new ImageResult();
                    imageResult.success = info.uploadResult;
                    imageResult.remoteUrl = info.remoteFilePath;
                    imageResult.localPath = info.localFilePath;
                    imageResult.uploadedFileName = new File(info.localFilePath).getName();
                    images.add(imageResult);
                }
                final JSONObject jsonObject = new JSONObject();
                try {
                    // The list is serialized to a JSON string and parsed back, so each ImageResult
                    // becomes one object in the images array.
                    JSONArray array = new JSONArray(JsonUtils.toJson(images));
                    jsonObject.putOpt("images", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBackToH5(cmd.getCallbackTagName(), jsonObject);
                    }
                });
            }
        });
	}

	@JavascriptInterface
	public void selectAndUploadImages(String paramsString){
		final H5URLCommand cmd = new H5URLCommand(paramsString);
		JSONObject jsonObject = cmd.getArgumentsDict();
		UploadImageParams params = JsonUtils.parse(jsonObject.toString(),UploadImageParams.class);
		int maxSelectCount;
		int maxImageFileSize = params.maxImageFileSize;
		// A missing options object gives an empty channel string.
		String buChannel = params.options == null ? "" : params.options.buChanel;
		// A count of zero is replaced by a single selectable image.
		if (params.maxSelectableCount == 0) {
			maxSelectCount = 1;
		}else{
			maxSelectCount = params.maxSelectableCount;
		}
		if (params.maxImageFileSize == 0) {
			// A zero size limit becomes 200 * 1024 = 204800 before it is handed to the picker.
			maxImageFileSize = 200 * 1024;
		}
        final ImagePicker imagePicker = new ImagePicker(FoundationContextHolder.getCurrentActivity());
        imagePicker.openImageUpload(maxSelectCount,maxImageFileSize,false,true,"",1, buChannel,true, true, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                try {
                    // A single camera image is formatted by H5UtilPlugin.handlerPicInfoList and
                    // answered directly on the picker callback's thread, not through mHandler.
                    if (picInfoList != null && picInfoList.size() == 1 && picInfoList.get(0).isFromCamera){
                        callBackToH5(cmd.getCallbackTagName(), H5UtilPlugin.handlerPicInfoList(picInfoList));//回调给h5
                        if (imagePicker != null) {
                            imagePicker.cleanUp();
                        }
                    }else {
                        List<ImageResult> imageResultList = new ArrayList<>();
                        for (ImagePicker.ImageInfo imageInfo : picInfoList) {
                            ImageResult imageResult = new ImageResult();
                            imageResult.success = true;
                            imageResult.remoteUrl = imageInfo.servicePath;
                            imageResult.localPath = imageInfo.nativePath;
                            // getImageLocation is called once per coordinate: element 0 is stored
                            // as longitude and element 1 as latitude.
                            imageResult.longitude = ImageUtils.getImageLocation(imageResult.localPath)[0];
                            imageResult.latitude = ImageUtils.getImageLocation(imageResult.localPath)[1];
                            // uploadedFileName is set only while the original image file still
                            // exists; otherwise it stays null.
                            if (!StringUtil.isEmpty(imageInfo.originImagePath) && new File(imageInfo.originImagePath).exists()) {
                                imageResult.uploadedFileName = new File(imageInfo.originImagePath).getName();
                            }
                            imageResultList.add(imageResult);
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(imageResultList)));
                        final JSONObject callBackParam = jsonObject;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackToH5(cmd.getCallbackTagName(), callBackParam);
                            }
                        });
                        // The reply JSON is fully built before cleanUp runs, and the posted task
                        // reads only callBackParam.
                        imagePicker.cleanUp();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any exception thrown while building the reply answers the page with a null
                    // result.
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }

            @Override
            public void onPickCancel() {
                // Cancelling sends a null result to the same callback tag and then releases the
                // picker.
                callBackToH5(cmd.getCallbackTagName(), null);
                imagePicker.cleanUp();
            }
        });

    }

	/**
	 * Holds the uploadImages arguments: a list of images and the options shared by all of them.
	 */
	public static class Params {
		public List<ImageItem> images;
		public ImageOptions options;

		/**
		 * Builds one upload option per ImageItem, in list order; an item without params keeps the
		 * option's default maxSize and needExif. The cast narrows maxSize from long to int, so
		 * values above Integer.MAX_VALUE wrap.
		 */
		public List<CtripFileUploader.ImageUploadOption> parseOptions() {
			List<CtripFileUploader.ImageUploadOption> imageUploadOptions = new ArrayList<>();
			for (ImageItem imageItem : images) {
				CtripFileUploader.ImageUploadOption imageUploadOption = new CtripFileUploader.ImageUploadOption();
				imageUploadOption.channel = imageItem.channelName;
				imageUploadOption.filePath = imageItem.imagePath;
				imageUploadOption.isPublic = imageItem.isPublic;
				if (imageItem.params != null) {
					imageUploadOption.maxSize = (int)imageItem.params.maxSize;
					imageUploadOption.needExif = imageItem.params.reserveExif;
				}
				imageUploadOptions.add(imageUploadOption);
			}
			return imageUploadOptions;
		}

		/**
		 * Only isConcurrent is copied across, and a missing options object yields a default
		 * ExtraConfig.
		 */
		public CtripFileUploader.ExtraConfig parseExtraConfig() {
			CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
			if (options != null) {
				extraConfig.isConcurrent = options.isConcurrent;
			}
			return extraConfig;
		}
	}

	public static class ImageItem {
		public String channelName;
		public String imagePath;
		public boolean isPublic;
		public ItemParams params;
	}

	public static class ItemParams {
		public long maxSize;
		public boolean reserveExif;
	}

	public static class ImageOptions {
		public boolean isConcurrent;
		public boolean stopAfterSingleFailed;
	}

	/**
	 * Describes each image in replies; JsonUtils.toJson serializes these fields to build the JSON
	 * sent back to the page.
	 */
	public static class ImageResult {
		public boolean success;
		public String remoteUrl;
		public String localPath;
        public double longitude;
        public double latitude;
		public String uploadedFileName;
	}

    /**
     * Holds the selectAndUploadImages arguments; zero values of maxSelectableCount and
     * maxImageFileSize are replaced with defaults in that method.
     */
    public static class UploadImageParams{
        public int maxSelectableCount;
        public boolean canEditViaAlbum;
        public boolean canEditViaCamera;
        public int maxImageFileSize;
        public UploadImageOptions options;
    }
    public static class UploadImageOptions{
        public boolean getExif;
        public boolean directUpload;
        public String buChanel;
    }
}
