/*
 * Writes an event, and optionally a reminder, into the device calendar through the calendar
 * content provider, filing it under the first calendar the provider lists. The static block
 * chooses the content URIs once by platform level, and all provider access goes through the
 * ContentResolver of the Context given at construction. addEvent checks its inputs and inserts the
 * event row, then a reminder row pointing at the new event id. Every outcome is reported as a JSON
 * object from getJSONObjectResult with keys result and message.
 */
package ctrip.base.ui.ctcalendar;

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
    /**
     * Content URIs set once by the static block and shared by all instances.
     */
    private static String CalendarURL = "";
    private static String CalendarEventURL = "";
    private static String CalendarReminderURL = "";
    private Context context;

    public static class CalendarEventResult {
        public static final int FAILED = 0;
        public static final int SUCCESS = 1;
    }

    static {
        // Build.VERSION.SDK is the API level as a string; level 8 and above use the
        // com.android.calendar authority, older levels the bare calendar authority.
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

    public CtripCalendarEventHelper(Context _context) {
        context = _context;
    }

    /**
     * 插入日历事件
     *
     * @param title
     * @param description
     * @param eventLocation
     * @param beginTime
     * @param endTime
     * @param hasAlarm      - 是否提醒
     * @param remindMinutes
     * @return
     */
    public JSONObject addEvent(String title, String description, String eventLocation, long beginTime, long endTime,
                               boolean hasAlarm, int remindMinutes) {
        // The calendar lookup runs before the argument checks, so a device with no calendar
        // reports "No account!" even for an empty title.
        String calId = getCalendarId();
        if (TextUtils.isEmpty(calId))
            return getJSONObjectResult(CalendarEventResult.FAILED, "No account!");
        if (TextUtils.isEmpty(title))
            return getJSONObjectResult(CalendarEventResult.FAILED, "Title required!");
        // Times are epoch milliseconds and zero or negative values are rejected; endTime is not
        // compared with beginTime.
        if (beginTime <= 0)
            return getJSONObjectResult(CalendarEventResult.FAILED, "Start required!");
        if (endTime <= 0)
            return getJSONObjectResult(CalendarEventResult.FAILED, "End required!");

        ContentValues event = new ContentValues();
        event.put("calendar_id", calId);
        event.put("title", title);
        event.put("description", description);
        event.put("eventLocation", eventLocation);
        // The event is stored in the device's current default time zone.
        event.put("eventTimezone", TimeZone.getDefault().getID());

        event.put(CalendarContract.Events.DTSTART, beginTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);

        Uri newEvent = context.getContentResolver().insert(Uri.parse(CalendarEventURL), event);
        if (newEvent == null)
            return getJSONObjectResult(CalendarEventResult.FAILED, "");

        // remindMinutes of -1 means no reminder; any other value, including 0, adds one.
        if (null != newEvent && remindMinutes != -1) {
            ContentValues values = new ContentValues();
            // ContentUris.parseId takes the new event's row id from the end of the returned URI.
            values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            values.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(CalendarReminderURL), values);
            // A failed reminder insert reports FAILED, while the event row already inserted stays
            // in place.
            if (newReminder == null) {
                return getJSONObjectResult(CalendarEventResult.FAILED, "");
            }
        }
        return getJSONObjectResult(CalendarEventResult.SUCCESS, "");
    }


    /**
     * 获取日历
     *
     * @return
     */
    private String getCalendarId() {
        // Returns the _ID of the first calendar row, or the empty string when the provider lists
        // none.
        String calendarId = "";
        Cursor userCursor = context.getContentResolver().query(Uri.parse(CalendarURL), null, null, null, null);
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            calendarId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        userCursor.close();
        return calendarId;
    }

    /**
     * If put throws, the error is logged and the partly filled object is still returned.
     */
    public JSONObject getJSONObjectResult(int nResult, String strMessage) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", nResult);
            result.put("message", strMessage);
        } catch (Exception e) {
            LogUtil.e("CtripCalendarEventHelper", "getJSONObjectResult", e);
        }
        return result;
    }
}
