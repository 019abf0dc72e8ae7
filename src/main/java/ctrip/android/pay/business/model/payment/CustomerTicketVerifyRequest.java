/*
 * Request bean that sends a payment password for verification, together with version and platform.
 * Every field is marked require = true. The constructor sets the same realServiceCode as
 * CustomerTicketVerifyResponse.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CustomerTicketVerifyRequest extends CtripBusinessBean implements
        Cloneable {
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    /**
     * Defaults to an empty string. Like the other string fields in this package, it is declared
     * Dynamic for the serializer and STRING for protobuf.
     */
    @SerializeField(format = "yyyyMMdd", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentPassword = "";


    public CustomerTicketVerifyRequest() {
        super();
        this.realServiceCode = "90200401";

    }

    @Override
    public CustomerTicketVerifyRequest clone() {
        CustomerTicketVerifyRequest cloneObject = null;
        try {
            // If super.clone() throws, the exception is printed and null is returned rather than a
            // copy.
            cloneObject = (CustomerTicketVerifyRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
