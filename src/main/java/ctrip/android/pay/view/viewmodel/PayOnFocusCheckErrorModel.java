/*
 * Adds a card item number, 0 by default, to the field, error view and format flag of the check
 * model.
 */
package ctrip.android.pay.view.viewmodel;

public class PayOnFocusCheckErrorModel extends PayCheckErrorModel {
	public int cardItem = 0;//银行卡信息
}
