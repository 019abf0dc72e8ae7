/*
 * Sends login, registration, verification-code, password-reset, third-party binding, ticket-check
 * and logout requests. Each public send method builds one or two BusinessRequestEntity objects and
 * an anonymous SenderCallBack, passes them to the inherited senderService, and returns the
 * SenderResultModel it created under its own name. The callbacks copy response fields into shared
 * singleton caches (LoginCacheBean, OtherThirdAccountCacheBean, LoginSessionCache) or into a cache
 * bean the caller supplies. They also write session keys, set the global login status and log a
 * trace map with elapsed seconds and network state. In the two-request flows, the first callback
 * copies the returned ticket into the UserSummaryInfoRequest that the second entity carries, so
 * that request relies on the first response being handled before it goes out. Member logins that
 * succeed end in handleLoginSuccessResponse, and a singleton-held status flag stops a new ticket
 * check from starting while one is pending.
 */
package ctrip.android.login.network.sender;

import android.os.Handler;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.common.sotp.LoadSender;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.manager.LoginSharePrefs;
import ctrip.android.login.businessBean.KeyValueStringItemModel;
import ctrip.android.login.businessBean.LoginByDynamicPasswordResponse;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherUserInformationModel;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.OtherUserRegisterRequest;
import ctrip.android.login.businessBean.OtherUserRegisterResponse;
import ctrip.android.login.businessBean.RegisterByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.ResetPasswordByMobileAuthTokenResponse;
import ctrip.android.login.businessBean.SendDynamicPasswordResponse;
import ctrip.android.login.businessBean.SendVerifyCodeResponse;
import ctrip.android.login.businessBean.ThirdPartAuthenticateResponse;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton sender whose methods share the instance flag loginStatus and the public hasRealName
 * field. All other state lives in the static caches and session stores these methods write.
 */
public class LoginSender extends Sender {
    /**
     * Created lazily by getInstance. The ticket-check method reads and writes loginStatus through
     * this static reference, not through the receiver, so the flag is the singleton's even when
     * another instance calls it.
     */
    private static LoginSender instance;

    /**
     * While loginStatus holds this value, sendCheckLoginStatusByTicket returns its result model
     * without sending anything.
     */
    private static final int eLoginStatusChecking = 0;
    /**
     * Idle value: the initializer and getInstance set it, and both ticket-check callbacks restore
     * it, so the next check may run.
     */
    private static final int eLoginStatusChecked = 1;

    /**
     * Starts idle so the first ticket check after creation is allowed through the gate in
     * sendCheckLoginStatusByTicket.
     */
    private int loginStatus = eLoginStatusChecked;
    /**
     * Defaults to true and is rewritten only by a sendLogin success that carries a "hasRealName"
     * extend entry. If a later response lacks that entry, the value from an earlier login stays.
     */
    public boolean hasRealName = true;
    /**
     * Private so instances come only from getInstance. The ticket-check code relies on the static
     * instance field being the object whose flag it toggles.
     */
    private LoginSender() {
    }

    /**
     * Creates the instance on first use without locking and then always returns that same object.
     * The explicit status assignment only repeats the field initializer.
     */
    public static LoginSender getInstance() {
        if (instance == null) {
            instance = new LoginSender();
            instance.loginStatus = eLoginStatusChecked;
        }
        return instance;
    }

