/*
 * Holds one key/value pair of strings for parameter lookups. Both are dynamically sized,
 * serialized at indexes 0 and 1, and marked required, unlike the save pair types where both are
 * optional. clone copies it through super.clone() alone, since the class has no list fields.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 参数查询请求项
 */
public class ParameterGetPairModel extends CtripBusinessBean implements Cloneable {
    /**
     * 键
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String key = "";

    /**
     * 值
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String value = "";


    /**
     * 构造方法
     */
    public ParameterGetPairModel() {
        // Shares 90000601 with QueryConditionGetPairModel. The two classes have the same field
        // layout and required flags and carry the same service code.
        realServiceCode = "90000601";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ParameterGetPairModel clone() {
        // Stays null if super.clone() throws, because the catch only prints the stack trace;
        // callers must check for null.
        ParameterGetPairModel cloneObject = null;
        try {
            cloneObject = (ParameterGetPairModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
