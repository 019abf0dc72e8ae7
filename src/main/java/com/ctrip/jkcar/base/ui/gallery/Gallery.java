/*
 * Static entry points that open gallery screens, passing images and options through Intent extras
 * under the key constants below. Each launcher sets the shared flag isShowGallaryFromLargeImage:
 * false for the list screens and true for the detail screens. Further helpers parse a JSON array
 * into ImageItems, group images by category, log events tagged with the business code, read EXIF
 * rotation and rotate a bitmap. The public static fields are process-wide state shared by every
 * caller.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.StorageGalleryDetailActivity;
import ctrip.business.share.CTShare;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery {
    /**
     * Extra keys read back by the gallery activities, so both sides must use the same constants.
     */
    public static final String GALLERY_IMAGES = "gallery_images";
    public static final String GALLERY_INDEX = "gallery_index";
    public static final String GALLERY_HIDE_DOWNLOAD = "gallery_hide_download";
    public static final String GALLERY_SCROLLX = "gallery_scrollx";
    public static final String GALLERY_CATEGORY_INDEX = "gallery_category_index";
    /**
     * 宽高比
     */
    public static final String GALLERY_WH_PROPORTION = "GALLERY_WH_PROPORTION";

    /**
     * if is called from images-categroy,should set this
     */
    public static boolean isShowGallaryFromLargeImage = false;

    /**
     * hybrid share data
     */
    public static CTShare.CTShareDataSourceListener nativeShareDataSourceListener;
    public static JSONArray hybridShareDataList;
    /**
     * Read by logCode and sent as the businessCode tag with every log event.
     */
    public static String galleryBusinessCode;

    /**
     * list show list activity
     *
     * @param context
     * @param images
     */
    public static void showSmallImages(Context context, ArrayList<ImageItem> images, double HWProportion) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        // Stored as a double extra, under the GALLERY_WH_PROPORTION key.
        intent.putExtra(GALLERY_WH_PROPORTION, HWProportion);
        // Needed so a context that is not an Activity can still start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);
    }

    public static void showSmallImages(Context context, ArrayList<ImageItem> images) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        // context is not Activity is can not use
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);
    }

    public static void showSmallImagesTest(Context context, ArrayList<ImageItem> images) {
        Intent intent = new Intent(context, GalleryActivityTest.class);
        intent.putExtra(GALLERY_IMAGES, images);
        // context is not Activity is can not use
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        isShowGallaryFromLargeImage = false;
        context.startActivity(intent);
    }

    public static void showLargeImageByView(Context context, View onclickView, ArrayList<ImageItem> images) {

    }

    /**
     * The cast requires an Activity context and throws ClassCastException otherwise; the result
     * comes back to that Activity with request code 0.
     */
    public static void showStorageSmallImages(Context context, ArrayList<ImageItem> images) {
        Intent intent = new Intent(context, StorageGalleryActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        isShowGallaryFromLargeImage = false;
        ( (Activity)context ).startActivityForResult(intent, 0);
    }

    protected static void showStroageLargeImages(Context context,
                                                 ArrayList<ImageItem> images) {
        // Defaults the starting image index to 0.
        showStroageLargeImages(context, images, 0);
    }

    public static void showStroageLargeImages(Context context,
                                              ArrayList<ImageItem> images,
                                              int index) {
        Intent intent = new Intent(context, StorageGalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);
        isShowGallaryFromLargeImage = true;
        ( (Activity)context ).startActivityForResult(intent, 0);
    }

    protected static void showStroageLargeImages(Context context,
                                                 ArrayList<ImageItem> images,
                                                 int index,
                                                 int scrollX,
                                                 int categoryIndex) {
        Intent intent = new Intent(context, StorageGalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);
        // The scroll offset and category index let the detail screen restore the category strip's
        // position.
        intent.putExtra(GALLERY_SCROLLX, scrollX);
        intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
        isShowGallaryFromLargeImage = true;
        ( (Activity)context ).startActivityForResult(intent, 0);
    }

    public static void showLargeImages(Context context,
                                       ArrayList<ImageItem> images) {
        showLargeImages(context, images, 0);
    }

    public static void showLargeImages(Context context,
                                       ArrayList<ImageItem> images,
                                       int index) {
        // Unlike showSmallImages, this adds no FLAG_ACTIVITY_NEW_TASK, so the caller's context is
        // expected to be an Activity.
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);
        isShowGallaryFromLargeImage = true;
        context.startActivity(intent);
    }

    public static void showLargeImages(Context context,
                                       ArrayList<ImageItem> images,
                                       int index,
                                       int scrollX,
                                       int categoryIndex) {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra(GALLERY_IMAGES, images);
        intent.putExtra(GALLERY_INDEX, index);
        intent.putExtra(GALLERY_SCROLLX, scrollX);
        intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
        // Unlike the three-argument overload, this one casts to Activity and waits for a result
        // with request code 0.
        isShowGallaryFromLargeImage = true;
        ( (Activity)context ).startActivityForResult(intent, 0);
    }

    protected static ArrayList<ImageItem> jsonArrayToArrayList(String params) {
        ArrayList<ImageItem> models = new ArrayList<>();
        // Any failure, whether malformed or null JSON or an ImageItem constructor error, is
        // caught, and items parsed before it are kept; if the third element is not an object, the
        // first two are returned.
        try {
            JSONArray array = new JSONArray(params);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ImageItem imageItem = new ImageItem(obj);
                models.add(imageItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    protected static void parseModle(ArrayList<ImageItem> mImages,
                                     ArrayList<String> categorys,
                                     HashMap<String, ArrayList<ImageItem>> maps) {
        // Images with a null or empty category are skipped; names enter categorys in order of
        // first appearance, so the categories A, B, A give [A, B], with two images under A.
        for (ImageItem imageItem : mImages) {
            String category = imageItem.category;
            if (StringUtil.emptyOrNull(category)) {
                continue;
            }
            ArrayList<ImageItem> categoryList = maps.get(category);
            // A key that is already in the map passed in is not added to categorys again, even
            // when that list started empty.
            if (categoryList == null) {
                categoryList = new ArrayList<ImageItem>();
                maps.put(category, categoryList);
                categorys.add(category);
            }
            categoryList.add(imageItem);
        }
    }

    protected static void parseStorageModle(ArrayList<ImageItem> mImages,
                                            ArrayList<String> categorys,
                                            HashMap<String, ArrayList<ImageItem>> maps) {

    }

    // UbT 日志单独分割开来
    public static void logCode(String key) {
        HashMap<String, Object> tags = new HashMap<String, Object>();
        // The tag is put even when galleryBusinessCode is null.
        tags.put("businessCode", Gallery.galleryBusinessCode);
        CtripActionLogUtil.logCode(key, tags);
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Normal orientation, other EXIF values such as flips, and read errors all give 0
            // degrees.
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap adjustPhotoRotation(Bitmap bm,
                                             final int orientationDegree) {
        Matrix m = new Matrix();
        // Rotating about the centre with createBitmap's matrix gives a bitmap whose bounds follow
        // the rotation, so a 400x300 image turned 90 degrees becomes 300x400.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
                (float) bm.getHeight() / 2);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), m, true);
        } catch (OutOfMemoryError ex) {
            // returns null when the rotated copy cannot be allocated
        }
        // Callers must handle a null result.
        return bitmap;
    }
}
