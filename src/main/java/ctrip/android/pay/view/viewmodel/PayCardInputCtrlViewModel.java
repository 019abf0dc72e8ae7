/*
 * Lists what a card form must collect: CVV, name, card and bank numbers, phone, SMS code, expiry
 * date, issuing country and bank, and bill address. It also carries a sub bitmap and a bill
 * address bitmap. Every flag starts false and every bitmap starts at 0.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * @description:处理银行卡填写信息的总控model
 */
public class PayCardInputCtrlViewModel extends ViewModel implements Cloneable{
	public int cardPolicySubBitMap = 0;// 卡规则额外的子位图
	public boolean needCVV = false;// 是否需要CVV信息
	public boolean needName = false;// 是否需要姓名信息
	public boolean needCardType = false;//是否返回卡的信用卡信息
	
	public boolean needCardNo = false;// 是否需要卡号信息
	public boolean needBankCardNO = false;// 是否需要银行卡号
	public boolean needPhoneNo = false;// 是否需要手机号码(服务字段NeedPhoneNo)
	public boolean needVerfyCode = false;// 是否需要验证码信息
	public boolean needExpireDate = false;// 是否需要有效期(服务字段AddCardNeedDate)
	public boolean needCardBankCountry = false;//信用卡开卡所属国家
	public boolean needCardBank = false;//信用卡开卡所属银行
	public boolean needBillAddress = false;//是否需要账单信息
	public int billAddressBitmap = 0;//账单地址位图
	@Override
	public PayCardInputCtrlViewModel clone() {
		PayCardInputCtrlViewModel ret = null;
		try {
			// Every field declared here is a primitive, so the copy's own fields can change
			// freely; failures are logged and null returned.
			ret = (PayCardInputCtrlViewModel) super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception",e);
		}
		return ret;
	}
}
