/*
 * Holds a ticket value with a result code and message in one shared instance, created when the
 * class loads and returned by getInstance(); clean() puts all three back to empty strings and
 * zero.
 */
package ctrip.android.login.businessBean.cachebean;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

/**
 * 授权令牌
 */
public class AuthTokenCacheBean extends PageCacheBean {
    private static AuthTokenCacheBean cacheBean = new AuthTokenCacheBean();

    public String ticket = "";    //令牌值
    public String resultMessage = "";
    public int result = 0;

    private AuthTokenCacheBean() {
        super();
    }

    public static AuthTokenCacheBean getInstance() {
        return cacheBean;
    }

    @Override
    public void clean() {
        resultMessage = "";
        result = 0;
        ticket = "";
    }
}
