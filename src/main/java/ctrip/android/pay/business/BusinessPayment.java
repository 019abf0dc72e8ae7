/*
 * Routes payment service requests to per-service handlers by their numeric service code. Each
 * handler sends the request through one shared transport step and folds the server's business
 * result into the response entity's state and error fields. execCommand parses the request's real
 * service code and picks a handler in a switch. Each handler calls sendServer with the response
 * bean class to decode into. sendServer chooses between a test-environment baffle path and the
 * real CtripBusiness sender, then writes request and response JSON to the payment log outside
 * production. Most handlers then read the decoded bean and, when the transport state is "0", turn
 * a result code they don't accept into state "1" with an error code and the bean's message.
 */
package ctrip.android.pay.business;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.business.model.payment.BankDataSearchResponse;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.BindPaySubmitResponse;
import ctrip.android.pay.business.model.payment.CheckVerificationCodeResponse;
import ctrip.android.pay.business.model.payment.CodePayCSubmitResponse;
import ctrip.android.pay.business.model.payment.CustomerTicketVerifyResponse;
import ctrip.android.pay.business.model.payment.ExtendDataSearchResponse;
import ctrip.android.pay.business.model.payment.GetAccountInfoResponse;
import ctrip.android.pay.business.model.payment.GetPaySeqResponse;
import ctrip.android.pay.business.model.payment.PayCodeAllocateResponse;
import ctrip.android.pay.business.model.payment.PayCodeSetStatusResponse;
import ctrip.android.pay.business.model.payment.PayListSearchResponse;
import ctrip.android.pay.business.model.payment.PayServiceMapResponse;
import ctrip.android.pay.business.model.payment.PaymentCreatBillTesResponse;
import ctrip.android.pay.business.model.payment.PaymentCreditCardUpdateResponse;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentNoticeResponse;
import ctrip.android.pay.business.model.payment.PaymentQueryPayResultResponse;
import ctrip.android.pay.business.model.payment.PaymentRateQueryResponse;
import ctrip.android.pay.business.model.payment.PaymentSignContractResponse;
import ctrip.android.pay.business.model.payment.PaymentSmsEnquiryResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchV3Response;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.business.model.payment.QueryCodePayStatusResponse;
import ctrip.android.pay.business.model.payment.QuerySubPayInfoResponse;
import ctrip.android.pay.business.model.payment.QueryTicketInfoResponse;
import ctrip.android.pay.business.model.payment.RefundInforSearchResponse;
import ctrip.android.pay.business.model.payment.SendVerificationCodeResponse;
import ctrip.android.pay.business.model.payment.SetPaySeqResponse;
import ctrip.android.pay.business.model.payment.StageInfoQueryServiceResponse;
import ctrip.android.pay.business.model.payment.UpopActivateResponse;
import ctrip.android.pay.business.model.payment.UsedCardSecondResponse;
import ctrip.android.pay.business.model.payment.model.GetAliInfoStrServiceResponse;
import ctrip.android.pay.business.model.payment.model.QueryThirdPayStatusResponse;
import ctrip.android.pay.business.model.payment.model.SaveUserInfoServiceResponse;
import ctrip.android.pay.business.model.payment.model.ShowUserInfoServiceResponse;
import ctrip.android.pay.business.model.payment.model.WalletTouchPaySetResponse;
import ctrip.android.pay.sender.Baffle.BaffleConfig;
import ctrip.android.pay.sender.Baffle.CtripPayHttpManager;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.sotp.CtripBusiness;

/**
 * 服务代理工厂模式
 */
public class BusinessPayment {
    /**
     * The one shared object handed out by getInstance. execCommand calls its handlers on this
     * field rather than on this, so the field must already be set through getInstance before a
     * request is dispatched.
     */
    private static BusinessPayment instance;
    /**
     * Prefix for the log lines written by sendServer. Each line reads as this tag, then "=", the
     * service code, then "-Request:" or "-Response:" followed by the JSON of the bean.
     */
    private static final String SERVICE_LOG_TAG = "SERVICE_LOG_TAG | ";

