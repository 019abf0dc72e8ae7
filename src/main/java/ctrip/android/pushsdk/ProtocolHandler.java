package ctrip.android.pushsdk;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议处理类
 *
 */
public final class ProtocolHandler {

	/**
	 * 协议版本
	 */
	public static final String KEY_VERSION = "ver";

	/**
	 * 业务ID
	 */
	public static final String KEY_SERVICE = "svc";

	/**
	 * 标题
	 */
	public static final String KEY_TITLE = "title";

	/**
	 * 消息内容
	 */
	public static final String KEY_BODY = "body";

	/**
	 * ACID
	 */
	public static final String KEY_ACID = "acid";

	/**
	 * Message id，标识消息内容的主键
	 */
	public static final String KEY_MESSAGEID = "mid";

	/**
	 * 消息过期时间
	 */
	public static final String KEY_EXPIRED_TIME = "expired";
	
	/**
	 * 心跳时间间隔
	 */
	public static final String KEY_KEEP_ALIVE = "alive";
	
	/**
	 * Message id的过期时间
	 */
	public static final String KEY_CACHE_ID_EXPIRE = "cacheIdExpire";
	
	/**
	 * 消息内容的过期时间
	 */
	public static final String KEY_CACHE_BODY_EXPIRE = "cacheBodyExpire";
	
	public static final String KEY_EXTENSION="ext";
	
	
	/**
	 * 新建协议包，统一加上ver字段
	 * @return 带版本号的协议包
	 */
	private static JSONObject newPushJson() {
		JSONObject push = new JSONObject();
		try {
			// Every outgoing package carries ver 1.
			push.put(KEY_VERSION, 1);
		} catch (JSONException e) {
            //There won't be any JSON exception here, ignore
			e.printStackTrace();
		}
		return push;
	}
	
	/**
	 * 建立连接后的握手协议
	 * @param acid ACID
	 * @return 握手数据包
	 */
	static String encodeLoginRequest(String acid) {
		JSONObject data = null;
		try {
			data = newPushJson();
			// The login request uses svc 1, one below the login response code 2.
			data.put(KEY_SERVICE, BasePackage.SERVICE_LOGIN_RESPONSE - 1);
			data.put(KEY_ACID, acid);
		} catch (JSONException e) {
            //There won't be any JSON exception here, ignore
			e.printStackTrace();
		}
		return data.toString();
	}
	
	/**
	 * 心跳请求
	 * @return 心跳数据包
	 */
	static String encodeHeartBeatRequest() {
		JSONObject data = null;
		try {
			data = newPushJson();
			// The heartbeat request reuses the response code, 4.
			data.put(KEY_SERVICE, BasePackage.SERVICE_HEARTBEAT_RESPONSE);
		} catch (JSONException e) {
            //There won't be any JSON exception here, ignore
			e.printStackTrace();
		}
		return data.toString();
	}
	
	/**
	 * 消息确认请求
	 * @param acid ACID
	 * @param mid Message id
	 * @return 消息确认数据包
	 */
	static String encodePushMsgAct(String acid, String mid) {
		JSONObject data = null;
		try {
			data = newPushJson();
			// The acknowledgement uses svc 7, one above the push message code 6.
			data.put(KEY_SERVICE, BasePackage.SERVICE_PUSH_MSG + 1);
			data.put(KEY_ACID, acid);
			data.put(KEY_MESSAGEID, mid);
		} catch (JSONException e) {
            //There won't be any JSON exception here, ignore
			e.printStackTrace();
		}
		return data.toString();
	}

	static BasePackage decodePackage(byte[] data)
			throws ProtocolException {
		String jsonStr;
		try {
			// Falls back to the platform charset only if UTF-8 is reported as unsupported.
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			jsonStr = new String(data);
		}

		Log.d("Protocol", "jsonStr = " + jsonStr);
		BasePackage ret = null;
		try {
			JSONObject json = new JSONObject(jsonStr);
			// A missing or non-numeric svc throws here and reaches the caller as a
			// ProtocolException.
			int service = json.getInt(KEY_SERVICE);
			switch (service) {
			case BasePackage.SERVICE_LOGIN_RESPONSE:
				ret = new LoginResponse(json);
				break;
			case BasePackage.SERVICE_NO_MESSAGE:
				ret = new NoMessageResponse(json);
				break;
			case BasePackage.SERVICE_PUSH_MSG:
				ret = new PushMessage(json);
				break;
			case BasePackage.SERVICE_HEARTBEAT_RESPONSE:
				ret = new HeartbeatResponse();
				break;
				// An unknown svc code is not an error. The method returns null, so callers must
				// check for it.
				default :
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ProtocolException(e);
		}
		return ret;
	}
}
