/*
 * Copies a fast-pay checkout's cached state from a FastPayCacheBean into the sub-models of a
 * BindPaySubmitRequest: pay info, order, bank card, wallet, password and touch-pay data, invoice,
 * optional installment data and an optional device coordinate. The bean's selectedPayInfo, its
 * selectedCard and selectedWallet, basicLisResInfo, orderInfoModel, touchPayInfo and
 * takeSpandInfoModel are dereferenced without null checks, so all must be set before the call. The
 * request's nested models are written into, not created, so they must exist as well. A separate
 * helper maps a default pay-type code to a payEType value.
 */
package ctrip.android.pay.view.sdk.fastpay;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.payment.BindPaySubmitRequest;
import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

public class FastPayDataHandler {
    /**
     * Fills the request in place and returns nothing. It also writes back into the bean by
     * resetting fastPayResult.
     */
    public static void fastPayOrQuickPayBuildUploadParams(FastPayCacheBean payModel, BindPaySubmitRequest request) {
        // Every build overwrites fastPayResult with -1, whatever value the bean held before.
        payModel.fastPayResult = -1;
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        // Appends one statistics tag to the existing forStatistics text: "|5" when finger pay is
        // open off the password page, "|4" when it is open on the password page, and "|6" when it
        // is not open. Building the same request twice appends a second tag.
        if (payModel.hasOpenFingerPay) {
            if (!payModel.isPasswordPayPage) {
                request.forStatistics = request.forStatistics + "|5";
            } else {
                request.forStatistics = request.forStatistics + "|4";
            }
        } else {
            request.forStatistics = request.forStatistics + "|6";
        }
        request.bindPayReqPayInfoModel.payee = payModel.payee;
        request.bindPayReqPayInfoModel.requestID = payModel.requestID;
        request.bindPayReqPayInfoModel.payType = payModel.payType;
        request.bindPayReqPayInfoModel.payExtend = payModel.payExtend;
        request.bindPayReqPayInfoModel.payEType = payModel.selectedPayInfo.payEType;
        request.bindPayReqPayInfoModel.isPointSupported = payModel.basicLisResInfo.isPointSupported;
        request.bindPayReqPayInfoModel.seqID = payModel.seqId;

        request.orderInfoModel.businessEType = payModel.busType;
        request.orderInfoModel.currency = payModel.orderInfoModel.mainCurrency;
        request.orderInfoModel.orderAmount = payModel.orderInfoModel.mainOrderAmount;
        request.orderInfoModel.orderDesc = payModel.orderInfoModel.orderDesc;
        request.orderInfoModel.orderID = payModel.orderInfoModel.orderID;
        request.orderInfoModel.recallType = payModel.orderInfoModel.recallTypeForPay;
        request.orderInfoModel.externalNo = payModel.orderInfoModel.externalNOForGroup;
        request.orderInfoModel.autoApplyBill = payModel.autoApplyBill;
        request.orderInfoModel.paymentNotify = payModel.paymentNotifyUrl;

        // Card fields come from selectedPayInfo.selectedCard, while cardAmount comes from
        // selectedPayInfo itself.
        request.bankCardInfoModel.bindCardID = payModel.selectedPayInfo.selectedCard.bindCardID;
        request.bankCardInfoModel.cardAmount = payModel.selectedPayInfo.cardAmount;
        request.bankCardInfoModel.brandID = payModel.selectedPayInfo.selectedCard.brandID;
        request.bankCardInfoModel.channelID = payModel.selectedPayInfo.selectedCard.channelID;
        request.bankCardInfoModel.paymentWayID = payModel.selectedPayInfo.selectedCard.paymentWayID;
        request.bankCardInfoModel.cardBitmap = payModel.selectedPayInfo.selectedCard.cardBitmap;
        request.bankCardInfoModel.cardType = payModel.selectedPayInfo.selectedCard.cardType;
        // Concatenating with an empty string turns cardInfoId into its text form for the request.
        request.bankCardInfoModel.cardInfoId = payModel.selectedPayInfo.selectedCard.cardInfoId + "";
        request.bankCardInfoModel.cardNumber = payModel.selectedPayInfo.selectedCard.cardNumber;
        request.bankCardInfoModel.cardNoRefID = payModel.selectedPayInfo.selectedCard.cardNoRefID;

        request.walletInfoModel.walletAmount = payModel.selectedPayInfo.selectedWallet.walletAmount;
        request.walletInfoModel.walletStatus = payModel.selectedPayInfo.selectedWallet.walletStatus;
        request.walletInfoModel.walletPayType = payModel.selectedPayInfo.selectedWallet.walletPayType;
        request.walletInfoModel.walletDetailsList = payModel.selectedPayInfo.selectedWallet.walletDetailsList;

        // Scans the risk map in its iteration order and stops at the first entry whose risk
        // control passed and whose typed verify code is non-empty. A non-Credit entry copies its
        // code. A Credit entry copies it only when its bound card matches the selected card.
        if (payModel.riskCtrlInfo != null && payModel.riskCtrlInfo.riskTypeInfoMap != null && payModel.riskCtrlInfo.riskTypeInfoMap.size() > 0) {
            for (Map.Entry<BasicPayTypeEnum, RiskSubtypeInfo> riskTypeInfoEntry : payModel.riskCtrlInfo.riskTypeInfoMap.entrySet()) {
                RiskSubtypeInfo info = payModel.riskCtrlInfo.riskTypeInfoMap.get(riskTypeInfoEntry.getKey());
                if (info != null && info.riskCtrlPassed && !StringUtil.emptyOrNull(info.verifyCodeFromInput)) {
                    // 只处理第一个已通过风控且有验证码的条目
                    if (riskTypeInfoEntry.getKey() == BasicPayTypeEnum.Credit
                            && info.bindCardInformationModel != null
                            && PaymentDBUtil.is2CardTheSameCard(payModel.selectedPayInfo.selectedCard, info.bindCardInformationModel)) {
                        request.riskVerifyCode = info.verifyCodeFromInput;
                    } else if (riskTypeInfoEntry.getKey() != BasicPayTypeEnum.Credit) {
                        request.riskVerifyCode = info.verifyCodeFromInput;
                    }
                    // The loop stops here even when a Credit entry's card did not match. Example:
                    // if the first passing entry is Credit with a different card, riskVerifyCode
                    // stays unset and later entries are never checked.
                    break;
                }
            }
        }

        request.passPortModel.password = payModel.password;
        // The request gets touchPayInfo.clone() rather than the bean's own object.
        request.passPortModel.touchPayInfoModel = payModel.touchPayInfo.clone();

        request.invoiceInfoModel.needInvoice = payModel.needInvoice;
        request.invoiceInfoModel.invoiceDeliveryFee = payModel.invoiceDeliveryFee;
        request.invoiceInfoModel.includeInTotalPrice = payModel.includeInTotalPrice;

        // Installment data is sent only when isUseTakeSpend is true. In that case the list always
        // holds exactly one entry built from the stage view model and its selected stage.
        // Otherwise fncExPayWayInfoList is left untouched.
        if (payModel.takeSpandInfoModel.isUseTakeSpend) {
            ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
            FinanceExtendPayWaySubInformationModel fncExPayWayInfoModel = new FinanceExtendPayWaySubInformationModel();
            fncExPayWayInfoModel.brandId = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.brandId;
            fncExPayWayInfoModel.brandType = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.brandType;
            fncExPayWayInfoModel.channelId = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.channelId;
            fncExPayWayInfoModel.paymentWayID = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.paymentWayID;
            // canUsedBalance and stageFee are rebuilt as new PriceType objects from priceValue
            // instead of sharing the bean's instances.
            fncExPayWayInfoModel.canUsedBalance = new PriceType(payModel.takeSpandInfoModel.takeSpendStageViewPageModel.canUsedBalance.priceValue);
            fncExPayWayInfoModel.payCurrency = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.payCurrency;

            PriceType tmpPriceType = new PriceType();
            // payAmount is the whole main order amount, not cardAmount. Example: with a main order
            // amount of 50000, payAmount is 50000 even if part of the order is paid by card.
            tmpPriceType.priceValue = payModel.orderInfoModel.mainOrderAmount.priceValue;
            fncExPayWayInfoModel.payAmount = tmpPriceType;
            fncExPayWayInfoModel.stageKey = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey;
            fncExPayWayInfoModel.stageCount = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount;
            fncExPayWayInfoModel.stageRepaymentAmount = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount;
            fncExPayWayInfoModel.stageFee = new PriceType(payModel.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee.priceValue);
            fncExPayWayInfoModel.repaymentCurrency = payModel.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency;
            fncExPayWayInfoList.add(fncExPayWayInfoModel);
            request.fncExPayWayInfoList = fncExPayWayInfoList;
        }

        // Uses only the cached coordinate. When none is cached, coordinateItemList is left as it
        // was. When one exists, the list is replaced by a single entry with latitude and longitude
        // converted to text.
        CTCoordinate2D geoPoint = CTLocationUtil.getCachedCoordinate();
        if (geoPoint != null) {
            request.coordinateItemList = new ArrayList<>();
            BasicCoordinateModel coordinateModel = new BasicCoordinateModel();
            coordinateModel.latitude = geoPoint.latitude + "";
            coordinateModel.longitude = geoPoint.longitude + "";
            request.coordinateItemList.add(coordinateModel);
        }

        // Copies the bean's paySign unchanged as the last field.
        request.paySign = payModel.paySign;
    }


    /**
     * 将默认支付类型转换为对应的payEType
     */
    public static int default2PayEType(int defaultPayEtype) {
        int payEType = 0;
        // Maps 1 to 2, both 2 and 3 to 4, and 4 to 128. Any other input, such as 0, 5 or a
        // negative code, yields 0.
        switch (defaultPayEtype) {
            case 1:
                payEType = 2;
                break;
            case 2:
            case 3:
                payEType = 4;
                break;
            case 4:
                payEType = 128;
                break;
            default:
                payEType = 0;
                break;
        }
        return payEType;
    }

}
