/*
 * Reply with service code 3. A missing acid in the JSON throws JSONException.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class NoMessageResponse extends BasePackage {
	String acid;

	NoMessageResponse(JSONObject json) throws JSONException {
		super(SERVICE_NO_MESSAGE);
		acid = json.getString("acid");
	}

}
