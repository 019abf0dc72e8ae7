/*
 * Stores login session values in the app's private "ctrip.business.usersettings" SharedPreferences
 * through a lazily created singleton. setSession routes writes through commitDataToPrefs, which
 * picks the typed editor call from the value's runtime class. The getters read strings back and
 * return "" when preferences are unavailable or the key is absent.
 */
package ctrip.android.login.manager;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 登录模块SharePreference相关
 */
public class LoginSharePrefs {
	private static LoginSharePrefs instance = null;
	private SharedPreferences __loginSharePrefs = null;
	private Context __prefContext = null;

	private LoginSharePrefs(Context context) {
		__prefContext = context.getApplicationContext();
		// If the application context is null, the preferences stay null, so every read returns ""
		// and every write is skipped.
		if (__prefContext != null) {
			__loginSharePrefs = __prefContext.getSharedPreferences("ctrip.business.usersettings",
					Context.MODE_PRIVATE);

		}
	}

	public static LoginSharePrefs getInstance(Context context) {
		if (instance == null) {
			instance = new LoginSharePrefs(context);
		}
		return instance;
	}

	public void setSession(String key, Object value) {
		commitDataToPrefs(key, value);
	}

	public String getSessionValueForKey(String key) {
		// getString throws ClassCastException if the key holds a non-String value, such as a
		// Boolean written through setSession.
		return (__loginSharePrefs != null ? __loginSharePrefs.getString(key, "") : "");
	}

	public String getSessionValueForTicket() {
		return (__loginSharePrefs != null ? __loginSharePrefs.getString("auth_ticket", "") : "");
	}

	public String getSessionValueForUserModel() {
		if (__loginSharePrefs == null) {
			// Logs a trace event when preferences are unavailable, then still returns the empty
			// string.
			CtripActionLogUtil.logTrace("o_restoreLoginStatus_err1", null);
		}
		return (__loginSharePrefs != null ? __loginSharePrefs.getString("OPTION_USERMODEL_CACHE", "")
				: "");
	}

	/**
	 * set attribute to SharedPreferences. Values of unsupported types are
	 * ignored.
	 */
	private void commitDataToPrefs(String key, Object value) {
		if (__loginSharePrefs != null && !StringUtil.emptyOrNull(key)) {
			SharedPreferences.Editor editor = __loginSharePrefs.edit();
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			}

			// commit writes synchronously; a null or unsupported value still reaches here and
			// commits an editor with no changes.
			editor.commit();
		}
	}
}
