/*
 * Response bean for the pay-order setting service: a result code and three strings. clone() is the
 * plain super.clone() copy.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class SetPayOrderResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Per the format, 0 is success and 1 is failure. The default of 0 matches success.
     */
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @SerializeField(index = 1, type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";
    /**
     * Unlike subCode, this field and debugMessage are marked required in the SerializeField
     * encoding.
     */
    @SerializeField(index = 2, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    @SerializeField(index = 3, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String debugMessage = "";

    public SetPayOrderResponse() {
        super();
        // The code value matches the one in SetPayOrderRequest.
        realServiceCode = "31002701";
    }

    @Override
    public SetPayOrderResponse clone() {
        SetPayOrderResponse cloneObject = null;
        try {
            // No field needs replacing after this copy, since the fields are ints and Strings. On
            // failure the exception is printed and null is returned.
            cloneObject = (SetPayOrderResponse) super.clone();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cloneObject;
    }

}
