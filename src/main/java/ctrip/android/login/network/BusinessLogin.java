/*
 * Routes login-related service requests to handlers chosen by their numeric service code and
 * returns each handler's response entity. execCommand reads the request bean's real service code,
 * picks one of sixteen handlers, and falls back to an error entity for any other code. Every
 * handler sends the request through the shared iSendServerByLogin sender and names the response
 * bean class to decode into. Most handlers then turn a transport success whose bean reports a
 * nonzero result into a failure entity. All callers share one lazily created instance, so the
 * sender and initFlag are shared too.
 */
package ctrip.android.login.network;

import ctrip.android.login.businessBean.LoginByDynamicPasswordResponse;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherNonmemberRegisterResponse;
import ctrip.android.login.businessBean.OtherPushMsgSubscribeResponse;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.OtherUserRegisterResponse;
import ctrip.android.login.businessBean.RegisterByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.ResetPasswordByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ThirdPartAuthenticateResponse;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.network.callback.ISendServerByLogin;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.comm.Executors;

public class BusinessLogin {
    /**
     * Shared singleton, left null until the first getInstance() call.
     */
    private static BusinessLogin instance = null;
    /**
     * Only getUserLogin() reads or sets this, once on its first run; after that, getUserLogin()
     * leaves whatever sender is installed in place.
     */
    private boolean initFlag = false;// 接口是否初始化标识
    /**
     * Starts as a default sender that goes through Executors.doService, until
     * setLoginSenderInterface() or the first getUserLogin() replaces it. Every
     * handler except getUserLogin() dereferences it without a check.
     */
    private ISendServerByLogin iSendServerByLogin = new ISendServerByLogin() {
        @Override
        public BusinessResponseEntity sendServer(BusinessRequestEntity commandEntity, Class<?> beanResponse) {
            return Executors.doService(commandEntity, beanResponse);
        }
    };

