package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * Asks for the member who holds the ticket.
 */
public class UserSummaryInfoRequest extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Dynamic, serverType = "String", length = 0, format = "", require = false)
    public String authToken = "";

    public UserSummaryInfoRequest() {
        realServiceCode = "95009701";
    }

}
