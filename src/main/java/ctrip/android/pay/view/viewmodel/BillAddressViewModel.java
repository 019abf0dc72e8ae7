/*
 * Holds one bill address as entered. isEmpty decides whether anything usable is present, and
 * getBillAddress turns the fields into display text. That text is empty exactly when isEmpty is
 * true.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;

/**
 * @description:账单地址的参数，主要在UI层与业务层、主界面之间传递参数
 */
public class BillAddressViewModel extends ViewModel{
	public String contractPhoneNum = "";
	public String postNo = "";
	public String email = "";
	public String country = "";
	public String province = "";
	public String city = "";
	public String address = "";
	public String cardHolder = "";
	public IDCardChildModel idCardModel = new IDCardChildModel();
	
	@Override
	public BillAddressViewModel clone() {
		BillAddressViewModel ret = null;
		try {
			// idCardModel is not copied in this method. On any exception the stack trace is
			// printed and null is returned.
			ret = (BillAddressViewModel) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * @des:是否为空
	 */
	public boolean isEmpty(){
		// The ID card counts as empty when it is null, its name or number is empty, or its type is
		// 0. The whole address is empty only when that holds and every text field is empty as
		// well.
		boolean isEmpty = false;
		if(TextUtils.isEmpty(cardHolder) && (idCardModel == null || TextUtils.isEmpty(idCardModel.idCardName) || TextUtils.isEmpty(idCardModel.iDCardNo)
				|| idCardModel.iDCardType == 0) && TextUtils.isEmpty(contractPhoneNum) && TextUtils.isEmpty(postNo)
				&& TextUtils.isEmpty(email) && TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)
				&& TextUtils.isEmpty(address)) isEmpty = true;
		return isEmpty;
	}
	
	/**
	 * @Description:获取带格式的账单地址信息
	 * @return
	 */
	public String getBillAddress(){
		// Builds the text in fixed order. Holder comes first, then ID name and number. Address,
		// city, province, country and post code follow on one line joined by commas. Email and
		// phone come last, each on its own line ending with a dot.
		final String SPLIT = ".";
		final String SPLIT2 = ",";
		StringBuilder addInfo = new StringBuilder();
		if(!isEmpty()){
			if(!TextUtils.isEmpty(cardHolder))
				addInfo.append(cardHolder).append(SPLIT);
			if(idCardModel != null && 
					!TextUtils.isEmpty(idCardModel.idCardName) && !TextUtils.isEmpty(idCardModel.iDCardNo) && idCardModel.iDCardType != 0){
				// A line break goes in only when text already exists, so the result never starts
				// with one.
				if(addInfo.length() > 0) addInfo.append("\n");
				addInfo.append(idCardModel.idCardName).append(SPLIT).append("\n")
				.append(idCardModel.iDCardNo).append(SPLIT);
			}
			if(!TextUtils.isEmpty(address)) {
				if(addInfo.length() > 0) addInfo.append("\n");
				addInfo.append(address).append(SPLIT2);
			}
			if(!TextUtils.isEmpty(city))
				addInfo.append(city).append(SPLIT2);
			if(!TextUtils.isEmpty(province))
				addInfo.append(province).append(SPLIT2);
			if(!TextUtils.isEmpty(country))
				addInfo.append(country).append(SPLIT2);
			if(!TextUtils.isEmpty(postNo)) addInfo.append(postNo).append(SPLIT2);
			int len = addInfo.length();
			// The comma after the last address part becomes a dot. Address "1 Road", city "Paris"
			// and country "FR" give "1 Road,Paris,FR," and then "1 Road,Paris,FR.".
			if(len > 0 && SPLIT2.equals(addInfo.substring(len - 1, len))){
				addInfo.replace(len - 1, len, SPLIT);
			}
			if(!TextUtils.isEmpty(email)) {
				if(addInfo.length() > 0) addInfo.append("\n");
				addInfo.append(email).append(SPLIT);
			}
			if(!TextUtils.isEmpty(contractPhoneNum)){
				if(addInfo.length() > 0) addInfo.append("\n");
				addInfo.append(contractPhoneNum).append(SPLIT);
			}
		}
		return addInfo.toString();
	}
	
}
