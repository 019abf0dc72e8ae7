/*
 * Single callback reporting a month selector change with its position and that month's Calendar.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces;

import java.util.Calendar;

public interface OnMonthSelectMonthChangedListener {
    void onMonthSelectChanged(int position, Calendar calendar);
}