    /**
     * 获得实例的标准方法
     * 
     * @return 返回实例
     */
    public static BusinessPayment getInstance() {
        // The object is created on the first call only, and every later call returns the same
        // object.
        if (instance == null) {
            instance = new BusinessPayment();
        }

        return instance;
    }

    /**
     * 执行请求命令
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity execCommand(BusinessRequestEntity businessRequest) {
        // The real service code arrives as a numeric string such as "31000101", and parseInt turns
        // it into the int the switch matches on. A non-numeric string throws NumberFormatException
        // here, before any request is sent.
        int serverCode = Integer.parseInt(businessRequest.getRequestBean().getRealServiceCode());
        BusinessResponseEntity businessResponse;
        // Each case picks exactly one handler, and that handler both sends the request and decides
        // whether the server's result counts as success. Supporting a new service code therefore
        // needs a case here plus a handler that names its response bean class.
        switch (serverCode) {
            case 31000101:
                businessResponse = instance.getPaymentListSearch(businessRequest);
                break;
            // Both submit codes share one handler and one bean class, so they also share the same
            // accepted results, 0 and 12.
            case 31000301:
            case 31000303:
                businessResponse = instance.getPaymentSubmitSearch(businessRequest);
                break;
            case 31000501:
                businessResponse = instance.getPaymentCreditCardUpdate(businessRequest);
                break;
            case 31001301:
                businessResponse = instance.getQueryCardInfoByNumber(businessRequest);
                break;
            // 31000701 and 31000702 reach the same service-map handler through separate cases with
            // identical bodies, so both follow the same rule that only result 0 counts as success.
            case 31000701:
                businessResponse = instance.getPayServiceMap(businessRequest);
                break;
            case 31000702:
                businessResponse = instance.getPayServiceMap(businessRequest);
                break;
            case 32009507:
                businessResponse = instance.getBankDataSearch(businessRequest);
                break;
            case 31002201:
                businessResponse = instance.getQueryRateInfo(businessRequest);
                break;
            case 31001102:
                businessResponse = instance.getQueryStageInfo(businessRequest);// **录卡单注意*****
                break;
            case 31001103:
                businessResponse = instance.getExtendDataInfo(businessRequest);// *****录卡单******
                break;
            case 32000802:
                businessResponse = instance.getFingerOpenGuide(businessRequest);// 指纹开通引导
                break;
            case 31002401:
                businessResponse = instance.savePayUserInfo(businessRequest);
                break;
            case 31002601:
                businessResponse = instance.getShowUserInfo(businessRequest);
                break;
            case 31002501:
                businessResponse = instance.getPayAliInfo(businessRequest);
                break;
            case 90200401:
                businessResponse = instance.getVerifyTicket(businessRequest);
                break;
            case 31001801:
                businessResponse = instance.getUpopActive(businessRequest);
                break;
            case 31001601:
                businessResponse = instance.getRiskVerifyCode(businessRequest);
                break;
            case 31001701:
                businessResponse = instance.getVerifyRiskCode(businessRequest);
                break;
            case 31001501:
                businessResponse = instance.getRiskPhoneNumber(businessRequest);
                break;
            case 31001201:
                businessResponse = instance.getPaymentTicketInfoSearch(businessRequest);
                break;
            case 31000102:
                businessResponse = instance.getPayInfo(businessRequest);
                break;
            case 31001101:
                businessResponse = instance.querySubPayInfo(businessRequest);// *****录卡单******
                break;
            case 31000401:
                businessResponse = instance.getPaymentSmsCreate(businessRequest);
                break;
            case 31001901:
                businessResponse = instance.getRefundInfo(businessRequest);
                break;
            case 31002001:
                businessResponse = instance.getBindPayListSearch(businessRequest);
                break;
            case 31002002:
                businessResponse = instance.getBindPaySubmit(businessRequest);
                break;
            case 31002101:
                businessResponse = instance.getThirdPayResult(businessRequest);
                break;
            case 31002301:
                businessResponse = instance.getQueryThirdPayStatus(businessRequest);
                break;
            case 31088888:
                businessResponse = instance.getWirelessVitualBusiness(businessRequest);
                break;
            case 31002701:
                businessResponse = instance.savePaySequence(businessRequest);
                break;
            case 31002801:
                businessResponse = instance.getPaySequence(businessRequest);
                break;
            case 32002101:
                businessResponse = instance.getQRCodeStatus(businessRequest);
                break;
            case 32002102:
                businessResponse = instance.offQRPayDevice(businessRequest);
                break;
            case 31003001:
                businessResponse = instance.getQRPayResult(businessRequest);
                break;
            case 31003002:
                businessResponse = instance.getVerifyInQueryQRPayResult(businessRequest);
                break;
            case 31003100:
                businessResponse = instance.getPaymentNoticeInfo(businessRequest);
                break;
            case 31003201:
                businessResponse = instance.getUsedCardSecond(businessRequest);
                break;
            case 31003301:
                businessResponse = instance.agreementSigned(businessRequest);
                break;
            // An unknown code never reaches the network. A trace event records the code, and a
            // failed response is built locally instead.
            default:
                PayUtil.logTrace("o_pay_exec_default", serverCode + "", "", "", "", "");
                // The failure uses state "1" and error code 91002. Its message is looked up in
                // ServerExceptionDefine for that same code, so the stored code and its text always
                // match.
                businessResponse = BusinessResponseEntity.getInstance();
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(91002);
                businessResponse.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
                break;
        }

        // Every branch assigns a value, but several handlers return null when the response or its
        // bean is missing, so callers of execCommand can receive null.
        return businessResponse;
    }

    /**
     * 发送网络请求
     *
     * @param businessRequest   BusinessRequestEntity
     * @param businessBeanClass Class<?>
     */
    public static BusinessResponseEntity sendServer(BusinessRequestEntity businessRequest, Class<?> businessBeanClass) {
        // Holds whatever the chosen path returned. It ends up null only if that path itself
        // returns null.
        BusinessResponseEntity businessResponse = null;
        // There are three paths. In the test environment with the baffle enabled, the baffle is
        // tried first. In the test environment without the baffle, and in every non-test
        // environment, the request goes straight to CtripBusiness.sendServer.
        if (Env.isTestEnv()) {
            if (BaffleConfig.USE_BAFFLE) {
                // 测试环境下，使用挡板
                businessResponse = CtripPayHttpManager.getInstance().startHttpJob(businessRequest, businessBeanClass);
                // When no baffle response is selected, the baffle's response object is dropped and
                // the request is sent for real. A test build with nothing selected for a service
                // therefore behaves like production for that service.
                if ("BAFFLE_NOT_SELECTED".equals(businessResponse.getResponseState())) {
                    // 未选择挡板，正常发送业务请求
                    PayFileLogUtil.writePaymentLog("PayBaffleTask BAFFLE_NOT_SELECTED,servicecode=" + businessRequest.getRequestBean().getRealServiceCode());
                    businessResponse = CtripBusiness.sendServer(businessRequest, businessBeanClass);
                } else {
                    PayFileLogUtil.writePaymentLog("PayBaffleTask 成功返回挡板,servicecode=" + businessRequest.getRequestBean().getRealServiceCode());
                    // 选择了挡板，直接返回结果
                }
            } else {
                // 不使用挡板，正常发送业务请求
                businessResponse = CtripBusiness.sendServer(businessRequest, businessBeanClass);
            }
        } else {
            // 非测试环境，正常发送业务请求
            businessResponse = CtripBusiness.sendServer(businessRequest, businessBeanClass);
        }

        // Logging happens after either path and only outside production, so baffle responses and
        // real responses are logged the same way. The request bean and the decoded response bean
        // are serialised with fastjson.
        if (!PayFileLogUtil.isProduct()) {
            String serviceCodeStr = "";
            if (businessRequest != null) {
                serviceCodeStr = businessRequest.getRequestBean().getRealServiceCode();
                if (businessRequest.getRequestBean() != null) {
                    PayFileLogUtil.writePaymentLog(SERVICE_LOG_TAG + "=" + serviceCodeStr + "-Request:" + JSON.toJSONString((businessRequest.getRequestBean())));
                }
            }
            // The response line is written independently of the request check, so either of the
            // two log lines can appear without the other.
            if (businessResponse != null) {
                PayFileLogUtil.writePaymentLog(SERVICE_LOG_TAG + "=" + serviceCodeStr + "-Response:" + JSON.toJSONString((businessResponse.getResponseBean())));
            }
        }
        // Logging never changes the response; it is returned exactly as the chosen path produced
        // it.
        return businessResponse;
    }

