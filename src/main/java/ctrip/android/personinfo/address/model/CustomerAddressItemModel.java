/*
 * One entry of a customer's address list, decoded from the server by the business serializer. Each
 * public field is annotated with its wire index, server type and length. The constructor sets
 * realServiceCode to the same code as CustomerAddressSearchRequest and
 * CustomerAddressSearchResponse, and that response holds a list of these items. clone lets callers
 * copy an entry before changing it.
 */
package ctrip.android.personinfo.address.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerAddressItemModel extends CtripBusinessBean implements Cloneable{
	
	/**
	 * Wire indices run 0 to 14 and then jump to 18 for countryCode, which is the index countryCode
	 * also has in CustomerAddressOperateRequest.
	 */
	@SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int inforID = 0; // 地址显示ID
	@SerializeField(index = 1, type = SerializeType.Default, serverType = "String", length = 32, format = "", require = false)
	public String recipient = ""; // 收件人
	@SerializeField(index = 2, type = SerializeType.Default, serverType = "String", length = 16, format = "", require = false)
	public String mobilephone = ""; // 手机号码
	@SerializeField(index = 3, type = SerializeType.Default, serverType = "String", length = 8, format = "", require = false)
	public String postCode = ""; // 邮政编码
	@SerializeField(index = 4, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int provinceID = 0; // 省份标识
	/**
	 * The names and the detailed address are marked Dynamic with length 0, while recipient, phone,
	 * post code and short address are Default strings with fixed lengths of 32, 16, 8 and 16.
	 */
	@SerializeField(index = 5, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String provinceName = ""; // 省份名称
	@SerializeField(index = 6, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int cityID = 0; // 地级市标识
	@SerializeField(index = 7, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String cityName = ""; // 地级市名称
	@SerializeField(index = 8, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int cantonID = 0; // 县级市及区县标识
	@SerializeField(index = 9, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String cantonName = ""; // 县级市及区县名称
	@SerializeField(index = 10, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String address = ""; // 详细地址
	@SerializeField(index = 11, type = SerializeType.Default, serverType = "String", length = 16, format = "", require = false)
	public String shortAddress = "";
	@SerializeField(index = 12, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int countryID = 0; // 国家标识
	@SerializeField(index = 13, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int flag = 0; // 指位参数
	/**
	 * Starts as a fresh PriceType rather than null, so it is never null unless it is assigned
	 * null.
	 */
	@SerializeField(index = 14, type = SerializeType.Default, serverType = "Decimal", length = 16, format = "", require = false)
	public PriceType sendFee = new PriceType(); // 邮费
	@SerializeField(index = 18, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String countryCode = "";
	
	public CustomerAddressItemModel(){
		realServiceCode = "90000401";
	}
	
	/**
	 * Delegates to the superclass clone and copies no field itself, so whether the copy shares
	 * sendFee with the original depends on that superclass clone. On any exception the stack trace
	 * is printed and null is returned, so callers must handle a null result.
	 */
	@Override
	public CustomerAddressItemModel clone(){
		CustomerAddressItemModel cloneObject = null;
		try {
			cloneObject = (CustomerAddressItemModel)super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
}
