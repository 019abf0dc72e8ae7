/*
 * Manages one password-or-fingerprint verification dialog at a time and filters its results before
 * they reach the caller. verifyPwdOrFinger builds the scene JSON, keeps the presenter in a field
 * and wraps the caller's callback in CtripPayVerifyResultCallback; againShowVerifyFingerDialog and
 * removeVerifyDialog later act on that same presenter. The wrapper drops fingerprint cancellations
 * caused by the app being stopped or by removeVerifyDialog, using the presenter's cancel-on-stop
 * state and the shared mIsCallRemoveVerifyDialog flag, and forwards every other result.
 */
package ctrip.android.pay.view.qrcode;

import android.text.TextUtils;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.NativePasswrodOrFingerVerifyPresenter;
import ctrip.android.pay.presenter.PasswordOrFingerVerifyPresenter;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:VerifyPwdOrFingerManager </p>
 * <p>Description: 校验指纹与密码的管理类</p>
 *
 */
public class VerifyPwdOrFingerManager {
    
    private PasswordOrFingerVerifyPresenter mPasswordOrFingerVerifyPresenter = null;
    /**
     * Set by removeVerifyDialog and cleared only when the wrapper drops a fingerprint
     * cancellation.
     */
    private boolean mIsCallRemoveVerifyDialog = false;
    
    public VerifyPwdOrFingerManager(){};
    
    /**
     * 验证密码或者指纹
     */
    public void verifyPwdOrFinger(String mBarcode, 
            IPayPasswordVerifyServiceCallBack mVerifyPasswordOrFingerCallBack,
            ICtripPayVerifyResultCallback resultCallback){
        int type = 0;
        if(!TextUtils.isEmpty(mBarcode)&&
                FingerPassUtil.isDeviceSupportFinger(CtripBaseApplication.getInstance().getCurrentActivity())) {
            //指纹
            type = 1;
        } else {
            //密码
            type = 0;
        }
        // Same scene rule as QRPayUtil.verifyPwdOrFinger, but the dialog is also marked backable
        // and given the fingerprint hint text from resources.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", type);
            //支持返回
            jsonObject.put("isBackable", 1);
            String fingerText = FoundationContextHolder.getApplication().getResources().getString(R.string.pay_qrpay_finger_verify_hint) ;
            jsonObject.put("fingerText", fingerText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Each call replaces the stored presenter, so the later methods only reach the most
        // recently opened dialog.
        mPasswordOrFingerVerifyPresenter = new NativePasswrodOrFingerVerifyPresenter(
                CtripBaseApplication.getInstance().getCurrentActivity(), jsonObject, mVerifyPasswordOrFingerCallBack,
                new CtripPayVerifyResultCallback(resultCallback));
        mPasswordOrFingerVerifyPresenter.showDialog();
    }
    
    /**
     * 是否需要重新显示指纹验证框
     *true已经show
     *false未show
     * @return
     */
    public boolean againShowVerifyFingerDialog(){
        boolean isShowData = false;
        // Re-triggers fingerprint identification only for a fingerprint dialog that was cancelled
        // on stop, and returns true when it did so; otherwise nothing happens and false is
        // returned.
        if(mPasswordOrFingerVerifyPresenter != null && mPasswordOrFingerVerifyPresenter.isVerifyFinger()
                && mPasswordOrFingerVerifyPresenter.isCallCancelOnStop()){
            mPasswordOrFingerVerifyPresenter.callFingerIdentifyByMiniPay();
            isShowData = true;
        }
        return isShowData;
    }
    
    /**
     * 移除验证框
     */
    public void removeVerifyDialog(){
        // The flag is set before removal so the cancellation the presenter then reports is
        // recognised and not forwarded.
        mIsCallRemoveVerifyDialog = true;
        if(mPasswordOrFingerVerifyPresenter != null)
            mPasswordOrFingerVerifyPresenter.removeVerifyDialog();
    }
    
    private class CtripPayVerifyResultCallback implements ICtripPayVerifyResultCallback{
        
        private ICtripPayVerifyResultCallback mResultCallback = null;
        
        public CtripPayVerifyResultCallback(ICtripPayVerifyResultCallback resultCallback){
            mResultCallback = resultCallback;
        }

        @Override
        public void onVerifyResult(JSONObject outJsonObject) {
            // Missing keys leave -1 in place, so such a result never matches the
            // fingerprint-cancel case and is forwarded; verifyType 1 with resultCode 2 after
            // removeVerifyDialog is dropped and resets the flag, while any other resultCode passes
            // through.
            int type=-1,resultCode=-1;
            try {
                type = outJsonObject.getInt("verifyType");
                resultCode = outJsonObject.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // && binds tighter than ||, so the cancellation is dropped when the presenter reports
            // cancel-on-stop or when the removal flag is set.
            if(type == 1 && 
                    resultCode == 2) {
                //当type=指纹 并且 resultCode=取消时
                if(mPasswordOrFingerVerifyPresenter != null && mPasswordOrFingerVerifyPresenter.isCallCancelOnStop() 
                        || mIsCallRemoveVerifyDialog){
                    //由进入后台或主动移除验证框引起的取消，不回调
                    mIsCallRemoveVerifyDialog = false;
                }else {
                    if(mResultCallback != null)
                        mResultCallback.onVerifyResult(outJsonObject);
                }
            }else {
                if(mResultCallback != null)
                    mResultCallback.onVerifyResult(outJsonObject);
            }
        }
        
    }
    
}
