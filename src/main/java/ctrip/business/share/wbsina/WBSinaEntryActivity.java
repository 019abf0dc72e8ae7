/*
 * Handles a Sina Weibo share round trip in one activity. onCreate builds and registers the Weibo
 * share API on the CTShareUtil singleton, lets the SDK dispatch any response carried by the launch
 * intent, and then either starts a share with the text and picture URL extras or closes. Results
 * reach onResponse from the launch intent or through onNewIntent, and are reported through the
 * static shareResultListener, optionally with a toast. The API object lives on the shared
 * CTShareUtil instance, so onNewIntent relies on onCreate having stored it first.
 */
package ctrip.business.share.wbsina;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

/**
 * SinaWibo callback class，receive WeiBo response result event.
 */
public class WBSinaEntryActivity extends FragmentActivity implements IWeiboHandler.Response {
    
    private IWeiboShareAPI  mWeiboShareAPI    = null;
	
	/**
	 * Intent extra keys read by onCreate; when KEY_RESULT_TOAST is absent it defaults to true.
	 */
	public static final String KEY_CONTENT = "weibo_share_content";
	public static final String KEY_URL = "weibo_share_pic_url";
	public static final String KEY_PIC = "weibo_share_pic";
	public static final String KEY_RESULT_TOAST="weibo_show_result_toast";
	/**
	 * Static, so it is set outside this activity before the activity starts; onCreate and
	 * onResponse read it to report the outcome.
	 */
	public static CTShare.CTShareResultListener shareResultListener = null;
	private boolean isShowResultToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.d("tag", "WBSinaEntryActivity onCreate in");
        // A new API object is created on every onCreate with CONSUMER_KEY and stored on the
        // CTShareUtil singleton, where onNewIntent reads it later.
        CTShareUtil.getInstance().mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(WBSinaEntryActivity.this, WBSinaAuth.CONSUMER_KEY);
        CTShareUtil.getInstance().mWeiboShareAPI.registerApp();
		// Defaults to true, so a launch without this extra still shows toasts in onResponse.
		isShowResultToast=intent.getBooleanExtra(KEY_RESULT_TOAST, true);
        // A launch that carries a Weibo response is dispatched to onResponse here, before the
        // share text and picture extras are read.
        CTShareUtil.getInstance().mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		String urlPic = intent.getStringExtra(KEY_URL);
		String content = intent.getStringExtra(KEY_CONTENT);

		// Goes ahead if either extra is present. For example, content set and urlPic null still
		// starts a share, while both null closes the activity at once.
		if (!(urlPic == null && content == null)) {
			try {
				CTShareUtil.getInstance().sinaWBSSOShare(content,urlPic,this);
			} catch (WeiboException e) {
				e.printStackTrace();
				// A failed share request is reported as a failure to shareResultListener and
				// closes the activity.
				if (shareResultListener != null) {
					shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_failure));
				}
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
        // Codes other than OK, cancel and fail match no case, so nothing is reported, but the
        // activity still finishes below.
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            
            // A success from the Weibo client is reported as a connection failure when
            // CTUtil.checkNetworkState returns false.
            if (CTUtil.checkNetworkState(WBSinaEntryActivity.this)) {
                CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_success));
                if(isShowResultToast){
                    CTUtil.showToast(this,getString(R.string.share_sdk_success));
                }
            } else {
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_connect_fail));
                if(isShowResultToast){
                    CTUtil.showToast(this,getString(R.string.share_sdk_connect_fail));
                }
            }
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShare.CTShareType.CTShareTypeSinaWeibo, getString(R.string.share_sdk_cancel));
            if(isShowResultToast){
                CTUtil.showToast(this,getString(R.string.share_sdk_cancel));
            }
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            // On failure the listener gets the SDK's errMsg instead of the localized failure
            // string, while the toast still uses share_sdk_failure.
            LogUtil.d(WBSinaEntryActivity.class.getSimpleName(), "分享失败: "+baseResp.errMsg);
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, baseResp.errMsg);
            if(isShowResultToast){
                CTUtil.showToast(this,getString(R.string.share_sdk_failure));
            }
            break;
        }
        
        // Runs after every code, so each response handled here closes the activity.
        finish();
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("tag", "WBSinaEntryActivity onNewIntent in");
        // Responses delivered to the running instance reuse the API object that onCreate stored on
        // the singleton.
        CTShareUtil.getInstance().mWeiboShareAPI.handleWeiboResponse(intent, WBSinaEntryActivity.this);
	}

}
