/*
 * Sends the payment client's requests and writes the server's answers back into objects the caller
 * passed in. The requests cover QR payment codes (allocation, verification, switching off, status
 * query), the saved order of payment methods, a second query for a used card, third-party signing,
 * fast pay (method list and submit), third-party payment (info and submit) and verification SMS.
 * Each public method creates a SenderResultModel with createSenderResult, fills a request bean
 * with a service version and platform, wraps it in a BusinessRequestEntity and hands both, with an
 * anonymous SenderCallBack, to senderService. The callback reads this request's response bean and
 * copies chosen fields into the caller's model. The caller must therefore keep that model and read
 * it once the callback has run. All requests go through one shared instance held by a lazy holder
 * class.
 */
package ctrip.android.pay.sender.sender;

import android.text.TextUtils;

import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.payment.BindPayListSearchRequest;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.BindPaySubmitRequest;
import ctrip.android.pay.business.model.payment.BindPaySubmitResponse;
import ctrip.android.pay.business.model.payment.CodePayCSubmitRequest;
import ctrip.android.pay.business.model.payment.CodePayCSubmitResponse;
import ctrip.android.pay.business.model.payment.GetPaySeqRequest;
import ctrip.android.pay.business.model.payment.GetPaySeqResponse;
import ctrip.android.pay.business.model.payment.PayCodeAllocateRequest;
import ctrip.android.pay.business.model.payment.PayCodeAllocateResponse;
import ctrip.android.pay.business.model.payment.PayCodeSetStatusRequest;
import ctrip.android.pay.business.model.payment.PayListSearchRequest;
import ctrip.android.pay.business.model.payment.PayListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSignContractRequest;
import ctrip.android.pay.business.model.payment.PaymentSignContractResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchRequest;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.QueryCodePayStatusRequest;
import ctrip.android.pay.business.model.payment.QueryCodePayStatusResponse;
import ctrip.android.pay.business.model.payment.SendVerificationCodeRequest;
import ctrip.android.pay.business.model.payment.SendVerificationCodeResponse;
import ctrip.android.pay.business.model.payment.SetPaySeqRequest;
import ctrip.android.pay.business.model.payment.SetPaySeqResponse;
import ctrip.android.pay.business.model.payment.UsedCardSecondRequest;
import ctrip.android.pay.business.model.payment.UsedCardSecondResponse;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindSearchOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.business.model.payment.model.PayListReqInformationModel;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayPackageModel;
import ctrip.android.pay.business.model.payment.model.UsedCardSecondCardInfoModel;
import ctrip.android.pay.business.model.payment.model.UserAuthInfoModel;
import ctrip.android.pay.business.model.payment.model.WhitePaymentWayEntityModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaySeqCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayAgreementSignedResultModel;
import ctrip.android.pay.sender.model.PayOrderInfoViewModel;
import ctrip.android.pay.sender.model.QRPayStatusResponseModel;
import ctrip.android.pay.sender.model.QueryQRPayResultResponseModel;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.PayResult;
import ctrip.android.pay.view.sdk.fastpay.FastPayDataHandler;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.android.pay.view.viewmodel.PayOrderModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;
import ctrip.android.pay.view.viewmodel.ThirdPartyPayInfo;
import ctrip.android.pay.view.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.business.util.BusinessListUtil;
import ctrip.business.util.ListUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton sender. Every public method returns the SenderResultModel built for that call; the
 * server outcome itself arrives only through the caller-supplied models that the callbacks mutate.
 */
public class CtripPaymentSender2 extends PaymentBaseSender {

    /**
     * Read once, when the class is initialised, and shared by the QR-code methods. Most other
     * methods call PayUtil.getServiceVersion() again for each request, so a version change after
     * class load reaches those methods but not the QR-code ones.
     */
    private static final int serviceVersion = PayUtil.getServiceVersion();

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private CtripPaymentSender2() {
        super();
    }

    /**
     * The holder class is initialised on the first call, so the JVM builds the instance once and
     * every later call returns the same object.
     */
    public static CtripPaymentSender2 getInstance() {
        return CtripPaymentSender2Holder.instance;
    }

    /**
     * 扫一扫进行条码从后台的分配
     *
     * @param requestInfo
     * @param payServerResult
     * @return
     */
    public SenderResultModel sendQRCodeStatusService(PayCodeAllocateRequest requestInfo, final QRPayStatusResponseModel payServerResult) {

        // The name passed here labels this send; the same model is handed to senderService and
        // returned to the caller.
        final SenderResultModel sender = createSenderResult("sendQRCodeStatusService");

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestInfo);
        // PayCodeAllocateRequest stores the version as text, hence String.valueOf.
        // QueryCodePayStatusRequest and CodePayCSubmitRequest take the int unchanged.
        requestInfo.serviceVersion = String.valueOf(serviceVersion);
        // Platform 2 is used by every request here except getPaySequence, which sends 1.
        requestInfo.platform = 2;
        // The merchant id is a fixed literal set on the caller's request bean, so any value the
        // caller put there is overwritten.
        requestInfo.merchantID = "CTRP";

        PayUtil.logTrace("o_pay_send_qrCodeStatus", "", "", "", "", "");

        // Both branches write into payServerResult, which the caller must keep in order to see
        // resultCode, token and message.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTrace("o_pay_send_qrCodeStatus_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002101\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                // taskIndex picks this request's slot in the task's response array. A null slot
                // skips all copying and leaves payServerResult unchanged.
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // instanceof also rejects a null bean, so a missing or unexpected bean type copies
                // nothing.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayCodeAllocateResponse) {

