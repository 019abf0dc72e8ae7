/*
 * Abstract payment transaction that subclasses fill with business data and launch through operate.
 * Each instance owns a PayTransationWorker and a tag made of "CtripPayTransaction" plus its
 * creation time in milliseconds. operate stores the transaction in a static tag map before
 * doOperate runs. startPayActivity puts the tag into the launched intent so CtripPayBaseActivity
 * can look the transaction up, and cancelTransaction removes it again. buildResultBundle flattens
 * an OrderSubmitPaymentModel into a Bundle of order, amount and pay-type keys.
 */
package ctrip.android.pay.view.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.pay.view.sdk.quickpay.CtripQuickPayActivity;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import java.util.HashMap;

public abstract class CtripPayTransaction {

    /**
     * Extras key under which the tag travels between activities; it is a mutable static, not a
     * constant.
     */
    public static String TRANSACTION_TAG_KEY = "ctripPayTransaction";
    /**
     * Process-wide registry; HashMap is not synchronized, so concurrent access needs outside
     * coordination. Entries stay until cancelTransaction removes them.
     */
    protected static final HashMap<String, CtripPayTransaction> mTransactionMap = new HashMap<>();
    public PaymentEntryModel mPaymentEntryModel;
    public PaymentBusinessModel mPaymentBusinessModel;
    public CtripPayBaseActivity mCtripPayBaseActivity;
    public boolean mIsNotFinishPayPage = false;
    public Bundle business_Info;
    protected PayTransationWorker mPayWorker;
    protected ICtripPayCallBack mOnPayCallback;
    /**
     * Two transactions created in the same millisecond get the same tag, and registerTransaction
     * then keeps only the first.
     */
    protected String tag;

    public CtripPayTransaction(Bundle business_Info,
                               ICtripPayCallBack onPayCallback) {
        this.business_Info = business_Info;
        this.mOnPayCallback = onPayCallback;
        mPayWorker = new PayTransationWorker(this);
        mPayWorker.setOnPayCallback(onPayCallback);
        tag = "CtripPayTransaction"
                + System.currentTimeMillis();

        // The business bundle is written to the payment log only outside production.
        if (!PayFileLogUtil.isProduct()) {
            PayFileLogUtil.writePaymentLog("CtripPayTransaction-赋值过程-：" + business_Info);
        }
    }

    public CtripPayTransaction(PaymentEntryModel mPaymentEntryModel,
                               ICtripPayCallBack onPayCallback) {
        this.mPaymentEntryModel = mPaymentEntryModel;
        this.mOnPayCallback = onPayCallback;
        mPayWorker = new PayTransationWorker(this);
        mPayWorker.setOnPayCallback(onPayCallback);
        tag = "CtripPayTransaction"
                + System.currentTimeMillis();
    }

    /**
     * This path leaves mOnPayCallback null and sets no callback on the worker. parsePaymentModel
     * and preCheck are subclass overrides called from the constructor, before subclass field
     * initializers have run.
     */
    public CtripPayTransaction(FastPayEntryModel paymentEntryModel)
            throws CtripPayException {
        this.mPaymentBusinessModel = parsePaymentModel(paymentEntryModel);
        mPayWorker = new PayTransationWorker(this);
        tag = "CtripPayTransaction"
                + System.currentTimeMillis();
        preCheck();
    }

    public static CtripPayTransaction getCtripPayTransaction(String tag) {
        return mTransactionMap.get(tag);
    }

    /**
     * Registering again under an existing tag is ignored, so an entry already in the map is never
     * replaced.
     */
    public void registerTransaction() {
        if (!mTransactionMap.containsKey(tag))
            mTransactionMap.put(tag, this);
    }

    /**
     * Calling this twice does nothing more, because a missing tag is skipped.
     */
    public void cancelTransaction() {
        mCtripPayBaseActivity = null;
        if (mTransactionMap.containsKey(tag)) {
            mTransactionMap.remove(tag);
        }
    }

