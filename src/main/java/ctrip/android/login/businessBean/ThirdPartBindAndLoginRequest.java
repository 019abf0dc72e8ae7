package ctrip.android.login.businessBean;

import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;

/**
 * Binds a third-party account to a member and logs in.
 */
public class ThirdPartBindAndLoginRequest extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestToken = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String thirdType = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String loginName = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String password = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.BOOL)
    public boolean autoLogin = false;

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.ENUM)
    public LoginEntranceEnum loginEntrance = null;

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.ENUM)
    public LoginWayEnum loginWay = null;

    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<KeyValueStringItemModel> contextList = new ArrayList<KeyValueStringItemModel>();

    public ThirdPartBindAndLoginRequest() {
        realServiceCode = "95009501";
    }

}
