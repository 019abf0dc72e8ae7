/*
 * Holds the selected currency value, default 0, together with a list of display settings and a
 * list of transaction information for the currencies shown; there is no logic.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.PayTransInformationModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class PaymentRateInfoModel extends ViewModel{


	/*携程支付 当前选中的币种*/
	public int currencySelect = 0;
	
	/*携程支付 当前可以块币结算的币种*/
	public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<BasicItemSettingModel>();
	
	/*携程支付 当前支持的所有币种*/
	public ArrayList<PayTransInformationModel> payTransInformationList = new ArrayList<PayTransInformationModel>();


}
