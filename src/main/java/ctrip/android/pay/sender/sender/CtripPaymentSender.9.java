package ctrip.android.pay.sender.sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.CheckVerificationCodeRequest;
import ctrip.android.pay.business.model.payment.RefundInforSearchRequest;
import ctrip.android.pay.business.model.payment.RefundInforSearchResponse;
import ctrip.android.pay.business.model.payment.SendVerificationCodeRequest;
import ctrip.android.pay.business.model.payment.SendVerificationCodeResponse;
import ctrip.android.pay.business.model.payment.model.BillInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.view.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;

/**
 * Builds and sends the payment SOTP requests: verification-code send and check, and refund lookup.
 * Each method fills a request bean, wraps it in a BusinessRequestEntity, and hands it to
 * senderService. Results are written into caller-owned models from the callbacks. The returned
 * SenderResultModel only tracks the request.
 */
public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * 发验证码请求
     */
    public SenderResultModel sendGetVerificationCode(final PaymentCacheBean payCacheBean, String phoneNO,
            final CreditCardViewPageModel pageModel, final CreditCardViewItemModel cardModel, final int senderType) {
        SenderResultModel senderResultModel = createSenderResult("sendGetVerificationCode");

        final SendVerificationCodeRequest request = new SendVerificationCodeRequest();
       
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        request.phoneNum = phoneNO;
        // Bit 4 of senderType marks the credit-card flow. Only that flow subtracts travel money
        // from the amount. For example, an order of 10000 with 3000 travel money used sends 7000.
        // When no travel money is used, or for any other sender type, the full main order amount
        // is sent.
        if ((senderType & 4) == 4) {
			if (payCacheBean.travelMoneyOfUsedWithoutServiceFee > 0) {
				request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue
						- payCacheBean.travelMoneyOfUsedWithoutServiceFee;
			} else {
				request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue;
			}
        }else{
        	request.amount.priceValue = payCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        
        request.orderId = payCacheBean.orderInfoModel.orderID + "";
        request.payType = payCacheBean.useEType;
        request.businessEType = payCacheBean.mBuzTypeEnum;
        request.riskCode = "";
        // Card details are attached only when pageModel is present and bit 4 or bit 16 is set.
        // cardModel is then dereferenced without a null check, so callers using these bits must
        // pass a non-null cardModel.
        if(pageModel != null && ((senderType & 4) == 4 || (senderType & 0x10) == 16)){//添加信用卡
        		request.cardTypeCategory = cardModel.cardTypeCategory;
        		request.sendMsgCardInfoModel.brandId = cardModel.payWayViewModel.brandID;
        		request.sendMsgCardInfoModel.brandType= cardModel.payWayViewModel.brandType;
        		request.sendMsgCardInfoModel.channelId = cardModel.payWayViewModel.channelID;
        		request.sendMsgCardInfoModel.bindId = cardModel.bindID;
        		// Bit 16 in cardStatusBitMap makes the request carry exRateTransType 1. Otherwise
        		// the field keeps its default.
        		if((cardModel.cardStatusBitMap & 0x10) == 16){
        			request.exRateTransType = 1;
        		}
        		//cardInfoId 存在值则发该值
        		if(cardModel.cardInfoId != 0){
        			request.sendMsgCardInfoModel.cardInfoId = String.valueOf(cardModel.cardInfoId);
        		}
        		if(pageModel.operateEnum != null){
        			// The fresh instance is the fallback when operateEnum matches no case. Its
        			// default flags decide which fields are sent. A case branch replaces it with
        			// the card's own control, and that control must be non-null or the flag reads
        			// below throw.
        			PayCardInputCtrlViewModel inputCtrlModel = new PayCardInputCtrlViewModel();
        			switch(pageModel.operateEnum){
        			case ADD:
        				inputCtrlModel = cardModel.inputCtrl_Add;
        				break;
        			case UPDATE:
        				inputCtrlModel = cardModel.inputCtrl_Update;
        				break;
        			case CHECK:
        				inputCtrlModel = cardModel.inputCtrl_Check;
        				break;
        			default:
        				break;
        			}
        			if(inputCtrlModel.needBankCardNO){
        				//cardModel存在cardNo发送cardNo，否则从pageModel中获取cardno赋值。
        				if(!StringUtil.emptyOrNull(cardModel.getCardNum())){
        					request.sendMsgCardInfoModel.cardNo = cardModel.getCardNum();
        				}else{
        					request.sendMsgCardInfoModel.cardNo = pageModel.selectCreditCard.getCardNum();
        				}
        			}
        			if(inputCtrlModel.needExpireDate){
        				// The expiry string is cut to at most 6 characters before sending.
        				request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(pageModel.selectCreditCard.getExpireDate(), 6);
        			}
        			if(inputCtrlModel.needCVV){
        				request.sendMsgCardInfoModel.cardVerifyNo = pageModel.cvvNo;
        			}
        			if(inputCtrlModel.needName){
        				request.sendMsgCardInfoModel.cardHolder = pageModel.cardHolderName;
        			}
        			if(inputCtrlModel.needCardType){
        				// idCard is read without a null check whenever needCardType or needCardNo
        				// is set.
        				request.sendMsgCardInfoModel.idType = pageModel.idCard.iDCardType + "";
        			}
        			if(inputCtrlModel.needCardNo){
        				request.sendMsgCardInfoModel.idNumber = pageModel.idCard.iDCardNo;
        			}
        		}
        		request.sendMsgCardInfoModel.currency = payCacheBean.orderInfoModel.mainCurrency;
        		request.sendMsgCardInfoModel.paymentWayID = cardModel.paymentWayID;
        		request.sendMsgCardInfoModel.cardTypeID = cardModel.cardTypeId;
        }
        // Both callbacks write into payCacheBean, and into cardModel for card flows. Callers read
        // the outcome from these objects after the task completes, not from the return value.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	// Only card flows (bit 4 or 16) keep the referenceID and the raw result code.
                	// The later code check needs the referenceID issued here.
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                		cardModel.referenceID = paymentResponse.referenceID;
                		payCacheBean.errorCode = paymentResponse.result;
                	}
                	payCacheBean.verifyCodeReulst = (paymentResponse.result == 0);
                	payCacheBean.verifyCodeReulstMessage = paymentResponse.resultMessage;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
            	// Defaults are set first so that a failure with no response bean still leaves a
            	// definite state: no referenceID, errorCode 1, and a failed result. A response
            	// bean that does arrive then overwrites them. A result of 0 can therefore mark
            	// success even on the fail path.
            	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
            		cardModel.referenceID = "";
                	payCacheBean.errorCode = 1;
            	}
                payCacheBean.verifyCodeReulst = false;
                payCacheBean.verifyCodeReulstMessage = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                		cardModel.referenceID = paymentResponse.referenceID;
                    	payCacheBean.errorCode = paymentResponse.result;
                	}
                	payCacheBean.verifyCodeReulst = (paymentResponse.result == 0);
                	payCacheBean.verifyCodeReulstMessage = paymentResponse.resultMessage;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
        return senderResultModel;
    }
    /**
     * 发验证码请求
     */
    public SenderResultModel sendGetVerificationCode(final UpdateBankCardInfosModel updateCardModel, final BankCardInfosViewPageModel pageModel, final int senderType, final PhoneVerifyCodeResultModel resultModel) {
    	SenderResultModel senderResultModel = createSenderResult("sendGetVerificationCode");
    	final SendVerificationCodeRequest request = new SendVerificationCodeRequest();
    	
    	BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        request.phoneNum = pageModel.mobilephone;
        // Unlike the first overload, this one subtracts the wallet amount for bit 4 or bit 16. For
        // example, 10000 minus a wallet of 2500 sends 7500. A zero or negative wallet sends the
        // full amount.
        if((senderType & 4) == 4 || (senderType & 0x10) == 16){
        	//如果钱包金额大于0，则发总金额-钱包
        	if(updateCardModel.walletAmount.priceValue > 0){
        		request.amount.priceValue =  updateCardModel.mainOrderAmount.priceValue - updateCardModel.walletAmount.priceValue;
        	}else{
        		request.amount.priceValue = updateCardModel.mainOrderAmount.priceValue;
        	}
        }else{
        	request.amount.priceValue = updateCardModel.mainOrderAmount.priceValue;
        }
        request.orderId = updateCardModel.verifyBankCardInfosModel.orderID+"";
        request.payType = updateCardModel.verifyBankCardInfosModel.useEType;
        request.businessEType = updateCardModel.verifyBankCardInfosModel.busType;
        request.riskCode = "";
        // Card fields come from the bound card record, not the item model. exRateTransType is
        // always 2 on this path. pageModel is checked here, but line 169 has already dereferenced
        // it.
        if(pageModel != null && ((senderType & 4) == 4 || (senderType & 0x10) == 16)){
        	request.sendMsgCardInfoModel.brandId = updateCardModel.bindCardInformationModel.brandID;
        	request.sendMsgCardInfoModel.brandType= updateCardModel.bindCardInformationModel.brandType;
        	request.sendMsgCardInfoModel.channelId = updateCardModel.bindCardInformationModel.channelID;
        	request.sendMsgCardInfoModel.bindId = updateCardModel.bindCardInformationModel.bindCardID;
        	request.exRateTransType = 2;
        	//cardInfoId 存在值则发该值
        	if(updateCardModel.bindCardInformationModel.cardInfoId != 0){
        		request.sendMsgCardInfoModel.cardInfoId = String.valueOf(updateCardModel.bindCardInformationModel.cardInfoId);
        	}
        	request.sendMsgCardInfoModel.expiryDate = StringUtil.subString(pageModel.getExpireDate(),6);
        	request.sendMsgCardInfoModel.cardVerifyNo = pageModel.cVV2;
        	request.sendMsgCardInfoModel.cardHolder = pageModel.cardHolder;
        	// The ID fields are sent only when an ID card is present. Otherwise they keep their
        	// defaults.
        	if(pageModel.idCard != null){
        		request.sendMsgCardInfoModel.idType = pageModel.idCard.iDCardType+"";
        		request.sendMsgCardInfoModel.idNumber = pageModel.idCard.iDCardNo;
        	}
        	request.sendMsgCardInfoModel.currency = updateCardModel.mainCurrency;
        	request.sendMsgCardInfoModel.paymentWayID = updateCardModel.bindCardInformationModel.paymentWayID;
        	request.sendMsgCardInfoModel.cardTypeID = updateCardModel.bindCardInformationModel.cardBankID;
        }
        
        // The results go into resultModel, which must be non-null. The referenceID is stored
        // there, not on the page model.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                	}
                	resultModel.verifyCodeReulst = (paymentResponse.result == 0);
                	resultModel.verifyCodeReulstMessage = paymentResponse.resultMessage;
                	resultModel.referenceID = paymentResponse.referenceID;
                }
                return true;
            }
            
            @Override
            public boolean senderFail(SenderTask task, int index) {
            	// On failure, the page model's referenceID is cleared for card flows. resultModel
            	// keeps any older referenceID unless a response bean arrives.
            	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
            		pageModel.referenceID = "";
            	}
                resultModel.verifyCodeReulst = false;
                resultModel.verifyCodeReulstMessage = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse = (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                	if((senderType & 4) == 4 || (senderType & 0x10) == 16){
                	}
                	resultModel.verifyCodeReulst = (paymentResponse.result == 0);
                	resultModel.verifyCodeReulstMessage = paymentResponse.resultMessage;
                	resultModel.referenceID = paymentResponse.referenceID;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
    	return senderResultModel;
    }

    /**
     * 风控短信发送
     * 
     * @param submitRequestInfo
     * @param senderType
     * @return
     */
    public SenderResultModel sendGetRiskVerificationCode(final RiskSubmitRequestInfo submitRequestInfo, final int senderType) {
        SenderResultModel senderResultModel = createSenderResult("sendGetRiskVerificationCode");

        final SendVerificationCodeRequest request = new SendVerificationCodeRequest();

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        // 输入参数补齐
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.seniorType = senderType;
        // All values come from submitRequestInfo. Unlike the other overloads, riskCode is
        // forwarded here rather than sent empty.
        request.phoneNum = submitRequestInfo.phoneNumber;
        request.amount.priceValue = submitRequestInfo.amount.priceValue;
        request.orderId = submitRequestInfo.orderID + "";
        request.payType = submitRequestInfo.payType;
        request.businessEType = submitRequestInfo.buzTypeEnum;
        request.exRateTransType = submitRequestInfo.exRateTransType;
        //风控标志获取
        request.riskCode = submitRequestInfo.riskCode;
        // 封装风控短信付款的数据
        if (submitRequestInfo.msgCardInformationModel != null && !submitRequestInfo.isGiftCardFull) {
            request.cardTypeCategory = submitRequestInfo.cardTypeCategory;
            request.sendMsgCardInfoModel.brandId = submitRequestInfo.msgCardInformationModel.brandId;
            request.sendMsgCardInfoModel.brandType = submitRequestInfo.msgCardInformationModel.brandType;
            request.sendMsgCardInfoModel.channelId = submitRequestInfo.msgCardInformationModel.channelId;
            request.sendMsgCardInfoModel.bindId = submitRequestInfo.msgCardInformationModel.bindId;
            request.sendMsgCardInfoModel.cardInfoId = submitRequestInfo.msgCardInformationModel.cardInfoId;
            request.sendMsgCardInfoModel.cardNo = submitRequestInfo.msgCardInformationModel.cardNo;
            request.sendMsgCardInfoModel.expiryDate = submitRequestInfo.msgCardInformationModel.expiryDate;
            request.sendMsgCardInfoModel.cardVerifyNo = submitRequestInfo.msgCardInformationModel.cardVerifyNo;
            request.sendMsgCardInfoModel.cardHolder = submitRequestInfo.msgCardInformationModel.cardHolder;
            request.sendMsgCardInfoModel.idType = submitRequestInfo.msgCardInformationModel.idType;
            request.sendMsgCardInfoModel.idNumber = submitRequestInfo.msgCardInformationModel.idNumber;
            request.sendMsgCardInfoModel.currency = submitRequestInfo.msgCardInformationModel.currency;
            request.sendMsgCardInfoModel.paymentWayID = submitRequestInfo.msgCardInformationModel.paymentWayID;
            request.sendMsgCardInfoModel.cardTypeID = submitRequestInfo.msgCardInformationModel.cardTypeID;
        }

        // The outcome is written back onto submitRequestInfo. Its referenceID is what the later
        // check uses.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse =
                        (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                   submitRequestInfo.verifyCodeResult = (paymentResponse.result == 0);
                   submitRequestInfo.verifyCodeResultMessage = paymentResponse.resultMessage;
                   submitRequestInfo.referenceID = paymentResponse.referenceID;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // The fields are reset before the response is read, so a failure with no response
                // bean leaves no stale success flag or referenceID.
                submitRequestInfo.verifyCodeResult = false;
                submitRequestInfo.verifyCodeResultMessage = "";
                submitRequestInfo.referenceID = "";
                BusinessResponseEntity response = task.getResponseEntityArr()[0];
                SendVerificationCodeResponse paymentResponse =
                        (SendVerificationCodeResponse) response.getResponseBean();
                if (paymentResponse != null) {
                   submitRequestInfo.verifyCodeResult = (paymentResponse.result == 0);
                   submitRequestInfo.verifyCodeResultMessage = paymentResponse.resultMessage;
                   submitRequestInfo.referenceID = paymentResponse.referenceID;
                }
                return false;
            }
        };
        senderService(senderResultModel, callBack, requestEntity);
        return senderResultModel;
    }

    /**
     * 校验手机验证码接口 for 风控
     * @return
     */
    public SenderResultModel sendVerifyRiskCtrlCode(String verificationCode,RiskSubmitRequestInfo submitRequestInfo,int senderType){
    	 SenderResultModel senderResultModel = createSenderResult("sendVerifyRiskCtrlCode");

    	 CheckVerificationCodeRequest request = new CheckVerificationCodeRequest();
         BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
         requestEntity.setRequestBean(request);
         request.serviceVersion = PayUtil.getServiceVersion();
         request.platform = 2;
         request.verificationCode = verificationCode;
         request.seniorType = senderType;
         // msgCardInformationModel is dereferenced here without a null check. It must be set even
         // for flows that skipped card data when sending.
         request.cardInfoId = submitRequestInfo.msgCardInformationModel.cardInfoId;
         request.phoneNum = submitRequestInfo.phoneNumber;
         request.riskCode = submitRequestInfo.riskCode;
         
         // Both callbacks ignore the response. Success and failure are reported only through the
         // SenderResultModel.
         SenderCallBack callBack = new SenderCallBack() {
             @Override
             public boolean senderSuccess(SenderTask task, int index) {
                 return true;
             }

             @Override
             public boolean senderFail(SenderTask task, int index) {
                 return false;
             }
         };

         senderService(senderResultModel, callBack, requestEntity);
         return senderResultModel;
    }

    public SenderResultModel sendGetRefundInfo(long orderID, int bizType, String externalNo, String billNoString,
            final PayRefundWidget view) {
        SenderResultModel senderResultModel = createSenderResult("sendGetRefundInfo");

        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        RefundInforSearchRequest request = new RefundInforSearchRequest();
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        request.businessEType = bizType;
        request.orderID = orderID;
        request.externalNo = externalNo;

        request.billList = new ArrayList<BillInformationModel>();

        // The bill numbers come comma-separated, and each piece becomes one bill entry. An empty
        // string still yields one entry with an empty billNo, because split returns one element. A
        // null string throws.
        String[] billNOListSplite = billNoString.split(",");
        if (billNOListSplite.length > 0) {
            for (String billNO : billNOListSplite) {
                BillInformationModel billModel = new BillInformationModel();
                billModel.billNo = billNO;
                request.billList.add(billModel);
            }
        }
        
        entity.setRequestBean(request);

        // Stale refund data is cleared before sending, so a failed request leaves the widget empty
        // rather than showing an earlier result.
        view.setRefundData(null);
        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                // Unlike the other callbacks, this one reads the entry at index, not 0.
                BusinessResponseEntity responseEntity = task.getResponseEntityArr()[index];
                // The instanceof check covers both a null bean and an unexpected type. In either
                // case the widget keeps no data and its show flag is left unchanged.
                if (responseEntity.getResponseBean() instanceof RefundInforSearchResponse) {
                	RefundInforSearchResponse response = (RefundInforSearchResponse) responseEntity.getResponseBean();
                	view.setRefundData(response);
                	// The widget is shown only when at least one refund record is returned.
                	if(response.refundInfosList != null && response.refundInfosList.size() > 0){
                		view.setShowNow(true);
                	}else{
                    	view.setShowNow(false);
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                return false;
            }
        };
        senderService(senderResultModel, callBack, entity);
        return senderResultModel;
    }
}
