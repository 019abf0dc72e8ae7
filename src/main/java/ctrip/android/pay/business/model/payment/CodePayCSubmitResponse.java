/*
 * Response bean for a code payment submission. result gives the outcome code, and three optional
 * strings carry subCode, a message and a debug message. The constructor sets the same
 * realServiceCode as CodePayCSubmitRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 提交一码付返回
 *
 */
public class CodePayCSubmitResponse extends CtripBusinessBean implements Cloneable {
    /**
     * Per the format, 0 is Success, 1 is Fault, 2 means the payment password is locked and 3 means
     * it is incorrect. The default 0 is the Success code.
     */
    @SerializeField(format = "0=Success=成功;1= Fault = 失败;2 = Locked =支付密码锁定;3=VerifyFail=支付密码不正确", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode = "";

    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    /**
     * Unlike CheckVerificationCodeResponse, this response also carries debugMessage, at index 3
     * and tag 4.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String debugMessage = "";

    public CodePayCSubmitResponse() {
        super();
        this.realServiceCode = "31003002";

    }

    @Override
    public CodePayCSubmitResponse clone() {
        CodePayCSubmitResponse cloneObject = null;
        try {
            // If super.clone() throws, the error is printed and null is returned, so callers must
            // check for null.
            cloneObject = (CodePayCSubmitResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
