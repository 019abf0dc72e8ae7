package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * <pre>
 *   * 1.页面业务请求结果
 * 2.remote 端类名为ResultMessageModel
 * </pre>
 *
 */
public class PayServerResult extends ViewModel{
	/**
	 * 结果代码
	 */
	public int reulst=-1;
	
	/**
	 * 结果消息
	 */
	public String reulstMessage="";
	

}
