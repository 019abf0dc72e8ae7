/*
 * Drives a screen where the user types a card number and the app looks up which bank card it
 * belongs to. getView builds the CardBinEditView. onClick checks the number and sends a card-info
 * request, and its BusinessCallback passes the result to onResponse, which reads the cardBin
 * fields of the shared PaymentCacheBean. A match from the database or the cached bank lists goes
 * to onCardBindSuccess, which either shows an amount-limit error or hands the card to the
 * registered CardBindCallback. getView must run first, since every other method that touches
 * cardBinView relies on the view it creates.
 */
package ctrip.android.pay.presenter;

import android.view.View;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.CardInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.CardBinEditView;
import ctrip.android.pay.view.fragment.CardBindFragment;
import ctrip.android.pay.view.fragment.PaymentChoiceFragment;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CardBindPresenter implements IPayPresenter, View.OnClickListener {
    private static final String SESSION_CARD_BIN = "SESSION_CARD_BIN";
    private LogTraceViewModel logModel;
    private CardBinEditView cardBinView;
    private CardBindFragment fragment;
    private CardBindCallback callback;
    private PaymentCacheBean cacheBean;
    private String cardNo;


    public CardBindPresenter(CardBindFragment fragment, PaymentCacheBean paymentCacheBean) {
        this.fragment = fragment;
        this.cacheBean = paymentCacheBean;
        // logModel is built only when a cache bean is given, with an order ID of 0 when
        // orderInfoModel is absent; logPage and logCode pass it on as it is.
        if (cacheBean != null)
            logModel = new LogTraceViewModel(cacheBean.orderInfoModel == null ? 0 : cacheBean.orderInfoModel.orderID,
                    cacheBean.requestID, cacheBean.mBuzTypeEnum);
    }

    @Override
    public View getView() {
        cardBinView = new CardBinEditView(fragment.getContext());
        cardBinView.setOnClearViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logCode("c_pay_bin_cancel_new");
            }
        });
        cardBinView.setTag(R.id.pay_scroll_view_id);
        cardBinView.showSoftInput(500);
        return cardBinView;
    }

    @Override
    public void onClick(View v) {
        // Kept in a field because onCardBindSuccess stamps this number onto the matched card model
        // once the asynchronous response arrives.
        cardNo = cardBinView.getCardNumber();
        boolean pass = checkInput();
        if (pass) {
            // The keyboard is hidden; editing is locked only while a request is out, as its
            // callbacks unlock it.
            if (!NetworkStateUtil.checkNetworkState()) {
                CommonUtil.showToast(fragment.getString(R.string.pay_no_network));
            } else {
                cardBinView.setEditable(false);
                requestCardInfo();
                fragment.startLoading();
            }
            hideSoftInput();
        }
    }

    /**
     * Only a null or empty number is rejected, with the error shown inline on the view; format and
     * length are not checked here.
     */
    private boolean checkInput() {
        boolean isEmpty = false;
        if (StringUtil.emptyOrNull(cardNo)) {
            String error = fragment.getString(R.string.error_input_card_number);
            cardBinView.setError(error);
            isEmpty = true;
        }

        return !isEmpty;
    }

    /**
     * Maps cardBinResult to an outcome. With 0, it first looks up each card in
     * cardBinCreditCardList in the database and takes the first hit. Only when that list is empty
     * does it scan cardBinCardInfoList through getModelByCardTypeID. Codes 1 to 3 each log their
     * own trace code and use the message with the same key, and any other code sets no message.
     */
    private void onResponse() {
        int result = cacheBean.cardBinResult;
        String msg = null;
        switch (result) {
            case 0:
                boolean support = false;
                ArrayList<CreditCardModel> creditCardList = cacheBean.cardBinCreditCardList;

                CardTableModel cardTableModel = null;
                if (creditCardList.size() > 0) {
                    for (CreditCardModel tempModel : creditCardList) {
                        cardTableModel = PaymentDBUtil.getCardTableModelsFromDB(tempModel, cacheBean.isSupportPrePay);
                        if (cardTableModel != null) {
                            support = true;
                            onCardBindSuccess(cardTableModel);
                            break;
                        }
                    }
                } else {
                    ArrayList<CardInformationModel> cardInfoList = cacheBean.cardBinCardInfoList;
                    for (CardInformationModel cardInfoModel : cardInfoList) {
                        // Only entries with at least one of the three lowest type bits are looked
                        // up: cardType 6 (binary 110) passes through 0x2, while cardType 8 (binary
                        // 1000) fails all three and is skipped.
                        if ((cardInfoModel.cardType & 0x1) == 0x1 || (cardInfoModel.cardType & 0x2) == 0x2
                                || (cardInfoModel.cardType & 0x4) == 0x4) {
                            cardTableModel = getModelByCardTypeID(cardInfoModel.cardTypeID);
                        }
                        if (cardTableModel != null) {
                            support = true;
                            onCardBindSuccess(cardTableModel);
                        break;
                    }
                }
            }

            // When nothing matched, the error reuses message key 2, the same text that result code
            // 2 shows.
            if (!support)
                msg = getMessageByKey(cacheBean.cardBinMessageList, 2);
            break;
            case 1:
                logCode("c_pay_error_bin1_new");
                msg = getMessageByKey(cacheBean.cardBinMessageList, result);
                break;
            case 2:
                logCode("c_pay_error_bin2_new");
                msg = getMessageByKey(cacheBean.cardBinMessageList, result);
                break;
            case 3:
                logCode("c_pay_bank_maintenance_new");
                msg = getMessageByKey(cacheBean.cardBinMessageList, result);
                break;
        }

        // A match leaves msg null, so the error, unlock and keyboard steps below run only for
        // failures that carry text; onCardBindSuccess handles the view itself.
        if (!StringUtil.emptyOrNull(msg)) {
            cardBinView.setError(msg);
            cardBinView.setEditable(true);
            cardBinView.showSoftInput();
        }
    }

    private void onCardBindSuccess(CardTableModel cardTableModel) {
        cardTableModel.setCardNum(cardNo);
        // A limit of 0 means no limit. With a limit of 50000 and 60000 still to pay, the card
        // counts as limited; with a limit of 0, any amount passes.
        boolean isCardAmountLimited = cardTableModel.maxPayLimitAmount.priceValue != 0 &&
                cacheBean.stillNeedToPay.priceValue > cardTableModel.maxPayLimitAmount.priceValue;
        // Cards whose category is NULL skip both the limit error and the removal of
        // PaymentChoiceFragment.
        boolean isDebitAli = cardTableModel.cardTypeCategory == PaymentCardTypeCategoryEnum.NULL;
        if (!isDebitAli) {
            if (isCardAmountLimited) {
                String errorInfo;
                // When the text list has an entry for this key, its "{0}" placeholder is replaced
                // by the currency string followed by the display form of the limit; otherwise a
                // fixed default message is shown.
                if (StringUtil.emptyOrNull(cacheBean.getStringFromTextList("31000101-15"))) {
                    errorInfo = fragment.getString(R.string.pay_card_limit_default_info);
                } else {
                    String money = fragment.getString(R.string.pay_rmb) +
                            cardTableModel.maxPayLimitAmount.getPriceValueForDisplay();
                    errorInfo = cacheBean.getStringFromTextList("31000101-15").replace(
                            "{0}", money);
                }
                cardBinView.setError(errorInfo);
                cardBinView.setEditable(true);
                cardBinView.showSoftInput();
            } else {
                PayHandle.removeFragment(fragment.getFragmentManager(),
                        PaymentChoiceFragment.class.getName());
            }
        }
        // The card reaches the caller only when it is under the limit and a callback is set; the
        // fragment then animates back.
        if (!isCardAmountLimited && callback != null) {
            callback.onCardBinResult(cardTableModel);
            fragment.doAnimationBack(true);
        }
    }

    /**
     * Searches the credit list first, then the debit list, and returns a clone of the first entry
     * whose cardTypeId matches. An ID of 0 never matches, and null is returned when nothing does.
     */
    private CardTableModel getModelByCardTypeID(int cardID) {
        CardTableModel ret = null;
        if (cacheBean.bankListOfCredit != null && cacheBean.bankListOfCredit.size() > 0) {
            for (CardTableModel temp : cacheBean.bankListOfCredit) {
                if (cardID == temp.cardTypeId && cardID != 0) {
                    ret = temp.clone();
                    return ret;
                }
            }
        }
        for (CardTableModel temp : cacheBean.bankListOfDebit) {
            if (cardID == temp.cardTypeId && cardID != 0) {
                ret = temp.clone();
                break;
            }
        }
        return ret;
    }

    private void requestCardInfo() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendGetCardInfo(cacheBean,
                cardNo, "");
        // The new request's token is passed with the SESSION_CARD_BIN key to the fragment's
        // cancelOtherSession before the request is dispatched.
        fragment.cancelOtherSession(SESSION_CARD_BIN, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // The request is set as not cancellable, with error info shown and no cover; the
        // fragment's own loading indicator is started by onClick after this method returns.
        builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false)
                .setbShowCover(false);
        CtripBussinessExchangeModel bussinessSendModel = builder.create();
        bussinessSendModel.addServerInterface(new BusinessCallback());
        CtripServerManager.getTargetNow(bussinessSendModel, fragment, fragment.getActivity());
    }


    /**
     * Returns the itemValue of the first item whose itemType equals key, or null when the list is
     * null or nothing matches; a null result makes onResponse show no error.
     */
    private String getMessageByKey(List<BasicItemSettingModel> list, int key) {
        if (list != null) {
            for (BasicItemSettingModel item : list) {
                if (item.itemType == key)
                    return item.itemValue;
            }
        }
        return null;
    }

    /**
     * An inner class, so both outcomes can reach the presenter's view, fragment and onResponse.
     */
    class BusinessCallback extends CtripServerInterfaceNormal {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoBack) {
            onResponse();
            fragment.stopLoading();
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoBack) {
            // The response's error text is shown only when a response is present, but loading
            // always stops and editing and the keyboard are always restored.
            if (responseModel != null) {
                String errorInfo = responseModel.getErrorInfo();
                cardBinView.setError(errorInfo);
            }
            fragment.stopLoading();

            cardBinView.setEditable(true);
            cardBinView.showSoftInput();
        }
    }

    public interface CardBindCallback {
        /**
         * onCardBindSuccess passes a CardTableModel here, so that type must be assignable to
         * CreditCardViewItemModel.
         */
        void onCardBinResult(CreditCardViewItemModel cardModel);
    }

    /**
     * Without a callback a match still removes PaymentChoiceFragment, but nothing is delivered and
     * the fragment does not animate back.
     */
    public void setCallback(CardBindCallback callback) {
        this.callback = callback;
    }

    public void logPage() {
        LogTraceUtil.logPage(logModel, "pay_bin_new");
    }

    public void logCode(String code) {
        LogTraceUtil.logCode(logModel, code);
    }

    /**
     * Relies on getView having created cardBinView.
     */
    public void hideSoftInput() {
        cardBinView.hideSoftInput();
    }
}
