package com.ctrip.jkcar.base.ui.ctcalendar;

import java.util.Calendar;

import ctrip.foundation.util.DeviceUtil;

/**
 * Row height of the calendar list and day comparison.
 */
final class CalendarUtils {

    private static int sCalendarLineHeight = DeviceUtil.getWindowWidth() * 11 / 10 / 7;

    static int getLineHeight() {
        return sCalendarLineHeight;
    }

    /**
     * True when both are set and fall on the same year and day of year; two nulls count as the
     * same day.
     */
    static boolean calendarsIsSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
