/*
 * Holds entry parameters for quick pay: the String handed to PaymentEntryModel, an operation code,
 * a caller value and a pay callback.
 */
package ctrip.android.pay.view.sdk.fastpay;

import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;

public class FastPayEntryModel extends PaymentEntryModel<String> {
    public int operateCode;
    public int caller;
    public IOnPayCallBack IOnPayCallBack;
    public FastPayEntryModel(String cacheBean) {
        super(cacheBean);
    }
}
