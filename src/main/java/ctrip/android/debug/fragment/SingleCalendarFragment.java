/*
 * Calendar view for testing single-date selection, built on CtripCalendarViewForSingle. Any
 * listener set on it is replaced by one that saves the picked date in preferences and shows it in
 * a toast. After the base class loads allDates, loadData gives each day a price label and colour
 * by type, and disables today.
 */
package ctrip.android.debug.fragment;

import android.graphics.Color;
import android.widget.Toast;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarViewBase;
import ctrip.base.ui.ctcalendar.CtripCalendarViewForSingle;
import ctrip.foundation.sp.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class SingleCalendarFragment extends CtripCalendarViewForSingle {

    @Override
    public void setCalendarSingleSelectListener(final CtripCalendarViewBase.OnCalendarSingleSelectListener calendarSingleSelectListener) {
        super.setCalendarSingleSelectListener(new CtripCalendarViewBase.OnCalendarSingleSelectListener() {
            @Override
            public void onCalendarSingleSelected(Calendar selectedDate) {
                // Calendar.MONTH counts from zero, so March 5 gives 2 + 1 = 3 and the toast reads
                // "3月5日".
                int month = selectedDate.get(Calendar.MONTH) + 1;
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                // Stored as epoch milliseconds under "calendar_test_click".
                SharedPreferenceUtil.put(getContext(), "calendar_test_click", selectedDate.getTimeInMillis());
                Toast.makeText(getContext(), month + "月" + day + "日", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void loadData() {
        // The base load must run first so that allDates holds the day models changed below.
        super.loadData();

        for (ArrayList<CalendarSelectViewHelper.CalendarModel> calendarModels : allDates) {
            for (CalendarSelectViewHelper.CalendarModel calendarModel : calendarModels) {
                // Holiday is checked first, so a day that is both a holiday and today gets the
                // holiday style and stays enabled.
                if (calendarModel.isHoliday()) {
                    calendarModel.setPrice("¥1111");
                    calendarModel.setPriceColor(Color.parseColor("#FF3513"));
                } else if (calendarModel.isToday()) {
                    calendarModel.setPrice("¥1111");
                    // Only today is disabled; every other day stays selectable.
                    calendarModel.disable();
                    calendarModel.setPriceColor(Color.parseColor("#099FDE"));
                } else {
                    calendarModel.setPrice("标签");
                    calendarModel.setPriceColor(Color.parseColor("#FF999999"));
                }
            }
        }
    }
}
