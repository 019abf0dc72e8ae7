/*
 * Reply to CustomerAddressSearchRequest: a total count plus a list of CustomerAddressItemModel
 * entries, serialized as a List of "CustomerAddressItem". Unlike the other address beans, clone
 * replaces the list reference on the copy.
 */
package ctrip.android.personinfo.address.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class CustomerAddressSearchResponse extends CtripBusinessBean implements Cloneable{
	
	@SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 4, format = "", require = false)
	public int addressTotal = 0;
	@SerializeField(index = 1, type = SerializeType.List, serverType = "CustomerAddressItem", length = 0, format = "", require = false)
	public ArrayList<CustomerAddressItemModel> addressItemList = new ArrayList<CustomerAddressItemModel>();
	
	public CustomerAddressSearchResponse(){
		realServiceCode = "90000401";
	}
	
	/**
	 * First makes a superclass copy, then sets its list to the one returned by
	 * BusinessListUtil.cloneList. This way the copy does not hold the original's list reference.
	 * If cloneList throws after super.clone succeeded, the exception is caught and the copy is
	 * still returned, sharing the original list. If super.clone itself throws, null is returned.
	 */
	@Override
	public CustomerAddressSearchResponse clone(){
		CustomerAddressSearchResponse cloneObject = null;
		try {
			cloneObject = (CustomerAddressSearchResponse)super.clone();
			
			ArrayList<CustomerAddressItemModel> cloneAddressItemList = BusinessListUtil.cloneList(addressItemList);
			cloneObject.addressItemList = cloneAddressItemList;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cloneObject;
	}

}
