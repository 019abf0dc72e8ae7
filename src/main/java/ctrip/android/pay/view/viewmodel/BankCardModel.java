/*
 * Groups the chosen card, its input settings, logo and order, with new card and near expiry flags;
 * the input settings start null.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

public class BankCardModel extends ViewModel{
	public CreditCardViewItemModel selectCardModel;//选中的卡model
	public BankCardInputItemModel bankCardInputItemModel = null;//输入框内容
	public PayLogo logo = new PayLogo();//Logo
	public PayOrderModel payOrderModel = new PayOrderModel();
	public boolean isNewCard = false;
	public boolean isGoingExpired = false;
}
