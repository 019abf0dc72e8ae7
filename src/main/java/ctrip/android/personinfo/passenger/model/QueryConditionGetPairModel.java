/*
 * Holds one query-condition key/value pair of strings. Both are dynamically sized, serialized at
 * indexes 0 and 1, and marked required. Apart from its class name, it is identical to
 * ParameterGetPairModel, service code included. clone relies on super.clone() alone, since the
 * class has no list fields.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 查询条件键值对
 */
public class QueryConditionGetPairModel extends CtripBusinessBean implements Cloneable {
    /**
     * Key
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String key = "";

    /**
     * Value
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String value = "";


    /**
     * 构造方法
     */
    public QueryConditionGetPairModel() {
        // Same 90000601 code as ParameterGetPairModel.
        realServiceCode = "90000601";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public QueryConditionGetPairModel clone() {
        // Stays null if super.clone() throws, because the catch only prints the stack trace;
        // callers must handle a null result.
        QueryConditionGetPairModel cloneObject = null;
        try {
            cloneObject = (QueryConditionGetPairModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
