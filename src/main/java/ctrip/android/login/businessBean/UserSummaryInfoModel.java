package ctrip.android.login.businessBean;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import java.util.ArrayList;

/**
 * The member as the user summary service (95009701) returns it.
 */
public class UserSummaryInfoModel extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String userID = "";

    @SerializeField(index = 1, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String userName = "";

    @SerializeField(index = 2, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String nickname = "";

    @SerializeField(index = 3, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String mobilephone = "";

    @SerializeField(index = 4, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String bindedMobilePhone = "";

    @SerializeField(index = 5, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String telephone = "";

    @SerializeField(index = 6, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int gender = 0;

    @SerializeField(index = 7, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String address = "";

    @SerializeField(index = 8, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String postCode = "";

    @SerializeField(index = 9, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String birthday = "";

    @SerializeField(index = 10, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String email = "";

    @SerializeField(index = 11, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int experience = 0;

    @SerializeField(index = 12, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int vipGrade = 0;

    @SerializeField(index = 13, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String vipGradeRemark = "";

    @SerializeField(index = 14, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String signUpdate = "";

    @SerializeField(index = 15, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String authentication = "";

    @SerializeField(index = 16, type = SerializeType.List, serverType = "BasicItemSettingModel", length = 0, format = "", require = false)
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

}
