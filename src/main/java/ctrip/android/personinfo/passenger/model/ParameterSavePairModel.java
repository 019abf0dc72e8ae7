/*
 * Holds one key/value pair of strings to be saved as a parameter, both optional and serialized at
 * indexes 0 and 1. ParameterSavRetPairModel has the same layout, but its constructor sets a
 * different service code. clone relies on super.clone() alone.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 塞入参数列表
 */
public class ParameterSavePairModel extends CtripBusinessBean implements Cloneable {
    /**
     * 键
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String key = "";

    /**
     * 值
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String value = "";


    /**
     * 构造方法
     */
    public ParameterSavePairModel() {
        // 90000701 differs from the 90000801 set by ParameterSavRetPairModel, so the two pair
        // types carry distinct codes despite identical fields.
        realServiceCode = "90000701";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ParameterSavePairModel clone() {
        // Stays null if super.clone() throws, because the catch only prints the stack trace;
        // callers must check for null.
        ParameterSavePairModel cloneObject = null;
        try {
            cloneObject = (ParameterSavePairModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
