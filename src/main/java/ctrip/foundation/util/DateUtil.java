package ctrip.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing. Dates travel as digit strings: "yyyyMMdd" for a day and
 * "yyyyMMddHHmmss" for a time.
 */
public class DateUtil {

    /** yyyyMMddHHmmss */
    public static final int SIMPLEFORMATTYPE1 = 1;
    /** yyyy-MM-dd HH:mm:ss */
    public static final int SIMPLEFORMATTYPE2 = 2;
    /** yyyyMMdd */
    public static final int SIMPLEFORMATTYPE6 = 6;
    /** yyyy-MM-dd */
    public static final int SIMPLEFORMATTYPE7 = 7;
    /** HH:mm */
    public static final int SIMPLEFORMATTYPE13 = 13;
    /** yyyy/MM/dd HH:mm:ss */
    public static final int SIMPLEFORMATTYPE14 = 14;

    /** Compare levels: 1 month, 2 day, 3 hour, 4 minute, 5 second. */
    public static final int LEVEL_MONTH = 1;
    public static final int LEVEL_DAY = 2;
    public static final int LEVEL_HOUR = 3;
    public static final int LEVEL_MINUTE = 4;
    public static final int LEVEL_SECOND = 5;

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String patternOf(int type) {
        switch (type) {
            case SIMPLEFORMATTYPE1:
                return "yyyyMMddHHmmss";
            case SIMPLEFORMATTYPE2:
                return "yyyy-MM-dd HH:mm:ss";
            case SIMPLEFORMATTYPE6:
                return "yyyyMMdd";
            case SIMPLEFORMATTYPE7:
                return "yyyy-MM-dd";
            case SIMPLEFORMATTYPE13:
                return "HH:mm";
            case SIMPLEFORMATTYPE14:
                return "yyyy/MM/dd HH:mm:ss";
            default:
                return null;
        }
    }

    /** Current time by the server-corrected clock. */
    public static Calendar getCurrentCalendar() {
        return CtripTime.getCurrentCalendar();
    }

    /** Current time by the device clock, in the device time zone. */
    public static Calendar getLocalCalendar() {
        return Calendar.getInstance();
    }

