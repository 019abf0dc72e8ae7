/*
 * Carries what the user typed back to the Fragment. The SMS code is not shown in the UI; it is
 * only handed on to the presenter.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

public class BankCardPageModel extends ViewModel{
	public String bankCardNO = "";//用户输入的银行卡号:返回至Fragment
	public String expireDate = "";//用户输入的有效期:返回至Fragment
	public String cvv = "";//用户输入的cvv:返回至Fragment
	public String cardHolder = "";//用户输入的姓名:返回至Fragment
	public String phoneNO = "";//用户输入的电话号码:返回至Fragment
	public boolean isPhoneNOEnabled = false;//电话号码框是否可用
	public IDCardChildModel idCardChildModel = null;//证件model
	public String verifyCode = "";//用户输入的短信验证码，UI层不需要，用于传递给presenter层
}
