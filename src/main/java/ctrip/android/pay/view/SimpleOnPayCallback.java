/*
 * A base OnPayCallback that gives empty bodies to the third-party fail and cancel callbacks and
 * returns false from creditCardPayFailed, so subclasses override only what they need.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;

/**
  *
  * 简单实现，可按需实现
  */
public abstract class SimpleOnPayCallback implements OnPayCallback {

    @Override
    public boolean creditCardPayFailed(long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel, int operationCode, String errorInfo) {
        return false;
    }
    
    @Override
    public void thirdPayFail(long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel) {
        
    }
    
    @Override
    public void thirdPayCancel(long orderId, OrderSubmitPaymentModel orderSubmitPaymentModel) {

    }
}
