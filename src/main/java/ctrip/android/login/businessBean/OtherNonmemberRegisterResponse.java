package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to the quick sign-up by mobile number.
 */
public class OtherNonmemberRegisterResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    public OtherNonmemberRegisterResponse() {
        realServiceCode = "95003701";
    }

}
