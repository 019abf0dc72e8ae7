/*
 * Carries a phone number pattern and two flags, overseas booking and a change button, with empty
 * or false defaults.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * @description:额外辅助模型，主要用于在业务模型以及UIModel之间传递与转换参数
 */
public class BankCardExtraModel  extends ViewModel{
	public String phoneRegularExpression = "";//手机号正则表达式
	public boolean isAboardBooking = false;//是否海外预订
	public boolean isHasChangeIcon = false;//是否有换一换按钮
}
