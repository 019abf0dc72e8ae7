/*
 * Adds, removes and looks up events in the device calendar through the Android calendar content
 * provider, and reports add and remove outcomes as small JSON objects holding a result code and a
 * message. The static block picks the provider URIs once, by SDK level. addEvent and removeEvent
 * first look up a calendar id through getCalendarId and fail with "No account!" when none is
 * found. addEvent inserts an event row and then, if asked, a reminder row keyed by the new event's
 * id. removeEvent and isEventExist both match events on exact title, start and end, skipping rows
 * flagged as deleted.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.TimeZone;

import org.json.JSONObject;

public class CtripCalendarEventHelper {
	private static String CalendarURL = "";
	private static String CalendarEventURL = "";
	private static String CalendarReminderURL = "";

	static {
		// The SDK level arrives as a string and is parsed; level 8 and above use the
		// com.android.calendar authority, and lower levels use the bare calendar authority.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			CalendarURL = "content://com.android.calendar/calendars";
			CalendarEventURL = "content://com.android.calendar/events";
			CalendarReminderURL = "content://com.android.calendar/reminders";
		} else {
			CalendarURL = "content://calendar/calendars";
			CalendarEventURL = "content://calendar/events";
			CalendarReminderURL = "content://calendar/reminders";
		}
	}

	/**
	 * Codes written into the "result" field of objects built by getJSONObjectResult.
	 */
	public static class CalendarEventResult {
		public static final int FAILED = 0;
		public static final int SUCCESS = 1;
	}

	private Context context;

	public CtripCalendarEventHelper(Context context) {
		this.context = context;
	}

	/**
	 * Checks run in order (calendar, title, start, end) and the first one that fails sets the
	 * message; every branch assigns a result, so the returned object is never null.
	 */
	@SuppressLint("NewApi")
	public JSONObject addEvent(String title, String description, String eventLocation,
			long startTimeInMillis, long endTimeInMillis, boolean hasAlarm, int remindMinites) {
		JSONObject result = null;
		String calId = getCalendarId();
		if (TextUtils.isEmpty(calId)) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "No account!");
		} else if (TextUtils.isEmpty(title)) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "Title required!");
		} else if (startTimeInMillis <= 0) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "Start required!");
		} else if (endTimeInMillis <= 0) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "End required!");
		} else {
			ContentValues eventValues = new ContentValues();
			eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
			eventValues.put(CalendarContract.Events.TITLE, title);
			eventValues.put(CalendarContract.Events.DESCRIPTION, description);
			eventValues.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
			// The device's default zone id is stored with the event, and start and end are stored
			// as the given epoch milliseconds.
			eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			eventValues.put(CalendarContract.Events.DTSTART, startTimeInMillis);
			eventValues.put(CalendarContract.Events.DTEND, endTimeInMillis);
			eventValues.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);

			Uri eventUri = context.getContentResolver().insert(
					Uri.parse(CalendarEventURL), eventValues);

			// A remindMinites of -1 skips the reminder and any other value, including 0, adds one;
			// with a reminder, the reported outcome follows the reminder insert, so a failed
			// reminder reports FAILED even though the event row was already inserted.
			if(eventUri != null && remindMinites != -1){
				ContentValues reminderValues = new ContentValues();
				// parseId reads the trailing numeric segment of the returned URI; for example, a
				// URI ending in /events/42 gives event id 42.
				reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
				reminderValues.put(CalendarContract.Reminders.MINUTES, remindMinites);
				reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

				Uri reminderUri = context.getContentResolver().insert(
						Uri.parse(CalendarReminderURL), reminderValues);
				if(reminderUri == null){
					result = getJSONObjectResult(CalendarEventResult.FAILED, "");
				}else{
					result = getJSONObjectResult(CalendarEventResult.SUCCESS, "");
				}
			}else {
				// Without a reminder, success depends only on whether the event insert returned a
				// URI.
				result = getJSONObjectResult(eventUri == null ? CalendarEventResult.FAILED : CalendarEventResult.SUCCESS, "");
			}
		}
		return result;
	}

	public JSONObject removeEvent(String title, long startTimeInMillis, long endTimeInMillis) {
		JSONObject result = null;
		String calId = getCalendarId();
		if (TextUtils.isEmpty(calId)) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "No account!");
		} else if (TextUtils.isEmpty(title)) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "Title required!");
		} else if (startTimeInMillis <= 0) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "Start required!");
		} else if (endTimeInMillis <= 0) {
			result = getJSONObjectResult(CalendarEventResult.FAILED, "End required!");
		} else {
			// 删除匹配的事件
			int deleteCount = context.getContentResolver().delete(Uri.parse(CalendarEventURL),
					CalendarContract.Events.TITLE + "=? and " + CalendarContract.Events.DTSTART + "=? and " + CalendarContract.Events.DTEND + "=? and " + CalendarContract.Events.DELETED + " != 1",
					new String[] { title, startTimeInMillis + "", endTimeInMillis + "" });
			// 验证是否删除成功,result不等于-1，返回1，否则返回0
			if(deleteCount != -1){
				result = getJSONObjectResult(CalendarEventResult.SUCCESS, "");
			}else{
				result = getJSONObjectResult(CalendarEventResult.FAILED, "delete error");
			}
		}
		return result;
	}
	/**
	 * Queries every calendar with no filter or ordering and returns the _ID of the first row as a
	 * string, so which calendar is picked depends on the provider's row order; a null cursor or
	 * zero rows leaves the id empty.
	 */
	private String getCalendarId() {
		String calId = "";
		Cursor userCursor = context.getContentResolver().query(Uri.parse(CalendarURL), null, null, null, null);
		if (userCursor != null) {
			if (userCursor.getCount() > 0) {
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
			}
			// Closed whether or not a row was read.
			userCursor.close();
		}
		return calId;
	}

	/**
	 * Returns true when at least one non-deleted event has exactly this title, start and end; any
	 * exception during the query or count, including a null cursor, leaves the result false.
	 */
	public boolean isEventExist(final String title, final long startTimeInMillis, final long endTimeInMillis) {
		Cursor userCursor = null;
		boolean exist = false;
		try {
			userCursor = context.getContentResolver().query(Uri.parse(CalendarEventURL),
					new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND },
					CalendarContract.Events.TITLE + "=? and " + CalendarContract.Events.DTSTART + "=? and " + CalendarContract.Events.DTEND + "=? and " + CalendarContract.Events.DELETED + " != 1",
					new String[] { title, startTimeInMillis + "", endTimeInMillis + "" }, null);
			exist = userCursor.getCount() > 0;
		} catch (Exception e) {
			// 查询失败视为不存在
		} finally {
			// A failure on close is printed and not rethrown, so it cannot change the returned
			// value.
			if (userCursor != null) {
				try {
					userCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return exist;
	}

	// 返回JSONObject字段
	public JSONObject getJSONObjectResult(int result, String message) {
		// Builds an object of the form {"result": code, "message": text}; if a put fails, the
		// failure is logged and the partly filled object is still returned.
		JSONObject object = new JSONObject();
		try {
			object.put("result", result);
			object.put("message", message);
		} catch (Exception e) {
			LogUtil.e("CtripCalendarEventHelper", "getJSONObjectResult", e);
		}
		return object;
	}
}
