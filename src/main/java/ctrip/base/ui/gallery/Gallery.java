/*
 * Static launchers for the gallery screens: each one puts the image list and optional position
 * data into an Intent under the GALLERY_* keys and starts the matching activity. Each launcher
 * that starts an activity also sets isShowGallaryFromLargeImage. The class holds static state
 * shared with the activities: the business code added to every logCode call and the share data,
 * which GalleryActivity clears in onDestroy. It also turns JSON into ImageItems, groups images by
 * category and reads or applies EXIF rotation.
 */
package ctrip.base.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import ctrip.business.share.CTShare;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery {
	public static final String GALLERY_IMAGES 		= "gallery_images";
	public static final String GALLERY_INDEX 		= "gallery_index";
	public static final String GALLERY_SCROLLX 		= "gallery_scrollx";
	public static final String GALLERY_CATEGORY_INDEX = "gallery_category_index";
	/**
	 * Height-to-width ratio for grid cells; 0 leaves the cell layout height unchanged.
	 */
	public static final String GALLERY_WH_PROPORTION = "GALLERY_WH_PROPORTION";//小图宽高比
	public static String galleryBusinessCode ;//录制图片浏览器 打点数据  大图/小图部分，通用
	public static JSONArray hybridShareDataList;//hybrid大图分享数据
	public static CTShare.CTShareDataSourceListener nativeShareDataSourceListener;//native大图分享数据

	/**
	 * True when a large-image launcher ran last; the small-image launchers reset it to false.
	 */
	public static boolean isShowGallaryFromLargeImage = false;//判断是否是从大图切换到图片列表
	
	/**
	 * gallery插件启动方式，启动小图模式
	 * @param context
	 * @param list
	 * @param HWProportion  图片宽高比（高/宽）；若传0，则默认为正方形；
	 */
	public static void showSmallImages(Context context, ArrayList<ImageItem> list,double HWProportion) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		intent.putExtra(GALLERY_WH_PROPORTION, HWProportion);

		// NEW_TASK lets a non-Activity context, such as an application context, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		isShowGallaryFromLargeImage = false;
		context.startActivity(intent);
	}

	/**
	 *  gallery插件启动方式，启动小图模式
	 * @param context
	 * @param list
	 */
	public static void showSmallImages(Context context, ArrayList<ImageItem> list) {
		Intent intent = new Intent(context, GalleryActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		isShowGallaryFromLargeImage = false;
		context.startActivity(intent);
	}
	
	/**
	 * 测试专用
	 * @param context
	 * @param list
	 */
	public static void showSmallImagesTest(Context context, ArrayList<ImageItem> list) {
		Intent intent = new Intent(context, GalleryActivityTest.class);
		intent.putExtra(GALLERY_IMAGES, list);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		isShowGallaryFromLargeImage = false;
		context.startActivity(intent);
	}

	public static void showLargeImageByView(Context context, View view,
			ArrayList<ImageItem> list) {

	}

	public static void showStorageSmallImages(Context context,
			ArrayList<ImageItem> list) {
		Intent intent = new Intent(context, StorageGalleryActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		// The context must be an Activity here, or the cast throws ClassCastException. The result
		// comes back with request code 0.
		isShowGallaryFromLargeImage = false;
		((Activity) context).startActivityForResult(intent, 0);
	}

	protected static void showStroageLargeImages(Context context,
			ArrayList<ImageItem> list) {
		// Opens the storage detail screen at the first image.
		showStroageLargeImages(context, list, 0);
	}

	public static void showStroageLargeImages(Context context,
			ArrayList<ImageItem> list, int index) {
		Intent intent = new Intent(context, StorageGalleryDetailActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		// The index is the position of the image shown first on the detail screen.
		intent.putExtra(GALLERY_INDEX, index);
		isShowGallaryFromLargeImage = true;
		((Activity) context).startActivityForResult(intent, 0);
	}

	/**
	 * @param context
	 * @param list
	 * @param index 大图显示的第几个图
	 * @param scrollX 
	 * @param categoryIndex 大图所在的大分类模式index
	 */
	protected static void showStroageLargeImages(Context context,
			ArrayList<ImageItem> list, int index, int scrollX,
			int categoryIndex) {
		Intent intent = new Intent(context, StorageGalleryDetailActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		intent.putExtra(GALLERY_INDEX, index);
		// scrollX and categoryIndex are passed along so the caller can restore its tab strip when
		// the detail screen returns.
		intent.putExtra(GALLERY_SCROLLX, scrollX);
		intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
		isShowGallaryFromLargeImage = true;
		((Activity) context).startActivityForResult(intent, 0);
	}

	public static void showLargeImages(Context context,
			ArrayList<ImageItem> list) {
		// Starts the large-image screen at the first image.
		showLargeImages(context, list, 0);
	}

	/**
	 * 启动大图模式
	 * @param context
	 * @param list
	 * @param index 大图显示的第几个图
	 */
	public static void showLargeImages(Context context,
			ArrayList<ImageItem> list, int index) {
		Intent intent = new Intent(context, GalleryDetailActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		intent.putExtra(GALLERY_INDEX, index);
		isShowGallaryFromLargeImage = true;
		// Uses a plain startActivity, so no result comes back to the caller.
		context.startActivity(intent);
	}
	
	/**
	 * @param context
	 * @param list
	 * @param index 大图显示的第几个图
	 * @param scrollX 
	 * @param categoryIndex 大图所在的大分类模式index
	 */
	protected static void showLargeImages(Context context,
			ArrayList<ImageItem> list, int index, int scrollX, int categoryIndex) {
		Intent intent = new Intent(context, GalleryDetailActivity.class);
		intent.putExtra(GALLERY_IMAGES, list);
		intent.putExtra(GALLERY_INDEX, index);
		intent.putExtra(GALLERY_SCROLLX, scrollX);
		intent.putExtra(GALLERY_CATEGORY_INDEX, categoryIndex);
		// Started for result so that GalleryActivity.onActivityResult can restore the category and
		// scroll state the detail screen sends back.
		isShowGallaryFromLargeImage = true;
		((Activity) context).startActivityForResult(intent, 0);
	}

	/**
	 * Never returns null. If the JSON fails to parse partway, the items read before the failure
	 * are returned and the exception is only printed.
	 */
	protected static ArrayList<ImageItem> jsonArrayToArrayList(String jsonParams) {
		ArrayList<ImageItem> params = new ArrayList<ImageItem>();

		try {
			JSONArray jsonArray = new JSONArray(jsonParams);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				ImageItem imageItem = new ImageItem(object);
				params.add(imageItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Groups images by category into hashMap and appends each new category name to categorys in
	 * first-seen order. Images with a null or empty category are left out. For example, categories
	 * A, B, A append A then B, with A holding two images and B one.
	 */
	protected static void parseModle(ArrayList<ImageItem> mImages, ArrayList<String> categorys, HashMap<String, ArrayList<ImageItem>> hashMap){
		for (ImageItem image : mImages) {
			String category = image.category;
			if (!StringUtil.emptyOrNull(category)) {
				ArrayList<ImageItem> selectionImages = hashMap.get(category);
				if (selectionImages == null) {
					selectionImages = new ArrayList<ImageItem>();
					hashMap.put(category, selectionImages);
					categorys.add(category);
				}
				selectionImages.add(image);
			}
		}
	}
	
	protected static void parseStorageModle(ArrayList<ImageItem> mImages, ArrayList<String> categorys, HashMap<String, ArrayList<ImageItem>> hashMap){
		
	}
	
	/**
	 * 录制部分打点，加上bussinessCode
	 * @param code
	 */
	public static void logCode(String code){
		HashMap<String, Object> extra = new HashMap<String, Object>();
		extra.put("businessCode", galleryBusinessCode);
		CtripActionLogUtil.logCode(code, extra);
	}

	/**
	 * 读取图片的旋转角度
	 * 
	 * @param path
	 * @return int 旋转角度
	 */
	public static int readPictureDegree(String path) {
		// Images without an orientation tag, or whose file cannot be read, report 0 degrees.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
		Matrix m = new Matrix();
		// Rotates around the bitmap's centre; createBitmap with filtering then sizes the result to
		// fit the rotated bounds.
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		} catch (OutOfMemoryError ex) {
		}
		// Returns null when allocating the rotated copy throws OutOfMemoryError, so callers must
		// check before use.
		return bitmap;
	}

}
