/*
 * Gives JavaScript three image flows: pick and upload in one step, upload files described in the
 * params, and pick only. Each flow converts the bridge map to params and starts a picker or
 * uploader that answers asynchronously. The result is then turned into JSON and converted back to
 * a bridge map for the callback. Pickers are cleaned up inside their own callbacks after the
 * answer is sent, and a cancel is reported as a success map with null data.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.plugin.H5ImagePlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.pic.picupload.ImageUtils;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRNImagePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Image";
    }

    @CRNPluginMethod("selectAndUploadImages")
    public void selectAndUploadImages(final Activity activity, final String pluginName,
                                      ReadableMap map, final Callback callback) {
        H5ImagePlugin.UploadImageParams params = ReactNativeJson.convertToPOJO(map,H5ImagePlugin.UploadImageParams.class);
        final ImagePicker imagePicker;

        // Zero means unset: an absent count gives 1 image, and an absent size gives 200 * 1024 =
        // 204800.
        int maxSelectableCount = params.maxSelectableCount == 0 ? 1 : params.maxSelectableCount;
        int maxImageFileSize = params.maxImageFileSize == 0 ? 200 * 1024 : params.maxImageFileSize;

        String buChanel = params.options == null ? "" : params.options.buChanel;
        // The picker is built on the application's current activity, not on the activity argument.
        imagePicker = new ImagePicker(CtripBaseApplication.getInstance().getCurrentActivity());
        //图片上传
        imagePicker.openImageUpload(maxSelectableCount, maxImageFileSize, false,
                true, "", 1, buChanel, true, true,
                new ImagePickerCallback() {
                    @Override
                    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                        try {
                            // A single photo taken with the camera is answered with the helper's
                            // JSON as the whole payload, without the success map that the other
                            // path sends first.
                            if (picInfoList != null && picInfoList.size() == 1
                                    && picInfoList.get(0).isFromCamera) {
                                JSONObject jsonObject = H5UtilPlugin.handlerPicInfoList(picInfoList);
                                CRNPluginManager.
                                        gotoCallback(callback,jsonObject);
                                if (imagePicker != null) {
                                    imagePicker.cleanUp();
                                }
                                return;
                            }
                            // A null list skips the branch above, fails in this loop and lands in
                            // the catch, so JS gets the success map with null data.
                            List<H5ImagePlugin.ImageResult> images = new ArrayList<>();
                            for (ImagePicker.ImageInfo info : picInfoList) {
                                H5ImagePlugin.ImageResult imageResult = new H5ImagePlugin.ImageResult();
                                imageResult.success = true;
                                imageResult.remoteUrl = info.servicePath;
                                imageResult.localPath = info.nativePath;
                                // 读取jpg文件的经纬度
                                imageResult.longitude = ImageUtils
                                        .getImageLocation(imageResult.localPath)[0];
                                imageResult.latitude = ImageUtils.getImageLocation(imageResult.localPath)[1];
                                // uploadedFileName is set only when the original path is non-empty
                                // and the file still exists, e.g. "/x/IMG_1.jpg" gives
                                // "IMG_1.jpg"; otherwise it keeps its default.
                                if (!StringUtil.isEmpty(info.originImagePath)) {
                                    File fileSize = new File(info.originImagePath);
                                    if (fileSize.exists()) {
                                        imageResult.uploadedFileName = new File(info.originImagePath).getName();
                                    }
                                }
                                images.add(imageResult);
                            }
                            JSONObject jsonObject = new JSONObject();
                            // The result list goes through JsonUtils into a JSONArray under
                            // "images", then back to a bridge map after the success map.
                            jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(images)));
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName),
                                    ReactNativeJson.convertJsonToMap(jsonObject));
                            imagePicker.cleanUp();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName), null);
                        }
                    }

                    // A cancel answers with the success map and null data, the same shape as the
                    // failure branch above.
                    @Override
                    public void onPickCancel() {
                        // canceled
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName), null);
                        imagePicker.cleanUp();
                    }
                });
    }

    @CRNPluginMethod("uploadImages")
    public void uploadImages(final Activity activity, final String pluginName,
                             ReadableMap map, final Callback callback) {
        H5ImagePlugin.Params params = ReactNativeJson.convertToPOJO(map, H5ImagePlugin.Params.class);
        CtripFileUploader ctripFileUploader = new CtripFileUploader();
        // Options and extra config are parsed from the params before the upload starts; the final
        // answer to JS is sent from complete.
        ctripFileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo info) {
                H5ImagePlugin.ImageResult imageResult = new H5ImagePlugin.ImageResult();
                imageResult.success = info.uploadResult;
                imageResult.remoteUrl = info.remoteFilePath;
                imageResult.localPath = info.localFilePath;
                imageResult.uploadedFileName = new File(info.localFilePath).getName();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                List<H5ImagePlugin.ImageResult> images = new ArrayList<>();
                // Each upload result maps one-to-one to an ImageResult and success mirrors
                // uploadResult, so failed files still appear in the list. uploadedFileName is the
                // last path segment of the local path, e.g. "/sd/p1.jpg" gives "p1.jpg".
                for (CtripFileUploader.UploadResultInfo info : infoList) {
                    H5ImagePlugin.ImageResult imageResult = new H5ImagePlugin.ImageResult();
                    imageResult.success = info.uploadResult;
                    imageResult.remoteUrl = info.remoteFilePath;
                    imageResult.localPath = info.localFilePath;
                    imageResult.uploadedFileName = new File(info.localFilePath).getName();
                    images.add(imageResult);
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // If serialising fails, the object has no "images" key, and JS still receives
                    // it after the success map.
                    jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(images)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName),
                        ReactNativeJson.convertJsonToMap(jsonObject));
            }
        });
    }

    @CRNPluginMethod("selectImages")
    public void selectImages(final Activity activity, final String pluginName, ReadableMap map, final Callback callback) {
        // With a null map, and on any exception inside the try, no callback is sent at all.
        if (map != null) {
            try {
                // getInt fails when "maxPhotoCount" is absent, which ends in the catch.
                int maxSelectableAmount = map.getInt("maxPhotoCount");
                HashMap<String, Object> propsMap = ((ReadableNativeMap) map).toHashMap();
                JSONObject metaInfo = null;
                // The meta value's toString() is parsed as a JSON object. Only canEditSinglePhoto
                // and cameraMaskImageUrl are read from it, with false and "" as defaults.
                if (propsMap.get("meta") != null) metaInfo = new JSONObject(propsMap.get("meta").toString());
                boolean canEditSinglePhoto = false;
                String cameraMaskImageUrl = "";
                if (metaInfo != null) {
                    canEditSinglePhoto = metaInfo.optBoolean("canEditSinglePhoto", false);
                    cameraMaskImageUrl = metaInfo.optString("cameraMaskImageUrl", "");
                }
                // A count of 0 or less becomes 1.
                if (maxSelectableAmount <= 0)
                    maxSelectableAmount = 1;
                // Without an activity no picker opens and the callback is never called.
                if (activity != null) {
                    final ImagePicker imgPicker = new ImagePicker(activity);
                    imgPicker.openImagePicker(maxSelectableAmount, 0, canEditSinglePhoto, true, cameraMaskImageUrl, new ImagePickerCallback() {
                        @Override
                        public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                            // The helper turns the picked list into the JSON payload, which is
                            // sent after the success map.
                            JSONObject jsonObject = H5UtilPlugin.handlerPicInfoList(picInfoList);
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName),
                                    ReactNativeJson.convertJsonToMap(jsonObject));

                            imgPicker.cleanUp();
                        }

                        @Override
                        public void onPickCancel() {
                            // A cancel sends the success map with null data.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(pluginName), null);

                            imgPicker.cleanUp();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
