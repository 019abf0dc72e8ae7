/*
 * Native-caller variant of password-or-fingerprint verification. It reads the prompt texts and an
 * input-password-button flag straight from matching JSON keys and adds nothing to the output JSON.
 * Each result is routed either to the parent's forgetPassword or to mCallback. Both constructors
 * clear mIsRemoveDialogToClickforgetPassword, and only the first also sets the password-verify
 * service callback.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class NativePasswrodOrFingerVerifyPresenter extends PasswordOrFingerVerifyPresenter {

    private ICtripPayVerifyResultCallback mCallback = null;

    public NativePasswrodOrFingerVerifyPresenter(Context mContext, JSONObject inParams, IPayPasswordVerifyServiceCallBack mPayPasswordVerifyServiceCallBack, ICtripPayVerifyResultCallback mCallback) {
        super(mContext, inParams);
        this.mIsRemoveDialogToClickforgetPassword = false;
        this.mPayPasswordVerifyServiceCallBack = mPayPasswordVerifyServiceCallBack;
        this.mCallback = mCallback;
    }

    public NativePasswrodOrFingerVerifyPresenter(Context mContext, JSONObject inParams, ICtripPayVerifyResultCallback mCallback) {
        super(mContext, inParams);
        this.mIsRemoveDialogToClickforgetPassword = false;
        this.mCallback = mCallback;
    }

    @Override
    public HashMap<String, Object> parseInParams(JSONObject inJsonObj) {
        if (inJsonObj == null) return null;
        HashMap<String, Object> inParams = new HashMap<>();

        try {
            if (!inJsonObj.isNull("fingerText"))
                inParams.put("fingerText", PayUtil.getStringFromJson(inJsonObj, "fingerText"));
            if (!inJsonObj.isNull("passwordText"))
                inParams.put("passwordText", PayUtil.getStringFromJson(inJsonObj, "passwordText"));
            if (!inJsonObj.isNull("isShowInputPwdBtn"))
                mIsShowInPutPwdBtn = inJsonObj.optBoolean("isShowInputPwdBtn", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inParams;
    }

    @Override
    public void putParamsToOutJsonObject(JSONObject outJsonObject) {

    }

    @Override
    public void resultCallback(JSONObject outJsonObject) {
        // A missing output object or missing resultCode drops the result, and no callback runs.
        if (outJsonObject == null || outJsonObject.isNull("resultCode")) return;
        int resultCode = outJsonObject.optInt("resultCode");
        // Code 4 always goes to forgetPassword(false). Code 3 goes to forgetPassword(true) only
        // when the caller does not handle forgetting; for example, 3 with
        // isCallerHandlerForgetPassword true reaches mCallback instead. Every other code goes to
        // mCallback, and is dropped when mCallback is null.
        if (resultCode == 4) {
            forgetPassword(false);
        } else if (!isCallerHandlerForgetPassword() && resultCode == 3) {
            forgetPassword(true);
        } else if (mCallback != null) {
            mCallback.onVerifyResult(outJsonObject);
        }
    }

}
