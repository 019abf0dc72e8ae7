/*
 * Describes one identity document as the serialization annotations map it to a server record:
 * type, number, expiry date, passport category and a flag, each field tagged with its index,
 * format and server type.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 证件信息
 */
public class CustomerIDCardItemModel extends CtripBusinessBean implements Cloneable {
    public CustomerIDCardItemModel() {
        super();
        // Uses the same service code as CustomerPassengerItemModel, which holds a list of these
        // cards.
        realServiceCode = "90000201";

    }

    // 证件类型
    @SerializeField(index = 0, format = "", length = 10, serverType = "Int32", require = false,
            type = SerializeType.Default)
    public int iDCardType = 0;

    // 证件号
    @SerializeField(index = 1, format = "", length = 0, serverType = "", require = false,
            type = SerializeType.Dynamic)
    public String iDCardNo = "";

    // 证件有效期
    @SerializeField(index = 2, format = "yyyyMMdd", length = 8, serverType = "DateTime",
            require = false,
            type = SerializeType.Default)
    public String iDCardTimelimit = "";

    // 护照类别
    @SerializeField(index = 3, format = "2 = Passport = 护照;" +
            "4 = MilitaryCredential = 军人证;" +
            "7 = HomeReturnPermit = 回乡证;" +
            "8 = MTPs = 台胞证;" +
            "10 = HKandMacauPass = 港澳通行证;" +
            "21 = TravelPass = 旅行证;" +
            "22 = TaiwanPass = 台湾通行证",
            length = 4, serverType = "Int32", require = false,
            type = SerializeType.Default)
    public int passportType = 0;

    /**
     * 是否默认标识
     */
    @SerializeField(index = 4, format = "1 = 是否默认证件(此功能暂时取消);2 = 可用", length = 10, serverType = "Int32",
            require = false,
            type = SerializeType.Default)
    public int flag = 0;

    /**
     * Returns the result of super.clone, or null if it throws, after printing the stack trace; no
     * field is replaced because all of them are ints and strings.
     */
    @Override
    public CustomerIDCardItemModel clone() {
        CustomerIDCardItemModel cloneObject = null;
        try {
            cloneObject = (CustomerIDCardItemModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;

    }
}
