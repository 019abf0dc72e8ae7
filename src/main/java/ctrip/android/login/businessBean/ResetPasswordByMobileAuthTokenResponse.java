package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to resetting the password with a mobile auth token.
 */
public class ResetPasswordByMobileAuthTokenResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    public ResetPasswordByMobileAuthTokenResponse() {
        realServiceCode = "95008401";
    }

}
