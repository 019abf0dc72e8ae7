/*
 * Receives WeChat client callbacks. onCreate hands the launch intent to the IWXAPI held by the
 * CTShareUtil singleton, which calls back onReq or onResp. onReq only logs the request, while
 * onResp skips auth responses and passes every other response to weixinShareCallBackHandle. The
 * outcome goes to the static shareResultListener, tagged with the static shareTypeEnum, and
 * isShowResultToast decides whether a toast appears. These static fields are not set in this
 * class, so they must be assigned before WeChat returns here.
 */
package ctrip.business.share.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.business.share.CTShare;
import ctrip.business.share.R;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 微信客户端回调activity
 */
public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private static final String TAG = "WXEntryActivity";
    
    /**
     * Static state set by the caller before opening the WeChat client; this activity reports the
     * outcome through it. With a null listener the activity closes without reporting a result.
     */
    public static CTShare.CTShareResultListener shareResultListener = null;
    
    /**
     * Share type reported with every result; it stays null if it is never assigned.
     */
    public static CTShare.CTShareType shareTypeEnum;
    /**
     * A static boolean defaults to false, so toasts are off unless enabled, unlike the Weibo
     * activity, whose intent extra defaults to true.
     */
    public static boolean isShowResultToast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate executed");
        super.onCreate(savedInstanceState);
        //如果没回调onResp，八成是这句没有写
        CTShareUtil.getInstance().getIWXAPI().handleIntent(getIntent(), this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat to the app are only logged at error level; the activity is not
        // finished here.
        LogUtil.e(TAG, "onReq openId : " + req.openId);
        LogUtil.e(TAG, "onReq transaction : " + req.transaction);
        LogUtil.e(TAG, "onReq type : " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged before the type check, so auth responses also leave a trace.
        LogUtil.e(TAG, resp.getType() + "(" + resp.errStr + ")");
        // Auth responses (COMMAND_SENDAUTH) get no handling and the activity is left open; only
        // other response types are treated as share results.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH){
            weixinShareCallBackHandle(resp);
        }
    }
    
    /**
     * Each handled code reports a result and closes the activity. Other codes fall to the default
     * branch, which reports a failure and closes the activity.
     */
    private void weixinShareCallBackHandle(BaseResp resp){
        // Guards every branch below, which then call the listener without further checks.
        if (shareResultListener == null) {
            finish();
            return;
        }
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
            // A success is reported as a connection failure when CTUtil.checkNetworkState returns
            // false. For example, ERR_OK from WeChat while the device is offline yields
            // CTShareResultFail with share_sdk_connect_fail.
            if(CTUtil.checkNetworkState(this)){
                CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, getString(R.string.share_sdk_success));
                if(isShowResultToast){
                    CTUtil.showToast(this,getString(R.string.share_sdk_success));
                }
            }else{
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, getString(R.string.share_sdk_connect_fail));
                if(isShowResultToast){
                    CTUtil.showToast(this,getString(R.string.share_sdk_connect_fail));
                }
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, getString(R.string.share_sdk_cancel));
            if(isShowResultToast){
                CTUtil.showToast(this,getString(R.string.share_sdk_cancel));
            }
            finish();
            break;
        // Denied auth and send failures both pass WeChat's errStr to the listener; only the toast
        // differs, with a fixed English message here and share_sdk_failure below.
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            if(isShowResultToast){
                CTUtil.showToast(this,"auth denied");
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_SENT_FAILED:
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            if(isShowResultToast){
                CTUtil.showToast(this,getString(R.string.share_sdk_failure));
            }
            finish();
            break;
        default:
            CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
            shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
            if(isShowResultToast){
                CTUtil.showToast(this,getString(R.string.share_sdk_failure));
            }
            finish();
            break;
        }
    }
}
