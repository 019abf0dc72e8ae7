/*
 * Turns a third-party payment outcome code into a call on the pay callback, but only once the
 * hosting pay activity reports it is resumed. blockingWaitForActive raises a global flag, then
 * checks the activity again every 100 ms on a Handler until isTargetResumed is true. doOperation
 * then lets an optional ThirdPayResultListener claim the code before falling back to the success,
 * fail or cancel path. Each path logs a trace through mLogModel and passes a result bundle built
 * from mSubmitModel; neither field is assigned in this class.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Handler;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.activity.CtripPayBaseActivity2;
import ctrip.android.pay.view.listener.ThirdPayResultListener;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class BaseResponseManager {

    /**
     * Activity that is polled for its resumed state and passed to every callback; when it is null,
     * blockingWaitForActive runs the operation immediately.
     */
    protected CtripPayBaseActivity2 mContext;
    protected OrderSubmitPaymentModel mSubmitModel;
    private ICtripPayCallBack mOnPayCallback;
    protected LogTraceViewModel mLogModel;
    private ThirdPayResultListener mListener;
    /**
     * Operation codes dispatched by doOperation; code 3 matches no case in its switch, so it only
     * has an effect through a listener that handles it.
     */
    public static final int OPERATION_CODE_PAY_SUCCESS = 0;
    public static final int OPERATION_CODE_PAY_FAIL = 1;
    public static final int OPERATION_CODE_PAY_CANCEL = 2;
    public static final int OPERATION_CODE_PAY_CANCEL_USER = 3;

    public BaseResponseManager(CtripPayBaseActivity2 activity, ICtripPayCallBack onPayCallback) {
        this.mContext = activity;
        this.mOnPayCallback = onPayCallback;
    }

    /**
     * 当前的Activity为Active后执行后续操作
     */
    protected void blockingWaitForActive(final int operationCode) {
        // The shared flag is raised at once, before the activity is known to be resumed.
        PayUtil.HAS_THIRD_PAY_RESP = true;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; every retry then runs on that same thread.
        Handler handler = new Handler();
        blockingWaitForActive(operationCode, handler);
    }

    // 每100毫秒检查一次，直到当前Activity处于resume状态后再执行操作
    private void blockingWaitForActive(final int operationCode,
                                       final Handler handler) {
        // With no activity there is nothing to wait for, so the operation runs immediately.
        if (mContext == null) {
            doOperation(operationCode);
        } else {
            if (mContext.isTargetResumed()) {
                doOperation(operationCode);
            } else if (handler != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        BaseResponseManager.this.blockingWaitForActive(
                                operationCode, handler);
                    }
                };
                handler.postDelayed(r, 100L);
            }
        }
    }

    private void doOperation(int operationCode) {
        // A listener whose isHandle returns true for the code takes over entirely, and none of the
        // default callbacks run.
        if (mListener != null && mListener.isHandle(operationCode)) {
            return;
        }

        // Example: code 1 reaches internalPayFail, which calls thirdPayFail without finishing the
        // activity.
        switch (operationCode) {
            case OPERATION_CODE_PAY_SUCCESS:
                internalPaySuccess();
                break;

            case OPERATION_CODE_PAY_FAIL:
                internalPayFail();
                break;

            case OPERATION_CODE_PAY_CANCEL:
                internalPayCancel();
                break;
        }
    }

    /**
     * Finishes the activity first and then reports success through ctripPaySuccess; the else-if
     * branch is reached exactly when the callback is null.
     */
    protected void ctripPaySuccess() {
        finishCtripPayBaseActivity();
        if (mOnPayCallback != null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_creditCrad_success_callback");
            mOnPayCallback.ctripPaySuccess(mContext, PayUtil.buildResultBundle(mSubmitModel));
        } else if (mOnPayCallback == null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }

    /**
     * Returns the callback's own boolean, or false when there is no callback; the activity is not
     * finished on this path.
     */
    protected boolean ctripPayFailed(int failedType, String message) {
        boolean isSpecial = false;
        if (mOnPayCallback != null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_creditCrad_failed_callback");
            isSpecial = mOnPayCallback.ctripPayFailed(mContext, PayUtil.buildResultBundle(mSubmitModel), failedType, message);
        }
        return isSpecial;
    }

    /**
     * Finishing is requested before thirdPaySuccess is called, so the callback runs while the
     * activity is already closing.
     */
    private void internalPaySuccess() {
        finishCtripPayBaseActivity();
        if (mOnPayCallback != null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_thirdPay_success_callback");
            mOnPayCallback.thirdPaySuccess(mContext, PayUtil.buildResultBundle(mSubmitModel));
        } else {
            LogTraceUtil.logTrace(mLogModel, "o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }


    /**
     * Unlike the success path, the activity is not finished here.
     */
    private void internalPayFail() {
        if (mOnPayCallback != null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_thirdPay_failed_callback");
            mOnPayCallback.thirdPayFail(mContext, PayUtil.buildResultBundle(mSubmitModel));
        } else {
            LogTraceUtil.logTrace(mLogModel, "o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }

    /**
     * Like the fail path, cancel leaves the activity open.
     */
    private void internalPayCancel() {
        if (mOnPayCallback != null) {
            LogTraceUtil.logTrace(mLogModel, "o_pay_thirdPay_cancel_callback");
            mOnPayCallback
                    .thirdPayCancel(mContext, PayUtil.buildResultBundle(mSubmitModel));
        } else {
            LogTraceUtil.logTrace(mLogModel, "o_pay_onpaycallback_isnull", "onpaycallback is null");
        }
    }

    private void finishCtripPayBaseActivity() {
        mContext.finishCurrentActivity();
    }

    /**
     * Consulted first by doOperation; setting null restores the default dispatch.
     */
    public void setListener(ThirdPayResultListener listener) {
        this.mListener = listener;
    }
}
