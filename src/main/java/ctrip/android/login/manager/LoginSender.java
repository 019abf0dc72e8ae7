/*
 * Builds and dispatches the app's login-related service calls through the inherited senderService.
 * These cover member, guest, dynamic-password, verify-code, third-party and auth-token logins,
 * plus registration, password reset and ticket checks, and each method returns the
 * SenderResultModel tracking its call. Each method pairs one or more request entities, from
 * LoginSenderUtil or built inline, with an anonymous SenderCallBack whose senderSuccess and
 * senderFail receive the index of the entity that completed. Chained calls put a ticket from an
 * earlier response into a later UserSummaryInfoRequest's authToken. Outcomes are written into
 * shared singletons (LoginCacheBean, OtherThirdAccountCacheBean), caller-supplied cache beans, the
 * login session stores and CtripLoginManager, and most successful logins converge on
 * handleLoginSuccessResponse or LoginMemberByIdSender. A separate HTTPS request type reports
 * logout by ticket.
 */
package ctrip.android.login.manager;

import android.os.Handler;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelper;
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
import ctrip.android.login.businessBean.ThirdPartBindAndLoginRequest;
import ctrip.android.login.businessBean.ThirdPartBindAndLoginResponse;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.ValidateMobilePhoneResponse;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.OtherThirdAccountCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.login.UserInfoViewModel;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.network.sender.LoginMemberByIdSender;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.sotp.LoadSender;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Singleton sender: the request methods are called on getInstance(), while restoreLoginStatus,
 * saveLoginStatus, transUserInfoModelToViewModel and sendLoginOutMsgToServer are static and reach
 * the instance only where needed.
 */
public class LoginSender extends Sender {
	/**
	 * Gate for sendCheckLoginStatusByTicket: it flips to checking when a ticket check is
	 * dispatched and returns to checked in both its callbacks, so while one check is pending a
	 * second call sends nothing and returns an unsent result model.
	 */
	private int loginStatus =eLoginStatusChecked;
	/**
	 * The same 0 and 1 values are also passed to CtripLoginManager.updateLoginStatus: failure
	 * handlers report 0 and successful logins report 1, while sendNotMemberLogin passes the
	 * literal 2.
	 */
	private static final int eLoginStatusChecking = 0;
	private static final int eLoginStatusChecked = 1;
	/**
	 * Created lazily on the first getInstance() call and then reused by every caller, so
	 * loginStatus is shared across all of them.
	 */
	private static LoginSender instance = null;

	private LoginSender() {
	
	}
	/**
	 * Creates the instance on first use and sets loginStatus to checked, matching the field
	 * initializer; later calls return the same object.
	 */
	public static LoginSender getInstance() {
		if (instance == null) {
			instance = new LoginSender();
			instance.loginStatus = eLoginStatusChecked;
		}
		return instance;
	}
	
