/*
 * Holds the reply to an activation call: an integer result plus optional sub-code and message
 * strings. Each field's two annotations fix its position for the serializer and its protobuf tag,
 * and clone returns a copy.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class UpopActivateResponse extends CtripBusinessBean implements
        Cloneable {

    /**
     * The format text gives 0 for success and 1 for failure, so the default 0 is the success code;
     * this is the only field marked required.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fail = 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int result = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String resultMessage = "";

    public UpopActivateResponse() {
        super();
        // Fixed service code, the same one ActivatedCardInformationModel sets in its constructor.
        realServiceCode = "31001801";
    }

    @Override
    public UpopActivateResponse clone() {
        UpopActivateResponse cloneObject = null;
        try {
            // Whatever the parent's clone yields is cast back to this type; on any exception the
            // trace is printed and null is returned instead of a throw.
            cloneObject = (UpopActivateResponse) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
