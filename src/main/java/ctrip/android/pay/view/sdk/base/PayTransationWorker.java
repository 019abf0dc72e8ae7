/*
 * Receives payment outcomes and turns each into a success, fail or cancel operation code for the
 * registered ICtripPayCallBack. Outcomes arrive from Baidu wallet (routed through a main-looper
 * handler), QQ wallet responses, Samsung Pay result strings, the int onResult callback and
 * credit-card submit results. Third-party outcomes pass through blockingWaitForActive, which sets
 * PayUtil.HAS_THIRD_PAY_RESP and, while a StateMonitor is set, re-checks every 100 ms until the
 * target page is resumed. doOperation then delivers once per mInvoked cycle, to an IThirdPayStatus
 * if one is set and otherwise to sendThirdCallback. The transaction supplies the activity, order
 * model and result bundle, and onDestroy drops the listener, monitor, activity and finish
 * callback.
 */
package ctrip.android.pay.view.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.IThirdPayStatus;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 处理第三方支付（百度钱包、QQ钱包、三星支付）及信用卡支付结果的类
 */
public class PayTransationWorker implements BaiDuWalletInterface, ThirdPayResponseListener {

    /**
     * Operation codes passed through blockingWaitForActive. onResult folds CANCEL_USER (3) into
     * CANCEL (2), so sendThirdCallback never receives 3 from that path.
     */
    public static final int OPERATION_CODE_PAY_SUCCESS = 0;
    public static final int OPERATION_CODE_PAY_FAIL = 1;
    public static final int OPERATION_CODE_PAY_CANCEL = 2;//取消支付
    public static final int OPERATION_CODE_PAY_CANCEL_USER = 3;//用户取消支付
    /**
     * Marker stored in Message.arg1 so ThirdPayHandler can tell Baidu wallet messages apart; the
     * wallet code itself travels in Message.what.
     */
    private static final int MSG_ARG1_BAIDU_WALLET_RESPONSE = 13113;
    
    private CtripPayTransaction ctripPayTransaction;
    private ThirdPayHandler mThirdPayHandler = null;
    /**
     * Dialog tags handed to PayUtil.showErrorInfo by processSubmitFail, one per submit error code
     * that shows a dialog (4, 5, 6, 8, 14, 17, 18, 19).
     */
    private static final String ERROR_TAG_REFRESH_REPEATORDER = "ERROR_TAG_REFRESH_REPEATORDER";
    private static final String ERROR_TAG_REFRESH_GIFT_CARD = "ERROR_TAG_REFRESH_GIFT_CARD";
    private static final String TAG_DELETE_USED_CARD_CONFIRM = "tag_delete_used_card_confirm";
    private static final String TAG_REPEAT_PAY_SUCCESS_CONFIRM = "tag_repeat_pay_success_confirm";
    private static final String TAG_SAVINGS_CARD_DEBIT_FAILED = "tag_savings_card_debit_failed";
    private static final String TAG_SUPPLEMENT_RISK_CONTROL_FAILED = "tag_supplement_risk_control_failed";
    private static final String TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH = "tag_take_spend_amount_not_enough";
    private static final String TAG_INTEGRAL_AMOUNT_NOT_ENOUGH = "tag_integral_amount_not_enough";

    /**
     * Set to true only by onResult when it receives code 3; only setUserCancel clears it.
     */
    private boolean mIsUserCancel = false;
    private CtripDialogHandleEvent mFinishCallback = null;
    private IThirdPayStatus mIThirdPayStatus;
    private StateMonitor stateMonitor;
    /**
     * Guards doOperation so only the first result is delivered; initInvoked must clear it before a
     * later result can get through.
     */
    private boolean mInvoked;
    private ICtripPayCallBack mOnPayCallback;
    private String requestId;

