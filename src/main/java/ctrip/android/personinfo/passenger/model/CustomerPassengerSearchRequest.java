/*
 * Holds the request for passenger list service 90000201. serviceVersion and pageIndex are marked
 * required; businessType and inforID are optional. The four fields are serialized at indexes 0 to
 * 3 in that order. With no list fields, clone relies on super.clone() alone.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 乘机人列表请求<br>
 * 服务唯一标识码：90000201
 */
public class CustomerPassengerSearchRequest extends CtripBusinessBean implements Cloneable {
    /**
     * 服务版本号
     */
    @SerializeField(format = "", index = 0, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int serviceVersion = 0;

    /**
     * 业务类型
     */
    @SerializeField(format = "0 = 酒店;1 = 国际机票;2 = 国内机票;3 = 度假;4 = 其他, 目前预留，客户端可以确定在明确的业务模块传确定的值，否则传4即可", index = 1, length = 4, require = false, serverType = "Int32", type = SerializeType.Default)
    public int businessType = 0;

    /**
     * 乘机人编号（如果要查找单个乘机人的信息，在此字段传入乘机人编号）
     */
    @SerializeField(format = "", index = 2, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int inforID = 0;

    /**
     * 乘机人列表页码
     */
    @SerializeField(format = "", index = 3, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int pageIndex = 0;


    /**
     * 构造方法
     */
    public CustomerPassengerSearchRequest() {
        // Tags the request with 90000201, the same code that CustomerPassengerSearchResponse sets.
        realServiceCode = "90000201";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CustomerPassengerSearchRequest clone() {
        // Returned as null when super.clone() throws, since the catch only prints the trace.
        CustomerPassengerSearchRequest cloneObject = null;
        try {
            cloneObject = (CustomerPassengerSearchRequest) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
