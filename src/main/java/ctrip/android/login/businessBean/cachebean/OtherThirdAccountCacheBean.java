/*
 * Keeps a third-party account's uid, access token, open ID and bound phone and mail values, plus a
 * result code and message, in one shared instance from getInstance(). clean() resets every string
 * to empty and the result to zero.
 */
package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class OtherThirdAccountCacheBean extends PageCacheBean {

    public String uid = "";
    public String resultMessage = "";
    public int result = 0;
    public String accessToken = "";
    public String openID = "";
    public String bindMobileNum = "";
    public String bindMail = "";
    public String trdPartyMobileNum = "";

    /**
     * Instance field initializers run inside the constructor, so the instance created here still
     * gets its empty-string defaults even though this line follows them.
     */
    private static OtherThirdAccountCacheBean cacheBean = new OtherThirdAccountCacheBean();

    private OtherThirdAccountCacheBean() {
    }

    public static OtherThirdAccountCacheBean getInstance() {
        return cacheBean;
    }

    @Override
    public void clean() {
        resultMessage = "";
        result = 0;
        uid = "";
        accessToken = "";
        openID = "";
        bindMobileNum = "";
        bindMail = "";
        trdPartyMobileNum = "";
    }
}
