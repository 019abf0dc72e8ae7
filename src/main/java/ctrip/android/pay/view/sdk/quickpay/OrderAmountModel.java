/*
 * View model holding an order's total and delivery amounts, its points and invoice flags, and
 * wallet details.
 */
package ctrip.android.pay.view.sdk.quickpay;

import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.List;

public class OrderAmountModel extends ViewModel {
    public PriceType totalAmount =null;
    public PriceType deliveryAmount=null;  //送货费用信息
    public boolean isPointSupported = false;//积分支持
    public boolean needInvoice = false;
    /**
     * Package-private, unlike the other fields.
     */
    List<WalletDetailInformationModel> walletDetailsList;//钱包详情

}
