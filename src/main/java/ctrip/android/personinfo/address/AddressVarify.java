/*
 * Validates a delivery address model and reports the first problem found as an Android string
 * resource id, or -1 when every check passes. The main check runs in a fixed order: recipient,
 * phone, region, street address, then postcode. Two flags turn the region part off and the
 * postcode part on. The other entry points either delegate to it, some after a pre-check, or
 * repeat its steps without the phone check.
 */
package ctrip.android.personinfo.address;

import ctrip.android.personinfo.R;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.foundation.util.StringUtil;

public class AddressVarify {
	/**
	 * 判断收货地址是否可被选择，向前兼容版，收货人为空或省市区全为空的时候报错
	 * @param mailAddressModel
	 * @return 错误提示的字符串id，-1表示没有错误
	 */
	public static int canThisAddressBeSelectedForCompatible(CustomerAddressItemModel  mailAddressModel){
		String provinceName=mailAddressModel.provinceName;
		String cityName=mailAddressModel.cityName;
		String cantonName=mailAddressModel.cantonName;
		String recevier=mailAddressModel.recipient;
		if(StringUtil.emptyOrNull(recevier)){
			return R.string.error_receiver_missing;
		}
		// Only when province, city and canton are all empty is this an error. A partly filled
		// region passes, because the delegate below skips region checks while still requiring a
		// postcode.
		if(StringUtil.emptyOrNull(provinceName)&&StringUtil.emptyOrNull(cityName)&&StringUtil.emptyOrNull(cantonName)){
			return R.string.alert_no_address_selected;
		}
		return isAddressDataValidate(mailAddressModel,true,true);
	}

	/** 返回以什么错误为主 */
	public static int isAddressDataValidate(CustomerAddressItemModel mailAddressModel){
		// Region checks are on and a postcode is required.
		return isAddressDataValidate(mailAddressModel,false,true);
	}
	
	/**
	 * @param mailAddressModel
	 * @param notCheckProvinceCityCanton 是否不检查省市区
	 * @return -1表示没有错误
	 */
	public static int isAddressDataValidate(CustomerAddressItemModel mailAddressModel,boolean notCheckProvinceCityCanton,boolean needCheckPostcode){
		String provinceName=mailAddressModel.provinceName;
		String cityName=mailAddressModel.cityName;
		String cantonName=mailAddressModel.cantonName;
		// address and recipient must be non-null, since trim is called on them. The space-stripped
		// forms are what get measured, so "A B" counts as "AB".
		String address=mailAddressModel.address.trim().replace(" ", "");
		String receiver=mailAddressModel.recipient.trim().replace(" ", "");
		String postCode=mailAddressModel.postCode;
		String addressPhone=mailAddressModel.mobilephone;
		
		if(StringUtil.emptyOrNull(receiver)){
			return R.string.error_receiver_missing;
		}
		// Lengths come from StringUtil.getSBCCaseLength, and an accepted recipient measures from 4
		// to 20 inclusive.
		if(StringUtil.getSBCCaseLength(receiver)<4){
			return R.string.error_invalid_receiver;
		}
		if(StringUtil.getSBCCaseLength(receiver)>20){
			return R.string.error_invalid_receiver_too_long;
		}
		
	    if(StringUtil.emptyOrNull(addressPhone)){
	    	return R.string.error_phone_missing;
	    }
	    // For country code 86, the phone must be exactly 11 characters and pass isNumString, so a
	    // 10-digit number fails. Any other code, including a null one, only has to pass
	    // isNumString.
	    if("86".equals(mailAddressModel.countryCode) && (addressPhone.length() !=11 || StringUtil.isNumString(addressPhone)==0)){
	    	return R.string.error_phone_error;
	    }else if(StringUtil.isNumString(addressPhone)==0){
	    	return R.string.error_phone_error;
	    }
		
		if(!notCheckProvinceCityCanton){
			if(StringUtil.emptyOrNull(provinceName)){
				return R.string.alert_no_address_selected;
			}
	
			if(StringUtil.emptyOrNull(cityName)){
				return R.string.alert_no_address_selected;
			}
	
			// The canton only has to be non-null here, so an empty canton name passes, unlike the
			// province and city.
			if(cantonName==null){
				return R.string.alert_no_address_selected;
			}
		}

		if(StringUtil.emptyOrNull(address)){
			return R.string.error_address_missing;
		}
		// The stripped street address may measure at most 100.
		if(StringUtil.getSBCCaseLength(address)>100){
			return R.string.error_too_long_address;
		}
		
		if(needCheckPostcode&&StringUtil.emptyOrNull(postCode)){
			return R.string.error_no_postcode;
		}
		
		// A postcode must be non-empty, at least 6 characters long and accepted by
		// PersonUtil.isValidPostCode. A short code and a rejected code both give
		// error_postcode_missing.
		if(needCheckPostcode){
			if(StringUtil.emptyOrNull(postCode)){
				return R.string.error_no_postcode;
			}else if(postCode.length()<6){
				return R.string.error_postcode_missing;
			}else if(PersonUtil.isValidPostCode(postCode)==0){
				return R.string.error_postcode_missing;
			}
		}

		// -1 means no check failed.
		return	-1;
	}
	
