/*
 * Pairs a payment device-information model, null by default, with a key GUID string, empty by
 * default; there is no logic.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.business.ViewModel;

/**
 * android 支付服务 针对携程支付（快钱）获取到的设备信息
 *
 */
public class CtripPaymentDeviceInfosModel extends ViewModel{

	public PayDeviceInformationModel mPayDeviceInformationModel = null;
	
	public String mKeyGUID = "";//获取到的KeyGUID
}
