/*
 * Fills the ticket payment model from the wallet cash balance, so the inherited pay split, getters
 * and equals work on the wallet amount. It adds a payment way id and a frozen balance, and its
 * clone adds a copy of the frozen balance to the parent's copy of the amount objects.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.WalletInformationModel;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

public class WalletPaymentViewModel extends TravelTicketPaymentModel {

    public String mPaymentID = "";
    public PriceType mFrozenCashBalance = new PriceType();

    public void setUpWithProtoModel(WalletInformationModel walletModel, boolean isDecimalShow) {
        mTicketID = "";
        mPaymentID = walletModel.paymentWayID;
        mTicketType = TravelTicketTypeEnum.W;
        mOriginAmount.priceValue = walletModel.cashBalance.priceValue;
        mAvailableAmount.priceValue = PayUtil.formatPriceByDecimalDemand(walletModel.cashBalance.priceValue, isDecimalShow);
        mFrozenCashBalance.priceValue = walletModel.cashFrozenBalance.priceValue;
        // Here status 1 sets mIsAvailable, unlike ticketStatus 0 in the parent, and status 3 still
        // sets a service error that keeps the wallet shown with no balance.
        mIsAvailable = (walletModel.status == 1);
        mIsServiceError = (walletModel.status == 3);
        // Selection depends only on availability, not on a positive balance as for tickets, and
        // the fee rate is not set here, so it keeps its prior value.
        mIsSelectable = mIsAvailable;
        mIsNeedRiskCtrl = ((walletModel.walletStatus & 0x02) == 0x02);
        mIsShouldShow = mAvailableAmount.priceValue > 0 || mIsServiceError;
        mPayWayViewModel.brandID = walletModel.brandId;
        mPayWayViewModel.brandType = walletModel.brandType;
        mPayWayViewModel.channelID = walletModel.channelId;
    }

    @Override
    public WalletPaymentViewModel clone() {
        WalletPaymentViewModel cloneObject = null;
        try {
            cloneObject = (WalletPaymentViewModel) super.clone();
            if (null != mFrozenCashBalance) {
                // A fresh object, so the clone's frozen balance is independent; clone still
                // returns null when the parent clone fails.
                cloneObject.mFrozenCashBalance = new PriceType(mFrozenCashBalance.priceValue);
            }
            if (null != mPaymentID) {
                cloneObject.mPaymentID = mPaymentID;
            }
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }
        return cloneObject;
    }
}
