/*
 * Gathers request fields for a risk-checked submission: order and request IDs, risk code, business
 * and pay type, phone numbers, amount, card category, the verification-code outcome, and the SMS
 * and card models. Defaults mark unset values: -1 for the business type, 0 for the pay type and
 * order ID, and NULL for the card category.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.SendMsgCardInformationModel;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 钱包充值，提交请求的请求参数
 *
 */
public class RiskSubmitRequestInfo extends ViewModel implements Cloneable {
	/**
	 * 订单ID
	 */
	public long orderID = 0;
	/**
	 * 请求的requestID（）
	 * 用于双卡验证时。
	 */
	public String requestID = "";
	/**
	 * 风控卡类型
	 */
	public String riskCode;
	/**
	 * 业务类型
	 */
	public int buzTypeEnum = -1;
	/**
	 * 支付类型
	 */
	public int payType = 0;
	/**
	 * 显示手机号
	 */
	public String showPhoneNumber = "";
	/**
	 * 实际手机号
	 */
	public String phoneNumber = "";
	/**
	 * 金额：包含币种（注意进行校验）
	 */
	public PriceType amount = new PriceType();
	
	public int exRateTransType = 0;
	
	/**
	 * 卡类型（信用卡与储蓄卡的区分）
	 */
	public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
	
	public boolean isGiftCardFull = false;

	/**
	 * 验证码结果
	 */
	public boolean verifyCodeResult = false;
	
	/**
	 * 验证码结果的错误信息
	 */
	public String verifyCodeResultMessage = ""; 
	
	public String referenceID = "";
	/**
	 * 一次风控任务中，短信验证发出时，从短信返回中取的相关业务信息。例如tocken(用于CtripControlCheckSMSPay)
	 */
	public SMSRule riskControlVerifyCodeRule = new SMSRule();

	/**
	 * 支付类型选择模块中的  用于发送验证码时的当前的卡模型
	 */
	public SendMsgCardInformationModel msgCardInformationModel = new SendMsgCardInformationModel();
	
	
	@Override
	public RiskSubmitRequestInfo clone() {
		RiskSubmitRequestInfo cloneModel = null;
		try {
			// super.clone copies shallowly, so amount, riskControlVerifyCodeRule and
			// msgCardInformationModel stay shared between the original and the copy. Changing a
			// field inside one changes it in both.
			cloneModel = (RiskSubmitRequestInfo) super.clone();
		} catch (Exception e) {
			// Failure is only logged, and null is returned to the caller.
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
