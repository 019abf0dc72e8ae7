/*
 * Query bean for reading a customer's addresses, under service code 90000401. This is the same
 * code as CustomerAddressSearchResponse and CustomerAddressItemModel. serviceVersion is the only
 * required field, and inforID and pageIndex narrow or order the result. clone returns a superclass
 * copy, or null on failure.
 */
package ctrip.android.personinfo.address.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerAddressSearchRequest extends CtripBusinessBean implements Cloneable{
	
	/**
	 * Marked require=true, unlike the other two fields, so the serializer treats it as mandatory.
	 */
	@SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = true)
	public int serviceVersion = 0;
	@SerializeField(index = 1, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int inforID = 0; // 地址Id
	@SerializeField(index = 2, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = false)
	public int pageIndex = 0; // 1-表示默认取所适业务设定为默认地址的一条记录 >1-按地区标识从大到小排序
	
	public CustomerAddressSearchRequest(){
		realServiceCode = "90000401";
	}
	
	/**
	 * Copies through the superclass only. Every field is a primitive int, so nothing needs a
	 * separate copy.
	 */
	@Override
	public CustomerAddressSearchRequest clone(){
		CustomerAddressSearchRequest cloneObject = null;
		try {
			cloneObject = (CustomerAddressSearchRequest)super.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}

}