	/**
	 * Same order and results as isAddressDataValidate without the phone checks. Here, though, an
	 * empty canton name also fails when regions are checked.
	 */
	public static int isAddressDataValidateNoPhone(CustomerAddressItemModel mailAddressModel,boolean notCheckProvinceCityCanton,boolean needCheckPostcode){
		String provinceName=mailAddressModel.provinceName;
		String cityName=mailAddressModel.cityName;
		String cantonName=mailAddressModel.cantonName;
		String address=mailAddressModel.address.trim().replace(" ", "");
		String receiver=mailAddressModel.recipient.trim().replace(" ", "");
		String postCode=mailAddressModel.postCode;
		
		if(StringUtil.emptyOrNull(receiver)){
			return R.string.error_receiver_missing;
		}
		if(StringUtil.getSBCCaseLength(receiver)<4){
			return R.string.error_invalid_receiver;
		}
		if(StringUtil.getSBCCaseLength(receiver)>20){
			return R.string.error_invalid_receiver_too_long;
		}
		
		if(!notCheckProvinceCityCanton){
			if(StringUtil.emptyOrNull(provinceName)){
				return R.string.alert_no_address_selected;
			}
	
			if(StringUtil.emptyOrNull(cityName)){
				return R.string.alert_no_address_selected;
			}
	
			if(StringUtil.emptyOrNull(cantonName)){
				return R.string.alert_no_address_selected;
			}
		}

		if(StringUtil.emptyOrNull(address)){
			return R.string.error_address_missing;
		}
		if(StringUtil.getSBCCaseLength(address)>100){
			return R.string.error_too_long_address;
		}
		
		if(needCheckPostcode&&StringUtil.emptyOrNull(postCode)){
			return R.string.error_no_postcode;
		}
		
		if(needCheckPostcode){
			if(StringUtil.emptyOrNull(postCode)){
				return R.string.error_no_postcode;
			}else if(postCode.length()<6){
				return R.string.error_postcode_missing;
			}else if(PersonUtil.isValidPostCode(postCode)==0){
				return R.string.error_postcode_missing;
			}
		}

		return	-1;
	}
	
	public static int isAddressDataValidateForTrain(CustomerAddressItemModel mailAddressModel,boolean notCheckProvinceCityCanton,boolean needCheckPostcode){
		String receiver=mailAddressModel.recipient.trim().replace(" ", "");
		if(StringUtil.emptyOrNull(receiver)){
			return R.string.error_receiver_missing;
		}
		// All rules beyond the recipient pre-check come from the delegate, using the flags as
		// given.
		return isAddressDataValidate(mailAddressModel,notCheckProvinceCityCanton,needCheckPostcode);	
	}
}
