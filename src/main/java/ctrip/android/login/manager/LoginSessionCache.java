/*
 * Keeps login-module values in one in-memory map shared through a lazily created singleton. The
 * first getInstance call builds it and seeds the login status key with LogOUT. Put, get, contains,
 * remove and clear each lock on the map, and the status accessors read and write that key through
 * the singleton.
 */
package ctrip.android.login.manager;

import android.content.Context;

import java.util.HashMap;

/**
 * 登录模块内存缓存
 */
public class LoginSessionCache {

	private static LoginSessionCache instance = null;
	private Context __prefContext = null;
	private HashMap<String, Object> attributeMap = null;

	private LoginSessionCache(Context context) {
		__prefContext = context.getApplicationContext();
		attributeMap = new HashMap<String, Object>();
	}

	/**
	 * Only the first call uses its context; later calls return the existing instance and ignore
	 * the one passed.
	 */
	public static LoginSessionCache getInstance(Context context) {
		if (instance == null) {
			instance = new LoginSessionCache(context);
			instance.put(LoginConfig.LOGIN_STATUS_FLAG, LoginStatusEnum.LogOUT);
		}
		return instance;
	}

	public void put(String key, Object value) {
		synchronized (attributeMap) {
			attributeMap.put(key, value);
		}
	}

	public Object get(String key) {
		synchronized (attributeMap) {
			// Returns null both for a missing key and for a key stored with a null value.
			return attributeMap.containsKey(key) ? attributeMap.get(key) : null;
		}
	}

	public void clear() {
		synchronized (attributeMap) {
			attributeMap.clear();
		}
	}

	public boolean contains(String key) {
		synchronized (attributeMap) {
			return attributeMap.containsKey(key);
		}
	}

	public void remove(String key) {
		synchronized (attributeMap) {
			if (attributeMap.containsKey(key)) {
				attributeMap.remove(key);
			}
		}
	}

	// 当前登录状态(正在自动登录，会员登录，非会员登录，注销)
	public enum LoginStatusEnum {
		Logging, MemberLogin, NonMemberLogin, LogOUT
	}

	/**
	 * 设置私有变量登录状态
	 */
	public void setLoginStatus(LoginStatusEnum status) {
		if (instance != null) {
			instance.put(LoginConfig.LOGIN_STATUS_FLAG, status);
		}
	}

	/**
	 * 获取私有变量登录状态值
	 */
	public LoginStatusEnum getLoginStatus() {

		if (instance != null && instance.contains(LoginConfig.LOGIN_STATUS_FLAG)) {
			return (LoginStatusEnum) instance.get(LoginConfig.LOGIN_STATUS_FLAG);
		}
		// Reached after clear() or removal of the status key, so callers still see LogOUT.
		return LoginStatusEnum.LogOUT;
	}
}
