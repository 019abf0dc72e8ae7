/*
 * Single callback reporting a date pager's new month position as an int index.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces;

public interface OnDatePagerMonthChangedListener {
    void onDatePagerMonthChanged(int position);
}
