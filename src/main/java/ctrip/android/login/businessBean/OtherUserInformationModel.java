package ctrip.android.login.businessBean;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;
import java.util.ArrayList;

/**
 * The member as the login service (95003001) returns it.
 */
public class OtherUserInformationModel extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String userID = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String userName = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String nickname = "";

    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String mobilephone = "";

    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String bindedMobilePhone = "";

    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String telephone = "";

    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int gender = 0;

    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String address = "";

    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String postCode = "";

    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String birthday = "";

    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String email = "";

    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.INT32)
    public int experience = 0;

    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.INT32)
    public int vipGrade = 0;

    @ProtoBufferField(tag = 14, type = ProtoBufferField.Datatype.STRING)
    public String vipGradeRemark = "";

    @ProtoBufferField(tag = 15, type = ProtoBufferField.Datatype.STRING)
    public String signUpdate = "";

    @ProtoBufferField(tag = 16, type = ProtoBufferField.Datatype.STRING)
    public String authentication = "";

    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 17, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

}
