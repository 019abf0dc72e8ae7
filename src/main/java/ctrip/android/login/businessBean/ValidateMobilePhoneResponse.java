package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to checking a verify code.
 */
public class ValidateMobilePhoneResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int maxSendTimes = 0;

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int leftSendTimes = 0;

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String uID = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String token = "";

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String expirationTime = "";

    public ValidateMobilePhoneResponse() {
        realServiceCode = "95008601";
    }

}
