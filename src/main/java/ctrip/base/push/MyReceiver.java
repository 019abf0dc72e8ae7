/*
 * Handles push broadcasts by intent action, and logs every intent along with its extras. Custom
 * messages are forwarded as a local broadcast, but only while MainActivity.isForeground is set. A
 * tapped notification either posts its jumpPageUrl on the default EventBus or launches the splash
 * screen, depending on a stored HasSplashed flag. Registration, notification-received, rich-push
 * and connection actions are only logged, and unknown actions are logged as unhandled.
 */
package ctrip.base.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import ctrip.business.database.CTStorage;
import ctrip.business.splash.CtripSplashActivity;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every exception in this method, such as a null extras bundle reaching printBundle, is
		// logged and ends handling.
		try{
			Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				// The registration ID is logged but not stored.
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");

				// getInt returns 0 when the notification ID is missing.
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
				Logger.d(TAG, "extra : " + bundle.getString("cn.jpush.android.EXTRA"));
				Logger.d(TAG, "extra : " + bundle.get("cn.jpush.android.EXTRA"));

				Gson gson = new Gson();
				gson.fromJson(bundle.get("cn.jpush.android.EXTRA").toString(), Map.class);

				// EXTRA is parsed as a JSON map, and jumpPageUrl is taken from it. A value that is
				// not a string throws ClassCastException, and missing EXTRA throws
				// NullPointerException.
				String url=(String) gson.fromJson(bundle.get("cn.jpush.android.EXTRA").toString(), Map.class)
						.get("jumpPageUrl");

				// 打开指定页面，进入首页是splash，先取缓存，后面再刷新
				final String HasSplashed=CTStorage.getInstance().get("CTJike", "HasSplashed","");
				Logger.d(TAG, "==================== HasSplashed :  " +HasSplashed );
				// Only the exact string "true" counts as already splashed; a missing value gives
				// "" and takes the other branch.
				if ("true".equals(HasSplashed)){
					//非首次启动
					Logger.d(TAG, "==================== HasSplashed in true" );

					// The flag is reset to "" with a lifetime argument of 60*60*24*30 = 2592000,
					// so the next tap takes the splash branch unless the flag is set to "true"
					// again. The URL goes to EventBus subscribers of String.
					CTStorage.getInstance().set("CTJike", "HasSplashed", "",60*60*24*30);
					EventBus.getDefault().post(url);
				}else {
					//首次启动
					Logger.d(TAG, "==================== HasSplashed in false" );

					// The URL is saved under JPushReceiveUrl with a lifetime argument of 30. The
					// splash activity is started with the full original extras, and
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an
					// activity.
					CTStorage.getInstance().set("CTJike", "JPushReceiveUrl", url, 30);

					Intent i = new Intent(context, CtripSplashActivity.class);
					i.putExtras(bundle);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Reads the flag from the intent itself, defaulting to false when it is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Logger.e(TAG, "[MyReceiver] onReceive error: " + e.toString());
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Values are read with the getter matching each known key's type. Any other key is read
		// with getString, which yields null for non-string values.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals("cn.jpush.android.EXTRA")) {
				// Empty or missing EXTRA is logged and left out of the output.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON field becomes its own line under the EXTRA key. Invalid JSON
						// is logged, and EXTRA is then left out of the output.
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	//send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// While the flag is false, the message is dropped rather than queued.
		if (MainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// extras is attached only if it parses to a JSON object with at least one key. For
			// example, "{}" has length 0 and is dropped, and invalid JSON is dropped silently.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			// LocalBroadcastManager delivers only to receivers registered inside this process.
			LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
		}
	}
}
