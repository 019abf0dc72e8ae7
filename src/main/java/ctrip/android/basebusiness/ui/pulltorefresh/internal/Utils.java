/*
 * Logs, under a shared tag, a message naming a deprecated attribute and the attribute to use
 * instead.
 */
package ctrip.android.basebusiness.ui.pulltorefresh.internal;

import ctrip.foundation.util.LogUtil;

/**
 * 工具类
 */
public class Utils {
	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		LogUtil.e(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}
}
