/*
 * Dispatches login, registration, verification-code, member-info and third-party requests by their
 * numeric service code. Each code goes to a handler that calls CtripBusiness.sendServer with the
 * matching response class. execCommand is the entry point, and each handler returns the entity
 * from sendServer, sometimes edited. Most handlers turn a business failure into a transport-level
 * one: when the state is "0" but the bean's result is nonzero, the state becomes "1" and the
 * server message is copied in. Three handlers return the entity untouched, and unknown codes yield
 * error 91002.
 */
package ctrip.android.login.manager;

import ctrip.android.login.businessBean.LoginByDynamicPasswordResponse;
import ctrip.android.login.businessBean.LoginByMoblieAuthTokenResponse;
import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherNonmemberRegisterResponse;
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
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.sotp.CtripBusiness;

public class BusinessLogin {
	/**
	 * The single shared object, created lazily by getInstance; execCommand calls every handler
	 * through it.
	 */
	private static BusinessLogin instance;

	/**
	 * Returns the shared object, creating it on first use. The constructor is private, so this is
	 * the only way to get one, and instance is non-null whenever execCommand runs.
	 */
	public static BusinessLogin getInstance() {
		if (instance == null) {
			instance = new BusinessLogin();
		}
		return instance;
	}

	private BusinessLogin() {

	}

	/**
	 * Picks a handler from the request bean's service code and returns that handler's entity. For
	 * example "95009201" selects getLoginByDynamicPassword, while "95009202" falls to the default
	 * branch.
	 */
	public BusinessResponseEntity execCommand(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity;
		// The code string must hold a decimal integer, or Integer.parseInt throws
		// NumberFormatException. Parsing happens before dispatch, so a malformed code throws out
		// of execCommand instead of reaching the default branch.
		int requestService = Integer.parseInt(requestEntity.getRequestBean()
				.getRealServiceCode());
		switch (requestService) {
		case 95003001: {
			// Calls go through the shared instance, which is the same object as this because no
			// other can be constructed.
			responseEntity = instance.getUserLogin(requestEntity);
			break;
		}
		case 95003101: {
			responseEntity = instance.getUserRegister(requestEntity);
			break;
		}
		case 95003601: {
			responseEntity = instance.getNonmemberLogin(requestEntity);
			break;
		}
		case 95003701: {
			responseEntity = instance.getNonmemberRegister(requestEntity);
			break;
		}
		case 95007901: {
			responseEntity = instance.getSendDynamicPassword(requestEntity);
			break;
		}
		case 95008301: {
			responseEntity = instance.getLoginByMobileAuthToken(requestEntity);
			break;
		}
		case 95008401: {
			responseEntity = instance
					.getResetPasswordByMobileAuthToken(requestEntity);
			break;
		}
		case 95008501: {
			responseEntity = instance.getSendVerifyCode(requestEntity);
			break;
		}
		case 95008601: {
			responseEntity = instance.getValidateMobilePhone(requestEntity);
			break;
		}
		case 95008701: {
			responseEntity = instance.getRegisterByMobileAuthToken(requestEntity);
			break;
		}
		case 95009101: {
			responseEntity = instance.getThirdPartLogin(requestEntity);
			break;
		}
		case 95009201: {
			responseEntity = instance.getLoginByDynamicPassword(requestEntity);
			break;
		}
		case 95009501: {
			responseEntity = instance.getThirdPartBindAndLogin(requestEntity);
			break;
		}
		case 95009601: {
			responseEntity = instance.getThirdPartAuthenticate(requestEntity);
			break;
		}
		case 95009701: {
			responseEntity = instance.getUserSummaryInfo(requestEntity);
			break;
		}
		default:
			// Unknown codes send nothing to the server. They return state "1" with error 91002 and
			// the message ServerExceptionDefine gives for that code.
			responseEntity = BusinessResponseEntity.getInstance();
			responseEntity.setResponseState("1");
			responseEntity
					.setErrorCode(91002);
			responseEntity
					.setErrorInfo(ServerExceptionDefine
							.getExceptionMsg(91002));
			break;

		}
		return responseEntity;
	}

	/**
	 * 会员登录
	 */
	public BusinessResponseEntity getUserLogin(
			BusinessRequestEntity requestEntity) {
		// Sends the request and parses the reply as OtherUserLoginResponse, which is then cast
		// back from the entity's bean.
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, OtherUserLoginResponse.class);
		OtherUserLoginResponse response = (OtherUserLoginResponse) responseEntity
				.getResponseBean();
		// The bean is read only when the state is "0", so a failed call whose bean is absent never
		// reaches result.
		if (responseEntity.getResponseState().equals("0")) {
			// A nonzero result marks the call failed. With state "0" and result 2, the entity
			// leaves with state "1", error 10001 and the server's resultMessage.
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 会员注册
	 */
	public BusinessResponseEntity getUserRegister(
			BusinessRequestEntity requestEntity) {
		// There is no result check here, so the caller sees whatever state sendServer set, even if
		// the bean reports a failure.
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, OtherUserRegisterResponse.class);
		return responseEntity;
	}

