/*
 * Shared constants for Tencent sharing: QQ and Weibo package names, a Weibo auth URL, a mutable QQ
 * app key and id, and Weibo validation codes.
 */
package ctrip.business.share.qqapi;

/**
 * 配置信息 QQ,weibo等平台的分享
 */
public class TencentAuth {
	public TencentAuth() {
	}

	public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq",
			WEIBO_PACKAGE = "com.tencent.WBlog",
			WEIBO_AUTH_URL = "TencentAuth://weibo";
	public static String QQ_APP_KEY = "";
	public static String QQ_APP_ID ="";
	public static final int ERROR_WEIBO_UPGRADE_NEEDED = -1,
			ERROR_WEIBO_INSTALL_NEEDED = -2, WEIBO_VALIDATE_OK = 0,
			SUPPORT_WEIBO_MIN_VERSION = 44;
}
