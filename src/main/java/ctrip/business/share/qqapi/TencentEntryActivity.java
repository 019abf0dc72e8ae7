/*
 * Activity that runs one QQ or QQ Zone share through the Tencent SDK and reports the outcome to a
 * static listener. Callers set the static shareTypeEnum and shareResultListener before launching
 * it. The launch intent's extras bundle is passed to the SDK as the share parameters, and a
 * boolean extra turns toasts on or off. When CTShareUtil's check for the QQ share type returns
 * false, onCreate opens a web page and finishes. Otherwise qqShare or qzoneShare hands the bundle
 * to the SDK, and qqShareListener logs a trace, notifies the listener, optionally toasts and
 * finishes.
 */
package ctrip.business.share.qqapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

public class TencentEntryActivity extends Activity {

	private static final String TAG = "TencentEntryActivity";
	/**
	 * Static, so it must be assigned before launch; onCreate picks the share path from it, and
	 * every callback passes it back to the listener.
	 */
	public static CTShare.CTShareType shareTypeEnum;
	/**
	 * Must be non-null once a share path runs, because qqShare, qzoneShare and all three callbacks
	 * call it without checking.
	 */
	public static CTShare.CTShareResultListener shareResultListener = null;

	/**
	 * Created with TencentAuth.QQ_APP_ID in onCreate and released in onDestroy.
	 */
	private Tencent mTencent;
	
	public static final String KEY_RESULT_TOAST = "tencent_result_toast";
	private boolean isShowToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG,"onCreate: "+this.toString());
		mTencent = Tencent.createInstance(TencentAuth.QQ_APP_ID, this);
		
		Intent intetp = getIntent();
		Bundle bundle = intetp.getExtras();
		// Toasts are shown unless the caller passes false under KEY_RESULT_TOAST.
		isShowToast = intetp.getBooleanExtra(KEY_RESULT_TOAST, true);
		
		// When the check returns false, the page opens in a browser and the activity finishes
		// without notifying the listener.
		if(!CTShareUtil.getInstance().isShowShareBtWithShareType(CTShareType.CTShareTypeQQ)){
			Uri uri = Uri.parse("http://qzs.qq.com/open/mobile/login/qzsjump.html");  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);         
            startActivity(it);  
			finish();
		}else{
			// For any other share type no share is started.
			if (shareTypeEnum == CTShareType.CTShareTypeQQ) {
				qqShare(bundle);
			} else if (shareTypeEnum == CTShareType.CTShareTypeQQZone) {
				qzoneShare(bundle);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void qqShare(Bundle bundle) {
		Log.i(TAG + " ", "qqShare");
		// A null bundle means the intent carried no extras; it is reported as a parameter failure
		// without calling the SDK.
		if (bundle == null) {
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			shareResultListener.onShareResultBlock(
					CTShareResult.CTShareResultFail, shareTypeEnum,
					getString(R.string.share_sdk_param_error));
		} else {
			mTencent.shareToQQ(this, bundle, qqShareListener);
		}
	}

	private void qzoneShare(Bundle bundle) {
		LogUtil.d(TAG + " ", "qzoneShare");
		if (bundle == null) {
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			shareResultListener.onShareResultBlock(
					CTShareResult.CTShareResultFail, shareTypeEnum,
					getString(R.string.share_sdk_param_error));
		} else {
			mTencent.shareToQzone(this, bundle, qqShareListener);
		}
	}

	/**
	 * Used by both share paths. Each callback reports exactly one result and then finishes, so one
	 * launch yields one outcome.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Log.i(TAG, "onCancel : "+TencentEntryActivity.this.toString());
			CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
			shareResultListener.onShareResultBlock(
					CTShareResult.CTShareResultCancel, shareTypeEnum,
					getString(R.string.share_sdk_cancel));
			if(isShowToast){
				CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_cancel));
				}
			finish();
		}

		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject only so it can be logged.
			JSONObject values = (JSONObject) response;
			Log.i(TAG, "onComplete values:" + values);
			// Success also depends on network state when the callback runs: with no connection, a
			// completed share is reported as a failure with the connect-fail message.
			if (CTUtil.checkNetworkState(TencentEntryActivity.this)) {
				CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
				shareResultListener.onShareResultBlock(
						CTShareResult.CTShareResultSuccess, shareTypeEnum,
						getString(R.string.share_sdk_success));
				if(isShowToast){				
					CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_success));
				}
			} else {
				CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
				shareResultListener.onShareResultBlock(
						CTShareResult.CTShareResultFail, shareTypeEnum,
						getString(R.string.share_sdk_connect_fail));
				if(isShowToast){				
					CTUtil.showToast(TencentEntryActivity.this, getString(R.string.share_sdk_connect_fail));
				}
			}
			finish();
		}

		@Override
		public void onError(UiError e) {
			Log.i(TAG, "onError e:" + e);
			CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
			// The listener gets the SDK's own error message, while the toast shows the generic
			// failure string.
			shareResultListener.onShareResultBlock(CTShareResult.CTShareResultFail, shareTypeEnum, e.errorMessage);
			if(isShowToast){		
				CTUtil.showToast(TencentEntryActivity.this,	getString(R.string.share_sdk_failure));	
				}
			finish();
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request or result code closes the activity; the codes are only logged.
		Log.i(TAG, "TencentEntryActivity onActivityResult requestCode:"
				+ requestCode + " resultCode:" + resultCode);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the SDK instance created in onCreate.
		if (mTencent != null) {
			mTencent.releaseResource();
		}
	}

}
