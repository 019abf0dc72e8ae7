/*
 * Connects JavaScript image requests to the native upload and picker libraries. uploadImages binds
 * the page's JSON to Params, turns it into CtripFileUploader options and relays the uploader's
 * per-image and final results. selectAndUploadImages opens an ImagePicker on the current activity
 * and converts the picked images into ImageResult entries. The static nested classes are the JSON
 * shapes that JsonUtils parses from the page or writes back to it. Replies all go out under the
 * command's one callback tag, so a single call can produce several callbacks.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.plugin.H5UtilPlugin;

import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.base.ActivityStack;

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

/**
 * 图片 多图上传 h5 插件
 */
public class H5ImagePlugin extends H5Plugin {

    /*打印日志 Tag */
    public static String TAG = "Image_a";

    /**
     * 多张图片上传
     *
     * @param paramString H5端传递的 json 命令
     */
    @JavascriptInterface
    public void uploadImages(String paramString) {
        // Nothing is uploaded and no callback is sent when the command has no arguments.
        final H5URLCommand cmd = new H5URLCommand(paramString);
        JSONObject jsonObject_argDict = cmd.getArgumentsDict();
        if (jsonObject_argDict != null) {
            //对于json进行处理
            Params params = JsonUtils.parse(jsonObject_argDict.toString(), Params.class);
            CtripFileUploader ctripFileUploader = new CtripFileUploader();
            // The uploader reports individual results through process and the whole list through
            // complete. Each reply is posted to mHandler, so the page can receive several messages
            // under the same callback tag: image objects first, then an images array.
            ctripFileUploader.uploadImageFileList(params.parseOptions(), params.parseExtraConfig(), new CtripFileUploader.UploadFileListCallBack() {
                @Override
                public void process(CtripFileUploader.UploadResultInfo result) {
                    //单个图片回调
                    ImageResult imageResult = new ImageResult();
                    imageResult.success = result.uploadResult;
                    imageResult.remoteUrl = result.remoteFilePath;
                    imageResult.localPath = result.localFilePath;
                    imageResult.uploadedFileName = result.remoteFileName;
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        // ImageResult is serialised to a JSON string and reparsed so it can sit
                        // under the image key; a JSONException leaves the reply as an empty
                        // object.
                        jsonObject.putOpt("image", new JSONObject(JsonUtils.toJson(imageResult)));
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
                public void complete(ArrayList<CtripFileUploader.UploadResultInfo> imageResultlist) {
                    //整体图片上传结束回调
                    List<ImageResult> images = new ArrayList<>();
                    // Uses the same field mapping as process, so per-image and final results share
                    // one shape; longitude and latitude stay 0 on this path.
                    for (CtripFileUploader.UploadResultInfo resultInfo : imageResultlist) {
                        ImageResult imageResult = new ImageResult();
                        imageResult.success = resultInfo.uploadResult;
                        imageResult.remoteUrl = resultInfo.remoteFilePath;
                        imageResult.localPath = resultInfo.localFilePath;
                        imageResult.uploadedFileName = resultInfo.remoteFileName;
                        images.add(imageResult);
                    }
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(images)));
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
    }

    /**
     * h5 选择并且上传多张图片
     *
     * @param paramsString 参数
     */
    @JavascriptInterface
    public void selectAndUploadImages(String paramsString) {
        final H5URLCommand cmd = new H5URLCommand(paramsString);
        JSONObject jsonObject_argDict = cmd.getArgumentsDict();
        if (jsonObject_argDict != null) {
            // The picker is bound to whichever activity ActivityStack reports as current when the
            // call arrives.
            final ImagePicker imagePicker = new ImagePicker(ActivityStack.Instance().curr());
            ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
                @Override
                public void onPickSuccess(final ArrayList<ImagePicker.ImageInfo> picInfoList) {
                    try{
                        //单图并且为相机拍照时，直接返回图片信息（更详细，和native保持一致）
                        if(picInfoList!=null && picInfoList.size()==1 && picInfoList.get(0).isFromCamera){
                            callBackToH5(cmd.getCallbackTagName(),  H5UtilPlugin.handlerPicInfoList(picInfoList));
                            imagePicker.cleanUp();
                        } else {
                            List<ImageResult> images = new ArrayList<>();
                            for (ImagePicker.ImageInfo resultInfo : picInfoList) {
                                ImageResult imageResult = new ImageResult();
                                imageResult.success = true;
                                imageResult.remoteUrl = resultInfo.servicePath;
                                imageResult.localPath = resultInfo.nativePath;
                                // getImageLocation returns a pair for the local path, with index 0
                                // feeding longitude and index 1 latitude.
                                imageResult.longitude = ImageUtils.getImageLocation(imageResult.localPath)[0];
                                imageResult.latitude = ImageUtils.getImageLocation(imageResult.localPath)[1];
                                // uploadedFileName is set only when an origin path is given and
                                // that file still exists; otherwise it stays null.
                                if (!StringUtil.isEmpty(resultInfo.originImagePath) && new File(resultInfo.originImagePath).exists()) {
                                    imageResult.uploadedFileName = new File(resultInfo.originImagePath).getName();
                                }
                                images.add(imageResult);
                            }
                            final JSONObject jsonObject = new JSONObject();
                            // Building the JSONArray can throw, and the outer catch then answers
                            // with an empty object.
                            jsonObject.putOpt("images", new JSONArray(JsonUtils.toJson(images)));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBackToH5(cmd.getCallbackTagName(), jsonObject);
                                }
                            });
                            // cleanUp runs after the reply is posted, on both success branches.
                            imagePicker.cleanUp();
                        }
                    } catch (Exception e){
                        // Any exception while building the reply, such as a null list reaching the
                        // loop, is answered with an empty object under the same tag.
                        e.printStackTrace();
                        callBackToH5(cmd.getCallbackTagName(), new JSONObject());
                    }
                }

                //选择图片取消
                @Override
                public void onPickCancel() {
                    //取消使用默认框架返回码
                    callBackToH5(cmd.getCallbackTagName(), new JSONObject());
                    imagePicker.cleanUp();
                }

            };

            //配置默认参数
            UploadImageParams imageParams = JsonUtils.parse(jsonObject_argDict.toString(), UploadImageParams.class);

            // Zero, the int default when the key is not bound, falls back to a default: one
            // selectable image, and a file size limit of 200 * 1024 = 204800.
            int maxSelectableCount = imageParams.maxSelectableCount == 0 ? 1 : imageParams.maxSelectableCount;
            int maxImageFileSize = imageParams.maxImageFileSize == 0 ? 200 * 1024 : imageParams.maxImageFileSize;
            // A missing options object gives an empty channel string instead of a null.
            String buChannel = imageParams.options == null ? "" : imageParams.options.buChanel;
            imagePicker.openImageUpload(maxSelectableCount, maxImageFileSize, false, true, "", 1, buChannel, true, true, imagePickerCallback);
        }
    }

    /**
     * 图片属性
     */
    public static class ImageItem {

        /* 图片存放的路径 */
        public String imagePath;

        /* 渠道 */
        public String channelName;

        /* 单独图片设置（参见 ItemParams） */
        public ItemParams params;

        /* 是否公开 */
        public boolean isPublic;
    }

    /**
     * 图片选项
     */
    public static class ImageOptions {
        /* 是否并发上传 */
        public boolean isConcurrent;

        /* 单张图片上传失败后是否终止 */
        public boolean stopAfterSingleFailed;
    }

    /**
     * 图片参数
     */
    public static class ItemParams {

        /* 最大尺寸 */
        public long maxSize;

        /* 保留Exif */
        public boolean reserveExif;
    }

    /**
     * 参数信息
     */
    public static class Params {
        /**
         * parseOptions turns each entry here into one upload option.
         */
        public List<ImageItem> images;
        /**
         * May be null; only isConcurrent is carried into the uploader config.
         */
        public ImageOptions options;

        /**
         * 格式化图片参数
         *
         * @return 返回上传图片参数列表（参见 ImageUploadOption 对象）
         */
        public List<CtripFileUploader.ImageUploadOption> parseOptions() {
            // Copies channel, path and public flag for every item. Size and EXIF settings are
            // copied only when params exist; otherwise the option keeps its own defaults. maxSize
            // is narrowed from long to int, so only values within int range pass through
            // unchanged.
            List<CtripFileUploader.ImageUploadOption> imageUploadOptionList = new ArrayList<>();
            for (ImageItem item : images) {
                CtripFileUploader.ImageUploadOption option = new CtripFileUploader.ImageUploadOption();
                option.channel = item.channelName;
                option.filePath = item.imagePath;
                option.isPublic = item.isPublic;
                if (item.params != null) {
                    option.maxSize = (int) item.params.maxSize;
                    option.needExif = item.params.reserveExif;
                }
                imageUploadOptionList.add(option);
            }
            return imageUploadOptionList;
        }

        /**
         * 格式化额外配置参数
         *
         * @return 返回额外配置参数（参见 ExtraConfig 对象）
         */
        public CtripFileUploader.ExtraConfig parseExtraConfig() {
            // With no options object the config is returned as constructed, leaving isConcurrent
            // at its default.
            CtripFileUploader.ExtraConfig extraConfig = new CtripFileUploader.ExtraConfig();
            if (extraConfig != null && options != null) {
                extraConfig.isConcurrent = options.isConcurrent;
            }
            return extraConfig;
        }

    }

    /**
     * h5端的配置参数对象
     */
    public static class UploadImageParams {
        /* 最大可选张数 */
        public int maxSelectableCount;

        /* 最大单张文件大小*/
        public int maxImageFileSize;

        /* 是否可拍照编辑 */
        public boolean canEditViaCamera;

        /* 是否可相册编辑 */
        public boolean canEditViaAlbum;

        /* 上传选项 */
        public UploadImageOptions options;
    }

    /**
     * 图片相关参数信息
     */
    public static class UploadImageOptions {

        /* 图片接收上传端的渠道 */
        public String buChanel;

        /* 是否直接上传 */
        public boolean directUpload;

        /* 是否公共图片 */
        public boolean isPublic;

        /* 是否获取Exif */
        public boolean getExif;
    }

    /**
     * 图片相关结果信息
     */
    public static class ImageResult {

        /* 服务端提供图片URL地址 */
        public String remoteUrl;

        /* 本地图片地址 */
        public String localPath;

        /**
         * 已经上传的文件名
         */
        public String uploadedFileName;

        /**
         * Filled from ImageUtils.getImageLocation only on the picker path; upload results leave it
         * at 0.
         */
        public double longitude;

        /**
         * Set together with longitude from the same location lookup, and likewise 0 for upload
         * results.
         */
        public double latitude;

        /* 是否上传成功*/
        public boolean success;
    }
}
