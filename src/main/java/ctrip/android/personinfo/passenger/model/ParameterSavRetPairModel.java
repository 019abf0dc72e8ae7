/*
 * Holds one key/value pair of strings returned by a parameter save, both optional and serialized
 * at indexes 0 and 1. The layout matches ParameterSavePairModel, but the service code set in the
 * constructor differs. clone relies on super.clone() alone.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 塞入参数返回结果
 */
public class ParameterSavRetPairModel extends CtripBusinessBean implements Cloneable {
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
    public ParameterSavRetPairModel() {
        // 90000801 differs from the 90000701 set by ParameterSavePairModel, even though both
        // classes declare the same two fields.
        realServiceCode = "90000801";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public ParameterSavRetPairModel clone() {
        // Stays null if super.clone() throws, because the catch only prints the stack trace;
        // callers must check for null.
        ParameterSavRetPairModel cloneObject = null;
        try {
            cloneObject = (ParameterSavRetPairModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }
}
