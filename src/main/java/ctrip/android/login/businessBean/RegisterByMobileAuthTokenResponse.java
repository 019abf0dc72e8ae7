package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to the sign-up with a mobile auth token.
 */
public class RegisterByMobileAuthTokenResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int returnCode = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String returnMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String uID = "";

    public RegisterByMobileAuthTokenResponse() {
        realServiceCode = "95008701";
    }

}
