/*
 * Response bean for the verification-code check. result holds the outcome code, and subCode and
 * resultMessage are optional detail strings. Its constructor sets the same realServiceCode as
 * CheckVerificationCodeRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CheckVerificationCodeResponse extends CtripBusinessBean  implements Cloneable {

    /**
     * Per the format, 0 is Success and 1 is Fail. The field also defaults to 0, so a bean that was
     * never filled in reads as success.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fail = 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    public CheckVerificationCodeResponse() {
        super();
        this.realServiceCode = "31001701";

    }

    @Override
    public CheckVerificationCodeResponse clone() {
        CheckVerificationCodeResponse cloneObject = null;
        try {
            // A failure here is printed and null is returned instead of a copy.
            cloneObject = (CheckVerificationCodeResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
