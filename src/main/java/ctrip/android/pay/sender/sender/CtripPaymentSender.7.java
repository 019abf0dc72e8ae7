package ctrip.android.pay.sender.sender;

import android.content.Context;
import android.text.TextUtils;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.GetAccountInfoRequest;
import ctrip.android.pay.business.model.payment.GetAccountInfoResponse;
import ctrip.android.pay.business.model.payment.PayListSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentCreatBillTestRequest;
import ctrip.android.pay.business.model.payment.PaymentQueryPayResultRequest;
import ctrip.android.pay.business.model.payment.PaymentQueryPayResultResponse;
import ctrip.android.pay.business.model.payment.PaymentSmsEnquiryRequest;
import ctrip.android.pay.business.model.payment.PaymentSmsEnquiryResponse;
import ctrip.android.pay.business.model.payment.QuerySubPayInfoRequest;
import ctrip.android.pay.business.model.payment.QuerySubPayInfoResponse;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.OrderSubmitPaymentModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.handle.PriceType;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;

public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * Sends the sub pay info query for the selected credit card. The order info and the selected
     * card in orderSubmitPaymentModel must be non-null.
     */
    public SenderResultModel sendQuerySubPayInfo(final PaymentCacheBean payCacheBean, final int businessType, OrderSubmitPaymentModel orderSubmitPaymentModel, final int operationType) {
        final SenderResultModel resultModel = createSenderResult("sendQuerySubPayInfo");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        QuerySubPayInfoRequest request = new QuerySubPayInfoRequest();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.ath = "";
        request.oPType = operationType;
        request.localCurrency = orderSubmitPaymentModel.orderInfoModel.mainCurrency;
        request.localAmount = orderSubmitPaymentModel.orderInfoModel.mainOrderAmount;
        request.fee = payCacheBean.foreignCardCharge;
        request.cardNumber = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getCardNum();
        request.expireDate = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.getExpireDate();
        request.businessEType = businessType;
        request.cardInfoId = orderSubmitPaymentModel.cardViewPageModel.selectCreditCard.cardInfoId;
        request.merchantSupport =payCacheBean.merchantSupport;
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                QuerySubPayInfoResponse response = (QuerySubPayInfoResponse) responseEntity.getResponseBean();
                // Only operation type 3 reads the response, and every other type succeeds without
                // touching the cache.
                switch (operationType) {
                    // operation 3 queries the cash pay notice
                    case 3: {
                        // When several items have itemType 2, the last one wins. If none matches,
                        // cashPayNotice keeps its earlier value.
                        for (BasicItemSettingModel basicItemSettingModel: response.payDisplaySettingsList) {
                            if (basicItemSettingModel.itemType == 2) {
                                payCacheBean.cashPayNotice = basicItemSettingModel.itemValue;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }

            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Sends the bill creation request built from the cache bean's order info. Success and failure
     * both leave the cache unchanged.
     */
    public SenderResultModel sendGetWirelessVirtualBusiness(final PaymentCacheBean cacheBean, String userID) {
        final SenderResultModel resultModel = createSenderResult("sendGetWirelessVirtualBusiness");
        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                return true;
            }

            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                return false;
            }
        };
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PaymentCreatBillTestRequest request = new PaymentCreatBillTestRequest();
        requestEntity.setRequestBean(request);
        request.businessEType = cacheBean.mBuzTypeEnum;
        request.currency = cacheBean.orderInfoModel.mainCurrency;
        request.externalNo = cacheBean.orderInfoModel.externalNOForGroup;
        request.isAutoApplyBill = cacheBean.isAutoApplyBill ? 1 : 0;
        request.isRealTimePay = cacheBean.isRealTimePay ? 1 : 0;
        request.amount = cacheBean.orderInfoModel.mainOrderAmount;
        request.orderID = cacheBean.orderInfoModel.orderID;
        request.uID = userID;
        // billType is 2 when externalNOForGroup is null or empty, otherwise 1.
        request.billType = TextUtils.isEmpty(cacheBean.orderInfoModel.externalNOForGroup) ? 2 : 1;
        request.requestID = cacheBean.requestID;
        senderService(resultModel, callBack, requestEntity);

        return resultModel;
    }


    /**
     * Requests an SMS verify code for the card. The callbacks write the reference ID and the
     * result into creditCardViewModel and the cache bean.
     */
    public SenderResultModel sendGetVerfiyCode(final PaymentCacheBean cacheBean, final PayOrderInfoViewModel payOrderInfoViewModel, final CreditCardViewPageModel viewPageModel, final CreditCardViewItemModel creditCardViewModel) {
        final SenderResultModel resultModel = createSenderResult("sendGetVerfiyCode");
        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                PaymentSmsEnquiryResponse response = (PaymentSmsEnquiryResponse) responseEntity.getResponseBean();
                creditCardViewModel.referenceID = response.referenceID;
                // Only result 0 counts as a successful verify code request.
                cacheBean.verifyCodeReulst = response.result == 0 ? true : false;
                cacheBean.verifyCodeReulstMessage = response.resultMessage;
                return true;
            }

            @Override
            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                // The results are cleared first, so a failure with no response bean leaves an
                // empty reference ID and a false result. If a bean did arrive, its values replace
                // the cleared ones.
                creditCardViewModel.referenceID = "";
                cacheBean.verifyCodeReulst = false;
                cacheBean.verifyCodeReulstMessage = "";
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                PaymentSmsEnquiryResponse response = (PaymentSmsEnquiryResponse) responseEntity.getResponseBean();
                if (response != null) {
                    creditCardViewModel.referenceID = response.referenceID;
                    cacheBean.verifyCodeReulst = response.result == 0 ? true : false;
                    cacheBean.verifyCodeReulstMessage = response.resultMessage;
                }
                return false;
            }
        };
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PaymentSmsEnquiryRequest request = new PaymentSmsEnquiryRequest();
        requestEntity.setRequestBean(request);

        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = cacheBean.mBuzTypeEnum;
        request.paymentWayID = creditCardViewModel.paymentWayID;
        // The currency falls back to CNY when the order info is missing or its mainCurrency is
        // null or empty.
        String currency = "";

        if (cacheBean.orderInfoModel != null) {
            currency = cacheBean.orderInfoModel.mainCurrency;
        }
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        request.currency = currency;

        // Without an order view model no order, amount or card fields are sent. viewPageModel and
        // its selected card are dereferenced only inside this block.
        if (payOrderInfoViewModel != null) {
            PriceType cardAmount = new PriceType();
            // The card amount leaves out travel money only when some is used. For example, an
            // order of 500 with 120 of travel money gives 380; with 0 used it stays 500.
            if (cacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
                cardAmount.priceValue = payOrderInfoViewModel.mainOrderAmount.priceValue - cacheBean.travelMoneyOfUsedWithoutServiceFee;
            } else {
                cardAmount.priceValue = payOrderInfoViewModel.mainOrderAmount.priceValue;
            }
            request.orderID = payOrderInfoViewModel.orderID;
            request.orderAmount = cardAmount;
            request.isNewCard = viewPageModel.isNewCard;
            request.mobilephone = viewPageModel.selectCreditCard.phoneNO;
            // A new card sends its card number, while a saved card sends its card type ID instead.
            if (viewPageModel.isNewCard) {
                request.cardNumber = viewPageModel.selectCreditCard.getCardNum();
            } else {
                request.cardTypeID = viewPageModel.selectCreditCard.cardTypeId;
            }
            request.cardTypeCategory = viewPageModel.selectCreditCard.cardTypeCategory;
            request.cardInfoId = viewPageModel.selectCreditCard.cardInfoId;
        }
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }



    /**
     * Queries the account status for fast pay. touchPayInfo and its device info must be non-null.
     */
    public SenderResultModel sendGetAccountInfo(final FastPayCacheBean fastPayCacheBean) {
        SenderResultModel resultModel = createSenderResult("sendGetAccountInfo");
        GetAccountInfoRequest request = new GetAccountInfoRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = fastPayCacheBean.busType;
        request.orderID = fastPayCacheBean.orderInfoModel.orderID;
        request.requestID = fastPayCacheBean.requestID;
        // This is cloned so that the request does not share the cached device info object.
        request.deviceInfoModel = fastPayCacheBean.touchPayInfo.deviceInfoModel.clone();
        // 2: check ticket password, 4: check fingerprint pay
        request.opBitMap |= 2;
        if (fastPayCacheBean.isNativeSupportFinger) {
            request.opBitMap |= 4;
        }

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                if (responseEntity.getResponseBean() instanceof GetAccountInfoResponse) {
                    GetAccountInfoResponse response = (GetAccountInfoResponse) responseEntity.getResponseBean();
                    if (response.accountInfoModel != null) {
                        // In statusBitMap, bit 1 marks a ticket password as set and bit 2 marks
                        // fingerprint pay as open. The pay token is stored only when bit 2 is on,
                        // so a token from an earlier call stays in the cache otherwise.
                        if ((response.accountInfoModel.statusBitMap & 1) == 1) {
                            fastPayCacheBean.hasSetTicketPassword = true;
                        } else {
                            fastPayCacheBean.hasSetTicketPassword = false;
                        }
                        if ((response.accountInfoModel.statusBitMap & 2) == 2) {
                            fastPayCacheBean.hasOpenFingerPay = true;
                            fastPayCacheBean.payToken = response.payToken;
                        } else {
                            fastPayCacheBean.hasOpenFingerPay = false;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }


    /**
     * Queries the account status for the normal pay flow. The flags in opBitMap decide which
     * statuses the callback stores.
     */
    public SenderResultModel sendGetAccountInfo(final PaymentCacheBean payCacheBean, final boolean isInGiftCard) {
        SenderResultModel resultModel = createSenderResult("sendGetAccountInfo");
        final GetAccountInfoRequest request = new GetAccountInfoRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.orderID = payCacheBean.orderInfoModel.orderID;
        request.requestID = payCacheBean.requestID;
        // The device info is cloned so that later changes to the request do not reach the cached
        // model.
        request.deviceInfoModel = payCacheBean.deviceInformationModel.clone();
        if (isInGiftCard) {
            request.opBitMap |= 2;
        }
        // Bit 4 is only requested together with bit 2. Outside the gift card flow neither bit is
        // set, and the callback then leaves both cached statuses untouched.
        if (isInGiftCard&&payCacheBean.isNativeSupportFinger) {
            request.opBitMap |= 4;
        }

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                if (responseEntity.getResponseBean() instanceof GetAccountInfoResponse) {
                    GetAccountInfoResponse response = (GetAccountInfoResponse) responseEntity.getResponseBean();
                    if (response.accountInfoModel != null) {
                        // The request is captured final so the callback can read back which flags
                        // were asked for. Only the statuses that were requested overwrite the
                        // cache, and the others keep their earlier values.
                        if ((request.opBitMap & 2) == 2) {
                            if ((response.accountInfoModel.statusBitMap & 1) == 1) {
                                payCacheBean.hasSetTicketPassword = true;
                            } else {
                                payCacheBean.hasSetTicketPassword = false;
                            }
                        }
                        if ((request.opBitMap & 4) == 4) {
                            if ((response.accountInfoModel.statusBitMap & 2) == 2) {
                                payCacheBean.hasOpenFingerPay = true;
                                payCacheBean.payToken = response.payToken;
                            } else {
                                payCacheBean.hasOpenFingerPay = false;
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }

    /**
     * Returns null, without sending anything, when the cache bean or its order info is missing, so
     * callers must check for a null result before using it.
     */
    public SenderResultModel sendQueryThirdPayResult(final PaymentCacheBean payCacheBean, int timeOut) {
        SenderResultModel resultModel = null;
        if (payCacheBean == null || payCacheBean.orderInfoModel == null) {
            return resultModel;
        }
        resultModel = createSenderResult("sendQueryThirdPayResult");
        PaymentQueryPayResultRequest request = new PaymentQueryPayResultRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // A timeout of zero or less keeps the request entity's default timeout.
        if (timeOut > 0) {
            requestEntity.setTimeoutInterval(timeOut);
        }
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.requestID = payCacheBean.requestID;
        request.orderID = payCacheBean.orderInfoModel.orderID;
        // This dereferences orderSubmitPaymentModel without a null check, unlike the order info
        // checked above.
        request.billNo = payCacheBean.orderSubmitPaymentModel.billNO;
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask paramSenderTask, int paramInt) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002101，服务结果是：bussinessSuccess");
                }
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                if (responseEntity != null) {
                    PaymentQueryPayResultResponse response = (PaymentQueryPayResultResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        // Result 0 maps to 0, and results 1 and 2 both map to 1. Any other value
                        // leaves mThirdPayResult unchanged.
                        if (response.result == 0) {
                            payCacheBean.mThirdPayResult = 0;
                        } else if (response.result == 1 || response.result == 2) {
                            payCacheBean.mThirdPayResult = 1;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask paramSenderTask, int paramInt) {
                BusinessResponseEntity responseEntity = paramSenderTask.getResponseEntityArr()[paramInt];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31002101，服务结果是：bussinessFail；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                    }
                }
                return false;
            }
        };
        senderService(resultModel, callBack, requestEntity);
        return resultModel;
    }


    private void setPayRestrict(PaymentCacheBean paymentCacheBean) {
        PayRestrictEntityModel payRestrictModel = paymentCacheBean.payRestrictModel;

        // The white list takes priority, so the black list flag is set only when the white list is
        // null or empty. Neither branch resets the flags to false, so earlier true values remain.
        if (payRestrictModel.whitePaymentWayIDList != null && payRestrictModel.whitePaymentWayIDList.size() > 0) {
            paymentCacheBean.isPayRestrict = true;
        } else if (payRestrictModel.blackPaymentWayIDList != null && payRestrictModel.blackPaymentWayIDList.size() > 0) {
            paymentCacheBean.isPayRestrict = true;
            paymentCacheBean.isPayRestrictBlack = true;//黑名单
        }
    }


    private BusinessRequestEntity getPayListSearchRequest(Context context, PaymentCacheBean paymentCacheBean) {
        PayListSearchRequest request = new PayListSearchRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        // The network description is appended to the existing forStatistics text under key 4=. It
        // reads the global context rather than the context parameter.
        request.forStatistics = request.forStatistics + "4=" + PayUtil.getNetWorkDes(FoundationContextHolder.context);
        request.payListReqPayInfoModel.requestID = paymentCacheBean.requestID;
        // payType always gets exactly one of bit 2 (guarantee) or bit 1. Bit 4 is added when
        // subUseEType has bit 1, 0x20 for integral guarantee, and 8 always. For example, a
        // non-guarantee order with subUseEType 1 gives 1|4|8 = 13.
        if (paymentCacheBean.isGurantee) {
            request.payListReqPayInfoModel.payType |= 2;
        } else {
            request.payListReqPayInfoModel.payType |= 1;
        }
        if ((paymentCacheBean.subUseEType & 1) == 1) {
            request.payListReqPayInfoModel.payType |= 4;
        }
        if (paymentCacheBean.isIntegralGuarantee) {
            request.payListReqPayInfoModel.payType |= 0x20;
        }
        request.payListReqPayInfoModel.payType |= 8;
        // payee is one more than subPayType, so subPayType 0 sends 1.
        request.payListReqPayInfoModel.payee = paymentCacheBean.subPayType + 1;
        // payBitMap is set only when subUseEType is exactly 1, not whenever bit 1 is present as in
        // the payType check above.
        if (paymentCacheBean.subUseEType == 1) {
            request.payListReqPayInfoModel.payBitMap = paymentCacheBean.subUseEType;

        }
        request.payRestrictModel = paymentCacheBean.payRestrictModel;
        request.orderInfoModel.businessEType = paymentCacheBean.mBuzTypeEnum;
        request.orderInfoModel.orderID = paymentCacheBean.orderInfoModel.orderID;
        request.orderInfoModel.orderDesc = paymentCacheBean.orderInfoModel.orderDesc;
        request.orderInfoModel.currency = paymentCacheBean.orderInfoModel.mainCurrency;
        // A fresh PriceType is built from the value, so the request does not hold the cached
        // amount object.
        request.orderInfoModel.orderAmount = new PriceType(paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        request.invoiceInfoModel.needInvoice = paymentCacheBean.isNeedInvoice;
        request.invoiceInfoModel.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee;
        request.invoiceInfoModel.includeInTotalPrice = paymentCacheBean.includeInTotalPrice;
        // The user source type is 10 when a WeChat pay mark is present, otherwise 0.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Pay)) {
            request.sourceInfoModel.userSourceType = 10;
        } else {
            request.sourceInfoModel.userSourceType = 0;
        }
        request.extendInfoModel.paySort = paymentCacheBean.paySort;
        // Unlike sendGetAccountInfo, this passes the cached device info object itself.
        request.deviceInfoModel = paymentCacheBean.deviceInformationModel;
        // Format style 6 of DateUtil is used for the last guarantee day sent as limitExpireDate.
        String lastGuranteeDayStr = DateUtil.getCalendarStrBySimpleDateFormat(paymentCacheBean.lastGuranteeDay, 6);
        request.extendInfoModel.limitExpireDate = lastGuranteeDayStr;
        request.travelerInfoList = paymentCacheBean.travelerList;

        if (PayUtil.isSupportQQWallet()) {
            request.extendInfoModel.extendBitMap |= 4;
        }

        // A stage count of zero also sets 0x400, and only negative values leave it off.
        if (paymentCacheBean.stageCount >= 0) {
            request.extendInfoModel.extendBitMap |= 0x400;
        }

        if (PayUtil.isSupportSamsungPay(context))
            request.extendInfoModel.extendBitMap |= 0x80;

        return requestEntity;
    }


}
