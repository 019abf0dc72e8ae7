package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;

/**
 * Answer to the member login (user name and password).
 */
public class OtherUserLoginResponse extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
    public OtherUserInformationModel userModel = new OtherUserInformationModel();

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public OtherSecurityPolictyModel passwordPolicyModel = new OtherSecurityPolictyModel();

    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<KeyValueStringItemModel> extend = new ArrayList<KeyValueStringItemModel>();

    public OtherUserLoginResponse() {
        realServiceCode = "95003001";
    }

}
