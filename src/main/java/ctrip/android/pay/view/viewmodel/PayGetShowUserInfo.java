/*
 * A plain holder, not a ViewModel, for user name, ID type name and ID number.
 */
package ctrip.android.pay.view.viewmodel;

public class PayGetShowUserInfo {
	public String userName = "";//用户名
	public String IDTypeStr = "";//证件类型名称
	public String IDNo = "";//证件号
}
