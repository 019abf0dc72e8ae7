/*
 * Sends a native event to the page in one RenderView by loading a javascript: URL that calls
 * CLIB.__trigger with the event type and the parsed JSON payload.
 */
package com.ctrip.jkcar.h5.hybrid3.bridge;

import com.ctrip.jkcar.h5.hybrid3.common.RenderView;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewExecuteJS {
	private static final String tag = "CtripHybrid3-WebviewExecuteJS";
	
	private static class WebviewExecuteJSHolder {
		private static WebviewExecuteJS INSTANCE = new WebviewExecuteJS();
	}

	public static WebviewExecuteJS getInstance() {
		return WebviewExecuteJSHolder.INSTANCE;
	}
	
	public void webviewCLIBTriggerCallback(final String type, final String parm) {

		if (type == null || type.length() < 1) {
			Hybridv3LogUtils.log(tag, "trigger type is null, so break");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(parm);
			// The payload's toGuid field picks the target view; if no cached view has that guid,
			// nothing is loaded.
			String fromGuid = jsonObject.optString("toGuid");
			// type is inserted without quotes, so callers must pass it as a JavaScript expression,
			// such as a quoted string.
			String buffer = "javascript:CLIB.__trigger(" + type + ","
					+ jsonObject.toString() + ")";
			RenderView renderView = RenderHelper.getInstance()
					.getRenderViewFromGuid(fromGuid);
			if (renderView != null) {
				renderView.getmWebView().loadUrl(buffer);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
}
