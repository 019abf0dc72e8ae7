/*
 * Wraps the WebView cookie store in a process-wide singleton that is created on first use. The
 * private constructor creates the CookieSyncManager so that syncCookie can use it on older
 * platforms. clearCookie removes all cookies and then persists the change.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ctrip.foundation.FoundationContextHolder;

public class CtripCookieManager {
	private static CtripCookieManager instance;

	private CtripCookieManager() {
		CookieSyncManager
				.createInstance(FoundationContextHolder.getApplication());
	}

	/**
	 * synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CtripCookieManager instance() {
		if (instance == null) {
			instance = new CtripCookieManager();
		}
		return instance;
	}

	public void setCookie(String url, String cookie) {
		CookieManager.getInstance().setCookie(url, cookie);
	}

	@SuppressLint("NewApi")
	public void syncCookie() {
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	public void clearCookie() {
		CookieManager.getInstance().removeAllCookie();
		instance().syncCookie();
	}
}
