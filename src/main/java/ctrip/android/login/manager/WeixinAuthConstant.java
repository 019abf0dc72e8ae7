package ctrip.android.login.manager;

import ctrip.business.util.ShareUtil;

/**
 * WeChat sign-in settings: the app id is the one the app registers with WeChat for sharing.
 */
public class WeixinAuthConstant {
    public static final String APP_ID = ShareUtil.WEIXIN_APP_ID;
}