    /** Current time as yyyyMMddHHmmss. */
    public static String getCurrentTime() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), SIMPLEFORMATTYPE1);
    }

    /** Current day as yyyyMMdd. */
    public static String getCurrentDate() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), SIMPLEFORMATTYPE6);
    }

    public static long getCurrentTimeMillisecond() {
        return getCurrentCalendar().getTimeInMillis();
    }

    /** The calendar in the given format type, in the calendar's own time zone; "" for null or unknown type. */
    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int type) {
        return getCalendarStrBySimpleDateFormat(calendar, calendar == null ? null : calendar.getTimeZone(), type);
    }

    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, TimeZone timeZone, int type) {
        String pattern = patternOf(type);
        if (calendar == null || pattern == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(calendar.getTime());
    }

    /**
     * Parses a date or date-time string; separators are ignored, so "2024-05-01 08:30:00" and
     * "20240501083000" read alike. Accepts 8 (day), 10, 12 or 14 digits. null when unreadable.
     */
    public static Calendar getCalendarByDateTimeStr(String dateStr) {
        if (StringUtil.emptyOrNull(dateStr)) {
            return null;
        }
        String digits = dateStr.replaceAll("[^0-9]", "");
        if (digits.length() < 8 || digits.length() > 14 || digits.length() % 2 != 0) {
            return null;
        }
        int[] parts = new int[6];
        for (int i = 0; i < 6; i++) {
            int start = i == 0 ? 0 : 2 + i * 2;
            int end = i == 0 ? 4 : start + 2;
            parts[i] = end <= digits.length() ? Integer.parseInt(digits.substring(start, end)) : 0;
        }
        if (parts[1] < 1 || parts[1] > 12 || parts[2] < 1 || parts[2] > 31 || parts[3] > 23
                || parts[4] > 59 || parts[5] > 59) {
            return null;
        }
        Calendar calendar = getCurrentCalendar();
        calendar.clear();
        calendar.set(parts[0], parts[1] - 1, parts[2], parts[3], parts[4], parts[5]);
        calendar.getTimeInMillis();
        return calendar;
    }

    /** The day of a "yyyyMMdd..." string at 00:00:00; null when unreadable. */
    public static Calendar getCalendarByDateStr(String dateStr) {
        if (dateStr == null || dateStr.length() < 8) {
            return null;
        }
        return getCalendarByDateTimeStr(dateStr.substring(0, 8));
    }

    private static void truncate(Calendar calendar, int level) {
        if (level <= LEVEL_MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (level <= LEVEL_DAY) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (level <= LEVEL_HOUR) {
            calendar.set(Calendar.MINUTE, 0);
        }
        if (level <= LEVEL_MINUTE) {
            calendar.set(Calendar.SECOND, 0);
        }
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * first minus second in milliseconds, both cut to the level (see LEVEL_*); 0 when either
     * string is unreadable.
     */
    public static long compareDateStringByLevel(String first, String second, int level) {
        Calendar a = getCalendarByDateTimeStr(first);
        Calendar b = getCalendarByDateTimeStr(second);
        if (a == null || b == null) {
            return 0;
        }
        truncate(a, level);
        truncate(b, level);
        return a.getTimeInMillis() - b.getTimeInMillis();
    }

    public static boolean firstDateStrAfterSecondDateStr(String first, String second, int level) {
        Calendar a = getCalendarByDateTimeStr(first);
        Calendar b = getCalendarByDateTimeStr(second);
        if (a == null || b == null) {
            return false;
        }
        return compareDateStringByLevel(first, second, level) > 0;
    }

    /** true when the date string falls on the current moment at the level (level 2: same day). */
    public static boolean dateStringEqulsToday(String dateStr, int level) {
        if (getCalendarByDateTimeStr(dateStr) == null) {
            return false;
        }
        return compareDateStringByLevel(dateStr, getCurrentTime(), level) == 0;
    }

    private static int daysFromToday(String dateStr) {
        Calendar day = getCalendarByDateStr(dateStr);
        if (day == null) {
            return Integer.MIN_VALUE;
        }
        Calendar today = getCalendarByDateStr(getCurrentDate());
        long diff = day.getTimeInMillis() - today.getTimeInMillis();
        return (int) Math.round(diff / (24.0 * 3600 * 1000));
    }

    /** "今天", "明天" or "后天" for a yyyyMMdd string, else "". */
    public static String getDateStrCompareToDay(String dateStr) {
        switch (daysFromToday(dateStr)) {
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                return "";
        }
    }

    /** Like getDateStrCompareToDay over five days: also "昨天" and "大后天". */
    public static String getFiveDateStrCompareToDay(String dateStr) {
        int days = daysFromToday(dateStr);
        if (days == -1) {
            return "昨天";
        }
        if (days == 3) {
            return "大后天";
        }
        return getDateStrCompareToDay(dateStr);
    }

    /** "周一" ... "周日". */
    public static String getShowWeekByCalendar2(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Fixed-date public holidays by MMdd. */
    private static String holidayOf(int month, int day) {
        int key = month * 100 + day;
        switch (key) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 501:
                return "劳动节";
            case 601:
                return "儿童节";
            case 1001:
                return "国庆节";
            case 1225:
                return "圣诞节";
            default:
                return "";
        }
    }

    /** Name of the fixed-date holiday on a yyyyMMdd string, else "". */
    public static String getHolidayString(String dateStr) {
        Calendar calendar = getCalendarByDateStr(dateStr);
        if (calendar == null) {
            return "";
        }
        return holidayOf(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 2 when the day is a fixed-date public holiday, else -1. The calendar's MONTH field holds the
     * month number itself (1-12, with December wrapped to 0), as its callers shift it.
     */
    public static int checkVacation(Calendar calendar) {
        if (calendar == null) {
            return -1;
        }
        int month = calendar.get(Calendar.MONTH);
        return holidayOf(month == 0 ? 12 : month, calendar.get(Calendar.DAY_OF_MONTH)).length() > 0 ? 2 : -1;
    }

    /** Whole months from start to end (end month minus start month), 0 when either is null. */
    public static int getCalenderMonthDuration(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return 0;
        }
        return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
    }
}
