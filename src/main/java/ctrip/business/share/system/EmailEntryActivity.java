/*
 * Activity that opens a chooser of email apps with a subject, body and optional image attachment,
 * then reports completion to a static listener. onCreate reads the title, content and image path
 * from intent extras. It calls shareToEmail only on first creation, and only when a listener is
 * set. shareToEmail copies the image to qrcode.png under the share root, attaches its URI and
 * starts the chooser with request code 65522. onActivityResult reports CTShareResultNone and
 * finishes, while an exception in shareToEmail reports failure and finishes.
 */
package ctrip.business.share.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class EmailEntryActivity extends Activity {

	/**
	 * Static, so the launcher assigns it before starting the activity; it is passed back with
	 * every result.
	 */
	public static CTShare.CTShareType shareTypeEnum;
	public static final String KEY_TITLE = "email_share_title";
	public static final String KEY_CONTENT = "email_share_content";
	public static final String KEY_IMAGE_URL = "email_share_image_url";
	public static final String KEY_WEBPAGE_URL = "email_share_webpage_url";
	/**
	 * shareToEmail runs only when this is non-null; otherwise onCreate starts nothing.
	 */
	public static CTShare.CTShareResultListener shareResultListener = null;

	public static final String KEY_SHOW_RESULT_TOAST = "email_show_result_toast";
	private boolean isShowToast ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra(KEY_TITLE);
		String content = getIntent().getStringExtra(KEY_CONTENT);
		getIntent().getStringExtra(KEY_WEBPAGE_URL);
		// The value under KEY_IMAGE_URL is treated as a local file path, not a URL.
		String imageURL = getIntent().getStringExtra(KEY_IMAGE_URL);
		
		isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);

		// A null savedInstanceState marks first creation, so a recreated activity does not open a
		// second chooser.
		if (shareResultListener != null && savedInstanceState == null) {
			shareToEmail(imageURL, content, title);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 65522 matches the request code passed to startActivityForResult in shareToEmail.
		if (requestCode == 65522) {
			switch (resultCode) {
			// OK and cancel both report CTShareResultNone rather than success or cancel.
			case Activity.RESULT_OK:
				CTLocLogUtil.logTrace("c_share_result_finish",
						CTShare.dictionary);
				if (shareResultListener != null) {
					shareResultListener.onShareResultBlock(
							CTShareResult.CTShareResultNone, shareTypeEnum,
							this.getString(R.string.share_sdk_none));
				}
				if(isShowToast){
					CTUtil.showToast(this, getString(R.string.share_sdk_finish));
				}
				finish();
				break;
			case Activity.RESULT_CANCELED:
				CTLocLogUtil.logTrace("c_share_result_finish",
						CTShare.dictionary);
				if (shareResultListener != null) {
					shareResultListener.onShareResultBlock(
							CTShareResult.CTShareResultNone, shareTypeEnum,
							this.getString(R.string.share_sdk_none));
				}
				if(isShowToast){
					CTUtil.showToast(this, getString(R.string.share_sdk_finish));
				}
				finish();
				break;
			// Any other result code for this request reports nothing and leaves the activity open.
			default:
				break;
			}
		} else {
			// A result for any other request code is handled the same way as OK.
			CTLocLogUtil.logTrace("c_share_result_finish",
					CTShare.dictionary);
			if (shareResultListener != null) {
				shareResultListener.onShareResultBlock(
						CTShareResult.CTShareResultNone, shareTypeEnum,
						this.getString(R.string.share_sdk_none));
			}
			if(isShowToast){
				CTUtil.showToast(this, getString(R.string.share_sdk_finish));
			}
			finish();
		}

	}

	/**
	 * 调用系统的邮件分享功能
	 * 
	 */
	private void shareToEmail(String localImagePath, String mailBody,
			String title) {
		File file = null;
		try {
			// With a null path or a missing file, the mail is sent without an attachment.
			if (localImagePath != null) {
				File image = new File(localImagePath);
				if (image.exists()) {
					// The copy always goes to the fixed name qrcode.png, so each share overwrites
					// the previous copy.
					String imageFilePath = CTUtil.getShareRootPath(this)
							+ "qrcode.png";
					file = new File(imageFilePath);
					FileInputStream in = new FileInputStream(image);
					FileOutputStream out;
					// If the output stream cannot be opened, the input stream is closed before
					// rethrowing to the outer catch.
					try {
						out = new FileOutputStream(file);
					} catch (Exception e) {
						in.close();
						throw e;
					}
					// The copy result is only logged; file stays set, so it is attached even if
					// copying fails.
					boolean sucess = CTUtil
							.copyFile(in, out);
					LogUtil.d("tag", "copy sucess:" + sucess);
				}
			}
			// ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle mailto
			// links.
			String uriString = "mailto:";
			Uri uri = Uri.parse(uriString);
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
			if (file != null) {
				Uri iconUri = FileUtil.getFileUri(file);
				emailIntent.putExtra(Intent.EXTRA_STREAM, iconUri);
			}
			// The request code 65522 is matched again in onActivityResult.
			startActivityForResult(Intent.createChooser(emailIntent, "请选择邮件发送系统"),
					65522);
		} catch (Exception e) {
			// Any exception from file access or from starting the chooser reports
			// CTShareResultFail and closes the activity.
			LogUtil.d("tag", "share email exception:" + e);
			if (shareResultListener != null) {
				shareResultListener.onShareResultBlock(
						CTShareResult.CTShareResultFail, shareTypeEnum,
						this.getString(R.string.share_sdk_failure));
			}
			finish();
		}
	}

}
