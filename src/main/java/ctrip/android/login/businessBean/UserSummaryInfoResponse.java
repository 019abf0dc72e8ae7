package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * Answer to the user summary request.
 */
public class UserSummaryInfoResponse extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int result = 0;

    @SerializeField(index = 1, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String resultMessage = "";

    @SerializeField(index = 2, type = SerializeType.Default, serverType = "UserSummaryInfoModel", length = 0, format = "", require = false)
    public UserSummaryInfoModel userModel = new UserSummaryInfoModel();

    @SerializeField(index = 3, type = SerializeType.Default, serverType = "OtherSecurityPolictyModel", length = 0, format = "", require = false)
    public OtherSecurityPolictyModel passwordPolicyModel = new OtherSecurityPolictyModel();

    public UserSummaryInfoResponse() {
        realServiceCode = "95009701";
    }

}