    /**
     * 快速注册
     */
    public SenderResultModel sendFastRegist(String mobileNumber) {
        // The string names the result model. Each send method passes its own name, so a returned
        // model can be told apart by the flow that made it.
        final SenderResultModel resultModel = createSenderResult("sendFastRegist");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateFastRegistRequestEntity(mobileNumber);

        // Neither callback reads the response or writes any cache, so the caller learns the
        // outcome only through the returned result model.
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);
        return resultModel;
    }

    /**
     * 用户注册
     */
    public SenderResultModel sendRegist(final String userId, final String password, String mobilephone, String email) {
        // Registration is paired with a member login using the same userId and password: the
        // register entity and the login entity both go to senderService, in that order.
        final SenderResultModel resultModel = createSenderResult("sendRegist");
        BusinessRequestEntity requestEntityReg = BusinessRequestEntity.getInstance();

        // The register bean gets only the phone number and email here. The credentials travel in
        // the login entity built below.
        OtherUserRegisterRequest otherUserRegisterRequest = new OtherUserRegisterRequest();
        requestEntityReg.setRequestBean(otherUserRegisterRequest);

        otherUserRegisterRequest.mobilephone = mobilephone;
        otherUserRegisterRequest.email = email;

        // Built before any response arrives, with an empty partner and NormalType, so the login
        // step does not depend on anything the register response returns.
        BusinessRequestEntity requestEntityLogin = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(userId, password, "", LoginWidgetTypeEnum.NormalType);

        // senderIndex picks the response: index 0 is the register entity and any other index is
        // the login entity, matching the argument order on the senderService call at the end of
        // this method.
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                if (senderIndex == 0) {
                    OtherUserRegisterResponse response = (OtherUserRegisterResponse) responseEntity.getResponseBean();
                    LoginCacheBean loginCache = LoginCacheBean.getInstance();
                    // The new user id, result and message go into the shared LoginCacheBean before
                    // the result is judged, so the screen can show the server message even when
                    // registration is refused.
                    loginCache.userRegisterUserID = response.userID;
                    loginCache.result = response.result;
                    loginCache.regMsgString = response.resultMessage;
                    // A non-zero result stops here with false. No session keys are written and the
                    // login status is not changed.
                    if (response.result != 0) {
                        return false;
                    } else {
                        // Turns on auto-login and the saving of both password and user id, and
                        // stores userId as both USER_ID and USER_ACCOUNT_NAME. sendGetUserInfoNew
                        // later reads IS_AUTO_LOGIN, USER_ID and USER_PWD to log in again.
                        LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                        LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "T");
                        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
                        LoginManager.updateLoginSession("USER_ID", userId);
                        LoginManager.updateLoginSession("USER_ACCOUNT_NAME", userId);
                        // The password is stored encrypted. If encryption throws, the trace is
                        // printed and the remaining steps still run, so USER_PWD keeps whatever it
                        // held before.
                        try {
                            LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(password));
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                        // Status 1 is the value every member-login path in this class sets. The
                        // non-member path sets 2, and failures set 0.
                        CtripLoginManager.updateLoginStatus(1);
                    }
                } else {
                    OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity.getResponseBean();
                    // Clears the session cache before the logged-in user is stored, so values
                    // cached for an earlier user are not mixed with the new one.
                    initDataWithLoginSuccess();
                    LoginCacheBean loginCache = LoginCacheBean.getInstance();
                    OtherUserInformationModel userModel = response.userModel;
                    // Without a user model the view model, auto-login flag and status are left
                    // alone, but the password policy below is still copied and the callback still
                    // returns true.
                    if (userModel != null) {
                        LoginUserInfoViewModel loginUserInfoModel = transUserInfoModelToViewModel(userModel);
                        CtripLoginManager.updateUserModel(loginUserInfoModel);
                        LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                        CtripLoginManager.updateLoginStatus(1);
                    }
                    loginCache.passwordPolicyModel = response.passwordPolicyModel;
                }

                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                // Only a failed register step is recorded. A failed login step leaves
                // LoginCacheBean as it was and just returns false.
                if (senderIndex == 0) {
                    OtherUserRegisterResponse response = (OtherUserRegisterResponse) responseEntity.getResponseBean();
                    // The bean can be null when the request failed before a response body was
                    // parsed, so the cache is written only when one exists.
                    if (response != null) {
                        LoginCacheBean loginCache = LoginCacheBean.getInstance();
                        loginCache.result = response.result;
                        loginCache.regMsgString = response.resultMessage;
                    }
                }
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntityReg, requestEntityLogin);

        return resultModel;
    }

    /**
     * 非会员登录
     */
    public SenderResultModel sendNotMemberLogin() {
        // The start time is taken when the method is called, so elapsedTime covers building,
        // queueing and the network round trip. For example, 1530 ms between st and et is logged as
        // 1.53.
        final long st = System.currentTimeMillis();
        final SenderResultModel resultModel = createSenderResult("sendNotMemberLogin");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateNoMemberLoginRequestEntity();

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                long et = System.currentTimeMillis();
                Map<String, Object> valueMap = new HashMap<>();

                final BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];
                final OtherNonmemberLoginResponse response = (OtherNonmemberLoginResponse) responseEntity.getResponseBean();

                // When the stored user id differs from the returned one, compared ignoring case,
                // the session cache is cleared and two Bus calls announce address and person data
                // as updated and loaded. A repeated non-member login for the same id skips all of
                // this.
                if (!User.getUserID().equalsIgnoreCase(response.userID)) {
                    LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();

                    // The enum names passed here are the strings "Update" and "isLoadingSuccess",
                    // taken from the two enums nested in this class.
                    Bus.callData(null, "personinfo/address_loading_state", OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name());
                    Bus.callData(null, "personinfo/person_loading_state", OperateStateEnum.Update.name(), DownloaderStateEnum.isLoadingSuccess.name());
                }

                // The current user model is changed in place, not rebuilt, so only authentication
                // and userID change and every other field keeps its earlier value.
                LoginUserInfoViewModel userModel = CtripLoginManager.getUserModel();
                userModel.authentication = response.authentication;
                userModel.userID = response.userID;
                // The ticket goes to three places: the session cache here, the user model saved on
                // the next line, and a login-success cookie below.
                LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                CtripLoginManager.updateUserModel(userModel);
                LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
                // Status 2 is used only on this non-member path. Member flows set 1, and every
                // failure handler sets 0.
                CtripLoginManager.updateLoginStatus(2);
                CtripLoginManager.setLoginSuccessCookie(userModel.authentication, true);

                // The trace keys are the same in every send method that logs: token, service code,
                // short-connection flag as 1 or 0, result text, message, elapsed seconds, network
                // flag and network type.
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                valueMap.put("result", "SuccessCallBack");
                valueMap.put("resultMsg", "");
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                LogUtil.logTrace("o_sender_nomemberlogin_success", valueMap);
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                final BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];
                // The status goes to 0 before logging, so a failed non-member login leaves the app
                // in the same status as a failed member login.
                CtripLoginManager.updateLoginStatus(0);

                long et = System.currentTimeMillis();
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                // Only the framework error code and info are logged here. The response bean is
                // never read on this failure path.
                valueMap.put("result", "FailedCallBack:errCode=" + responseEntity.getErrorCode());
                valueMap.put("resultMsg", responseEntity.getErrorInfo());
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                LogUtil.logTrace("o_sender_nomemberlogin_failed", valueMap);
                return false;
            }
        };

        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }


    public SenderResultModel sendLogin(final String userName, final String password, final String partner,
                                       LoginWidgetTypeEnum logWidgetTypeEnum, final boolean isCacheRealName) {
        // Taken when the call is made, and used by the success and failure traces for elapsed
        // seconds.
        final long st = System.currentTimeMillis();
        final SenderResultModel resultModel = createSenderResult("sendLogin");
        // The partner and widget type travel in the request. The widget type is also used after
        // success to set IS_OVERSEAS and to route the user model.
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(userName, password, partner, logWidgetTypeEnum);

        final SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                // The local ticket time is set before anything else in the callback, including
                // when the response has no user model.
                LoadSender.setLocalTicketTime(CtripTime.getCurrentCalendar());
                long et = System.currentTimeMillis();

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity.getResponseBean();

                LoginCacheBean.getInstance();
                final OtherUserInformationModel userModel = response.userModel;

                // Scans every extend entry, so if "hasRealName" appears more than once the last
                // one wins. Any value other than "True", ignoring case, sets false.
                for (KeyValueStringItemModel obj : response.extend) {
                    if ("hasRealName".equalsIgnoreCase(obj.key)) {
                        hasRealName = "True".equalsIgnoreCase(obj.value);
                    }
                }
                // The ticket is cached only when a user model came back. A response without one
                // leaves the old auth_ticket in the session cache.
                if (userModel != null) {
                    LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                }
                // Written on every success, with or without a user model: "T" only for
                // OverseasLogin and "F" for any other widget type.
                CtripLoginManager.updateLoginSession("IS_OVERSEAS", logWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin ? "T" : "F");
                if (userModel != null) {
                    // With isCacheRealName, the converted model goes to LoginMemberByIdSender with
                    // NORMAL_LOGIN, and this callback saves no status. Otherwise
                    // handleLoginSuccessResponse saves status and the encoded model at once.
                    if (isCacheRealName) {
                        LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.NORMAL_LOGIN, transUserInfoModelToViewModel(userModel), logWidgetTypeEnum);
                    } else {
                        handleLoginSuccessResponse(transUserInfoModelToViewModel(userModel), true, logWidgetTypeEnum, true);
                    }

                }

                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                valueMap.put("result", "SuccessCallBack");
                valueMap.put("resultMsg", "");
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                LogUtil.logTrace("o_sender_memberlogin_success", valueMap);
                return true;
            }

            @Override
            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                // The status is reset before the response is read, so it is 0 even if reading the
                // response throws later.
                CtripLoginManager.updateLoginStatus(0);
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                LoginCacheBean loginCache = LoginCacheBean.getInstance();
                // The instanceof test also handles a null bean. In that case the shared cache
                // keeps the errorCode and message from an earlier call, and those are what get
                // logged.
                if (responseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                    OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity.getResponseBean();
                    loginCache.errorCode = response.result;
                    loginCache.regMsgString = response.resultMessage;
                }
                // Business values win over framework ones: a non-empty server message is used,
                // else the framework's error info. A non-zero server code is used, else the
                // framework's code. For example, result 0 with framework code 7 logs "errCode=7".
                String resultMsg = loginCache.regMsgString;

                //尝试获取基础错误码和错误信息
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = responseEntity.getErrorInfo();
                }
                int errCode = loginCache.errorCode;
                if (errCode == 0) {
                    errCode = responseEntity.getErrorCode();
                }

                long et = System.currentTimeMillis();
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                valueMap.put("result", "FailedCallback:errCode=" + errCode);
                valueMap.put("resultMsg", resultMsg);
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                LogUtil.logTrace("o_sender_memberlogin_failed", valueMap);
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);
        return resultModel;
    }

    /**
     * Copies the same seventeen fields, renaming nickname to nickName, from either of the two bean
     * types. A null or any other type yields an empty view model, never null. Field values are
     * assigned as they are, so list fields such as userIconList are shared with the source bean.
     */
    public static LoginUserInfoViewModel transUserInfoModelToViewModel(CtripBusinessBean businessBean) {
        LoginUserInfoViewModel ret = new LoginUserInfoViewModel();
        if (businessBean instanceof OtherUserInformationModel) {
            OtherUserInformationModel userModel = (OtherUserInformationModel) businessBean;
            if (userModel != null) {
                ret.address = userModel.address;
                ret.authentication = userModel.authentication;
                ret.bindedMobilePhone = userModel.bindedMobilePhone;
                ret.birthday = userModel.birthday;
                ret.email = userModel.email;
                ret.experience = userModel.experience;
                ret.gender = userModel.gender;
                ret.mobilephone = userModel.mobilephone;
                ret.postCode = userModel.postCode;
                ret.signUpdate = userModel.signUpdate;
                ret.telephone = userModel.telephone;
                ret.userName = userModel.userName;
                ret.vipGrade = userModel.vipGrade;
                ret.userID = userModel.userID;
                ret.vipGradeRemark = userModel.vipGradeRemark;
                ret.userIconList = userModel.userIconList;
                ret.nickName = userModel.nickname;
            }
        } else if (businessBean instanceof UserSummaryInfoModel) {
            UserSummaryInfoModel userModel = (UserSummaryInfoModel) businessBean;
            if (userModel != null) {
                ret.address = userModel.address;
                ret.authentication = userModel.authentication;
                ret.bindedMobilePhone = userModel.bindedMobilePhone;
                ret.birthday = userModel.birthday;
                ret.email = userModel.email;
                ret.experience = userModel.experience;
                ret.gender = userModel.gender;
                ret.mobilephone = userModel.mobilephone;
                ret.postCode = userModel.postCode;
                ret.signUpdate = userModel.signUpdate;
                ret.telephone = userModel.telephone;
                ret.userName = userModel.userName;
                ret.vipGrade = userModel.vipGrade;
                ret.userID = userModel.userID;
                ret.vipGradeRemark = userModel.vipGradeRemark;
                ret.userIconList = userModel.userIconList;
                ret.nickName = userModel.nickname;
            }
        }
        return ret;
    }

    /**
     * Clears the whole session cache. sendRegist calls it directly and handleLoginSuccessResponse
     * calls it first, before any new user data is saved.
     */
    private void initDataWithLoginSuccess() {
        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
    }

    /**
     * Its constant names are passed as strings in the Bus calls made when a non-member login
     * changes the user id.
     */
    public enum DownloaderStateEnum {
        init, isLoading, isLoadingSuccess, isLoadingFail
    }

    /**
     * Supplies the operation name that goes with the downloader state in those same Bus calls.
     */
    public enum OperateStateEnum {
        Read, Update
    }

    /**
     * 获取动态密码
     */
    public SenderResultModel sendGetDynamicPassword(final String mobileNum, final DynamicPwdCacheBean cacheBean) {
        // All results land in the caller's cacheBean, which the caller reads once the task
        // completes. This class keeps no copy.
        final SenderResultModel resultModel = createSenderResult("sendGetDynamicPassword");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateGetDynamicPasswordRequestEntity(mobileNum);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) responseEntity.getResponseBean();
                // Success copies the maximum and remaining send counts along with result and
                // message. Failure copies only result and message, so the counts keep their
                // earlier values.
                cacheBean.iMaxSendTimes = response.maxSendTimes;
                cacheBean.iLeftSendTimes = response.leftSendTimes;
                cacheBean.result = response.result;
                cacheBean.resultMessage = response.resultMessage;
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) responseEntity.getResponseBean();
                // A failed request may carry no bean. In that case cacheBean is left untouched,
                // and the caller must rely on the result model.
                if (response != null) {
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                }
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }

    /**
     * 动态密码登录
     */
    public SenderResultModel sendDynamicPwdLogin(final String mobileNum, final String dynamicPwd, final LoginEntranceEnum loginEntranceEnum) {
        final long st = System.currentTimeMillis();
        final SenderResultModel resultModel = createSenderResult("sendDynamicPwdLogin");
        // Sent first. The summary entity below goes second, and its authToken is filled in only
        // from this request's response.
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateDynamicPwdLoginRequestEntity(mobileNum, dynamicPwd, loginEntranceEnum);
        // Starts with an empty UserSummaryInfoRequest. The success callback writes the ticket into
        // that same captured object, and the second request uses it.
        final BusinessRequestEntity userRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
        userRequestEntity.setRequestBean(userRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                long et = System.currentTimeMillis();

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                // Responses are told apart by bean type, not by index, so each branch runs only
                // for the matching step.
                if (responseEntity.getResponseBean() instanceof LoginByDynamicPasswordResponse) {
                    LoginByDynamicPasswordResponse response = (LoginByDynamicPasswordResponse) responseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = response.result;
                    LoginCacheBean.getInstance().regMsgString = response.resultMessage;
                    // The ticket is saved under auth_ticket and copied into the summary request.
                    // Without this copy the second request would carry no token.
                    LoginManager.updateLoginSession("auth_ticket", response.ticket);
                    userRequest.authToken = response.ticket;
                }

                // The trace is logged only when the summary step succeeds. The requestEntity used
                // here is the captured login entity, so the logged service code is the
                // dynamic-password login's.
                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", resultModel.getToken());
                    valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                    valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                    valueMap.put("result", "SuccessCallBack");
                    valueMap.put("resultMsg", "");
                    valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                    valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                    LogUtil.logTrace("o_sender_DynamicPwdLogin_success", valueMap);

                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    final UserSummaryInfoModel userModel = response.userModel;
                    if (userModel != null) {
                        // The login completes only when the summary carries a user model. It uses
                        // NormalType and saveLoginTime true, and the encoded model is saved.
                        handleLoginSuccessResponse(transUserInfoModelToViewModel(userModel), true, LoginWidgetTypeEnum.NormalType, true);
                    }

                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                long et = System.currentTimeMillis();
                // Either step failing sets status 0, even if the ticket step had already saved an
                // auth_ticket.
                CtripLoginManager.updateLoginStatus(0);

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                LoginCacheBean cache = LoginCacheBean.getInstance();

                // Only the failing step's bean is read. The cache is not cleared first, so if
                // neither type matches, the result and message from an earlier call are logged.
                if (responseEntity.getResponseBean() instanceof LoginByDynamicPasswordResponse) {
                    LoginByDynamicPasswordResponse response = (LoginByDynamicPasswordResponse) responseEntity.getResponseBean();
                    cache.result = response.result;
                    cache.regMsgString = response.resultMessage;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    cache.result = response.result;
                    cache.regMsgString = response.resultMessage;
                }

                // 尝试获取基础错误码和错误信息
                String resultMsg = cache.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = responseEntity.getErrorInfo();
                }
                int errCode = cache.result;
                if (errCode == 0) {
                    errCode = responseEntity.getErrorCode();
                }

                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                // This again logs the captured login entity's service code, whichever of the two
                // steps failed.
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                valueMap.put("result", "FailedCallback:errCode=" + errCode);
                valueMap.put("resultMsg", resultMsg);
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                LogUtil.logTrace("o_sender_DynamicPwdLogin_failed", valueMap);
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity, userRequestEntity);
        return resultModel;
    }

    /**
     * 根据手机号获取验证码
     */
    public SenderResultModel sendGetVerifyCode(final String mobileNum, int appID, String token, boolean needChkReg,
                                               final VerifyCodeCacheBean cacheBean) {
        // Like the dynamic-password request, every outcome is written into the caller's cacheBean
        // rather than into a shared singleton.
        final SenderResultModel resultModel = createSenderResult("sendGetVerifyCode");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateGetVerifyCodeRequestEntity(mobileNum, appID, token, needChkReg);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                SendVerifyCodeResponse response = (SendVerifyCodeResponse) responseEntity.getResponseBean();
                // Success copies the send limits, result and message with no null check, so it
                // expects the success path always to carry a bean.
                cacheBean.iMaxSendTimes = response.maxSendTimes;
                cacheBean.iLeftSendTimes = response.leftSendTimes;
                cacheBean.result = response.result;
                cacheBean.resultMessage = response.resultMessage;
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                SendVerifyCodeResponse response = (SendVerifyCodeResponse) responseEntity.getResponseBean();
                // On failure the counts are left as they were and only result and message change,
                // and only when a bean exists.
                if (response != null) {
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                }
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }

    /**
     * 验证码是否正确
     */
    public SenderResultModel sendCheckVerifyCode(final String mobileNum, final String veriCode, int appID, String token,
                                                 final VerifyCodeCacheBean cacheBean) {
        final SenderResultModel resultModel = createSenderResult("sendCheckVerifyCode");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateCheckVerifyCodeRequestEntity(mobileNum, veriCode, appID, token);
        // Sent as a short connection, as are the third-account check, the mobile-token
        // registration and the auto-login request.
        requestEntity.setShortConn(true);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) responseEntity.getResponseBean();
                // Success is null-guarded here, unlike the verify-code request. The copied uID,
                // expiration time and token are what the caller uses for the next step.
                if (response != null) {
                    cacheBean.iMaxSendTimes = response.maxSendTimes;
                    cacheBean.iLeftSendTimes = response.leftSendTimes;
                    cacheBean.uID = response.uID;
                    cacheBean.expirationTime = response.expirationTime;
                    cacheBean.token = response.token;
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                }

                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) responseEntity.getResponseBean();
                if (response != null) {
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                }

                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }

    /**
     * 重置密码
     */
    public SenderResultModel sendResetPwdByAuthToken(final String token, final String newPassword,
                                                     final AuthTokenCacheBean cacheBean) {
        // Result and message go into the caller's AuthTokenCacheBean. No session or login state
        // changes, whatever the outcome.
        final SenderResultModel resultModel = createSenderResult("sendResetPwdByAuthToken");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateResetPwdByAuthTokenRequestEntity(token, newPassword);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) responseEntity.getResponseBean();
                // The cast and the field reads have no null check on the success path, as in the
                // other single-step senders.
                cacheBean.result = response.result;
                cacheBean.resultMessage = response.resultMessage;
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) responseEntity.getResponseBean();
                if (response != null) {
                    cacheBean.result = response.result;
                    cacheBean.resultMessage = response.resultMessage;
                }
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);
        return resultModel;
    }

    /**
     * 根据第三方Token检查第三方账号状态
     */
    public SenderResultModel sendCheckThirdAccountStatusV2(final ThirdPary_SourceType type, String accessTokenOrCode) {
        // The outcome lands in the OtherThirdAccountCacheBean singleton, not in the returned
        // model, so a later call overwrites what an earlier caller has not read yet.
        final SenderResultModel resultModel = createSenderResult("sendCheckThirdAccountStatusV2");
        BusinessRequestEntity requestEntity;
        requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateThirdPartAuthenticateRequestEntity(type, accessTokenOrCode);
        // Marked short-connection before sending. This flag is what the isShortConn trace key
        // reports in the methods that log.
        requestEntity.setShortConn(true);
        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) responseEntity.getResponseBean();

                // On success the stored result comes from uID, not from the server's result: a
                // null or empty uID gives 1 and any other value gives 0. For example, uID ""
                // leaves result 1.
                OtherThirdAccountCacheBean cacheBean = OtherThirdAccountCacheBean.getInstance();
                cacheBean.uid = response.uID;
                if (StringUtil.emptyOrNull(response.uID)) {
                    cacheBean.result = 1;
                } else {
                    cacheBean.result = 0;
                }
                cacheBean.accessToken = response.accessToken;
                cacheBean.openID = response.openID;
                cacheBean.bindMail = response.bindedEmail;
                cacheBean.bindMobileNum = response.bindedMobilePhone;

                cacheBean.resultMessage = response.resultMessage;
                // Only the key "Mobile", matched with case, sets the third-party phone number. If
                // several entries match the last one wins, and if none match the earlier value
                // stays.
                for (KeyValueStringItemModel model : response.extension) {
                    if (model.key.equals("Mobile")) {
                        cacheBean.trdPartyMobileNum = model.value;
                    }
                }
                return true;

            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) responseEntity.getResponseBean();

                OtherThirdAccountCacheBean cacheBean = OtherThirdAccountCacheBean.getInstance();
                // Failure copies the server's own result code, unlike success, which derives it
                // from uID.
                cacheBean.uid = response.uID;
                cacheBean.result = response.result;
                cacheBean.accessToken = response.accessToken;
                cacheBean.openID = response.openID;
                cacheBean.bindMail = response.bindedEmail;
                cacheBean.bindMobileNum = response.bindedMobilePhone;
                cacheBean.resultMessage = response.resultMessage;

                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }

    /**
     * （第三方）授权完成端内自动登录
     */
    public SenderResultModel sendAutoBindThirdPartyLogin(final String accessTokenOrCode,
                                                         final ThirdPary_SourceType sourceType, final LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        // Captured once for the whole two-step flow, so the success trace measures until the
        // summary step finishes.
        final long st = System.currentTimeMillis();
        final SenderResultModel resultModel = createSenderResult("sendAutoBindThirdPartyLogin");
        BusinessRequestEntity requestEntity;
        requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateAutoThirdPartLoginRequestEntity(accessTokenOrCode, sourceType, loginEntranceEnum, loginWayEnum);

        // The summary request starts without a token. The first callback fills in authToken from
        // the third-party login ticket.
        final BusinessRequestEntity userRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
        userRequestEntity.setRequestBean(userRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                // The ticket is saved to the session and handed to the pending summary request. It
                // must run before that request is sent.
                if (responseEntity.getResponseBean() instanceof ThirdPartLoginResponse) {
                    ThirdPartLoginResponse response = (ThirdPartLoginResponse) responseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = response.result;
                    LoginCacheBean.getInstance().regMsgString = response.resultMessage;
                    LoginManager.updateLoginSession("auth_ticket", response.ticket);
                    userRequest.authToken = response.ticket;
                }

                // Only the summary step logs success, and this flow also records the wake-up flag
                // from the login manager.
                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {

                    long et = System.currentTimeMillis();
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", resultModel.getToken());
                    valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                    valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                    valueMap.put("result", "SuccessCallBack");
                    valueMap.put("resultMsg", "");
                    valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                    valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    valueMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
                    LogUtil.logTrace("o_sender_TrdAutoBindlogin_success", valueMap);

                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    final UserSummaryInfoModel userModel = response.userModel;
                    // Unlike the dynamic-password flow, the login is completed by
                    // LoginMemberByIdSender with THIRD_PART, not by handleLoginSuccessResponse.
                    // The ticket is cached first.
                    if (userModel != null) {
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                        LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, transUserInfoModelToViewModel(userModel), LoginWidgetTypeEnum.NormalType);
                    }
                    // Runs last, after any ticket and converted user model have been handed
                    // on.
                    LoginManager.clearLoginSession();
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                // Either step failing sets status 0, even when the ticket step already saved an
                // auth_ticket.
                CtripLoginManager.updateLoginStatus(0);

                LoginCacheBean cacheBean = LoginCacheBean.getInstance();

                // Failures here go to errorCode, not to result, which the success path writes. The
                // cache is not reset first, so a bean of another type reports earlier values.
                if (responseEntity.getResponseBean() instanceof ThirdPartLoginResponse) {
                    ThirdPartLoginResponse response = (ThirdPartLoginResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                // 尝试获取基础错误码和错误信息
                String resultMsg = cacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = responseEntity.getErrorInfo();
                }
                int errCode = cacheBean.errorCode;
                if (errCode == 0) {
                    errCode = responseEntity.getErrorCode();
                }

                long et = System.currentTimeMillis();
                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                valueMap.put("result", "FailedCallBack:errCode=" + errCode);
                valueMap.put("resultMsg", resultMsg);
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                valueMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
                LogUtil.logTrace("o_sender_TrdAutoBindlogin_failed", valueMap);
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity, userRequestEntity);
        return resultModel;
    }


    /**
     * （第三方）账号绑定
     */
    public SenderResultModel sendBindCtripAccountThirdPartyLogin(final String accessTokenOrCode, final String userName,
                                                                 final String password, final ThirdPary_SourceType sourceType, final LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        final long st = System.currentTimeMillis();
        // Binds an existing account to the third-party token with the given userName and password,
        // then fetches the user summary with the returned ticket.
        final SenderResultModel resultModel = createSenderResult("sendBindCtripAccountThirdPartyLogin");
        BusinessRequestEntity requestEntity;
        requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateThirdPartBindRequestEntity(accessTokenOrCode, userName, password, sourceType, loginEntranceEnum, loginWayEnum);

        // Empty at first. The first callback sets authToken from the bind-and-login ticket before
        // the summary request goes out.
        final BusinessRequestEntity userRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
        userRequestEntity.setRequestBean(userRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                // Records result and message, saves the ticket under auth_ticket and passes it to
                // the summary request.
                if (responseEntity.getResponseBean() instanceof ThirdPartBindAndLoginResponse) {
                    ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) responseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = response.result;
                    LoginCacheBean.getInstance().regMsgString = response.resultMessage;
                    LoginManager.updateLoginSession("auth_ticket", response.ticket);
                    userRequest.authToken = response.ticket;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    final UserSummaryInfoModel userModel = response.userModel;
                    if (userModel != null) {
                        // The flag is set before the success handling. Both
                        // handleLoginSuccessResponse and, below, LoginMemberByIdSender receive the
                        // user, each with its own converted view model.
                        CtripLoginManager.setThirdLoginSuccess(true);
                        handleLoginSuccessResponse(transUserInfoModelToViewModel(userModel), true, LoginWidgetTypeEnum.NormalType, true);

                    }

                    long et = System.currentTimeMillis();
                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", resultModel.getToken());
                    valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                    valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                    valueMap.put("result", "SuccessCallBack");
                    valueMap.put("resultMsg", "");
                    valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                    valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                    valueMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
                    LogUtil.logTrace("o_sender_TrdBindCtriplogin_success", valueMap);
                    // After logging, the ticket is cached and the member-by-id task starts. Like
                    // the auto-bind flow, clearLoginSession then runs even when no user model came
                    // back.
                    if (userModel != null) {
                        LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", userModel.authentication);
                        LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, transUserInfoModelToViewModel(userModel), LoginWidgetTypeEnum.NormalType);
                    }
                    LoginManager.clearLoginSession();
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                // This failure handler takes its end time before reading the response, while the
                // auto-bind handler takes it just before logging.
                long et = System.currentTimeMillis();
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                final BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                CtripLoginManager.updateLoginStatus(0);

                LoginCacheBean cacheBean = LoginCacheBean.getInstance();

                // The same bean-type dispatch as the auto-bind failure: the code goes to
                // errorCode, with no reset of values from an earlier call.
                if (responseEntity.getResponseBean() instanceof ThirdPartBindAndLoginResponse) {
                    ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                // 尝试获取基础错误码和错误信息
                String resultMsg = cacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = responseEntity.getErrorInfo();
                }
                int errCode = cacheBean.errorCode;
                if (errCode == 0) {
                    errCode = responseEntity.getErrorCode();
                }

                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("token", resultModel.getToken());
                valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                valueMap.put("result", "FailedCallBack:errCode=" + errCode);
                valueMap.put("resultMsg", resultMsg);
                valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
                valueMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
                LogUtil.logTrace("o_sender_TrdBindCtriplogin_failed", valueMap);
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity, userRequestEntity);
        return resultModel;
    }

    /**
     * Rebuilds the login from the encoded user model kept in shared preferences. A missing model
     * or empty authentication sends handler messages 4 then 256 and returns false. Otherwise the
     * ticket status is marked true, the status saved, only message 4 sent, and true returned. A
     * null handler just skips the messages.
     */
    public static boolean restoreLoginStatus(Handler handler) {
        String cookieString = LoginSharePrefs.getInstance(FoundationContextHolder.getApplication()).getSessionValueForUserModel();
        LoginUserInfoViewModel loginUserInfoModel = LoginUtil.getInstance().DecodeUserModel(cookieString);
        boolean ret = true;
        if (loginUserInfoModel == null || StringUtil.emptyOrNull(loginUserInfoModel.authentication)) {
            if (handler != null) {
                handler.sendEmptyMessage(4);
                handler.sendEmptyMessage(256);
            }
            ret = false;
        } else {
            LoginUtil.getInstance().setLoginTicketStatus(true);
            // saveLoginStatus is static, so calling it through getInstance also creates the
            // singleton if none exists yet.
            LoginSender.getInstance().saveLoginStatus(loginUserInfoModel);

            if (handler != null) {
                handler.sendEmptyMessage(4);
            }
        }
        return ret;
    }

    /**
     * A null model skips the session and status writes, but the Bus chat/imLogin call and the
     * global login-success notification still fire.
     */
    public static void saveLoginStatus(LoginUserInfoViewModel loginUserInfoModel) {
        if (loginUserInfoModel != null) {
            LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
            CtripLoginManager.updateUserModel(loginUserInfoModel);
            LoginManager.updateLoginSession("auth_ticket", loginUserInfoModel.authentication);
            // The ticket is stored in the session and the status set to 1 only after the user
            // model has been updated.
            CtripLoginManager.updateLoginStatus(1);
        }
        Bus.callData(null, "chat/imLogin");
        LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
    }

    /**
     * Order matters: the session cache is cleared first, then status is saved, then the encoded
     * model is stored when saveInfo is true. Reversing the first two would wipe data
     * saveLoginStatus had just written.
     */
    public void handleLoginSuccessResponse(LoginUserInfoViewModel loginUserInfoModel, boolean saveInfo,
                                           LoginWidgetTypeEnum logWidgetType, boolean saveLoginTime) {
        initDataWithLoginSuccess();
        saveLoginStatus(loginUserInfoModel);

        if (saveInfo) {
            // The encoded model under OPTION_USERMODEL_CACHE is what the auto-login and restore
            // paths decode later. The ticket-restore branch passes saveInfo false and leaves it
            // unchanged.
            String encStr = LoginUtil.getInstance().EncodeUserModel(loginUserInfoModel);
            LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", encStr);
        }
    }

    /**
     * Turns every key of the device-info JSON into a key-value item and then appends an "OpenID"
     * item read from the third-party account cache, whose value may be null.
     */
    private ArrayList<KeyValueStringItemModel> getContextInfo() {
        ArrayList<KeyValueStringItemModel> list = new ArrayList<KeyValueStringItemModel>();
        JSONObject jObject = CTDeviceInfoProvider.getDeviceInfo();
        Iterator<?> keys = jObject.keys();

        // An entry whose value cannot be read as a string is dropped in silence. The iterator has
        // already moved on, so the loop still ends.
        while (keys.hasNext()) {
            try {
                KeyValueStringItemModel model = new KeyValueStringItemModel();
                model.key = keys.next().toString();
                model.value = jObject.getString(model.key);
                list.add(model);
            } catch (Exception exp) {
            }
        }

        KeyValueStringItemModel model = new KeyValueStringItemModel();
        model.key = "OpenID";
        model.value = OtherThirdAccountCacheBean.getInstance().openID;
        list.add(model);

        return list;
    }


    /**
     * 用户信息
     */
    public SenderResultModel sendCheckLoginStatusByTicket(final LoginUserInfoViewModel loginUserInfoModel, final Handler mHandler) {
        // Each call gets its own start time, but a call blocked by the status gate returns a
        // result model that was never sent.
        final long st = System.currentTimeMillis();
        final SenderResultModel resultModel = createSenderResult("sendCheckLoginStatusByTicket");
        // Only one check runs at a time: while a check is pending, a second call returns at once.
        // For example, two quick calls give one request, and the second model is never sent.
        if (instance == null || instance.loginStatus == eLoginStatusChecked) {
            instance.loginStatus = eLoginStatusChecking;
            // The caller must pass a non-null model, because its authentication is read here to
            // build the summary request.
            BusinessRequestEntity userRequestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateUserSummaryInfoRequestEntity(loginUserInfoModel.authentication);

            SenderCallBack senderCallBack = new SenderCallBack() {
                public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                    long et = System.currentTimeMillis();
                    // The flag is reset before anything else in both callbacks, so later work that
                    // throws still cannot leave checks blocked.
                    instance.loginStatus = eLoginStatusChecked;
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                    if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                        final UserSummaryInfoModel userModel = response.userModel;
                        if (userModel != null) {
                            // A fresh model saves status and the encoded model with saveLoginTime
                            // false. An empty summary changes nothing, but the handler is still
                            // notified.
                            handleLoginSuccessResponse(transUserInfoModelToViewModel(userModel), true, LoginWidgetTypeEnum.NormalType, false);
                        }
                    }

                    // Messages 4 then 256 are sent whether or not a user model came back.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(4);
                        mHandler.sendEmptyMessage(256);
                    }
                    // 获取相关日志信息
                    BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", resultModel.getToken());
                    valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                    valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                    valueMap.put("result", "SuccessCallBack");
                    valueMap.put("resultMsg", "");
                    valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                    valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                    LogUtil.logTrace("o_sender_CheckLoginStatus_success", valueMap);

                    return true;
                }

                public boolean senderFail(SenderTask senderTask, int senderIndex) {
                    long et = System.currentTimeMillis();
                    instance.loginStatus = eLoginStatusChecked;
                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                    // errorCode is reset, then overwritten only when the bean is a
                    // UserSummaryInfoResponse. For any other bean, the logout test below sees 0.
                    LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                    cacheBean.errorCode = 0;
                    if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                        cacheBean.errorCode = response.result;
                        cacheBean.regMsgString = response.resultMessage;
                    }

                    // regMsgString is not reset the way errorCode is, so a non-summary bean can
                    // log a message left from an earlier call.
                    String resultMsg = cacheBean.regMsgString;

                    //尝试获取基础错误码和错误信息
                    if (StringUtil.emptyOrNull(resultMsg)) {
                        resultMsg = responseEntity.getErrorInfo();
                    }
                    int errCode = cacheBean.errorCode;
                    if (errCode == 0) {
                        errCode = responseEntity.getErrorCode();
                    }

                    // These error codes invalidate the ticket and force a logout
                    if ((cacheBean.errorCode == 2002)
                            || (cacheBean.errorCode == 1001)
                            || (cacheBean.errorCode == 3001)
                            || (cacheBean.errorCode == 2001)) {

                        // Runs for all four codes. Only 2002 also clears the saved password, keeps
                        // the saved user id flag and marks the ticket status false.
                        LoginUtil.logOutByLoginCheck();
                        if (cacheBean.errorCode == 2002) {
                            LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
                            LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
                            LoginManager.updateLoginSession("USER_PWD", "");
                            LoginUtil.getInstance().setLoginTicketStatus(false);
                        }

                        // The forced-logout path sends 4100 then 256, where the restore path sends
                        // 4 then 256.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(4100);
                            mHandler.sendEmptyMessage(256);
                        }

                        BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("token", resultModel.getToken());
                        valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                        valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                        valueMap.put("result", "FailedCallback:errCode=" + errCode);
                        valueMap.put("resultMsg", resultMsg);
                        valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                        valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                        valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                        LogUtil.logTrace("o_sender_CheckLoginStatus_failed", valueMap);
                    } else {
                        // Any other failure, such as a network error with no bean, leaves
                        // errorCode 0 and lands here. The login is restored from the caller's
                        // model without saving the encoded model.
                        if (loginUserInfoModel != null) {
                            handleLoginSuccessResponse(loginUserInfoModel, false, LoginWidgetTypeEnum.NormalType, false);
                        }

                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(4);
                            mHandler.sendEmptyMessage(256);
                        }

                        BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                        Map<String, Object> valueMap = new HashMap<>();
                        valueMap.put("token", resultModel.getToken());
                        valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                        valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);

                        // This is logged under the success trace name even though the request
                        // failed, with a result text that marks it as a restore.
                        valueMap.put("result", "SuccessCallBack:Restore LoginTicket.");
                        valueMap.put("resultMsg", resultMsg);
                        valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                        valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                        valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                        LogUtil.logTrace("o_sender_CheckLoginStatus_success", valueMap);
                    }

                    // Returns false on both branches, so the result model shows a failure even
                    // when the login was restored locally.
                    return false;
                }
            };

            senderService(resultModel, senderCallBack, userRequestEntity);
        }

        return resultModel;
    }

    public SenderResultModel sendLoginByMobileAuthToken(final String authToken,
                                                        final LoginTypeEnum loginTypeEnum, final LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum) {
        // This flow builds no trace maps and takes no start time, so nothing is logged on success
        // or failure.
        SenderResultModel resultModel = createSenderResult("sendLoginByMobileAuthToken");
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateLoginByMoblieAuthTokenRequestEntity(authToken, loginTypeEnum, loginEntranceEnum, loginWayEnum);

        final BusinessRequestEntity userRequestEntity = BusinessRequestEntity.getInstance();
        final UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
        userRequestEntity.setRequestBean(userRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                if (responseEntity.getResponseBean() instanceof LoginByMoblieAuthTokenResponse) {
                    LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) responseEntity.getResponseBean();
                    LoginCacheBean.getInstance().result = response.result;
                    LoginCacheBean.getInstance().regMsgString = response.resultMessage;
                    // The ticket goes only into the summary request. Unlike the other two-step
                    // logins, it is not written under auth_ticket here. handleLoginSuccessResponse
                    // later stores the summary's authentication instead.
                    userRequest.authToken = response.ticket;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    final UserSummaryInfoModel userModel = response.userModel;
                    if (userModel != null) {

                        // The session is cleared only after a summary with a user model has been
                        // handled. An empty summary leaves the session as it was.
                        handleLoginSuccessResponse(transUserInfoModelToViewModel(userModel), true, LoginWidgetTypeEnum.NormalType, true);
                        LoginManager.clearLoginSession();
                    }
                }
                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {

                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                // The shared cache is cleaned before either bean is read, so the values left in it
                // describe only this failure.
                cacheBean.clean();

                if (responseEntity.getResponseBean() instanceof LoginByMoblieAuthTokenResponse) {
                    LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                    cacheBean.errorCode = response.result;
                    cacheBean.regMsgString = response.resultMessage;
                }

                // 尝试获取基础错误码和错误信息
                String resultMsg = cacheBean.regMsgString;
                if (StringUtil.emptyOrNull(resultMsg)) {
                    resultMsg = responseEntity.getErrorInfo();
                }
                int errCode = cacheBean.errorCode;
                if (errCode == 0) {
                    errCode = responseEntity.getErrorCode();
                }

                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity, userRequestEntity);
        return resultModel;
    }

    public SenderResultModel sendRegisterByMobileAuthToken(final String mobileToken, final String password,
                                                           final AuthTokenCacheBean cacheBean) {
        final SenderResultModel resultModel = createSenderResult("sendRegisterByMobileAuthToken");
        // Sent as a short connection. Success and failure write into the caller's
        // AuthTokenCacheBean.
        BusinessRequestEntity requestEntity = LoginSenderBusinessRequestEntityBuilder.GenerateRegisterByMobileTokenRequestEntity(mobileToken, password);
        requestEntity.setShortConn(true);

        SenderCallBack senderCallBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                if (responseEntity.getResponseBean() instanceof RegisterByMobileAuthTokenResponse) {
                    RegisterByMobileAuthTokenResponse response = (RegisterByMobileAuthTokenResponse) responseEntity.getResponseBean();
                    // Success writes the code and message only when the response carries a
                    // non-empty uID. Otherwise cacheBean keeps its earlier values.
                    if (!StringUtil.emptyOrNull(response.uID)) {
                        cacheBean.result = response.returnCode;
                        cacheBean.resultMessage = response.returnMessage;
                    }
                }

                return true;
            }

            public boolean senderFail(SenderTask senderTask, int senderIndex) {
                BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                if (responseEntity.getResponseBean() instanceof RegisterByMobileAuthTokenResponse) {
                    RegisterByMobileAuthTokenResponse response = (RegisterByMobileAuthTokenResponse) responseEntity.getResponseBean();
                    cacheBean.result = response.returnCode;
                    cacheBean.resultMessage = response.returnMessage;
                }

                // Unlike the other failure handlers, this fallback writes into cacheBean itself.
                // For example, returnCode 0 with framework code 7 leaves cacheBean.result 7, and
                // an empty message takes the framework's error info.
                String resultMsg = cacheBean.resultMessage;
                //尝试获取基础错误码和错误信息
                if (StringUtil.emptyOrNull(resultMsg)) {
                    cacheBean.resultMessage = responseEntity.getErrorInfo();
                }
                int errCode = cacheBean.result;
                if (errCode == 0) {
                    cacheBean.result = responseEntity.getErrorCode();
                }
                return false;
            }
        };
        senderService(resultModel, senderCallBack, requestEntity);

        return resultModel;
    }

    /**
     * 初始化新用户信息
     */
    public SenderResultModel sendGetUserInfoNew(final Handler mainHandlerParam) {
        // Reads auto-login flag, user id, stored password and ticket from the session. The request
        // is sent only when auto-login is "T", and the chosen input is either credentials or a
        // ticket. Otherwise the model is returned unsent.
        final long st = System.currentTimeMillis();
        final Handler mainHandler = mainHandlerParam;
        final SenderResultModel resultModel = createSenderResult("sendGetUserInfoNew");
        String isAutoLogin = LoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        String userId = LoginManager.getLoginSessionForKey("USER_ID");
        String userPwd = LoginManager.getLoginSessionForKey("USER_PWD");
        String ticket = LoginManager.getLoginSessionForKey("auth_ticket");

        if ("T".equals(isAutoLogin)) {
            // Replaced by a member-login entity when credentials exist. Otherwise it gets a
            // summary bean carrying the stored ticket.
            BusinessRequestEntity loginRE = BusinessRequestEntity.getInstance();
            if (!StringUtil.emptyOrNull(userId) && !StringUtil.emptyOrNull(userPwd)) {
                // The stored USER_PWD is passed on as read from the session. It is the same value
                // sendRegist saved after encryption.
                loginRE = LoginSenderBusinessRequestEntityBuilder.GenerateMemberLoginRequestEntity(userId, userPwd, "", LoginWidgetTypeEnum.NormalType);
            } else if (!StringUtil.emptyOrNull(ticket)) {
                UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
                userSummaryInfoRequest.authToken = ticket;
                loginRE.setRequestBean(userSummaryInfoRequest);
            } else {
                // With auto-login on but neither credentials nor a ticket stored, nothing is sent
                // and the caller gets an unsent model.
                return resultModel;
            }

            SenderCallBack senderCallBack = new SenderCallBack() {
                public boolean senderSuccess(SenderTask senderTask, int senderIndex) {
                    long et = System.currentTimeMillis();
                    Map<String, Object> valueMap = new HashMap<>();

                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];
                    BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                    if (senderIndex == 0) {
                        // A member-login response updates the user model and then saves its
                        // ticket, the encoded model and status 1, and keeps the password policy.
                        if (responseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                            OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity
                                    .getResponseBean();
                            LoginCacheBean loginCache = LoginCacheBean.getInstance();
                            final OtherUserInformationModel userModel = response.userModel;
                            if (userModel != null) {
                                final LoginUserInfoViewModel loginUserInfoModel = transUserInfoModelToViewModel(userModel);
                                CtripLoginManager.updateUserModel(loginUserInfoModel);
                                // 将用户模型缓存更新至缓存
                                String encStr = LoginUtil.getInstance().EncodeUserModel(loginUserInfoModel);
                                LoginManager.updateLoginSession("auth_ticket", response.userModel.authentication);
                                LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", encStr);
                                CtripLoginManager.updateLoginStatus(1);
                            }
                            loginCache.passwordPolicyModel = response.passwordPolicyModel;
                        }
                        // A summary response saves the encoded model before updating the user
                        // model. Neither branch calls handleLoginSuccessResponse, so the session
                        // cache is not cleared.
                        if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                            UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity
                                    .getResponseBean();
                            LoginCacheBean loginCache = LoginCacheBean.getInstance();
                            final UserSummaryInfoModel userModel = response.userModel;
                            if (userModel != null) {
                                final LoginUserInfoViewModel loginUserInfoModel = transUserInfoModelToViewModel(userModel);
                                // 将用户模型缓存更新至缓存
                                String encStr = LoginUtil.getInstance().EncodeUserModel(loginUserInfoModel);
                                LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", encStr);
                                CtripLoginManager.updateUserModel(loginUserInfoModel);
                                LoginManager.updateLoginSession("auth_ticket", response.userModel.authentication);
                                CtripLoginManager.updateLoginStatus(1);
                            }
                        }

                        valueMap.put("token", resultModel.getToken());
                        valueMap.put("result", "SuccessCallBack");
                        valueMap.put("resultMsg", "");
                        valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                        valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                        valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                        valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                        valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                        LogUtil.logTrace("o_sender_autologin_success", valueMap);

                        // The chat login call, the global notification and handler messages 4 and
                        // 256 fire even when the response had no user model.
                        Bus.callData(null, "chat/imLogin");
                        LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(4);
                            mainHandler.sendEmptyMessage(256);
                        }
                    }
                    // This second trace measures only the data handling after et, in raw
                    // milliseconds, not seconds. For example, 12 ms of work logs 12.
                    long et1 = System.currentTimeMillis();
                    Map<String, Object> valueMap1 = new HashMap<>();
                    valueMap1.put("token", resultModel.getToken());
                    valueMap1.put("result", "dataOperEnd");
                    valueMap1.put("resultMsg", "");
                    valueMap1.put("elapsedTime", (et1 - et));

                    valueMap1.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap1.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                    LogUtil.logTrace("o_sender_autologin_data", valueMap1);
                    return true;
                }

                public boolean senderFail(SenderTask senderTask, int senderIndex) {
                    long et = System.currentTimeMillis();

                    BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[senderIndex];

                    BusinessRequestEntity requestEntity = senderTask.getRequestEntityArr()[senderIndex];

                    // 尝试获取基础错误码和错误信息
                    String resultMsg = "";

                    // The code and message are kept in locals, and no shared cache is touched. The
                    // framework's values replace a zero code or an empty message.
                    int errCode = 0;
                    if (responseEntity.getResponseBean() instanceof OtherUserLoginResponse) {
                        OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity.getResponseBean();
                        resultMsg = response.resultMessage;
                        errCode = response.result;
                    } else if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                        UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                        resultMsg = response.resultMessage;
                        errCode = response.result;
                    }

                    if (errCode == 0) {
                        errCode = responseEntity.getErrorCode();
                    }

                    if (StringUtil.emptyOrNull(resultMsg)) {
                        resultMsg = responseEntity.getErrorInfo();
                    }

                    Map<String, Object> valueMap = new HashMap<>();
                    valueMap.put("token", resultModel.getToken());
                    valueMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
                    valueMap.put("isShortConn", requestEntity.isShortConn() ? 1 : 0);
                    valueMap.put("result", "FailedCallback:errCode=" + errCode);
                    valueMap.put("resultMsg", resultMsg);
                    valueMap.put("elapsedTime", ((float) (et - st)) / 1000);

                    valueMap.put("hasNetwork", NetworkStateUtil.checkNetworkState() ? 1 : 0);
                    valueMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());

                    LogUtil.logTrace("o_sender_autologin_failed", valueMap);
                    // Only index 0 sends 4100, and no 256 follows on this failure path.
                    if (senderIndex == 0 && mainHandler != null) {
                        mainHandler.sendEmptyMessage(4100);
                    }

                    return false;
                }
            };

            // Short connection is set on whichever entity was chosen above, just before sending.
            loginRE.setShortConn(true);
            if ("T".equals(isAutoLogin)
                    && !StringUtil.emptyOrNull(userId) && !StringUtil.emptyOrNull(userPwd)) {
                // 如果存在用户密码则进行登录
                senderService(resultModel, senderCallBack, loginRE);
            } else {
                senderService(resultModel, senderCallBack, loginRE);
            }
        }

        return resultModel;
    }

    /**
     * A logout call that returns at once and changes no local state. Both callbacks only log the
     * request parameters.
     */
    public static void sendLoginOutMsgToServer() {
        // The ticket is read from the login manager when the request is built, so this must run
        // before the local session is cleared.
        final LogoutByTicketRequest request = new LogoutByTicketRequest();
        SOAHTTPHelperV2.getInstance().sendRequest(request, LogoutByTicketResponse.class, new SOAHTTPHelperV2.HttpCallback<LogoutByTicketResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                LogUtil.logTrace("o_logout_service_fail", request.getParams());
            }

            @Override
            public void onSuccess(LogoutByTicketResponse response) {
                LogUtil.logTrace("o_logout_service_success", request.getParams());
            }
        });
    }

    /**
     * HTTPS request with a timeout of 30 that posts the current ticket and isMobile true to the
     * relative path below.
     */
    public static class LogoutByTicketRequest extends BaseHTTPRequest {
        public String ticket = null;
        public Boolean isMobile = true;

        public LogoutByTicketRequest() {
            setHttps(true);
            setTimeout(30);
            ticket = CtripLoginManager.getLoginTicket();
        }

        @Override
        public String getPath() {
            return "10209/logoutbyticket.json";
        }
    }

    /**
     * The response holds only a result string, which the logout callbacks never read.
     */
    public static class LogoutByTicketResponse extends BaseHTTPResponse {
        public String result;
    }
}
