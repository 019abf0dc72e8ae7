/*
 * Groups what a card payment step needs: the SMS rule, chosen card, logo, order and extra
 * settings. Only the chosen card starts null, so check it before use.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.view.sms.SMSRule;
import ctrip.business.ViewModel;

/**
 * @description:业务相关模型
 */
public class BankCardBusinessModel extends ViewModel {
	public SMSRule creditVerifyCodeRule = new SMSRule();//短信规则
	public CreditCardViewItemModel selectCardModel = null;//选中的卡
	public PayLogo logo = new PayLogo();//logo
	public PayOrderModel payOrderModel = new PayOrderModel();
	public BankCardExtraModel bankCardExtraModel = new BankCardExtraModel();
}
