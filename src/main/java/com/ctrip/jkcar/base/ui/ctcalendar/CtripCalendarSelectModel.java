/*
 * Mutable holder pairing an interval calendar view with its active side and two selected dates.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import java.util.Calendar;

public class CtripCalendarSelectModel {
    public CtripCalendarViewForInterval ctripCalendarView;
    public boolean isLeftDate;
    public Calendar leftSelectDate;
    public Calendar rightSelectDate;

}