	/**
	 * 非会员注册
	 */
	public BusinessResponseEntity getNonmemberRegister(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, OtherNonmemberRegisterResponse.class);
		// Follows the same rule as getUserLogin: a nonzero result under state "0" becomes state
		// "1" with error 10001.
		OtherNonmemberRegisterResponse response = (OtherNonmemberRegisterResponse) responseEntity
				.getResponseBean();
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 非会员登录
	 */
	public BusinessResponseEntity getNonmemberLogin(
			BusinessRequestEntity requestEntity) {
		// Returned as sendServer left it, without inspecting result.
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, OtherNonmemberLoginResponse.class);
		return responseEntity;
	}

	/**
	 * 发送动态密码
	 */
	public BusinessResponseEntity getSendDynamicPassword(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, SendDynamicPasswordResponse.class);
		// 对Response进行判断
		SendDynamicPasswordResponse response = (SendDynamicPasswordResponse) responseEntity
				.getResponseBean();
		// Any nonzero result is reported with the fixed code 10001, so callers lose the server's
		// own number and keep only its message.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 通过手机验证码登录
	 */
	public BusinessResponseEntity getLoginByMobileAuthToken(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, LoginByMoblieAuthTokenResponse.class);
		// 对Response进行判断
		LoginByMoblieAuthTokenResponse response = (LoginByMoblieAuthTokenResponse) responseEntity
				.getResponseBean();
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				// Unlike most handlers, this one passes the server's result on as the error code,
				// so a result of 5 gives error code 5 rather than 10001.
				responseEntity.setErrorCode(response.result);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 重置密码
	 */
	public BusinessResponseEntity getResetPasswordByMobileAuthToken(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, ResetPasswordByMobileAuthTokenResponse.class);
		ResetPasswordByMobileAuthTokenResponse response = (ResetPasswordByMobileAuthTokenResponse) responseEntity
				.getResponseBean();
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				// This handler also forwards result as the error code, so callers receive the
				// server's own failure number.
				responseEntity.setErrorCode(response.result);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 发送验证码
	 */
	public BusinessResponseEntity getSendVerifyCode(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, SendVerifyCodeResponse.class);
		// 对Response进行判断
		SendVerifyCodeResponse response = (SendVerifyCodeResponse) responseEntity
				.getResponseBean();
		// A nonzero result becomes state "1" with error 10001 and the server message.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 验证手机号是否注册过
	 */
	public BusinessResponseEntity getValidateMobilePhone(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, ValidateMobilePhoneResponse.class);
		// 对Response进行判断
		ValidateMobilePhoneResponse response = (ValidateMobilePhoneResponse) responseEntity
				.getResponseBean();
		// A nonzero result turns into state "1", error 10001 and resultMessage; a zero result
		// leaves the entity as sendServer returned it.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 会员信息
	 */
	public BusinessResponseEntity getUserSummaryInfo(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, UserSummaryInfoResponse.class);
		// 对Response进行判断
		UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity
				.getResponseBean();
		// A nonzero result under state "0" is folded into state "1" and error 10001, and the
		// message is kept.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 第三方绑定
	 */
	public BusinessResponseEntity getThirdPartBindAndLogin(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, ThirdPartBindAndLoginResponse.class);
		// 对Response进行判断
		ThirdPartBindAndLoginResponse response = (ThirdPartBindAndLoginResponse) responseEntity
				.getResponseBean();
		// A nonzero result under state "0" is folded into state "1" and error 10001, and the
		// message is kept.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 第三方登录
	 */
	public BusinessResponseEntity getThirdPartLogin(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, ThirdPartLoginResponse.class);
		// 对Response进行判断
		ThirdPartLoginResponse response = (ThirdPartLoginResponse) responseEntity
				.getResponseBean();
		// A nonzero result under state "0" is folded into state "1" and error 10001, and the
		// message is kept.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 动态密码登录
	 */
	public BusinessResponseEntity getLoginByDynamicPassword(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, LoginByDynamicPasswordResponse.class);
		// 对Response进行判断
		LoginByDynamicPasswordResponse response = (LoginByDynamicPasswordResponse) responseEntity
				.getResponseBean();
		// A nonzero result under state "0" is folded into state "1" and error 10001, and the
		// message is kept.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	/**
	 * 第三方授权
	 */
	public BusinessResponseEntity getThirdPartAuthenticate(
			BusinessRequestEntity requestEntity) {
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, ThirdPartAuthenticateResponse.class);
		// 对Response进行判断
		ThirdPartAuthenticateResponse response = (ThirdPartAuthenticateResponse) responseEntity
				.getResponseBean();
		// A nonzero result under state "0" is folded into state "1" and error 10001, and the
		// message is kept.
		if (responseEntity.getResponseState().equals("0")) {
			if (response.result != 0) {
				responseEntity.setResponseState("1");
				responseEntity
						.setErrorCode(10001);
				responseEntity.setErrorInfo(response.resultMessage);
			}
		}
		return responseEntity;
	}

	public BusinessResponseEntity getRegisterByMobileAuthToken(
			BusinessRequestEntity requestEntity) {
		// Returned unchanged, like getUserRegister, so any failure reported in the bean's result
		// is left for the caller to check.
		BusinessResponseEntity responseEntity = CtripBusiness.sendServer(
				requestEntity, RegisterByMobileAuthTokenResponse.class);
		return responseEntity;
	}
}
