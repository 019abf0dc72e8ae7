/*
 * Holds static checks for the take-spend payment option. One compares the amount still to pay with
 * the usable balance and packs the verdict and its display texts into a PayTakeSpendUnUseInfo. The
 * other tests a maintenance bit in a status field. Strings are read from an application context
 * held in a static field.
 */
package ctrip.android.pay.view;

import android.content.Context;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.CtripBaseApplication;

public class PayTakeSendUtil {
    /**
     * Read once when the class initializes, so CtripBaseApplication must already have an instance
     * by first use.
     */
    private static Context mContext = CtripBaseApplication.getInstance().getApplicationContext();

    /**
     * With no order info or spend model the prices stay 0, so 0 > 0 is false and the result
     * remains usable; the limit strings below read takeSpendViewModel only when it is non-null.
     */
    public static PayTakeSpendUnUseInfo isTakeSpendCanUse(PaymentCacheBean paymentCacheBean){
        PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();
        long mainOrderPrice = 0,stillNeedToPrice = 0,canUsePrice = 0;
        if(null != paymentCacheBean.orderInfoModel && null != paymentCacheBean.takeSpendViewModel){
            mainOrderPrice = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue;
            stillNeedToPrice = paymentCacheBean.stillNeedToPay.priceValue;
            // A non-positive remaining amount falls back to the full main order amount.
            if(stillNeedToPrice <= 0){//说明该单没有再次支付抵用券的信息，支付的还是原来的价格
                stillNeedToPrice = mainOrderPrice;
            }
            canUsePrice = paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue;
        }
        String takeSpendLimit = null == paymentCacheBean.takeSpendViewModel ? "" : mContext.getString(R.string.pay_take_spend_limit) + mContext.getString(R.string.RMB) + PayUtil.toDecimalString(paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.useMinLimitBalance.priceValue);
        String takeSpendLackMoney = null == paymentCacheBean.takeSpendViewModel ? "" : mContext.getString(R.string.pay_take_spend_lack_money) + PayUtil.toDecimalString(paymentCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.canUsedBalance.priceValue);
         // Example: stillNeedToPrice 50000 against canUsePrice 30000 gives 50000 > 30000, so the
         // result gets type 13, the lack-money text and the lack toast. Equal amounts stay usable.
         if(stillNeedToPrice > canUsePrice){//抵用券余额不足
            info.unUseType = PayTakeSpendUnUseInfo.STILLNEDD_EXCEED_CANUSE;
            info.isCanUse = false;
            info.unUseContent = takeSpendLackMoney;
            info.unUseToast = mContext.getString(R.string.pay_take_spend_lack);
            return info;
         }

        return info;
    }

    //状态位第3位表示维护中
    public static boolean isTakeSpendMaintenance(FastPayCacheBean fastPayCacheBean){
        // Mask 4 isolates the bit of value 4. For example, status 6 gives 4 and returns true,
        // while status 3 gives 0 and returns false.
        return (fastPayCacheBean.financeExtendPayWayInformationModel.status & 4) == 4;
    }
}
