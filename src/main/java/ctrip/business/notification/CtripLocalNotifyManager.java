/*
 * Turns wake-up and holiday messages from CtripUserMessageManager into local notifications.
 * localNotify sends the wake-up message to the app's push receiver as if it had been pushed, then
 * stores and schedules the next reminder. saleNotify does the same for the last holiday message,
 * but drops it when it is incomplete or expired. setSaleNotifyRemind schedules the holiday alarm
 * from the message's trigger time, and getRecyleTimeInMillis gives the wake-up interval. Message
 * fields are held in instance fields that each call overwrites.
 */
package ctrip.business.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import ctrip.business.messagecenter.CtripUserMessageManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地唤醒提醒与节日促销提醒
 */
public class CtripLocalNotifyManager {

	private static CtripLocalNotifyManager mCtripLocalNotifyManager = null;
	/**
	 * ＠param 预设最大的唤醒时间
	 */
	private int DEFAULT_REMIND_DAYS = 30;

	/**
	 * 文件名
	 */
	public String REMINDFILE = "localNotify";
	/**
	 * 上次提醒时间
	 */
	public String REMINDTIME = "LOCAL_NOTIFY_REMIND_TIME";

	private CtripLocalNotifyManager() {
	}

	public static CtripLocalNotifyManager getInstance() {
		if (null == mCtripLocalNotifyManager) {
			mCtripLocalNotifyManager = new CtripLocalNotifyManager();
		}
		return mCtripLocalNotifyManager;
	}

	/**
	 * Scratch state that localNotify and saleNotify fill; each call overwrites what the last one
	 * left.
	 */
	private CtripUserMessageManager.CtripOfflineMessageModel localMessageModel;
	private CtripUserMessageManager.CtripOfflineMessageModel saleMessageModel;
	private String value;
	private String title;
	private String batchNum;
	private String saleURL;
	private String expired;

	/**
	 * 定时唤醒
	 */
	public void setLocalNotifyRemind() {
	}

	/**
	 * 节日唤醒
	 */
	public void setSaleNotifyRemind() {
		saleMessageModel = CtripUserMessageManager.getHolidayMessage();
		if (null == saleMessageModel) {
			return;
		}

		String nextSpecialTime = saleMessageModel.triggerTime;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// triggerTime must be in "yyyy-MM-dd HH:mm:ss" in the default time zone. If parsing
			// fails, the stack trace is printed and no alarm is set.
			long remindTime = sdf.parse(nextSpecialTime).getTime();
			CtripAlarmController.getInstance().setSaleNotification(remindTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取唤醒间隔
	 */
	public long getRecyleTimeInMillis() {
		localMessageModel = CtripUserMessageManager.getWakeUpMessage();
		int remindDays = 0;
		if (null != localMessageModel) {
			try {
				// msgTypeAttrs holds the day count. If it is not an integer, the exception also
				// skips the trace logging below, and remindDays stays 0.
				remindDays = Integer.parseInt(localMessageModel.msgTypeAttrs);

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("businessType", 512);
				map.put("PID", localMessageModel.batchNum);
				map.put("URL", localMessageModel.url);
				map.put("sceneid", 1);
				CtripActionLogUtil.logTrace("widget_notification_register", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Zero, negative or unparsable counts all fall back to the 30-day default.
		if (remindDays < 1) {
			remindDays = DEFAULT_REMIND_DAYS;
		}

		// Only the last multiply is long: 30 days give 2,592,000 seconds as an int, then
		// 2,592,000,000 ms, beyond int range.
		return remindDays * 24 * 60 * 60 * 1000l;

	}

	public void localNotify(Context context) {
		localMessageModel = CtripUserMessageManager.getWakeUpMessage();
		// 获取唤醒的消息
		if (null != localMessageModel) {

			title = "示例应用";
			value = localMessageModel.msgContent;

			saleURL = localMessageModel.url;
			batchNum = localMessageModel.batchNum;
			JSONObject simpleBody = new JSONObject();
			try {
				// typ 512 matches the businessType logged for these reminders.
				simpleBody.put("typ", 512);
				simpleBody.put("url", saleURL);
				simpleBody.put("pid", batchNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 添加注册信息
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("businessType", 512);
			map.put("PID", localMessageModel.batchNum);
			map.put("URL", localMessageModel.url);
			map.put("sceneid", 2);
			CtripActionLogUtil.logTrace("widget_notification_register", map);

			/** 相当于push过来 */
			throwToPushReceiver(context, null, title, value, simpleBody.toString());

			LogUtil.d("localNotify", "throw to push!");

			/** 计算并保存下次提醒时间 */
			String FILENAME = REMINDFILE;
			SharedPreferences pref = FoundationContextHolder.getContext().getApplicationContext()
					.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
			// On the first run the default works out to checkAndSetTime minus the interval, which
			// is 19:00 today, or tomorrow if it is past 19:00. Each run then adds one interval to
			// the stored time, so with 30 days the saved value moves forward by 2,592,000,000 ms
			// per call.
			long recyleTime = getRecyleTimeInMillis();
			long nextRemindTime = pref.getLong(REMINDTIME, CtripAlarmController.getInstance()
					.checkAndSetTime(recyleTime) - recyleTime);
			pref.edit().putLong(REMINDTIME, nextRemindTime + recyleTime).commit();
			CtripAlarmController.getInstance().setLocalNotification(nextRemindTime + recyleTime);
		}
	}

	public void saleNotify(Context context) {
		// Uses the last invalid holiday message, not getHolidayMessage as setSaleNotifyRemind
		// does.
		saleMessageModel = CtripUserMessageManager.getLastInvalidHolidayMsg();
		if (null != saleMessageModel) {

			expired = saleMessageModel.endEffectiveTime;
			title = saleMessageModel.msgTitle;
			value = saleMessageModel.msgContent;
			saleURL = saleMessageModel.url;
			batchNum = saleMessageModel.batchNum;

			JSONObject simpleBody = new JSONObject();
			try {
				simpleBody.put("typ", 512);
				simpleBody.put("url", saleURL);
				simpleBody.put("pid", batchNum);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Title, content and URL must all be non-empty; otherwise the JSON built above is
			// dropped and nothing is sent.
			if (StringUtil.emptyOrNull(title) || StringUtil.emptyOrNull(value) || StringUtil.emptyOrNull(saleURL)) {
				return;
			}

			throwToPushReceiver(context, expired, title, value, simpleBody.toString());
		}
	}

	/**
	 * throw to push
	 */
	private void throwToPushReceiver(Context context, String expired, String title, String value, String ext) {
		// setPackage keeps the broadcast inside this app's own receivers.
		Intent rethrow = new Intent("ctrip.business.push.receiver");
		rethrow.putExtra("PARAM_PUSH_MSG_TITLE", title);
		rethrow.putExtra("PARAM_PUSH_MSG_BODY", value);
		rethrow.putExtra("PARAM_PUSH_MSG_EXT", ext);
		rethrow.setPackage(context.getPackageName());
		// With an expiry, the broadcast goes out only while that time is still in the future. An
		// unparsable expiry leaves 0, which stops the send.
		if (!StringUtil.emptyOrNull(expired)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long expiredTime = 0l;
			try {
				expiredTime = sdf.parse(expired).getTime();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (expiredTime > System.currentTimeMillis()) {
				context.sendBroadcast(rethrow);
			}

		} else {
			context.sendBroadcast(rethrow);
		}
	}

}
