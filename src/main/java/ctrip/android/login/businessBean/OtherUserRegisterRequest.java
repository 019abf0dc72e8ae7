package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Member sign-up request.
 */
public class OtherUserRegisterRequest extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String email = "";

    public OtherUserRegisterRequest() {
        realServiceCode = "95003101";
    }

}
