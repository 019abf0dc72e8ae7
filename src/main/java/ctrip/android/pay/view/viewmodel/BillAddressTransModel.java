/*
 * Carries bill address settings in raw form: a bitmap replaces the per-field flags, alongside the
 * email pattern, ID type list and countries.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillAddressTransModel extends ViewModel{
	public String emailRegex = "";//邮箱正则表达式
	public int billAddressBitMap = 0;// 账单地址位图
	public String iDCardTypeListForBillAddr = "";//证件类型列表
	public List<CountryViewModel> countryList = new ArrayList<CountryViewModel>();//国家列表
	public BillAddressViewModel billAddressViewModel = new BillAddressViewModel();//用于传递给主界面的信息
	
}
