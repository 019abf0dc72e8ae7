/*
 * Carries flags that tell the card input UI which fields to ask for, plus the card name and
 * number. The number is held twice: one copy is returned to the Fragment, the other is kept for
 * the final pay info.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * @description:用于与UI层交互的参数
 */
public class BankCardInputItemModel extends ViewModel{
	public boolean isNeedBankCardNO = false;//是否需要输入银行卡号
	public boolean isNeedExpireDate = false;//是否需要输入有效期
	public boolean isNeedCvv = false;//是否需要输入cvv
	public boolean isNeedName = false;//是否需要输入姓名
	public boolean isNeedIdType = false;//是否需要输入证件类型
	public boolean isNeedIdCardNumber = false;//是否需要输入证件号
	public boolean isNeedMobilePhone = false;//是否需要输入预留手机号
	public boolean isNeedPhoneVerifyCode = false;//是否需要手机验证码
	public boolean isGoingExpiredToUpdate = false;//是否是即将过期卡更新信息
	public String bankCardName = "";//银行卡名
	public String bankCardNum = "";//银行卡号:返回值给Fragment
	public String bankCardNumExtra = "";//银行卡号:终态payinfo用
	public boolean isForeginCard = false;//是否是国外支持的卡
	public BankCardExtraModel bankCardExtraModel = new BankCardExtraModel();
}
