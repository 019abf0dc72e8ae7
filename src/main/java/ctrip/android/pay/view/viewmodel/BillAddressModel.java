/*
 * Describes which bill address inputs a page shows. Callers set the boolean flags first, then
 * buildModel turns them into an ordered list of item numbers. The email pattern, country list and
 * the result passed back to the main page sit beside that list.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class BillAddressModel extends ViewModel{
	public List<Integer> needShowInputList = new ArrayList<Integer>();
	//按需要的输入框依次加入对应的输入项编号
	public void buildModel(){
		// The list is public and can be replaced with null, so building stops quietly in that
		// case.
		if(needShowInputList == null) return;
		if (isNeedCardHolder) {
			needShowInputList.add(1);
		}
		if (isNeedIdCardType) {
			needShowInputList.add(2);
		}
		if (isNeedIdCardNumber) {
			needShowInputList.add(3);
		}
		if(isNeedPhone){
			needShowInputList.add(4);
		}
		if(isNeedPostCode){
			needShowInputList.add(5);
		}
		if(isNeedEmail){
			needShowInputList.add(6);
		}
		if(isNeedCountry){
			needShowInputList.add(7);
		}
		if(isNeedProvince){
			needShowInputList.add(8);
		}
		if(isNeedCity){
			needShowInputList.add(9);
		}
		if(isNeedDetailAddress){
			needShowInputList.add(10);
		}
	}
	public String emailRegex = "";//邮箱正则表达式
	public List<CountryViewModel> countryList = new ArrayList<CountryViewModel>();//国家列表
	public BillAddressViewModel billAddressViewModel = new BillAddressViewModel();//用于传递给主界面的信息
	
	
	//是否需要输入框，默认不需要
	public boolean isNeedCardHolder = false;//持卡人姓名
	public boolean isNeedIdCardType = false;//证件类型
	public boolean isNeedIdCardNumber = false;//证件号码
	public boolean isNeedPhone = false;//手机号
	public boolean isNeedPostCode = false;//邮编
	public boolean isNeedEmail = false;//邮箱
	public boolean isNeedCountry = false;//国家
	public boolean isNeedProvince = false;//州省
	public boolean isNeedCity = false;//城市
	public boolean isNeedDetailAddress = false;//详细地址
	public String iDCardTypeListForBillAddr = "";//证件类型列表
}