		/**
		 * Sends a single fast-registration request for the mobile number; the callback writes no
		 * cache, so the caller learns the outcome only through the returned SenderResultModel.
		 */
		public SenderResultModel sendFastRegist(String mobileNumber){		
			final SenderResultModel resultModel = createSenderResult("sendFastRegist");
			final BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateFastRegistRequestEntity(mobileNumber);
			SenderCallBack callback = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int index) {
					return true;
				}
				@Override
				public boolean senderFail(SenderTask task, int index) {
					return false;
				}
			};
			senderService(resultModel, callback, requestEntity);
			return resultModel;
		}

		/**
		 * Sends two chained entities: index 0 is the register request and index 1 is a member
		 * login built from the same userId and password with an empty verify code and the normal
		 * widget type, so a successful registration is followed by a login.
		 */
		public SenderResultModel sendRegist(final String userId, final String password,String mobilephone,
				String email){

			final SenderResultModel resultModel = createSenderResult("sendRegist");
			SenderCallBack senderCallBack = null;

			BusinessRequestEntity registRequestEntity = BusinessRequestEntity.getInstance();
			// Only mobilephone and email are set on the register bean here; userId and password
			// reach the server through the login entity built below.
			OtherUserRegisterRequest otherRegisterRequest= new OtherUserRegisterRequest();
			registRequestEntity.setRequestBean(otherRegisterRequest);
			otherRegisterRequest.mobilephone = mobilephone;
			otherRegisterRequest.email = email;

			final BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateMemberLoginRequestEntity(userId,password,"", LoginWidgetTypeEnum.NormalType);

			senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int sucBussinessInts) {
					boolean isOK = true;
					BusinessResponseEntity res = null;
					// The index tells which entity finished, so index 0 is cast to the register
					// response and any other index to the login response.
					res = task.getResponseEntityArr()[sucBussinessInts];
					if (sucBussinessInts == 0) {
						OtherUserRegisterResponse response = (OtherUserRegisterResponse) res.getResponseBean();
						LoginCacheBean regBean = LoginCacheBean.getInstance();
						regBean.userRegisterUserID = response.userID;
						regBean.result = response.result;
						regBean.regMsgString = response.resultMessage;
						// A nonzero server result makes the whole call fail even though transport
						// succeeded; only result 0 saves the auto-login, save-password and save-id
						// flags plus the user id and account name.
						if(response.result != 0){
							isOK = false;
						} else {
							LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
							LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "T");
							LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
							LoginManager.updateLoginSession("USER_ID", userId);
							LoginManager.updateLoginSession("USER_ACCOUNT_NAME", userId);
							try {
								// The password is stored encrypted; if encryption throws, the
								// exception is only printed and USER_PWD keeps its previous value
								// while the flags above are already set.
								LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(password));
							} catch (Exception e) {
								e.printStackTrace();
							}
							CtripLoginManager.updateLoginStatus(eLoginStatusChecked);
						}
					} else {
						OtherUserLoginResponse response = (OtherUserLoginResponse) res.getResponseBean();
						// Person-info loading states are reset and the session cache is cleared
						// before the new user model is stored, so nothing cached for the previous
						// user survives.
						initDataWithLoginSuccess();
						LoginCacheBean regBean = LoginCacheBean.getInstance();
						// The global user model and login status change only when the response
						// carries a user model, but passwordPolicyModel is copied either way,
						// possibly as null.
						if(response.userModel != null) {
							OtherUserInformationModel loginUserModel = response.userModel;
							UserInfoViewModel viewModel = transUserInfoModelToViewModel(loginUserModel);
							CtripLoginManager.updateUserModel(viewModel);
							LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
							CtripLoginManager.updateLoginStatus(eLoginStatusChecked);
						}
						regBean.passwordPolicyModel = response.passwordPolicyModel;
					}
					return isOK;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					// Only a failed register step copies its result and message into
					// LoginCacheBean; a failed login at index 1 leaves the bean untouched and
					// simply returns false.
					if(failBussinessInts == 0){
						OtherUserRegisterResponse response = (OtherUserRegisterResponse) res.getResponseBean();
						if(response != null){
							LoginCacheBean regBean = LoginCacheBean.getInstance();
							regBean.result = response.result;
							regBean.regMsgString = response.resultMessage;
						}
					}

					return false;
				}

			};

			senderService(resultModel, senderCallBack, registRequestEntity, requestEntity);

			return resultModel;
		}
		/**
		 * Logs in as a guest: on success the returned guest id and authentication replace those on
		 * the current global user model, and both callbacks emit a timing trace.
		 */
		public SenderResultModel sendNotMemberLogin(){			

			// Start time is captured when the call is built, so elapsedTime in the traces covers
			// the whole round trip, not just callback work.
			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendNotMemberLogin");
			final BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateNoMemberLoginRequestEntity();
			SenderCallBack callback = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int sucBussinessInts) {
					long et = System.currentTimeMillis();
					HashMap<String, Object> logMap = new HashMap<>();
					BusinessResponseEntity res = task.getResponseEntityArr()[sucBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[sucBussinessInts];
					OtherNonmemberLoginResponse response = (OtherNonmemberLoginResponse) res.getResponseBean();
					// When the stored user id differs case-insensitively from the guest id, the
					// session cache is cleared and the address and person loading states are
					// posted as isLoadingSuccess over the Bus.
					if(!User.getUserID().equalsIgnoreCase(response.userID)){
						LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
						Bus.callData(null, "personinfo/address_loading_state",OperateStateEnum.Update.name(),DownloaderStateEnum.isLoadingSuccess.name());
						Bus.callData(null, "personinfo/person_loading_state",OperateStateEnum.Update.name(),DownloaderStateEnum.isLoadingSuccess.name());
					}
					// The existing global user model is mutated in place and then written back, so
					// fields other than authentication and userID keep their earlier values.
					UserInfoViewModel user = CtripLoginManager.getUserModel();
					user.authentication = response.authentication;
					user.userID = response.userID;	

					LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put(
							"auth_ticket", user.authentication);
					CtripLoginManager.updateUserModel(user);
					LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
					// Guest login reports status 2 rather than the checked constant 1 used by
					// member logins.
					CtripLoginManager.updateLoginStatus(2);
					CtripLoginManager.setLoginSuccessCookie(user.authentication, true);
					sendPushMsgSubscribe(false);

					String result = "SuccessCallBack";
					String resultMsg = "";

					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", result);
					logMap.put("resultMsg", resultMsg);
					// Milliseconds are converted to seconds as a float; for example st 10000 and
					// et 11530 give 1530 / 1000 = 1.53.
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_nomemberlogin_success", logMap);
					return true;
				}
				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
					// Any guest-login failure sets the global status to the checking value 0
					// before the failure is logged.
					CtripLoginManager.updateLoginStatus(eLoginStatusChecking);

					long et = System.currentTimeMillis();
					HashMap<String, Object> logMap = new HashMap<>();

					String result = "FailedCallBack:errCode=" + res.getErrorCode();
					String resultMsg = res.getErrorInfo();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", result);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_nomemberlogin_failed", logMap);
					return false;
				}
			};
			senderService(resultModel, callback, requestEntity);
			return resultModel;
		}
		
		/**
		 * Member login by user id and password, optionally with a verify code; needSecure decides
		 * whether the extra member-by-id step runs before the login is finalised.
		 */
		public SenderResultModel sendLogin(final String userId, final String password, String verifyCode,
                final LoginWidgetTypeEnum logWidgetTypeEnum, final boolean needSecure){

			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendLogin");
			final BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateMemberLoginRequestEntity(userId,password,verifyCode, logWidgetTypeEnum);
			SenderCallBack callback = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int sucBussinessInts) {
					// The local ticket time is stamped first, before the response is inspected, so
					// it is set even when the response carries no user model.
					LoadSender.setLocalTicketTime(CtripTime.getCurrentCalendar());

					long et = System.currentTimeMillis();
					BusinessResponseEntity res = task.getResponseEntityArr()[sucBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[sucBussinessInts];
					OtherUserInformationModel loginUserModel = null;
					OtherUserLoginResponse response = (OtherUserLoginResponse) res.getResponseBean();

					LoginCacheBean.getInstance();
					loginUserModel = response.userModel;

					// The auth ticket goes into LoginSessionCache only when a user model came
					// back; handleLoginSuccessResponse later clears that cache in the non-secure
					// path.
					if(loginUserModel != null) {
						LoginSessionCache.getInstance(FoundationContextHolder
								.getApplication()).put(
										"auth_ticket",loginUserModel.authentication);
					}
					// IS_OVERSEAS is written as "T" only for the overseas widget and "F" for every
					// other type, even when no user model was returned.
					CtripLoginManager.updateLoginSession("IS_OVERSEAS",logWidgetTypeEnum == LoginWidgetTypeEnum.OverseasLogin?"T":"F");

					if(loginUserModel != null) {
						// With needSecure the view model is handed to LoginMemberByIdSender under
						// the NORMAL_LOGIN scene; otherwise the login is finalised here through
						// handleLoginSuccessResponse with the model encoded into the session.
						if (needSecure) {
							LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.NORMAL_LOGIN, transUserInfoModelToViewModel(loginUserModel) ,logWidgetTypeEnum);
						} else {
							handleLoginSuccessResponse(transUserInfoModelToViewModel(loginUserModel), true, logWidgetTypeEnum, true);
						}
					}
					String result = "SuccessCallBack";
					String resultMsg = "";

					HashMap<String, Object> logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", result);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()?1:0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_memberlogin_success", logMap);

					return true;

				}
				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					CtripLoginManager.updateLoginStatus(eLoginStatusChecking);
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					// Only an OtherUserLoginResponse bean copies its result and message into the
					// shared LoginCacheBean; for any other bean, whatever values the singleton
					// already holds feed the log below.
					if(res.getResponseBean() instanceof OtherUserLoginResponse){
						OtherUserLoginResponse response = (OtherUserLoginResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage; 
					}

					String resultMsg = loginBean.regMsgString;
					// The message falls back to the transport error text when the server gave
					// none, and a server code of 0 is replaced by the transport code, so a pure
					// network failure still logs a nonzero code.
					if(StringUtil.emptyOrNull(resultMsg)) {
						resultMsg = res.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						errCode = res.getErrorCode();
					}

					long et = System.currentTimeMillis();
					HashMap<String, Object> logMap = new HashMap<>();

					String result = "FailedCallback:errCode=" + errCode;
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", result);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_memberlogin_failed", logMap);
					return false;
				}
			};
			senderService(resultModel, callback, requestEntity);
			return resultModel;
		}

		/**
		 * Copies the same 17 profile fields from either an OtherUserInformationModel or a
		 * UserSummaryInfoModel into a new view model, mapping nickname to nickName; null or any
		 * other type yields a new, empty view model instead of an exception.
		 */
		public static LoginUserInfoViewModel transUserInfoModelToViewModel(CtripBusinessBean otherLoginUserModel){
			LoginUserInfoViewModel viewModel = new LoginUserInfoViewModel();
			if(otherLoginUserModel instanceof OtherUserInformationModel){
				OtherUserInformationModel secModel = (OtherUserInformationModel) otherLoginUserModel;
				if(secModel != null){
					viewModel.address = secModel.address;
					viewModel.authentication = secModel.authentication;
					viewModel.bindedMobilePhone = secModel.bindedMobilePhone;
					viewModel.birthday = secModel.birthday;
					viewModel.email = secModel.email;
					viewModel.experience = secModel.experience;
					viewModel.gender = secModel.gender;
					viewModel.mobilephone = secModel.mobilephone;
					viewModel.postCode = secModel.postCode;
					viewModel.signUpdate = secModel.signUpdate;
					viewModel.telephone = secModel.telephone;
					viewModel.userName = secModel.userName;
					viewModel.vipGrade = secModel.vipGrade;
					viewModel.userID = secModel.userID;
					viewModel.vipGradeRemark = secModel.vipGradeRemark;
					viewModel.userIconList = secModel.userIconList;
					viewModel.nickName = secModel.nickname;
				}
			}else if(otherLoginUserModel instanceof UserSummaryInfoModel){
				UserSummaryInfoModel secModel = (UserSummaryInfoModel) otherLoginUserModel;
				if (secModel != null) {
					viewModel.address = secModel.address;
					viewModel.authentication = secModel.authentication;
					viewModel.bindedMobilePhone = secModel.bindedMobilePhone;
					viewModel.birthday = secModel.birthday;
					viewModel.email = secModel.email;
					viewModel.experience = secModel.experience;
					viewModel.gender = secModel.gender;
					viewModel.mobilephone = secModel.mobilephone;
					viewModel.postCode = secModel.postCode;
					viewModel.signUpdate = secModel.signUpdate;
					viewModel.telephone = secModel.telephone;
					viewModel.userName = secModel.userName;
					viewModel.vipGrade = secModel.vipGrade;
					viewModel.userID = secModel.userID;
					viewModel.vipGradeRemark = secModel.vipGradeRemark;
					viewModel.userIconList = secModel.userIconList;
					viewModel.nickName = secModel.nickname;
				}
			}
			return viewModel;
		}

		/**
		 * Resets the person, address and user-info loading states to init over the Bus and clears
		 * LoginSessionCache, so anything put into that cache before this call is dropped.
		 */
		private void initDataWithLoginSuccess() {
			Bus.callData(null, "personinfo/person_loading_state",OperateStateEnum.Update.name(),DownloaderStateEnum.init.name());
			Bus.callData(null, "personinfo/address_loading_state",OperateStateEnum.Update.name(),DownloaderStateEnum.init.name());
			Bus.callData(null, "personinfo/user_info_loading_state",OperateStateEnum.Update.name(),DownloaderStateEnum.init.name());

			LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).clear();
		}
		/**
		 * Returns null without queueing any request; every caller in this class discards the
		 * return value.
		 */
		public SenderResultModel sendPushMsgSubscribe(boolean isAutoLogin){
			return null;
		}

		/**
		 * Requests a dynamic password SMS and writes the send limits, result and message into the
		 * caller's DynamicPwdCacheBean, which the caller then reads after the call completes.
		 */
		public SenderResultModel sendGetDynamicPassword(String mobileNum, final DynamicPwdCacheBean dynamicPwdBean){		

			final SenderResultModel resultModel = createSenderResult("sendGetDynamicPassword");
			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateGetDynamicPasswordRequestEntity(mobileNum);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {

					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					// The success path casts and reads the response without a null check, while
					// the failure path returns early when no response bean exists, leaving the
					// cache bean unchanged.
					SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) res.getResponseBean();
					dynamicPwdBean.iMaxSendTimes = response.maxSendTimes;
					dynamicPwdBean.iLeftSendTimes = response.leftSendTimes;
					dynamicPwdBean.result = response.result;
					dynamicPwdBean.resultMessage = response.resultMessage;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) res.getResponseBean();
					if(response == null) return false;
					dynamicPwdBean.result = response.result;
					dynamicPwdBean.resultMessage = response.resultMessage;
					return false;
				}

			};

			senderService(resultModel, senderCallBack, requestEntity);

			return resultModel;
		}

		/**
		 * Two-step login: index 0 exchanges mobile number and security code for a ticket, and
		 * index 1 fetches the user summary with that ticket before the login is finalised.
		 */
		public SenderResultModel sendDynamicPwdLogin(String mobileNum, String securityCode, final LoginEntranceEnum loginEntranceEnum){

			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendDynamicPwdLogin");
			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateDynamicPwdLoginRequestEntity(mobileNum, securityCode,loginEntranceEnum);
			BusinessRequestEntity userRequestEntity=BusinessRequestEntity.getInstance();
			// The summary request is created with no authToken; the success callback for the first
			// entity fills it in, so that callback must run before the second entity is sent.
			UserSummaryInfoRequest request = new UserSummaryInfoRequest();
			userRequestEntity.setRequestBean(request);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {
					long et = System.currentTimeMillis();
					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					// Steps are told apart by response bean type rather than by index, so each
					// block below runs only for its own response.
					if(res.getResponseBean() instanceof LoginByDynamicPasswordResponse){
						LoginByDynamicPasswordResponse response = (LoginByDynamicPasswordResponse) res.getResponseBean();
						LoginCacheBean.getInstance().result = response.result;
						LoginCacheBean.getInstance().regMsgString = response.resultMessage;
						// The ticket is saved as the session auth_ticket and passed to the pending
						// summary request in the same step.
						LoginManager.updateLoginSession("auth_ticket", response.ticket);
						request.authToken=response.ticket;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						// Success is logged only once the summary arrives, so elapsedTime covers
						// both requests; serviceCode and isShortConn come from the first request
						// entity.
						HashMap<String, Object> logMap = new HashMap<>();
						logMap.put("token", resultModel.getToken());
						logMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
						logMap.put("isShortConn", (requestEntity.isShortConn()?1:0));
						logMap.put("result", "SuccessCallBack");
						logMap.put("resultMsg", "");
						logMap.put("elapsedTime", (float)(et - st) / 1000f);
						logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
						logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
						LogUtil.logTrace("o_sender_DynamicPwdLogin_success", logMap);

						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						UserSummaryInfoModel loginUserModel = response.userModel;
						if(loginUserModel != null) {
							// The login is finalised only when the summary carries a user model;
							// otherwise the call still reports success with no user state changed.
							handleLoginSuccessResponse(transUserInfoModelToViewModel(loginUserModel), true, LoginWidgetTypeEnum.NormalType, true);
						}
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					long et = System.currentTimeMillis();
					// Any failure at either step sets the global status to the checking value 0.
					CtripLoginManager.updateLoginStatus(eLoginStatusChecking);
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					// Whichever step failed supplies the result and message written into
					// LoginCacheBean; if the bean is of neither type, the singleton keeps its
					// earlier values.
					if(res.getResponseBean() instanceof LoginByDynamicPasswordResponse){
						LoginByDynamicPasswordResponse response = (LoginByDynamicPasswordResponse) res.getResponseBean();
						loginBean.result = response.result;
						loginBean.regMsgString = response.resultMessage;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						loginBean.result = response.result;
						loginBean.regMsgString = response.resultMessage;
					}

					String resultMsg = loginBean.regMsgString;
					if(StringUtil.emptyOrNull(resultMsg)) {
						resultMsg = res.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						errCode = res.getErrorCode();
					}

					HashMap<String, Object> logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", requestEntity.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (requestEntity.isShortConn()?1:0));
					logMap.put("result", "FailedCallback:errCode=" + errCode);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_DynamicPwdLogin_failed", logMap);
					return false;
				}

			};
			senderService(resultModel, senderCallBack, requestEntity, userRequestEntity);

			return resultModel;
		}

		/**
		 * Requests an SMS verify code; appID and isReverse are passed through to the request
		 * builder, and the response's send limits, result and message land in the caller's
		 * VerifyCodeCacheBean.
		 */
		public SenderResultModel sendGetVerifyCode(String mobileNum, int appID, boolean isReverse, final VerifyCodeCacheBean verifyCodeBean){		

			final SenderResultModel resultModel = createSenderResult("sendGetVerifyCode");
			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateGetVerifyCodeRequestEntity(mobileNum, appID, isReverse);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {

					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					SendVerifyCodeResponse response = (SendVerifyCodeResponse) res.getResponseBean();
					verifyCodeBean.iMaxSendTimes = response.maxSendTimes;
					verifyCodeBean.iLeftSendTimes = response.leftSendTimes;
					verifyCodeBean.result = response.result;
					verifyCodeBean.resultMessage = response.resultMessage;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					SendVerifyCodeResponse response = (SendVerifyCodeResponse) res.getResponseBean();
					// On failure only result and message are copied, and only when a response bean
					// exists; the send counters keep their previous values.
					if(response == null) return false;
					verifyCodeBean.result = response.result;
					verifyCodeBean.resultMessage = response.resultMessage;
					return false;
				}

			};

			senderService(resultModel, senderCallBack, requestEntity);
			return resultModel;
		}
		/**
		 * Validates an SMS code over a short connection; on success the returned uID, token and
		 * expirationTime are stored in the caller's bean along with the send counters.
		 */
		public SenderResultModel sendCheckVerifyCode(String mobileNum, String verifyCode, int appID, final VerifyCodeCacheBean verifyCodeBean){		

			final SenderResultModel resultModel = createSenderResult("sendCheckVerifyCode");
			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateCheckVerifyCodeRequestEntity(mobileNum, verifyCode,appID);
			requestEntity.setShortConn(true);
			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {

					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) res.getResponseBean();
					// A success without a response bean still returns true but leaves the cache
					// bean unchanged.
					if(response != null) {
						verifyCodeBean.iMaxSendTimes = response.maxSendTimes;
						verifyCodeBean.iLeftSendTimes = response.leftSendTimes;
						verifyCodeBean.uID = response.uID;
						verifyCodeBean.expirationTime = response.expirationTime;	
						verifyCodeBean.token = response.token;
						verifyCodeBean.result = response.result;
						verifyCodeBean.resultMessage = response.resultMessage;
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) res.getResponseBean();
					if(response != null) {
						verifyCodeBean.result = response.result;
						verifyCodeBean.resultMessage = response.resultMessage;
					}
					return false;
				}

			};

			senderService(resultModel, senderCallBack, requestEntity);

			return resultModel;
		}
		/**
		 * Resets the password using a mobile auth token and records only result and resultMessage
		 * in the caller's AuthTokenCacheBean.
		 */
		public SenderResultModel sendResetPwdByAuthToken(String authToken, String passWord, final AuthTokenCacheBean authTokenCacheBean){		

			final SenderResultModel resultModel = createSenderResult("sendResetPwdByAuthToken");
			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateResetPwdByAuthTokenRequestEntity(authToken, passWord);

			SenderCallBack senderCallBack = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) res.getResponseBean();
					authTokenCacheBean.result = response.result;
					authTokenCacheBean.resultMessage = response.resultMessage;
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) res.getResponseBean();
					if(response == null) return false;
					authTokenCacheBean.result = response.result;
					authTokenCacheBean.resultMessage = response.resultMessage;
					return false;
				}

			};

			senderService(resultModel, senderCallBack, requestEntity);
			return resultModel;
		}

		/**
		 * Authenticates a third-party access token and records the linked account data in the
		 * OtherThirdAccountCacheBean singleton; the request uses a short connection.
		 */
		public SenderResultModel sendCheckThirdAccountStatusV2(ThirdPary_SourceType source,String accesssToken){
			final SenderResultModel resultModel = createSenderResult("sendCheckThirdAccountStatusV2");

			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateThirdPartAuthenticateRequestEntity(source,accesssToken);

			requestEntity.setShortConn(true);

			SenderCallBack callback = new SenderCallBack() {

				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {

					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) res.getResponseBean();

					OtherThirdAccountCacheBean otherThirdCacheAccount = OtherThirdAccountCacheBean.getInstance();
					otherThirdCacheAccount.uid = response.uID;
					// Result is derived from the uID, not from the server result: an empty or null
					// uID gives 1 and any other value gives 0, so a successful call with no linked
					// account still reports 1.
					if(StringUtil.emptyOrNull(response.uID))
						otherThirdCacheAccount.result = 1;
					else otherThirdCacheAccount.result = 0;
					otherThirdCacheAccount.accessToken = response.accessToken;
					otherThirdCacheAccount.openID = response.openID;
					otherThirdCacheAccount.bindMail = response.bindedEmail;
					otherThirdCacheAccount.bindMobileNum = response.bindedMobilePhone;
					otherThirdCacheAccount.resultMessage = response.resultMessage;

					// Scans every extension pair and keeps the value of the "Mobile" key as the
					// third-party mobile number; if the key appears more than once the last one
					// wins.
					for(KeyValueStringItemModel model : response.extension) {
						if(model.key.equals("Mobile")) {
							otherThirdCacheAccount.trdPartyMobileNum = model.value;
						}
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) res.getResponseBean();

					OtherThirdAccountCacheBean otherThirdCacheAccount = OtherThirdAccountCacheBean.getInstance();
					// On failure the server result is copied as is, unlike the success path, and
					// nothing is written when no response bean exists.
					if(response == null) return false;
					otherThirdCacheAccount.uid = response.uID;
					otherThirdCacheAccount.result = response.result;
					otherThirdCacheAccount.accessToken = response.accessToken;
					otherThirdCacheAccount.openID = response.openID;
					otherThirdCacheAccount.bindMail = response.bindedEmail;
					otherThirdCacheAccount.bindMobileNum = response.bindedMobilePhone;
					otherThirdCacheAccount.resultMessage = response.resultMessage;

					return false;
				}

			};

			senderService(resultModel, callback, requestEntity);

			return resultModel;

		}

		/**
		 * Third-party auto-bind login: index 0 exchanges the access token for a ticket, and index
		 * 1 fetches the user summary, which is then handed to the member-by-id step under the
		 * THIRD_PART scene.
		 */
		public SenderResultModel sendAutoBindThirdPartyLogin(String accesssToken, ThirdPary_SourceType source, LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum){

			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendAutoBindThirdPartyLogin");
			BusinessRequestEntity requestEntity =LoginSenderUtil.GenerateAutoThirdPartLoginRequestEntity(accesssToken,source,loginEntranceEnum,loginWayEnum);
			BusinessRequestEntity userRequestEntity=BusinessRequestEntity.getInstance();
			UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
			userRequestEntity.setRequestBean(userRequest);

			SenderCallBack callbcak = new SenderCallBack() {

				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[successBussinessInts];
					if(res.getResponseBean() instanceof ThirdPartLoginResponse){
						ThirdPartLoginResponse response =(ThirdPartLoginResponse) res.getResponseBean();
						LoginCacheBean.getInstance().result = response.result;
						LoginCacheBean.getInstance().regMsgString = response.resultMessage;
						LoginManager.updateLoginSession("auth_ticket", response.ticket);
						// The ticket both updates the session auth_ticket and becomes the
						// authToken of the pending summary request.
						userRequest.authToken=response.ticket;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						long et = System.currentTimeMillis();
						HashMap<String, Object> logMap = new HashMap<>();
						logMap.put("token", resultModel.getToken());
						logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
						logMap.put("isShortConn", (request.isShortConn()?1:0));
						logMap.put("result", "SuccessCallBack");
						logMap.put("resultMsg", "");
						logMap.put("elapsedTime", (float)(et - st) / 1000f);
						logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
						logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
						// Every trace from this flow also records whether the login was triggered
						// by a WeChat wake-up.
						logMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
						LogUtil.logTrace("o_sender_TrdAutoBindlogin_success", logMap);

						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						UserSummaryInfoModel loginUserModel = response.userModel;
						// Without a user model the call still reports success but skips caching
						// the ticket, the member-by-id step and the session clear.
						if(loginUserModel == null) return true;
						LoginSessionCache.getInstance(FoundationContextHolder
								.getApplication()).put(
										"auth_ticket",
										loginUserModel.authentication);
						// The member-by-id step receives the view model before the login session
						// is cleared.
						LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, transUserInfoModelToViewModel(loginUserModel),LoginWidgetTypeEnum.NormalType);
						LoginManager.clearLoginSession();

					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
					CtripLoginManager.updateLoginStatus(eLoginStatusChecking);
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					if(res.getResponseBean() instanceof ThirdPartLoginResponse){
						ThirdPartLoginResponse response = (ThirdPartLoginResponse) res.getResponseBean();
						// Failures store the server result in errorCode, which the fallback below
						// reads; a bean of another type leaves earlier singleton values in place.
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage; 
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage;
					}

					String resultMsg = loginBean.regMsgString;
					if(StringUtil.emptyOrNull(resultMsg)) {
						resultMsg = res.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						errCode = res.getErrorCode();
					}

					long et = System.currentTimeMillis();
					HashMap<String, Object> logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", "FailedCallBack:errCode=" + errCode);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					logMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
					LogUtil.logTrace("o_sender_TrdAutoBindlogin_failed", logMap);
					return false;
				}

			};

			senderService(resultModel, callbcak, requestEntity, userRequestEntity);

			return resultModel;
		}

		/**
		 * Binds a third-party identity to an existing account by login name and password, then
		 * logs in through a summary request that carries the returned ticket.
		 */
		public SenderResultModel sendBindCtripAccountThirdPartyLogin(String uID, final String loginName, final String password, final ThirdPary_SourceType source, final LoginEntranceEnum loginEntranceEnum, LoginWayEnum loginWayEnum){

			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendBindCtripAccountThirdPartyLogin");

			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateThirdPartBindRequestEntity(uID,loginName,password,source,loginEntranceEnum,loginWayEnum);
			BusinessRequestEntity userRequestEntity=BusinessRequestEntity.getInstance();
			UserSummaryInfoRequest userRequest = new UserSummaryInfoRequest();
			userRequestEntity.setRequestBean(userRequest);

			SenderCallBack senderCallback = new SenderCallBack(){

				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {

					BusinessResponseEntity res  = task.getResponseEntityArr()[successBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[successBussinessInts];
					if(res.getResponseBean() instanceof ThirdPartBindAndLoginResponse){
						ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) res.getResponseBean();
						LoginCacheBean.getInstance().result = response.result;
						LoginCacheBean.getInstance().regMsgString = response.resultMessage;
						LoginManager.updateLoginSession("auth_ticket", response.ticket);
						// The bind response's ticket is copied into the summary request built
						// above, which is sent as the second entity.
						userRequest.authToken=response.ticket;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response  = (UserSummaryInfoResponse) res.getResponseBean();
						UserSummaryInfoModel loginUserModel = response.userModel;
						if(loginUserModel != null) {

							// The third-login flag is raised before handleLoginSuccessResponse
							// runs, so anything that step triggers already sees it set.
							CtripLoginManager.setThirdLoginSuccess(true);

							handleLoginSuccessResponse(transUserInfoModelToViewModel(loginUserModel), true, LoginWidgetTypeEnum.NormalType, true);
						}

						long et = System.currentTimeMillis();
						HashMap<String, Object> logMap = new HashMap<>();
						logMap.put("token", resultModel.getToken());
						logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
						logMap.put("isShortConn", (request.isShortConn()?1:0));
						logMap.put("result", "SuccessCallBack");
						logMap.put("resultMsg", "");
						logMap.put("elapsedTime", (float)(et - st) / 1000f);
						logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
						logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
						logMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
						LogUtil.logTrace("o_sender_TrdBindCtriplogin_success", logMap);

						// Like the guarded block above, this runs only when loginUserModel is set.
						if(loginUserModel != null) {
							LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", loginUserModel.authentication);
							LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, transUserInfoModelToViewModel(loginUserModel),LoginWidgetTypeEnum.NormalType);
						}

						// The login session is cleared even when the summary returned no user
						// model.
						LoginManager.clearLoginSession();
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					long et = System.currentTimeMillis();
					BusinessResponseEntity res  = task.getResponseEntityArr()[failBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
					// Any failure at either step sets the global status to the checking value 0.
					CtripLoginManager.updateLoginStatus(eLoginStatusChecking);
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					if(res.getResponseBean() instanceof ThirdPartBindAndLoginResponse){
						ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage;
					}
					String resultMsg = loginBean.regMsgString;
					if(StringUtil.emptyOrNull(resultMsg)) {
						resultMsg = res.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						errCode = res.getErrorCode();
					}

					HashMap<String, Object> logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", "FailedCallBack:errCode=" + errCode);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(et - st) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					logMap.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
					LogUtil.logTrace("o_sender_TrdBindCtriplogin_failed", logMap);
					return false;

				}

			};

			senderService(resultModel, senderCallback, requestEntity, userRequestEntity);
			return resultModel;
		}
		/**
		 * Restores a previous login from the encoded user model in shared preferences; returns
		 * true only when it decodes to a model with a non-empty authentication.
		 */
		public static boolean restoreLoginStatus(Handler mHandler) {
			boolean isAutoLogin = true;
			String userDecStr = LoginSharePrefs.getInstance(FoundationContextHolder.getApplication()).getSessionValueForUserModel();
			// A missing or undecodable string leaves userModel null, which falls to the
			// not-logged-in branch below.
			UserInfoViewModel userModel = LoginUtil.getInstance().DecodeUserModel(userDecStr);
			if (userModel != null && !StringUtil.emptyOrNull(userModel.authentication)) {
				// The ticket is marked valid and the decoded model goes through saveLoginStatus
				// without any server check here.
				LoginUtil.getInstance().setLoginTicketStatus(true);
				getInstance().saveLoginStatus(userModel);
				if (mHandler != null) {
					mHandler.sendEmptyMessage(4);
				}
				isAutoLogin = true;
			} else {
				isAutoLogin = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(4);
					mHandler.sendEmptyMessage(256);
				}
			}
			return isAutoLogin;
		}
		
		/**
		 * Marks the user as logged in: auto-login flag, global user model, session auth_ticket, a
		 * forced message-center update and status checked, applied only for a non-null model.
		 */
		public static void saveLoginStatus(UserInfoViewModel userModel) {
			if(userModel != null) {
				LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
				CtripLoginManager.updateUserModel(userModel);
				LoginManager.updateLoginSession("auth_ticket", userModel.authentication);
				CtripMessageCenterManager.getInstance().foreceUpdateMsgCenter();
				CtripLoginManager.updateLoginStatus(eLoginStatusChecked);
			}
			// The login-success notification is posted even when userModel is null.
			LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
		}
		/**
		 * Common finish for member, dynamic-password, bind, token and ticket-check logins;
		 * userModel must be non-null because its authentication is read directly after
		 * saveLoginStatus.
		 */
		public void handleLoginSuccessResponse(LoginUserInfoViewModel userModel, boolean needEnc, LoginWidgetTypeEnum logWidgetType, boolean refreshTrdMem) {
			// Cached person-info state is reset and the session cache cleared before the new model
			// is saved, so the new user does not inherit the previous user's data.
			initDataWithLoginSuccess();
			saveLoginStatus(userModel);
			CtripLoginManager.setLoginSuccessCookie(userModel.authentication, false);
			CtripActionLogUtil.setUBTInitEnv(FoundationContextHolder.getApplication());
			sendPushMsgSubscribe(false);
			// The Bus calls share one try block, so an exception in one of them skips every call
			// after it.
			try {
				Bus.callData(null, "personinfo/download_passenger",false);
				Bus.callData(null, "personinfo/address_download",false);
				Bus.callData(null, "hotel/clean_contact_record",false);
				Bus.callData(null, "schedule/db/cleanDataExceptUser");
				Bus.callData(null, "flight/db/updateUserCache");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With needEnc the model is encoded and stored as OPTION_USERMODEL_CACHE, which
			// restoreLoginStatus can decode on a later start.
			if(needEnc) {
				String encUserInfo = LoginUtil.getInstance().EncodeUserModel(userModel);
				LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE",encUserInfo);
			}
		}
	
		/**
		 * Builds key/value pairs from the device-info JSON, one per key, and appends the
		 * third-party openID under "OpenID".
		 */
		private ArrayList<KeyValueStringItemModel> getContextInfo(){
			ArrayList<KeyValueStringItemModel> list = new ArrayList<>();
			JSONObject jsonObject = DeviceInfoUtil.getDeviceInfo();
			Iterator<?> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				// A key whose value cannot be read as a string is skipped; the iterator has
				// already advanced, so the loop still ends.
				try{
					KeyValueStringItemModel model = new KeyValueStringItemModel();
					model.key = iterator.next().toString();
					model.value = jsonObject.getString(model.key);
					list.add(model);
				}catch(Exception e){

				}
			}
			// OpenID is always appended last, even when the cached openID is null.
			KeyValueStringItemModel model = new KeyValueStringItemModel();
			model.key = "OpenID";
			model.value = OtherThirdAccountCacheBean.getInstance().openID;
			list.add(model);
			return list;
		}

		/**
		 * Sent by name as the operation argument of the personinfo loading-state Bus calls.
		 */
		public enum OperateStateEnum{
			Read, Update
		}

		/**
		 * Sent by name as loading states: login resets them to init, and guest login with a
		 * changed user id sets isLoadingSuccess.
		 */
		public enum DownloaderStateEnum{
			init,isLoading,isLoadingSuccess,isLoadingFail
		}

		/**
		 * Validates a stored ticket by fetching the user summary; depending on the failure code, a
		 * failure either logs the user out or keeps the local model.
		 */
		public SenderResultModel sendCheckLoginStatusByTicket(final LoginUserInfoViewModel userModel, final Handler mHandler) {

			final long st = System.currentTimeMillis();
			final SenderResultModel resultModel = createSenderResult("sendCheckLoginStatusByTicket");

			// Only one ticket check may run at a time.
			if(instance == null || instance.loginStatus == eLoginStatusChecked) {
				instance.loginStatus = eLoginStatusChecking;
				// The request uses userModel.authentication, so callers must pass a non-null
				// model.
				BusinessRequestEntity requestEntity = LoginSenderUtil
						.GenerateUserSummaryInfoRequestEntity(userModel.authentication);
				SenderCallBack callback = new SenderCallBack() {
					@Override
					public boolean senderSuccess(SenderTask task, int successBussinessInt) {

						long et = System.currentTimeMillis();
						// The gate is reopened before the response is read, so a new check can
						// start even if the handling below throws.
						instance.loginStatus = eLoginStatusChecked;
						BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInt];

						UserSummaryInfoModel loginUserModel = null;
						if(res.getResponseBean() instanceof UserSummaryInfoResponse) {
							UserSummaryInfoResponse response = (UserSummaryInfoResponse) res
									.getResponseBean();
							loginUserModel = response.userModel;
							if (loginUserModel != null) {
								// A confirmed ticket refreshes the login with the server's model,
								// encoded into the session, without refreshing the third-party
								// member data.
								handleLoginSuccessResponse(transUserInfoModelToViewModel(loginUserModel), true, LoginWidgetTypeEnum.NormalType, false);
							}
						}

						// The handler gets messages 4 and then 256 whether or not a user model
						// came back.
						if(mHandler != null){
							mHandler.sendEmptyMessage(4);
							mHandler.sendEmptyMessage(256);
						}
						BusinessRequestEntity request = task.getRequestEntityArr()[successBussinessInt];
						HashMap<String, Object> logMap = new HashMap<>();
						logMap.put("token", resultModel.getToken());
						logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
						logMap.put("isShortConn", (request.isShortConn()?1:0));
						logMap.put("result", "SuccessCallBack");
						logMap.put("resultMsg", "");
						logMap.put("elapsedTime", (float)(et - st) / 1000f);
						logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
						logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
						LogUtil.logTrace("o_sender_CheckLoginStatus_success", logMap);

						return true;
					}

					@Override
					public boolean senderFail(SenderTask task, int failBussinessInts) {

						long et = System.currentTimeMillis();
						instance.loginStatus = eLoginStatusChecked;
						BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
						LoginCacheBean regBean = LoginCacheBean.getInstance();
						// Only a UserSummaryInfoResponse overwrites the shared error code and
						// message; other beans leave earlier values in the singleton.
						if(res.getResponseBean() instanceof UserSummaryInfoResponse) {
							UserSummaryInfoResponse response = (UserSummaryInfoResponse) res
									.getResponseBean();
							regBean.errorCode = response.result;
							regBean.regMsgString = response.resultMessage;
						}

						String resultMsg = regBean.regMsgString;
						if(StringUtil.emptyOrNull(resultMsg)) {
							resultMsg = res.getErrorInfo();
						}

						int errCode = regBean.errorCode;
						if(errCode == 0) {
							errCode = res.getErrorCode();
						}

						// The decision reads the stored errorCode, not the fallback errCode: a
						// transport failure whose bean code is 0 but whose transport code is 2002
						// logs 2002 yet takes the restore branch.
						if(regBean.errorCode == 2002 || regBean.errorCode == 1001 || regBean.errorCode == 3001
								|| regBean.errorCode == 2001) {
							LoginUtil.logOutByLoginCheck();
							// Code 2002 additionally turns off password saving, blanks the stored
							// password and marks the ticket invalid, while keeping the saved user
							// id.
							if(regBean.errorCode == 2002){
								LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
								LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
								LoginManager.updateLoginSession("USER_PWD", "");
								LoginUtil.getInstance().setLoginTicketStatus(false);
							}
							if(mHandler != null){
								// After a logout the handler gets 4100 and 256 instead of 4 and
								// 256.
								mHandler.sendEmptyMessage(4100);
								mHandler.sendEmptyMessage(256);
							}
							BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
							HashMap<String, Object> logMap = new HashMap<>();
							logMap.put("token", resultModel.getToken());
							logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
							logMap.put("isShortConn", (request.isShortConn()?1:0));
							logMap.put("result", "FailedCallback:errCode=" + errCode);
							logMap.put("resultMsg", resultMsg);
							logMap.put("elapsedTime", (float)(et - st) / 1000f);
							logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
							logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
							LogUtil.logTrace("o_sender_CheckLoginStatus_failed", logMap);
						} else {
							// For any other code the locally held model is kept as logged in,
							// without re-encoding it, and the trace is written as a success.
							if (userModel != null) {
								handleLoginSuccessResponse(userModel, false, LoginWidgetTypeEnum.NormalType, false);
							}
							if(mHandler != null){
								mHandler.sendEmptyMessage(4);
								mHandler.sendEmptyMessage(256);
							}
							BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
							HashMap<String, Object> logMap = new HashMap<>();
							logMap.put("token", resultModel.getToken());
							logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
							logMap.put("isShortConn", (request.isShortConn()?1:0));
							logMap.put("result", "SuccessCallBack:Restore LoginTicket.");
							logMap.put("resultMsg", resultMsg);
							logMap.put("elapsedTime", (float)(et - st) / 1000f);
							logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
							logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
							LogUtil.logTrace("o_sender_CheckLoginStatus_success", logMap);
						}
						// Both branches return false, so the call is reported as failed even when
						// the local login was restored.
						return false;
					}
				};
				senderService(resultModel, callback, requestEntity);
			}
			return resultModel;
		}

		/**
		 * Logs in with a mobile auth token: index 0 returns a ticket, which becomes the authToken
		 * of the summary request sent as index 1.
		 */
		public SenderResultModel sendLoginByMobileAuthToken(String authToken, final LoginTypeEnum loginType, final LoginEntranceEnum loginEntranceEnum
				,final LoginWayEnum loginWayEnum){

			final SenderResultModel resultModel = createSenderResult("sendLoginByMobileAuthToken");

			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateLoginByMoblieAuthTokenRequestEntity(authToken,loginType,loginEntranceEnum,loginWayEnum);
			BusinessRequestEntity userRequestEntity=BusinessRequestEntity.getInstance();
			UserSummaryInfoRequest request = new UserSummaryInfoRequest();
			userRequestEntity.setRequestBean(request);

			SenderCallBack callback = new SenderCallBack() {

				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {
					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts];
					if(res.getResponseBean() instanceof LoginByMoblieAuthTokenResponse){
						LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) res.getResponseBean();
						LoginCacheBean.getInstance().result = response.result;
						LoginCacheBean.getInstance().regMsgString = response.resultMessage;
						request.authToken=response.ticket;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response  = (UserSummaryInfoResponse) res.getResponseBean();
						UserSummaryInfoModel loginUserModel = response.userModel;
						if(loginUserModel != null) {
							handleLoginSuccessResponse(transUserInfoModelToViewModel(loginUserModel), true, LoginWidgetTypeEnum.NormalType, true);
							// The login session is cleared only after handleLoginSuccessResponse
							// has run and only when a user model came back.
							LoginManager.clearLoginSession();
						}
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					BusinessResponseEntity res  = task.getResponseEntityArr()[failBussinessInts];
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					// The shared bean is cleaned before copying, so values from earlier operations
					// cannot leak into this failure.
					loginBean.clean();
					if(res.getResponseBean() instanceof LoginByMoblieAuthTokenResponse){
						LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage;
					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						loginBean.errorCode = response.result;
						loginBean.regMsgString = response.resultMessage;
					}
					String resultMsg = loginBean.regMsgString;
					if(StringUtil.emptyOrNull(resultMsg)) {
						resultMsg = res.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						errCode = res.getErrorCode();
					}
					return false;
				}

			};

			senderService(resultModel, callback, requestEntity,userRequestEntity);

			return resultModel;
		}

		/**
		 * Three chained short-connection entities: register with the mobile auth token, bind the
		 * cached third-party token to the new account with auto login, then fetch the user summary
		 * with the bind ticket.
		 */
		public SenderResultModel sendRegisterByMobileAuthToken(String mobile,String authToken, String password, ThirdPary_SourceType source,final LoginEntranceEnum loginEntranceEnum,
				LoginWayEnum loginWayEnum){

			final SenderResultModel resultModel = createSenderResult("sendRegisterByMobileAuthToken");

			BusinessRequestEntity requestEntity = LoginSenderUtil.GenerateRegisterByMobileTokenRequestEntity(authToken,password);
			requestEntity.setShortConn(true);
			BusinessRequestEntity thirdPartBindRequestEntity=BusinessRequestEntity.getInstance();

			final ThirdPartBindAndLoginRequest thirdPartBindRequest = new ThirdPartBindAndLoginRequest();
			// The third-party token is taken from the account cache only when non-empty; otherwise
			// requestToken keeps its default.
			if(!StringUtil.emptyOrNull(OtherThirdAccountCacheBean.getInstance().accessToken)){
				thirdPartBindRequest.requestToken = OtherThirdAccountCacheBean.getInstance().accessToken;
			}
			thirdPartBindRequest.thirdType = source.toString();
			thirdPartBindRequest.password = password;
			thirdPartBindRequest.autoLogin = true;
			thirdPartBindRequest.loginEntrance = loginEntranceEnum;
			thirdPartBindRequest.loginWay = loginWayEnum;
			// Device info plus the cached openID travel with the bind request as context pairs.
			thirdPartBindRequest.contextList = getContextInfo();
			thirdPartBindRequestEntity.setShortConn(true);
			thirdPartBindRequestEntity.setRequestBean(thirdPartBindRequest);

			BusinessRequestEntity userRequestEntity=BusinessRequestEntity.getInstance();
			final UserSummaryInfoRequest userRequest=new UserSummaryInfoRequest();
			userRequestEntity.setShortConn(true);
			userRequestEntity.setRequestBean(userRequest);

			SenderCallBack callback = new SenderCallBack() {

				@Override
				public boolean senderSuccess(SenderTask task, int successBussinessInts) {
					BusinessResponseEntity response = task.getResponseEntityArr()[successBussinessInts];
					if(response.getResponseBean() instanceof RegisterByMobileAuthTokenResponse){
						RegisterByMobileAuthTokenResponse registerResponse = (RegisterByMobileAuthTokenResponse) response.getResponseBean();
						// The registered uID becomes the bind request's loginName before that
						// request is sent; an empty uID leaves loginName unset.
						if (!StringUtil.emptyOrNull(registerResponse.uID)) {
							thirdPartBindRequest.loginName = registerResponse.uID;
						}
					}
					if(response.getResponseBean() instanceof ThirdPartBindAndLoginResponse){
						ThirdPartBindAndLoginResponse res = (ThirdPartBindAndLoginResponse) response.getResponseBean();
						// Unlike other flows, this ticket goes into LoginSessionCache rather than
						// LoginManager's session before feeding the summary request.
						LoginSessionCache.getInstance(FoundationContextHolder.getApplication()).put("auth_ticket", res.ticket);
						userRequest.authToken=res.ticket;
					}
					if(response.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse userInfoResponse = (UserSummaryInfoResponse) response.getResponseBean();
						UserSummaryInfoModel userInfoModel = userInfoResponse.userModel;
						// The user model is not null-checked here; a null model becomes an empty
						// view model, which is still handed to the member-by-id step.
						LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.THIRD_PART, transUserInfoModelToViewModel(userInfoModel),LoginWidgetTypeEnum.NormalType);
						LoginManager.clearLoginSession();
					}
					return true;
				}

				@Override
				public boolean senderFail(SenderTask task, int failBussinessInts) {
					BusinessResponseEntity response = task.getResponseEntityArr()[failBussinessInts];
					LoginCacheBean loginBean = LoginCacheBean.getInstance();
					// Each step uses its own field names: the register response reports returnCode
					// and returnMessage, the other two report result and resultMessage.
					loginBean.clean();
					if(response.getResponseBean() instanceof RegisterByMobileAuthTokenResponse){
						RegisterByMobileAuthTokenResponse registerResponse = (RegisterByMobileAuthTokenResponse) response.getResponseBean();
						loginBean.errorCode = registerResponse.returnCode;
						loginBean.regMsgString = registerResponse.returnMessage;
					}
					if(response.getResponseBean() instanceof ThirdPartBindAndLoginResponse){
						ThirdPartBindAndLoginResponse lgResponse = (ThirdPartBindAndLoginResponse) response.getResponseBean();
						loginBean.errorCode = lgResponse.result;
						loginBean.regMsgString = lgResponse.resultMessage;
					}
					if(response.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse lgResponse = (UserSummaryInfoResponse) response.getResponseBean();
						loginBean.errorCode = lgResponse.result;
						loginBean.regMsgString = lgResponse.resultMessage; 
					}
					
					String resultMsg = loginBean.regMsgString;
					if(StringUtil.emptyOrNull(resultMsg)) {
						// Unlike most failure handlers, the fallback transport message and code
						// are written back into the shared bean rather than only logged.
						loginBean.regMsgString = response.getErrorInfo();
					}

					int errCode = loginBean.errorCode;
					if(errCode == 0) {
						loginBean.errorCode = response.getErrorCode();
					}

					return false;
				}
			};

			senderService(resultModel, callback, requestEntity,thirdPartBindRequestEntity,userRequestEntity);
			return resultModel;
		}

		/**
		 * Silent login at startup from saved session values: either a stored id and password login
		 * or a ticket-based summary fetch, chosen by the checks at the end of the method.
		 */
		public SenderResultModel sendGetUserInfoNew(final Handler mainHandlerparam){

			final SenderResultModel resultModel = createSenderResult("sendGetUserInfoNew");
			final Handler mainHandler = mainHandlerparam;

			final long startTime = System.currentTimeMillis();
			String isAutoLogin = null;
			String userId = null;
			String userPwd = null;
			String ticket = null;

			// Session values are read once, when the call is built, so later session changes do
			// not affect this call.
			isAutoLogin = LoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
			userId = LoginManager.getLoginSessionForKey("USER_ID");
			userPwd = LoginManager.getLoginSessionForKey("USER_PWD");
			ticket = LoginManager.getLoginSessionForKey("auth_ticket");

			SenderCallBack callback = new SenderCallBack() {
				@Override
				public boolean senderSuccess(SenderTask task,
						int successBussinessInts) {
					long endTime = System.currentTimeMillis();
					long totalTime = 0;
					HashMap<String, Object> logMap = new HashMap<>();
					BusinessResponseEntity res = task.getResponseEntityArr()[successBussinessInts]; 
					BusinessRequestEntity request = task.getRequestEntityArr()[successBussinessInts];
					// Only index 0 updates state and notifies; because one entity is sent, any
					// other index goes straight to the data-timing trace.
					if(successBussinessInts==0){

						if(res.getResponseBean() instanceof OtherUserLoginResponse){
							OtherUserLoginResponse response = (OtherUserLoginResponse) res.getResponseBean();
							LoginCacheBean loginCacheBean = LoginCacheBean.getInstance();
							OtherUserInformationModel loginUserModel = response.userModel;

							if (loginUserModel != null) {

								LoginUserInfoViewModel userInfoViewModel = transUserInfoModelToViewModel(loginUserModel);
								CtripLoginManager.updateUserModel(userInfoViewModel);
								String userDecStr = LoginUtil.getInstance().EncodeUserModel(userInfoViewModel);
								// The session auth_ticket is replaced with the ticket in the
								// returned user model, and the encoded model is cached for
								// restoreLoginStatus.
								LoginManager.updateLoginSession("auth_ticket", response.userModel.authentication);
								LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE",userDecStr);

								CtripLoginManager.updateLoginStatus(eLoginStatusChecked);
							}
							loginCacheBean.passwordPolicyModel = response.passwordPolicyModel;
						}
						if(res.getResponseBean() instanceof UserSummaryInfoResponse){
							UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
							LoginCacheBean.getInstance();
							UserSummaryInfoModel loginUserModel = response.userModel;

							if (loginUserModel != null) {

								LoginUserInfoViewModel userInfoViewModel = transUserInfoModelToViewModel(loginUserModel);
								String userDecStr = LoginUtil.getInstance().EncodeUserModel(userInfoViewModel);
								LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE",userDecStr);

								CtripLoginManager.updateUserModel(userInfoViewModel);
								LoginManager.updateLoginSession("auth_ticket", response.userModel.authentication);
								CtripLoginManager.updateLoginStatus(eLoginStatusChecked);
							}
						}
						// The message-center update and everything below run for index 0 even if
						// neither response type carried a user model.
						CtripMessageCenterManager.getInstance().foreceUpdateMsgCenter();

						String result = "SuccessCallBack";
						String resultMsg = "";

						logMap.put("token", resultModel.getToken());
						logMap.put("result", result);
						logMap.put("resultMsg", resultMsg);
						logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
						logMap.put("isShortConn", (request.isShortConn()?1:0));
						logMap.put("elapsedTime", (float)(endTime - startTime) / 1000f);
						logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
						logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
						LogUtil.logTrace("o_sender_autologin_success", logMap);
						LoginUtil.postNotification("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");

						if (mainHandler != null) {
							mainHandler.sendEmptyMessage(4);
							mainHandler.sendEmptyMessage(256);
						}
						Bus.callData(null, "personinfo/person_download",false);
						// Passenger download is requested only in the test environment; person and
						// address downloads always run.
						if (Env.isTestEnv())Bus.callData(null, "personinfo/download_passenger",false);
						Bus.callData(null, "personinfo/address_download",false);

						LoginSender.getInstance().sendPushMsgSubscribe(false);
					}
					long endTimeData = System.currentTimeMillis();
					// This second trace measures local processing after the response in raw
					// milliseconds as a long, unlike the seconds-as-float elapsedTime of the other
					// traces.
					totalTime = endTimeData-endTime;
					logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("result", "dataOperEnd");
					logMap.put("resultMsg", "");
					logMap.put("elapsedTime", (totalTime));
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_autologin_data", logMap);
					return true;

				}
				@Override
				public boolean senderFail(SenderTask task,
						int failBussinessInts) {
					long endTime = System.currentTimeMillis();
					BusinessResponseEntity res = task.getResponseEntityArr()[failBussinessInts];
					BusinessRequestEntity request = task.getRequestEntityArr()[failBussinessInts];
					String resultNG = "";
					String resultMsg = "";
					int errCode = 0;

					if(res.getResponseBean() instanceof OtherUserLoginResponse){

						OtherUserLoginResponse response = (OtherUserLoginResponse) res.getResponseBean();
						resultNG = response.resultMessage;
						errCode =response.result;

					}
					if(res.getResponseBean() instanceof UserSummaryInfoResponse){
						UserSummaryInfoResponse response = (UserSummaryInfoResponse) res.getResponseBean();
						resultNG = response.resultMessage;
						errCode =response.result;
					}
					// As elsewhere, a server code of 0 is replaced by the transport code and an
					// empty message by the transport error text.
					if(errCode == 0){
						errCode = res.getErrorCode();
					}
					if(StringUtil.emptyOrNull(resultNG)) {
						resultNG = res.getErrorInfo();
					}
					resultMsg = resultNG;

					HashMap<String, Object> logMap = new HashMap<>();
					logMap.put("token", resultModel.getToken());
					logMap.put("serviceCode", request.getRequestBean().getRealServiceCode());
					logMap.put("isShortConn", (request.isShortConn()?1:0));
					logMap.put("result", "FailedCallback:errCode=" + errCode);
					logMap.put("resultMsg", resultMsg);
					logMap.put("elapsedTime", (float)(endTime - startTime) / 1000f);
					logMap.put("hasNetwork", NetworkStateUtil.checkNetworkState()? 1 : 0);
					logMap.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
					LogUtil.logTrace("o_sender_autologin_failed", logMap);
					// Only a failure at index 0 notifies the handler, with message 4100.
					if(failBussinessInts == 0){
						if(mainHandler != null){
							mainHandler.sendEmptyMessage(4100);
						}
					}

					return false;
				}
			};

			// This default short-connection entity is used only by the ticket branch; the password
			// branch replaces it with a member login entity.
			BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
			requestEntity.setShortConn(true);  
			// Example: with IS_AUTO_LOGIN "T", an empty USER_ID and a non-empty auth_ticket, the
			// ticket branch runs; if IS_AUTO_LOGIN is not "T", nothing is sent and the returned
			// model never completes.
			if("T".equals(isAutoLogin) &&
					!StringUtil.emptyOrNull(userId) && !StringUtil.emptyOrNull(userPwd)) {

				requestEntity = LoginSenderUtil.GenerateMemberLoginRequestEntity(userId,userPwd,"", LoginWidgetTypeEnum.NormalType);
				requestEntity.setShortConn(true);

				senderService(resultModel, callback,requestEntity);

			}else if("T".equals(isAutoLogin) && !StringUtil.emptyOrNull(ticket)) {

				UserSummaryInfoRequest userSummaryInfoRequest = new UserSummaryInfoRequest();
				userSummaryInfoRequest.authToken = ticket;
				requestEntity.setRequestBean(userSummaryInfoRequest);

				senderService(resultModel, callback,requestEntity);
			}

			return resultModel;
		}

    /**
     * HTTPS request asking the server to end the session identified by the current login ticket.
     */
    public static class LogoutByTicketRequest extends BaseHTTPRequest {
        public String ticket = null;
        public Boolean isMobile = true;

        public LogoutByTicketRequest() {
            super();
            this.setHttps(true);
            this.setTimeout(30);
            // The ticket is captured at construction, so a request built before the local logout
            // still carries the old ticket.
            this.ticket = CtripLoginManager.getLoginTicket();
        }

        @Override
        public String getPath() {
            return "10209/logoutbyticket.json";
        }
    }

    public static class LogoutByTicketResponse extends BaseHTTPResponse {
        public String result;
    }

    /**
     * Sends the logout request without blocking; both callbacks only log the request parameters
     * and change no local state.
     */
    public static void sendLoginOutMsgToServer() {

        final LogoutByTicketRequest request = new LogoutByTicketRequest();

        SOAHTTPHelper.getInstance().sendRequest(request, LogoutByTicketResponse.class, new SOAHTTPHelper.HttpCallback<LogoutByTicketResponse>() {
            @Override
            public void onSuccess(LogoutByTicketResponse response) {
                LogUtil.logTrace("o_logout_service_success", request.getParams());
            }

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                LogUtil.logTrace("o_logout_service_fail", request.getParams());
            }
        });
    }
}
