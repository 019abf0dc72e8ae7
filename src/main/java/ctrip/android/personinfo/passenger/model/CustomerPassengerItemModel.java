/*
 * Describes one saved passenger as the serialization annotations map it to a server record: names,
 * gender, birthday, nationality, contact details, a flag, a third-party type and a list of
 * CustomerIDCardItemModel entries. Each field carries its index, format and server type, and the
 * card list is marked as a list of CustomerIDCardItem records. gender starts at 0 here, while
 * CtripPassengerModel starts it at 2.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class CustomerPassengerItemModel extends CtripBusinessBean implements Cloneable {
    public CustomerPassengerItemModel() {
        super();
        realServiceCode = "90000201";

    }

    // ID
    @SerializeField(index = 0, format = "", length = 10, serverType = "Int32", require = false,
            type = SerializeType.Default)
    public int inforID = 0;

    // 中文姓名
    @SerializeField(index = 1, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String nameCN = "";

    // 英文姓名
    @SerializeField(index = 2, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String nameEN = "";

    // 英文名
    @SerializeField(index = 3, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String firstName = "";

    // 英文姓
    @SerializeField(index = 4, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String lastName = "";

    // 性别
    @SerializeField(index = 5, format = "0 = 女;1 = 男;2 = 未知", length = 1, serverType = "Int32",
            require = false,
            type = SerializeType.Default)
    public int gender = 0;

    // 生日
    @SerializeField(index = 6, format = "yyyyMMdd", length = 8, serverType = "DateTime",
            require = false,
            type = SerializeType.Default)
    public String birthday = "";

    // 国籍
    @SerializeField(index = 7, format = "", length = 2, serverType = "String", require = false,
            type = SerializeType.Default)
    public String nationality = "";

    // 出生地
    @SerializeField(index = 8, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String birthPlace = "";

    // 手机号
    @SerializeField(index = 9, format = "", length = 16, serverType = "String", require = false,
            type = SerializeType.Default)
    public String mobilephone = "";

    // 境外手机号
    @SerializeField(index = 10, format = "", length = 16, serverType = "String", require = false,
            type = SerializeType.Default)
    public String mobilephoneFG = "";

    // 邮箱
    @SerializeField(index = 11, format = "", length = 32, serverType = "String", require = false,
            type = SerializeType.Default)
    public String email = "";

    // 旅客标识
    @SerializeField(index = 12, format = "1 = 默认联系人(此功能暂时取消);2 = 默认登机人(此功能暂时取消)", length = 10, serverType = "Int32",
            require = false,
            type = SerializeType.Default)
    public int flag = 0;

    // 第三方类型
    @SerializeField(index = 13, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String thirdPartyType = "";

    // 证件信息
    @SerializeField(index = 14, format = "", length = 0, serverType = "CustomerIDCardItem",
            require = false,
            type = SerializeType.List)
    public ArrayList<CustomerIDCardItemModel> iDCardItemList =
            new ArrayList<CustomerIDCardItemModel>();

    /**
     * Copies the object with super.clone, then sets the copy's iDCardItemList to what
     * BusinessListUtil.cloneList returns for this list. The other fields are ints and strings and
     * are left as super.clone sets them.
     */
    @Override
    public CustomerPassengerItemModel clone() {
        CustomerPassengerItemModel cloneObject = null;
        try {
            cloneObject = (CustomerPassengerItemModel) super.clone();

            ArrayList<CustomerIDCardItemModel> cloneIDCardItemList =
                    BusinessListUtil.cloneList(iDCardItemList);
            cloneObject.iDCardItemList = cloneIDCardItemList;
        } catch (Exception e) {
            // Any failure is printed, and the method returns what it has built so far. That is
            // null if super.clone threw, or a copy still holding the list super.clone gave it if
            // cloneList threw.
            e.printStackTrace();
        }
        return cloneObject;

    }
}
