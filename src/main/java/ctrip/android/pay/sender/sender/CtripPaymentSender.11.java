package ctrip.android.pay.sender.sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.payment.CommonSaveUserInfoRequest;
import ctrip.android.pay.business.model.payment.PayServiceMapRequest;
import ctrip.android.pay.business.model.payment.PayServiceMapResponse;
import ctrip.android.pay.business.model.payment.PaymentNoticeRequest;
import ctrip.android.pay.business.model.payment.PaymentNoticeResponse;
import ctrip.android.pay.business.model.payment.model.SaveUserInfoServiceRequest;
import ctrip.android.pay.business.model.payment.model.SaveUserInfoServiceResponse;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/**
 * Each public method builds one request bean, wraps it in a BusinessRequestEntity, attaches a
 * callback and hands both to senderService; the returned SenderResultModel is created before
 * sending, so callers get it back whatever the outcome.
 */
public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * 保存用户信息修改服务
     */
    public SenderResultModel saveUserInfo(CommonSaveUserInfoRequest requestModel) {
        SenderResultModel senderResultModel = createSenderResult("saveUserInfo");
        SaveUserInfoServiceRequest saveUserInfoServiceRequest = new SaveUserInfoServiceRequest();
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();

        // Platform is fixed at 2 for every request built in this class, matching the notice
        // request below.
        saveUserInfoServiceRequest.platform = 2;
        saveUserInfoServiceRequest.serviceVersion = PayUtil.getServiceVersion();
        // The remaining fields are copied one to one from the caller's request; the caller's
        // idType and idNumber map onto iDType and iDNum.
        saveUserInfoServiceRequest.requestID = requestModel.requestID;
        saveUserInfoServiceRequest.orderID = requestModel.orderID;
        saveUserInfoServiceRequest.category = requestModel.category;
        saveUserInfoServiceRequest.cardInfoID = requestModel.cardInfoID;
        saveUserInfoServiceRequest.aliPayUID = requestModel.aliPayUID;
        saveUserInfoServiceRequest.authCode = requestModel.authCode;
        saveUserInfoServiceRequest.userName = requestModel.userName;
        saveUserInfoServiceRequest.iDType = requestModel.idType;
        saveUserInfoServiceRequest.iDNum = requestModel.idNumber;

        reqEntity.setRequestBean(saveUserInfoServiceRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31002401，服务结果是：" + "bussinessSuccess");
                }
                // The response array is indexed by the position the framework passes in; a null
                // entry or a bean of another type is still reported as success.
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof SaveUserInfoServiceResponse) {
                    SaveUserInfoServiceResponse mPaymentCacheBean = (SaveUserInfoServiceResponse) responseEntity.getResponseBean();
                }
                // Success is returned whether or not the response bean matched the expected type.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                // Returning false marks this call as failed to the framework; the error info is
                // logged only outside production builds and only when a response entity exists.
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null) {

                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31002401，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                + responseEntity.getErrorInfo());
                    }
                }
                return false;
            }
        };

        // The callback decides success or failure; this method returns at once with the result
        // model created above.
        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }

    /**
     * 获取支付公告
     */
    public SenderResultModel sendGetPaymentNoticeInfo(final PaymentCacheBean cacheBean, final NoPayWayViewModel viewModel) {
        SenderResultModel senderResultModel = createSenderResult("sendGetPaymentNoticeInfo");
        PaymentNoticeRequest paymentNoticeRequest = new PaymentNoticeRequest();
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();

        paymentNoticeRequest.serviceVersion = PayUtil.getServiceVersion();
        paymentNoticeRequest.platform = 2;//支付平台
        // The cache bean takes precedence; the view model is read only when the cache bean is
        // null, so one of the two must be non-null, and the callbacks write back to that same
        // source.
        if (cacheBean != null) {
            paymentNoticeRequest.businessEType = cacheBean.mBuzTypeEnum;
            paymentNoticeRequest.orderid = cacheBean.orderInfoModel.orderID;
            paymentNoticeRequest.requestID = cacheBean.requestID;
        } else {
            paymentNoticeRequest.businessEType = viewModel.buzTypeEnum;
            paymentNoticeRequest.orderid = viewModel.orderId;
            paymentNoticeRequest.requestID = viewModel.requestId;
        }
        reqEntity.setRequestBean(paymentNoticeRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    PayFileLogUtil.writePaymentLog("31003100，服务结果是：" + "bussinessSuccess");
                }
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PaymentNoticeResponse) {
                    PaymentNoticeResponse response = (PaymentNoticeResponse) responseEntity.getResponseBean();
                    // The notice text is stored only when the switch is on; with the switch off,
                    // the earlier content of the target is left unchanged rather than cleared.
                    if (response.noticeSwitch) {
                        if (cacheBean != null)
                            cacheBean.paymentNoticeContent = response.noticeText;
                        else
                            viewModel.paymentNotice = response.noticeText;
                    }
                }

                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null) {
                    if (!PayFileLogUtil.isProduct()) {
                        PayFileLogUtil.writePaymentLog("31003100，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                + responseEntity.getErrorInfo());
                    }
                }
                // Failure clears the notice to an empty string on the same target the request was
                // built from, so a stale notice from an earlier call is not shown after a failed
                // one.
                if (cacheBean != null)
                    cacheBean.paymentNoticeContent = "";
                else
                    viewModel.paymentNotice = "";

                return false;
            }
        };

        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }

    /**
     * 获取h5支付service服务接口
     *
     * @param h5PipeCachebean 缓存类
     * @param serviceCode     服务号
     * @param pipeType        为100时走31000702服务，否则走31000701服务
     * @param requestHead     请求head
     * @param requestBody     请求body
     */
    public SenderResultModel sendGetH5PayServiceMap(final H5PipeCachebean h5PipeCachebean, String serviceCode, final int pipeType,
                                                    final String requestHead, final String requestBody) {
        SenderResultModel senderResultModel = createSenderResult("sendGetH5PayServiceMap");
        BusinessRequestEntity reqEntity = BusinessRequestEntity.getInstance();
        PayServiceMapRequest payServiceMapRequest = new PayServiceMapRequest();

        // Only a pipeType of exactly 100 routes to real service code 31000702; every other value,
        // including 0 and negatives, goes to 31000701, and the callbacks repeat the same test so
        // log and trace names match the service chosen here.
        if (pipeType == 100) {
            PayUtil.logTrace("o_pay_get_sotppipe702", "", "", "", "", "");
            payServiceMapRequest.setRealServiceCode("31000702");
        } else {
            PayUtil.logTrace("o_pay_get_sotppipe701", "", "", "", "", "");
            payServiceMapRequest.setRealServiceCode("31000701");
        }
        // Head and body are passed through as given, so their format is set by the H5 caller, not
        // here.
        payServiceMapRequest.serviceCode = serviceCode;//	服务号
        payServiceMapRequest.head = requestHead;
        payServiceMapRequest.body = requestBody;

        reqEntity.setRequestBean(payServiceMapRequest);
        SenderCallBack callBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask sender, int index) {
                if (!PayFileLogUtil.isProduct()) {
                    if (pipeType == 100)
                        PayFileLogUtil.writePaymentLog("31000702，服务结果是：" + "bussinessSuccess");
                    else
                        PayFileLogUtil.writePaymentLog("31000701，服务结果是：" + "bussinessSuccess");
                }
                // Trace names separate the two pipes, so the 702 and 701 outcomes can be counted
                // apart.
                if (pipeType == 100)
                    PayUtil.logTrace("o_pay_get_sotppipe702_zero_response", "", "", "", "", "");
                else
                    PayUtil.logTrace("o_pay_get_sotppipe701_zero_response", "", "", "", "", "");

                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                if (responseEntity != null && responseEntity.getResponseBean() instanceof PayServiceMapResponse) {
                    PayServiceMapResponse response = (PayServiceMapResponse) responseEntity.getResponseBean();
                    // All four fields are copied from the same response so the cache bean never
                    // mixes a new result code with an older head or body; if the bean is not a
                    // PayServiceMapResponse, the cache bean keeps whatever it held before.
                    h5PipeCachebean.result = response.result;
                    h5PipeCachebean.resultMessage = response.resultMessage;
                    h5PipeCachebean.resultHead = response.resultHead;
                    h5PipeCachebean.resultBody = response.resultBody;
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask sender, int index) {
                BusinessResponseEntity responseEntity = sender.getResponseEntityArr()[index];
                // A non-null entity adds its result code to the trace; with a null entity the same
                // trace name is sent without it, so both failure paths stay countable under one
                // name.
                if (responseEntity != null) {
                    if (pipeType == 100)
                        PayUtil.logTrace("o_pay_get_sotppipe702_nozero_response", "", "", "", "" + ((PayServiceMapResponse) responseEntity.getResponseBean()).result, "");
                    else
                        PayUtil.logTrace("o_pay_get_sotppipe701_nozero_response", "", "", "", "" + ((PayServiceMapResponse) responseEntity.getResponseBean()).result, "");
                    if (!PayFileLogUtil.isProduct()) {
                        if (pipeType == 100)
                            PayFileLogUtil.writePaymentLog("31000702，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                    + responseEntity.getErrorInfo());
                        else
                            PayFileLogUtil.writePaymentLog("31000701，服务结果是：" + "bussinessFail；responseEntity.getErrorInfo()："
                                    + responseEntity.getErrorInfo());
                    }
                } else {
                    if (pipeType == 100)
                        PayUtil.logTrace("o_pay_get_sotppipe702_nozero_response", "", "", "", "", "");
                    else
                        PayUtil.logTrace("o_pay_get_sotppipe701_nozero_response", "", "", "", "", "");
                }
                return false;
            }
        };

        senderService(senderResultModel, callBack, reqEntity);
        return senderResultModel;
    }

}
