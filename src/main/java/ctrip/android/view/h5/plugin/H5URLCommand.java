/*
 * Parses a JavaScript argument string as JSON and keeps the arguments and the callback_tagname
 * value. The one-argument constructor uses org.json and on a parse error falls back to an empty
 * object and an empty tag; a null or empty string leaves both null. The two-argument constructor
 * uses fastjson only when its second argument is non-empty, leaving argumentsDict null.
 */
package ctrip.android.view.h5.plugin;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5URLCommand {
	private final String kTagNameKey = "callback_tagname";
	
	private String callbackTagName;
	private JSONObject argumentsDict;
	
	private com.alibaba.fastjson.JSONObject argumentsDictFast;
	
	public H5URLCommand(String jsonStr){
		if(jsonStr != null && jsonStr.length() > 0){
			try {
				argumentsDict = new JSONObject(jsonStr);
				callbackTagName = argumentsDict.optString(kTagNameKey,"");
			} catch (Exception e) {
				e.printStackTrace();
				argumentsDict = new JSONObject();
				callbackTagName = "";
			}
		}
	}
	public H5URLCommand(String jsonStr,String fastJson){
		if(jsonStr != null && jsonStr.length() > 0){
			if(!StringUtil.emptyOrNull(fastJson)){
				try {
					argumentsDictFast = JSON.parseObject(jsonStr);
					callbackTagName = argumentsDictFast.getString(kTagNameKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getCallbackTagName(){
		return callbackTagName;
	}
	
	public JSONObject getArgumentsDict(){
		return argumentsDict;
	}
	
	public com.alibaba.fastjson.JSONObject getArgumentsDict2(){
		return argumentsDictFast;
	}
}
