/*
 * Receives broadcasts from the push SDK and dispatches on the intent action. Most actions are only
 * logged. A custom message is forwarded through a local broadcast. An opened notification reads
 * jumpPageUrl from its extra JSON and either opens that page at once or hands it to SplashActivity
 * through CTStorage. printBundle formats every extra for the log line written on each broadcast,
 * and any exception while handling is caught and logged.
 */
package com.ctrip.jkcar.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.jkcar.activity.SplashActivity;
import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.android.basebusiness.db.CTStorage;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义推送广播接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Everything runs inside one try block, so a null bundle, an absent key or a malformed
        // extra ends in an error log rather than a crash.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG,
                        "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                Logger.d(TAG, "extra : " + bundle.getString("cn.jpush.android.EXTRA"));
                Logger.d(TAG, "extra : " + bundle.get("cn.jpush.android.EXTRA"));
                // The extra is parsed with fastjson into a map; jumpPageUrl is null if the key is
                // absent, and it is passed on unchanged.
                Map<String, String> extraMap = JSON.parseObject(bundle.get("cn.jpush.android.EXTRA").toString(), Map.class);
                String url = extraMap.get("jumpPageUrl");
                //栈顶为CRN页面时直接打开H5，否则启动SplashActivity
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top activity of the most recent task is inspected; if it is
                // CRNBaseActivity, the app is treated as already running.
                ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
                String className = runningTaskInfo.topActivity.getClassName();
                if ("ctrip.android.reactnative.CRNBaseActivity".equals(className)) {
                    //app已经启动，直接跳转H5
                    Logger.d(TAG, "==================== HasSplashed in true");
                    // Sets the HasSplashed marker with a lifetime of 60*60*24*30 = 2,592,000
                    // before opening the page directly.
                    CTStorage.getInstance().set("CTJike", "HasSplashed", "", 60 * 60 * 24 * 30);
                    CtripH5Manager.openUrl(context, url, null);
                } else {
                    Logger.d(TAG, "==================== HasSplashed in false");
                    // Otherwise the URL is parked under JPushReceiveUrl with a lifetime of only 30
                    // for SplashActivity to pick up, and the splash screen is launched with the
                    // original extras.
                    CTStorage.getInstance().set("CTJike", "JPushReceiveUrl", url, 30);
                    Intent i = new Intent(context, SplashActivity.class);
                    i.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // Activity; CLEAR_TOP drops any activities above an existing SplashActivity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);

            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Logger.e(TAG, "[MyReceiver] onReceive error: " + e.toString());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads each key with the accessor that matches its type: the notification id as int, the
        // connection flag as boolean, and the extra expanded key by key. For example,
        // {"jumpPageUrl":"x"} yields a line ending in value: [jumpPageUrl - x]. An empty extra is
        // skipped with an info log, and an unparsable one adds only an error log.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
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
        // Forwards only while MainActivity.isForeground is set; otherwise the message is dropped.
        // The extras string is attached only if it parses as a non-empty JSON object. A parse
        // failure drops the extras silently, but the message is still sent.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!ExampleUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
