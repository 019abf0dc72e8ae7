/*
 * A week row for a round-trip calendar: it keeps the depart and return selectable ranges, the two
 * selected dates and their captions. initValue stores these and triggers a redraw. drawDays calls
 * the base version.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Calendar;

public class CtripWeekViewForDouble extends CtripWeekViewBase {
	/**
	 * 去程、返程的可选范围和选中日期
	 */
	private Calendar mMinDate;
	private Calendar mMaxDate;
	private Calendar mBackMinDate;
	private Calendar mBackMaxDate;
	private Calendar mSelectedDate;
	private Calendar mReturnSelectedDate;
	private String mDepartText;
	private String mArriveText;

	protected CtripWeekViewForDouble(Context context, CtripCalendarTheme calendarTheme, boolean isLeft, boolean isShowFourLines, boolean defaultDisable) {
		super(context, calendarTheme, isShowFourLines, defaultDisable);

	}

	/**
	 * The Calendar references are stored as passed, without being copied.
	 */
	protected void initValue(Calendar minDate, Calendar maxDate, Calendar backMinDate, Calendar backMaxDate, Calendar selectDate, Calendar backSelectDate, boolean isLeft, String departText, String arriveText) {
		mMinDate = minDate;
		mMaxDate = maxDate;
		mBackMinDate = backMinDate;
		mBackMaxDate = backMaxDate;
		mSelectedDate = selectDate;
		mReturnSelectedDate = backSelectDate;
		mDepartText = departText;
		mArriveText = arriveText;
		invalidate();
	}

	@Override
	protected void drawDays(Canvas canvas) {
		super.drawDays(canvas);
	}
}
