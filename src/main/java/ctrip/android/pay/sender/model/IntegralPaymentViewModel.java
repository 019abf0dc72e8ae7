/*
 * Fills the shared ticket-payment fields as the points ticket (type I) from a credit-deduction
 * model, and offers a clone typed to this class.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.CreditDeductionInfomationModel;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.view.PayUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 积分抵扣的Model
 *
 */
public class IntegralPaymentViewModel extends TravelTicketPaymentModel {

	/**
	 * user and its creditDefuctionPayAmout must be non-null. The origin amount keeps the raw
	 * value, while the available amount is passed through formatPriceByDecimalDemand with
	 * isSupportDecimal. The entry is available, selectable and shown only when the flag is set and
	 * the amount is above zero. For example, isAvailable true with amount 0 leaves all three
	 * false.
	 */
	public void setUpWithProtoModel(CreditDeductionInfomationModel user, boolean isSupportDecimal) {
		mTicketID = "";
		mTicketType = TravelTicketTypeEnum.I;
		mOriginAmount.priceValue = user.creditDefuctionPayAmout.priceValue;
		mAvailableAmount.priceValue = PayUtil.formatPriceByDecimalDemand(user.creditDefuctionPayAmout.priceValue, isSupportDecimal);
		mIsAvailable = user.isAvailable && user.creditDefuctionPayAmout.priceValue > 0;
		mIsSelectable = mIsAvailable;
		mIsShouldShow = mIsAvailable;
	}

	@Override
	public IntegralPaymentViewModel clone() {
		IntegralPaymentViewModel cloneModel = null;
		try {
			// Copying depends entirely on the parent clone. A failure is logged and null is
			// returned.
			cloneModel  = (IntegralPaymentViewModel)super.clone();
		}
		catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
