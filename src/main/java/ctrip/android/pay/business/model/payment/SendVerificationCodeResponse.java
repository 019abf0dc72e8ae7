/*
 * Response bean for the verification-code service: a result code, sub-code, message and a required
 * reference id. clone() is only the super.clone() copy, because every field is a primitive or a
 * String.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class SendVerificationCodeResponse extends CtripBusinessBean implements
        Cloneable {
    /**
     * Per the format, 0 is success, 1 is failure and 2 means the card number and card type do not
     * match.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fail = 失败;2=NotFit=卡号和卡种不一致;", index = 0, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;
    @SerializeField(index = 1, type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";
    @SerializeField(index = 2, type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";
    /**
     * The format note describes a globally unique id generated when the message is sent, used for
     * bill payment. The field is required and defaults to an empty string.
     */
    @SerializeField(format = "全局唯一标识(WCS发送短信生成的ReferenceID,用于bill单支付)", index = 3, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String referenceID = "";

    public SendVerificationCodeResponse() {
        super();
        realServiceCode = "31001601";
    }

    @Override
    public SendVerificationCodeResponse clone() {
        SendVerificationCodeResponse cloneObject = null;
        try {
            // No field is replaced after super.clone(). The fields are ints and Strings, and
            // Strings are immutable.
            cloneObject = (SendVerificationCodeResponse) super.clone();
        } catch (Exception exception) {
            // If cloning fails, the exception is printed and null is returned.
            exception.printStackTrace();
        }
        return cloneObject;
    }

}
