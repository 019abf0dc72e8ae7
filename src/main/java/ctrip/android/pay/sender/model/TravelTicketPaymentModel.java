/*
 * Holds one travel ticket or gift card as a payment option and works out how much of an order it
 * can cover. setUpWithProtoModel fills the fields from the server model. pay then splits a price
 * into the amount drawn from the card, the service fee inside that amount, and any remainder owed,
 * and cancelPay zeroes that split again. The getters expose the split, getName and getRateDesp
 * build display text, and clone and equals copy and compare the amount state.
 */
package ctrip.android.pay.sender.model;

import android.content.Context;

import java.util.Locale;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.PayTypeTravelTicketModel;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.PayWayViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * Gift Card Model
 */
public class TravelTicketPaymentModel extends ViewModel {

    public String mTicketID = "";
    public TravelTicketTypeEnum mTicketType;
    /**
     * Unformatted balance from the server; mAvailableAmount holds the copy passed through
     * PayUtil's decimal formatting, and that copy drives every pay calculation.
     */
    public PriceType mOriginAmount = new PriceType();
    protected PriceType mAvailableAmount = new PriceType();
    protected PriceType mUsePaymentPrice = new PriceType();
    protected PriceType mServiceFeePrice = new PriceType();
    /**
     * Fee as a fraction of the amount paid, so a feeRate of 2500 becomes 0.25.
     */
    public double mServiceFeeRate = 0;
    public boolean mIsSelected = false;
    public boolean mIsAvailable = true;// is open gift card.
    public boolean mIsShouldShow = true;
    public boolean mIsSelectable = true;
    public boolean mIsNeedRiskCtrl = false;
    public boolean mIsServiceError = false;
    public int mOriginNeedFee = 0;
    public int mOriginFeeRate = 0;
    public PayWayViewModel mPayWayViewModel = new PayWayViewModel();

    public void setUpWithProtoModel(PayTypeTravelTicketModel giftCardModel, boolean isDecimalShow) {
        mTicketID = giftCardModel.ticketID;
        mTicketType = TravelTicketTypeEnum.getInstance(giftCardModel.ticketEType);
        mOriginAmount.priceValue = giftCardModel.availableAmount.priceValue;
        mAvailableAmount.priceValue = PayUtil.formatPriceByDecimalDemand(giftCardModel.availableAmount.priceValue, isDecimalShow);
        mIsAvailable = (giftCardModel.ticketStatus == 0);// is open gift card.
        mIsServiceError = (giftCardModel.ticketStatus == 3);
        // A card is selectable only with a positive formatted balance and ticketStatus 0, while
        // mIsShouldShow below also keeps a zero-balance card visible when ticketStatus is 3.
        mIsSelectable = (mAvailableAmount.priceValue > 0x00 && mIsAvailable);
        mIsNeedRiskCtrl = ((giftCardModel.travelTicketStatus & 0x02) == 0x02);
        mIsShouldShow = mAvailableAmount.priceValue > 0 || mIsServiceError;
        mPayWayViewModel.channelID = giftCardModel.channelId;
        mPayWayViewModel.brandType = giftCardModel.brandType;
        mPayWayViewModel.brandID = giftCardModel.brandId;
        mOriginNeedFee = giftCardModel.needFee;
        mOriginFeeRate = giftCardModel.feeRate;
        // fee rate is given in units of 1/10000
        if ((giftCardModel.needFee & 0x01) == 0x01) {
            // When bit 0x01 of needFee is clear, the rate keeps its prior value, which is 0 on a
            // new instance.
            mServiceFeeRate = (double) giftCardModel.feeRate / 10000;
        }
    }

    public PriceType getAvailableAmount() {
        return mAvailableAmount;
    }

    public PriceType getUsePaymentPrice() {
        return mUsePaymentPrice;
    }

    public PriceType getServiceFeePrice() {
        return mServiceFeePrice;
    }

    public PriceType getOrderPayAmount() {
        // Card amount minus the fee it carries, which is the part that reduces the order; with 500
        // used and a fee of 100 this returns a new PriceType of 400.
        return new PriceType(mUsePaymentPrice.priceValue - mServiceFeePrice.priceValue);
    }

    public boolean isEnoughPay(long fullPrice) {
        // The fee is charged on top of the price, so the balance must cover both; with rate 0.25
        // and a price of 400 the fee is 100 before formatting, and 500 is needed.
        long serviceFee = PayUtil.formatPriceByDecimalDemand((long) (fullPrice * mServiceFeeRate), false);
        return getAvailableAmount().priceValue >= (fullPrice + serviceFee);
    }

