/*
 * Remembers the server-side payment way ID linked to the account, as a bean with one required
 * string field at index 0, protobuf tag 1.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 记住的白条ID
 */
public class WhitePaymentWayEntityModel extends CtripBusinessBean implements Cloneable {

    /**
     * 账号关联到服务器的白条paymentWayID
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String whitePaymentWayID = "";

    /**
     * Fixes the inherited realServiceCode for every instance.
     */
    public WhitePaymentWayEntityModel() {
        this.realServiceCode = "31000102";
    }

    /**
     * Returns the superclass clone as this type, or null after printing the trace if that call
     * throws.
     */
    @Override
    public WhitePaymentWayEntityModel clone() {
        WhitePaymentWayEntityModel cloneObject = null;
        try {
            cloneObject = (WhitePaymentWayEntityModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    };

}
