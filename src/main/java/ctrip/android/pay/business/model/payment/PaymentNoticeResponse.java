/*
 * Carries the reply of the payment notice service: a result code with sub-code and messages, the
 * notice text, and an on/off flag. It uses the same service code as PaymentNoticeRequest, and
 * clone makes a field-for-field copy, returning null if copying throws.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PaymentNoticeResponse extends CtripBusinessBean implements Cloneable {
    /**
     * The format lists only codes 0 and 1; the field defaults to 0 before a reply is read.
     */
    @SerializeField(format = "0=\u6210\u529f1=\u5931\u8d25", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int resultCode = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String resultMessage = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String debugMessage = "";
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String noticeText = "";
    /**
     * Sent as a Boolean and as a protobuf BOOL, so it is false unless a reply sets it.
     */
    @SerializeField(format = "1:\u5f00\u542f;2:\u5173\u95ed", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.BOOL)
    public boolean noticeSwitch = false;

    public PaymentNoticeResponse() {
        this.realServiceCode = "31003100";
    }

    /**
     * All fields are primitives or Strings, so the copy from super.clone shares nothing that can
     * be changed.
     */
    public PaymentNoticeResponse clone() {
        PaymentNoticeResponse cloneObject = null;
        try {
            cloneObject = (PaymentNoticeResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
