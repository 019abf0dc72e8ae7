/*
 * Bean carrying a single required bill number, serialized both as a SerializeField Dynamic string
 * at index 0 and as protobuf tag 1. The constructor fixes the inherited service code, and clone is
 * a shallow copy that returns null if super.clone throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 账单信息
 */
public class BillInformationModel extends CtripBusinessBean implements Cloneable
{
    /**
     * Marked require = true but defaults to an empty string, so a bean built without setting it
     * still has a non-null, empty billNo.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String billNo = "";

    /**
     *构造方法.
     */
    public BillInformationModel()
    {
        super();
        realServiceCode = "31001901";
    }


    @Override
    public BillInformationModel clone() {
        BillInformationModel cloneObject = null;
        try {
            cloneObject = (BillInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