    /**
     * Reuses the intent's extras, or a fresh Bundle if it has none, adds the tag, and writes them
     * back before starting from source.
     */
    public void startPayActivity(Intent intent, Activity source) {
        Bundle goPayActivityBundle = intent.getExtras();
        if (goPayActivityBundle == null)
            goPayActivityBundle = new Bundle();
        // A quick-pay tag is "1" plus the tag of its ordinary-pay transaction, so dropping the
        // first character hands the started page that ordinary transaction.
        goPayActivityBundle.putString(TRANSACTION_TAG_KEY, source instanceof CtripQuickPayActivity ? tag.substring(1) : tag);
        intent.putExtras(goPayActivityBundle);
        source.startActivity(intent);
    }

    public abstract PaymentBusinessModel parsePaymentModel(
            PaymentEntryModel model) throws CtripPayException;

    public abstract int parsePayBusinessInfo(Bundle business_Info);

    public abstract void preCheck() throws CtripPayException;

    public abstract OrderSubmitPaymentModel getOrderSubmitModel();

    public abstract long getOrderID();

    public abstract void doOperate(Activity activity);

    public PayTransationWorker getPayWorker() {
        return mPayWorker;
    }

    /**
     * Registration comes before doOperate so that any pay activity started inside it can already
     * resolve the tag.
     */
    public void operate(Activity activity) {
        registerTransaction();
        doOperate(activity);
    }

    /**
     * Amounts are read as priceValue longs, so orderInfoModel and every price model read below
     * must be non-null.
     */
    public Bundle buildResultBundle(OrderSubmitPaymentModel orderSubmitModel) {
        Bundle resultbusiness_Info = new Bundle();
        resultbusiness_Info.putLong("order_id",
                orderSubmitModel.orderInfoModel.orderID);
        resultbusiness_Info.putString("order_external_no",
                orderSubmitModel.orderInfoModel.externalNOForGroup);
        resultbusiness_Info.putString("order_bill_no",
                orderSubmitModel.billNO);
        resultbusiness_Info.putInt("order_businesstype",
                orderSubmitModel.businessTypeEnum);
        resultbusiness_Info.putLong("order_main_amount",
                orderSubmitModel.orderInfoModel.mainOrderAmount.priceValue);
        int payTypes = 0;

        //payType
        BasicPayTypeEnum[] payTypeList = CtripPaymentSender.buildPayETypeWithinOrderPaymentModel(orderSubmitModel);
        // Pay types are OR-ed together as bit flags, so values 1 and 4 give 5; with a null or
        // empty list the "select_pay_type" key is left out rather than stored as 0.
        if (payTypeList != null && payTypeList.length > 0) {
            for (BasicPayTypeEnum temp : payTypeList) {
                payTypes = payTypes | temp.getValue();
            }
            resultbusiness_Info.putInt("select_pay_type", payTypes);
        }


        resultbusiness_Info.putLong("amount_giftcard",
                orderSubmitModel.travelMoneyOfUsed.priceValue);
        resultbusiness_Info.putLong("amount_wallet",
                orderSubmitModel.walletMoneyOfUsed.priceValue);
        // Stored inverted: isNotNeedDelivery true gives 0.
        resultbusiness_Info.putInt("is_need_delivery",
                orderSubmitModel.isNotNeedDelivery ? 0 : 1);
        resultbusiness_Info.putLong("foreign_card_fee",
                orderSubmitModel.foreignCardFee.priceValue);
        resultbusiness_Info.putLong("travel_money_fee",
                orderSubmitModel.serviceFree.priceValue);

        int is_realtimepay = 0;
        // Only a payStatusBitMap of exactly 2 gives 1; the whole value is compared rather than a
        // single bit, so 3 gives 0.
        if (orderSubmitModel.payResult != null && orderSubmitModel.payResult.payStatusBitMap == 2)
            is_realtimepay = 1;
        resultbusiness_Info.putInt("is_realtimepay", is_realtimepay);

        return resultbusiness_Info;
    }
}
