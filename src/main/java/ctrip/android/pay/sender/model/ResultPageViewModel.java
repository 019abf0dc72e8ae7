/*
 * Holds a result-info model, null until assigned, and a result message string that defaults to
 * empty; there is no logic.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.ResultInfoModel;
import ctrip.business.ViewModel;

/**
 * Queryqrpayresult 协议返回
 *
 */
public class ResultPageViewModel extends ViewModel{
	
	/**
	 * 当paystatus非0时，可以根据这里的value来显示提示
	 */
	//t_resultInfo 类似
	public ResultInfoModel resultInfoModel = null;
	
	public String resultMessage = "";
}
