/*
 * Handles an ID card type picked for the selected card. If the type is in the card's
 * available-ID-type list, it asks the server to re-route the card with that type; otherwise it
 * only closes the list on the view. The card is matched by the view's cardInfoId: among bound
 * cards when that bound entry has status bit 1 set, else among the card-bin list. The shared
 * interfaceNormal callback reports the outcome with the type saved in iDCard. Before a card-bin
 * request, the old list is cloned for getOldCreditCardModelList.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.IDSecondRouteView;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 解决ID二线信息
 */
public class IDSecondRoutePresenter implements IPresenter {
    private IDSecondRouteView mView;
    private Context mContext;
    private IDCardChildModel iDCard;
    private ArrayList<CreditCardModel> tempCreditCardModelList;

    public IDSecondRoutePresenter(Context context, IDSecondRouteView iView) {
        mContext = context;
        mView = iView;

    }

    /**
     * 解决ID二线信息
     *
     * @param cacheBean
     * @param IDCard
     */
    public void routeIDCardChannel(PaymentCacheBean cacheBean, IDCardChildModel IDCard) {
        // IDCard must be non-null, since its type is read before any check.
        boolean isNeedCheckSecond = checkIsNeedRoute(cacheBean, IDCard.iDCardType);
        //如果是二线，则需要请求二线服务
        if (isNeedCheckSecond) {
            // Saved only when a request will be sent, so the success callback reports exactly this
            // card type.
            this.iDCard = IDCard;
            if (IDCard.iDCardType == 0) {
                //埋点，选择了无ID类型
                PayUtil.logCode("c_pay_no_id", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID, cacheBean.mBuzTypeEnum + "");
            }
            routeRequest(cacheBean, IDCard.iDCardType);
        } else {
            //如果不是二线，直接关闭列表，展示更新HeadView
            mView.dissmissIDCardList(IDCard);
        }
    }

    /**
     * 检查是否是二线
     *
     * @param cacheBean
     * @param iDCardType
     * @return
     */
    private boolean checkIsNeedRoute(PaymentCacheBean cacheBean, int iDCardType) {

        // Splits the pipe-separated list with an escaped regex and looks for the type as a string.
        // For example, with "1|2|8" and type 2, "2" is found and the result is true. When the
        // selected card is missing from the list searched, the result is false.
        if (checkIsUsedCard(cacheBean.bankListOfUsed)) {

            CreditCardViewItemModel model = this.getSelectedCreditCardViewItemModel(cacheBean.bankListOfUsed);
            if (model != null) {
                String[] availableCardTypes = model.mAvailableIdCardTypeList.split("\\|");
                //如果属于二线
                return Arrays.asList(availableCardTypes).contains(iDCardType + "");
            }
        } else {

            CreditCardModel creditCardModel = this.getSelectedCardModel(cacheBean.cardBinCreditCardList);
            if (creditCardModel != null) {
                String[] availableCardTypes = creditCardModel.availableIDCardTypeList.split("\\|");
                //如果属于二线
                return Arrays.asList(availableCardTypes).contains(iDCardType + "");
            }
        }
        return false;

    }

    /**
     * 二线的话，请求二线数据
     *
     * @param cacheBean
     * @param IDCardType
     */
    private void routeRequest(PaymentCacheBean cacheBean, int IDCardType) {

        // The bound-card path sends the view's cardInfoId. The other path clones
        // cardBinCreditCardList before sending the card number, so getOldCreditCardModelList
        // returns the list as it stood before this request.
        if (checkIsUsedCard(cacheBean.bankListOfUsed)) {
            SenderResultModel senderModel = CtripPaymentSender2.getInstance().
                    sendUsedCardSecondRequest(cacheBean, mView.getCardInfoId(), IDCardType + "");
            request(senderModel, "");
        } else {
            //需要保务原有model
            tempCreditCardModelList = BusinessListUtil.cloneList(cacheBean.cardBinCreditCardList);
            SenderResultModel senderModel = CtripPaymentSender.getInstance().
                    sendGetCardInfo(cacheBean, mView.getCardNumber(), IDCardType + "");
            request(senderModel, "");
        }

    }

    /**
     * One callback object is shared by both request paths. It reads iDCard when the response
     * arrives, not when the request was sent.
     */
    CtripServerInterfaceNormal interfaceNormal = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean needRetry) {
            //进行切换渠道，切换结果通过接口请求，刷新cachebean，刷新UI
            mView.onChangeChannel(iDCard);
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean needRetry) {
            // Error code 2 passes the server's error text to unSupportIdType; every other failure
            // goes to onFailedChangeChannel. responseModel is dereferenced without a null check.
            if (responseModel.getErrorCode() == 2) {
                mView.unSupportIdType(responseModel.getErrorInfo());
            } else {
                mView.onFailedChangeChannel();
            }
        }
    };


    /**
     * 业务请求
     *
     * @param senderModel
     * @param processText
     */
    private void request(SenderResultModel senderModel, String processText) {
        // The request cannot be cancelled and shows a cover, with the builder's error-info flag
        // off; failures reach the view only through interfaceNormal. mContext must be a base
        // activity because of the cast.
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setJumpFirst(false).setbIsCancleable(false).setbShowCover(true).setbIsShowErrorInfo(false).
                setProcessText(processText).addServerInterface(interfaceNormal);
        CtripServerManager.getTargetNow(builder.create(), mView.getFragment(), (CtripBaseActivity) mContext);
    }

    /**
     * 判断是否是已绑定银行卡
     *
     * @param list
     * @return
     */
    public boolean checkIsUsedCard(ArrayList<CreditCardViewItemModel> list) {
        // Only bit 0 of cardStatusBitMap counts. For example, a bitmap of 5 (binary 101) gives
        // true and 4 (binary 100) gives false. No matching card gives false.
        boolean result = false;
        CreditCardViewItemModel model = getSelectedCreditCardViewItemModel(list);

        if (model != null) {
            boolean isSecond = (model.cardStatusBitMap & 1) == 1;
            result = isSecond;
        }

        return result;
    }

    /**
     * Linear scan that returns the first entry whose cardInfoId equals the view's, or null if none
     * does. The list must be non-null.
     */
    public CreditCardViewItemModel getSelectedCreditCardViewItemModel(ArrayList<CreditCardViewItemModel> list) {
        CreditCardViewItemModel model = null;

        for (CreditCardViewItemModel m : list) {
            if (m.cardInfoId == mView.getCardInfoId()) {
                model = m;
                break;
            }
        }
        return model;
    }

    /**
     * Same first-match scan as above, over the card-bin list.
     */
    public CreditCardModel getSelectedCardModel(ArrayList<CreditCardModel> list) {
        CreditCardModel model = null;
        for (CreditCardModel c : list) {
            if (c.cardInfoId == mView.getCardInfoId()) {
                model = c;
                break;
            }
        }
        return model;
    }

    /**
     * Null until a card-bin request has been sent; afterwards it holds the clone made for the
     * latest such request.
     */
    public ArrayList<CreditCardModel> getOldCreditCardModelList() {
        return tempCreditCardModelList;
    }
}
