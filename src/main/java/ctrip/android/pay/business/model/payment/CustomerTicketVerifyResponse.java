/*
 * Response bean for the payment password check, carrying a boolean result, a numeric resultCode
 * and a required message. Its constructor sets the same realServiceCode as
 * CustomerTicketVerifyRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CustomerTicketVerifyResponse extends CtripBusinessBean  implements Cloneable {

    /**
     * True means success and false means failure. It is serialized as Boolean and as protobuf
     * BOOL, and it defaults to false.
     */
    @SerializeField(format = "true 成功;false 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.BOOL)
    public boolean result = false;

    /**
     * A finer outcome than result: 0 Success, 1 Fault, 2 password locked, 3 password incorrect. It
     * defaults to 0, the Success code, while result defaults to false, so the two differ until the
     * bean is filled in.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fault = 失败;2 = Locked =支付密码锁定;3=VerifyFail=支付密码不正确", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int resultCode = 0;

    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    public CustomerTicketVerifyResponse() {
        super();
        this.realServiceCode = "90200401";

    }

    @Override
    public CustomerTicketVerifyResponse clone() {
        CustomerTicketVerifyResponse cloneObject = null;
        try {
            // If super.clone() throws, the error is printed and null is returned, so callers must
            // check for null.
            cloneObject = (CustomerTicketVerifyResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
