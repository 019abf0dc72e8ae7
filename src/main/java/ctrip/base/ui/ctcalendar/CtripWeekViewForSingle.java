/*
 * Day row for choosing one date. drawDays places the first seven models in seven equal columns and
 * draws each through drawSingleDay. A cell's status comes from the min and max dates, the model's
 * disable flag and the selected date. initValue stores these values and requests a redraw.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Calendar;

public class CtripWeekViewForSingle extends CtripWeekViewBase {

    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    protected Calendar mSelectedDate;
    private String mText;

    protected CtripWeekViewForSingle(Context context, CtripCalendarTheme calendarTheme) {
        super(context, calendarTheme);
    }

    @Override
    protected void drawDays(Canvas canvas) {
        super.drawDays(canvas);
        float textHeight = mDayNumPaint.getTextSize();
        // Baselines center each paint's text size in the row and move it up 10 px; with mHeight
        // 132 and text size 47, yNum = 89 - 10 = 79.
        int yNum = (int) ((mHeight + textHeight) / 2) - 10;
        float textHeightDisTxt = mDayTextPaint.getTextSize();
        int yText = (int) ((mHeight + textHeightDisTxt) / 2) - 10;
        int size = 7;
        int divid = size * 2;
        for (int i = 0; i < size && i < mDayNumbers.size(); i++) {
            if (null != mDayNumbers.get(i)) {
                // The center of column i is computed from mWidth over 14 halves; with mWidth 1078
                // and i 2, x = 5 * 1078 / 14 = 385.
                int x = (2 * i + 1) * mWidth / divid;
                CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
                // Cells outside the current month are left blank.
                if (!model.isWithinCurrentMonth()) {
                    continue;
                }
                // If either bound is null, every cell is disabled. before and after are strict, so
                // dates equal to the bounds stay enabled.
                if (mMinDate == null || mMaxDate == null || model.getCalendar().before(mMinDate) || model.getCalendar().after(mMaxDate)) {
                    drawSingleDay(model, i, canvas, x, yText, yNum, STATUS_DISABLE);
                } else {
                    if (model.isDisable()) {
                        drawSingleDay(model, i, canvas, x, yText, yNum, STATUS_DISABLE);
                    } else {
                        // Year and day of year are compared so the time of day does not matter for
                        // selection.
                        if (mSelectedDate != null && mSelectedDate.get(Calendar.YEAR) == model.getCalendar().get(Calendar.YEAR) && mSelectedDate.get(Calendar.DAY_OF_YEAR) == model.getCalendar().get(Calendar.DAY_OF_YEAR)) {
                            mDayBgRectF.left = (itemWidth * i);
                            mDayBgRectF.right = (itemWidth * i) + itemWidth;
                            mDayBgRectF.bottom = mHeight;
                            mDayBgRectF.top = 0;
                            // The rounded background is drawn before the text so the text sits on
                            // top of it.
                            canvas.drawRoundRect(mDayBgRectF, mDp2, mDp2, mBgPaint);
                            drawSingleDay(model, i, canvas, x, yText, yNum, STATUS_CHOOSE);
                        } else {
                            drawSingleDay(model, i, canvas, x, yText, yNum, STATUS_NORMAL);
                        }
                    }
                }
            }
        }
    }

    protected void drawDate(Canvas canvas, CalendarSelectViewHelper.CalendarModel model, int x, int yNum, int yText, int i) {
        //单程选择的文字柱绘制
    }

    protected void drawPrice(Canvas canvas, CalendarSelectViewHelper.CalendarModel model) {
        //单程价格的绘制
    }

    protected void drawLabel(Canvas canvas, CalendarSelectViewHelper.CalendarModel model) {
        //单程价格的Label绘制
    }

    /**
     * Stores the range and selection by reference and redraws; a null min or max disables every
     * cell.
     */
    protected void initValue(Calendar minDate, Calendar maxDate, Calendar selectedDate, String mText) {
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
        this.mSelectedDate = selectedDate;
        this.mText = mText;
        invalidate();
    }
}
