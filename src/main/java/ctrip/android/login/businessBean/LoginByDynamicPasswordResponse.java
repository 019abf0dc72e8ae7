package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to the login with a dynamic password.
 */
public class LoginByDynamicPasswordResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String ticket = "";

    public LoginByDynamicPasswordResponse() {
        realServiceCode = "95009201";
    }

}
