/*
 * Holds the request body for passenger edit service 90000301: callers fill the public fields, and
 * each field's SerializeField annotation fixes its position (index 0 through 16) and how it is
 * encoded (length, require and type). The operation, business type and flag are plain ints whose
 * meanings are listed in each annotation's format text, such as 1, 2 or 4 for add, delete or
 * modify. ID-card items travel inside the same request in iDCardItemList. The constructor tags the
 * object with its service code, and clone gives a copy its own ID-card list.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.idcard.CustomerIDCardOperateItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 乘机人编辑请求<br>
 * 服务唯一标识码：90000301
 */
public class CustomerPassengerOperateRequest extends CtripBusinessBean implements Cloneable {
    /**
     * 服务版本号
     */
    @SerializeField(format = "", index = 0, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int serviceVersion = 0;

    /**
     * 编辑类型
     */
    @SerializeField(format = "1 = Add(I);;2 = Delete(D);;4 = Modify(U)", index = 1, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int operateType = 0;

    /**
     * 业务类型
     */
    @SerializeField(format = "0 = 酒店;;1 = 国际机票;;2 = 国内机票;;3 = 度假;;4 = 其他, 目前预留，客户端可以确定在明确的业务模块传确定的值，否则传4即可", index = 2, length = 4, require = true, serverType = "Int32", type = SerializeType.Default)
    public int businessType = 0;

    /**
     * 乘机人编号
     */
    @SerializeField(format = "", index = 3, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int inforID = 0;

    /**
     * 中文姓名
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String nameCN = "";

    /**
     * 英文名
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String firstName = "";

    /**
     * 英文姓
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String lastName = "";

    /**
     * 英文姓名
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String nameEN = "";

    /**
     * 性别
     */
    @SerializeField(format = "0 = 女;1 = 男;2 = 未知", index = 8, length = 1, require = false, serverType = "Int32", type = SerializeType.Default)
    public int gender = 0;

    /**
     * 生日
     */
    @SerializeField(format = "yyyyMMdd", index = 9, length = 8, require = false, serverType = "DateTime", type = SerializeType.Default)
    public String birthday = "";

    /**
     * 国籍
     */
    @SerializeField(format = "", index = 10, length = 2, require = false, serverType = "String", type = SerializeType.Default)
    public String nationality = "";

    /**
     * 电话号码
     */
    @SerializeField(format = "", index = 11, length = 16, require = false, serverType = "String", type = SerializeType.Default)
    public String mobilephone = "";

    /**
     * 电话国家地区区号
     */
    @SerializeField(format = "", index = 12, length = 16, require = false, serverType = "String", type = SerializeType.Default)
    public String mobilephoneFG = "";

    /**
     * 出生地
     */
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String birthPlace = "";

    /**
     * 电子邮箱
     */
    @SerializeField(format = "", index = 14, length = 32, require = false, serverType = "String", type = SerializeType.Default)
    public String email = "";

    /**
     * 1 = 默认联系人(此功能暂时取消);2 = 默认登机人(此功能暂时取消)
     */
    @SerializeField(format = "1 = 默认联系人(此功能暂时取消);2 = 默认登机人(此功能暂时取消)", index = 15, length = 10, require = true, serverType = "Int32", type = SerializeType.Default)
    public int flag = 0;

    /**
     * Serialized as a List of CustomerIDCardOperateItem at index 16, the last position. It starts
     * as an empty list rather than null, so appending items works without a null check unless a
     * caller assigns null.
     */
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "CustomerIDCardOperateItem", type = SerializeType.List)
    public ArrayList<CustomerIDCardOperateItemModel> iDCardItemList = new ArrayList<CustomerIDCardOperateItemModel>();


    /**
     * 构造方法
     */
    public CustomerPassengerOperateRequest() {
        // Stored in the inherited realServiceCode field. CustomerPassengerOperateResponse sets the
        // same code, pairing the two classes as one service's request and reply.
        realServiceCode = "90000301";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public CustomerPassengerOperateRequest clone() {
        // Starts as null, so if super.clone() or cloneList throws, the catch only prints the stack
        // trace and the method returns null. Callers must be ready for a null result.
        CustomerPassengerOperateRequest cloneObject = null;
        try {
            cloneObject = (CustomerPassengerOperateRequest) super.clone();
            // After super.clone(), only the list field is reassigned. The copy ends up holding the
            // list that BusinessListUtil.cloneList builds from this object's iDCardItemList, not
            // whatever list reference super.clone() left in it.
            ArrayList<CustomerIDCardOperateItemModel> cloneIDCardItemList = BusinessListUtil.cloneList(this.iDCardItemList);
            cloneObject.iDCardItemList = cloneIDCardItemList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
