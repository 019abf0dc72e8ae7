/*
 * Opens a native image gallery from a React Native call. show converts the bridge map into
 * GalleryShowParams, copies each Image into an ImageItem, and passes the list to Gallery in either
 * thumbnail or large-image mode. Before opening, it writes the share data and the business code
 * into static Gallery fields, so each call replaces whatever the previous call left there.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 弹出多张图片浏览器
 *
 */
public class CRNPhotoBrowserPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "PhotoBrowser";
    }

    @CRNPluginMethod("show")
    public void show(Activity activity, String function, ReadableMap readableMap, Callback callback) {
        GalleryShowParams params = ReactNativeJson.convertToPOJO(readableMap, GalleryShowParams.class);
        // When conversion fails or no photo list is given, it returns without calling back; an
        // empty list still reaches the gallery.
        if(params == null || params.photoList == null){
            LogUtil.e("galleryShowParams or images null");
            return;
        }
        ArrayList<ImageItem> images = new ArrayList<>();
        for (Image imageI : params.photoList) {
            images.add(imageI.toImageItem());
        }
        try {
            // An absent, malformed or empty shareDataList all end up as null, so Gallery never
            // holds an empty array.
            Gallery.hybridShareDataList = new JSONArray(params.shareDataList);
            if (Gallery.hybridShareDataList.length() == 0) {
                Gallery.hybridShareDataList = null;
            }
        } catch (Exception e) {
            Gallery.hybridShareDataList = null;
            LogUtil.e("parse hybridShareDataList error");
        }
        // With no meta, a fresh Meta is used: thumbnail mode is off and the business code is null.
        Meta meta = params.meta == null ? new Meta() : params.meta;
        Gallery.galleryBusinessCode = meta.businessCode;
        if(meta.isThumbnailMode){
            Gallery.showSmallImages(activity, images);
        } else {
            // showPhotoIndex is 0 when the conversion leaves it unset, because that is the int
            // field's default.
            Gallery.showLargeImages(activity, images, params.showPhotoIndex);
        }
    }


    public static class GalleryShowParams {
        public List<Image> photoList;
        public Meta meta;
        public int showPhotoIndex;
        public String shareDataList;
    }

    public static class Meta {
        public boolean isThumbnailMode;
        public String businessCode;
    }

    public static class Image {
        public String imageUrl;
        public String imageThumbnailUrl;
        public String category;
        public String imageDescription;
        public String imageTitle;

        /**
         * Renames the bridge fields to ImageItem's: imageUrl becomes largeUrl, imageThumbnailUrl
         * becomes smallUrl, and imageTitle becomes name.
         */
        public ImageItem toImageItem() {
            ImageItem item = new ImageItem();
            item.largeUrl = imageUrl;
            item.smallUrl = imageThumbnailUrl;
            item.category = category;
            item.description = imageDescription;
            item.name = imageTitle;
            return item;
        }
    }
}
