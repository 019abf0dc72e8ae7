/*
 * Server reply to an address operation, with service code 90000501 matching
 * CustomerAddressOperateRequest. It carries the affected inforID, a boolean result flag and a
 * dynamic-length result message. clone copies it through the superclass and returns null on
 * failure.
 */
package ctrip.android.personinfo.address.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class CustomerAddressOperateResponse extends CtripBusinessBean implements Cloneable{
	
	@SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
	public int inforID = 0;
	@SerializeField(index = 1, type = SerializeType.Default, serverType = "Boolean", length = 1, format = "", require = false)
	public boolean result = false;
	@SerializeField(index = 2, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
	public String resultMessage = "";
	
	public CustomerAddressOperateResponse(){
		realServiceCode = "90000501";
	}
	
	/**
	 * Any exception from super.clone is printed, and null is returned in its place.
	 */
	@Override
	public CustomerAddressOperateResponse clone(){
		CustomerAddressOperateResponse cloneObject = null;
		try {
			cloneObject = (CustomerAddressOperateResponse)super.clone();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}

}
