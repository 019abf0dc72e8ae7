/*
 * Request bean for service code 31000701. It carries its own serviceVersion and serviceCode plus
 * head and body strings. clone is a plain field copy, since every field is an int or a string.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PayServiceMapRequest extends CtripBusinessBean implements Cloneable {
    /**
     * These annotations name their attributes in a different order from the other beans and leave
     * out serverType. serviceVersion is the only field here given a format, and that format is
     * empty.
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(type = SerializeType.Int4, format = "", index = 0, length = 0, require = true)
    public int serviceVersion = 0;
    /**
     * serviceCode is a payload field sent in the body, separate from realServiceCode, which the
     * constructor fixes.
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic, index = 1, length = 0, require = true)
    public String serviceCode = "";
    /**
     * head and body use Dynamic10, whereas serviceCode uses Dynamic. Only body is optional.
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic10, index = 2, length = 0, require = true)
    public String head = "";
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(type = SerializeType.Dynamic10, index = 3, length = 0, require = false)
    public String body = "";

    public PayServiceMapRequest() {
        this.realServiceCode = "31000701";
    }

    @Override
    public PayServiceMapRequest clone() {
        // If super.clone throws, the stack trace is printed and null is returned instead of a
        // copy.
        PayServiceMapRequest cloneObject = null;
        try {
            cloneObject = (PayServiceMapRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
