/*
 * Callbacks through which a payment flow reports an order's outcome: success, cancel or failure
 * for third-party payment, and success or failure for credit-card payment.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;

public interface OnPayCallback {

    void thirdPaySuccess(long orderId, OrderSubmitPaymentModel model);

    void thirdPayCancel(long orderId, OrderSubmitPaymentModel model);

    void thirdPayFail(long orderId, OrderSubmitPaymentModel model);

    void creditCardPaySuccess(long orderId, OrderSubmitPaymentModel model);

    boolean creditCardPayFailed(long orderId, OrderSubmitPaymentModel model, int paymentType, String code);
}
