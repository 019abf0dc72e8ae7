/*
 * Adapts submit and third-party results onto BaseResponseManager. Credit-card success and failure
 * forward to ctripPaySuccess and ctripPayFailed, and setVerables stores the log and submit models
 * in inherited fields.
 */
package ctrip.android.pay.view.sdk.base;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.activity.CtripPayBaseActivity2;
import ctrip.android.pay.view.listener.PaymentSubmitRequestListener;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class PaymentResponseManager extends BaseResponseManager implements PaymentSubmitRequestListener, ThirdPayResponseListener {

    public PaymentResponseManager(CtripPayBaseActivity2 ctripPayBaseActivity2, ICtripPayCallBack onPayCallBack) {
        super(ctripPayBaseActivity2, onPayCallBack);
    }

    @Override
    public void onCreditCardSuccess() {
        ctripPaySuccess();
    }

    /**
     * 设置日志模型和提交模型
     */
    @Override
    public void setVerables(LogTraceViewModel logModel, OrderSubmitPaymentModel submitModel) {
        this.mLogModel = logModel;
        this.mSubmitModel = submitModel;
    }

    @Override
    public boolean onCreditCardFailed(int errorCode, String errorMessage) {
        return ctripPayFailed(errorCode, errorMessage);
    }

    @Override
    public void onResult(int code) {
        // Folds user cancel (3) into plain cancel (2) like PayTransationWorker.onResult, but
        // records no user-cancel flag, then passes the code to the inherited
        // blockingWaitForActive.
        blockingWaitForActive(code == PayTransationWorker.OPERATION_CODE_PAY_CANCEL_USER ? PayTransationWorker.OPERATION_CODE_PAY_CANCEL : code);
    }
}
