/*
 * A WebView client for a third-party payment page. It watches loaded resources and navigations for
 * the pay-result page and passes that url, with its "result" query value, to a registered
 * listener. Because onLoadResource and shouldOverrideUrlLoading both check the result page, the
 * listener may receive the same url from both callbacks. Load failures are logged to a trace
 * event, and SSL errors are decided by environment.
 */
package ctrip.android.pay.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CtripWebViewClient extends WebViewClient {

	/**
	 * May be null; every call site checks for null before calling it.
	 */
	private ThreePayResultListener payResultListener;

	private boolean isFirstReceivedError = true;
	private boolean isFirstReceivedSslError = true;
	private boolean isFirstPageFinished = true;

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		LogUtil.d("CtripWebViewClient==" + url);

		// Only the result page triggers the listener; the success and fail pages are matched but
		// have no action.
		if (url.startsWith("https://secure.pay.example/wapSecurity/PaySuccess.aspx")) {

		} else if (url.startsWith("https://secure.pay.example/wapSecurity/PayFail.aspx")) {

		} else if (url.startsWith("https://secure.pay.example/wapSecurity/PayResult.aspx")) {
			if (payResultListener != null) {
				payResultListener.onSendResult(url, getParameter(url, "result"));
			}

		}

	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		LogUtil.d("CtripWebViewClient==" + failingUrl);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", failingUrl);
		// The trace event is keyed by the failing url under "url".
		CtripActionLogUtil.logTrace("o_webview_load_fail", params);

		if (isFirstReceivedError) {
			isFirstReceivedError = false;
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// certificate errors are only ignored in the test environment
		if (Env.isTestEnv())
			handler.proceed();
		else
			handler.cancel();

		if (isFirstReceivedSslError) {
			isFirstReceivedSslError = false;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (isFirstPageFinished) {
			isFirstPageFinished = false;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Urls that the intent handler accepts are consumed by returning true, so the WebView does
		// not load them.
		if (IntentHandlerUtil.isJumpByUrl(url)) {

			return true;
		}
		LogUtil.e("Third_Play", url);
		// The test environment matches the test host prefixes, and every other environment matches
		// the secure host.
		if (Env.isTestEnv()) {
			if (url.startsWith("https://wapsecuretest.pay.example/wapSecurity/PaySuccess.aspx")) {

			} else if (url.startsWith("https://wapsecuretest.pay.example/wapSecurity/PayFail.aspx")) {

			} else if (url.startsWith("https://wapsecuretest.pay.example/wapSecurity/PayResult.aspx")) {
				if (payResultListener != null) {
					payResultListener.onSendResult(url, getParameter(url, "result"));
				}

			}
		} else {
			if (url.startsWith("https://secure.pay.example/wapSecurity/PaySuccess.aspx")) {

			} else if (url.startsWith("https://secure.pay.example/wapSecurity/PayFail.aspx")) {

			} else if (url.startsWith("https://secure.pay.example/wapSecurity/PayResult.aspx")) {
				if (payResultListener != null) {
					payResultListener.onSendResult(url, getParameter(url, "result"));
				}

			}
		}
		// Returning the super result leaves ordinary urls to the WebView to load.
		return super.shouldOverrideUrlLoading(view, url);
	}

	public interface ThreePayResultListener {
		void onSendResult(String url, String result);
	}

	public ThreePayResultListener getPayResultListener() {
		return payResultListener;
	}

	public void setPayResultListener(ThreePayResultListener payResultListener) {
		this.payResultListener = payResultListener;
	}

	/**
	 * Returns "" for a null or empty name and null when "name=" is absent. Otherwise it returns
	 * the text from after the first "name=" found anywhere in the url up to the next "&" or the
	 * end. For "...PayResult.aspx?result=0&x=1", it finds "result=" and returns "0".
	 */
	public static String getParameter(String url, String name) {
		String result = "";
		if (name == null || name.equals("")) {
			return result;
		}
		name += "=";
		int nameIndex = url.indexOf(name);
		if (nameIndex < 0)
			return null;
		int valueStart = nameIndex + name.length();
		int valueEnd = url.indexOf("&", valueStart);
		if (valueEnd == -1) {
			valueEnd = url.length();
		}
		result = url.substring(valueStart, valueEnd);
		return result;
	}

}
