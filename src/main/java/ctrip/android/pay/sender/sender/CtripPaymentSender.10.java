package ctrip.android.pay.sender.sender;
import android.text.TextUtils;
import android.util.Base64;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoRequest;
import ctrip.android.pay.business.model.payment.CommonGetAliInfoResponse;
import ctrip.android.pay.business.model.payment.CommonQueryStageRequest;
import ctrip.android.pay.business.model.payment.PaymentRateQueryRequest;
import ctrip.android.pay.business.model.payment.PaymentRateQueryResponse;
import ctrip.android.pay.business.model.payment.StageInfoQueryServiceRequest;
import ctrip.android.pay.business.model.payment.StageInfoQueryServiceResponse;
import ctrip.android.pay.business.model.payment.model.GetAliInfoStrServiceRequest;
import ctrip.android.pay.business.model.payment.model.GetAliInfoStrServiceResponse;
import ctrip.android.pay.business.model.payment.model.ShowUserInfoServiceRequest;
import ctrip.android.pay.business.model.payment.model.ShowUserInfoServiceResponse;
import ctrip.android.pay.business.model.payment.model.WalletTouchPaySetRequest;
import ctrip.android.pay.business.model.payment.model.WalletTouchPaySetResponse;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.utils.IDCardUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.PayFingerGuideOpenModel;
import ctrip.android.pay.view.viewmodel.StageInfoModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

/**
 * CtripPay 支付部分发送器
 */

