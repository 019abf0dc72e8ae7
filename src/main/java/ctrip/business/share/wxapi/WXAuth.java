package ctrip.business.share.wxapi;

/**
 * WeChat app id of the share module; CTShare fills it from the application's meta-data.
 */
public class WXAuth {
    public static String APP_ID;
}
