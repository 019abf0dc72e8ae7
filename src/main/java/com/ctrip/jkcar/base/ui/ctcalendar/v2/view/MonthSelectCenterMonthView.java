/*
 * Month selector that shows the current month as text between a previous arrow and a next arrow.
 * Arrow taps move currentPosition and calendarCurrent one month within 0 to totalMonth - 1, report
 * the change through dateChanged and redraw. onCurentPositionChanged moves by an offset pushed in
 * from outside and redraws without reporting. updateView enables or disables each arrow and swaps
 * its image to match the bounds.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;

import java.util.Calendar;

public class MonthSelectCenterMonthView extends MonthSelectBaseView {
    private TextView mDate;
    private ImageView mPreMonth;
    private ImageView mNextMonth;
    private static final int IMAGE_NEXT_CLICK_UN_ABLE = R.drawable.common_icon_calendar_arrow_right;
    private static final int IMAGE_NEXT_CLICK_ABLE = R.drawable.common_icon_calendar_arrow_right_selected;
    private static final int IMAGE_PRE_CLICK_UN_ABLE = R.drawable.common_icon_calendar_arrow_left;
    private static final int IMAGE_PRE_CLICK_ABLE = R.drawable.common_icon_calendar_arrow_left_selected;

    /**
     * 居中显示当前月份 左右箭头切换月份
     */
    public MonthSelectCenterMonthView(Context context) {
        // The constructor chain reaches the base constructor's init, which inflates layoutId and
        // calls init(View) below.
        super(context, null);
    }


    @Override
    public void init(View view) {
        mDate = (TextView) view.findViewById(R.id.mDate);
        mPreMonth = (ImageView) view.findViewById(R.id.mPreMonth);
        mNextMonth = (ImageView) view.findViewById(R.id.mNextMonth);
        mPreMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthSelectCenterMonthView.this.preMonth();
            }
        });
        mNextMonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MonthSelectCenterMonthView.this.nextMonth();
            }
        });
        mDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.calendar_month_select_center_month_view;
    }

    @Override
    public void updateView() {
        super.updateView();
        // With totalMonth 12, index 0 disables the previous arrow and index 11 disables the next
        // arrow.
        if (currentPosition <= 0) {
            mPreMonth.setClickable(false);
            mPreMonth.setImageResource(IMAGE_PRE_CLICK_UN_ABLE);
        } else {
            mPreMonth.setClickable(true);
            mPreMonth.setImageResource(IMAGE_PRE_CLICK_ABLE);
        }
        if (currentPosition >= (totalMonth - 1)) {
            mNextMonth.setClickable(false);
            mNextMonth.setImageResource(IMAGE_NEXT_CLICK_UN_ABLE);
        } else {
            mNextMonth.setClickable(true);
            mNextMonth.setImageResource(IMAGE_NEXT_CLICK_ABLE);
        }
        // calendarCurrent must already be set by setCurrentCalendar, because it is formatted here.
        String dateStr = CtripCalendarUtil.YYYYMM_DATE_FORMATE.format(calendarCurrent.getTime());
        mDate.setText(dateStr);
    }

    private void preMonth() {
        // At a bound the index is left alone, but update still runs, so the listener is called
        // with the unchanged index.
        if (currentPosition > 0) {
            currentPosition = currentPosition - 1;
            calendarCurrent.add(Calendar.MONTH, -1);
        }
        update();

    }

    private void nextMonth() {
        if (currentPosition < (totalMonth - 1)) {
            currentPosition = currentPosition + 1;
            calendarCurrent.add(Calendar.MONTH, 1);
        }
        update();
    }

    private void update() {
        // The listener is called before the redraw, with currentPosition already moved. When the
        // pager echoes the index back, setCurrentPosition computes an offset of 0, so the month is
        // not moved twice.
        dateChanged();
        updateView();
    }


    @Override
    public void onCurentPositionChanged(int offset) {
        // The offset comes from setCurrentPosition; for example, an offset of 3 jumps three months
        // ahead.
        calendarCurrent.add(Calendar.MONTH, offset);
        updateView();
    }
}
