/*
 * Passes UBTMobileAgent's current page value back to the web page through callBackToH5 on
 * mHandler, under the callback tag parsed from the argument.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import com.ctrip.ubt.mobile.UBTMobileAgent;

public class H5UBTPlugin extends H5Plugin {
    public static final String TAG = "UBT_a";

    @JavascriptInterface
    public void getCurrentPageInfo(String param) {
	final H5URLCommand cmd = new H5URLCommand(param);
	final String callbackTagName = cmd.getCallbackTagName();
	mHandler.post(new Runnable() {

	    @Override
	    public void run() {
		callBackToH5(callbackTagName, UBTMobileAgent.getInstance().getCurrentPage());
	    }
	});
    }
}
