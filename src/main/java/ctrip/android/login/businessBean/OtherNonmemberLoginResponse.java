package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Answer to the non-member login.
 */
public class OtherNonmemberLoginResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String userID = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String authentication = "";

    public OtherNonmemberLoginResponse() {
        realServiceCode = "95003601";
    }

}
