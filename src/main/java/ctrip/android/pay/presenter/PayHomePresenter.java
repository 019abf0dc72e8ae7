/*
 * Supplies the pay home content by delegating to a sub-presenter chosen from the shared
 * PaymentCacheBean's selectPayType. Type 0 shows the payment choice list, type 2 shows a bank card
 * presenter, and any other type shows a third-party presenter. A choice made in the list returns
 * through onPaymentChoice, which writes the selection back into the cache bean. For cards,
 * updateBankCardView then rebuilds the bank card presenter and pushes its view into IPayHomeView.
 * Before paying, assignCardData copies the card presenter's page data and the foreign card fee
 * into the cache bean.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.PaymentChoiceModel;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.anim.LayoutSlideProvider;
import ctrip.android.pay.view.fragment.CardBindFragment;
import ctrip.android.pay.view.fragment.PaymentChoiceFragment;
import ctrip.android.pay.view.iview.IPayHomeView;
import ctrip.android.pay.view.listener.AliPayAnimationListener;
import ctrip.android.pay.view.listener.ClearVerifyCodeListener;
import ctrip.android.pay.view.listener.GoToPayListener;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.OnPaymentChoiceListener;
import ctrip.android.pay.view.listener.PayViewInterceptListener;
import ctrip.android.pay.view.listener.UpdateHeightListener;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.utils.BankCardUtil;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.viewmodel.BankCardBusinessModel;
import ctrip.android.pay.view.viewmodel.BankCardExtraModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayListItemModel;
import ctrip.android.pay.view.viewmodel.PayLogo;
import ctrip.android.pay.view.viewmodel.PayOrderModel;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import java.util.Iterator;

/**
 * pay homepage presenter class
 *
 * @see CardBindFragment
 * @see PaymentChoiceFragment
 */
public class PayHomePresenter implements IPayPresenter, OnPaymentChoiceListener, ClearVerifyCodeListener {

    private IPayHomeView mPayHomeView = null;
    private PaymentCacheBean mPaymentCacheBean = null;
    private Context mContext = null;
    /**
     * Assigned only by getBankCardPresenter, so it holds the most recent bank card presenter.
     * Third-party and choice presenters are never stored here.
     */
    private IPayPresenter mIPayPresenter = null;
    private LogTraceViewModel mLogTraceViewModel = null;
    /**
     * Mirrors selectPayType of the last PayInfoModel applied through updateSelectPayData.
     * assignCardData and getTopHeight read it.
     */
    public int showPayType = 0;

    /**
     * Id of the last applied card. selectUsedCard compares against it to ignore picking the
     * already-shown card. It keeps its old value when a PayInfoModel carries no card.
     */
    private int mSelectCardInfoId = 0;
    /**
     * Height last reported by the bank card presenter. It is used by getTopHeight only while
     * isUpdateHeight is true, and updateBankCardView resets that flag whenever the card view is
     * replaced.
     */
    private int mDefaultHeight = 0;
    private boolean isUpdateHeight = false;

    private CreditCardViewItemModel mSelectCardModel = null;

    private GoToPayListener mListener;

