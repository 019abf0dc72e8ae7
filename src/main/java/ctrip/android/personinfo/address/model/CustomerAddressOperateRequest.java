/*
 * Request bean for the operateType operations on one address, sent with service code 90000501.
 * Only serviceVersion is marked required. Indices 0 to 2 carry the operation fields. The address
 * fields repeat CustomerAddressItemModel shifted up by three, so item index n becomes request
 * index n+3: inforID goes from 0 to 3 and sendFee from 14 to 17. countryCode keeps index 18 in
 * both classes, so values can be copied field by field from an item into a request.
 */
package ctrip.android.personinfo.address.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerAddressOperateRequest extends CtripBusinessBean implements Cloneable{
	
	/**
	 * The only field with require=true. Its length is 4, unlike the length-10 Int32 ID fields.
	 */
	@SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = true)
	public int serviceVersion = 0;
	@SerializeField(index = 1, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = false)
	public int operateType = 0; // 0-增加 1-修改 2-删除 3-默认设定（将指定地址针对指定业务设定为默认）
	@SerializeField(index = 2, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = false)
	public int addressType = 0; // 0-通用 1
	/**
	 * Has the same width and type as inforID in CustomerAddressItemModel and
	 * CustomerAddressOperateResponse.
	 */
	@SerializeField(index = 3, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int inforID = 0; // 地址标识
	@SerializeField(index = 4, type = SerializeType.Default, serverType = "String", length = 32, format = "", require = false)
	public String recipient = ""; // 收件人姓名
	@SerializeField(index = 5, type = SerializeType.Default, serverType = "String", length = 16, format = "", require = false)
	public String mobilephone = ""; // 手机
	@SerializeField(index = 6, type = SerializeType.Default, serverType = "String", length = 8, format = "", require = false)
	public String postCode = ""; // 邮政编码
	@SerializeField(index = 7, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int provinceID = 0; // 省份标识
	@SerializeField(index = 8, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String provinceName = ""; // 省份名称
	@SerializeField(index = 9, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int cityID = 0; // 地级市标识
	@SerializeField(index = 10, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String cityName = ""; // 地级市名称
	@SerializeField(index = 11, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int cantonID = 0; // 县级市及区县标识
	@SerializeField(index = 12, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String cantonName = ""; // 县级市及区县名称
	/**
	 * As in the item model, names and the detailed address are Dynamic strings with length 0, and
	 * the other strings have fixed lengths.
	 */
	@SerializeField(index = 13, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String address = ""; // 详细地址
	
	@SerializeField(index = 14, type = SerializeType.Default, serverType = "String", length = 16, format = "", require = false)
	public String shortAddress = ""; // 地址简称
	@SerializeField(index = 15, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int countryID = 0; // 国家标识
	@SerializeField(index = 16, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int flag = 0; // 指位参数
	/**
	 * Initialized to a new PriceType, so it is non-null by default.
	 */
	@SerializeField(index = 17, type = SerializeType.Default, serverType = "Decimal", length = 16, format = "", require = false)
	public PriceType sendFee = new PriceType(); // 邮费
	
	@SerializeField(index = 18, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String countryCode = "";
	
	/**
	 * Shares service code 90000501 with CustomerAddressOperateResponse. The two search beans and
	 * the item model use 90000401 instead.
	 */
	public CustomerAddressOperateRequest(){
		realServiceCode = "90000501";
	}
	
	/**
	 * Returns a copy made by the superclass clone, with no field copied separately. Any exception
	 * is printed and null is returned.
	 */
	@Override
	public CustomerAddressOperateRequest clone(){
		CustomerAddressOperateRequest cloneObject = null;
		try {
			cloneObject = (CustomerAddressOperateRequest)super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}

}
