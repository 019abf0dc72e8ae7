/*
 * Display model for one wallet row in the quick-pay list. It adds a selectable flag to the wallet
 * wrapper and builds the row's name, used-amount and balance text from the application context's
 * string resources. getPriceText shows the amount applied to the order, while getBalanceText shows
 * the wrapped model's walletSubAmount.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.handle.PriceType;

/**
 * 快捷支付钱包item数据类
 */
public class QuickPayWalletDetailWarpModel extends WalletDetailInfoWarpModel {

    /**
     * Starts false. The adapter enables a row only when it is both available and selectable.
     */
    public boolean mIsSelectable = false;

    private Context mContext = null;

    public QuickPayWalletDetailWarpModel(WalletDetailInformationModel walletDetailInformationModel) {
        super(walletDetailInformationModel);

        // Uses the application context from the base application singleton, so the model holds no
        // Activity reference.
        mContext = CtripBaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 根据不同情况获取钱包右边价格文案
     */
    public String getPriceText() {
        if (!mIsAvailable) {
            return mContext.getString(R.string.pay_quick_wallet_no_available);
        } else {
            // Shows mUseMoney, the amount applied to the order, not the wallet balance.
            PriceType priceType = new PriceType(mUseMoney);
            return PayUtil.parsePriceWithSeparatorToCent(priceType.getPriceValueForDisplay());
        }
    }

    /**
     * 根据WalletSubPayType获取钱包名称
     */
    public String getNameText() {
        String name;

        // Subtypes 1 to 3 are the gift cards counted by the calculator's full-payment check, and 4
        // is cash; any other value gets the generic gift-card name.
        switch (mWalletDetailInformationModel.walletSubPayType) {
            case 1:
                name = mContext.getString(R.string.pay_quick_you_gift_card);
                break;
            case 2:
                name = mContext.getString(R.string.pay_quick_xing_gift_card);
                break;
            case 3:
                name = mContext.getString(R.string.pay_quick_zhu_gift_card);
                break;
            case 4:
                name = mContext.getString(R.string.pay_cash);
                break;
            default:
                name = mContext.getString(R.string.pay_gift_card);
                break;
        }
        return name;
    }

    public String getBalanceText() {
        StringBuffer strBuff = new StringBuffer();
        strBuff
                .append(mContext.getString(R.string.trip_all_balance))
                .append(mContext.getString(R.string.pay_rmb))
                .append(PayUtil.parsePriceWithSeparatorToCent(mWalletDetailInformationModel.walletSubAmount.getPriceValueForDisplay()));

        return strBuff.toString();
    }
}
