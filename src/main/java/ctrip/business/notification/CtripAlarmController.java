/*
 * Lazily created singleton that wraps AlarmManager and holds two fixed broadcast PendingIntents,
 * one for the local wake-up reminder and one for the sale reminder. setLocalNotification takes a
 * delay from now, while setSaleNotification takes an absolute epoch time. Both use RTC_WAKEUP, and
 * each kind reuses one PendingIntent, so setting it again replaces the earlier alarm of that kind.
 * checkAndSetTime computes a reminder time anchored at 19:00 today.
 */
package ctrip.business.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;

public class CtripAlarmController {
	private static CtripAlarmController alarmController;
	private PendingIntent localNotifyPend;
	private PendingIntent saleNotifyPend;
	private AlarmManager alarmManager;

	private CtripAlarmController() {
		final Intent localNotifyIntent = new Intent("ctrip.android.view.LOCAL_NOTIFY");
		localNotifyIntent.putExtra("WAKE_UP_TIME", 30);

		localNotifyPend = PendingIntent.getBroadcast(FoundationContextHolder.getContext(), 1800, localNotifyIntent, 0);

		final Intent saleNotifyIntent = new Intent("ctrip.android.view.SALE_NOTIFY");
		saleNotifyPend = PendingIntent.getBroadcast(FoundationContextHolder.getContext(), 1808, saleNotifyIntent, 0);

		alarmManager = (AlarmManager) FoundationContextHolder.getContext().getSystemService(FoundationContextHolder.getContext().ALARM_SERVICE);
	}

	public static CtripAlarmController getInstance() {
		if (null == alarmController) {
			alarmController = new CtripAlarmController();
		}
		return alarmController;
	}

	public void cancleAllAlarm() {
	}

	public void setLocalNotification(long remindTime) {
		LogUtil.d("localNotify", "setAlarm! " + remindTime);
		// remindTime is an offset: a value of 86,400,000 fires one day from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remindTime, localNotifyPend);

	}

	public void setSaleNotification(long remindTime) {
		// Unlike the local reminder, remindTime here is an absolute time in epoch milliseconds.
		alarmManager.set(AlarmManager.RTC_WAKEUP, remindTime, saleNotifyPend);
	}

	/**
	 * 
	 * @param recyleTimeInMillis
	 *            激活时间间隔
	 */
	public long checkAndSetTime(long recyleTimeInMillis) {

		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

		// Hour, minutes and seconds are set, but milliseconds keep their current value.
		mCalendar.set(year, month, day, 19, 0, 0);// 用今天的日期初始化
		long alarmTime = mCalendar.getTimeInMillis();

		/** 第一次的提醒时间，19点之之前提醒 */
		if (hour < 19) {
			// At 10:00 with a 30-day interval, the result is 19:00 today plus 30 days; at 20:00 it
			// falls one day later.
			alarmTime = alarmTime + recyleTimeInMillis;
		} else {
			/** 19点之后提醒 */
			alarmTime = alarmTime + recyleTimeInMillis + 24 * 60 * 60 * 1000l;
		}

		return alarmTime;
	}

}
