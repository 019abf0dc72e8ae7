/*
 * Response bean for the frequent-passenger query: a status code and error message, a passenger
 * count, the list of CommonPassengerInfoGetItemModel entries and a hasSelf flag held as a string.
 * The status is a String, so the documented codes are compared as text, for example "0" for
 * success or "-1" for bad parameters. passengerCount is its own serialized field, and nothing here
 * keeps it equal to the list's size.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 		服务代码：90000601
 * 
 * @description 常用旅客查询应答Model
 */
public class CommonPassengerGetResponse extends CtripBusinessBean implements Cloneable{

    /**
     * <pre>
     *  	-1 : 传入的参数错误
    -2 : 服务异常
    0 : 成功
     * </pre>
     */
    @SerializeField(format=" -1 : 传入的参数错误 -2 : 服务异常 0 : 成功", index = 0, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String result = "";

    /**
     * <pre>
     * 错误信息	
     * </pre>
     */
    @SerializeField(format="", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String errMessage = "";

    /**
     * <pre>
     * 旅客的总个数
     * </pre>
     */
    @SerializeField(format="", index = 2, length = 4, require = false, serverType = "Int32", type = SerializeType.Default)
    public int passengerCount = 0;

	/**
     * <pre>
     * 存放旅客信息的内容
     * </pre>
     */
    @SerializeField(format="", index = 3, length = 0, require = false, serverType = "CommonPassengerInfoGetItem", type = SerializeType.List)
    public ArrayList<CommonPassengerInfoGetItemModel> commonPassengerInfoGetItemList = new ArrayList<CommonPassengerInfoGetItemModel>();

    /**
     * <pre>
     * 判断常用旅客中是否存在本人
     * </pre>
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String hasSelf = "";

    public CommonPassengerGetResponse() {
    	// Uses the same code, 90000601, as CommonPassengerGetRequest.
    	realServiceCode = "90000601";
    }
    
    @Override
	public CommonPassengerGetResponse clone() {
        CommonPassengerGetResponse o = null;
        try {
            // After the shallow super.clone, only the passenger list needs replacing, because the
            // other fields are ints and immutable Strings. The list is swapped for the result of
            // BusinessListUtil.cloneList.
            o = (CommonPassengerGetResponse) super.clone();
    		ArrayList<CommonPassengerInfoGetItemModel> cloneCommonPassengerInfoGetItemList = BusinessListUtil.cloneList(this.commonPassengerInfoGetItemList);
    		o.commonPassengerInfoGetItemList = cloneCommonPassengerInfoGetItemList;
        } catch (Exception e) {
            // A failure prints the trace. The method then returns null if super.clone failed, or a
            // copy that still holds this object's list.
            e.printStackTrace();
        }
        return o;
    }
}
