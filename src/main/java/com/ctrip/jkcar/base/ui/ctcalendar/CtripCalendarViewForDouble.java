/*
 * Shows a two-tab calendar fragment in which the depart tab picks a start date and the arrive tab
 * picks a return date. prepareData reads the dates and settings from the "key_CtripCalendarModel"
 * extra and normalises them to midnight. initView then inflates the tab row and scrolls to the
 * active tab's date. Each accepted depart tap narrows the return window and moves control to the
 * arrive tab. Both onDateSelected and onClick switch tabs through the shared bIsLeft flag and call
 * updateTaps to repaint the tab state. setValue passes every bound and both selections to the week
 * view.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.ui.text.CtripDateTextView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class CtripCalendarViewForDouble extends CtripCalendarViewBase
        implements View.OnClickListener
{

    private String mArriveText;
    /**
     * String resource ids for the two tab labels; the constructor sets them to -1, and initView
     * only applies a value greater than zero, so -1 keeps the layout's own text.
     */
    private int nLabelRes1;
    private int nLabelRes2;
    private String mDepartText;
    private CharSequence mTitleText;
    protected boolean bCanChooseSameDay;
    /**
     * Length of the return window in days after the depart date; prepareData treats -1 as "no
     * limit, use mMaxDate".
     */
    protected int nDelayOffset;
    protected Calendar mMinDate;
    protected Calendar mMaxDate;
    protected Calendar mBackMinDate;
    protected Calendar mBackMaxDate;
    protected Calendar mSelectedDate;
    protected Calendar mReturnSelectedDate;
    protected String mClassName;
    protected CtripWeekViewBase mWeekView;
    private CtripDateTextView mDepartDate;
    private CtripDateTextView mArriveDate;
    private CtripTextView mDepartTitle;
    private CtripTextView mArriveTitle;

    /**
     * A tap on the tab that is not active swaps bIsLeft, repaints both tabs and scrolls to that
     * tab's date, while a tap on the tab already active does nothing beyond the log call.
     */
    public void onClick(View v)
    {
        CtripActionLogUtil.logCode("c_right_tab");
        if (v == mDepartDate) {
            if (!bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName));
                bIsLeft = !bIsLeft;

                updateTaps();
                scrollTo(mSelectedDate);
                mContent.invalidate();
            }
        }
        else if (v == mArriveDate) {
            if (bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName));
                bIsLeft = !bIsLeft;

                updateTaps();
                // If the stored return date is earlier than the depart date, it is outside the
                // valid window, so the view scrolls to the depart date.
                if (mReturnSelectedDate.before(mSelectedDate))
                    scrollTo(mSelectedDate);
                else {
                    scrollTo(mReturnSelectedDate);
                }
                mContent.invalidate();
            }
        }
    }

    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener()
    {
        public void onLogoClick(View v) {
            if (!StringUtil.emptyOrNull(mClassName));
        }
    };

    public static CtripCalendarViewForDouble newInstance(Bundle bundle)
    {
        CtripCalendarViewForDouble calendarViewForDouble = new CtripCalendarViewForDouble();
        calendarViewForDouble.setArguments(bundle);
        return calendarViewForDouble;
    }

    public CtripCalendarViewForDouble(){
        nLabelRes1 = -1;
        nLabelRes2 = -1;
        mMinDate = null;
        mMaxDate = null;
        mBackMinDate = null;
        mBackMaxDate = null;
        mSelectedDate = null;
        mReturnSelectedDate = null;
        mClassName = "";
    }

    /**
     * Returns null while the fragment has no activity; the new week view takes the current tab
     * flag, so it must be built after prepareData has set bIsLeft.
     */
    protected CtripWeekViewBase getCtripWeekView(){
        mWeekView = null;
        if (getActivity() != null)
            mWeekView = new CtripWeekViewForDouble(getActivity(), mCalendarTheme, bIsLeft, mIsShowFourLines, mIsDefaultDisable);
        return mWeekView;
    }

    protected void initView(){
        if (getActivity() != null)
        {
            View mTabLayout = LayoutInflater.from(getActivity()).inflate(R.layout.common_calendar_tab_layout, null);

            // Inserts the tab row as the second child of mContent, full width (-1, MATCH_PARENT)
            // and wrap-content height (-2).
            mContent.addView(mTabLayout, 1, new LinearLayout.LayoutParams(-1, -2));

            mTitleView.setOnTitleClickListener(mTitleClickListener);
            mDepartTitle = (CtripTextView)mTabLayout.findViewById(R.id.calendar_depart_label);
            mArriveTitle = (CtripTextView)mTabLayout.findViewById(R.id.calendar_arrive_label);
            mDepartDate = (CtripDateTextView)mTabLayout.findViewById(R.id.calendar_depart_value);
            mDepartDate.setHasArrow(false);
            mArriveDate = (CtripDateTextView)mTabLayout.findViewById(R.id.calendar_arrive_value);
            mArriveDate.setHasArrow(false);

            if (mTitleText != null && !mTitleText.equals("")) {
                mTitleView.setTitleText(mTitleText);
            }

            if (nLabelRes1 > 0) {
                mDepartTitle.setText(nLabelRes1);
            }

            if (nLabelRes2 > 0) {
                mArriveTitle.setText(nLabelRes2);
            }

            mDepartDate.setOnClickListener(this);
            mArriveDate.setOnClickListener(this);

            // The tab views must be looked up first, because updateTaps dereferences mDepartDate
            // and mArriveDate.
            updateTaps();

            if(!bIsLeft)
                scrollTo(mReturnSelectedDate);
            else
                scrollTo(mSelectedDate);
        }
    }

    /**
     * 日历选择监听
     */
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel){
        // Only days inside the bounds of the active tab are accepted; an out-of-range tap returns
        // before super.onDateSelected, so nothing is redrawn.
        final Calendar selectedDay = calendarModel.getCalendar();
        if (!bIsLeft)
        {
            if ((mBackMinDate != null) && (!selectedDay.before(mBackMinDate)) && (mBackMaxDate != null) && (!selectedDay.after(mBackMaxDate)))
            {
                mReturnSelectedDate = (Calendar)selectedDay.clone();

                if (calendarDoubleSelectListener != null) {
                    // The listener gets both dates as a pair; the depart date stays unchanged
                    // while only the return date is picked.
                    calendarDoubleSelectListener.onCalendarDoubleSelected(mSelectedDate, mReturnSelectedDate);
                }
            }
            else {
                return;
            }
        }
        else
        {
            if ((mMinDate != null) && (!selectedDay.before(mMinDate)) && (mMaxDate != null) && (!selectedDay.after(mMaxDate)))
            {
                // 设置起飞日期
                mSelectedDate = (Calendar)selectedDay.clone();

                // 设置还车日期最大值
                if (nDelayOffset > 0)
                {
                    mBackMaxDate = (Calendar)selectedDay.clone();
                    mBackMaxDate.add(Calendar.DATE, nDelayOffset);
                }

                // 设置还车日期最小值
                mBackMinDate = (Calendar)selectedDay.clone();
                // When same-day return is not allowed, a depart of the 10th gives an earliest
                // return of the 11th.
                if (!bCanChooseSameDay) {
                    mBackMinDate.add(Calendar.DATE, 1);
                }

                // After a depart date is picked, control moves to the arrive tab, so the next tap
                // chooses the return date.
                bIsLeft = false;
                updateTaps();
            }
            else {
                return;
            }
        }
        LogUtil.d("CtripCalendarViewForDouble--setSelectedDay");

        super.onDateSelected(calendarModel);
    }

    protected void setValue(CtripWeekViewBase weekView){
        ((CtripWeekViewForDouble)weekView).initValue(mMinDate, mMaxDate, mBackMinDate, mBackMaxDate, mSelectedDate, mReturnSelectedDate, bIsLeft, mDepartText, mArriveText);
    }

    /**
     * 从上个页面获取数据
     */
    protected void prepareData(){
        // The date fields are only rebuilt when all four dates are present; otherwise they keep
        // their earlier values, which are null from the constructor.
        super.prepareData();
        Calendar selectDate = null;
        Calendar selectBackDate = null;
        Calendar startCalendar = null;
        Calendar endCalendar = null;
        if (mExtraData != null) {
            CtripCalendarModel calendarExchangeModel = (CtripCalendarModel)mExtraData.getSerializable("key_CtripCalendarModel");
            if (calendarExchangeModel != null) {
                nTotalMonth = calendarExchangeModel.getnTotalMonth();
                selectDate = calendarExchangeModel.getmDepartSelectedDate();
                selectBackDate = calendarExchangeModel.getmReturnSelectedDate();
                startCalendar = calendarExchangeModel.getmMinDate();
                endCalendar = calendarExchangeModel.getmMaxDate();
                bIsLeft = calendarExchangeModel.isbIsLeft();
                bCanChooseSameDay = calendarExchangeModel.isbCanChooseSameDay();
                nDelayOffset = calendarExchangeModel.getnDelayOffset();
                mDepartText = calendarExchangeModel.getmDepartText();
                mArriveText = calendarExchangeModel.getmArriveText();
                mTitleText = calendarExchangeModel.getmTitleText();
                nLabelRes1 = calendarExchangeModel.getmDepartTitle();
                nLabelRes2 = calendarExchangeModel.getmArriveTitle();
                mClassName = calendarExchangeModel.getmCodeTitle();
            }
        }
        if ((selectDate != null) && (selectBackDate != null) && (startCalendar != null) && (endCalendar != null))
        {
            mSelectedDate = CtripTime.getCurrentCalendar();
            // Rebuilding the date on a fresh calendar with hour, minute, second and millisecond at
            // zero lets before/after comparisons work on whole days.
            mSelectedDate.set(selectDate.get(Calendar.YEAR), selectDate.get(Calendar.MONTH), selectDate.get(Calendar.DATE), 0, 0, 0);

            mSelectedDate.set(Calendar.MILLISECOND, 0);
            mReturnSelectedDate = CtripTime.getCurrentCalendar();
            mReturnSelectedDate.set(selectBackDate.get(Calendar.YEAR), selectBackDate.get(Calendar.MONTH), selectBackDate.get(Calendar.DATE), 0, 0, 0);

            mReturnSelectedDate.set(Calendar.MILLISECOND, 0);
            mMinDate = CtripTime.getCurrentCalendar();
            mMinDate.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DATE), 0, 0, 0);

            mMinDate.set(Calendar.MILLISECOND, 0);
            mMaxDate = CtripTime.getCurrentCalendar();
            mMaxDate.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), 0, 0, 0);

            mMaxDate.set(Calendar.MILLISECOND, 0);
            mBackMinDate = CtripTime.getCurrentCalendar();
            mBackMinDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
            if (!bCanChooseSameDay)
                mBackMinDate.add(5, 1);
            mBackMaxDate = CtripTime.getCurrentCalendar();
            // An offset of 7 puts the latest return 7 days after the depart date, while -1 makes
            // the latest return equal to the overall maximum date.
            if (nDelayOffset != -1) {
                mBackMaxDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
                mBackMaxDate.add(5, nDelayOffset);
            } else {
                mBackMaxDate.setTimeInMillis(mMaxDate.getTimeInMillis());
            }
        }
    }

    /**
     * Stores the ids so that initView can apply them later; if the tab views already exist, they
     * are updated at once.
     */
    public void setTapTitle(int titleStr1, int titleStr2)
    {
        nLabelRes1 = titleStr1;
        nLabelRes2 = titleStr2;
        if (mDepartTitle != null)
            mDepartTitle.setText(titleStr1);
        if (mArriveTitle != null)
            mArriveTitle.setText(titleStr2);
    }

    protected void updateTaps()
    {
        // Relies on initView having found the tab views; the selected state of the two tabs always
        // mirrors bIsLeft.
        mDepartDate.setDateText(2, mSelectedDate);
        mArriveDate.setDateText(2, mReturnSelectedDate);
        mDepartDate.setSelected(bIsLeft);
        mArriveDate.setSelected(!bIsLeft);
    }

}
