/*
 * Holds send-count limits, a result code and message, a user ID, a token and an expiration string
 * in one shared instance from getInstance(). All callers share these fields until clean() resets
 * the counts to zero and the strings to empty.
 */
package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class VerifyCodeCacheBean extends PageCacheBean {

    private static VerifyCodeCacheBean cacheBean = new VerifyCodeCacheBean();
    public int iMaxSendTimes = 0;
    /// <summary>
    /// 剩余发送次数
    /// </summary>
    public int iLeftSendTimes = 0;

    public String resultMessage = "";
    public int result = 0;
    public String uID = "";
    public String token = "";
    public String expirationTime = "";

    private VerifyCodeCacheBean() {
        super();
    }

    public static VerifyCodeCacheBean getInstance() {
        return cacheBean;
    }

    @Override
    public void clean() {
        resultMessage = "";
        result = 0;
        iMaxSendTimes = 0;
        iLeftSendTimes = 0;
        uID = "";
        token = "";
        expirationTime = "";
    }
}
