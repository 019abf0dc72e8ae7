/*
 * Holds the reply from passenger edit service 90000301. It carries the passenger ID, a success
 * flag, a result message and a list of validation messages, serialized at indexes 0 to 3. clone
 * gives a copy its own message list.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 乘机人编辑响应<br>
 * 服务唯一标识码：90000301
 */
public class CustomerPassengerOperateResponse extends CtripBusinessBean implements Cloneable {
    /**
     * 乘机人编号
     */
    @SerializeField(format = "", index = 0, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int inforID = 0;

    /**
     * 操作结果
     */
    @SerializeField(format = "1 = 成功;0 = 失败", index = 1, length = 1, require = false, serverType = "Boolean", type = SerializeType.Default)
    public boolean result = false;

    /**
     * 结果信息
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String resultMessage = "";

    /**
     * Serialized as a List of BasicString at index 3. It starts as an empty list, so a freshly
     * built response can be iterated without a null check.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "BasicString", type = SerializeType.List)
    public ArrayList<BasicStringModel> validationMessageList = new ArrayList<BasicStringModel>();


    /**
     * 构造方法
     */
    public CustomerPassengerOperateResponse() {
        // Same code as CustomerPassengerOperateRequest.
        realServiceCode = "90000301";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CustomerPassengerOperateResponse clone() {
        // Stays null if super.clone() or cloneList throws, because the catch only prints the
        // trace. Otherwise only validationMessageList is swapped for the list cloneList returns.
        CustomerPassengerOperateResponse cloneObject = null;
        try {
            cloneObject = (CustomerPassengerOperateResponse) super.clone();
            ArrayList<BasicStringModel> cloneValidationMessageList = BusinessListUtil.cloneList(this.validationMessageList);
            cloneObject.validationMessageList = cloneValidationMessageList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