    /**
     * Handed to every bank card presenter so it can ask the home view to show its bottom view.
     */
    private CtripDialogHandleEvent mShowBottomViewListener = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            if (mPayHomeView != null) {
                mPayHomeView.showBottomView();
            }
        }
    };

    /**
     * If a saved (not new) card is selected while a bank card presenter is current, this removes
     * that card from the used list and clears the selection. It always drops the card page model
     * and reopens the choice list in home-page mode.
     */
    public CtripDialogHandleEvent mFiveFailedHandle = new CtripDialogHandleEvent() {
        @Override
        public void callBack() {
            if (mSelectCardModel != null && mPaymentCacheBean.cardViewPageModel != null &&
                    !mPaymentCacheBean.cardViewPageModel.isNewCard) {
                if (mIPayPresenter != null && mIPayPresenter instanceof BankCardPresenter) {
                    // Removing through the iterator avoids a ConcurrentModificationException. Only
                    // the first entry with a matching id is removed. The choice model shares this
                    // same list, so it sees the removal too.
                    for (Iterator<CreditCardViewItemModel> iterator = mPaymentCacheBean.bankListOfUsed.iterator(); iterator.hasNext(); ) {
                        CreditCardViewItemModel value = iterator.next();
                        if (mSelectCardModel.cardInfoId == value.cardInfoId) {
                            // remove the selected card from the used card list
                            iterator.remove();
                            break;
                        }
                    }
                }
                mSelectCardModel = null;
            }
            mPaymentCacheBean.cardViewPageModel = null;
            new ChangePayTypeListener(true).onClick(null);
        }
    };

    /*
     * callback after card bind success
     * */
    private CardBindPresenter.CardBindCallback mCardBindCallback = new CardBindPresenter.CardBindCallback() {
        // A newly bound card is shown with the slide animation, and the pay view height is reset
        // to 0.
        @Override
        public void onCardBinResult(CreditCardViewItemModel selectCreditCard) {
            updateBankCardView(selectCreditCard, true);
            mPayHomeView.setPayViewHeight(0);
        }
    };

    public PayHomePresenter(Context context, IPayHomeView iPayHomeView,
                            PaymentCacheBean paymentCacheBean, GoToPayListener listener) {
        mContext = context;
        mPayHomeView = iPayHomeView;
        mPaymentCacheBean = paymentCacheBean;
        mListener = listener;
        // Requires orderInfoModel to be non-null, because the trace model is built from its order
        // id together with the request id and business type.
        mLogTraceViewModel = new LogTraceViewModel(mPaymentCacheBean.orderInfoModel.orderID,
                mPaymentCacheBean.requestID, mPaymentCacheBean.mBuzTypeEnum);
        init();
    }

    private void init() {
        updateSelectPayData(mPaymentCacheBean.defaultPayInfo);
    }

    /**
     * top view height
     *
     * @return pay homepage top view height
     */
    public int getTopHeight() {
        // With no default pay info, the temporary type stays 0, so the DP_250 branch is never
        // taken.
        int showPayTypeTemp = 0;
        if (mPaymentCacheBean.defaultPayInfo != null) {
            showPayTypeTemp = mPaymentCacheBean.defaultPayInfo.selectPayType;
        }
        // DP_250 is returned only when neither the current nor the default type is 0 or 2.
        // Example: with showPayType 2 and a reported height of 480, the result is 480. If no
        // height has been reported, the result is -1.
        if (showPayType != 2
                && showPayType != 0
                && showPayTypeTemp != 2
                && showPayTypeTemp != 0) {
            return mContext.getResources().getDimensionPixelOffset(R.dimen.DP_250);//third payable
        } else if (isUpdateHeight) {
            return mDefaultHeight;
        }
        return -1;
    }

    @Override
    public View getView() {
        // Each call builds a new presenter, so repeated calls produce separate views.
        IPayPresenter payPresenter = getPayPresenter();
        if (payPresenter != null) return payPresenter.getView();
        return null;
    }

    /**
     * get paypresenter instance
     *
     * @return IPayPresenter
     */
    private IPayPresenter getPayPresenter() {
        if (mPaymentCacheBean.selectPayType == 0) {
            // has no current way
            return getPaymentChoicePresenter();
        } else if (mPaymentCacheBean.selectPayType != 2) {
            // third party payment
            return new ThirdPayPresenter(mContext, mPaymentCacheBean.selectThirdPayViewModel,
                    new ChangePayTypeListener(), isHasChangeIcon());
        } else {
            return getBankCardPresenter();
        }
    }

    /**
     * get paymentchoice presenter instance
     *
     * @return IPayPresenter
     */
    private IPayPresenter getPaymentChoicePresenter() {
        PaymentChoiceModel paymentChoiceModel = buildPaymentChoiceModel();
        // The listener is this presenter, so choices made in the list come back to
        // onPaymentChoice.
        PaymentChoicePresenter paymentChoicePresenter = new PaymentChoicePresenter(null, mContext, paymentChoiceModel, null);
        paymentChoicePresenter.setNeverPay(true);
        paymentChoicePresenter.setOnPaymentChoiceListener(this);
        return paymentChoicePresenter;
    }

    /**
     * The height is stored and flagged only while a home view exists, so getTopHeight can return
     * it later.
     */
    private UpdateHeightListener mHeightListener = new UpdateHeightListener() {
        @Override
        public void updateViewHeight(int height, boolean isHasAnim) {
            if (mPayHomeView != null) {
                mDefaultHeight = height;
                isUpdateHeight = true;
                mPayHomeView.updateTopHeight(height, isHasAnim);
            }
        }
    };

    /**
     * get bankcardPresenter instance
     *
     * @return IPayPresenter
     */
    private IPayPresenter getBankCardPresenter() {
        // This replaces mIPayPresenter. updateBankCardView calls cardOnDestroy before getting
        // here, so the previous card presenter is destroyed on that path.
        mIPayPresenter = new BankCardPresenter(mContext, getBankCardBusinessModel(),
                new ChangePayTypeListener());

        // change card view listener
        ((BankCardPresenter) mIPayPresenter).setUpdateViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayHomeView != null) {
                    mPayHomeView.updateContentView(v);
                }
            }
        });

        // set dynamic update height listener
        ((BankCardPresenter) mIPayPresenter).setUpdateHeightListener(mHeightListener);
        ((BankCardPresenter) mIPayPresenter).setShowBottomViewListener(mShowBottomViewListener);

        // The pay view listener can be wired only when a home view exists to supply it.
        if( mPayHomeView != null) {
            ((BankCardPresenter) mIPayPresenter).setPayViewListener(mPayHomeView.getPayViewListener());
        }

        return mIPayPresenter;
    }

    private void updateSelectPayData(PayInfoModel payInfoModel) {
        // A null model leaves all selection state unchanged.
        if (payInfoModel != null) {
            mPaymentCacheBean.selectPayType = payInfoModel.selectPayType;
            mSelectCardModel = payInfoModel.selectCardModel;
            showPayType = payInfoModel.selectPayType;

            if (payInfoModel.selectCardModel != null) {
                mSelectCardInfoId = payInfoModel.selectCardModel.cardInfoId;
            }
        }
    }

    /**
     * select new card data
     *
     * @return boolean
     */
    public boolean assignCardData() {
        // Data is copied only while a card is shown and the current presenter is a
        // BankCardPresenter. The method returns false only when that presenter has no page data.
        // Every other case returns true, even when nothing was copied.
        if (showPayType == 2
                && mIPayPresenter != null && mIPayPresenter instanceof BankCardPresenter) {
            mPaymentCacheBean.selectPayType = showPayType;
            CreditCardViewPageModel bankCardPageModel = ((BankCardPresenter) mIPayPresenter).getPageData();
            if (bankCardPageModel == null) {
                return false;
            }

            mPaymentCacheBean.cardViewPageModel = bankCardPageModel;

            // currency type depends on whether an overseas card is selected
            mPaymentCacheBean.paymentRateInfoModel.currencySelect = mPaymentCacheBean.cardViewPageModel.selectCreditCard.isOverSea
                    ? 1 : 0;

            //set foreign card service fee(overseas credit card & overseas currency type)
            if (mPaymentCacheBean.cardViewPageModel.selectCreditCard.isOverSea
                    && mPaymentCacheBean.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge
                    && mPaymentCacheBean.foreignCardCharge > 0) {
                // The fee applies only when the card is overseas, the card supports a foreign
                // charge, and the charge rate is above zero.
                mPaymentCacheBean.foreignCardFee.priceValue = getForeignCardFee();
            } else {
                // not support service fee
                mPaymentCacheBean.foreignCardFee.priceValue = 0;
            }

        }
        return true;
    }

    /**
     * calculate overseas charge
     *
     * @return int:charge value
     */
    private int getForeignCardFee() {
        // The charge is price times rate over 10000, formatted by toDecimalString, parsed back,
        // rounded to a whole number and multiplied by 100. Example: a quotient of 185.175 rounds
        // to 185 and returns 18500. Any failure is printed and yields 0.
        try {
            float fee = Float.valueOf(PayUtil.toDecimalString(mPaymentCacheBean.stillNeedToPay.priceValue
                    * mPaymentCacheBean.foreignCardCharge / 10000));

            return Math.round(fee) * 100;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    private boolean isHasChangeIcon() {
        // True when PayUtil.isSizeOne reports the support list is not of size one, or when pay
        // type 1 or 2 is supported.
        return (!PayUtil.isSizeOne(mPaymentCacheBean.supportPayList)
                || PayUtil.isSupportPayType(1, mPaymentCacheBean.supportPayList)
                || PayUtil.isSupportPayType(2, mPaymentCacheBean.supportPayList));
    }

    /**
     * build paymentchoicemodel
     *
     * @return PaymentChoiceModel
     */
    private PaymentChoiceModel buildPaymentChoiceModel() {
        // A new model is made on each call, but the lists and values are assigned by reference, so
        // the model shares them with the cache bean.
        PaymentChoiceModel paymentChoiceModel = new PaymentChoiceModel();

        paymentChoiceModel.bankListOfCredit = mPaymentCacheBean.bankListOfCredit;
        paymentChoiceModel.bankListOfDebit = mPaymentCacheBean.bankListOfDebit;
        paymentChoiceModel.bankListOfUsed = mPaymentCacheBean.bankListOfUsed;
        paymentChoiceModel.cardTypeId2ResourceIdMap = mPaymentCacheBean.cardTypeId2ResourceIdMap;
        paymentChoiceModel.isCreditCardMore = mPaymentCacheBean.isCreditCardMore;
        paymentChoiceModel.isGuarantee = mPaymentCacheBean.isGurantee;
        paymentChoiceModel.isPayRestrict = mPaymentCacheBean.isPayRestrict;
        paymentChoiceModel.stillNeedToPay = mPaymentCacheBean.stillNeedToPay;
        paymentChoiceModel.supportPayList = mPaymentCacheBean.supportPayList;
        paymentChoiceModel.textList = mPaymentCacheBean.textList;
        paymentChoiceModel.thirdPayViewModels = mPaymentCacheBean.thirdPayViewModels;
        paymentChoiceModel.isDebitCardMore = mPaymentCacheBean.isDebitCardMore;
        return paymentChoiceModel;
    }

    /**
     * get bankcardbusinessmodel
     *
     * @return BankCardBusinessModel
     */
    private BankCardBusinessModel getBankCardBusinessModel() {
        BankCardBusinessModel bankCardBusinessModel = new BankCardBusinessModel();
        // This reads mSelectCardModel, so updateSelectPayData must run first for a new card to
        // appear. updateBankCardView keeps that order.
        bankCardBusinessModel.selectCardModel = mSelectCardModel;
        bankCardBusinessModel.creditVerifyCodeRule = mPaymentCacheBean.creditVerifyCodeRule;
        bankCardBusinessModel.logo = getBankLogoInfo();
        bankCardBusinessModel.payOrderModel = getPayOrderModel();
        bankCardBusinessModel.bankCardExtraModel = getBankCardExtraModel();
        return bankCardBusinessModel;
    }

    /**
     * get payOrderModel
     *
     * @return PayOrderModel
     */
    private PayOrderModel getPayOrderModel() {
        PayOrderModel payOrderModel = new PayOrderModel();
        payOrderModel.useEType = mPaymentCacheBean.useEType;
        payOrderModel.orderID = mPaymentCacheBean.orderInfoModel.orderID;
        payOrderModel.requestID = mPaymentCacheBean.requestID;
        payOrderModel.busType = mPaymentCacheBean.mBuzTypeEnum;
        payOrderModel.mainOrderAmount = mPaymentCacheBean.orderInfoModel.mainOrderAmount;
        payOrderModel.mainCurrency = mPaymentCacheBean.orderInfoModel.mainCurrency;
        payOrderModel.lastGuranteeDay = mPaymentCacheBean.lastGuranteeDay;
        return payOrderModel;
    }

    /**
     * get BankCardExtraModel
     *
     * @return BankCardExtraModel
     */
    private BankCardExtraModel getBankCardExtraModel() {
        BankCardExtraModel bankCardExtraModel = new BankCardExtraModel();
        bankCardExtraModel.isAboardBooking = mPaymentCacheBean.isAboardBooking;
        bankCardExtraModel.phoneRegularExpression = mPaymentCacheBean.phoneRegularExpression;
        bankCardExtraModel.isHasChangeIcon = isHasChangeIcon();
        return bankCardExtraModel;
    }

    /**
     * get bankcard logo
     *
     * @return PayLogo
     */
    private PayLogo getBankLogoInfo() {
        // The logo is derived from the selected card and the card type map, with a fallback text
        // looked up by key in the cache bean's text list.
        return BankCardUtil.fetchLogo(mContext, mSelectCardModel, mPaymentCacheBean.cardTypeId2ResourceIdMap, mPaymentCacheBean.getStringFromTextList("31000101-34"));
    }

    @Override
    public void onPaymentChoice(PayListItemModel payListItemModel, LoadingProgressListener progressListener,
                                AliPayAnimationListener aliPayAnimationListener, PayViewInterceptListener payViewInterceptListener) {

        // A null item is ignored. Type 1 is third-party, types 2 and 3 open card binding, and type
        // 4 picks a used card.
        if (payListItemModel != null) {
            switch (payListItemModel.payType) {
                case 1:// third party
                    PayInfoModel payInfoModel = payListItemModel.viewData;
                    ThirdPayViewModel thirdPayViewModel = mPaymentCacheBean.getThirdPayViewModel(payInfoModel.selectPayType);

                    if (thirdPayViewModel != null) {
                        // The change code is logged if a pay type was already selected, otherwise
                        // the pay-way code. Both get the "_new" suffix.
                        LogTraceUtil.logCode(mLogTraceViewModel, (mPaymentCacheBean.selectPayType != 0
                                ? thirdPayViewModel.changelogCode : thirdPayViewModel.payWaylogCode) + "_new");
                        mPaymentCacheBean.selectThirdPayViewModel = thirdPayViewModel;
                        // The type is updated before goToPay so the listener sees the new
                        // selection. goToPay runs even when no third-party model is found.
                        mPaymentCacheBean.selectPayType = thirdPayViewModel.payType;
                    }
                    if (mListener != null) {
                        mListener.goToPay(mPaymentCacheBean, null, progressListener, aliPayAnimationListener, null, payViewInterceptListener);
                    }
                    break;
                case 2://credit
                case 3://debit
                    if (mPaymentCacheBean.selectPayType != 0) {
                        LogTraceUtil.logCode(mLogTraceViewModel, payListItemModel.payType == 2
                                ? "c_pay_change_cc_new" : "c_pay_change_dc_new");
                    } else {
                        LogTraceUtil.logCode(mLogTraceViewModel, payListItemModel.payType == 2
                                ? "c_pay_payway_cc_new" : "c_pay_payway_dc_new");
                    }
                    if (mPayHomeView != null) mPayHomeView.updateTransHeight();
                    // The bound card comes back through mCardBindCallback, which calls
                    // updateBankCardView with animation.
                    CardBindFragment cardBindFragment = CardBindFragment.newInstance(mPaymentCacheBean, mCardBindCallback);
                    cardBindFragment.mTransHeight = PayConstant.PAY_FRONT_TOP_HEIGHT;
                    PayHandle.addFragment(mContext, cardBindFragment, cardBindFragment.getTagName());
                    break;
                case 4://history card
                    LogTraceUtil.logCode(mLogTraceViewModel, "c_pay_change_usedcard_new");
                    selectUsedCard(payListItemModel.usedCardIndex);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * update current card when select history card
     *
     * @param selectIndex int
     */
    private void selectUsedCard(int selectIndex) {
        // Out-of-range indexes, an empty list and the already-selected card are all ignored. A
        // valid new card is shown without animation.
        if (mPaymentCacheBean != null && !CommonUtil.isListEmpty(mPaymentCacheBean.bankListOfUsed)
                && selectIndex >= 0 && selectIndex < mPaymentCacheBean.bankListOfUsed.size()) {
            CreditCardViewItemModel selectCreditCard = mPaymentCacheBean.bankListOfUsed.get(selectIndex);
            if (selectCreditCard.cardInfoId != mSelectCardInfoId) {
                updateBankCardView(selectCreditCard, false);
            }
        }
    }

    /**
     * The order matters. The selection is updated first so the new presenter's business model uses
     * the new card, and the old presenter is destroyed before a new one replaces it. Without a
     * home view, only the selection data changes.
     */
    private void updateBankCardView(CreditCardViewItemModel selectCreditCard, boolean hasAnimation) {
        if (selectCreditCard != null) {
            PayInfoModel payInfoModel = new PayInfoModel(2, selectCreditCard);
            updateSelectPayData(payInfoModel);
            if (mPayHomeView != null) {
                cardOnDestroy();
                IPayPresenter payPresenter = getBankCardPresenter();
                if (payPresenter != null) {
                    View view = payPresenter.getView();
                    if (view != null) {
                        int duration = 0;
                        if (hasAnimation) {
                            // slide animation for the new card view
                            duration = LayoutSlideProvider.slideOnLayout
                                    ((ViewGroup) view.findViewById(R.id.pay_bank_card_view_group_id));
                        }
                        // Clearing the flag stops getTopHeight from returning the old card view's
                        // height until the new presenter reports one.
                        isUpdateHeight = false;
                        mPayHomeView.updateContentView(view, duration);
                    }
                }
            }
        }
    }

    /**
     * Opens the payment choice fragment. The home-page variant passes the close icon resource and
     * the home view's top icon listener. The other variant passes 0 and logs a change code
     * instead.
     */
    private class ChangePayTypeListener implements View.OnClickListener {

        private boolean mIsHomePage = false;

        public ChangePayTypeListener() {
        }

        public ChangePayTypeListener(boolean isHomePage) {
            mIsHomePage = isHomePage;
        }

        @Override
        public void onClick(View v) {
            // mPayHomeView is used without a null check here, so it must be set before this
            // listener fires.
            PaymentChoiceFragment paymentChoiceFragment = PaymentChoiceFragment.newInstance(buildPaymentChoiceModel(),
                    PayHomePresenter.this, mPayHomeView.getViewTopPosition(), mIsHomePage ? R.raw.pay_quick_close : 0);
            if (mIsHomePage) {
                paymentChoiceFragment.setTopTitleIconClickListener(mPayHomeView.getTopIconClickListener());
            } else {
                LogTraceUtil.logCode(mLogTraceViewModel, "c_pay_payway_change_new");
            }
            PayHandle.addFragment(mContext, paymentChoiceFragment, PaymentChoiceFragment.class.getName());
        }
    }

    @Override
    public void clearVerifyCode() {
        // Only a bank card presenter holds a verify code, so this call does nothing for other pay
        // types.
        if (mIPayPresenter != null && mIPayPresenter instanceof BankCardPresenter) {
            ((BankCardPresenter) mIPayPresenter).clearVerifyCode();
        }
    }

    public void onDestroy() {
        // This releases only the current bank card presenter, because no other sub-presenter is
        // kept.
        cardOnDestroy();
    }

    private void cardOnDestroy() {
        if (mIPayPresenter != null && mIPayPresenter instanceof BankCardPresenter) {
            ((BankCardPresenter) mIPayPresenter).onDestroy();
        }
    }
}