    /**
     * Private so that the only instance comes from getInstance().
     */
    private BusinessLogin() {

    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static BusinessLogin getInstance() {
        if (instance == null)
            instance = new BusinessLogin();
        return instance;
    }

    /**
     * A sender set here before the first getUserLogin() call is overwritten by that call, because
     * initFlag is still false then; one set afterwards stays in use for all handlers.
     */
    public void setLoginSenderInterface(ISendServerByLogin senderInterface) {
        this.iSendServerByLogin = senderInterface;
    }

    /**
     * Dispatches on the request bean's real service code, so the request and its bean must be
     * non-null and the code must be set. The returned entity is whatever the chosen handler
     * returns, or a fresh error entity when no case matches.
     */
    public BusinessResponseEntity execCommand(BusinessRequestEntity request) {
        BusinessResponseEntity responseEntity;
        // The code string is parsed as a decimal int, so a value such as "abc" makes
        // Integer.parseInt throw NumberFormatException before any handler runs.
        switch (Integer.parseInt(request.getRequestBean().getRealServiceCode())) {
            case 95003001:
                // Each case calls its handler on the singleton from getInstance(), so the shared
                // sender and initFlag are used even if execCommand is invoked on this object.
                responseEntity = getInstance().getUserLogin(request);
                break;
            case 95003101:
                responseEntity = getInstance().getUserRegister(request);
                break;
            case 95003601:
                responseEntity = getInstance().getNonmemberLogin(request);
                break;
            case 95003701:
                responseEntity = getInstance().getNonmemberRegister(request);
                break;
            case 95004301:
                // getOtherPushMsgSubscribe is private, so this case is the only way to reach it.
                responseEntity = getInstance().getOtherPushMsgSubscribe(request);
                break;
            case 95007901:
                responseEntity = getInstance().getSendDynamicPassword(request);
                break;
            case 95008301:
                responseEntity = getInstance().getLoginByMobileAuthToken(request);
                break;
            case 95008401:
                responseEntity = getInstance().getResetPasswordByMobileAuthToken(request);
                break;
            case 95008501:
                responseEntity = getInstance().getSendVerifyCode(request);
                break;
            case 95008601:
                responseEntity = getInstance().getValidateMobilePhone(request);
                break;
            case 95008701:
                responseEntity = getInstance().getRegisterByMobileAuthToken(request);
                break;
            case 95009101:
                responseEntity = getInstance().getThirdPartLogin(request);
                break;
            case 95009201:
                responseEntity = getInstance().getLoginByDynamicPassword(request);
                break;
            case 95009501:
                responseEntity = getInstance().getThirdPartBindAndLogin(request);
                break;
            case 95009601:
                responseEntity = getInstance().getThirdPartAuthenticate(request);
                break;
            case 95009701:
                responseEntity = getInstance().getUserSummaryInfo(request);
                break;
            default:
                // unknown service code
                responseEntity = BusinessResponseEntity.getInstance();
                // State "1" marks failure, the same marker the handlers set when the bean's result
                // is nonzero.
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(91002);
                responseEntity.setErrorInfo(ServerExceptionDefine
                        .getExceptionMsg(91002));
                break;
        }
        return responseEntity;
    }

    /**
     * On its first call this method installs a sender that calls Executors.doService, which
     * replaces any sender given earlier to setLoginSenderInterface(). It then sends the request
     * and decodes the reply as OtherUserLoginResponse.
     */
    public BusinessResponseEntity getUserLogin(BusinessRequestEntity commandEntity) {
        if (!initFlag) {
            getInstance().setLoginSenderInterface(new ISendServerByLogin() {
                @Override
                public BusinessResponseEntity sendServer(BusinessRequestEntity commandEntity, Class<?> beanResponse) {
                    return Executors.doService(commandEntity, beanResponse);
                }
            });
            initFlag = true;
        }
        // The sender's entity is returned as the result, after the result check below may change
        // it.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, OtherUserLoginResponse.class);
        OtherUserLoginResponse responseBean = (OtherUserLoginResponse) responseEntity.getResponseBean();
        // The bean is read only when transport state is "0". For example, state "0" with result 3
        // becomes state "1", error code 10001, and the bean's resultMessage as the error info. A
        // zero result leaves the entity untouched.
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getUserRegister(BusinessRequestEntity commandEntity) {
        // Returned as the sender gives it, so a nonzero bean result is not turned into a failure
        // here.
        return iSendServerByLogin.sendServer(commandEntity, OtherUserRegisterResponse.class);
    }

    public BusinessResponseEntity getNonmemberRegister(BusinessRequestEntity commandEntity) {
        // Same rule as the login handler: a transport success with a nonzero result becomes state
        // "1" with the fixed code 10001.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, OtherNonmemberRegisterResponse.class);
        OtherNonmemberRegisterResponse responseBean = (OtherNonmemberRegisterResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getNonmemberLogin(BusinessRequestEntity commandEntity) {
        // No result check; callers must inspect the OtherNonmemberLoginResponse bean themselves.
        return iSendServerByLogin.sendServer(commandEntity, OtherNonmemberLoginResponse.class);
    }

    public BusinessResponseEntity getSendDynamicPassword(BusinessRequestEntity commandEntity) {
        // A nonzero result on a state-"0" reply becomes failure code 10001 with the bean's
        // message.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, SendDynamicPasswordResponse.class);
        SendDynamicPasswordResponse responseBean = (SendDynamicPasswordResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getLoginByMobileAuthToken(BusinessRequestEntity commandEntity) {
        // The class name keeps its spelling, Moblie, as declared in the businessBean package.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, LoginByMoblieAuthTokenResponse.class);
        LoginByMoblieAuthTokenResponse responseBean =
            (LoginByMoblieAuthTokenResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                // Unlike most handlers, the bean's own result becomes the error code. For example,
                // result 205 yields error code 205, not 10001.
                responseEntity.setErrorCode(responseBean.result);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getResetPasswordByMobileAuthToken(BusinessRequestEntity commandEntity) {
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, ResetPasswordByMobileAuthTokenResponse.class);
        ResetPasswordByMobileAuthTokenResponse responseBean =
            (ResetPasswordByMobileAuthTokenResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                // As in the mobile-token login, the server's result value is passed through as the
                // error code.
                responseEntity.setErrorCode(responseBean.result);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getSendVerifyCode(BusinessRequestEntity commandEntity) {
        // A state-"0" reply with a nonzero result is reported as state "1", code 10001, and the
        // bean's resultMessage.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, SendVerifyCodeResponse.class);
        SendVerifyCodeResponse responseBean = (SendVerifyCodeResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getValidateMobilePhone(BusinessRequestEntity commandEntity) {
        // Same nonzero-result rule with the fixed code 10001.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, ValidateMobilePhoneResponse.class);
        ValidateMobilePhoneResponse responseBean = (ValidateMobilePhoneResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getUserSummaryInfo(BusinessRequestEntity commandEntity) {
        // Same nonzero-result rule; state "1", code 10001, and the bean's message.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, UserSummaryInfoResponse.class);
        UserSummaryInfoResponse responseBean = (UserSummaryInfoResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getThirdPartBindAndLogin(BusinessRequestEntity commandEntity) {
        // Follows the fixed-10001 rule used by the other third-party handlers.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, ThirdPartBindAndLoginResponse.class);
        ThirdPartBindAndLoginResponse responseBean = (ThirdPartBindAndLoginResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getThirdPartLogin(BusinessRequestEntity commandEntity) {
        // A nonzero result on a successful reply becomes code 10001 with the server's message.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, ThirdPartLoginResponse.class);
        ThirdPartLoginResponse responseBean = (ThirdPartLoginResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getLoginByDynamicPassword(BusinessRequestEntity commandEntity) {
        // Same fixed-10001 rule as the other handlers, not the result-passing rule of the
        // mobile-token ones.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, LoginByDynamicPasswordResponse.class);
        LoginByDynamicPasswordResponse responseBean =
            (LoginByDynamicPasswordResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getThirdPartAuthenticate(BusinessRequestEntity commandEntity) {
        // Same nonzero-result rule with the fixed code 10001.
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, ThirdPartAuthenticateResponse.class);
        ThirdPartAuthenticateResponse responseBean = (ThirdPartAuthenticateResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }

    public BusinessResponseEntity getRegisterByMobileAuthToken(BusinessRequestEntity commandEntity) {
        // Returned without a result check, as with user and nonmember registration.
        return iSendServerByLogin.sendServer(commandEntity, RegisterByMobileAuthTokenResponse.class);
    }

    /**
     * Reached only through execCommand for code 95004301; a nonzero result on a state-"0" reply
     * becomes code 10001.
     */
    private BusinessResponseEntity getOtherPushMsgSubscribe(BusinessRequestEntity commandEntity) {
        BusinessResponseEntity responseEntity = iSendServerByLogin.sendServer(commandEntity, OtherPushMsgSubscribeResponse.class);
        OtherPushMsgSubscribeResponse responseBean = (OtherPushMsgSubscribeResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0")) {
            if (responseBean.result != 0) {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(10001);
                responseEntity.setErrorInfo(responseBean.resultMessage);
            }
        }
        return responseEntity;
    }
}
