/*
 * Reply to the contract-signing request: a result code, a sub-code, a result message, a debug
 * message and a signature string for the third-party payment. Like the request, each field pairs a
 * serializer index with a protobuf tag one higher. The constructor uses the request's service
 * code, and clone() is a plain super.clone() with null returned on failure.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PaymentSignContractResponse extends CtripBusinessBean implements Cloneable {

    /**
     * Per the format text, 0 means already signed, 1 means signing failed, and 18 and 19 mean that
     * password-free payment must first be enabled for WeChat or Alipay. The default 0 equals the
     * already-signed code.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Int4, serverType = "", format = "0: 已经签约;1: 签约失败;18:需要开通微信免密;19:需要开通支付宝免密;", require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String subCode = "";

    @SerializeField(index = 2, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    @SerializeField(index = 3, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String debugMessage = "";

    /**
     * This is marked required like the message fields, and only subCode is optional in this class.
     */
    @SerializeField(index = 4, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String thirdPaySigurature = "";

    public PaymentSignContractResponse() {
        realServiceCode = "31003301";
    }

    public PaymentSignContractResponse clone() {
        PaymentSignContractResponse cloneObject = null;
        try {
            cloneObject = (PaymentSignContractResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned when super.clone() throws, after its stack trace is printed.
        return cloneObject;
    }
}