    public long pay(long fullPrice) {
        long remainPrice = 0x00;
        if (isEnoughPay(fullPrice)) {
            fullPay(fullPrice);
        } else {
            remainPrice = partPay(fullPrice);
        }
        return remainPrice;
    }

    private void fullPay(long fullPrice) {
        mServiceFeePrice.priceValue = PayUtil.formatPriceByDecimalDemand((long) (fullPrice * mServiceFeeRate), false);
        // Continuing with 400 at 0.25: the fee is 100 and 500 is used, so getOrderPayAmount gives
        // back the full 400 and pay returns 0.
        mUsePaymentPrice.priceValue = mServiceFeePrice.priceValue + fullPrice;
    }

    private long partPay(long fullPrice) {
        // The whole balance is spent and the fee is backed out of it as balance / (1 + rate) *
        // rate; with balance 1000 and rate 0.25 the fee is 200 before formatting, 800 goes to the
        // order, and a price of 1500 returns 700 still owed.
        mUsePaymentPrice.priceValue = getAvailableAmount().priceValue;
        mServiceFeePrice.priceValue = PayUtil.formatPriceByDecimalDemand((long) (mUsePaymentPrice.priceValue
            / (1 + mServiceFeeRate) * mServiceFeeRate), false);
        return (fullPrice - (mUsePaymentPrice.priceValue - mServiceFeePrice.priceValue));
    }

    /**
     * Undoes the split made by pay; the balance and flags are left as they are.
     */
    public void cancelPay() {
        mUsePaymentPrice.priceValue = 0x00;
        mServiceFeePrice.priceValue = 0x00;
    }

    public String getName() {
        String name = "";
        // The result is an empty string when there is no context or the type matches no case.
        Context context = FoundationContextHolder.getApplication().getApplicationContext();
        if (null != context) {
            switch (mTicketType) {
                case NULL:
                    name = context.getString(R.string.pay_gift_card);
                    break;
                case X:
                    name = context.getString(R.string.pay_gift_card_xing);
                    break;
                case Y:
                    name = context.getString(R.string.pay_gift_card_you);
                    break;
                case W:
                    name = context.getString(R.string.pay_cash);
                    break;
                case I:
                    name = context.getString(R.string.pay_gift_card_integral);
                    break;
                default:
                    break;
            }
        }
        return name;
    }

    public String getRateDesp(boolean hasPercent) {
        // Rounds the percentage to two decimals and drops a zero fraction: 0.015 gives 1.5, and
        // 0.02 gives 2, or 2% with hasPercent.
        double d = Double.parseDouble(String.format(Locale.US, "%1$.2f", mServiceFeeRate * 100));
        String tempRate = String.valueOf(d);
        if (d - (int) d == 0) {
            tempRate = String.valueOf((int) d);
        }
        if (hasPercent) {
            tempRate = tempRate + "%";
        }
        return tempRate;
    }


    @Override
    public TravelTicketPaymentModel clone() {
        TravelTicketPaymentModel cloneObject = null;
        try {
            // The three amount objects that pay and cancelPay change get fresh PriceType
            // instances, so the copy's split can change without touching this one.
            cloneObject = (TravelTicketPaymentModel) super.clone();
            if (null != mAvailableAmount) {
                cloneObject.mAvailableAmount = new PriceType(mAvailableAmount.priceValue);
            }
            if (null != mUsePaymentPrice) {
                cloneObject.mUsePaymentPrice = new PriceType(mUsePaymentPrice.priceValue);
            }
            if (null != mServiceFeePrice) {
                cloneObject.mServiceFeePrice = new PriceType(mServiceFeePrice.priceValue);
            }
        } catch (Exception e) {
            // On failure the exception is only logged, and null is returned.
            LogUtil.d("Exception", e);
        }
        return cloneObject;
    }
    
    @Override
    public boolean equals(Object o) {
        boolean isEqual;
        // Compares the id, formatted balance, used amount, type, and the selected and available
        // flags; the fee, the service-error flag and the display flags are not compared.
        if (o instanceof TravelTicketPaymentModel) {
            TravelTicketPaymentModel object = (TravelTicketPaymentModel) o;
            isEqual = mTicketID.equals(object.mTicketID);
            isEqual &= mAvailableAmount.priceValue == object.mAvailableAmount.priceValue;
            isEqual &= mUsePaymentPrice.priceValue == object.mUsePaymentPrice.priceValue;
            isEqual &= mTicketType == object.mTicketType;
            isEqual &= mIsSelected == object.mIsSelected;
            isEqual &= mIsAvailable == object.mIsAvailable;
        } else {
            isEqual = super.equals(o);
        }
        return isEqual;
    }
}
