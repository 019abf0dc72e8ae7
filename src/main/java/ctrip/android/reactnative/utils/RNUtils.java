package ctrip.android.reactnative.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date helpers for the values JS passes (milliseconds, as numbers or text).
 */
public class RNUtils {

    /** The calendar at the given time; in the GMT+8 zone when isGMT08, else in the device zone. */
    public static Calendar getCalendar(long timeInMillis, boolean isGMT08) {
        Calendar calendar = isGMT08 ? Calendar.getInstance(TimeZone.getTimeZone("GMT+8")) : Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    /** Null for a null time. */
    public static Calendar getCalendar(Long timeInMillis, boolean isGMT08) {
        return timeInMillis == null ? null : getCalendar(timeInMillis.longValue(), isGMT08);
    }

    /** 0 for text that is no number. */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
