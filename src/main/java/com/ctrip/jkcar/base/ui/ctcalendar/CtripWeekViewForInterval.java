/*
 * Draws one week row of a date-range calendar, marking a start date, a return date and the days
 * between them. drawDays runs after the base drawing and places each in-month day among the first
 * seven entries in its column. It sorts each day into out of range or disabled, chosen start,
 * chosen return, or plain, and each case becomes a status code passed to drawSingleDay.
 * drawSingleDay turns that status into text colors and draws the day number or today text, a
 * bottom price or label, and a holiday or vacation mark. initValue sets the range bounds and both
 * chosen dates; until it is called every day is drawn with status 2.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class CtripWeekViewForInterval extends CtripWeekViewBase {

    /**
     * Inclusive bounds of selectable days; while either is null, every day in the row is drawn
     * with status 2.
     */
    protected Calendar mMinDate;
    protected Calendar mMaxDate;

    /**
     * Start and return dates of the chosen range; either may be null, which drops that highlight
     * and the in-between shading.
     */
    protected Calendar mSelectedDate;
    protected Calendar mReturnSelectedDate;

    private String mText;
    /**
     * Optional texts that replace a chosen day's bottom price: the left one on the start date, the
     * right one on the return date.
     */
    protected String mLeftLable;
    protected String mLeftToast;
    protected String mRightLable;
    protected String mRightToast;

    protected CtripWeekViewForInterval(Context context, CtripCalendarTheme calendarTheme, boolean isShowDateFourLines, boolean isDefaultDisable) {
        super(context, calendarTheme, isShowDateFourLines, isDefaultDisable);
    }

    @Override
    protected void drawDays(Canvas canvas) {
        // The base drawing runs first, so the day texts and highlights below are painted after it.
        super.drawDays(canvas);
        int dateX = 0;
        int textY = 0;
        int numY = 0;
        float mNumTextHeight = mDayNumPaint.getTextSize();
        float mTextTextHeight = mDayTextPaint.getTextSize();
        // Four-line mode lifts both baselines by 2dp plus the label text height to leave room for
        // a label line under the price. Otherwise, mHeight 100 and text size 30 give (100 + 30) /
        // 2 - 10 = 55.
        if (mIsShowFourLines) {
            numY = (int) ((mHeight + mNumTextHeight) / 2) - DeviceInfoUtil.getPixelFromDip(2f) - (int) Math.ceil(mLabelPaint.getTextSize());
            textY = (int) ((mHeight + mTextTextHeight) / 2) - DeviceInfoUtil.getPixelFromDip(2f) - (int) Math.ceil(mLabelPaint.getTextSize());
        } else {
            numY = (int) ((mHeight + mNumTextHeight) / 2) - 10;
            textY = (int) ((mHeight + mTextTextHeight) / 2) - 10;
        }
        int total = 7;
        // Stops at seven columns even if mDayNumbers holds more entries, and at the list size if
        // it holds fewer; null entries leave their column blank.
        for (int i = 0; (i < total) && (i < mDayNumbers.size()); i++) {
            if (mDayNumbers.get(i) == null) {
                continue;
            }
            // Column center in integer math: with mWidth 700, column 0 gives 1 * 700 / 14 = 50 and
            // column 3 gives 7 * 700 / 14 = 350.
            dateX = (i * 2 + 1) * mWidth / (2 * total);
            CalendarSelectViewHelper.CalendarModel dayModel = mDayNumbers.get(i);
            // Days of neighboring months are skipped, so their cells stay empty.
            if (!dayModel.isWithinCurrentMonth()) {
                continue;
            }
            // The range test comes before the enable flags, so a day outside the inclusive bounds
            // gets status 2 whatever its model says.
            if (mMinDate == null || mMaxDate == null || dayModel.getCalendar().before(mMinDate) || dayModel.getCalendar().after(mMaxDate)) {
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 2);
                continue;
            }
            boolean disable = dayModel.isDisable();
            // With default-disable on, only days flagged enabled are selectable, and isDisable is
            // ignored.
            if (mIsDefaultDisable) {
                disable = dayModel.isEnable() ? false : true;
            }
            if (disable) {
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 2);
                continue;
            }
            // The same-day match uses year and day of year, so the time of day in either Calendar
            // does not matter; if the start and return dates fall on the same day, the start
            // branch wins.
            if ((mSelectedDate != null) && (mSelectedDate.get(Calendar.YEAR) == dayModel.getCalendar().get(Calendar.YEAR))
                    && (mSelectedDate.get(Calendar.DAY_OF_YEAR) == dayModel.getCalendar().get(Calendar.DAY_OF_YEAR))) {
                mDayBgRectF.left = (float) (itemWidth * i);
                mDayBgRectF.right = (float) (itemWidth * i + itemWidth);
                mDayBgRectF.bottom = (float) (mHeight);
                mDayBgRectF.top = (float) (0);
                canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);
                // Status 1 with leftPosition true puts mLeftLable in place of the price.
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 1, true);
            } else if ((mReturnSelectedDate != null)
                    && (mReturnSelectedDate.get(Calendar.YEAR) == dayModel.getCalendar().get(Calendar.YEAR))
                    && (mReturnSelectedDate.get(Calendar.DAY_OF_YEAR) == dayModel.getCalendar().get(Calendar.DAY_OF_YEAR))) {
                mDayBgRectF.left = (float) (itemWidth * i);
                mDayBgRectF.right = (float) (itemWidth * i + itemWidth);
                mDayBgRectF.bottom = (float) (mHeight);
                mDayBgRectF.top = (float) (0);
                canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);
                // leftPosition false picks mRightLable for the return date.
                drawSingleDay(dayModel, i, canvas, dateX, textY, numY, 1, false);
            } else {
                // before and after compare full instants, but days equal to either end were caught
                // above, so this shades the days strictly between them with mIntervalBgPaint.
                if ((mSelectedDate != null) && (mReturnSelectedDate != null) && mSelectedDate.before(dayModel.getCalendar())
                        && mReturnSelectedDate.after(dayModel.getCalendar())) {
                    mDayBgRectF.left = (float) (itemWidth * i);
                    mDayBgRectF.right = (float) (itemWidth * i + itemWidth);
                    mDayBgRectF.bottom = (float) (mHeight);
                    mDayBgRectF.top = (float) (0);
                    canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mIntervalBgPaint);
                }
                // Shaded or not, the in-between days keep the status 0 text colors.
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

    protected void drawSingleDay(CalendarSelectViewHelper.CalendarModel dayModel, int position, Canvas canvas, int dateX, int textY,
            int numY, int status, boolean leftPosition) {
        // The price text is swapped for the side label only when that label is non-empty;
        // bottomLabel stays as the model gave it.
        String bottomPrice = dayModel.getPrice();
        String bottomLabel = dayModel.getLabel();
        if (leftPosition) {
            if (!TextUtils.isEmpty(mLeftLable)) {
                bottomPrice = mLeftLable;
            }
        } else {
            if (!TextUtils.isEmpty(mRightLable)) {
                bottomPrice = mRightLable;
            }
        }
        int mainTextColor;
        // Status picks the main color: 2 is disabled, 1 is chosen and 0 is normal; any other value
        // throws IllegalStateException.
        if (status == 2) {
            mainTextColor = mCalendarTheme.getDisableTextColor();
        } else if (status == 0) {
            // Because && binds tighter than ||, date type 2 is always highlighted, and a weekend
            // is highlighted unless its date type is 1; every other day gets opaque dark gray.
            if ((dayModel.getDateType() == 2) || isWeekend(position) && (dayModel.getDateType() != 1)) {
                mainTextColor = mCalendarTheme.getPrimaryColor();
            } else {
                mainTextColor = 0xFF333333;
            }
        } else if (status == 1) {
            mainTextColor = mCalendarTheme.getChooseTextColor();
        } else {
            throw new java.lang.IllegalStateException("status not support");
        }

        float position_y;
        // Today shows fixed text with the text paint at textY instead of the day number at numY;
        // position_y keeps that baseline for the rows below.
        if (dayModel.isToday()) {
            mDayTextPaint.setColor(mainTextColor);
            position_y = textY;
            canvas.drawText("今天", dateX, position_y, mDayTextPaint);
        } else {
            mDayNumPaint.setColor(mainTextColor);
            position_y = numY;
            canvas.drawText(String.valueOf(dayModel.getCalendar().get(Calendar.DAY_OF_MONTH)), dateX, position_y, mDayNumPaint);
        }

        //底价
        if (!StringUtil.emptyOrNull(bottomPrice)) {
            // A price color equal to the theme's normal tip color, or any color under the holiday
            // theme, stays normal; every other color becomes the highlight color before the status
            // filter.
            int bottomTextColor = dayModel.getPriceColor();
            if ((bottomTextColor == mCalendarTheme.getBottomTipNormalColor()) || (mCalendarTheme instanceof CtripCalendarHolidayTheme)) {
                bottomTextColor = mCalendarTheme.getBottomTipNormalColor();
            } else {
                bottomTextColor = mCalendarTheme.getBottomTipHightLightColor();
            }
            mPricePaint.setColor(filterTextColor(bottomTextColor, status));
            float priceY = position_y;
            // In four-line mode the price sits 1.5 text heights below the day text (size 20 moves
            // it 30 px), and the label goes one more price height plus 2dp lower. The label is
            // drawn only when a price is present.
            if (mIsShowFourLines) {
                priceY += (mPricePaint.getTextSize() / 2 + mPricePaint.getTextSize());
                if (!StringUtil.emptyOrNull(bottomLabel)) {
                    int bottomLabelColor = dayModel.getLabelColor();
                    mLabelPaint.setColor(filterTextColor(bottomLabelColor, status));
                    float labelY = priceY + (mPricePaint.getTextSize() + DeviceUtil.getPixelFromDip(2.0f));
                    canvas.drawText(bottomLabel, dateX, labelY, mLabelPaint);
                }
            } else {
                // Three-line mode drops the price by one text height plus 4dp and draws no label.
                priceY += (mPricePaint.getTextSize() + DeviceUtil.getPixelFromDip(4.0f));
            }
            canvas.drawText(bottomPrice, dateX, priceY, mPricePaint);
        }

        // Holiday days get the holiday mark and all others go to drawVacation, both anchored to
        // textY.
        if (dayModel.isHoliday()) {
            drawHoliday(canvas, status, position, textY);
        } else {
            drawVacation(canvas, status, position, textY);
        }
    }

    /**
     * Stores the range bounds, the chosen dates and the label and toast texts, then invalidate()
     * schedules a redraw so drawDays picks up the new state.
     */
    protected void initValue(Calendar minDate, Calendar maxDate, Calendar choose, Calendar returnDate, String firstDateString, String leftLable, String leftToast, String rightLable, String rightToast) {
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mSelectedDate = choose;
        this.mReturnSelectedDate = returnDate;
        this.mText = firstDateString;
        this.mLeftLable = leftLable;
        this.mLeftToast = leftToast;
        this.mRightLable = rightLable;
        this.mRightToast = rightToast;
        invalidate();
    }
}
