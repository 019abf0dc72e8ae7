/*
 * Activity that opens the device's SMS app with the text under KEY_CONTENT. When that app returns,
 * it reports CTShareResultNone to a static listener, optionally toasts, and finishes. Below API 19
 * it reaches the SMS app by MIME type; from API 19 on it uses ACTION_SENDTO with an smsto: URI.
 * The SMS app is started only on first creation, with request code 65521.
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
import ctrip.foundation.util.LogUtil;

public class SMSEntryActivity extends Activity {
	public static CTShare.CTShareType shareTypeEnum;
	public static final String KEY_CONTENT = "sms_share_content";
	/**
	 * The SMS app starts even when this is null; the null check is made only when reporting a
	 * result.
	 */
	public static CTShare.CTShareResultListener shareResultListener = null;
	
	public static final String KEY_SHOW_RESULT_TOAST = "sms_show_result_toast";
	private boolean isShowToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("tag", "sdk int:"+CTUtil.getSDKVersionInt());
		// This URI is used only on API 19 and above.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Below API 19 the SMS app is opened by its MIME type
		if (CTUtil.getSDKVersionInt() < 19) {
			intent.setType("vnd.android-dir/mms-sms");
		}else{
			// This replaces the intent built above. sms_body is added afterwards, so both branches
			// carry the text.
			intent = new Intent(Intent.ACTION_SENDTO, uri);
		}
		isShowToast = getIntent().getBooleanExtra(KEY_SHOW_RESULT_TOAST, true);
		intent.putExtra("sms_body", getIntent().getStringExtra(KEY_CONTENT));
		// Skipped on recreation so a restored activity does not open the SMS app a second time.
		if (savedInstanceState == null) {
			startActivityForResult(intent, 65521);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 65521 matches the request code passed to startActivityForResult in onCreate.
		if (requestCode == 65521) {
			switch (resultCode) {
			// OK and cancel both report CTShareResultNone, since the result is not treated as
			// proof of sending.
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
			// A result for any other request code is reported the same way as OK.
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

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
