/*
 * Callbacks a month grid fires with a day cell: selection and unselection when tapped, and start
 * or end markers while cells are bound.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.view.DatePagerDayView;

public interface OnDatePagerDateSelectedListener {
    void onDatePagerDateSelected(DatePagerDayView datePagerDayView);

    void onDatePagerDateUnselected(DatePagerDayView datePagerDayView);

    void onSetSelectedStartDayView(DatePagerDayView datePagerDayView);

    void onSetSelectedEndDayView(DatePagerDayView datePagerDayView);
}
