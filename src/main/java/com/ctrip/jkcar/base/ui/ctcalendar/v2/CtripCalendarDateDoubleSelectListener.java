/*
 * Callback that receives the start and end Calendars of a selected date range.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2;

import java.util.Calendar;

public interface CtripCalendarDateDoubleSelectListener {
    void onDateDoubleSelected(Calendar startCalendar, Calendar endCalendar);
}
