/*
 * Login reply parsed from server JSON. A missing acid throws JSONException, while keep-alive and
 * the two cache expiries are optional and stay 0 when absent.
 */
package ctrip.android.pushsdk;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponse extends BasePackage {
	String acid;
	int keepAliveIntelval;
	int cacheIdExpire;
	int cacheBodyExpire;

	LoginResponse(JSONObject json) throws JSONException {
		super(SERVICE_LOGIN_RESPONSE);
		acid = json.getString("acid");

		if (json.has(ProtocolHandler.KEY_KEEP_ALIVE)) {
			keepAliveIntelval = json.getInt(ProtocolHandler.KEY_KEEP_ALIVE);
		}

		if (json.has(ProtocolHandler.KEY_CACHE_ID_EXPIRE)) {
			cacheIdExpire = json.getInt(ProtocolHandler.KEY_CACHE_ID_EXPIRE);
		}

		if (json.has(ProtocolHandler.KEY_CACHE_BODY_EXPIRE)) {
			cacheBodyExpire = json.getInt(ProtocolHandler.KEY_CACHE_BODY_EXPIRE);
		}
	}

}
