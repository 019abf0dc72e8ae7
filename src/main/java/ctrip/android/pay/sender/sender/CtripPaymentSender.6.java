package ctrip.android.pay.sender.sender;
import android.text.TextUtils;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchV3Response;
import ctrip.android.pay.business.model.payment.model.AddCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BasicCoordinateModel;
import ctrip.android.pay.business.model.payment.model.BillAddressInformationModel;
import ctrip.android.pay.business.model.payment.model.CashInformationModel;
import ctrip.android.pay.business.model.payment.model.CheckCardInformationModel;
import ctrip.android.pay.business.model.payment.model.DCCInfoEntityModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWaySubInformationModel;
import ctrip.android.pay.business.model.payment.model.GuaranteeCommitInformationModel;
import ctrip.android.pay.business.model.payment.model.PayCreditCardInformationModel;
import ctrip.android.pay.business.model.payment.model.PayOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTicketInformationModel;
import ctrip.android.pay.business.model.payment.model.PayTravelTicketModel;
import ctrip.android.pay.business.model.payment.model.WalletPayInformationModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.PayResult;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * Builds the payment verification request from the cached payment state and the
     * submitted order, sends it and handles the success and failure callbacks.
     * Returns null when either the cache bean or the order model is missing.
     */
    public SenderResultModel sendVerifyPaymentInfo(final PaymentCacheBean payCachebean,
            BasicUseTypeEnum useTypeEnum, final OrderSubmitPaymentModel orderSubmitPaymentModel, int pageType) {
        if (payCachebean == null || orderSubmitPaymentModel == null) {
            return null;
        }
        final SenderResultModel submitPayResultModel = createSenderResult("sendVerifyPaymentInfo");
        // The start time is captured here so that both callbacks can report the elapsed time from
        // request build to response.
        final long startVerifyPaymentTime = System.currentTimeMillis();
        PayUtil.logTrace("o_pay_verify_payinfo",
                orderSubmitPaymentModel.orderInfoModel.orderID + "",
                payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", "");
        // code is final because both callbacks capture it to name the time-cost trace.
        final String code;
        BusinessRequestEntity businessRequestEntity;
        final PaymentSubmitSearchRequest request = new PaymentSubmitSearchRequest();
        // Bit 4 of the adapter bitmap picks both the server code and the trace key. Both must
        // switch together, or the time-cost trace is filed under the wrong service.
        if ((orderSubmitPaymentModel.opAdapterBitMap & 4) == 4) {
            code = "o_pay_timecost_303";
            request.setRealServiceCode("31000303");
        } else {
            code = "o_pay_timecost_301";
            request.setRealServiceCode("31000301");
        }

        businessRequestEntity = BusinessRequestEntity.getInstance();
        businessRequestEntity.setRequestBean(request);

        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = orderSubmitPaymentModel.businessTypeEnum;
        request.useEType = useTypeEnum;
        request.userSourceType = 0;
        request.subPayType = payCachebean.subPayType;
        request.subUseEType = payCachebean.subUseEType;
        request.oPAdapterBitMap = orderSubmitPaymentModel.opAdapterBitMap;
        request.requestID = payCachebean.requestID;
        request.activityKey = payCachebean.activityKey;
        request.lastPayForTime = payCachebean.lastPayForTime;
        request.maxActivityCount = payCachebean.maxActivityCount;
        request.payRestrictModel = payCachebean.payRestrictModel;
        request.foreignCardCharge = payCachebean.foreignCardCharge;
        request.seqID = payCachebean.seqId;

        // Only pageType 2 maps to Update. Every other value, including 1 and unknown values, sends
        // Add.
        switch (pageType) {
            case 1:
                request.operateType = BasicOperateTypeEnum.Add;
                break;
            case 2:
                request.operateType = BasicOperateTypeEnum.Update;
                break;
            default:
                request.operateType = BasicOperateTypeEnum.Add;
                break;
        }
        PayOrderInformationModel orderInfoModel = new PayOrderInformationModel();
        // When orderInfoModel is null the order block is left at its defaults. However, the travel
        // money, card, third-party, take-spend and cash amounts below, and the trace calls above,
        // still dereference orderInfoModel.
        if(orderSubmitPaymentModel.orderInfoModel != null) {
            // The server expects "CNY" where the client stores "RMB". Every other currency code
            // passes through unchanged.
            if (orderSubmitPaymentModel.orderInfoModel.mainCurrency.equals("RMB")) {
                orderInfoModel.currency = "CNY";
            } else {
                orderInfoModel.currency = orderSubmitPaymentModel.orderInfoModel.mainCurrency;
            }
            orderInfoModel.orderAmount = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount;
            // orderID is narrowed to int, so an ID above Integer.MAX_VALUE wraps. orderIDExtend
            // keeps the full value, and the callbacks prefer orderIDExtend when the server returns
            // it.
            orderInfoModel.orderID = (int) orderSubmitPaymentModel.orderInfoModel.orderID;
            orderInfoModel.orderIDExtend = orderSubmitPaymentModel.orderInfoModel.orderID;
            orderInfoModel.orderDesc = orderSubmitPaymentModel.orderInfoModel.orderDesc;
            orderInfoModel.externalNo = orderSubmitPaymentModel.orderInfoModel.externalNOForGroup;
            orderInfoModel.recallType = orderSubmitPaymentModel.orderInfoModel.recallTypeForPay;
        }
        orderInfoModel.autoApplyBill = payCachebean.isAutoApplyBill;
        orderInfoModel.paymentNotify = payCachebean.paymentNotifyUrl;

        request.orderInfoModel = orderInfoModel;

        if(orderSubmitPaymentModel != null) {
            request.payEType = PayUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitPaymentModel);
        }

        PayTicketInformationModel travelTicketInfoModel = null;
        // The ticket block is sent only when travel money is used with a positive amount.
        // Otherwise travelTicketInfoModel stays null and no ticket data is sent.
        if (orderSubmitPaymentModel.isUseTravelMoney
                && orderSubmitPaymentModel.travelMoneyOfUsed.priceValue > 0) {
            travelTicketInfoModel = new PayTicketInformationModel();
            travelTicketInfoModel.password = orderSubmitPaymentModel.travelMoneyOfPassword;

            PriceType ticketAmount = new PriceType();
            ticketAmount.priceValue = orderSubmitPaymentModel.travelMoneyOfUsed.priceValue;
            travelTicketInfoModel.ticketAmount = ticketAmount;
            travelTicketInfoModel.paymentWayID = orderSubmitPaymentModel.travelMoneyOfPaymentWayID;

            if (!payCachebean.travelTicketList.isEmpty()) {
                ArrayList<PayTravelTicketModel> travelTicketList = new ArrayList<>();
                for (TravelTicketPaymentModel ticketModelInCache : payCachebean.travelTicketList) {
                    if (ticketModelInCache.mIsSelected
                            && ticketModelInCache.mTicketType != TravelTicketTypeEnum.W
                            && ticketModelInCache.mTicketType != TravelTicketTypeEnum.I) {
                        PayTravelTicketModel payTicketMdoel = new PayTravelTicketModel();
                        payTicketMdoel.ticketEType = ticketModelInCache.mTicketType.changeToBasicEnum();
                        payTicketMdoel.ticketID = ticketModelInCache.mTicketID;
                        payTicketMdoel.amount = ticketModelInCache.getOrderPayAmount();
                        payTicketMdoel.needFee = ticketModelInCache.mOriginNeedFee;
                        payTicketMdoel.feeRate = ticketModelInCache.mOriginFeeRate;
                        payTicketMdoel.feeAmount = ticketModelInCache.getServiceFeePrice();
                        payTicketMdoel.brandId = ticketModelInCache.mPayWayViewModel.brandID;
                        payTicketMdoel.brandType = ticketModelInCache.mPayWayViewModel.brandType;
                        payTicketMdoel.channelId = ticketModelInCache.mPayWayViewModel.channelID;
                        travelTicketList.add(payTicketMdoel);
                    }
                }
                travelTicketInfoModel.travelTicketList = travelTicketList;
            }
        }

        request.travelTicketInfoModel = travelTicketInfoModel;

        PayCreditCardInformationModel creditCardInfoModel = null;
        if (orderSubmitPaymentModel.isUseCreditCard
                && orderSubmitPaymentModel.cardViewPageModel != null
                && orderSubmitPaymentModel.cardViewPageModel.selectCreditCard != null) {
            creditCardInfoModel = new PayCreditCardInformationModel();
            creditCardInfoModel.paymentWayID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.paymentWayID;
            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.isHaveForeignCardCharge){
                request.foreignCardFee.priceValue = orderSubmitPaymentModel.foreignCardFee.priceValue;
            }

            // A new card always sends Add. For a saved card the cached operateEnum decides, and
            // any value other than ADD, UPDATE or CHECK leaves operateType at the model's default.
            if (orderSubmitPaymentModel.cardViewPageModel.isNewCard) {
                creditCardInfoModel.operateType = BasicOperateTypeEnum.Add;
            }else {
                switch (orderSubmitPaymentModel.cardViewPageModel.operateEnum) {
                    case ADD:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Add;
                        break;
                    case UPDATE:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Update;
                        break;
                    case CHECK:
                        creditCardInfoModel.operateType = BasicOperateTypeEnum.Check;
                        break;
                    default:
                        break;
                }
            }
            AddCardInformationModel addCardInfoModel = null;
            CheckCardInformationModel checkCardInfoModel = null;
            CheckCardInformationModel updateCardInfoModel = null;
            String date = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard
                    .getExpireDate();
            // Exactly one of the add, check and update sub-models is filled, chosen by
            // operateType. The others stay null, so the server can tell the operation from which
            // sub-model is present.
            switch (creditCardInfoModel.operateType) {
                case Add:
                    addCardInfoModel = new AddCardInformationModel();
                    addCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    addCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    addCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    addCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    addCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    addCardInfoModel.expireDate = date;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        addCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        addCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    addCardInfoModel.isLast4Pay = orderSubmitPaymentModel.cardViewPageModel.saveAsUsedCard;
                    addCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    addCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    addCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    addCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    break;

                // Update and Check fill the same fields. They differ only in the slot they are
                // assigned to, updateCardInfoModel or checkCardInfoModel.
                case Update:
                    updateCardInfoModel = new CheckCardInformationModel();
                    updateCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    updateCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    updateCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    updateCardInfoModel.expireDate = date;
                    updateCardInfoModel.last4Code = "";
                    updateCardInfoModel.cardNumFirstAndLast = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    updateCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    updateCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    updateCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    updateCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    updateCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        updateCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        updateCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    updateCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    updateCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                case Check:
                    checkCardInfoModel = new CheckCardInformationModel();
                    checkCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    checkCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    checkCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    checkCardInfoModel.expireDate = date;
                    checkCardInfoModel.last4Code = "";
                    checkCardInfoModel.cardNumFirstAndLast = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    checkCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    checkCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    checkCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    checkCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    checkCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        checkCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        checkCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    checkCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    checkCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                // ReAdd fills the same fields as Add and goes into the add slot.
                case ReAdd:
                    addCardInfoModel = new AddCardInformationModel();
                    addCardInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.cardHolderName;
                    addCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    addCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    addCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    addCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    addCardInfoModel.expireDate = date;
                    if (orderSubmitPaymentModel.cardViewPageModel.idCard != null) {
                        addCardInfoModel.iDCardNumber = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardNo;
                        addCardInfoModel.iDCardType = orderSubmitPaymentModel.cardViewPageModel.idCard.iDCardType;
                    }
                    addCardInfoModel.isLast4Pay = orderSubmitPaymentModel.cardViewPageModel.saveAsUsedCard;
                    addCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    addCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    addCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    addCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    break;
                // ReUpdate sends the full card number in cardNumber. It does not set
                // cardNumFirstAndLast, last4Code or the ID card and holder fields.
                case ReUpdate:
                    updateCardInfoModel = new CheckCardInformationModel();
                    updateCardInfoModel.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
                    updateCardInfoModel.cardTypeID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeId;
                    updateCardInfoModel.cardTypeMain = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain;
                    updateCardInfoModel.cVV2 = orderSubmitPaymentModel.cardViewPageModel.cvvNo;
                    updateCardInfoModel.expireDate = date;
                    updateCardInfoModel.cardTypeCategory = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeCategory;
                    updateCardInfoModel.verifyCode = orderSubmitPaymentModel.cardViewPageModel.verifyNo;
                    updateCardInfoModel.referenceID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.referenceID;
                    updateCardInfoModel.mobilephone = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.phoneNO;
                    updateCardInfoModel.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
                    updateCardInfoModel.cardNoRefID=orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.mCardNoRefID;
                    break;
                default:

                    break;
            }

            // The card pays whatever travel money, wallet and integral did not cover. For example,
            // an order of 10000 with 2000 travel money, 500 wallet and 0 integral leaves 7500 for
            // the card. No lower bound is applied, so over-covered orders give a negative amount.
            PriceType cardAmount = new PriceType();
            cardAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );

            // The card status bitmap is masked according to the selected currency. With
            // currencySelect 1, bit 0x10 is forced on and the mask 0x1c keeps bits 2 to 4; for
            // example, a bitmap of 0x07 becomes 0x14. With currencySelect 2, only bits 2 and 3 are
            // kept (0xc), so bit 0x10 is cleared. Any other value keeps bits 2 to 4 as they are.
            if (payCachebean.paymentRateInfoModel.currencySelect == 1) {
                creditCardInfoModel.cardStatusMap =
                        (orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap | 0x10)
                                & 0x1c;

            } else if (payCachebean.paymentRateInfoModel.currencySelect == 2) {
                creditCardInfoModel.cardStatusMap = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0xc;

            } else {
                creditCardInfoModel.cardStatusMap = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardStatusBitMap & 0x1c;
            }

            // The DCC block is attached only when the selected card supports DCC. Otherwise
            // dCCInfoModel stays unset.
            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.isSupportDCC){
                DCCInfoEntityModel dccInfoEntityModel = new DCCInfoEntityModel();
                dccInfoEntityModel.dCCCurrency = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccCurrency;
                dccInfoEntityModel.dCCExchange = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccExchange;
                dccInfoEntityModel.dCCAmount = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.dccAmount;
                creditCardInfoModel.dCCInfoModel = dccInfoEntityModel;
            }

            creditCardInfoModel.cardAmount = cardAmount;
            creditCardInfoModel.addCardInfoModel = addCardInfoModel;
            creditCardInfoModel.checkCardInfoModel = checkCardInfoModel;
            creditCardInfoModel.updateCardInfoModel = updateCardInfoModel;

            creditCardInfoModel.paymentWayID = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.paymentWayID;

            if(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel != null) {
                creditCardInfoModel.brandId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandID;
                creditCardInfoModel.brandType = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.brandType;
                creditCardInfoModel.channelId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.payWayViewModel.channelID;
            }
            creditCardInfoModel.bindId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.bindID;

            // The bill address model is always created for a card payment. Only the bank fields
            // are filled when billAddress is null. When billAddress is present, its idCardModel
            // must also be non-null.
            final BillAddressInformationModel billAddressInfoModel = new BillAddressInformationModel();
            billAddressInfoModel.cardBankCountry = orderSubmitPaymentModel.cardViewPageModel.cardBankCountry;
            billAddressInfoModel.cardBank = orderSubmitPaymentModel.cardViewPageModel.cardBank;
            if (orderSubmitPaymentModel.cardViewPageModel.billAddress != null) {
                billAddressInfoModel.contractPhoneNum = orderSubmitPaymentModel.cardViewPageModel.billAddress.contractPhoneNum;
                billAddressInfoModel.postNo = orderSubmitPaymentModel.cardViewPageModel.billAddress.postNo;
                billAddressInfoModel.email = orderSubmitPaymentModel.cardViewPageModel.billAddress.email;
                billAddressInfoModel.country = orderSubmitPaymentModel.cardViewPageModel.billAddress.country;
                billAddressInfoModel.province = orderSubmitPaymentModel.cardViewPageModel.billAddress.province;
                billAddressInfoModel.city = orderSubmitPaymentModel.cardViewPageModel.billAddress.city;
                billAddressInfoModel.address = orderSubmitPaymentModel.cardViewPageModel.billAddress.address;
                billAddressInfoModel.cardHolder = orderSubmitPaymentModel.cardViewPageModel.billAddress.cardHolder;
                billAddressInfoModel.idCardType = String.valueOf(orderSubmitPaymentModel.cardViewPageModel.billAddress.idCardModel.iDCardType);
                billAddressInfoModel.idCardNo = orderSubmitPaymentModel.cardViewPageModel.billAddress.idCardModel.iDCardNo;
            }

            creditCardInfoModel.newBillAddressModel = billAddressInfoModel;
        }

        request.creditCardInfoModel = creditCardInfoModel;

        // statistics marker: 1 = same pay way as last time, 2 = a different one, 3 = no last pay info
        if(payCachebean.lastPayInfoModel != null) {
            boolean isUsedLast = false;
            // Each case value here is the pay-type flag stored with the last payment. A match
            // requires the current submission to use the same channel. Third-party channels are
            // matched by paymentWayID, compared case-insensitively.
            switch (payCachebean.lastPayInfoModel.selectPayType) {
                case 4:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("EB_MobileAlipay".equalsIgnoreCase(thirdPaywayId) || "OGP_Alipay".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 16:
                    if (orderSubmitPaymentModel.isUseCash) {
                        isUsedLast = true;
                    }
                    break;
                case 512:
                    if (orderSubmitPaymentModel.isUseTakeSpend) {
                        isUsedLast = true;
                    }
                    break;
                case 128:
                    if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
                        isUsedLast = true;
                    }
                    break;
                // A card counts as the same only when both cardInfoId and cardTypeMain are equal.
                case 2:
                    if (payCachebean.lastPayInfoModel.selectCardModel != null
                            && orderSubmitPaymentModel.cardViewPageModel != null
                            && orderSubmitPaymentModel.cardViewPageModel.selectCreditCard != null
                            && payCachebean.lastPayInfoModel.selectCardModel.cardInfoId == orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId
                            && payCachebean.lastPayInfoModel.selectCardModel.cardTypeMain == orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardTypeMain) {
                        isUsedLast = true;
                    }
                    break;
                case 8:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("WechatScanCode".equalsIgnoreCase(thirdPaywayId) || "OGP_WechatScanCode".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 256:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("BDPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 1024:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("QQPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 2048:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("SXPAY".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                case 8192:
                    if (orderSubmitPaymentModel.isUseThirdPay) {
                        String thirdPaywayId = orderSubmitPaymentModel.thirdPayInfo.paymentWayID;
                        if ("EB_CCB".equalsIgnoreCase(thirdPaywayId)) {
                            isUsedLast = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            if (isUsedLast) {
                request.forStatistics = "1";
            } else {
                request.forStatistics = "2";
            }
        } else {
            request.forStatistics = "3";
        }
        // Markers are appended after the 1/2/3 base value with "|". For example, "1|5" means same
        // pay way as last time with travel money paid by fingerprint, "2|4" means fingerprint is
        // open but was not used, and "3|6" means fingerprint is not open. "|7" is added when the
        // WeChat pay mark is present.
        if (payCachebean.travelMoneyOfUsedWithoutServiceFee > 0) {
            if (payCachebean.hasOpenFingerPay) {
                if (payCachebean.isUseFingerPay) {
                    request.forStatistics = request.forStatistics + "|5";
                } else {
                    request.forStatistics = request.forStatistics + "|4";
                }
            } else {
                request.forStatistics = request.forStatistics + "|6";
            }
        }
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            request.forStatistics = request.forStatistics + "|7";
        }

        PayThirdPartyInformationModel thirdPartyInfoModel = null;

        if (orderSubmitPaymentModel.isUseThirdPay) {
            thirdPartyInfoModel = new PayThirdPartyInformationModel();
            thirdPartyInfoModel.thirdTypeID = 0;
            PriceType thirdAmount = new PriceType();
            // This uses the same remainder formula as the card amount. Whichever single channel is
            // used receives the part of the order left after travel money, wallet and integral.
            thirdAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );
            thirdPartyInfoModel.thirdAmount.priceValue = thirdAmount.priceValue;

            // The pay way and sub type are read from the cached third-party selection, not from
            // orderSubmitPaymentModel.thirdPayInfo. Both must describe the same channel.
            thirdPartyInfoModel.paymentWayID = payCachebean.selectThirdPayViewModel.infoModel.paymentWayID;
            thirdPartyInfoModel.thirdSubTypeID = payCachebean.selectThirdPayViewModel.alipayType;

            thirdPartyInfoModel.brandId = payCachebean.selectThirdPayViewModel.infoModel.brandId;
            thirdPartyInfoModel.brandType = payCachebean.selectThirdPayViewModel.infoModel.brandType;
            thirdPartyInfoModel.channelId = payCachebean.selectThirdPayViewModel.infoModel.channelId;

        }

        request.thirdPartyInfoModel = thirdPartyInfoModel;


        if (orderSubmitPaymentModel.isUseTakeSpend) {
            ArrayList<FinanceExtendPayWaySubInformationModel> fncExPayWayInfoList = new ArrayList<>();
            FinanceExtendPayWaySubInformationModel fncExPayWayInfoModel = new FinanceExtendPayWaySubInformationModel();
            PriceType takeSpendAmount = new PriceType();
            takeSpendAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );

            fncExPayWayInfoModel.brandId = orderSubmitPaymentModel.takeSpendStageViewPageModel.brandId;
            fncExPayWayInfoModel.brandType = orderSubmitPaymentModel.takeSpendStageViewPageModel.brandType;
            fncExPayWayInfoModel.channelId = orderSubmitPaymentModel.takeSpendStageViewPageModel.channelId;
            fncExPayWayInfoModel.paymentWayID = orderSubmitPaymentModel.takeSpendStageViewPageModel.paymentWayID;
            // canUsedBalance and stageFee are copied into new PriceType objects, so the request
            // does not share these instances with the view model.
            fncExPayWayInfoModel.canUsedBalance = new PriceType(orderSubmitPaymentModel.takeSpendStageViewPageModel.canUsedBalance.priceValue);
            fncExPayWayInfoModel.payCurrency = orderSubmitPaymentModel.takeSpendStageViewPageModel.payCurrency;
            fncExPayWayInfoModel.payAmount = takeSpendAmount;
            fncExPayWayInfoModel.passWord = orderSubmitPaymentModel.takeSpendOfPassword;

            fncExPayWayInfoModel.stageKey = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey;
            fncExPayWayInfoModel.stageCount = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount;
            fncExPayWayInfoModel.stageRepaymentAmount = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount;
            fncExPayWayInfoModel.stageFee = new PriceType(orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee.priceValue);
            fncExPayWayInfoModel.repaymentCurrency = orderSubmitPaymentModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency;

            fncExPayWayInfoList.add(fncExPayWayInfoModel);

            request.fncExPayWayInfoList = fncExPayWayInfoList;
        }

        if (orderSubmitPaymentModel.isUseCash) {

            ArrayList<CashInformationModel> cashInfoModelList = new ArrayList<>();
            CashInformationModel cashInfoModel = new CashInformationModel();
            cashInfoModel.paymentWayID = payCachebean.cashInfoModel.paymentWayID;
            PriceType cashAmount = new PriceType();
            cashAmount.priceValue = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount.priceValue
                    - (orderSubmitPaymentModel.travelMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.walletMoneyOfUsed.priceValue
                    + orderSubmitPaymentModel.integralMoneyOfUsed.priceValue
            );
            cashInfoModel.cashAmount = cashAmount;
            cashInfoModel.receiveBranch = payCachebean.cashOfReceiveBranch;
            cashInfoModel.receiveSite = payCachebean.cashOfReceiveSite;
            cashInfoModel.brandId = payCachebean.cashInfoModel.brandId;
            cashInfoModel.brandType = payCachebean.cashInfoModel.brandType;
            cashInfoModel.channelId = payCachebean.cashInfoModel.channelId;

            cashInfoModelList.add(cashInfoModel);
            request.cashInfoList = cashInfoModelList;

        }

        if (orderSubmitPaymentModel.isUseIntegralGuarantee) {
            ArrayList<GuaranteeCommitInformationModel> guaranteeInfoModelList = new ArrayList<>();
            GuaranteeCommitInformationModel guaranteeInfoModel = new GuaranteeCommitInformationModel();
            guaranteeInfoModel.paymentWayID = payCachebean.guaranteeInfoModel.paymentWayID;
            guaranteeInfoModel.brandId = payCachebean.guaranteeInfoModel.brandId;
            guaranteeInfoModel.brandType = payCachebean.guaranteeInfoModel.brandType;
            guaranteeInfoModel.channelId = payCachebean.guaranteeInfoModel.channelId;

            // integralGuaranteeAmount is multiplied by 100 to convert it to the PriceType unit.
            // For example, an amount of 12 becomes 1200.
            guaranteeInfoModel.amount = new PriceType(payCachebean.integralGuaranteeAmount * 100);

            guaranteeInfoModelList.add(guaranteeInfoModel);
            request.guaranteeInfoList = guaranteeInfoModelList;
        }

        // only the first risk entry that passed and has an input verify code is considered
        if (payCachebean.riskCtrlInfo != null
                && payCachebean.riskCtrlInfo.riskTypeInfoMap != null
                && payCachebean.riskCtrlInfo.riskTypeInfoMap.size() > 0) {
            Iterator<Map.Entry<BasicPayTypeEnum, RiskSubtypeInfo>> iterator =
                    payCachebean.riskCtrlInfo.riskTypeInfoMap.entrySet().iterator();
            // The loop stops at the first entry that passed risk control and has a verify code,
            // even when it sets nothing. A Credit entry is applied only when its bank card matches
            // the selected card, and that comparison reads cardViewPageModel without a null check.
            while (iterator.hasNext()) {
                Map.Entry<BasicPayTypeEnum, RiskSubtypeInfo> entry = iterator.next();
                RiskSubtypeInfo riskSubtypeInfo = payCachebean.riskCtrlInfo.riskTypeInfoMap.get(entry.getKey());
                if (riskSubtypeInfo != null) {
                    if (riskSubtypeInfo.riskCtrlPassed && !StringUtil.isEmpty(riskSubtypeInfo.verifyCodeFromInput)) {
                        if (entry.getKey() == BasicPayTypeEnum.Credit
                                && riskSubtypeInfo.selectBankCard != null
                                && PaymentDBUtil.is2CardTheSameCard(orderSubmitPaymentModel.cardViewPageModel.selectCreditCard,
                                riskSubtypeInfo.selectBankCard)) {
                            request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput;
                        } else if (entry.getKey() != BasicPayTypeEnum.Credit) {
                            request.riskVerifyCode = riskSubtypeInfo.verifyCodeFromInput;
                        }
                        break;
                    }
                }
            }

        }

        if (orderSubmitPaymentModel.isUseWallet) {

            ArrayList<WalletPayInformationModel> walletInfoModelList = new ArrayList<>();
            WalletPayInformationModel walletInfoModel = new WalletPayInformationModel();
            walletInfoModel.paymentWayID = payCachebean.walletMoneyOfPaymentWayID;
            int walletUsedPrice = 0;
            // Only the first selected and available W ticket is used. The break stops the loop, so
            // the += adds a single ticket's amount, and with no match the wallet amount stays 0.
            for (TravelTicketPaymentModel ticketModelInCache : payCachebean.travelTicketList) {
                if (ticketModelInCache.mTicketType == TravelTicketTypeEnum.W
                        && ticketModelInCache.mIsAvailable
                        && ticketModelInCache.mIsSelected) {
                    walletInfoModel.brandId = ticketModelInCache.mPayWayViewModel.brandID;
                    walletInfoModel.brandType = ticketModelInCache.mPayWayViewModel.brandType;
                    walletInfoModel.channelId = ticketModelInCache.mPayWayViewModel.channelID;
                    walletUsedPrice +=
                            ticketModelInCache.getUsePaymentPrice().priceValue;
                    break;
                }
            }

            PriceType walletMoneyAmount = new PriceType();
            walletMoneyAmount.priceValue = walletUsedPrice;
            walletInfoModel.amount = walletMoneyAmount;
            // Wallet payment reuses the travel money password. The integral deduction below does
            // the same.
            walletInfoModel.password = orderSubmitPaymentModel.travelMoneyOfPassword;

            walletInfoModelList.add(walletInfoModel);
            request.walletPayInfoList = walletInfoModelList;

        }

        // bit 0x10 of the adapter bitmap carries the touch (fingerprint) pay info
        if ((orderSubmitPaymentModel.opAdapterBitMap & 0x10) == 16) {
            // Card fingerprint pay takes precedence over take-spend fingerprint pay. The device
            // info is cloned, so the request does not share the cached instance.
            if (payCachebean.isUseFingerPay) {
                request.touchPayInfoModel.token = payCachebean.touchPayInfoModel.token;
                request.touchPayInfoModel.keyGUID = payCachebean.touchPayInfoModel.keyGUID;
                request.touchPayInfoModel.deviceInfoModel = payCachebean.touchPayInfoModel.deviceInfoModel.clone();
            } else if (payCachebean.isTakeSpendUseFingerPay) {
                request.touchPayInfoModel.token = payCachebean.takeSpendTouchPayInfoModel.token;
                request.touchPayInfoModel.keyGUID = payCachebean.takeSpendTouchPayInfoModel.keyGUID;
                request.touchPayInfoModel.deviceInfoModel = payCachebean.takeSpendTouchPayInfoModel.deviceInfoModel.clone();
            }

        }
        if (orderSubmitPaymentModel.isUseIntegral) {
            request.creditDeductionInfoModel.creditDefuctionBrandId = payCachebean.deductionInfomationModel.brandID;
            request.creditDeductionInfoModel.creditDefuctionChannelId = payCachebean.deductionInfomationModel.channelID;
            request.creditDeductionInfoModel.creditDefuctionPaymentWayID = payCachebean.deductionInfomationModel.paymentWayID;
            request.creditDeductionInfoModel.creditDefuctionAmout = payCachebean.deductionInfomationModel.creditDefuctionAmout;
            request.creditDeductionInfoModel.creditDefuctionPayAmout.priceValue = payCachebean.deductionInfomationModel.creditDefuctionPayAmout.priceValue;
            request.creditDeductionInfoModel.passWord = orderSubmitPaymentModel.travelMoneyOfPassword;
        }

        // Only a cached coordinate is used, so no fresh location fix is requested here. When
        // nothing is cached, the list stays unset.
        CTCoordinate2D location = CTLocationUtil.getCachedCoordinate();

        if (location != null) {
            request.coordinateItemList = new ArrayList<>();
            BasicCoordinateModel cordinateModel = new BasicCoordinateModel();
            cordinateModel.latitude = location.latitude + "";
            cordinateModel.longitude = location.longitude + "";
            request.coordinateItemList.add(cordinateModel);
        }

        // The error state is cleared before sending so that the callbacks start from a clean
        // value. The success path overwrites errorCode only when a response bean can be read.
        payCachebean.errorCode = 0;
        payCachebean.errorMessage = "";
        final PaymentCacheBean cachebean = payCachebean;
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTraceTimeCost(code, orderSubmitPaymentModel.orderInfoModel.orderID + "",
                        payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                        "" + (System.currentTimeMillis() - startVerifyPaymentTime));

                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                CtripBusinessBean responseBean = response.getResponseBean();
                // seqId is single-use and is cleared on every response. On failure it is set again
                // only for results 16 and 17.
                cachebean.seqId = "";
                String errorCode = "";
                if (responseBean != null) {
                    PaymentSubmitSearchResponse res = new PaymentSubmitSearchResponse();
                    // A V3 response is copied field by field into a new
                    // PaymentSubmitSearchResponse, so both response types are handled by the same
                    // code. Any other bean type is ignored.
                    if (responseBean instanceof PaymentSubmitSearchResponse) {
                        res = (PaymentSubmitSearchResponse) responseBean;
                    } else if (responseBean instanceof PaymentSubmitSearchV3Response) {
                        PayUtil.cloneTwoObjectWithSameField(responseBean, res);
                    } else {
                        res = null;
                    }
                    if (res != null) {
                        cachebean.errorCode = res.result;

                        // Result 12 reached through the success callback is logged as a nonzero
                        // response and marks the pay status bitmap as 2. All other results mark it
                        // as 1.
                        if (res.result == 12) {
                            errorCode = res.result + "";
                        }

                        if (res.thirdPartyInfoModel != null) {
                            if (orderSubmitPaymentModel.isUseThirdPay) {
                                cachebean.thirdPayRequestViewModel.jumpUrl = res.thirdPartyInfoModel.sigurature;
                                cachebean.thirdPayRequestViewModel.urlType = res.thirdPartyInfoModel.type;
                                cachebean.thirdPayRequestViewModel.logTrace = ThirdPayUtils.getLogTraceViewModel(cachebean);
                            }
                        }
                        orderSubmitPaymentModel.billNO = res.billNo;
                        // The callbacks prefer orderIDExtend over orderID. A zero value means the
                        // field is absent, and when both are zero the local ID is kept.
                        if(res.orderIDExtend != 0) {
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderIDExtend;
                        } else if(res.orderID != 0){
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderID;
                        }
                        orderSubmitPaymentModel.payResult = new PayResult();
                        if (res.result == 12) {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                        } else {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                        }
                        // Train and both flight business types notify "schedule/order_complete".
                        // No other business type sends this notification.
                        if (BasicBusinessTypeEnum.Train.getValue() == orderSubmitPaymentModel.businessTypeEnum) {
                            Bus.callData(null, "schedule/order_complete");
                        } else if (BasicBusinessTypeEnum.FlightInland.getValue() == orderSubmitPaymentModel.businessTypeEnum
                                || BasicBusinessTypeEnum.FlightInternational.getValue() == orderSubmitPaymentModel.businessTypeEnum) {
                            Bus.callData(null, "schedule/order_complete");

                        }
                        cachebean.cardInfoId = res.cardInfoID;
                    }
                }
                if ( !TextUtils.isEmpty(errorCode)) {
                    PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", errorCode, "");
                } else {
                    PayUtil.logTrace("o_pay_verify_payinfo_zero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", "");
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost(code, orderSubmitPaymentModel.orderInfoModel.orderID + "",
                        payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                        "" + (System.currentTimeMillis() - startVerifyPaymentTime));
                // errorCode defaults to 1 for a failure with no readable response. It is
                // overwritten with the server result when a response bean can be read.
                cachebean.errorCode = 1;
                cachebean.errorMessage = "";
                // riskCtrlInfo is reset on every failure, so a verify code is never reused on the
                // next attempt. It must be non-null at this point.
                cachebean.riskCtrlInfo.reset();
                cachebean.seqId = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[index];
                CtripBusinessBean responseBean = response.getResponseBean();
                if (responseBean != null) {
                    PaymentSubmitSearchResponse res = new PaymentSubmitSearchResponse();
                    if (responseBean instanceof PaymentSubmitSearchResponse) {
                        res = (PaymentSubmitSearchResponse) responseBean;
                    } else if (responseBean instanceof PaymentSubmitSearchV3Response) {
                        PayUtil.cloneTwoObjectWithSameField(responseBean, res);
                    } else {
                        res = null;
                    }
                    if (res != null) {
                        cachebean.errorCode = res.result;
                        cachebean.errorMessage = res.resultMessage;
                        // Results 16 and 17 carry the risk challenge: riskCode, the phone number
                        // to show, and seqID. The next request sends that seqID back through
                        // request.seqID.
                        if (res.result == 16 || res.result == 17) {
                            cachebean.riskCode = res.riskCode;
                            cachebean.riskShowPhoneNumber = res.sendPhone;
                        }
                        orderSubmitPaymentModel.billNO = res.billNo;
                        if(res.orderIDExtend != 0) {
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderIDExtend;
                        } else if(res.orderID != 0){
                            orderSubmitPaymentModel.orderInfoModel.orderID = res.orderID;
                        }
                        orderSubmitPaymentModel.payResult = new PayResult();
                        if (res.result == 12) {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                        } else {
                            orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                        }
                        if (res.result == 16 || res.result == 17) {
                            cachebean.seqId = res.seqID;
                        }

                        PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                                orderSubmitPaymentModel.orderInfoModel.orderID + "",
                                payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "",
                                res.result + "", "");

                    }
                } else {
                    PayUtil.logTrace("o_pay_verify_payinfo_nozero_response",
                            orderSubmitPaymentModel.orderInfoModel.orderID + "",
                            payCachebean.requestID + "", payCachebean.mBuzTypeEnum + "", "", response.getErrorCode() + "");
                }
                // Returning false reports the failure to the sender framework, whereas
                // senderSuccess always returns true.
                return false;
            }
        };

        // The result model is returned at once. Its outcome is written later by the callbacks,
        // through the cache bean and orderSubmitPaymentModel.
        senderService(submitPayResultModel, callBack, businessRequestEntity);
        return submitPayResultModel;
    }
}
