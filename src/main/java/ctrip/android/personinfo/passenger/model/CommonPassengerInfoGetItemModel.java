/*
 * Holds one passenger record as a CtripBusinessBean whose fields each carry a SerializeField
 * annotation giving wire index, length, required flag and server type. Indexes run from 0 to 28
 * with no gaps or repeats, so a new field would take 29. Scalar fields start as "" or 0, and the
 * four list fields start as empty ArrayLists, so a fresh item holds no nulls. clone() builds a
 * copy and then replaces each of its four list fields with the result of
 * BusinessListUtil.cloneList.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.userinfo.model.MemberUserCertifiedGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoGetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class CommonPassengerInfoGetItemModel extends CtripBusinessBean implements Cloneable {

	/**
	 * In this bean, Default-typed fields state a nonzero length (10 for this Int32), while Dynamic
	 * strings and List fields all give length 0.
	 */
	@SerializeField(index = 0, length = 10, require = false, type = SerializeType.Default, serverType = "Int32", format = "")
	public int id =0;

	@SerializeField(index = 1, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String passengerType ="";

	/**
	 * nameCN is the only field in this item marked require = true; every other field is require =
	 * false.
	 */
	@SerializeField(index = 2, length = 0, require = true, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String nameCN ="";

	@SerializeField(index = 3, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNFirstName ="";

	@SerializeField(index = 4, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNMiddleName ="";

	@SerializeField(index = 5, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String eNLastName ="";

	@SerializeField(index = 6, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String pinYin ="";

	@SerializeField(index = 7, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String firstLetter ="";

	/**
	 * The birthday is held as a String, but the annotation declares a DateTime server type with
	 * length 8 and pattern yyyyMMdd, so a filled value is eight digits, year first; empty string
	 * is the default.
	 */
	@SerializeField(index = 8, length = 8, require = false, type = SerializeType.Default, serverType = "DateTime", format = "yyyyMMdd")
	public String birthday ="";

	/**
	 * Per the format attribute, 0 is female, 1 male and 2 unknown, so an item whose gender is
	 * never set reads as female, not unknown.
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
	 * Each List field names its element server type in serverType and starts empty, so callers can
	 * iterate it without a null check unless it is reassigned.
	 */
	@SerializeField(index = 20, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserIDCardInfoGetItem", format = "")
	public ArrayList<MemberUserIDCardInfoGetItemModel> memberUserIDCardInfoGetList = new ArrayList<MemberUserIDCardInfoGetItemModel>();

	@SerializeField(index = 21, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserFFPInfoGetItem", format = "")
	public ArrayList<MemberUserFFPInfoGetItemModel> memberUserFFPInfoGetList = new ArrayList<MemberUserFFPInfoGetItemModel>();

	@SerializeField(index = 22, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserHistoryGetItem", format = "")
	public ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryGetList = new ArrayList<MemberUserHistoryGetItemModel>();

	@SerializeField(index = 23, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String wrongType ="";

	@SerializeField(index = 24, length = 0, require = false, type = SerializeType.List, serverType = "MemberUserCertifiedGetItem", format = "")
	public ArrayList<MemberUserCertifiedGetItemModel> memberUserCertifiedGetList = new ArrayList<MemberUserCertifiedGetItemModel>();

	@SerializeField(index = 25, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String isClean ="";

	@SerializeField(index = 26, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String ext ="";

	@SerializeField(index = 27, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String countryCode ="";

	@SerializeField(index = 28, length = 0, require = false, type = SerializeType.Dynamic, serverType = "String", format = "")
	public String overseasCountryCode ="";

	/**
	 * Sets the inherited realServiceCode; CommonPassengerSavRetRequest and its response set a
	 * different value.
	 */
	public CommonPassengerInfoGetItemModel() {
		realServiceCode = "90000601";	
	}

	@Override
	public CommonPassengerInfoGetItemModel clone() {
		// Starts as null, so a super.clone() failure makes the method return null instead of
		// throwing.
		CommonPassengerInfoGetItemModel cloneObject = null;
		try {
			cloneObject = (CommonPassengerInfoGetItemModel)super.clone();
			// Each list field is reassigned from BusinessListUtil.cloneList; dropping one of these
			// steps would leave the copy holding the list reference super.clone() produced, so a
			// change to that list through one object could show in the other.
			ArrayList<MemberUserIDCardInfoGetItemModel> cloneMemberUserIDCardInfoGetList = BusinessListUtil.cloneList(memberUserIDCardInfoGetList);
			cloneObject.memberUserIDCardInfoGetList = cloneMemberUserIDCardInfoGetList; 
			ArrayList<MemberUserFFPInfoGetItemModel> cloneMemberUserFFPInfoGetList = BusinessListUtil.cloneList(memberUserFFPInfoGetList);
			cloneObject.memberUserFFPInfoGetList = cloneMemberUserFFPInfoGetList; 
			ArrayList<MemberUserHistoryGetItemModel> cloneMemberUserHistoryGetList = BusinessListUtil.cloneList(memberUserHistoryGetList);
			cloneObject.memberUserHistoryGetList = cloneMemberUserHistoryGetList; 
			ArrayList<MemberUserCertifiedGetItemModel> cloneMemberUserCertifiedGetList = BusinessListUtil.cloneList(memberUserCertifiedGetList);
			cloneObject.memberUserCertifiedGetList = cloneMemberUserCertifiedGetList; 
		} catch(Exception e) {
			// Any exception is only printed; if it occurs after super.clone(), the partly built
			// copy is returned with the lists not yet reassigned still as super.clone() left them.
			e.printStackTrace();
		}
		return cloneObject;
	}
}
