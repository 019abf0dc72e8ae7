package com.ctrip.jkcar.base.ui.ctcalendar;

import android.view.View;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

/**
 * One-date calendar. Taps before mMinDate or after mMaxDate are ignored, and either bound being
 * null blocks selection entirely.
 */
public class CtripCalendarViewForSingle extends CtripCalendarViewBase {
    /** selected date */
    protected Calendar mSelectedDate = null;
    /** text hint below the date */
    private String mText = "";
    /** code title */
    protected String mClassName = "";
    protected String mTitleStr;
    protected String mSubTitleStr;

    @Override
    protected void initView() {
        mTitleView.setOnTitleClickListener(mTitleClickListener);
        if (!StringUtil.emptyOrNull(mTitleStr)) {
            mTitleView.setTitleText(mTitleStr);
        }
        if (!StringUtil.emptyOrNull(mSubTitleStr)) {
            mTitleView.setSubTitleText(mSubTitleStr);
        }
        // Choosing a scroll target: use the selected date only when it is strictly after the min
        // date and not after the max date, and fall back to the min date otherwise. If both dates
        // are null, no scroll happens.
        LogUtil.e("mSelectedDate is null: " + (mSelectedDate == null));
        if (mSelectedDate == null) {
            if (mMinDate != null) {
                this.scrollToDayInternal(mMinDate);
            }
        } else {
            if (mMinDate == null) {
                this.scrollToDayInternal(mSelectedDate);
            } else {
                if (mSelectedDate.after(mMinDate)) {
                    // mMaxDate is not null-checked here. This path assumes both bounds were
                    // supplied together with the min date.
                    if (mSelectedDate.after(mMaxDate)) {
                        this.scrollToDayInternal(mMinDate);
                    } else {
                        this.scrollToDayInternal(mSelectedDate);
                    }
                } else {
                    this.scrollToDayInternal(mMinDate);
                }
            }
        }
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarMode) {
        Calendar cal = calendarMode.getCalendar();
        // The null bound checks also cover a missing model, since prepareData leaves the bounds
        // null when none is given.
        if (mMinDate == null || cal.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || cal.after(mMaxDate)) {
            return;
        }
        if (mSelectedDate == null) {
            mSelectedDate = DateUtil.getCurrentCalendar();
        }
        // Only year, month and day are copied. The time from prepareData, or from the current
        // calendar if mSelectedDate was null, is kept as it was.
        mSelectedDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        if (calendarSingleSelectListener != null) {
            calendarSingleSelectListener.onCalendarSingleSelected(mSelectedDate);
        }
        super.onDateSelected(calendarMode);
    }

    /**
     * Long-press keeps the same range rules and date update as a tap, but does not notify
     * calendarSingleSelectListener.
     */
    @Override
    protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarMode) {
        Calendar cal = calendarMode.getCalendar();
        if (mMinDate == null || cal.before(mMinDate)) {
            return;
        }
        if (mMaxDate == null || cal.after(mMaxDate)) {
            return;
        }
        if (mSelectedDate == null) {
            mSelectedDate = DateUtil.getCurrentCalendar();
        }
        mSelectedDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        super.onDateSelectedLong(calendarMode);
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        return getActivity() != null ? new CtripWeekViewForSingle(getActivity(), mCalendarTheme, mIsShowFourLines, mIsDefaultDisable) : null;
    }

    @Override
    protected void setValue(CtripWeekViewBase view) {
        // With no selection, 1 January 1970 is passed in as a placeholder before any bounds. This
        // means no real day shows as selected, and mSelectedDate is no longer null afterwards.
        if (mSelectedDate == null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(1970, 0, 1);
        }
        ((CtripWeekViewForSingle) view).initValue(mMinDate, mMaxDate, mSelectedDate, mText);
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        Calendar model = null;
        Calendar mintime = null;
        Calendar maxtime = null;
        if (mExtraData != null) {
            CtripCalendarModel bundledatamodel = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (bundledatamodel != null) {
                nTotalMonth = bundledatamodel.getnTotalMonth();
                model = bundledatamodel.getmSelectedDate();
                mintime = bundledatamodel.getmMinDate();
                maxtime = bundledatamodel.getmMaxDate();
                mText = bundledatamodel.getmDepartText();
                mClassName = bundledatamodel.getmCodeTitle();
                mTitleStr = bundledatamodel.getmTitleText();
                mSubTitleStr = bundledatamodel.getSubTitleText();
            }
        }
        // Each field is set only when given, so missing values keep their earlier contents. Given
        // dates are set to midnight so that day comparisons ignore the time.
        if (model != null) {
            mSelectedDate = CtripTime.getCurrentCalendar();
            mSelectedDate.set(model.get(Calendar.YEAR), model.get(Calendar.MONTH), model.get(Calendar.DATE), 0, 0, 0);
            mSelectedDate.set(Calendar.MILLISECOND, 0);
        }
        if (mintime != null) {
            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(mintime.get(Calendar.YEAR), mintime.get(Calendar.MONTH), mintime.get(Calendar.DATE), 0, 0, 0);
            mMinDate.set(Calendar.MILLISECOND, 0);
        }
        if (maxtime != null) {
            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(maxtime.get(Calendar.YEAR), maxtime.get(Calendar.MONTH), maxtime.get(Calendar.DATE), 0, 0, 0);
            mMaxDate.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * get start calendar date
     * 
     * @return the minimum selectable date
     */
    public Calendar getMinDate() {
        return mMinDate;
    }

    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {

        @Override
        public void onLogoClick(View v) {
            if (!StringUtil.emptyOrNull(mClassName)) {
            }
        }
    };
}
