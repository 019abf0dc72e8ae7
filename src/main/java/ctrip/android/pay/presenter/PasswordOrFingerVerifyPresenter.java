/*
 * Verifies the user by fingerprint or by payment password and reports the outcome to a subclass as
 * a JSON object carrying "verifyType" and "resultCode". The constructor reads scene, back-ability
 * and hint texts from the input JSON, and showDialog picks the fingerprint prompt for scene 1 and
 * the password dialog otherwise. Fingerprint failure, timeout or a user request all fall back to
 * the password dialog, whose committed password is checked by a server call whose reply leads to
 * success, retry, reset or failure paths. Each outcome ends in resultHandler, which stamps the
 * code and passes the object through putParamsToOutJsonObject and then resultCallback.
 * mIsVerifyFinger records which dialog is current so removeVerifyDialog closes the right one.
 */
package ctrip.android.pay.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.GiftCardMiniPayDialog;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.qrcode.IPayPasswordVerifyServiceCallBack;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.android.pay.view.sdk.fastpay.MiniPayErrorUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PasswordOrFingerVerifyPresenter{

    /**
     * Compared with ticketVerifyModel.verifyResult after a failed server reply: 2 leads to the
     * reset-password dialog, 3 to the password error dialog, and any other value to the generic
     * failure path.
     */
    public static final int ERROR_CODE_PASSWORD_LOCKED = 2;
    public static final int ERROR_CODE_PASSWORD_ERROR = 3;

    /**
     * Fragment tag for the dialog shown when the fingerprint cannot be verified and a service
     * callback is set.
     */
    static final private String FINGER_FAILED_DIALOG_TAG = "FINGER_FAILED_DIALOG_TAG";

    /**
     * Cast to CtripBaseActivity for the dialogs and fragment transactions, so the password paths
     * need an activity of that type here.
     */
    private Context mContext = null;

    /**
     * Only 1 starts with the fingerprint prompt; the default 0 and any other value go straight to
     * the password dialog.
     */
    private int mScene = 0;
    private String mPasswordText = "";
    private String mFingerText = "";
    /**
     * When true, forgetPassword in the dialog removes it and reports 3; when false the dialog
     * stays and 4 is reported.
     */
    protected boolean mIsRemoveDialogToClickforgetPassword = true;// 是否点击了忘记密码取消弹窗
    private GiftCardMiniPayDialog mGiftCardMiniPayDialog = null;

    protected boolean mIsShowInPutPwdBtn = true;//指纹验证输入密码按钮是否显示
    /**
     * Passed to both the fingerprint prompt and the password dialog; when true the password dialog
     * also reports 2 on back.
     */
    protected boolean mIsBackable = true;
    /**
     * Never assigned here, so subclasses set it. When set it builds the verify request instead of
     * the default sender, turns a fingerprint failure into a prompt for the password, and may
     * report generic failures without an alert.
     */
    protected IPayPasswordVerifyServiceCallBack mPayPasswordVerifyServiceCallBack = null;

    /**
     * Created anew on each fingerprint attempt; stays null until the first one, which is why the
     * getters check it.
     */
    private FingerPassUtil mFingerPassUtil = null;
    /**
     * Set when the fingerprint prompt starts and cleared by showPasswordDialog, so it reflects the
     * dialog shown last.
     */
    private boolean mIsVerifyFinger = false;
    /**
     * mContext must be assigned before init, because parsing falls back to string resources read
     * from it.
     */
    public PasswordOrFingerVerifyPresenter(Context context, JSONObject inJsonObj) {
        mContext = context;
        init(inJsonObj);
    }

    private void init(JSONObject inJsonObj) {
        parseInparams(inJsonObj);
    }

    /**
     * Both reads share one try block, so a "scene" value that is not an int also skips reading
     * "isBackable".
     */
    private void parseInparams(JSONObject inJsonObj) {
        try {
            if (!inJsonObj.isNull("scene")) {
                mScene = inJsonObj.getInt("scene");
            }
            if (!inJsonObj.isNull("isBackable")) {
                // 0 means backable; any other int, for example 1, makes the dialogs not backable.
                mIsBackable = inJsonObj.getInt("isBackable") == 0 ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The subclass supplies the hint texts; a null or empty map leaves both fields as empty
        // strings.
        HashMap<String, Object> result = parseInParams(inJsonObj);
        if (result != null && !result.isEmpty()) {
            // Values must be Strings; a missing key yields null, which the empty checks below
            // replace with resource defaults.
            mFingerText = (String) result.get("fingerText");
            mPasswordText = (String) result.get("passwordText");

        }
        if (TextUtils.isEmpty(mFingerText)) {
            mFingerText = mContext.getString(R.string.finger_verify_hint);
        }
        if (TextUtils.isEmpty(mPasswordText)) {
            mPasswordText = mContext.getString(R.string.default_password_hint);
        }
    }

    /**
     * 弹出指纹或者密码
     */
    public void showDialog() {
        // Fingerprint for scene 1, password for everything else.
        if (mScene == 1) {
            callFingerIdentifyByMiniPay();
        } else {
            showPasswordDialog();
        }
    }

    /**
     * 标识进入后台时是否调用手机指纹library中的cancel()
     */
    public boolean isCallCancelOnStop() {
        // Returns false before any fingerprint attempt, since mFingerPassUtil is still null.
        return mFingerPassUtil != null && mFingerPassUtil.isCallCancelOnStop();
    }

    /**
     * 在verifyPassword阶段，Dialog可能是MiniPay用的密码框（输入密码后就将该框关闭，此时需要调用removeDialog）
     * 也可能是指纹用的dialog（需要调用指纹的removeDialog）
     */
    public void removeVerifyDialog() {
        // While the fingerprint prompt is current, its identify is cancelled instead of removing
        // the password dialog fragment.
        if (mIsVerifyFinger && mFingerPassUtil != null) {
            mFingerPassUtil.cancelIdentify();
        } else {
            removeDialog();
        }
    }

    public boolean isVerifyFinger() {
        return mIsVerifyFinger;
    }

    /**
     * 将是否取消指纹重置默认值
     */
    private void setCallCancelOnStopDefalutValue() {
        if (mFingerPassUtil != null) {
            mFingerPassUtil.setCallCancelOnStopDefalutValue();
        }
    }

    public void callFingerIdentifyByMiniPay() {
        // The flag is set first so removeVerifyDialog cancels the fingerprint even while
        // identifyFinger is starting.
        mIsVerifyFinger = true;
        // One object with verifyType 1 is shared by every listener callback below, so each outcome
        // reuses and overwrites its resultCode.
        final JSONObject outObj = new JSONObject();
        try {
            outObj.put("verifyType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fingerprint utility gets the application's current activity, while the error dialogs
        // below use mContext.
        Context context = CtripBaseApplication.getInstance().getCurrentActivity();
        mFingerPassUtil = FingerPassUtil.getFingerPassUtil(context);
        boolean result = mFingerPassUtil.identifyFinger(context, mIsShowInPutPwdBtn, mFingerText,
                new FingerPassUtil.FingerIdentifyListener() {

                    @Override
                    public void onIdentifySuccess(int resultCodeType) {
                        // Fingerprint success reports 0 with no password attached, unlike the
                        // password path.
                        resultHandler(outObj, 0);

                    }

                    @Override
                    public void onIdentifyFail(int resultCodeType) {
                        // Without a service callback the failure is reported as 1 at once; with
                        // one, a notice is shown whose confirm opens the password dialog and
                        // nothing is reported yet.
                        if (mPayPasswordVerifyServiceCallBack == null) {
                            resultHandler(outObj, 1);
                            return;
                        }
                        PayUtil.showErrorInfo(null, (CtripBaseActivity) mContext, "", "无法验证指纹，请使用支付密码完成支付", "确认", false, false, FINGER_FAILED_DIALOG_TAG, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                showPasswordDialog();
                            }
                        });
                    }

                    @Override
                    public void onIdentifyCancel(int resultCodeType) {
                        // A timeout falls back to the password dialog; any other cancel reason
                        // reports 2.
                        if (resultCodeType == FingerPassUtil.TIMEOUT) {
                            showPasswordDialog();
                        } else {
                            resultHandler(outObj, 2);
                        }

                    }

                    @Override
                    public void onCallPasswordOrFingerDialog() {
                        showPasswordDialog();
                    }
                }, mIsBackable);
        // No result is reported here; the outcome comes later from the password dialog the confirm
        // button opens.
        if (!result) {// 手机不具备指纹识别功能，调用密码片段
            PayUtil.showErrorInfo((CtripBaseActivity) mContext, mContext.getString(R.string.pay_finger_identify_fail_and_call_password_hint), mContext.getString(R.string.btn_confirm),
                    "MiniPayErrorDialog",
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            showPasswordDialog();
                        }
                    });
        }
    }

    private void showPasswordDialog() {

        // Leaves fingerprint mode and restores the cancel-on-stop default before any password
        // dialog is shown.
        mIsVerifyFinger = false;
        setCallCancelOnStopDefalutValue();
        Fragment targetFragment = ((CtripBaseActivity) mContext).getSupportFragmentManager()
                .findFragmentByTag(GiftCardMiniPayDialog.class.getName());
        // A new dialog is created only when none is found under this tag or the found one is not
        // resumed, so repeated calls do not stack dialogs.
        if ((targetFragment == null || !targetFragment.isResumed())) {
            mGiftCardMiniPayDialog = GiftCardMiniPayDialog.newInstance(100);
            mGiftCardMiniPayDialog.setHint(mPasswordText);
            mGiftCardMiniPayDialog.setBackable(mIsBackable);
            // Each new dialog gets its own result object with verifyType 0.
            final JSONObject outObj = new JSONObject();
            try {
                outObj.put("verifyType", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mGiftCardMiniPayDialog.setPasswordInputCallback(new MiniPayAbstractDialog.PasswordInputCallback() {

                @Override
                public void commitPassword(final String password) {
                    // This model goes into the request builder, and its verifyResult is what
                    // bussinessFail reads to choose the error path.
                    final TicketVerifyModel ticketVerifyModel = new TicketVerifyModel();
                    SenderResultModel senderResult = null;
                    // A caller-supplied service builds the request when present; otherwise the
                    // default travel-ticket verify sender is used.
                    if (mPayPasswordVerifyServiceCallBack != null) {
                        senderResult = mPayPasswordVerifyServiceCallBack.onServiceCallBack(password, ticketVerifyModel);
                    } else {
                        senderResult = CtripPaymentSender.getInstance()
                                .sendVerifyTravelTicket(password, ticketVerifyModel);
                    }
                    CtripBussinessExchangeModel.BussinessSendModelBuilder buileder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult);
                    // The call is cancelable, shows server errors, covers the screen and shows a
                    // "verify password…" progress text built from two resources.
                    buileder.setbIsCancleable(true)
                            .setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true)
                            .setProcessText(mContext.getString(R.string.verify_password) + mContext.getString(R.string.suspension_points));
                    CtripBussinessExchangeModel bussinessSendModel = buileder.create();

                    CtripServerInterfaceNormal ticketVerifyInterface = new CtripServerInterfaceNormal() {

                        @Override
                        public void bussinessSuccess(String token, ResponseModel responseModel, boolean background) {
                            // The dialog is removed before the result is reported, so the subclass
                            // callback sees it already closed.
                            PayUtil.logTrace("o_pay_sendVerifyTravelTicket_main_zero_response", "", "", "", "", "");
                            removeDialog();
                            try {
                                // Only a verified password is returned, as Base64 of its
                                // default-charset bytes; NO_WRAP keeps the string free of line
                                // breaks.
                                outObj.put("pwd",
                                        Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            resultHandler(outObj, 0);
                        }

                        @Override
                        public void bussinessFail(String token, final ResponseModel responseModel, boolean background) {
                            PayUtil.logTrace("o_pay_sendVerifyTravelTicket_main_nozero_response", "", "", "", "", "");
                            removeDialog();
                            if (responseModel != null) {
                                String errorInfo = responseModel.getErrorInfo();
                                // The error dialog's first handler reports 3 and its second
                                // reopens a fresh password dialog for another try, reporting
                                // nothing yet.
                                if (ticketVerifyModel.verifyResult == ERROR_CODE_PASSWORD_ERROR) {
                                    MiniPayErrorUtil.showPasswordErrorDialog((CtripBaseActivity) mContext, errorInfo, new CtripDialogHandleEvent() {

                                        @Override
                                        public void callBack() {
                                            resultHandler(outObj, 3);
                                        }
                                    }, new CtripDialogHandleEvent() {

                                        @Override
                                        public void callBack() {
                                            showPasswordDialog();
                                        }
                                    });
                                } else if (ticketVerifyModel.verifyResult == ERROR_CODE_PASSWORD_LOCKED) {
                                    // Locked password: the dialog offers reset and cancel; the
                                    // first handler reports 3 and the second reports 2.
                                    PayUtil.showExcute((CtripBaseActivity) mContext, errorInfo,
                                            mContext.getString(R.string.pay_str_reset_password),
                                            mContext.getString(R.string.cancel), "PAY_PASSWORD_LOCKED",
                                            new CtripDialogHandleEvent() {
                                                @Override
                                                public void callBack() {
                                                    resultHandler(outObj, 3);
                                                }
                                            }, new CtripDialogHandleEvent() {

                                                @Override
                                                public void callBack() {
                                                    resultHandler(outObj, 2);
                                                }
                                            });
                                } else {
                                    // When the service asks for no alert, failure 1 is reported at
                                    // once with serverResultCode and resultMessage; otherwise the
                                    // same is reported only after the user confirms the error
                                    // dialog.
                                    if (mPayPasswordVerifyServiceCallBack != null && mPayPasswordVerifyServiceCallBack.isUnShowAlertOnFaild()) {
                                        putResultCodeAndMessage(outObj, ticketVerifyModel.verifyResult, responseModel.getErrorInfo());
                                        resultHandler(outObj, 1);
                                    } else {// 当type为FAIL、且不属于上面的错误类型时候：弹出提示框，然后调用resultCallback方法
                                        PayUtil.showErrorInfo((CtripBaseActivity) mContext, responseModel.getErrorInfo(),
                                                mContext.getString(R.string.btn_confirm), "MiniPayErrorDialog",
                                                new CtripDialogHandleEvent() {
                                                    @Override
                                                    public void callBack() {
                                                        putResultCodeAndMessage(outObj, ticketVerifyModel.verifyResult, responseModel.getErrorInfo());
                                                        resultHandler(outObj, 1);
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    };
                    // The listener must be attached before getTargetNow starts the call, so the
                    // reply reaches the handlers above.
                    bussinessSendModel.addServerInterface(ticketVerifyInterface);
                    CtripServerManager.getTargetNow(bussinessSendModel, null, (CtripBaseActivity) mContext);
                }

                @Override
                public void cancel() {
                    // Cancel removes the dialog and reports 2.
                    removeDialog();
                    resultHandler(outObj, 2);
                }

                @Override
                public void forgetPassword() {
                    if (mIsRemoveDialogToClickforgetPassword) {
                        removeDialog();
                    }
                    // 3 when the dialog was closed for forget-password, 4 when it was left open.
                    resultHandler(outObj, mIsRemoveDialogToClickforgetPassword ?
                            3 : 4);

                }
            });
            if (mIsBackable) {
                // Back also reports 2, but through this listener without calling removeDialog.
                mGiftCardMiniPayDialog.setOnDialogBackListener(new MiniPayAbstractDialog.OnDialogBackListener() {
                    @Override
                    public boolean onCancel() {
                        resultHandler(outObj, 2);
                        return false;
                    }
                });
            }
            // The dialog is added under its class name as tag, the same tag the resumed check and
            // removeDialog look up; commitAllowingStateLoss lets the add go through even after the
            // activity state is saved.
            FragmentTransaction ft = ((CtripBaseActivity) mContext).getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out);
            ft.add(mGiftCardMiniPayDialog, GiftCardMiniPayDialog.class.getName());
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * 调用方是否自行处理忘记密码
     */
    public boolean isCallerHandlerForgetPassword() {
        // False whenever no service callback is set.
        return mPayPasswordVerifyServiceCallBack != null
                && mPayPasswordVerifyServiceCallBack.isCallerHandlerForgetPassword();
    }

    private void putResultCodeAndMessage(JSONObject outObj, int resultCodeType, String resultMessage) {
        // Only writes when a service callback is set, so the default path never carries
        // serverResultCode or resultMessage.
        if (mPayPasswordVerifyServiceCallBack != null && outObj != null) {
            try {
                outObj.put("serverResultCode", resultCodeType);
                outObj.put("resultMessage", resultMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void removeDialog() {
        // Removes by tag, and only when the context is a CtripBaseActivity; otherwise nothing is
        // removed.
        if (mContext instanceof CtripBaseActivity) {
            CtripFragmentExchangeController.removeFragment(((CtripBaseActivity) mContext).getSupportFragmentManager(),
                    GiftCardMiniPayDialog.class.getName());
        }
    }

    private void resultCallbackToBU(JSONObject outJsonObject) {
        // The subclass adds its own fields before resultCallback sees the object.
        putParamsToOutJsonObject(outJsonObject);
        resultCallback(outJsonObject);
    }

    /**
     * 点击了忘记密码之后
     */
    public void forgetPassword(boolean isShowDialog) {
        // Opens the set-trading-password page first, then either shows the password dialog again
        // or clears the password in the last dialog created.
        if (mContext != null && mContext instanceof Activity) {
            PayJumpUtil.jumpToSetTradingPasswordPage((Activity) mContext);
        }
        if (isShowDialog) {
            showPasswordDialog();
        } else if (mGiftCardMiniPayDialog != null) {
            mGiftCardMiniPayDialog.cleanPassword();
        }

        // mGiftCardMiniPayDialog is the most recently created dialog, even if it has already been
        // removed.
        if (mGiftCardMiniPayDialog != null)
            mGiftCardMiniPayDialog.setShowSoftKeyboard(true);
    }

    private void resultHandler(JSONObject outObj, int resultCodeType) {
        try {
            // put replaces any earlier resultCode on the same object, so a shared object always
            // carries the latest outcome.
            outObj.put("resultCode", resultCodeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultCallbackToBU(outObj);
    }

    /**
     * Hook that returns the hint texts under "fingerText" and "passwordText"; called from the
     * constructor.
     */
    public abstract HashMap<String, Object> parseInParams(JSONObject inJsonObj);

    /**
     * Receives the final result object after putParamsToOutJsonObject has run.
     */
    public abstract void resultCallback(JSONObject outJsonObject);

    /**
     * Lets the subclass add fields to every result just before resultCallback.
     */
    public abstract void putParamsToOutJsonObject(JSONObject outJsonObject);
}
