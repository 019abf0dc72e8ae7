/*
 * Draws one week row of a single-date calendar. drawDays runs after the base drawing and handles
 * each in-month day among the first seven entries. It gives status 2 to a day outside the
 * inclusive min/max range or disabled, status 1 with a rounded background to the chosen date, and
 * status 0 to every other day, then hands the day to drawSingleDay. initValue sets the range and
 * the chosen date and triggers a redraw; until it is called every day is drawn with status 2.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.content.Context;
import android.graphics.Canvas;

import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import java.util.Calendar;

public class CtripWeekViewForSingle extends CtripWeekViewBase {

    /**
     * Inclusive range of selectable days; while either bound is null, every day is drawn with
     * status 2.
     */
    protected Calendar mMinDate;
    protected Calendar mMaxDate;

    protected Calendar mSelectedDate;

    private String mText;

    protected CtripWeekViewForSingle(Context context, CtripCalendarTheme calendarTheme, boolean isShowDateFourLines, boolean isDefaultDisable) {
        super(context, calendarTheme, isShowDateFourLines, isDefaultDisable);
    }

    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);
        int dateX = 0;
        int textY = 0;
        int numY = 0;
        float mNumTextHeight = mDayNumPaint.getTextSize();
        float mTextTextHeight = mDayTextPaint.getTextSize();
        // Same baseline math as in the interval view: four-line mode reserves 2dp plus a label
        // height, otherwise the text is centered and raised 10 px.
        if (mIsShowFourLines) {
            numY = (int) ((mHeight + mNumTextHeight) / 2) - DeviceInfoUtil.getPixelFromDip(2f) - (int) Math.ceil(mLabelPaint.getTextSize());
            textY = (int) ((mHeight + mTextTextHeight) / 2) - DeviceInfoUtil.getPixelFromDip(2f) - (int) Math.ceil(mLabelPaint.getTextSize());
        } else {
            numY = (int) ((mHeight + mNumTextHeight) / 2) - 10;
            textY = (int) ((mHeight + mTextTextHeight) / 2) - 10;
        }
        int total = 7;
        for (int i = 0; (i < total) && (i < mDayNumbers.size()); i++) {
            if (mDayNumbers.get(i) == null) {
                continue;
            }
            // Integer center of column i, at (2i + 1) / 14 of the width; for example 3 * 700 / 14
            // = 150 for i = 1 when mWidth is 700.
            dateX = (i * 2 + 1) * mWidth / (2 * total);
            CalendarSelectViewHelper.CalendarModel dayModel = mDayNumbers.get(i);
            if (!dayModel.isWithinCurrentMonth()) {
                continue;
            }
            // The out-of-range check runs before the enable flags, so such days get status 2
            // regardless of the model.
            if (mMinDate == null || mMaxDate == null || dayModel.getCalendar().before(mMinDate) || dayModel.getCalendar().after(mMaxDate)) {
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 2);
                continue;
            }
            boolean disable = dayModel.isDisable();
            // Default-disable mode requires an explicit enable flag and ignores isDisable.
            if (mIsDefaultDisable) {
                disable = dayModel.isEnable() ? false : true;
            }
            if (disable) {
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 2);
                continue;
            }
            // Matches by year and day of year, ignoring time of day; the matching day gets a
            // rounded mBgPaint background drawn before its text.
            if ((mSelectedDate != null) && (mSelectedDate.get(Calendar.YEAR) == dayModel.getCalendar().get(Calendar.YEAR))
                    && (mSelectedDate.get(Calendar.DAY_OF_YEAR) == dayModel.getCalendar().get(Calendar.DAY_OF_YEAR))) {
                mDayBgRectF.left = (float) (itemWidth * i);
                mDayBgRectF.right = (float) (itemWidth * i + itemWidth);
                mDayBgRectF.bottom = (float) (mHeight);
                mDayBgRectF.top = (float) (0);
                canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 1);
            } else {
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 0);
            }
        }
    }

    protected void drawDate(Canvas canvas, CalendarSelectViewHelper.CalendarModel dayModel, int dateX, int numY, int textY, int position) {
        // 月日 or 今天
    }

    protected void drawPrice(Canvas canvas, CalendarSelectViewHelper.CalendarModel dayModel) {
        // 底价
    }

    protected void drawLabel(Canvas canvas, CalendarSelectViewHelper.CalendarModel dayModel) {
        // 底标签
    }

    /**
     * Keeps the given Calendar references and redraws through invalidate().
     */
    protected void initValue(Calendar minDate, Calendar maxDate, Calendar choose, String firstDateString) {
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mSelectedDate = choose;
        this.mText = firstDateString;
        invalidate();
    }
}