    /**
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getWirelessVitualBusiness(BusinessRequestEntity businessRequest) {
        // The bean is cast before the state is checked, but its result is read only when the
        // transport state is "0". For example, result 3 with message m turns state "0" into "1",
        // error code 10001 and error info m, while result 0 leaves the response as it was sent.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentCreatBillTesResponse.class);
        PaymentCreatBillTesResponse paymentCreatBillTesResponse = (PaymentCreatBillTesResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (paymentCreatBillTesResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(paymentCreatBillTesResponse.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 查询是否成功的请求 返回PaymentQueryPayResultResponse
     *
     * @param businessRequest
     *            BusinessRequestEntity
     */
    private BusinessResponseEntity getThirdPayResult(BusinessRequestEntity businessRequest) {
        // Unlike most handlers, this one copes with a missing response. A null response stays
        // null, and a null bean on a state-"0" response also makes the method return null, so
        // callers must check for null before reading state.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentQueryPayResultResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            PaymentQueryPayResultResponse paymentQueryPayResultResponse = (PaymentQueryPayResultResponse) businessResponse.getResponseBean();
            if (paymentQueryPayResultResponse == null) {
                businessResponse = null;
            } else if (paymentQueryPayResultResponse.result != 0 && paymentQueryPayResultResponse.result != 1 && paymentQueryPayResultResponse.result != 2) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(paymentQueryPayResultResponse.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 查询支付信息的请求 返回PayListSearchResponse
     *
     * @param businessRequest
     *            BusinessRequestEntity
     */
    private BusinessResponseEntity getPayInfo(BusinessRequestEntity businessRequest) {
        // Null handling matches getThirdPayResult, but this bean's field is resultCode and only 0
        // is accepted. resultCode 0 keeps state "0", while resultCode 4 gives state "1", code
        // 10001 and the bean's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PayListSearchResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            PayListSearchResponse payInfoResponse = (PayListSearchResponse) businessResponse.getResponseBean();
            if (payInfoResponse == null) {
                businessResponse = null;
            } else if (payInfoResponse.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(payInfoResponse.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 查询银行卡可用数据的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getBankDataSearch(BusinessRequestEntity businessRequest) {
        // Passes the response straight through without inspecting the bean's result, so the state
        // is exactly what sendServer produced. A state-"0" response may still carry a non-success
        // result that the caller has to read from the bean.
        return sendServer(businessRequest, BankDataSearchResponse.class);
    }

    /**
     * 支付方式获取的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentListSearch(BusinessRequestEntity businessRequest) {
        // Straight pass-through, like getBankDataSearch: no result code is checked, so the
        // payment-list bean's own fields decide success for the caller.
        return sendServer(businessRequest, PaymentListSearchResponse.class);
    }

    /**
     * 支付提交界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentSubmitSearch(BusinessRequestEntity businessRequest) {
        // Accepts result 0 and 12. Any other result on a state-"0" response becomes state "1" with
        // error code -1, not the 10001 used by most handlers, and the bean's message becomes the
        // error info. For example, result 12 stays successful, while result 7 fails with code -1.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentSubmitSearchResponse.class);
        PaymentSubmitSearchResponse paymentSubmitSearchResponse = (PaymentSubmitSearchResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (paymentSubmitSearchResponse.result != 0 && paymentSubmitSearchResponse.result != 12) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(-1);
                businessResponse.setErrorInfo(paymentSubmitSearchResponse.resultMessage);// 传给页面的错误信息
            }
        }

        return businessResponse;
    }

    /**
     * 查询绑定的支付方式的界面的请求接口
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getBindPayListSearch(BusinessRequestEntity businessRequest) {
        // This bean reports through resultCode, not result. Only 0 is accepted; otherwise the
        // state becomes "1" with code 10001 and the bean's message. A state that was already not
        // "0" is left alone, and the bean isn't inspected.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, BindPayListSearchResponse.class);
        BindPayListSearchResponse response = (BindPayListSearchResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (response.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 核验会员订单快照信息页面的请求接口
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getVerifyTicket(BusinessRequestEntity businessRequest) {
        // Follows the same resultCode rule as getBindPayListSearch. resultCode 0 keeps success,
        // and any other value, such as 2, rewrites the state to "1" with code 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, CustomerTicketVerifyResponse.class);
        CustomerTicketVerifyResponse response = (CustomerTicketVerifyResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (response.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 绑定支付方式的界面的请求接口
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getBindPaySubmit(BusinessRequestEntity businessRequest) {
        // Result 13 is accepted alongside 0, so the caller sees state "0" for both and must read
        // the bean to tell them apart. Result 1, for example, would fail with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, BindPaySubmitResponse.class);
        BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (response.result != 0 && response.result != 13) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 发起第三方支付后，核对是否成功的界面的请求接口
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getQueryThirdPayStatus(BusinessRequestEntity businessRequest) {
        // Only result 0 is success. Any other value on a state-"0" response becomes state "1",
        // code 10001, with the server's message as the error info.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, QueryThirdPayStatusResponse.class);
        QueryThirdPayStatusResponse response = (QueryThirdPayStatusResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (response.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 支付提交界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentSubmitSearchV3(BusinessRequestEntity businessRequest) {
        // Decodes into the V3 bean. Unlike getPaymentSubmitSearch, it accepts only result 0 and
        // reports failures with 10001 instead of -1. No case in execCommand reaches this method,
        // so it runs only when called directly.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentSubmitSearchV3Response.class);
        PaymentSubmitSearchV3Response paymentSubmitSearchV3Response = (PaymentSubmitSearchV3Response) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (paymentSubmitSearchV3Response.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(paymentSubmitSearchV3Response.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 发送短信验证码的界面的请求接口
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentSmsCreate(BusinessRequestEntity businessRequest) {
        // Returned unchanged: the SMS bean's result isn't checked here, so the caller reads
        // success from the bean.
        return sendServer(businessRequest, PaymentSmsEnquiryResponse.class);
    }

    /**
     * 信用卡修改服务的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentCreditCardUpdate(BusinessRequestEntity businessRequest) {
        // Result 0 is success. For example, result 9 becomes state "1" and code 10001, with the
        // server's message as the error info.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentCreditCardUpdateResponse.class);

        PaymentCreditCardUpdateResponse paymentCreditCardUpdateResponse = (PaymentCreditCardUpdateResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (paymentCreditCardUpdateResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(paymentCreditCardUpdateResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * *****录卡单******
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity querySubPayInfo(BusinessRequestEntity businessRequest) {
        // Success here is result 1, not 0. Result 1 keeps state "0", while result 0 or any other
        // value becomes state "1" with code 10001 and the bean's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, QuerySubPayInfoResponse.class);
        QuerySubPayInfoResponse querySubPayInfoResponse = (QuerySubPayInfoResponse) businessResponse.getResponseBean();


        if (businessResponse.getResponseState().equals("0")) {
            if (querySubPayInfoResponse.result != 1) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(querySubPayInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 票号卡号查询接口的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getQueryCardInfoByNumber(BusinessRequestEntity businessRequest) {
        // Pass-through with no result check, decoding into the card-info bean.
        return sendServer(businessRequest, QueryCardInfoByCardNoResponse.class);
    }

    /**
     * 验证风控需要的手机号
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getRiskPhoneNumber(BusinessRequestEntity businessRequest) {
        // Decodes an account-info bean. Any result other than 0 on a state-"0" response is turned
        // into state "1" with code 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, GetAccountInfoResponse.class);

        GetAccountInfoResponse getAccountInfoResponse = (GetAccountInfoResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (getAccountInfoResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(getAccountInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 发送风控验证码
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getRiskVerifyCode(BusinessRequestEntity businessRequest) {
        // The sending step's bean result isn't checked, so a state-"0" response may still carry a
        // non-zero result for the caller to inspect.
        return sendServer(businessRequest, SendVerificationCodeResponse.class);
    }

    /**
     * 校验风控验证码
     *
     * @param businessRequest BusinessRequestEntity
     */
    public BusinessResponseEntity getVerifyRiskCode(BusinessRequestEntity businessRequest) {
        // Result 0 means the check passed. Any other value, for example 1, turns the response into
        // state "1" with code 10001 and the server's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, CheckVerificationCodeResponse.class);
        CheckVerificationCodeResponse verificationCodeResponse = (CheckVerificationCodeResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (verificationCodeResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(verificationCodeResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 快捷使用未激活卡
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getUpopActive(BusinessRequestEntity businessRequest) {
        // Only result 0 is accepted. Other results on a state-"0" response become state "1" with
        // code 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, UpopActivateResponse.class);
        UpopActivateResponse upopActivateResponse = (UpopActivateResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (upopActivateResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(upopActivateResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 票号卡号查询接口的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentTicketInfoSearch(BusinessRequestEntity businessRequest) {
        // Success is result 1, and any other result fails, with the error code chosen by value.
        // Result -1 gives 90006, and every other value, including 0, gives 10001. For example,
        // result 0 with message m becomes state "1", code 10001, info m.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, QueryTicketInfoResponse.class);
        QueryTicketInfoResponse queryTicketInfoResponse = (QueryTicketInfoResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (queryTicketInfoResponse.result != 1) {
                businessResponse.setResponseState("1");
                if (queryTicketInfoResponse.result == -1) {
                    businessResponse.setErrorCode(90006);
                } else {
                    businessResponse.setErrorCode(10001);
                }
                businessResponse.setErrorInfo(queryTicketInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 支付方式列表获取服务的界面的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPayServiceMap(BusinessRequestEntity businessRequest) {
        // Shared by both service-map codes from execCommand. Only result 0 keeps success; anything
        // else fails with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PayServiceMapResponse.class);
        PayServiceMapResponse payServiceMapResponse = (PayServiceMapResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (payServiceMapResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(payServiceMapResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 退款凭证补录的界面的请求接口 **录卡单**
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getRefundInfo(BusinessRequestEntity businessRequest) {
        // Uses resultCode: 0 keeps success, and other values give state "1" with code 10001 and
        // the bean's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, RefundInforSearchResponse.class);
        RefundInforSearchResponse refundInforSearchResponse = (RefundInforSearchResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (refundInforSearchResponse.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(refundInforSearchResponse.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 查询费率的请求 返回PaymentRateQueryResponse
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getQueryRateInfo(BusinessRequestEntity businessRequest) {
        // A null response or a null bean both make the method return null, as in getPayInfo.
        // resultCode 0 passes, and anything else fails with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentRateQueryResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            PaymentRateQueryResponse queryRespons = (PaymentRateQueryResponse) businessResponse.getResponseBean();
            if (queryRespons == null) {
                businessResponse = null;
            } else if (queryRespons.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryRespons.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 分期信息查询接口 **录卡单**
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getQueryStageInfo(BusinessRequestEntity businessRequest) {
        // A null response is returned as null. On state "0", the bean's result 0 passes, and any
        // other value, such as 3, fails with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, StageInfoQueryServiceResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            StageInfoQueryServiceResponse queryInfoResponse = (StageInfoQueryServiceResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }

        return businessResponse;
    }

    /**
     * 录卡单查询接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getExtendDataInfo(BusinessRequestEntity businessRequest) {
        // Same shape as getQueryStageInfo, decoding into the extend-data bean: null stays null,
        // result 0 passes, and other values fail with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, ExtendDataSearchResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            ExtendDataSearchResponse queryInfoResponse = (ExtendDataSearchResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 指纹开通引导接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getFingerOpenGuide(BusinessRequestEntity businessRequest) {
        // Reads resultCode on the wallet touch-pay bean. 0 passes, and other values fail with
        // 10001 and the bean's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, WalletTouchPaySetResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            WalletTouchPaySetResponse queryInfoResponse = (WalletTouchPaySetResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 支付宝请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPayAliInfo(BusinessRequestEntity businessRequest) {
        // A null response is returned as null. Result 0 passes, and any other value fails with
        // 10001 and the server's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, GetAliInfoStrServiceResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            GetAliInfoStrServiceResponse queryInfoResponse = (GetAliInfoStrServiceResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 钱包接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity savePayUserInfo(BusinessRequestEntity businessRequest) {
        // A null response is returned as null. Result 0 passes, and any other value, such as 4,
        // becomes state "1" with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, SaveUserInfoServiceResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            SaveUserInfoServiceResponse queryInfoResponse = (SaveUserInfoServiceResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 钱包接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getShowUserInfo(BusinessRequestEntity businessRequest) {
        // Results 0 and 2 both count as success here, so callers inspect the bean to tell them
        // apart. Result 1, for example, fails with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, ShowUserInfoServiceResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else if (businessResponse.getResponseState().equals("0")) {
            ShowUserInfoServiceResponse queryInfoResponse = (ShowUserInfoServiceResponse) businessResponse.getResponseBean();
            if (queryInfoResponse.result != 0 && queryInfoResponse.result != 2) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryInfoResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 获取终端录入状态接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getQRCodeStatus(BusinessRequestEntity businessRequest) {
        // Accepts resultCode 0 and 1505001, and both keep state "0". Any other resultCode, for
        // example 3, becomes state "1" with 10001 and the bean's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PayCodeAllocateResponse.class);

        PayCodeAllocateResponse payCodeAllocateResponse = (PayCodeAllocateResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (payCodeAllocateResponse.resultCode != 0 && payCodeAllocateResponse.resultCode != 1505001) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(payCodeAllocateResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 终端设备下线并轮询
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity offQRPayDevice(BusinessRequestEntity businessRequest) {
        // resultCode 0 passes, and anything else on a state-"0" response fails with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PayCodeSetStatusResponse.class);
        PayCodeSetStatusResponse payCodeSetStatusResponse = (PayCodeSetStatusResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (payCodeSetStatusResponse.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(payCodeSetStatusResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * C扫B支付最终重要接口二维码轮训接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getQRPayResult(BusinessRequestEntity businessRequest) {
        // Results 0 and 1 both keep success, so the caller reads which of the two it got from the
        // bean. Result 2 would become state "1" with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, QueryCodePayStatusResponse.class);
        QueryCodePayStatusResponse queryCodePayStatusResponse = (QueryCodePayStatusResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (queryCodePayStatusResponse.result != 0 && queryCodePayStatusResponse.result != 1) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(queryCodePayStatusResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * 终端生成登陆二维码接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getVerifyInQueryQRPayResult(BusinessRequestEntity businessRequest) {
        // Only result 0 passes. Other results fail with 10001 and the server's message.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, CodePayCSubmitResponse.class);
        CodePayCSubmitResponse codePayCSubmitResponse = (CodePayCSubmitResponse) businessResponse.getResponseBean();
        if (businessResponse.getResponseState().equals("0")) {
            if (codePayCSubmitResponse.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(codePayCSubmitResponse.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 通知接口的请求接口
     * 
     * @param businessRequest
     *            BusinessRequestEntity
     */
    public BusinessResponseEntity getPaymentNoticeInfo(BusinessRequestEntity businessRequest) {
        // A null response is returned as null. Otherwise the bean is read first, and only on state
        // "0" does a non-zero resultCode become state "1" with 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentNoticeResponse.class);

        if (businessResponse == null) {
            businessResponse = null;
        } else {
            PaymentNoticeResponse paymentNoticeResponse = (PaymentNoticeResponse) businessResponse.getResponseBean();
            if (businessResponse.getResponseState().equals("0")) {
                if (paymentNoticeResponse.resultCode != 0) {
                    businessResponse.setResponseState("1");
                    businessResponse.setErrorCode(10001);
                    businessResponse.setErrorInfo(paymentNoticeResponse.resultMessage);
                }
            }
        }
        return businessResponse;
    }

    /**
     * * 保存支付顺序
     *
     * @param businessRequest BusinessRequestEntity
     */
    private BusinessResponseEntity savePaySequence(BusinessRequestEntity businessRequest) {
        // Only result 0 passes. Any other result on a state-"0" response becomes state "1" with
        // 10001.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, SetPaySeqResponse.class);
        SetPaySeqResponse response = (SetPaySeqResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (response.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 获取支付顺序
     *
     * @param businessRequest BusinessRequestEntity
     */
    private BusinessResponseEntity getPaySequence(BusinessRequestEntity businessRequest) {
        // Same rule as savePaySequence, applied to the get-sequence bean: only result 0 keeps
        // success.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, GetPaySeqResponse.class);
        GetPaySeqResponse response = (GetPaySeqResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (response.result != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(10001);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 判断卡是否需要两次卡验证
     *
     * @param businessRequest BusinessRequestEntity
     */
    private BusinessResponseEntity getUsedCardSecond(BusinessRequestEntity businessRequest) {
        // Unlike the handlers that use 10001, the failure error code here is the server's own
        // resultCode. resultCode 7 with message m gives state "1", error code 7 and info m.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, UsedCardSecondResponse.class);
        UsedCardSecondResponse response = (UsedCardSecondResponse) businessResponse.getResponseBean();

        if (businessResponse.getResponseState().equals("0")) {
            if (response.resultCode != 0) {
                businessResponse.setResponseState("1");
                businessResponse.setErrorCode(response.resultCode);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }
        return businessResponse;
    }

    /**
     * * 签署协议
     *
     * @param businessRequest BusinessRequestEntity
     */
    private BusinessResponseEntity agreementSigned(BusinessRequestEntity businessRequest) {
        // Never changes the response state. When both the response and its bean are present, it
        // copies the bean's result into the error code and its message into the error info, even
        // for a success result and whatever the transport state. For example, result 0 leaves
        // state "0" with error code 0.
        BusinessResponseEntity businessResponse = sendServer(businessRequest, PaymentSignContractResponse.class);
        if (businessResponse != null) {
            PaymentSignContractResponse response = (PaymentSignContractResponse) businessResponse.getResponseBean();
            if (response != null) {
                businessResponse.setErrorCode(response.result);
                businessResponse.setErrorInfo(response.resultMessage);
            }
        }

        return businessResponse;
    }
}
