/*
 * Keeps a maximum and a remaining send count, plus a result code and message, in one shared
 * instance built at class load. Every caller of getInstance() reads and writes the same fields.
 * clean() returns all four fields to zero or empty string.
 */
package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

public class DynamicPwdCacheBean extends PageCacheBean {
    private static DynamicPwdCacheBean cacheBean = new DynamicPwdCacheBean();
    /// <summary>
    /// 最大发送次数
    /// </summary>
    public int iMaxSendTimes = 0;
    /// <summary>
    /// 剩余发送次数
    /// </summary>
    public int iLeftSendTimes = 0;

    public String resultMessage = "";
    public int result = 0;

    private DynamicPwdCacheBean() {
        super();
    }

    public static DynamicPwdCacheBean getInstance() {
        return cacheBean;
    }

    @Override
    public void clean() {
        resultMessage = "";
        result = 0;
        iMaxSendTimes = 0;
        iLeftSendTimes = 0;
    }
}