                    PayCodeAllocateResponse response = (PayCodeAllocateResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        payServerResult.resultCode = response.resultCode;
                        //当成功时  返回token
                        if (!TextUtils.isEmpty(response.payToken)) {
                            //null 的不拷贝
                            payServerResult.token = response.payToken;
                            payServerResult.requestID = response.reqeustID;
                        }

                        // An empty codeInfo likewise keeps the previous value instead of clearing
                        // it.
                        if (!TextUtils.isEmpty(response.codeInfo)) {
                            payServerResult.codeInfo = response.codeInfo;
                        }
                        // The message is copied unconditionally, so a null message does overwrite
                        // an earlier one.
                        payServerResult.resultMessage = response.resultMessage;

                    }


                }

                // Returning true reports success to the sender framework. The payload was already
                // copied into payServerResult above.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {
                //失败也要吧resultCode 返回出来
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // On failure the resultCode, the token (if non-empty) and the message are still
                // copied, so the caller can act on the server's code. requestID and codeInfo are
                // not copied on this path.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayCodeAllocateResponse) {
                    PayCodeAllocateResponse response = (PayCodeAllocateResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        payServerResult.resultCode = response.resultCode;
                        if (!TextUtils.isEmpty(response.payToken)) {
                            payServerResult.token = response.payToken;
                        }
                        payServerResult.resultMessage = response.resultMessage;

                    }

                }
                PayUtil.logTrace("o_pay_send_qrCodeStatus_nozero_response", "", "", "", "", "");
                // The detailed file log is written only when PayFileLogUtil.isProduct() is false.
                // The trace event above is sent in every build.
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002101\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }


                // False marks the request as failed for the framework, even though payServerResult
                // may now hold a server resultCode.
                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * 异动校验
     *
     * @param verifyModel
     * @param requestInfo
     * @param payServerResult
     * @return
     */
    public SenderResultModel sendVerifyQRPayService(final TicketVerifyModel verifyModel,
                                                    PayCodeAllocateRequest requestInfo, final QRPayStatusResponseModel payServerResult) {

        // Same request shape as sendQRCodeStatusService, but the callbacks fill verifyModel as
        // well as payServerResult.
        final SenderResultModel sender = createSenderResult("sendVerifyQRPayService");

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestInfo);
        requestInfo.serviceVersion = String.valueOf(serviceVersion);
        // The fixed platform and merchant id overwrite whatever the caller set on requestInfo.
        requestInfo.platform = 2;
        requestInfo.merchantID = "CTRP";

        PayUtil.logTrace("o_pay_send_verifyQRPay", "", "", "", "", "");

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTrace("o_pay_send_verifyQRPay_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002101\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // A null verifyModel disables all copying, so payServerResult stays untouched even
                // when a valid response bean arrives.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayCodeAllocateResponse
                        && verifyModel != null) {
                    PayCodeAllocateResponse response = (PayCodeAllocateResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        payServerResult.resultCode = response.resultCode;
                        //当成功时  返回codeInfo
                        if (!TextUtils.isEmpty(response.codeInfo)) {
                            payServerResult.codeInfo = response.codeInfo;
                        }

                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayCodeAllocateResponse
                        && verifyModel != null) {
                    PayCodeAllocateResponse response = (PayCodeAllocateResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        // Two specific result codes go into verifyModel.verifyResult instead of
                        // payServerResult: 1505007 sets it to 3 and 1505009 sets it to 2. In those
                        // two cases payServerResult.resultCode keeps its old value. Any other
                        // code, for example 1505008, is copied into payServerResult.resultCode and
                        // leaves verifyResult unchanged.
                        if (response.resultCode == 1505007) {
                            verifyModel.verifyResult = 3;
                        } else if (response.resultCode == 1505009){
                            verifyModel.verifyResult = 2;
                        } else {
                            //失败也要吧resultCode 返回出来
                            payServerResult.resultCode = response.resultCode;
                        }
                    }
                }
                PayUtil.logTrace("o_pay_send_verifyQRPay_nozero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002101\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }

                // Returns false after the log, whichever branch above ran.
                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * Turn off the payment QR code
     */
    public SenderResultModel sendQRPayOffService(int requestType) {

        // Builds its own request from a single caller value, requestType, and sets no merchant id.
        final SenderResultModel sender = createSenderResult("sendQRPayOffService");

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PayCodeSetStatusRequest requestInfo = new PayCodeSetStatusRequest();
        requestEntity.setRequestBean(requestInfo);
        requestInfo.serviceVersion = String.valueOf(serviceVersion);
        requestInfo.platform = 2;
        requestInfo.requestType = requestType;

        PayUtil.logTrace("o_pay_send_qrPayOff", "", "", "", "", "");

        // Neither callback reads the response bean. The caller learns the outcome only from the
        // SenderResultModel's success state.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTrace("o_pay_send_qrPayOff_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002102\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {
                // The response entity is fetched only to put its error info into the debug log.
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                PayUtil.logTrace("o_pay_send_qrPayOff_nozero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("32002102\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }

                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * 查询条码支付状态服务
     *
     * @param payServerResult
     * @return
     */
    public SenderResultModel sendQueryQRPayResultService(PayDeviceInformationModel deviceInformationModel,
                                                         String qrPayCode, final QueryQRPayResultResponseModel payServerResult) {
        // The caller supplies the device model and the scanned code. The response fields land in
        // payServerResult.
        final SenderResultModel sender = createSenderResult("sendQueryQRPayResultService");

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        QueryCodePayStatusRequest requestInfo = new QueryCodePayStatusRequest();
        requestEntity.setRequestBean(requestInfo);
        // This request type takes the int version directly, unlike the PayCodeAllocateRequest
        // string form.
        requestInfo.serviceVersion = serviceVersion;
        requestInfo.platform = 2;

        // A null device model keeps whatever deviceInfoModel the new request already holds instead
        // of setting it to null.
        if (deviceInformationModel != null) {
            requestInfo.deviceInfoModel = deviceInformationModel;
        }

        // qrPayCode is passed as given. A null or empty code is not checked before sending.
        requestInfo.sCode = qrPayCode;

        PayUtil.logTrace("o_pay_send_queryQRPayResult", "", "", "", "", "");

        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTrace("o_pay_send_queryQRPayResult_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003001\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof QueryCodePayStatusResponse) {

                    QueryCodePayStatusResponse response = (QueryCodePayStatusResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        // payStatus, payRequestID and payToken are overwritten each time, even
                        // with null, so the caller sees exactly what this response carried.
                        payServerResult.payStatus = response.payStatus;
                        payServerResult.payRequestID = response.payRequestID;
                        payServerResult.payToken = response.payToken;
                        // resultInfoModel is taken only when payStatus is 3 and the model is
                        // present. For status 1 or 2, or a missing model, the previous
                        // resultInfoModel remains in payServerResult.
                        if (3 == response.payStatus && response.resultInfoModel != null) {
                            payServerResult.resultInfoModel = response.resultInfoModel;
                        }
                        payServerResult.resultMessage = response.resultMessage;
                    }
                }

                return true;
            }

            // Failure copies nothing into payServerResult, so after a failed poll the caller still
            // holds the values from the last successful query.
            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];

                PayUtil.logTrace("o_pay_send_queryQRPayResult_nozero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003001\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }

                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * 结果界面异动校验服务
     *
     * @param verifyModel
     * @param requestInfo
     * @return
     */
    public SenderResultModel sendVerifyInQueryQRPayResultService(final TicketVerifyModel verifyModel,
                                                                 CodePayCSubmitRequest requestInfo) {

        // The caller builds the CodePayCSubmitRequest. Only version and platform are overwritten
        // here.
        final SenderResultModel sender = createSenderResult("sendVerifyInQueryQRPayResultService");

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestInfo);
        requestInfo.serviceVersion = serviceVersion;
        requestInfo.platform = 2;

        PayUtil.logTrace("o_pay_send_verifyInQueryQRPayResult", "", "", "", "", "");

        // Success only logs. On a success verifyModel is not touched, so its verifyResult keeps
        // whatever the caller preset.
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTrace("o_pay_send_verifyInQueryQRPayResult_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003002\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // As in the other verify call, a null verifyModel suppresses copying.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof CodePayCSubmitResponse
                        && verifyModel != null) {
                    CodePayCSubmitResponse response = (CodePayCSubmitResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        // The server's result value goes straight into verifyResult, with no
                        // mapping of codes as in sendVerifyQRPayService.
                        verifyModel.verifyResult = response.result;
                    }
                }
                PayUtil.logTrace("o_pay_send_verifyInQueryQRPayResult_nozero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003002\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }
                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * 获取支付方式排序
     *
     * @return
     */
    public SenderResultModel getPaySequence(final PaySeqCacheBean cacheBean) {
        // Fills the caller's PaySeqCacheBean from either callback; the returned model only signals
        // success or failure.
        final SenderResultModel sender = createSenderResult("sendGetPaySeqRequest");
        PayUtil.logTrace("o_pay_send_getPaySequence_request", "", "", "", "", "");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        GetPaySeqRequest request = new GetPaySeqRequest();
        // The version is fetched fresh instead of using the cached static field.
        request.serviceVersion = PayUtil.getServiceVersion();
        // This is the only request in the class sent with platform 1; setPaySequence writes the
        // same data with platform 2.
        request.platform = 1;
        requestEntity.setRequestBean(request);

        SenderCallBack callback = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {
                PayUtil.logTrace("o_pay_send_getPaySequence_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002801\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                // Unlike the failure path, this reads the bean without a null check on the entity
                // and without a type check.
                GetPaySeqResponse response = (GetPaySeqResponse) senderTask.getResponseEntityArr()[taskIndex].getResponseBean();
                if (response != null) {
                    // Both callbacks copy the same five fields, so the caller can inspect result
                    // and subCode without knowing which path ran.
                    cacheBean.debugMessage = response.debugMessage;
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                    cacheBean.subCode = response.subCode;
                    // The cache bean keeps a reference to the response's list object rather than
                    // building a new one.
                    cacheBean.paySeqsList = response.paySeqsList;
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // A missing entity or a different bean type leaves every cacheBean field from any
                // earlier query.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof GetPaySeqResponse) {
                    GetPaySeqResponse response = (GetPaySeqResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        cacheBean.debugMessage = response.debugMessage;
                        cacheBean.result = response.result;
                        cacheBean.resultMessage = response.resultMessage;
                        cacheBean.subCode = response.subCode;
                        cacheBean.paySeqsList = response.paySeqsList;
                    }
                }
                PayUtil.logTrace("o_pay_send_getPaySequence_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002801\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }

                return false;
            }
        };

        senderService(sender, callback, requestEntity);
        return sender;
    }

    /**
     * 设置支付方式排序
     *
     * @return
     */
    public SenderResultModel setPaySequence(ArrayList<PaySeqItemModel> seqList, final SetPaySeqResponse paySeqResponse) {
        // The outcome is copied into the caller's SetPaySeqResponse; the new order itself is not
        // echoed back.
        final SenderResultModel sender = createSenderResult("sendSetPaySeqRequest");
        PayUtil.logTrace("o_pay_send_setPaySequence_request", "", "", "", "", "");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        SetPaySeqRequest request = new SetPaySeqRequest();
        // The request works on the list returned by BusinessListUtil.cloneList, and the
        // renumbering below writes into that returned list.
        request.paySeqsList = BusinessListUtil.cloneList(seqList);
        // Sequence numbers are rewritten to the 1-based position of each item, so the server
        // receives the list order as the ranking. For example, items with seq 5, 2, 9 go out as 1,
        // 2, 3. An empty list sends no items.
        for (int i = 0; i < request.paySeqsList.size(); i++) {
            // An item is written only when its seq differs from its position. In the example, the
            // item already at seq 2 in position 2 is left alone.
            if (request.paySeqsList.get(i).seq != i + 1) {
                request.paySeqsList.get(i).seq = i + 1;
            }
        }
        request.platform = 2;
        request.serviceVersion = PayUtil.getServiceVersion();
        requestEntity.setRequestBean(request);

        SenderCallBack callback = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {
                PayUtil.logTrace("o_pay_send_setPaySequence_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002701\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                // Only the status fields are copied. The request list is not updated with anything
                // from the response.
                SetPaySeqResponse response = (SetPaySeqResponse) senderTask.getResponseEntityArr()[taskIndex].getResponseBean();
                if (response != null) {
                    paySeqResponse.debugMessage = response.debugMessage;
                    paySeqResponse.result = response.result;
                    paySeqResponse.resultMessage = response.resultMessage;
                    paySeqResponse.subCode = response.subCode;
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // The failure path checks the type before casting, so a missing bean leaves
                // paySeqResponse unchanged.
                if (responseEntity != null && responseEntity.getResponseBean() instanceof SetPaySeqResponse) {
                    SetPaySeqResponse response = (SetPaySeqResponse) responseEntity.getResponseBean();
                    if (response != null) {
                        paySeqResponse.debugMessage = response.debugMessage;
                        paySeqResponse.result = response.result;
                        paySeqResponse.resultMessage = response.resultMessage;
                        paySeqResponse.subCode = response.subCode;
                    }
                }

                PayUtil.logTrace("o_pay_send_setPaySequence_zero_response", "", "", "", "", "");
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002701\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                            (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));
                }

                return false;
            }
        };

        senderService(sender, callback, requestEntity);


        return sender;
    }

    /**
     * 二次查询常用卡信息
     *
     * @param mCashCacheBean
     * @return
     */
    public SenderResultModel sendUsedCardSecondRequest(final PaymentCacheBean mCashCacheBean, final int cardInfoId, final String idCardType) {
        // Refreshes one entry of mCashCacheBean.bankListOfUsed in place. The callback replaces the
        // list element, so the caller sees the change through the same cache bean.
        final SenderResultModel sender = createSenderResult("sendUsedCardSecondRequest");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        UsedCardSecondRequest requestInfo = new UsedCardSecondRequest();
        requestInfo.serviceVersion = PayUtil.getServiceVersion();
        requestInfo.platform = 2;
        // The pay-type bit mask and payee come from getpayListReqPayInfoModel, derived from the
        // cache bean's guarantee flags and sub types.
        requestInfo.payListReqPayInfoModel = getpayListReqPayInfoModel(mCashCacheBean.requestID, mCashCacheBean.subPayType, mCashCacheBean.subUseEType, mCashCacheBean.isIntegralGuarantee, mCashCacheBean.isGurantee);
        // mCashCacheBean.orderInfoModel must be non-null, because getOrderInfoModel reads its
        // fields directly.
        requestInfo.orderInfoModel = getOrderInfoModel(mCashCacheBean.orderInfoModel, mCashCacheBean.mBuzTypeEnum);
        // The card status bitmap sent to the server is looked up in the same used-card list the
        // response later updates.
        requestInfo.cardInfoModel = getCardInfoModel(cardInfoId, idCardType, mCashCacheBean.bankListOfUsed);
        requestEntity.setRequestBean(requestInfo);
        SenderCallBack callback = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003201\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity == null) {
                    // The trace fires only when this request's response slot is empty. A non-null
                    // entity is not traced on this path.
                    PayUtil.logTrace("o_pay_get_usedCardSecondRequest_response_zero_response", mCashCacheBean.orderInfoModel.orderID + "", mCashCacheBean.requestID + "", mCashCacheBean.mBuzTypeEnum + "", "", "");

                }
                if (responseEntity != null && responseEntity.getResponseBean() instanceof UsedCardSecondResponse) {
                    UsedCardSecondResponse response = (UsedCardSecondResponse) responseEntity.getResponseBean();
                    DateUtil.getCalendarStrBySimpleDateFormat(mCashCacheBean.lastGuranteeDay, 6);
                    // Only the first returned card is used. Its cardInfoId is matched against
                    // every cached card, and each match is replaced with the view item that
                    // PaymentDBUtil builds from the full returned list. It takes element 0 of that
                    // built list, using mainOrderAmount. If no id matches, the cached list is
                    // unchanged.
                    if (response.creditCardList.size() > 0) {
                        for (int i = 0; i < mCashCacheBean.bankListOfUsed.size(); i++) {
                            if (mCashCacheBean.bankListOfUsed.get(i).cardInfoId == response.creditCardList.get(0).cardInfoId) {
                                ArrayList<CreditCardViewItemModel> currentCardItemList = PaymentDBUtil.getCardInfoListForUsedCard(response.creditCardList, false, mCashCacheBean.orderInfoModel.mainOrderAmount);
                                mCashCacheBean.bankListOfUsed.set(i, currentCardItemList.get(0));
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];

                if (responseEntity == null) {
                    PayUtil.logTrace("o_pay_get_usedCardSecondRequest_nozero_response", mCashCacheBean.orderInfoModel.orderID + "", mCashCacheBean.requestID + "", mCashCacheBean.mBuzTypeEnum + "", "", "");

                }
                // Unlike most failure paths in this class, this file log is not limited to
                // non-production builds.
                PayFileLogUtil.writePaymentLog("31003201\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                        (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));

                return false;
            }
        };

        senderService(sender, callback, requestEntity);
        return sender;
    }

    /**
     * Builds the card part of the second query: the id and document type come from the caller, and
     * the status bitmap from the cached list.
     */
    private UsedCardSecondCardInfoModel getCardInfoModel(int cardInfoId, String idCardType, ArrayList<CreditCardViewItemModel> mBankCardList) {
        UsedCardSecondCardInfoModel mCardInfoModel = new UsedCardSecondCardInfoModel();
        mCardInfoModel.cardInfoId = cardInfoId;
        mCardInfoModel.iDCardType = idCardType;
        mCardInfoModel.cardStatusMap = getCardStatusBitMap(cardInfoId, mBankCardList);
        return mCardInfoModel;
    }

    /**
     * Returns the cardStatusBitMap of the first card whose cardInfoId equals cardID, or 0 when
     * nothing matches or the list is empty. For example, cards (id 7, bitmap 16) and (id 9, bitmap
     * 3) with cardID 9 give 3, while cardID 5 gives 0. A null list would throw in the loop.
     */
    private int getCardStatusBitMap(int cardID, ArrayList<CreditCardViewItemModel> mBankCardList) {
        int cardStatusMap = 0;
        for (CreditCardViewItemModel mItem : mBankCardList) {
            if (mItem.cardInfoId == cardID) {
                cardStatusMap = mItem.cardStatusBitMap;
                break;
            }
        }
        return cardStatusMap;
    }

    /**
     * The flags are OR-ed into payType, starting from the value the new model holds. With a zero
     * start, isGurantee false, subUseEType 1 and isIntegralGuarantee false, the bits are 1|4|8 =
     * 13. With isGurantee true and isIntegralGuarantee true the bits are 2|0x20|8 = 42, plus 4 if
     * the low bit of subUseEType is set.
     */
    private PayListReqInformationModel getpayListReqPayInfoModel(String requestID, int subPaytype, int subUseEType, boolean isIntegralGuarantee, boolean isGurantee) {
        PayListReqInformationModel payListReqPayInfoModel = new PayListReqInformationModel();
        payListReqPayInfoModel.requestID = requestID;

        // Exactly one of bit 2 and bit 1 is set, depending on the guarantee flag.
        if (isGurantee) {
            payListReqPayInfoModel.payType = payListReqPayInfoModel.payType | 2;
        } else {
            payListReqPayInfoModel.payType = payListReqPayInfoModel.payType | 1;
        }

        // Tests only the lowest bit, so subUseEType 3 also adds bit 4.
        if ((subUseEType & 1) == 1) {
            payListReqPayInfoModel.payType = payListReqPayInfoModel.payType | 4;
        }

        if (isIntegralGuarantee) {
            payListReqPayInfoModel.payType = payListReqPayInfoModel.payType | 0x20;
        }

        // Bit 8 is set in every case.
        payListReqPayInfoModel.payType = payListReqPayInfoModel.payType | 8;
        // payee is the sub pay type shifted up by one: subPaytype 0 gives payee 1.
        payListReqPayInfoModel.payee = subPaytype + 1;
        // Unlike the bit test above, this needs subUseEType to equal 1 exactly. Value 3 sets bit 4
        // in payType but leaves payBitMap unset.
        if (subUseEType == 1) {
            payListReqPayInfoModel.payBitMap = subUseEType;
        }
        return payListReqPayInfoModel;
    }

    /**
     * Copies the main currency, main amount, description and order id, plus the business type
     * passed separately. orderViewModel must be non-null.
     */
    private BindSearchOrderInformationModel getOrderInfoModel(PayOrderInfoViewModel orderViewModel, int busType) {
        BindSearchOrderInformationModel mBuySearchInfo = new BindSearchOrderInformationModel();
        mBuySearchInfo.businessEType = busType;
        mBuySearchInfo.currency = orderViewModel.mainCurrency;
        mBuySearchInfo.orderAmount = orderViewModel.mainOrderAmount;
        mBuySearchInfo.orderDesc = orderViewModel.orderDesc;
        mBuySearchInfo.orderID = orderViewModel.orderID;
        return mBuySearchInfo;
    }

    /**
     * 查询第三方支付签约状态
     *
     * @param payAgreementSignedModel
     * @param payAgreementSignedResultModel
     * @return
     */
    public SenderResultModel sendThirdSignOrQuery(PayAgreementSignedModel payAgreementSignedModel, final PayAgreementSignedResultModel payAgreementSignedResultModel) {

        // Returns null without sending when either argument is null, so callers must handle a null
        // result before polling the sender model.
        SenderResultModel sender = null;
        if (payAgreementSignedModel == null || payAgreementSignedResultModel == null) {
            return null;
        }

        sender = createSenderResult("sendThirdSignOrQuery");
        PayUtil.logTrace("o_pay_sendAgreementSigned_request", payAgreementSignedModel.orderId + "", "",
                payAgreementSignedModel.busType + "", "", "");
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        PaymentSignContractRequest request = new PaymentSignContractRequest();
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        // Business type, brand and order id come from the signed-agreement model. The result
        // fields go into payAgreementSignedResultModel.
        request.businessEType = payAgreementSignedModel.busType;
        request.brandId = payAgreementSignedModel.brandId;
        request.orderID = payAgreementSignedModel.orderId;
        requestEntity.setRequestBean(request);


        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003301\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess");
                }

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                PayUtil.logTrace("o_pay_sendAgreementSigned_zero_response", payAgreementSignedModel.orderId + "", "",
                        payAgreementSignedModel.busType + "", "", "");
                // On success result, message and signature are copied only when the bean has the
                // expected type. Otherwise the result model keeps its earlier values.
                if (responseEntity != null) {
                    if (responseEntity.getResponseBean() != null && responseEntity.getResponseBean() instanceof PaymentSignContractResponse) {
                        PaymentSignContractResponse response = (PaymentSignContractResponse) responseEntity.getResponseBean();

                        payAgreementSignedResultModel.result = response.result;
                        payAgreementSignedResultModel.resultMsg = response.resultMessage;
                        payAgreementSignedResultModel.thirdPaySigurature = response.thirdPaySigurature;
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                // The failure path copies nothing into the result model. Its file log is written
                // in every build.
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];

                PayUtil.logTrace("o_pay_sendAgreementSigned_nozero_response", payAgreementSignedModel.orderId + "", "",
                        payAgreementSignedModel.busType + "", "", "");
                PayFileLogUtil.writePaymentLog("31003301\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail\uff1bresponseEntity.getErrorInfo()\uff1a" +
                        (responseEntity == null ? "responseEntity is null" : responseEntity.getErrorInfo()));

                return false;
            }
        };
        senderService(sender, callBack, requestEntity);
        return sender;

    }

    /**
     * 请求 快速支付 信息
     *
     * @param cacheBean
     * @return
     */
    public SenderResultModel sendGetBindPayList(final FastPayCacheBean cacheBean) {

        // A null cache bean returns null without sending, so the caller gets no sender model to
        // watch.
        if (cacheBean == null) {
            return null;
        }

        SenderResultModel sender = createSenderResult("sendGetBindPayList");
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        // Captured before the request is built, so the logged cost includes building the request
        // as well as the network round trip.
        final long startTime = System.currentTimeMillis();

        PayUtil.logTrace("o_pay_get_new_fastpayinfo", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                cacheBean.busType + "", "", "");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        BindPayListSearchRequest request = new BindPayListSearchRequest();
        // These reset values are what the caller sees if no usable response bean arrives:
        // bindPayResult stays -1 and defaultPayType stays 0. Only senderFail below ever changes
        // them.
        cacheBean.bindPayResult = -1;
        cacheBean.preSelectViewModel.defaultPayType = 0;
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;
        // Appends a "4=<network description>|" pair to whatever forStatistics the new request
        // already contains.
        request.forStatistics = request.forStatistics + "4=" + PayUtil.getNetWorkDes(FoundationContextHolder.context) + "|";
        // Sets bit 2 of statusBitMap and keeps any other bits the new request model already has.
        request.rExtendInfoModel.statusBitMap |= 2;

        request.bindPayListReqPayInfoModel.payee = cacheBean.payee;
        request.bindPayListReqPayInfoModel.requestID = cacheBean.requestID;
        request.bindPayListReqPayInfoModel.payType = cacheBean.payType;
        // cacheBean.orderInfoModel must be non-null. It is dereferenced here and in every trace
        // call of this method.
        request.orderInfoModel.businessEType = cacheBean.busType;
        request.orderInfoModel.currency = cacheBean.orderInfoModel.mainCurrency;
        request.orderInfoModel.orderAmount = cacheBean.orderInfoModel.mainOrderAmount;
        request.orderInfoModel.orderDesc = cacheBean.orderInfoModel.orderDesc;
        request.orderInfoModel.orderID = cacheBean.orderInfoModel.orderID;

        request.invoiceInfoModel.needInvoice = cacheBean.needInvoice;
        request.invoiceInfoModel.invoiceDeliveryFee = cacheBean.invoiceDeliveryFee;
        request.invoiceInfoModel.includeInTotalPrice = cacheBean.includeInTotalPrice;
        request.payRestrictModel = cacheBean.payRestrictModel;

        // Scene 2 is also the value sendSubmitPay sends, and the preselected category and card
        // come from the cache bean.
        request.preQueryModel.scene = 2;
        request.preQueryModel.payCategory = cacheBean.preSelectViewModel.payCategory;
        request.preQueryModel.cardInfoId = cacheBean.preSelectViewModel.cardInfoId;

        entity.setRequestBean(request);


        // Reset before sending, so no earlier selection survives a fresh list query.
        fastPayCacheBean.selectedPayInfo.selectPayType = 0;

        SenderCallBack callBack = new SenderCallBack() {

            // This callback only records timing and a trace and leaves the cache bean at the reset
            // values set above. The response handling sits in senderFail.
            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                        cacheBean.busType + "", (System.currentTimeMillis() - startTime) + "");
                PayUtil.logTrace("o_pay_get_new_fastpayinfo_zero_response",
                        cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                        cacheBean.busType + "", (System.currentTimeMillis() - startTime) + "");

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // A failed call with no bean only logs the error code. bindPayResult then stays at
                // -1.
                if (responseEntity.getResponseBean() == null) {
                    PayUtil.logTrace("o_pay_get_new_fastpayinfo_nozero_response",
                            cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", responseEntity.getErrorCode() + "");
                } else if (responseEntity.getResponseBean() instanceof BindPayListSearchResponse) {
                    //处理快捷支付信息
                    BindPayListSearchResponse response = (BindPayListSearchResponse) responseEntity.getResponseBean();

                    // The pay type to select is derived from the server's defaultPayType through
                    // FastPayDataHandler before any result code is examined.
                    fastPayCacheBean.selectedPayInfo.payEType = FastPayDataHandler.default2PayEType(response.basicListResInfoModel.defaultPayType);
                    fastPayCacheBean.basicLisResInfo.isPointSupported = response.basicListResInfoModel.isPointSupported;
                    fastPayCacheBean.paySign = response.paySign;
                    // The raw result code is stored first; the code 7 branch below can downgrade
                    // it to 9.
                    fastPayCacheBean.bindPayResult = response.resultCode;

                    // Only result code 7 fills payment data. Any other code leaves
                    // thirdPayInfoList, bankCardInfo and selectedCard as they were before this
                    // call.
                    if (7 == response.resultCode) {

                        /*
                         * 如果是用户有效绑卡，根据defaultPayType的不同来进行支付方式处理：<br>
                         * 1、如果是三方支付，使用默认支付方式：三方支付；<br>
                         * 2、如果是信用卡，从返回的信用卡列表中，拿到默认的信用卡；</br>
                         * 3、如果列表中没有有效的信用卡，则返回code：9，当做没有有效绑卡处理；</br>
                         */

                        fastPayCacheBean.preSelectViewModel.defaultPayType = response.basicListResInfoModel.defaultPayType;

                        if (response.basicListResInfoModel.defaultPayType == 3) {// 如果是三方支付，使用默认支付方式：三方支付
                            // Third-party default: the returned third-party list is copied into
                            // the cache bean through ListUtil.cloneList.
                            fastPayCacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList);
                        } else if (response.basicListResInfoModel.defaultPayType == 1) {// 如果是信用卡，从返回的信用卡列表中，拿到默认的信用卡
                            boolean isSetDefaultSuccess = false;
                            // Card default: when the returned list is absent or empty, nothing is
                            // selected and the result becomes 9.
                            if (!(response.bankCardInfoModel == null || CommonUtil.isListEmpty(response.bankCardInfoModel.bindCardList))) {
                                fastPayCacheBean.bankCardInfo = response.bankCardInfoModel.clone();
                                for (BindCardInformationModel bindCardInfo : fastPayCacheBean.bankCardInfo.bindCardList) {
                                    // The first card with bit 1 set in cardBitmap becomes the
                                    // selected card. For example, bitmaps 0, 3, 1 select the
                                    // second card (3 & 1 = 1). Bitmaps 0, 2 select none, so
                                    // bindPayResult becomes 9.
                                    if ((bindCardInfo.cardBitmap & 1) == 1) {
                                        fastPayCacheBean.selectedPayInfo.selectedCard = bindCardInfo.clone();
                                        isSetDefaultSuccess = true;
                                        break;
                                    }
                                }
                            }

                            //如果返回的默认支付有效卡不在列表中，按没有有效绑卡处理
                            fastPayCacheBean.bindPayResult = isSetDefaultSuccess ? 7 : 9;

                        }

                    }

                    // This trace logs the server result code, while the one above logs the
                    // transport error code.
                    PayUtil.logTrace("o_pay_get_new_fastpayinfo_nozero_response",
                            cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", response.resultCode + "", "");
                }

                // Returns false on every path, including when the bean was parsed and
                // bindPayResult ends up 7.
                return false;
            }
        };
        senderService(sender, callBack, entity);

        return sender;
    }

    /**
     * 提交支付请求
     */
    public SenderResultModel sendSubmitPay(final FastPayCacheBean cacheBean) {
        // A null cache bean returns null without sending.
        if (cacheBean == null) {
            return null;
        }

        SenderResultModel sender = createSenderResult("sendSubmitPay");
        final long startTime = System.currentTimeMillis();
        final FastPayCacheBean fastPayCacheBean = cacheBean;

        PayUtil.logTrace("o_pay_sendSubmitPay", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                cacheBean.busType + "", "", "");
        BusinessRequestEntity entity = BusinessRequestEntity.getInstance();
        BindPaySubmitRequest request = new BindPaySubmitRequest();
        // 构建提交支付的信息
        if (!CommonUtil.isListEmpty(fastPayCacheBean.thirdPayInfoList)) {
            ThirdPayInformationModel mThirdPayInfo = fastPayCacheBean.thirdPayInfoList.get(0);
            request.submitThirdPayModel.paymentWayID = mThirdPayInfo.paymentWayID;
            request.submitThirdPayModel.brandId = mThirdPayInfo.brandId;
            request.submitThirdPayModel.brandType = mThirdPayInfo.brandType;
            request.submitThirdPayModel.channelId = mThirdPayInfo.channelId;
            request.submitThirdPayModel.amount = fastPayCacheBean.orderInfoModel.mainOrderAmount;
        }
        // The scene value matches the one sent by sendGetBindPayList.
        request.scene = 2;

        //快速支付参数构造
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(fastPayCacheBean, request);

        // A token is attached only when the selected pay type is 2. It is looked up by order id
        // and request id through FastPayOperateUtil.
        if (fastPayCacheBean.selectedPayInfo.payEType == 2) {
            request.token = FastPayOperateUtil.getToken(fastPayCacheBean.orderInfoModel.orderID, fastPayCacheBean.requestID);
        }

        entity.setRequestBean(request);

        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                        cacheBean.busType + "", (System.currentTimeMillis() - startTime) + "");
                PayUtil.logTrace("o_pay_sendSubmitPay_zero_response",
                        cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");

                // seqId is cleared on both paths. Only the failure path below sets it again, for
                // risk-control results, so the caller can tell a new challenge from an old one.
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // responseEntity is dereferenced without a null check. A non-submit bean leaves
                // fastPayResult and the payment model unchanged.
                if (responseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) responseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;

                    // 返回支付信息
                    fastPayCacheBean.orderSubmitPaymentModel.billNO = response.billNo;
                    // An order id of 0 in the response keeps the order id already held in
                    // orderSubmitPaymentModel.
                    if (response.orderID != 0) {
                        fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID = response.orderID;
                    }

                    // A new PayResult is created on every response, so status bits from an earlier
                    // attempt are dropped.
                    fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();

                    // Result 13 maps to status bitmap 2; any other result, for example 0, maps to
                    // 1.
                    if (13 == response.result) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }

                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "",
                        cacheBean.busType + "", (System.currentTimeMillis() - startTime) + "");
                // The risk-control info is reset before the response is read, so a new challenge
                // never mixes with the previous one.
                fastPayCacheBean.riskCtrlInfo.reset();
                fastPayCacheBean.seqId = "";

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                // 创建支付信息返回对象
                fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();

                // With no bean at all, the status bitmap is 1 and only the transport error code is
                // traced.
                if (responseEntity.getResponseBean() == null) {
                    fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    PayUtil.logTrace("o_pay_sendSubmitPay_nozero_response",
                            cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "",
                            responseEntity.getErrorCode() + "");
                } else if (responseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) responseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    // Results 16, 17, 20 and 22 need a risk challenge: the risk code, the phone
                    // number to show and the sequence id are stored, and the status bitmap is left
                    // at the new PayResult's default.
                    if (16 == response.result ||
                            17 == response.result ||
                            20 == response.result ||
                            22 == response.result) {
                        fastPayCacheBean.riskCode = response.riskCode;
                        fastPayCacheBean.riskShowPhoneNumber = response.sendPhone;
                        fastPayCacheBean.seqId = response.seqID;
                    } else {
                        // Outside the challenge codes, 13 sets status bitmap 2, while 18 and 19
                        // store the third-party signature for the caller to continue with. Other
                        // codes, such as 15, change nothing beyond fastPayResult.
                        if (13 == response.result) {
                            fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                        } else if (18 == response.result || 19 == response.result) {
                            fastPayCacheBean.thirdPaySignature = response.thirdPaySigurature;
                        }
                    }


                    PayUtil.logTrace("o_pay_sendSubmitPay_nozero_response",
                            cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", response.result + "", "");
                }
                // Returns false even when a challenge was recorded; the caller reads fastPayResult
                // to decide the next step.
                return false;
            }
        };

        senderService(sender, callBack, entity);
        return sender;
    }

    /**
     * 根据requestId请求支付服务，获取支付信息
     */
    public SenderResultModel requestPaymentInfo(final ThirdPaymentVO paymentVO) {

        // A null paymentVO returns null without sending.
        if (paymentVO == null) {
            return null;
        }
        SenderResultModel resultModel = createSenderResult("requestPaymentInfo");
        PayListSearchRequest request = new PayListSearchRequest();
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;


        // iPayListReqInformationModel
        request.payListReqPayInfoModel.requestID = paymentVO.requestID; // 支付请求码
        // The VO's payDealType goes out as the request's pay type.
        request.payListReqPayInfoModel.payType = paymentVO.payDealType;
        request.payListReqPayInfoModel.payee = paymentVO.payee;

        request.orderInfoModel.businessEType = paymentVO.busType; // 业务线类型
        request.orderInfoModel.orderID = paymentVO.orderId;
        request.orderInfoModel.orderDesc = paymentVO.orderDesc;
        request.orderInfoModel.currency = paymentVO.currency; // 货币类型
        // The raw amount is wrapped in a new PriceType.
        request.orderInfoModel.orderAmount = new PriceType(paymentVO.orderAmount); // 订单金额

        // paymentVO.thirdInfo must be non-null here. Its payment way id, when non-empty, limits
        // the server's answer to that one way through the white list.
        String neededPaymentWayID = paymentVO.thirdInfo.paymentWayId;
        if (!StringUtil.emptyOrNull(neededPaymentWayID)) {
            WhitePaymentWayEntityModel payWay = new WhitePaymentWayEntityModel();
            payWay.whitePaymentWayID = neededPaymentWayID;
            request.payRestrictModel.whitePaymentWayIDList.add(payWay);//目标支付方式
        }

        SenderCallBack callback = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {
                // resultCode starts at 1, so a missing entity, a different bean type or a null
                // inner model all leave the caller with 1.
                paymentVO.resultCode = 1;//默认错误信息
                boolean isPaySuccess = true;

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity != null) {
                    CtripBusinessBean bean = responseEntity.getResponseBean();
                    if (bean instanceof PayListSearchResponse) {
                        PayListSearchResponse r = (PayListSearchResponse) responseEntity.getResponseBean();
                        // The useful payload sits in responseInfo101Model inside the list
                        // response. A null inner model copies nothing.
                        PaymentListSearchResponse response = r.responseInfo101Model;
                        if (response != null) {
                            paymentVO.resultCode = response.result;
                            paymentVO.foreignCardCharge = response.foreignCardCharge;
                            paymentVO.payEType = response.payEType;
                            List<ThirdPartyInformationModel> thirdInfos = response.thirdPartyList;
                            String wayId = paymentVO.thirdInfo.paymentWayId;
                            // With no third-party list or no target way id, only resultCode,
                            // foreignCardCharge and payEType are updated.
                            if (thirdInfos == null || StringUtil.emptyOrNull(wayId)) {
                                //没有支付方式可以支付，或支付信息有问题
                            } else {
                                //遍历所有三方支付，找到需要支付的方式
                                for (ThirdPartyInformationModel tpi : thirdInfos) {
                                    // The first entry whose paymentWayID matches the target,
                                    // ignoring case, supplies brand, channel and type data.
                                    // paymentWayId is rewritten with the server's spelling, so
                                    // "ABC" requested and "abc" returned leaves "abc" in
                                    // thirdInfo.
                                    if (wayId.equalsIgnoreCase(tpi.paymentWayID)) {
                                        ThirdPartyPayInfo info = paymentVO.thirdInfo;
                                        info.brandId = tpi.brandId;
                                        info.brandType = tpi.brandType;
                                        info.channelId = tpi.channelId;
                                        info.paymentWayId = tpi.paymentWayID; // 这个字段一定要赋值
                                        info.thirdTypeCode = tpi.thirdTypeCode;
                                        info.thirdTypeId = tpi.thirdTypeID;
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }

                // Always true on this path; success of the payment itself is reported through
                // paymentVO.resultCode.
                return isPaySuccess;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                // Starts as true and turns false only when a PaymentListSearchResponse with a
                // non-null inner model arrives. A missing entity or bean makes this callback
                // return true with resultCode 1.
                boolean isPaySuccess = true;

                paymentVO.resultCode = 1;
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity != null) {
                    CtripBusinessBean bean = responseEntity.getResponseBean();
                    if (bean instanceof PayListSearchResponse) {
                        PayListSearchResponse r = (PayListSearchResponse) responseEntity.getResponseBean();
                        PaymentListSearchResponse response = r.responseInfo101Model;
                        if (response != null) {
                            paymentVO.resultCode = response.result;
                            isPaySuccess = false;
                        }
                    }
                }
                return isPaySuccess;
            }
        };

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);

        senderService(resultModel, callback, requestEntity);
        return resultModel;
    }

    public SenderResultModel requestPaySubmit(final ThirdPaymentVO paymentVO) {
        if (paymentVO == null) {
            return null;
        }

        SenderResultModel resultModel = createSenderResult("requestPaySubmit");
        PaymentSubmitSearchRequest request = new PaymentSubmitSearchRequest();
        // The request carries an explicit service code set through setRealServiceCode.
        request.setRealServiceCode("31000303");
        request.serviceVersion = PayUtil.getServiceVersion();
        request.platform = 2;

        request.requestID = paymentVO.requestID;
        request.operateType = paymentVO.operateType;

        request.businessEType = paymentVO.busType;
        request.useEType = paymentVO.useEType;
        request.subPayType = paymentVO.subPayType;
        request.foreignCardCharge = paymentVO.foreignCardCharge;
        request.payEType = paymentVO.payEType;
        // The order id goes into orderIDExtend, not orderID as in requestPaymentInfo.
        request.orderInfoModel.orderIDExtend = paymentVO.orderId;
        request.orderInfoModel.orderDesc = paymentVO.orderDesc;
        request.orderInfoModel.currency = paymentVO.currency;
        request.orderInfoModel.orderAmount = new PriceType(paymentVO.orderAmount);

        ThirdPartyPayInfo thirdPay = paymentVO.thirdInfo;
        if (thirdPay != null) {
            request.thirdPartyInfoModel.paymentWayID = thirdPay.paymentWayId;
            request.thirdPartyInfoModel.brandId = thirdPay.brandId;
            request.thirdPartyInfoModel.brandType = thirdPay.brandType;
            request.thirdPartyInfoModel.channelId = thirdPay.channelId;
            request.thirdPartyInfoModel.thirdTypeID = thirdPay.thirdTypeId;
            request.thirdPartyInfoModel.thirdSubTypeID = thirdPay.thirdSubTypeId;
            request.thirdPartyInfoModel.thirdTypeCode = thirdPay.thirdTypeCode;
            // The third-party amount is always the full order amount, built as a new PriceType.
            request.thirdPartyInfoModel.thirdAmount = new PriceType(paymentVO.orderAmount);
        }

        UserAuthInfoModel authInfo = paymentVO.authInfo;
        if (authInfo != null) {
            // The auth model is added only when present, so the list gets at most one entry from
            // this call.
            request.userAuthInfoList.add(authInfo);
        }

        ThirdRiskControlModel riskControl = paymentVO.riskControl;
        if (riskControl != null) {
            // A risk model stored by an earlier failed submit (result 16 or 17) makes this submit
            // carry the verify code from its subtypeInfo. subtypeInfo must then be non-null.
            request.riskVerifyCode = riskControl.subtypeInfo.verifyCodeFromInput;
        }

        // A null thirdInfo adds no payment way restriction.
        String neededPaymentWayID = thirdPay != null ? thirdPay.paymentWayId : null;
        if (!StringUtil.emptyOrNull(neededPaymentWayID)) {
            WhitePaymentWayEntityModel payWay = new WhitePaymentWayEntityModel();
            payWay.whitePaymentWayID = neededPaymentWayID;
            request.payRestrictModel.whitePaymentWayIDList.add(payWay);//目标支付方式
        }

        SenderCallBack callback = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                // resultCode defaults to 1 and the return value to false until a submit response
                // bean is found.
                paymentVO.resultCode = 1;//默认错误信息
                boolean isPaySuccess = false;

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];

                if (responseEntity != null) {
                    CtripBusinessBean bean = responseEntity.getResponseBean();
                    if (bean instanceof PaymentSubmitSearchResponse) {
                        PaymentSubmitSearchResponse response = (PaymentSubmitSearchResponse) responseEntity.getResponseBean();
                        paymentVO.resultCode = response.result;
                        ThirdPayPackageModel thirdPartyInfoModel = response.thirdPartyInfoModel;
                        if (thirdPartyInfoModel != null) {
                            // The signature from the response is stored as payUrl and its type as
                            // the sub-channel. paymentVO.thirdInfo must be non-null whenever the
                            // response includes thirdPartyInfoModel.
                            paymentVO.thirdInfo.payUrl = thirdPartyInfoModel.sigurature;//签名
                            paymentVO.thirdInfo.aliPaySubChannel = thirdPartyInfoModel.type;
                        }

                        // The risk model is cleared after any typed response on this path, so the
                        // next submit sends no verify code.
                        paymentVO.riskControl = null;
                        isPaySuccess = true;
                    }
                }

                return isPaySuccess;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                // Always returns false. The caller tells a plain failure from a risk challenge by
                // resultCode and by whether paymentVO.riskControl was replaced.
                boolean isPaySuccess = false;
                paymentVO.resultCode = 1;//支付失败

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[taskIndex];
                if (responseEntity != null) {
                    if (responseEntity.getResponseBean() instanceof PaymentSubmitSearchResponse) {

                        PaymentSubmitSearchResponse response = (PaymentSubmitSearchResponse) responseEntity.getResponseBean();
                        // The server's result replaces the default 1 whenever a typed bean
                        // arrives.
                        paymentVO.resultCode = response.result;

                        //需要风控短信验证
                        if (16 == response.result
                                || 17 == response.result) {
                            ThirdRiskControlModel riskControl = new ThirdRiskControlModel();
                            riskControl.requestInfo.riskCode = response.riskCode;
                            riskControl.requestInfo.phoneNumber = response.sendPhone;
                            // The same number is stored both as the number to use and as the
                            // number to display.
                            riskControl.requestInfo.showPhoneNumber = response.sendPhone;
                            riskControl.requestInfo.amount = new PriceType(paymentVO.orderAmount);
                            riskControl.requestInfo.orderID = paymentVO.orderId;
                            riskControl.requestInfo.payType = paymentVO.payDealType;
                            riskControl.requestInfo.buzTypeEnum = paymentVO.busType;

                            //设置风控信息
                            paymentVO.riskControl = riskControl;

                        }
                    }
                }

                return isPaySuccess;
            }
        };

        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(request);
        senderService(resultModel, callback, requestEntity);
        return resultModel;
    }

    /**
     * 发送短信
     */
    public SenderResultModel sendGetVerificationCode(final PayOrderModel payOrderModel,
                                                     final CreditCardViewPageModel pageCardInfoModel,
                                                     final CreditCardViewItemModel selectedCard,
                                                     final CreditCardViewPageModel.PayCardOperateEnum payCardOperateEnum,
                                                     final PayServerResult payServerResult) {

        // Any null among the order, page, card or operation returns null without sending.
        // payServerResult is not checked, although both callbacks write into it.
        if (payOrderModel == null || pageCardInfoModel == null ||
                selectedCard == null || payCardOperateEnum == null) {
            return null;
        }

        SenderResultModel sender = createSenderResult("sendGetVerificationCode");
        SendVerificationCodeRequest requestInfo = new SendVerificationCodeRequest();
        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
        requestEntity.setRequestBean(requestInfo);

        requestInfo.serviceVersion = PayUtil.getServiceVersion();
        requestInfo.platform = 2;
        // The UPDATE operation sends seniorType 16; ADD, CHECK and any other value send 4.
        requestInfo.seniorType = payCardOperateEnum == CreditCardViewPageModel.PayCardOperateEnum.UPDATE ?
                16 : 4;
        // pageCardInfoModel.selectCreditCard must be non-null; its phone number is the SMS target.
        requestInfo.phoneNum = pageCardInfoModel.selectCreditCard.phoneNO;
        // Only priceValue is copied into the request's existing amount object.
        requestInfo.amount.priceValue = payOrderModel.mainOrderAmount.priceValue;
        requestInfo.orderId = payOrderModel.orderID + "";
        requestInfo.payType = payOrderModel.useEType;
        requestInfo.businessEType = payOrderModel.busType;

        if (selectedCard != null) {
            requestInfo.cardTypeCategory = selectedCard.cardTypeCategory;
            requestInfo.sendMsgCardInfoModel.brandId = selectedCard.payWayViewModel.brandID;
            requestInfo.sendMsgCardInfoModel.brandType = selectedCard.payWayViewModel.brandType;
            requestInfo.sendMsgCardInfoModel.channelId = selectedCard.payWayViewModel.channelID;
            requestInfo.sendMsgCardInfoModel.bindId = selectedCard.bindID;

            // Bit 0x10 of the card status selects exchange type 1, otherwise 2. For example,
            // bitmap 0x13 gives 1 and 0x03 gives 2.
            if ((selectedCard.cardStatusBitMap & 0x10) == 16) {// 2+3卡
                requestInfo.exRateTransType = 1;
            } else {
                requestInfo.exRateTransType = 2;
            }
            // A cardInfoId of 0 is not sent, which leaves the request's cardInfoId at its default.
            if (selectedCard.cardInfoId != 0) {
                requestInfo.sendMsgCardInfoModel.cardInfoId = String.valueOf(selectedCard.cardInfoId);
            }
            if (payCardOperateEnum != null) {
                // If the operation matches none of the three cases, this newly built model decides
                // which fields are sent.
                PayCardInputCtrlViewModel card = new PayCardInputCtrlViewModel();
                switch (payCardOperateEnum) {
                    case ADD:
                        card = selectedCard.inputCtrl_Add;
                        break;
                    case UPDATE:
                        card = selectedCard.inputCtrl_Update;
                        break;
                    case CHECK:
                        card = selectedCard.inputCtrl_Check;
                        break;
                }
                // Each need-flag of the chosen input control gates one field, so only the data
                // that operation asks for (card number, expiry, CVV, holder name, id type, id
                // number) leaves the device.
                if (card.needBankCardNO) {
                    requestInfo.sendMsgCardInfoModel.cardNo = selectedCard.getCardNum();
                }
                if (card.needExpireDate) {
                    // The expiry date from the page model is passed through StringUtil.subString
                    // with length 6.
                    requestInfo.sendMsgCardInfoModel.expiryDate = StringUtil.subString(pageCardInfoModel.selectCreditCard.getExpireDate(), 6);
                }
                if (card.needCVV) {
                    requestInfo.sendMsgCardInfoModel.cardVerifyNo = pageCardInfoModel.cvvNo;
                }
                if (card.needName) {
                    requestInfo.sendMsgCardInfoModel.cardHolder = pageCardInfoModel.cardHolderName;
                }
                // Both id fields also require pageCardInfoModel.idCard to be non-null; otherwise
                // they are skipped even when requested.
                if (card.needCardType && pageCardInfoModel.idCard != null) {
                    requestInfo.sendMsgCardInfoModel.idType = pageCardInfoModel.idCard.iDCardType + "";
                }
                if (card.needCardNo && pageCardInfoModel.idCard != null) {
                    requestInfo.sendMsgCardInfoModel.idNumber = pageCardInfoModel.idCard.iDCardNo;
                }
            }
            requestInfo.sendMsgCardInfoModel.currency = payOrderModel.mainCurrency;
            requestInfo.sendMsgCardInfoModel.paymentWayID = selectedCard.paymentWayID;
            requestInfo.sendMsgCardInfoModel.cardTypeID = selectedCard.cardTypeId;
        }

        SenderCallBack callBack = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask senderTask, int taskIndex) {

                // The response is read from slot 0 of the response array.
                SendVerificationCodeResponse response = (SendVerificationCodeResponse) senderTask.getResponseEntityArr()[0].getResponseBean();
                if (response != null) {
                    // A reference id is kept only when the result is 0. Any other result clears it
                    // on the selected card.
                    if (response.result == 0) {
                        selectedCard.referenceID = response.referenceID;
                    } else {
                        selectedCard.referenceID = "";
                    }
                    // Result and message are copied into the caller's PayServerResult on both
                    // paths when a bean is present.
                    payServerResult.reulst = response.result;
                    payServerResult.reulstMessage = response.resultMessage;
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int taskIndex) {

                // Cleared before the response is read, so a failed send never leaves an earlier
                // reference id on the card.
                selectedCard.referenceID = "";
                SendVerificationCodeResponse response = (SendVerificationCodeResponse) senderTask.getResponseEntityArr()[0].getResponseBean();
                if (response != null) {
                    payServerResult.reulst = response.result;
                    payServerResult.reulstMessage = response.resultMessage;
                }

                // Returns false whether or not a bean was found.
                return false;
            }
        };

        senderService(sender, callBack, requestEntity);
        return sender;
    }

    /**
     * Not loaded until getInstance first reads it, so the sender is built on first use; the JVM
     * initialises this class only once.
     */
    private static class CtripPaymentSender2Holder {
        private static final CtripPaymentSender2 instance = new CtripPaymentSender2();
    }
}
