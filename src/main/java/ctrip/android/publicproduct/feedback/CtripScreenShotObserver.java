/*
 * Watches a media content URI for new images and shows CtripScreenShotDialog when the newest one
 * looks like a fresh screenshot. onChange filters the row by path, name, size and capture time,
 * then posts showDialog to the Handler created with the observer. showDialog collects the page URL
 * and id from the UBT agent and the activity's top fragment. In the "B" experiment variant it also
 * saves a QR-code composite copy, whose "_ctrip_logo" name onChange then ignores.
 */
package ctrip.android.publicproduct.feedback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CtripScreenShotObserver extends ContentObserver {
	private Context mContext;
	/**
	 * Bound to the thread that constructs the observer, so the dialog is shown on that thread's
	 * looper; the constructor must therefore run on a thread that has a looper.
	 */
	private Handler mHandler;
	/**
	 * Only one dialog exists at a time: a new one is created only when this is null or not
	 * showing.
	 */
	private CtripScreenShotDialog mDialog;
	private String mPageCode;
	public CtripScreenShotObserver(Context c) {
		// With a null handler, onChange is delivered on the notifying thread rather than on a
		// looper, which is why the dialog is posted through mHandler.
		super(null);
		mContext = c;
		mHandler = new Handler();
	}

	@Override
	public void onChange(boolean s, Uri uri) {
		super.onChange(s, uri);
		Log.d("ctrip_resolver", "selfChange = " + s + "  uri = "
				+ uri.toString());
		Cursor cursor = null;
		Cursor cursorByPath = null;
		String tempFilePath = "";
		// The page code is refreshed on every change, but only when the context is a
		// CtripBaseActivity.
		if(mContext instanceof CtripBaseActivity)
			mPageCode = ((CtripBaseActivity)mContext).getPageCode();
		ContentResolver resolver = mContext.getContentResolver();
		try {
			cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// The last row of the query is taken as the newest image.
				if (cursor.moveToLast()) {
					cursor.getColumnNames();
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					int fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
					cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
					cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					Long timeMillis = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
					tempFilePath = filePath;
					File temp = new File(filePath);
					// Queries again by path and requires the same date-taken time, to confirm that
					// the row read from the end really describes this file.
					if (temp != null && temp.exists()) {
						// 判断一下是否是真正刚截取的截屏
						cursorByPath = resolver.query(uri, null, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
						if (cursorByPath != null && cursorByPath.getCount() > 0) {
							if (cursorByPath.moveToFirst()) {
								Long timeByPathMillis = cursorByPath.getLong(cursorByPath.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
								// Accepts only files named with a screenshot marker, of nonzero
								// size and taken within the last 10 seconds. Every other outcome
								// returns, and the finally block still closes both cursors.
								if (timeByPathMillis != null && timeByPathMillis.equals(timeMillis)) {
									// 过滤名字、大小和时间，符合条件的是刚刚截取的
									if ((filePath.contains("Screenshot") || filePath.contains("截屏")) && fileSize > 0
											&& isNowImage(timeByPathMillis)) {
										// Skips the composites this class saves with the
										// "_ctrip_logo" suffix, so saving one does not open
										// another dialog.
										if (filePath.contains("_ctrip_logo")) {
											return;
										}
									} else {
										return;
									}
								} else {
									return;
								}
							} else {
								return;
							}
						} else {
							return;
						}
					} else {
						return;
					}
				}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (cursor != null)
				cursor.close();
			if (cursorByPath != null)
				cursorByPath.close();
		}
		// tempFilePath stays empty if moveToLast failed, so no dialog is shown.
		if (!StringUtil.emptyOrNull(tempFilePath)) {
			final String finalFilePath = tempFilePath;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showDialog(finalFilePath);
				}
			});
		}
	}
	
	private void showDialog(final String path) {
		// An OutOfMemoryError while decoding is swallowed along with other exceptions, so in that
		// case no dialog appears.
		try {
			// Changes that arrive while a dialog is visible are ignored.
			if (mDialog == null
					|| (mDialog != null && !mDialog.isShowing())) {
				
				// Full-size decode; the dialog shrinks it and recycles this bitmap.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				final String pageUrl = getPageURL();
				
				CtripABTestingManager.CtripABTestResultModel result = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170418_oth_shots", null);				
				if(result != null){
					result.expVersion = "A";
					SharedPreferenceUtil.putString("Ctrip_ScreenShot_Logo_Pic", result.expVersion);
				}
				// In the "B" variant, a background thread joins the screenshot with a QR panel and
				// writes it next to the original, for example /x/Screenshot_1.png becomes
				// /x/Screenshot_1_ctrip_logo.png. Failures are ignored, and the dialog does not
				// wait for this thread.
				if(result != null && result.expVersion.equals("B")){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
						long createQrBitmap = System.currentTimeMillis();
						final Bitmap qrb = CtripScreenShotUtils.getQRLayoutBitmap(mContext, pageUrl, mPageCode);
						final Bitmap temp = BitmapFactory.decodeFile(path);
						Log.d("ctrip_resolver", "create img cost " + (System.currentTimeMillis() - createQrBitmap) + " times."); 
						
						long createQrSaveBitmap = System.currentTimeMillis();
						final Bitmap b = CtripScreenShotUtils.mosaicBitmap(mContext, temp, qrb);
						String qrlogo_Path = path.substring(0, path.lastIndexOf(".")) + "_ctrip_logo.png";
						CtripScreenShotUtils.saveBitmapToSDCard(mContext, qrlogo_Path, b);						
						Log.d("ctrip_resolver", "saveimg cost " + (System.currentTimeMillis() - createQrSaveBitmap) + " times."); 
						
						}catch(Exception e){
							
						}
					}
				}).start();
				
				}
				final String pageID = getPageID();
				mDialog = new CtripScreenShotDialog(mContext, path, pageID,pageUrl,mPageCode);
				mDialog.setBitmap(bitmap);
				mDialog.show();
				CtripActionLogUtil.logCode("C_Feedback_shot_alert");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}
	
	/**
	 * Starts from the UBT current page. If the activity's last fragment is an H5Fragment, its load
	 * URL is used instead; for a CtripBaseFragment, the UBT page is read again.
	 */
	private String getPageURL(){
		String page = "";
		Map<String, String> pageInfo = UBTMobileAgent.getInstance()
				.getCurrentPage();
		if (pageInfo != null && pageInfo.get("page") != null) {
			page = pageInfo.get("page");
		}
		if(mContext instanceof CtripBaseActivity){
			CtripBaseActivity activity = (CtripBaseActivity) mContext;
			List<Fragment> fragments = activity.getSupportFragmentManager()
					.getFragments();
			if (fragments != null && fragments.size() > 0) {
				Fragment topFragment = fragments.get(fragments.size() - 1);
				if (topFragment instanceof H5Fragment) {
					page = ((H5Fragment) topFragment).getLoadURL();
				} else if (topFragment instanceof CtripBaseFragment && pageInfo != null) {
					page = pageInfo.get("page");
				}
			}
		}
		return page;
	}
	
	/**
	 * Uses the UBT page unless it is empty or "0". In that case it falls back to the activity's
	 * class name, or to the load URL when the last fragment is an H5Fragment.
	 */
	private String getPageID(){
		String page = "";
		Map<String, String> pageInfo = UBTMobileAgent.getInstance()
				.getCurrentPage();
		if (pageInfo != null && pageInfo.get("page") != null) {
			page = pageInfo.get("page");
		}
		if (StringUtil.emptyOrNull(page) || page.equals("0")) {
			if (mContext instanceof CtripBaseActivity) {
				CtripBaseActivity activity = (CtripBaseActivity) mContext;
				page = activity.getClass().getCanonicalName();
				List<Fragment> fragments = activity.getSupportFragmentManager()
						.getFragments();
				if (fragments != null && fragments.size() > 0) {
					Fragment topFragment = fragments.get(fragments.size() - 1);
					if (topFragment instanceof H5Fragment) {
						page = ((H5Fragment) topFragment).getLoadURL();
					} else if (topFragment instanceof CtripBaseFragment) {
						page = activity.getClass().getCanonicalName();
					}
				}
			}
		}
		return page;
	}
	
	/**
	 * True when time is 0 to 10000 ms before now. For example, now 100000 and time 95000 gives
	 * 5000, which is accepted; a time in the future gives a negative difference and is rejected.
	 */
	public boolean isNowImage(long time){
		long nowTime = System.currentTimeMillis();
		LogUtil.d("buge_test", nowTime + "");
		return  ((nowTime - time) >= 0) && ((nowTime - time) <= 10000);
	}
}
