/*
 * A WebView subclass whose constructors both apply one fixed set of settings: JavaScript on; file
 * access, password saving, form-data saving, plugins and built-in zoom off; wide viewport with
 * overview mode; app cache on; and inset overlay scrollbars with no horizontal bar.
 */
package ctrip.android.view.h5.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class CtripWebView extends WebView {

	public CtripWebView(Context context) {
		super(context);
		initWebView();
	}

	public CtripWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initWebView() {
		setHorizontalScrollBarEnabled(false);
		WebSettings websettings = getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setAllowFileAccess(false);
		websettings.setSavePassword(false);
		websettings.setPluginState(WebSettings.PluginState.OFF);

		disableSecurityRisk();
		websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		websettings.setAppCacheEnabled(true);
		// Clears back-forward history and form data once, at construction.
		clearHistory();
		clearFormData();
		websettings.setUseWideViewPort(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setSaveFormData(false);
		websettings.setBuiltInZoomControls(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private void disableSecurityRisk() {
		// removeJavascriptInterface exists only from API 11, so older versions skip removing the
		// searchBoxJavaBridge_ interface.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}
}
