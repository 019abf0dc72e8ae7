package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to sending a verify code by SMS.
 */
public class SendVerifyCodeResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int maxSendTimes = 0;

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int leftSendTimes = 0;

    public SendVerifyCodeResponse() {
        realServiceCode = "95008501";
    }

}
