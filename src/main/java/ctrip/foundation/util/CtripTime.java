package ctrip.foundation.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Clock that follows the server time once it is known: the offset between the server time and
 * the device clock is kept and added to every reading.
 */
public class CtripTime {

    private static long offsetMillis = 0;

    private static boolean fetched = false;

    public static synchronized void initServerTime(long serverTimeMillis) {
        offsetMillis = serverTimeMillis - System.currentTimeMillis();
        fetched = true;
    }

    public static synchronized boolean isFetchTime() {
        return fetched;
    }

    /** Current time in China Standard Time (GMT+8), corrected by the server offset. */
    public static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        long offset;
        synchronized (CtripTime.class) {
            offset = offsetMillis;
        }
        calendar.setTimeInMillis(System.currentTimeMillis() + offset);
        return calendar;
    }
}
