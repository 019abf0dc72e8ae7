package ctrip.android.pay.view.listener;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;

/**
 * pay judge listener
 */
public interface PaymentSubmitRequestListener extends IRequestListener {
    /**
     * send credit card success
     */
    public void onCreditCardSuccess();

    /**
     * send credit card fail
     *
     * @param errorCode;
     * @param errorMessage;
     */
    public boolean onCreditCardFailed(int errorCode, String errorMessage);

    /**
     * set request verable
     *
     * @param traceViewModel
     * @param submitPayment
     */
    public void setVerables(LogTraceViewModel traceViewModel, OrderSubmitPaymentModel submitPayment);
}
