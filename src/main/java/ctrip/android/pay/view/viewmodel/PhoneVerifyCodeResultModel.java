/*
 * Carries the outcome of a phone verification-code request: a success flag, a message and a
 * reference ID for matching.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class PhoneVerifyCodeResultModel extends ViewModel{
	/**
	 * 短信验证码请求结果 true成功
	 */
	public boolean verifyCodeReulst=false;
	
	/**
	 * 消息 可能失败 超时
	 */
	public String verifyCodeReulstMessage="";
	
	/**
	 * 跟之间返回的telSmsKey一致,用于与当前进行比对
	 */
	public String referenceID="";
}
