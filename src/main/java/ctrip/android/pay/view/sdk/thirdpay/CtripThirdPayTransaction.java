/*
 * Payment transaction for the third-party flow: doOperate starts CtripThirdPayActivity, which
 * later reads this transaction's entry model to choose the payment app.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripThirdPayTransaction extends CtripPayTransaction {

    public CtripThirdPayTransaction(PaymentEntryModel<ThirdPayCacheBean> paymentEntryModel, ICtripPayCallBack onPayCallback) throws CtripPayException {
        super(paymentEntryModel, onPayCallback);
    }

    @Override
    public void doOperate(Activity activity) {
        Intent goPayActivityIntent = new Intent(activity, CtripThirdPayActivity.class);
        // CtripThirdPayActivity casts getCtripPayTransaction() to this type, so this flow relies
        // on that call returning the transaction that started the activity.
        startPayActivity(goPayActivityIntent, activity);
    }

    @Override
    public void preCheck() throws CtripPayException {

    }

    @Override
    public PaymentBusinessModel parsePaymentModel(PaymentEntryModel paymentEntryModel) {
        // Returns null, and the following overrides return null or 0 as well: this flow takes its
        // data from the ThirdPayCacheBean rather than from a business model, order model or
        // bundle.
        return null;
    }

    @Override
    public OrderSubmitPaymentModel getOrderSubmitModel() {
        return null;
    }

    @Override
    public long getOrderID() {
        return 0;
    }

    @Override
    public int parsePayBusinessInfo(Bundle bundle) {
        return 0;
    }
}
