package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;

/**
 * Answer to the third-party account check.
 */
public class ThirdPartAuthenticateResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String uID = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String openID = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String accessToken = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String bindedMobilePhone = "";

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String bindedEmail = "";

    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<KeyValueStringItemModel> extension = new ArrayList<KeyValueStringItemModel>();

    public ThirdPartAuthenticateResponse() {
        realServiceCode = "95009601";
    }

}
