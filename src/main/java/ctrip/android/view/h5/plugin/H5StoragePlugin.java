/*
 * Gives page JavaScript key/value storage in CTStorage, grouped by a domain string. Each method
 * parses its argument with H5URLCommand, calls CTStorage directly on the calling thread, then
 * posts the callback to mHandler under the command's callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.business.database.CTStorage;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5StoragePlugin extends H5Plugin {
	public static String TAG = "Storage_a";

	/**
	 * An empty or null param leaves the command without an argument object; the empty substitute
	 * makes missing fields read as "".
	 */
	private static JSONObject argumentsOf(H5URLCommand cmd) {
		JSONObject args = cmd.getArgumentsDict();
		return args != null ? args : new JSONObject();
	}
	
	@JavascriptInterface
	public void save(String paramString){
		final H5URLCommand cmd = new H5URLCommand(paramString);
		JSONObject args = argumentsOf(cmd);
		String key = args.optString("key");
		String value = args.optString("value");
		String domain = args.optString("domain");
		CTStorage.getInstance().set(domain,key,value,-1L);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
	
	@JavascriptInterface
	public void get(String paramString){
		final H5URLCommand cmd = new H5URLCommand(paramString);
		JSONObject args = argumentsOf(cmd);
		String key = args.optString("key");
		String domain = args.optString("domain");
		// The last argument is the default, so a missing key reaches the page as {"value": ""}.
		String value = CTStorage.getInstance().get(domain,key,"");
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("value", value);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callBackToH5(cmd.getCallbackTagName(), jsonObject);}
				});
		} catch (JSONException e) {
			LogUtil.e("error when get KeyValue", e);
		}
	}
	
	@JavascriptInterface
	public void delete(String paramString){
		final H5URLCommand cmd = new H5URLCommand(paramString);
		JSONObject args = argumentsOf(cmd);
		String key = args.optString("key");
		String domain = args.optString("domain");
		CTStorage.getInstance().remove(domain,key);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
}