    /**
     * 给参数注入requestId
     *
     * @param requestId Subject:请求流水号
     *                  type:java.lang.String
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 获取参数
     *
     * @return Subject:获取logTrace的参数
     * type:java.util.HashMap<java.lang.String,java.lang.String>
     */
    public HashMap<String, String> getLogTraceMap() {
        // A new map is built on each call, so callers such as countLogTrace can add keys freely.
        // Without a transaction or submit model it holds only requestId, which may be null.
        HashMap<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            OrderSubmitPaymentModel submitPaymentModel = ctripPayTransaction.getOrderSubmitModel();
            params.put("orderId", submitPaymentModel.orderInfoModel.orderID + "");
            params.put("businessType", submitPaymentModel.businessTypeEnum + "");
        }
        return params;
    }

    /**
     * 注入请求参数
     *
     * @param ctripPayTransaction 支付事务
     */
    public PayTransationWorker(CtripPayTransaction ctripPayTransaction) {
        this.ctripPayTransaction = ctripPayTransaction;
        // The handler is bound to the main looper, so Baidu responses posted from any thread are
        // handled on the main thread.
        mThirdPayHandler = new ThirdPayHandler(this);
        mInvoked = false;
    }

    /**
     * 返回三方支付结果
     *
     * @param code 默认是成功、失败、取消
     */
    @Override
    public void onResult(int code) {
        // Example: code 3 is reported as 2 (cancel), and the user-cancel flag is set so
        // isUserCancel can tell it apart from other cancels.
        if (code == OPERATION_CODE_PAY_CANCEL_USER) {
            //取消支付的code
            code = OPERATION_CODE_PAY_CANCEL;
            mIsUserCancel = true;
        }
        blockingWaitForActive(code);
    }

    public PayTransationWorker setStateMonitor(StateMonitor stateMonitor) throws PayWorkerException {
        // The checked exception rejects null, so this setter can never clear the monitor; only
        // onDestroy does.
        if (null == stateMonitor) {
            throw new PayWorkerException("StateMonitor should not be null.");
        }
        this.stateMonitor = stateMonitor;
        return this;
    }

    /**
     * 重置回调已执行的标志
     */
    public void initInvoked() {
        mInvoked = false;
    }

    /**
     * 三方支付的回调，可以交给其他组件
     */
    public void setIThirdPayStatus(IThirdPayStatus l) {
        this.mIThirdPayStatus = l;
    }

    /**
     * 支付页面
     */
    private Activity getTargetActivity() {
        if (null == ctripPayTransaction) {
            return null;
        } else {
            // Becomes null after onDestroy, so callbacks made later receive a null activity.
            return ctripPayTransaction.mCtripPayBaseActivity;
        }
    }

    public boolean isUserCancel() {
        return mIsUserCancel;
    }

    public void setUserCancel(boolean cancel) {
        this.mIsUserCancel = cancel;
    }

    /**
     * 百度支付返回
     */
    @Override
    public void handleBaiDuWalletResponse(int code, String desc) {
        if (mThirdPayHandler != null) {
            // obtainMessage(code) stores the Baidu code in msg.what, which handleMessage passes on
            // to handleBaiDuWallet.
            Message message = mThirdPayHandler.obtainMessage(code);
            message.arg1 = MSG_ARG1_BAIDU_WALLET_RESPONSE;
            mThirdPayHandler.sendMessage(message);
        }
    }

    /**
     * 等页面回到前台才会执行回调
     */
    private void blockingWaitForActive(final int operation) {
        // The flag is set before waiting, even if the result is delivered later or never.
        PayUtil.HAS_THIRD_PAY_RESP = true;//因为有三方支付，所以手动设置三付支付状态
        // new Handler() binds to the calling thread's Looper, so the thread that delivers a result
        // must have one, or the constructor throws.
        final Handler handler = new Handler();
        blockingWaitForActive(operation, handler);
    }

    /**
     * 每100毫秒轮询一次
     */
    private void blockingWaitForActive(final int operation, final Handler handler) {
        // Without a monitor, the result is delivered at once. Because onDestroy nulls the monitor,
        // a pending poll also delivers on its next run.
        if (null == stateMonitor) {
            doOperation(operation);
        } else {
            if (stateMonitor.isTargetResumed()) {//如果正处于页面前台
                doOperation(operation);
            } else {
                if (handler != null) {
                    Runnable r = new Runnable() {//轮询
                        @Override
                        public void run() {
                            blockingWaitForActive(operation, handler);
                        }
                    };
                    // Each poll re-posts itself on the same handler and keeps going until the
                    // target is resumed or the monitor is cleared.
                    handler.postDelayed(r, 100);
                }
            }
        }
    }

    private void doOperation(int operation) {
        // Any result after the first is dropped until initInvoked resets the flag.
        if (!mInvoked) {
            mInvoked = true;
            if (null == mIThirdPayStatus) {//未设置状态回调时直接回调结果
                sendThirdCallback(operation);
            } else {//方法交给回调接
                mIThirdPayStatus.onThirdPayResponseReceived(operation);
            }
        }
    }

    public void sendThirdCallback(int operation) {
        // Any code other than 0, 1 or 2 (including 3) is silently ignored.
        switch (operation) {
            case OPERATION_CODE_PAY_SUCCESS:
                internalPaySuccess();
                break;
            case OPERATION_CODE_PAY_FAIL:
                internalPayFail();
                break;
            case OPERATION_CODE_PAY_CANCEL:
                internalPayCancel();
                break;
            default:
                break;
        }
    }

    /**
     * 回调接口一个关闭支付页面的回调
     */
    public void setFinishCallback(CtripDialogHandleEvent mFinishCallback) {
        this.mFinishCallback = mFinishCallback;
    }

    /**
     * 关闭界面
     */
    private void finishCtripPayBaseActivity() {
        // The callback is cleared after use, so the page closes at most once. It is skipped when
        // the transaction asks to keep the pay page open.
        if (mFinishCallback != null && !ctripPayTransaction.mIsNotFinishPayPage) {
            mFinishCallback.callBack();
            mFinishCallback = null;
        }
    }

    /**
     * 三方支付成功
     */
    public void internalPaySuccess() {
        finishCtripPayBaseActivity();
        if (null != mOnPayCallback) {
            countLogTrace("o_pay_thirdPay_success_callback", "");
            // The activity is passed only when the pay page stays open; otherwise null is passed
            // because the page has just been finished.
            mOnPayCallback.thirdPaySuccess(ctripPayTransaction.mIsNotFinishPayPage ? getTargetActivity() : null, getBuildResultBundle());
        }else {
            countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }

    /**
     * 三方支付失败
     */
    private void internalPayFail() {
        // Unlike the success path, the trace is logged before the callback is checked, and no
        // separate trace records a null callback.
        countLogTrace("o_pay_thirdPay_failed_callback", "");
        // Like the success path, this checks for a null mOnPayCallback.
        if (getOnPayCallback() != null) {
            getOnPayCallback().thirdPayFail(getTargetActivity(), getBuildResultBundle());
        }
    }

    /**
     * 三方支付取消
     * 清楚fragment
     * 银行卡列表fragment
     */
    private void internalPayCancel() {
        // The activity is cast to FragmentActivity, and the card-bin and bank-list fragments are
        // removed by tag before the cancel is reported.
        if (getTargetActivity() != null) {
            CtripFragmentExchangeController.removeFragment(((FragmentActivity)getTargetActivity()).getSupportFragmentManager(), "CardBinFragment");
            CtripFragmentExchangeController.removeFragment(((FragmentActivity)getTargetActivity()).getSupportFragmentManager(), ListChoiceForBank.class.getName());
        }
        countLogTrace("o_pay_thirdPay_cancel_callback", "");
        if (getOnPayCallback() != null) {
            getOnPayCallback().thirdPayCancel(getTargetActivity(), getBuildResultBundle());
        }
    }

    /**
     * 构建支付结果Bundle
     */
    private Bundle getBuildResultBundle(){
        Bundle bundle = null;
        // Returns null when there is no transaction or submit model, and callbacks receive that
        // null bundle.
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            bundle = ctripPayTransaction.buildResultBundle(ctripPayTransaction.getOrderSubmitModel());
        }
        return bundle;
    }

    /**
     * 信用卡支付成功
     */
    public void onCreditCardSuccess(long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        finishCtripPayBaseActivity();
        // Both the callback and the transaction are needed; the trace in the else branch records
        // which one was missing.
        if (mOnPayCallback != null && ctripPayTransaction != null) {
            countLogTrace("o_pay_creditCrad_success_callback", "");
            mOnPayCallback.ctripPaySuccess(ctripPayTransaction.mIsNotFinishPayPage ? getTargetActivity() : null, ctripPayTransaction.buildResultBundle(orderSubmitPaymentModel));
        }else {
            if (mOnPayCallback == null) {
                countLogTrace("o_pay_onpaycallback_isnull", "onpaycallback is null");
            }else {
                countLogTrace("o_pay_ctripPayTransaction_isnull", "ctripPayTransaction is null");
            }
        }
    }

    /**
     * 信用卡支付失败
     */
    public boolean onCreditCardFailed(long orderId, int errorCode, String strMessage, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        // Returns the callback's answer, or false when there is no callback or transaction.
        // processSubmitFail shows a toast when this is false.
        boolean isNotDisMiss = false;
        if (mOnPayCallback != null && ctripPayTransaction != null) {
            countLogTrace("o_pay_creditCrad_failed_callback", "");
            isNotDisMiss = mOnPayCallback.ctripPayFailed(getTargetActivity(), ctripPayTransaction.buildResultBundle(orderSubmitPaymentModel), errorCode, strMessage);
        }
        return isNotDisMiss;
    }

    /**
     * 得到回调接口
     */
    public ICtripPayCallBack getOnPayCallback() {
        return mOnPayCallback;
    }

    public void setOnPayCallback(ICtripPayCallBack onPayCallback) {
        this.mOnPayCallback = onPayCallback;
    }

    /**
     * 百度钱包返回处理
     * @param errCode 返回错误码
     */
    private void handleBaiDuWallet(int errCode) {
        // Empty strings are logged when there is no transaction or submit model.
        String orderId = "";
        String businessType = "";
        String errorCode = String.valueOf(errCode);
        if (ctripPayTransaction != null && ctripPayTransaction.getOrderSubmitModel() != null) {
            orderId = String.valueOf(ctripPayTransaction.getOrderID());
            businessType = String.valueOf(ctripPayTransaction.getOrderSubmitModel().businessTypeEnum);
        }
        // Baidu codes 0 and 1 mean success; -5 and 2 mean cancel and show the user-cancel toast;
        // 3, 4, 5 and every other code mean fail.
        switch (errCode) {
            case 0:
            case 1:
                PayUtil.logTrace("o_pay_baiduwallet_success", orderId, requestId, businessType, "", "");
                blockingWaitForActive(OPERATION_CODE_PAY_SUCCESS);
                break;
            case -5:
            case 2:
                PayUtil.logTrace("o_pay_baiduwallet_cancel", orderId, requestId, businessType, errorCode, "");
                CommonUtil.showToast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_user_cancel));
                blockingWaitForActive(OPERATION_CODE_PAY_CANCEL);
                break;
            case 3:
            case 4:
            case 5:
                PayUtil.logTrace("o_pay_baiduwallet_failed", orderId, requestId, businessType, errorCode, "");
                blockingWaitForActive(OPERATION_CODE_PAY_FAIL);
                break;
            default:
                PayUtil.logTrace("o_pay_baiduwallet_failed", orderId, requestId, businessType, errorCode, "");
                blockingWaitForActive(OPERATION_CODE_PAY_FAIL);
        }
    }

    @Override
    public void goBaiDuWallet(PaymentCacheBean cache, String tokenID) {
        PayUtil.goBaiDuWallet(cache, tokenID, getTargetActivity(), this);
        // Marks that a third-party app was launched. The same flag is set after each wallet
        // launch.
        PayUtil.IS_FROM_THIRD_PAY = true;
    }

    public void goQQWallet(String token_ID) {
        PayUtil.goQQPay(token_ID);
        PayUtil.IS_FROM_THIRD_PAY = true;
    }

    public void goSamsungPay(PaymentCacheBean cache, String token_ID) {
        PayUtil.goSamsungPay(getTargetActivity(), cache, token_ID);
        PayUtil.IS_FROM_THIRD_PAY = true;
    }



    /**
     * 处理QQ钱包返回，重复提交显示提交框
     * @param baseReq QQ钱包返回结果
     */
    public void handleQQWalletResponse(Fragment fragment, String haveSnycDesc, BaseResponse baseReq) {
        if (baseReq == null) {
            LogUtil.e("BaseResponse is null.");
        } else if (baseReq instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) baseReq;
            String errorCode = String.valueOf(payResponse.retCode);
            switch (payResponse.retCode) {
                // Example: retCode -100 (network error) shows the network toast, then the
                // user-cancel toast through handlerRetCode, and reports a cancel.
                case QQWalletRetCode.success:
                    handlerRetCode("o_pay_qqwallet_success", 0, errorCode, OPERATION_CODE_PAY_SUCCESS);
                    break;
                case QQWalletRetCode.userCancel:
                case QQWalletRetCode.loginStatusTimeout:
                    handlerRetCode("o_pay_qqwallet_cancel", R.string.pay_user_cancel, errorCode, OPERATION_CODE_PAY_CANCEL);
                    break;
                case QQWalletRetCode.networkError:
                case QQWalletRetCode.paramError:
                    CommonUtil.showToast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_network_error));
                    handlerRetCode("o_pay_qqwallet_cancel", R.string.pay_user_cancel, errorCode, OPERATION_CODE_PAY_CANCEL);
                    break;
                case QQWalletRetCode.reSubmitOrder:
                    countLogTrace("o_pay_qqwallet_resubmit", errorCode);
                    //需要显示重新提交弹框
                    if (fragment != null) {
                        PayUtil.showReSubmitDialog(fragment, haveSnycDesc);
                    }
                    // A resubmit returns without delivering any operation, so mInvoked is
                    // untouched and the callback is not invoked.
                    return;
                case QQWalletRetCode.phoneNumNotConsistent:
                case QQWalletRetCode.accountFrozen:
                case QQWalletRetCode.passwordErrorToLimit:
                // Phone mismatch, frozen account, password limit and unknown codes only log and
                // show a toast; no operation is delivered to the callback.
                default:
                    countLogTrace("o_pay_qqwallet_failed", errorCode);
                    CommonUtil.showToast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_unknown_error));
                    break;
            }
        } else {
            LogUtil.e("BaseResponse is not PayResponse.");
        }
    }


    /**
     * 三星付款结果返回
     *
     * @param result success、fail、cancel
     */
    public void handleSamsungPayResult(String result) {
        String orderId = "";
        String businessType = "";
        if (ctripPayTransaction != null) {
            orderId = String.valueOf(ctripPayTransaction.getOrderID());
            businessType = String.valueOf(ctripPayTransaction.getOrderSubmitModel().businessTypeEnum);
        }
        // result must be non-null, since equalsIgnoreCase is called on it. Any string other than
        // success, cancel or fail is treated as fail.
        if (result.equalsIgnoreCase("success")) {
            PayUtil.logTrace("o_pay_samsungpay_success", orderId,  requestId, businessType, "", "");
            blockingWaitForActive(OPERATION_CODE_PAY_SUCCESS);
        } else if (result.equalsIgnoreCase("cancel")) {
            PayUtil.logTrace("o_pay_samsungpay_cancel", orderId,  requestId, businessType, "", "");
            CommonUtil.showToast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_user_cancel));
            blockingWaitForActive(OPERATION_CODE_PAY_CANCEL);
        } else if (result.equalsIgnoreCase("fail")) {
            PayUtil.logTrace("o_pay_samsungpay_fail", orderId,  requestId, businessType, "", "");
            blockingWaitForActive(OPERATION_CODE_PAY_FAIL);
        } else {
            PayUtil.logTrace("o_pay_samsungpay_fail", orderId,  requestId, businessType, "", "");
            blockingWaitForActive(OPERATION_CODE_PAY_FAIL);
        }
    }

    /**
     * 支付返回错误码的处理
     *
     * @param trace 需要记录的日志
     * @param id 提示文案的资源id，0表示不提示
     * @param errorCode 错误码
     * @param operation  可以准备关闭界面显示结果的code
     */
    private void handlerRetCode(String trace, int id, String errorCode, int operation) {
        countLogTrace(trace, errorCode);
        // A resource id of 0 means no toast, as in the QQ success case.
        if (id != 0) {
            CommonUtil.showToast(FoundationContextHolder.getApplication().getApplicationContext().getString(id));
        }
        blockingWaitForActive(operation);
    }

    /**
     * 统计日志
     *
     * @param pageID 埋点名称
     * @param errCode 错误码
     */
    private void countLogTrace(String pageID, String errCode) {
        // An empty pageID logs nothing; errorCode is added to the map only when it is non-empty.
        if (!TextUtils.isEmpty(pageID)) {
            HashMap<String, String> params = getLogTraceMap();
            if (!TextUtils.isEmpty(errCode)) {
                params.put("errorCode", errCode);
            }
            CtripActionLogUtil.logTrace(pageID, params);
        }
    }

    /**
     * 处理错误信息
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    public void processSubmitFail(final int errorCode, String errorMessage, Fragment fragmentOwner,
                                  long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        // Codes 4 and 8 are both logged as repeat-payment errors before they are handled
        // separately below.
        if (errorCode == 4 || errorCode == 8) {
            //记录日志
            PayUtil.logCode("c_pay_error_repeat", orderId + "", requestId, "" + orderSubmitPaymentModel.businessTypeEnum);
        }

        boolean needToast = true;
        // fragmentOwner must be non-null and implement IProcessPayFail, or this cast throws.
        IProcessPayFail processPayFail = (IProcessPayFail) fragmentOwner;
        String confirmText = fragmentOwner.getString(R.string.confirm);
        String dialogTag = null;
        final OrderSubmitPaymentModel _paymentModel = orderSubmitPaymentModel;
        final long _orderId = orderId;

        // Codes below 100 other than 4 (negatives included) are handled here; codes of 100 or more
        // go to onCreditCardFailed; code 4 opens the repeat-order dialog.
        if (errorCode < 100 && errorCode != 4) {
            boolean needShowDialog = false;
            // Codes 11, 16 and any code not listed leave needShowDialog false. For those, the
            // return value of startPayFailProcssWithErrorCode decides the toast.
            switch (errorCode) {
                case 5:
                    needShowDialog = true;
                    dialogTag = ERROR_TAG_REFRESH_GIFT_CARD;
                    break;
                // Code 14 shows the debit-failed dialog.
                case 14:
                    needShowDialog = true;
                    dialogTag = TAG_SAVINGS_CARD_DEBIT_FAILED;
                    confirmText = fragmentOwner.getString(R.string.pay_submit_fail_determine);
                    break;
                case 16:
                    needShowDialog = false;
                    break;
                case 6:
                    needShowDialog = true;
                    dialogTag = TAG_DELETE_USED_CARD_CONFIRM;
                    confirmText = fragmentOwner.getString(R.string.pay_submit_fail_ok);
                    break;
                case 8:
                    needShowDialog = true;
                    dialogTag = TAG_REPEAT_PAY_SUCCESS_CONFIRM;
                    break;
                case 11:
                    //记录日志
                    PayUtil.logCode("c_pay_bank_maintenance", orderId + "", requestId, "" + orderSubmitPaymentModel.businessTypeEnum);
                    break;
                case 17:
                    needShowDialog = true;
                    dialogTag = TAG_SUPPLEMENT_RISK_CONTROL_FAILED;
                    confirmText = fragmentOwner.getString(R.string.pay_submit_fail_determine);
                    break;
                case 18:
                    needShowDialog = true;
                    dialogTag = TAG_TAKE_SPEND_AMOUNT_NOT_ENOUGH;
                    confirmText = fragmentOwner.getString(R.string.pay_submit_fail_determine);
                    break;
                case 19:
                    needShowDialog = true;
                    dialogTag = TAG_INTEGRAL_AMOUNT_NOT_ENOUGH;
                    confirmText = fragmentOwner.getString(R.string.confirm);
                    break;
            }

            // A dialog replaces the toast, and confirming it runs the fail-process step for the
            // same code.
            if (needShowDialog && dialogTag != null) {
                needToast = false;
                PayUtil.showErrorInfo(fragmentOwner, errorMessage, confirmText, dialogTag, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        processPayFail.startPayFailProcssWithErrorCode(errorCode);
                    }
                });
            } else {
                // Example: code 11 logs bank maintenance; if startPayFailProcssWithErrorCode
                // returns false, errorMessage is shown as a toast.
                needToast = !processPayFail.startPayFailProcssWithErrorCode(errorCode);
            }
        } else if (errorCode != 4) {
            //回调未处理时提示错误信息
            needToast = !onCreditCardFailed(orderId, errorCode, errorMessage, orderSubmitPaymentModel);

        } else if (errorCode == 4) {
            //重复订单弹出框
            needToast = false;
            // Confirming the repeat-order dialog reports the order as a credit-card success, using
            // the captured order id and model.
            PayUtil.showErrorInfo(fragmentOwner, errorMessage, confirmText, ERROR_TAG_REFRESH_REPEATORDER, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    onCreditCardSuccess(_orderId, _paymentModel);
                }
            });
        }
        // Shown only when no dialog was opened and no handler reported the error as handled.
        if (needToast) {
            CommonUtil.showToast(errorMessage);
        }
    }


    /**
     * Holds the worker weakly, so a queued message for a discarded worker is dropped.
     */
    private class ThirdPayHandler extends Handler {
        private WeakReference<PayTransationWorker> weakReference = null;

        public ThirdPayHandler(PayTransationWorker worker) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<PayTransationWorker>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null) {
                PayTransationWorker payTransationWorker = weakReference.get();
                if (payTransationWorker != null) {
                    try {
                        // Only messages tagged as Baidu responses are handled; any exception
                        // raised while handling is printed and swallowed.
                        if (msg.arg1 == MSG_ARG1_BAIDU_WALLET_RESPONSE) {
                            //deal with 百度支付
                            payTransationWorker.handleBaiDuWallet(msg.what);
                        }
                        super.handleMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * mOnPayCallback is kept. After this call, callbacks get a null activity, the cancel path
     * skips fragment removal, and doOperation always goes through sendThirdCallback.
     */
    public void onDestroy() {
        this.mIThirdPayStatus = null;
        this.stateMonitor = null;
        if (this.ctripPayTransaction != null) {
            this.ctripPayTransaction.mCtripPayBaseActivity = null;
        }
        this.mFinishCallback = null;
    }
}
