/*
 * Gathers login state in a single shared instance from getInstance(): an error code, a newly
 * registered user ID, a password-policy model, a display flag, two strings, a result code and a
 * ticket. clean() restores every field to its starting value.
 */
package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;
import ctrip.android.login.businessBean.OtherSecurityPolictyModel;

public class LoginCacheBean extends PageCacheBean {
    /**
     * 错误码，0：无错误
     */
    public int errorCode = 0;
    /**
     * 新注册用户的ID
     */

    public String userRegisterUserID = "";

    private static LoginCacheBean cacheBean = new LoginCacheBean();


    public OtherSecurityPolictyModel passwordPolicyModel;
    public boolean isDynamicShowNew = false;
    public String mAirportStrategyCode = "";
    public String regMsgString = "";
    public int result = 0;
    public String ticket = "";

    private LoginCacheBean() {
        super();
        // Built here so passwordPolicyModel is non-null as soon as the singleton exists.
        passwordPolicyModel = new OtherSecurityPolictyModel();
    }

    public static LoginCacheBean getInstance() {
        return cacheBean;
    }

    @Override
    public void clean() {
        // A fresh model is assigned rather than null, so code that dereferences
        // passwordPolicyModel after a clean keeps working.
        passwordPolicyModel = new OtherSecurityPolictyModel();
        isDynamicShowNew = false;
        mAirportStrategyCode = "";
        regMsgString = "";
        result = 0;
        ticket = "";
        errorCode = 0;
        userRegisterUserID = "";
    }
}
