/*
 * Static helpers: a private "databases" directory path resolved once at class load, used as the
 * database location before API 16. Also provides lenient converters from Object to String or int
 * that return "" or 0 instead of throwing.
 */
package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

public class DBToolsUtil {

	/****************************** data **********************************/
	public static final String DB_PATH = FoundationContextHolder.context
			.getDir("databases", Context.MODE_PRIVATE).getAbsolutePath();

	/*************************** public method **********************************/

	/**
	 * object to string
	 */
	public static String objectToString(Object _parameter) {
		// A null argument returns the empty string.
		String _result = "";
		try {
			if (_parameter != null) {
				if (_parameter != null) {
					_result = String.valueOf(_parameter);
				} else {
					_result = "";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return _result;
	}

	/**
	 * object to int
	 */
	public static int objectToInt(Object _parameter) {
		int _result = 0;
		try {
			if (_parameter != null) {
				// The argument must be a String; another type, a non-numeric string or an
				// out-of-range number raises an exception that is caught, and 0 is returned.
				if (!StringUtil.emptyOrNull((String) _parameter)) {
					_result = Integer.valueOf((String) _parameter);
				} else {
					_result = 0;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return _result;
	}
}
