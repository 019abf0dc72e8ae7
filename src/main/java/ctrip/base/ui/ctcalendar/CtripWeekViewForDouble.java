/*
 * Day row for a pair of dates: it keeps departure and return bounds, the two selected dates and
 * two captions. initValue stores them and asks for a redraw, and drawDays only calls the base
 * hook, which draws nothing.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Calendar;

public class CtripWeekViewForDouble extends CtripWeekViewBase {

    private Calendar mMinDate;
    private Calendar mMaxDate;
    private Calendar mBackMinDate;
    private Calendar mBackMaxDate;
    private Calendar mSelectedDate;
    private Calendar mReturnSelectedDate;
    private String mDepartText;
    private String mArriveText;

    protected CtripWeekViewForDouble(Context context, CtripCalendarTheme calendarTheme, boolean isLeft) {
        super(context, calendarTheme);
    }

    /**
     * Stores each argument by reference, with no copying or checking, then invalidates so the row
     * redraws.
     */
    protected void initValue(
            Calendar minDate, Calendar maxDate,
            Calendar backMinDate, Calendar backMaxDate,
            Calendar selectedDate, Calendar returnSelectedDate,
            boolean departTimeMode, String mDepartText, String mArriveText) {
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mBackMinDate = backMinDate;
        this.mBackMaxDate = backMaxDate;
        this.mSelectedDate = selectedDate;
        this.mReturnSelectedDate = returnSelectedDate;
        this.mDepartText = mDepartText;
        this.mArriveText = mArriveText;
        invalidate();
    }

    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);
    }
}
