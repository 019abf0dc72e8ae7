/*
 * A quick-pay transaction tied to an ordinary-pay transaction through its tag, which is the
 * ordinary tag with a "1" prefix and is registered when the object is built. Its check, parse and
 * operate hooks do nothing, and the order data is read from the fast-pay bean's
 * orderSubmitPaymentModel. On cancel, unless a successful jump cleared the flag, it strips the
 * prefix to find the ordinary transaction, detaches its activity, and removes it from the shared
 * map before the base cancellation runs.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripQuickPayTransaction extends CtripPayTransaction {

    /**
     * 为true时，取消本交易会一并取消对应的常规支付交易
     */
    public boolean mIsCanCancelOrdinaryPayTransaction = true;
    /**
     * 快速支付专用
     * @param entryMode
     * @param ctripPayCallBack
     * @param ordinaryPayTag :常规支付交易生成的tag
     */
    public CtripQuickPayTransaction(PaymentEntryModel entryMode, ICtripPayCallBack ctripPayCallBack, String ordinaryPayTag)
    {
        super(entryMode, ctripPayCallBack);
        // The tag is set before registerTransaction() is called. An ordinary tag "A7" gives "1A7",
        // and a null one gives "1null".
        tag = "1" + ordinaryPayTag;//快速支付的tag为常规支付tag加前缀"1"
        registerTransaction(); // 注册交易
    }

    @Override
    public void preCheck() throws CtripPayException {

    }

    @Override
    public PaymentBusinessModel parsePaymentModel(PaymentEntryModel entryModel) throws CtripPayException {
        return null;
    }

    @Override
    public int parsePayBusinessInfo(Bundle bundle) {
        return 0;
    }

    @Override
    public void doOperate(Activity activity) {

    }

    @Override
    public long getOrderID() {
        // Stays 0 when the entry model, bean, submit model or order info is missing.
        long orderID = 0;
        if(mPaymentEntryModel != null)
        {
            FastPayCacheBean fastPayCacheBean = mPaymentEntryModel.getFastPayCacheBean();
            if(fastPayCacheBean != null && fastPayCacheBean.orderSubmitPaymentModel != null && fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel != null)
            {
                orderID = fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID;
            }
        }
        return orderID;
    }

    @Override
    public OrderSubmitPaymentModel getOrderSubmitModel()
    {
        OrderSubmitPaymentModel orderSubmitPaymentModel = null;
        if(mPaymentEntryModel != null)
        {
            FastPayCacheBean fastPayCacheBean = mPaymentEntryModel.getFastPayCacheBean();
            if(fastPayCacheBean != null && fastPayCacheBean.orderSubmitPaymentModel != null)
            {
                orderSubmitPaymentModel = fastPayCacheBean.orderSubmitPaymentModel;
            }
        }
        return orderSubmitPaymentModel;
    }


    @Override
    public void cancelTransaction() {
        if(mIsCanCancelOrdinaryPayTransaction){
            // substring(1) undoes the constructor's prefix, so "1A7" looks up "A7".
            String tmpTag = tag.substring(1);
            CtripPayTransaction ctripPayTransaction = mTransactionMap.get(tmpTag);
            if(ctripPayTransaction != null)
            {
                // The ordinary transaction loses its activity reference before its map entry is
                // removed, and a missing entry is skipped.
                ctripPayTransaction.mCtripPayBaseActivity = null;
                mTransactionMap.remove(tmpTag);
            }
        }
        // The base cancellation runs whether or not the ordinary transaction was touched.
        super.cancelTransaction();
    }
}
