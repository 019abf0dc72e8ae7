package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Save and share actions of the gallery pages, done the same way as GalleryDetailActivity does them.
 */
public class GalleryHelper {

    /** Copies the disc-cached image of the item to the media folder and tells the media scanner. */
    public static void savePhotoAction(Activity activity, ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }
        File readFile = ImageLoader.getInstance().getDiscCache().get(imageItem.largeUrl);
        boolean isSaved = false;
        if (readFile != null && readFile.exists()) {
            File folderFile = new File(FileUtil.MEDIA_FOLDER + File.separator + "shortcut");
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            File saveFile = new File(folderFile, "image_name_" + System.currentTimeMillis() + ".jpg");
            try (FileInputStream inputStream = new FileInputStream(readFile);
                 FileOutputStream outputStream = new FileOutputStream(saveFile)) {
                if (FileUtil.copyFile(inputStream, outputStream)) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + saveFile.getAbsolutePath())));
                    isSaved = true;
                }
            } catch (Exception e) {
                LogUtil.e("GalleryHelper", "save photo failed", e);
            }
        }
        CommonUtil.showToast(isSaved ? "图片保存成功" : "图片保存失败");
    }

    /** Sets the native share source of the gallery to one fixed model. */
    public static void createNativeShareDataSource(final String title, final String message,
                                                   final String webpageUrl, final String imageUrl) {
        Gallery.nativeShareDataSourceListener = new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                return new CTShareModel(title, message, webpageUrl, imageUrl);
            }
        };
    }

    /** Shares the image: hybrid share data first, else the native source; with neither, nothing. */
    public static void showShareDialog(Activity activity, final String imageUrl) {
        if (Gallery.hybridShareDataList != null) {
            JSONArray dataList = Gallery.hybridShareDataList;
            try {
                for (int index = 0; index < dataList.length(); index++) {
                    JSONObject anObj = dataList.optJSONObject(index);
                    anObj.put("imageUrl", imageUrl);
                    dataList.put(index, anObj);
                }
            } catch (Exception e) {
                LogUtil.e("GalleryHelper", "share data", e);
            }
            H5SharePlugin.callShareAction(activity, null, dataList, Gallery.galleryBusinessCode, false, null);
        } else if (Gallery.nativeShareDataSourceListener != null) {
            CTShare ctShare = new CTShare(activity, Gallery.galleryBusinessCode);
            ctShare.doCustomShare(new CTShare.CTShareDataSourceListener() {
                @Override
                public CTShareModel getShareModel(CTShare.CTShareType shareType) {
                    CTShareModel tmpModel = Gallery.nativeShareDataSourceListener.getShareModel(shareType);
                    return new CTShareModel(tmpModel.getTitle(), tmpModel.getMessage(), tmpModel.getWebpageUrl(), imageUrl);
                }
            }, new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult ieShareResult, CTShare.CTShareType shareType, String message) {
                }
            });
        }
    }
}