public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * 汇率
     */
    public SenderResultModel sendQueryRateInfo(final PaymentCacheBean paymentCacheBean){
        SenderResultModel senderResultModel = createSenderResult("sendQueryRateInfo");
        PaymentRateQueryRequest payRequest = new PaymentRateQueryRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        payRequest.serviceVersion = PayUtil.getServiceVersion();
        payRequest.platform = 2;
        payRequest.businessEType = paymentCacheBean.mBuzTypeEnum;
        payRequest.cardAmout.priceValue = paymentCacheBean.stillNeedToPay.priceValue;
        if (paymentCacheBean.cardViewPageModel.isNewCard) {
            // 新卡部分
            payRequest.cardNumber = paymentCacheBean.cardViewPageModel.selectCreditCard.getCardNum();
            payRequest.expireDate = paymentCacheBean.cardViewPageModel.selectCreditCard.getExpireDate();
        } else {
            payRequest.cardInfoId = paymentCacheBean.cardViewPageModel.selectCreditCard.cardInfoId;
        }
        payRequest.currency = paymentCacheBean.orderInfoModel.mainCurrency;
        payRequest.orderID= paymentCacheBean.orderInfoModel.orderID;
        payRequest.foreignCardCharge = paymentCacheBean.foreignCardCharge;
        payRequest.requestID = paymentCacheBean.requestID;
        // 信用卡部分
        payRequest.brandId = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.brandID;
        payRequest.brandType = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.brandType;
        payRequest.channelId = paymentCacheBean.cardViewPageModel.selectCreditCard.
                payWayViewModel.channelID;
        payRequest.cardHolder = paymentCacheBean.cardViewPageModel.cardHolderName;
        if (paymentCacheBean.cardViewPageModel != null
                && paymentCacheBean.cardViewPageModel.idCard != null) {
            payRequest.iDCardType = paymentCacheBean.cardViewPageModel.idCard.iDCardType;
            payRequest.iDCardNumber = paymentCacheBean.cardViewPageModel.idCard.iDCardNo;
        }
        payRequest.mobilephone = paymentCacheBean.cardViewPageModel.selectCreditCard.phoneNO;
        payRequest.cVV2 = paymentCacheBean.cardViewPageModel.cvvNo;
        businessRequestEntity.setRequestBean(payRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002201，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof PaymentRateQueryResponse) {
                    PaymentRateQueryResponse response
                            = (PaymentRateQueryResponse) responseEntity.getResponseBean();
                    paymentCacheBean.paymentRateInfoModel.payDisplaySettingsList =
                            ListUtil.cloneList(response.payDisplaySettingsList);
                    paymentCacheBean.paymentRateInfoModel.payTransInformationList =
                            ListUtil.cloneList(response.payTransInfosList);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002201，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }
    /**
     * 查询分期信息
     */
    public SenderResultModel sendQueryStageInfo(CommonQueryStageRequest mRequest, final StageInfoModel stageInfoModel) {
        SenderResultModel senderResultModel = createSenderResult("sendQueryStageInfo");
        StageInfoQueryServiceRequest mPayRequest = new StageInfoQueryServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mPayRequest.serviceVersion = PayUtil.getServiceVersion();
        mPayRequest.platform = 2;
        mPayRequest.businessEType = mRequest.businessEType;
        mPayRequest.requestID = mRequest.requestID;
        mPayRequest.orderID = mRequest.orderID;
        mPayRequest.orderDesc = mRequest.orderDesc;
        mPayRequest.payCurrency = mRequest.payCurrency;
        mPayRequest.payBalance = mRequest.payBalance;
        mPayRequest.payType = mRequest.payType;
        if (mRequest.stageCount >= 0) {
            mPayRequest.stageCount = mRequest.stageCount;
        } else {
            mPayRequest.stageCount = 0;
        }
        if (!TextUtils.isEmpty(mRequest.qunarExtendInfo)) {
            mPayRequest.qunarExtendInfo = mRequest.qunarExtendInfo;
        }
        businessRequestEntity.setRequestBean(mPayRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31001102，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof StageInfoQueryServiceResponse) {
                    StageInfoQueryServiceResponse response
                            = (StageInfoQueryServiceResponse) responseEntity.getResponseBean();
                    stageInfoModel.currentStatus = 0;
                    stageInfoModel.currentStatus |= response.currentStatus;
                    if ((stageInfoModel.currentStatus & 1) == 1) {
                        stageInfoModel.payCurrency = response.payCurrency;
                        stageInfoModel.payBalance = response.payBalance;
                        stageInfoModel.stageInformationList
                                = ListUtil.cloneList(response.stageInfoList);
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31001102，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 开启指纹快捷支付请求
     */
    public SenderResultModel sendFingerGuideOpen(final PayFingerGuideOpenModel payFingerGuideOpenModel){
        SenderResultModel resultModel = createSenderResult("sendFingerGuideOpen");
        WalletTouchPaySetRequest request = new WalletTouchPaySetRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        request.platform = 2;
        request.serviceVersion = String.valueOf(PayUtil.getServiceVersion());
        request.merchantID = "CTRP";
        request.deviceModel =  payFingerGuideOpenModel.payDeviceInformationModel.deviceModel;
        request.wifiMAC =  payFingerGuideOpenModel.payDeviceInformationModel.wiFiMac;
        request.deviceIMEI = payFingerGuideOpenModel.payDeviceInformationModel.iMEI;
        request.vendorid = "";
        request.requestType = payFingerGuideOpenModel.requestType;
        if(!StringUtil.emptyOrNull(payFingerGuideOpenModel.paymentPassword)){
            request.paymentPassword = new String(Base64.encodeToString(payFingerGuideOpenModel.paymentPassword.getBytes(), Base64.DEFAULT));
        }else{
            request.paymentPassword = "";
        }
        businessRequestEntity.setRequestBean(request);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("32000802，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof WalletTouchPaySetResponse) {
                    WalletTouchPaySetResponse response
                            = (WalletTouchPaySetResponse) responseEntity.getResponseBean();
                    saveFingerInfo(response);
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("32000802，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(resultModel,senderCallBack,businessRequestEntity);
        return resultModel;
    }

    private void saveFingerInfo(WalletTouchPaySetResponse response){
        if(response != null){
            boolean isSucc = true;
            String keyGuidString = response.keyGUID;
            String deviceGuidString = response.deviceGUID;
            String publickey = response.publicKey;
            if (StringUtil.emptyOrNull(keyGuidString) ||
                    StringUtil.emptyOrNull(deviceGuidString) ||
                    StringUtil.emptyOrNull(publickey)) {
                isSucc = false;
            }
            boolean publicKeyValid = false;
            try {
                publicKeyValid = RSAUtil.isPublicKeyValid(publickey);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(!publicKeyValid){
                isSucc = false;
            }

            if(isSucc){
                try {
                    FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(publickey, keyGuidString, deviceGuidString);
                } catch (IOException e) {
                    LogUtil.e("save  FingerInfo error------");
                }
            }
        }
    }

    /**
     * 获取阿里支付字符串
     */
    public SenderResultModel getAliInfoStr(CommonGetAliInfoRequest commonGetAliInfoRequest, final CommonGetAliInfoResponse commonGetAliInfoResponse) {
        SenderResultModel senderResultModel = createSenderResult("getAliInfoStr");
        GetAliInfoStrServiceRequest mPayRequest = new GetAliInfoStrServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mPayRequest.platform = 2;
        mPayRequest.serviceVersion = PayUtil.getServiceVersion();
        mPayRequest.requestID = commonGetAliInfoRequest.requestID;
        mPayRequest.orderID = commonGetAliInfoRequest.orderID;
        businessRequestEntity.setRequestBean(mPayRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002501，服务结果是：bussinessSuccess");
                BusinessResponseEntity businessResponseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (businessResponseEntity != null && businessResponseEntity.getResponseBean()
                        instanceof GetAliInfoStrServiceResponse) {
                    GetAliInfoStrServiceResponse getAliInfoStrServiceResponse
                            = (GetAliInfoStrServiceResponse) businessResponseEntity.getResponseBean();
                    commonGetAliInfoResponse.aliAuthInfo = getAliInfoStrServiceResponse.infoStr;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002501，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 获取真实用户信息
     */
    public SenderResultModel getPayShowUserInfo(final PaymentCacheBean cacheBean) {
        SenderResultModel senderResultModel = createSenderResult("getPayShowUserInfo");
        ShowUserInfoServiceRequest mRequest = new ShowUserInfoServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mRequest.platform = 2;
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.requestID = cacheBean.requestID;
        mRequest.orderID = cacheBean.orderInfoModel.orderID;
        mRequest.category = cacheBean.currentUserInfoSaveFlag;
        mRequest.cardInfoID = cacheBean.cardInfoId;
        mRequest.aliPayUID = cacheBean.aliPayUID;
        mRequest.authCode = cacheBean.authCode;
        businessRequestEntity.setRequestBean(mRequest);
        cacheBean.errorCode = 0;
        cacheBean.errorMessage = "";

        PayUtil.logTrace("o_pay_get_payShowUserInfo", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_zero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof ShowUserInfoServiceResponse) {
                    ShowUserInfoServiceResponse response
                            = (ShowUserInfoServiceResponse) responseEntity.getResponseBean();
                    cacheBean.payGetShowUserInfo.userName = response.name;
                    cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType);
                    cacheBean.payGetShowUserInfo.IDNo = response.iDNo;
                    if (cacheBean.currentUserInfoSaveFlag == 2) {
                        if (response.result == 2) {
                            cacheBean.errorCode = response.result;
                            cacheBean.errorMessage = response.resultMessage;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_nozero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.mBuzTypeEnum, "", "");
                cacheBean.errorCode = 1;
                cacheBean.errorMessage = "";
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 获取真实用户信息
     */
    public SenderResultModel getPayShowUserInfoWithFastPay(final FastPayCacheBean cacheBean) {
        SenderResultModel senderResultModel = createSenderResult("getPayShowUserInfoWithFastPay");
        ShowUserInfoServiceRequest mRequest = new ShowUserInfoServiceRequest();
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        mRequest.platform = 2;
        mRequest.serviceVersion = PayUtil.getServiceVersion();
        mRequest.requestID = cacheBean.requestID;
        mRequest.orderID = cacheBean.orderInfoModel.orderID;
        mRequest.category = 2;
        mRequest.cardInfoID = 0;
        mRequest.aliPayUID = cacheBean.aliPayUID;
        mRequest.authCode = cacheBean.authCode;
        businessRequestEntity.setRequestBean(mRequest);
        cacheBean.errorAuthCode = 0;
        cacheBean.errorAuthMessage = "";

        PayUtil.logTrace("o_pay_get_payShowUserInfo", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_zero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
                if (!PayFileLogUtil.isProduct())
                    PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessSuccess");
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean()
                        instanceof ShowUserInfoServiceResponse) {
                    ShowUserInfoServiceResponse response
                            = (ShowUserInfoServiceResponse) responseEntity.getResponseBean();
                    cacheBean.payGetShowUserInfo.userName = response.name;
                    cacheBean.payGetShowUserInfo.IDTypeStr = IDCardUtil.getIDCardNameStr(response.iDType);
                    cacheBean.payGetShowUserInfo.IDNo = response.iDNo;
                    if (response.result == 2) {
                        cacheBean.errorAuthCode = response.result;
                        cacheBean.errorAuthMessage = response.resultMessage;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int index) {
                PayUtil.logTrace("o_pay_get_payShowUserInfo_nozero_response", "" + cacheBean.orderInfoModel.orderID, "" + cacheBean.requestID, "" + cacheBean.busType, "", "");
                cacheBean.errorAuthCode = 1;
                cacheBean.errorAuthMessage = "";
                BusinessResponseEntity responseEntity
                        = senderTask.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct())
                        PayFileLogUtil.writePaymentLog("31002601，服务结果是：bussinessFail" +
                                "；responseEntity.getErrorInfo()：" + responseEntity.getErrorInfo());
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }
}
