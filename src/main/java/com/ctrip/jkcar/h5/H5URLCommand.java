/*
 * Parses the JSON argument string of an H5 command and extracts its callback tag. The one-argument
 * constructor uses org.json and fills argumentsDict; the two-argument one uses fastjson and fills
 * argumentsDictFast, so the other getter returns null. For null or empty input nothing is parsed
 * and every getter returns null.
 */
package com.ctrip.jkcar.h5;

import com.alibaba.fastjson.JSON;

import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

public class H5URLCommand {

	private JSONObject argumentsDict;
	private com.alibaba.fastjson.JSONObject argumentsDictFast;
	private String callbackTagName;
	final private String kTagNameKey = "callback_tagname";

	public H5URLCommand(String jsonStr) {

		if (jsonStr != null && jsonStr.length() > 0) {

			try {
				// If parsing fails, argumentsDict is empty and callbackTagName is "". A missing
				// tag key gives "".
				argumentsDict = new JSONObject(jsonStr);
				callbackTagName = argumentsDict.optString(kTagNameKey, "");

			} catch (Exception e) {

				e.printStackTrace();
				argumentsDict = new JSONObject();
				callbackTagName = "";
			}

		}

	}

	public H5URLCommand(String fastJsonStr, String fastJsonStrFlag) {

		if (fastJsonStr != null && fastJsonStr.length() > 0) {
			// parsed with fastjson only when the flag is set
			if (!StringUtil.emptyOrNull(fastJsonStrFlag)) {
				// A parse failure is only printed, which leaves argumentsDictFast and
				// callbackTagName null. A missing callback_tagname key also leaves the tag null,
				// unlike the "" default of the org.json constructor.
				try {
					argumentsDictFast = JSON.parseObject(fastJsonStr);
					callbackTagName = argumentsDictFast.getString(kTagNameKey);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	public String getCallbackTagName() {

		return callbackTagName;
	}

	public JSONObject getArgumentsDict() {
		return argumentsDict;
	}

	public com.alibaba.fastjson.JSONObject getArgumentsDict2() {
		return argumentsDictFast;
	}
}
