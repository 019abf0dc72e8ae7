/*
 * Holds the reply from passenger list service 90000201: passengerTotal at index 0 and
 * passengerItemList at index 1. The total is its own serialized field and is not computed from
 * passengerItemList.size(). clone gives a copy its own passenger list.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 乘机人列表响应<br>
 * 服务唯一标识码：90000201
 */
public class CustomerPassengerSearchResponse extends CtripBusinessBean implements Cloneable {
    /**
     * 当前用户的乘机人总数
     */
    @SerializeField(format = "", index = 0, length = 4, require = false, serverType = "Int32", type = SerializeType.Default)
    public int passengerTotal = 0;

    /**
     * 当前用户的乘机人列表
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "CustomerPassengerItem", type = SerializeType.List)
    public ArrayList<CustomerPassengerItemModel> passengerItemList = new ArrayList<CustomerPassengerItemModel>();


    /**
     * 构造方法
     */
    public CustomerPassengerSearchResponse() {
        // Same code as CustomerPassengerSearchRequest.
        realServiceCode = "90000201";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CustomerPassengerSearchResponse clone() {
        CustomerPassengerSearchResponse cloneObject = null;
        try {
            cloneObject = (CustomerPassengerSearchResponse) super.clone();
            // Only the passenger list is replaced, with the list cloneList returns. If anything
            // throws, the method prints the trace and returns null.
            ArrayList<CustomerPassengerItemModel> clonePassengerItemList = BusinessListUtil.cloneList(this.passengerItemList);
            cloneObject.passengerItemList = clonePassengerItemList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
