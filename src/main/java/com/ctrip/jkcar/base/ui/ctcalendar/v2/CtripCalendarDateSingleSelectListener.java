/*
 * Callback that receives the one Calendar chosen when a single date is selected.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2;

import java.util.Calendar;

public interface CtripCalendarDateSingleSelectListener {
    void onDateSingleSelected(Calendar selectedCalendar);
}
