/*
 * Shows a calendar for picking two dates, a departure and a return, with two tab labels of which
 * one is active at a time (bIsLeft true means departure). prepareData reads the serialized model
 * from the arguments bundle, sets every date to midnight and derives the return window from the
 * departure date. initView then inserts the tab row and scrolls to the active date, and setValue
 * hands all bounds and selections to each week row. Tapping a departure day stores it, rebuilds
 * the return window and switches to the return tab. Tapping a return day inside that window stores
 * it and notifies the double-select listener with both dates.
 */
package ctrip.base.ui.ctcalendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.text.CtripDateTextView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class CtripCalendarViewForDouble extends CtripCalendarViewBase implements View.OnClickListener {
    /**
     * Number of days after the departure that bounds the return date. prepareData treats -1 as
     * reaching mMaxDate. onDateSelected re-derives mBackMaxDate only when this is positive, so
     * with 0 or -1 the upper bound keeps its earlier value after a new departure pick.
     */
    protected int nDelayOffset;
    /** depart title label */
    private CtripTextView mDepartTitle;
    /** arrive title label */
    private CtripTextView mArriveTitle;
    /** depart date */
    private CtripDateTextView mDepartDate;
    /** arrive date */
    private CtripDateTextView mArriveDate;
    /** depart title label resource */
    private int nLabelRes1 = -1;
    /** arrive title label resource */
    private int nLabelRes2 = -1;
    /** calendar min date */
    protected Calendar mMinDate = null;
    /** calendar max date */
    protected Calendar mMaxDate = null;
    /** arrive min date */
    protected Calendar mBackMinDate = null;
    /** arrive max date */
    protected Calendar mBackMaxDate = null;
    /** selected depart date */
    protected Calendar mSelectedDate = null;
    /** selected arrive date */
    protected Calendar mReturnSelectedDate = null;
    /** title text */
    private CharSequence mTitleText;
    /** depart date hint text */
    private String mDepartText;
    /** arrive date hint text */
    private String mArriveText;
    /** code title */
    protected String mClassName = "";
    /** if can depart and arrive in one day */
    protected boolean bCanChooseSameDay;
    /**
     * Latest week row built by getCtripWeekView, or null when no activity was attached at that
     * call.
     */
    protected CtripWeekViewBase mWeekView;

    @Override
    public void onClick(View v) {
        // Logging happens on every click, before the tapped label is checked, so a tap on the tab
        // that is already active is logged too.
        CtripActionLogUtil.logCode("c_right_tab");
        if (v == mDepartDate) {
            // Switches only when the departure tab is not already active, so repeated taps on it
            // change nothing else.
            if (!bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName)) {
                }
                bIsLeft = !bIsLeft;
                // updateTaps must follow the flip of bIsLeft so that the labels' selected state
                // matches the new tab.
                updateTaps();
                scrollTo(mSelectedDate);
                mContent.invalidate();
            }
        } else if (v == mArriveDate) {
            if (bIsLeft) {
                if (!StringUtil.emptyOrNull(mClassName)) {
                }
                bIsLeft = !bIsLeft;
                updateTaps();
                // If the stored return date is earlier than the departure, the departure is shown
                // instead; for example, a return on the 3rd with a departure on the 5th scrolls to
                // the 5th.
                if (mReturnSelectedDate != null && mReturnSelectedDate.before(mSelectedDate)) {
                    scrollTo(mSelectedDate);
                } else {
                    scrollTo(mReturnSelectedDate);
                }
                mContent.invalidate();
            }
        }
    }

    /**
     * get CtripCalendarViewForDouble instance
     * 
     * @param extraData
     *            arguments for the calendar
     * @return the new calendar view
     */
    public static CtripCalendarViewForDouble newInstance(Bundle extraData) {
        // Creates the view and attaches the bundle with setArguments; nothing is read from the
        // bundle here.
        CtripCalendarViewForDouble calendarView = new CtripCalendarViewForDouble();
        calendarView.setArguments(extraData);
        return calendarView;
    }

    @Override
    protected void initView() {
        // Without an attached activity no tab row is built, and the four label fields stay null.
        if (getActivity() != null) {
            View mTabLayout = LayoutInflater.from(getActivity()).inflate(R.layout.common_calendar_tab_layout, null);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 1 makes the tab row the second child of mContent, after the child already at
            // index 0.
            mContent.addView(mTabLayout, 1, params);
            mTitleView.setOnTitleClickListener(mTitleClickListener);
            mDepartTitle = (CtripTextView) mTabLayout.findViewById(R.id.calendar_depart_label);
            mArriveTitle = (CtripTextView) mTabLayout.findViewById(R.id.calendar_arrive_label);
            mDepartDate = (CtripDateTextView) mTabLayout.findViewById(R.id.calendar_depart_value);
            mDepartDate.setHasArrow(false);
            mArriveDate = (CtripDateTextView) mTabLayout.findViewById(R.id.calendar_arrive_value);
            mArriveDate.setHasArrow(false);
            if (mTitleText != null && !mTitleText.equals("")) {
                mTitleView.setTitleText(mTitleText);
            }
            // Label resources default to -1, so only ids supplied by the model or by setTapTitle
            // replace the layout's own text.
            if (nLabelRes1 > 0) {
                mDepartTitle.setText(nLabelRes1);
            }
            if (nLabelRes2 > 0) {
                mArriveTitle.setText(nLabelRes2);
            }
            mDepartDate.setOnClickListener(this);
            mArriveDate.setOnClickListener(this);
            // updateTaps uses mDepartDate and mArriveDate, so it must come after the findViewById
            // calls above.
            updateTaps();
            // The first scroll follows the tab chosen in the model: the return date when the
            // return tab is active, otherwise the departure.
            if (!bIsLeft) {
                scrollTo(mReturnSelectedDate);
            } else {
                scrollTo(mSelectedDate);
            }
        }
    }

    @Override
    protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarMode) {
        Calendar cal = calendarMode.getCalendar();
        if (!bIsLeft) {// the User selected Arrive Date
            // A return day is accepted only inside mBackMinDate to mBackMaxDate, both ends
            // included, and a null bound rejects every tap; e.g. departure June 10, no same-day
            // return and an offset of 30 allow June 11 through July 10.
            if (mBackMinDate == null || cal.before(mBackMinDate)) {
                return;
            }
            if (mBackMaxDate == null || cal.after(mBackMaxDate)) {
                return;
            }
            // The stored date is a clone, so it does not share the tapped model's calendar object.
            mReturnSelectedDate = (Calendar) cal.clone();
            if (calendarDoubleSelectListener != null) {
                calendarDoubleSelectListener.onCalendarDoubleSelected(mSelectedDate, mReturnSelectedDate);
            }
        } else { // the User selected Depart Date
            // Departure taps before mMinDate or after mMaxDate are ignored, as are all taps while
            // either bound is null.
            if (mMinDate == null || cal.before(mMinDate)) {
                return;
            }
            if (mMaxDate == null || cal.after(mMaxDate)) {
                return;
            }
            mSelectedDate = (Calendar) cal.clone();
            // Rebuilds the return window from the new departure; e.g. June 10 with nDelayOffset 7
            // gives a maximum of June 17 and a minimum of June 10, or June 11 when same-day return
            // is off.
            if (nDelayOffset > 0) {
                mBackMaxDate = (Calendar) cal.clone();
                mBackMaxDate.add(Calendar.DATE, nDelayOffset);
            }
            mBackMinDate = (Calendar) cal.clone();
            if (!bCanChooseSameDay) {
                mBackMinDate.add(Calendar.DATE, 1);
            }
            // After a departure pick the return tab becomes active. The old return date is kept
            // even if it now lies before the departure, a case onClick allows for when scrolling.
            bIsLeft = false;
            updateTaps();
        }
        LogUtil.d("CtripCalendarViewForDouble--setSelectedDay");
        // Only taps that pass the range checks reach the base handling; rejected taps return early
        // above.
        super.onDateSelected(calendarMode);
    }

    @Override
    protected CtripWeekViewBase getCtripWeekView() {
        // Reset on each call so that the field never keeps an older row when no activity is
        // attached; each row receives the active tab when it is built.
        mWeekView = null;
        if (getActivity() != null) {
            mWeekView = new CtripWeekViewForDouble(getActivity(), mCalendarTheme, bIsLeft);
        }
        return mWeekView;
    }

    @Override
    protected void setValue(CtripWeekViewBase view) {
        ((CtripWeekViewForDouble) view).initValue(mMinDate, mMaxDate, mBackMinDate, mBackMaxDate, mSelectedDate,
                mReturnSelectedDate, bIsLeft, mDepartText, mArriveText);
    }

    @Override
    protected void prepareData() {
        // The base preparation runs first, so values assigned below, such as nTotalMonth, replace
        // any it set.
        super.prepareData();
        Calendar departmodel = null;
        Calendar returnmodel = null;
        Calendar mintime = null;
        Calendar maxtime = null;
        if (mExtraData != null) {
            CtripCalendarModel bundledatamodel = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
            if (bundledatamodel != null) {
                nTotalMonth = bundledatamodel.getnTotalMonth();
                departmodel = bundledatamodel.getmDepartSelectedDate();
                returnmodel = bundledatamodel.getmReturnSelectedDate();
                mintime = bundledatamodel.getmMinDate();
                maxtime = bundledatamodel.getmMaxDate();
                bIsLeft = bundledatamodel.isbIsLeft();
                bCanChooseSameDay = bundledatamodel.isbCanChooseSameDay();
                nDelayOffset = bundledatamodel.getnDelayOffset();
                mDepartText = bundledatamodel.getmDepartText();
                mArriveText = bundledatamodel.getmArriveText();
                mTitleText = bundledatamodel.getmTitleText();
                nLabelRes1 = bundledatamodel.getmDepartTitle();
                nLabelRes2 = bundledatamodel.getmArriveTitle();
                mClassName = bundledatamodel.getmCodeTitle();
            }
        }
        // If any of the four dates is missing, the method stops here. The settings read above stay
        // applied, but the date fields keep their earlier values, null at first, and
        // onDateSelected then rejects every tap.
        if (departmodel == null || returnmodel == null || mintime == null || maxtime == null) {
            return;
        }
        // Each date is rebuilt as a fresh calendar at 00:00:00.000 so that before and after
        // compare whole days; e.g. 14:30 on June 10 becomes midnight on June 10.
        mSelectedDate = CtripTime.getCurrentCalendar();
        mSelectedDate.set(departmodel.get(Calendar.YEAR), departmodel.get(Calendar.MONTH),
                departmodel.get(Calendar.DATE), 0, 0, 0);
        mSelectedDate.set(Calendar.MILLISECOND, 0);

        mReturnSelectedDate = CtripTime.getCurrentCalendar();
        mReturnSelectedDate.set(returnmodel.get(Calendar.YEAR), returnmodel.get(Calendar.MONTH),
                returnmodel.get(Calendar.DATE), 0, 0, 0);
        mReturnSelectedDate.set(Calendar.MILLISECOND, 0);

        mMinDate = CtripTime.getCurrentCalendar();
        mMinDate.set(mintime.get(Calendar.YEAR), mintime.get(Calendar.MONTH), mintime.get(Calendar.DATE), 0, 0, 0);
        mMinDate.set(Calendar.MILLISECOND, 0);

        mMaxDate = CtripTime.getCurrentCalendar();
        mMaxDate.set(maxtime.get(Calendar.YEAR), maxtime.get(Calendar.MONTH), maxtime.get(Calendar.DATE), 0, 0, 0);
        mMaxDate.set(Calendar.MILLISECOND, 0);

        // The return minimum starts on the departure day and moves one day later when same-day
        // return is not allowed.
        mBackMinDate = CtripTime.getCurrentCalendar();
        mBackMinDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
        if (!bCanChooseSameDay) {
            mBackMinDate.add(Calendar.DATE, 1);
        }
        mBackMaxDate = CtripTime.getCurrentCalendar();
        // -1 means the arrive date may go up to the calendar max date
        if (nDelayOffset != -1) {
            mBackMaxDate.setTimeInMillis(mSelectedDate.getTimeInMillis());
            mBackMaxDate.add(Calendar.DATE, nDelayOffset);
        } else {
            mBackMaxDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    /**
     * Set as the title view's click listener in initView.
     */
    private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {

        @Override
        public void onLogoClick(View v) {
            if (!StringUtil.emptyOrNull(mClassName)) {
            }
        }
    };


    /**
     * Stores the label resources for initView and applies them at once if the labels already
     * exist, so it works before or after the view is built.
     */
    public void setTapTitle(int nTitleRes1, int nTitleRes2) {
        nLabelRes1 = nTitleRes1;
        nLabelRes2 = nTitleRes2;
        if (mDepartTitle != null) {
            mDepartTitle.setText(nLabelRes1);
        }
        if (mArriveTitle != null) {
            mArriveTitle.setText(nLabelRes2);
        }
    }


    /**
     * update Taps
     */
    protected void updateTaps() {
        // Refreshes both date labels from the stored selections and marks only the active tab's
        // label as selected.
        mDepartDate.setDateText(2, mSelectedDate);
        mArriveDate.setDateText(2, mReturnSelectedDate);
        mDepartDate.setSelected(bIsLeft);
        mArriveDate.setSelected(!bIsLeft);
    }
}
