/*
 * Reply to the SMS enquiry: a result code, a message and a reference ID, each with a serializer
 * index and a protobuf tag one higher. The fields match PaymentSmsCreateResponse but add protobuf
 * tags. The constructor sets the service code shared with the SMS requests, and clone() is a plain
 * super.clone() that returns null on failure.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PaymentSmsEnquiryResponse extends CtripBusinessBean implements Cloneable {
    
    /**
     * Per the format text, 0 is success and 1 is failure, and the field starts at the success
     * value.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Int4, serverType = "", format = "0 = 成功;1 = 失败", require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int result = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String resultMessage = "";

    /**
     * All three fields are required and start as 0 or empty strings, so an unset reply reads as a
     * success with no message or reference.
     */
    @SerializeField(index = 2, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String referenceID = "";

    public PaymentSmsEnquiryResponse() {
        realServiceCode = "31000401";
    }

    public PaymentSmsEnquiryResponse clone() {
        PaymentSmsEnquiryResponse cloneObject = null;
        try {
            cloneObject = (PaymentSmsEnquiryResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If super.clone() throws, the trace is printed and null is returned in place of a copy.
        return cloneObject;
    }
}
