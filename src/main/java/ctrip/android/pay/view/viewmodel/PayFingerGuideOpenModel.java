/*
 * Carries device information, a request type (0 by default) and a payment password (empty by
 * default).
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.business.ViewModel;

public class PayFingerGuideOpenModel extends ViewModel{
	public PayDeviceInformationModel payDeviceInformationModel = new PayDeviceInformationModel();
	public int requestType = 0;//请求服务类型
	public String paymentPassword = "";//支付密码
}
