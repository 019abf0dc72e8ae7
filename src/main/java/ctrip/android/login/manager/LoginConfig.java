/*
 * Holds one public static string whose value is its own name.
 */
package ctrip.android.login.manager;

/**
 * 配置类
 */
public class LoginConfig {
	public static String LOGIN_STATUS_FLAG = "LOGIN_STATUS_FLAG";
}
