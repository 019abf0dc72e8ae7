/*
 * Applies a fixed set of WebView settings from both constructors. JavaScript is on; file access,
 * password saving, form-data saving, plugins and built-in zoom controls are off. Wide viewport
 * with overview mode is on, and the searchBoxJavaBridge_ interface is removed where the API level
 * allows.
 */
package com.ctrip.jkcar.h5.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class CtripWebView extends WebView{

	public CtripWebView(Context context) {
		super(context);
		initWebView();
	}

	public CtripWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	@TargetApi(8)
	@SuppressWarnings("deprecation")
	private void initWebView() {
		setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSavePassword(false);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		disableSecurityRisk();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(true);

		this.clearHistory();
		this.clearFormData();
		// Together with overview mode, this makes pages declaring a viewport wider than the screen
		// load zoomed out to the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSaveFormData(false);
		webSettings.setBuiltInZoomControls(false);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

	}

	@TargetApi(11)
	private void disableSecurityRisk() {
		// removing this interface stops code injection from WebView into Java classes
		// removeJavascriptInterface is only available from API level 11
		if(Build.VERSION.SDK_INT>=11){
			removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}
}
