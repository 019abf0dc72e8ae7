/*
 * Wraps one payment transaction, chosen at creation time, and runs it on commit. Each static
 * factory builds a different transaction kind (ordinary, fast or third-party) and hides it behind
 * the ICtripPay interface. commit then runs the transaction's preCheck before operate. On a
 * CtripPayException it shows the message as a toast and rethrows it, so the caller still sees the
 * failure.
 */
package ctrip.android.pay.view.sdk;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.android.pay.view.sdk.fastpay.CtripFastPayTransaction;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayTransaction;
import ctrip.android.pay.view.sdk.thirdpay.CtripThirdPayTransaction;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripPay implements ICtripPay {

    private CtripPayTransaction mCtripPayTransaction;

    private CtripPay(CtripPayTransaction ctripPayTransaction) {
        this.mCtripPayTransaction = ctripPayTransaction;
    }

    public static ICtripPay initPay(Bundle info, ICtripPayCallBack onPayCallback) {
        // Returns null rather than throwing when either argument is missing, so callers of this
        // factory must null-check the result before calling commit.
        if (null == info || null == onPayCallback) {
            return null;
        }
        return new CtripPay(new CtripOrdinaryPayTransaction(info, onPayCallback));
    }

    public static ICtripPay initFastPay(FastPayEntryModel paymentEntryModel) throws CtripPayException {
        return new CtripPay(new CtripFastPayTransaction(paymentEntryModel));
    }

    public static ICtripPay initThirdPay(PaymentEntryModel<ThirdPayCacheBean> paymentEntryModel,
                                         ICtripPayCallBack onPayCallback) throws CtripPayException {
        return new CtripPay(new CtripThirdPayTransaction(paymentEntryModel, onPayCallback));
    }

    @Override
    public void commit(Activity activity) throws CtripPayException {
        if (null == mCtripPayTransaction) {
            return;
        }
        try {
            // preCheck runs first, so operate is reached only when preCheck returns without
            // throwing.
            mCtripPayTransaction.preCheck();
            mCtripPayTransaction.operate(activity);
        } catch (CtripPayException e) {
            CommonUtil.showToast(e.getMessage());
            throw e;
        }
    }
}
