/*
 * Carries a passenger record together with an Int32 isDelete flag, a serviceVersion and a list of
 * parameter pairs, using the same realServiceCode that CommonPassengerSavRetResponse sets. Its
 * fields mirror most of CommonPassengerInfoGetItemModel but at shifted indexes: serviceVersion,
 * isDelete and id take 0 to 2. The Get item's pinYin, firstLetter, wrongType, isClean, ext and
 * certified list have no counterpart here. clone() follows the same pattern as the Get item,
 * reassigning its three list fields from BusinessListUtil.cloneList.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoSavRetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoSavRetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class CommonPassengerSavRetRequest extends CtripBusinessBean implements Cloneable {

	/**
	 * serviceVersion and nameCN are the only require = true fields here; serviceVersion is an
	 * Int32 with length 4, while id uses length 10.
	 */
	@SerializeField(index = 0, length = 4, require = true, type = SerializeType.Default, serverType = "Int32", format = "")
	public int serviceVersion =0;

	/**
	 * Length 1 Int32 defaulting to 0; unlike gender, no format attribute lists its allowed values.
	 */
	@SerializeField(index = 1, length = 1, require = false, type = SerializeType.Default, serverType = "Int32", format = "")
	public int isDelete =0;

	@SerializeField(index = 2, length = 10, require = false, type = SerializeType.Default, serverType = "Int32", format = "")
	public int id =0;

	@SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String passengerType ="";

	@SerializeField(index = 4, length = 0, require = true, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String nameCN ="";

	@SerializeField(index = 5, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNFirstName ="";

	@SerializeField(index = 6, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNMiddleName ="";

	@SerializeField(index = 7, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNLastName ="";

	/**
	 * Same encoding as the Get item's birthday: a String declared as DateTime with pattern
	 * yyyyMMdd and length 8.
	 */
	@SerializeField(index = 8, length = 8, require = false, type = SerializeType.Default, serverType = "DateTime", format = "yyyyMMdd")
	public String birthday ="";

	/**
	 * Same gender coding as the Get item: 0 female, 1 male, 2 unknown, so the default 0 means
	 * female.
	 */
	@SerializeField(index = 9, length = 1, require = false, type = SerializeType.Default, serverType = "Int32", format = "0 = 女;1 = 男;2 = 未知")
	public int gender =0;

	@SerializeField(index = 10, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String nationality ="";

	@SerializeField(index = 11, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String mobilePhone ="";

	@SerializeField(index = 12, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String contactTel ="";

	@SerializeField(index = 13, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String contactEmail ="";

	@SerializeField(index = 14, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String mobilePhoneHK ="";

	@SerializeField(index = 15, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String mobilePhoneForeign ="";

	@SerializeField(index = 16, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String birthPlace ="";

	@SerializeField(index = 17, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String thirdPartyType ="";

	@SerializeField(index = 18, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String bankName ="";

	@SerializeField(index = 19, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String hasOrder ="";

	/**
	 * Element server type is ParameterSavRetPair; the Get item has no matching list, and this one
	 * starts empty.
	 */
	@SerializeField(index = 20, length = 0, require = false, type = SerializeType.List, serverType = "ParameterSavRetPair", format = "")
	public ArrayList<ParameterSavRetPairModel> parameterPairList = new ArrayList<ParameterSavRetPairModel>();

	/**
	 * The ID-card and FFP lists hold SavRet element models, a different type from the Get item's
	 * lists, so Get entries cannot be added here without converting them.
	 */
	@SerializeField(index = 21, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserIDCardInfoSavRetItem", format = "")
	public ArrayList<MemberUserIDCardInfoSavRetItemModel> memberUserIDCardInfoSavRetList = new ArrayList<MemberUserIDCardInfoSavRetItemModel>();

	@SerializeField(index = 22, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserFFPInfoSavRetItem", format = "")
	public ArrayList<MemberUserFFPInfoSavRetItemModel> memberUserFFPInfoSavRetList = new ArrayList<MemberUserFFPInfoSavRetItemModel>();

	/**
	 * countryCode and overseasCountryCode sit at indexes 23 and 24 here but at 27 and 28 in the
	 * Get item, so the two beans' field orders do not line up.
	 */
	@SerializeField(index = 23, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String countryCode ="";

	@SerializeField(index = 24, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String overseasCountryCode ="";

	/**
	 * Same realServiceCode value as CommonPassengerSavRetResponse.
	 */
	public CommonPassengerSavRetRequest() {
		realServiceCode = "90000801";	
	}

	@Override
	public CommonPassengerSavRetRequest clone() {
		// As in the Get item, the method returns null if super.clone() throws.
		CommonPassengerSavRetRequest cloneObject = null;
		try {
			cloneObject = (CommonPassengerSavRetRequest)super.clone();
			ArrayList<ParameterSavRetPairModel> cloneParameterPairList = BusinessListUtil.cloneList(parameterPairList);
			cloneObject.parameterPairList = cloneParameterPairList; 
			ArrayList<MemberUserIDCardInfoSavRetItemModel> cloneMemberUserIDCardInfoSavRetList = BusinessListUtil.cloneList(memberUserIDCardInfoSavRetList);
			cloneObject.memberUserIDCardInfoSavRetList = cloneMemberUserIDCardInfoSavRetList; 
			ArrayList<MemberUserFFPInfoSavRetItemModel> cloneMemberUserFFPInfoSavRetList = BusinessListUtil.cloneList(memberUserFFPInfoSavRetList);
			cloneObject.memberUserFFPInfoSavRetList = cloneMemberUserFFPInfoSavRetList; 
		} catch(Exception e) {
			// Exceptions are only printed; a failure after super.clone() returns the copy with the
			// lists not yet reassigned still as super.clone() left them.
			e.printStackTrace();
		}
		return cloneObject;
	}
}
