/*
 * Horizontal calendar that pairs a month selector with a swipeable day pager and holds the
 * day-selection state for single and double (range) selection. updateView hands the same
 * calendarOptions to both children and registers this view as their listener. A month change on
 * either side is then forwarded to the other through setCurrentPosition. Day taps arrive in
 * onDatePagerDateSelected and onDatePagerDateUnselected, which toggle the day views, call the
 * listeners in calendarOptions and write the chosen dates back into calendarOptions. When month
 * pages are rebuilt, onSetSelectedStartDayView and onSetSelectedEndDayView decide whether a
 * recreated day view keeps its selected look.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnDatePagerDateSelectedListener;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnDatePagerMonthChangedListener;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnMonthSelectMonthChangedListener;

import java.util.Calendar;

/**
 * 横向日历控件 最终使用类
 */

public class HorizontalCalendarView extends CalendarBaseView implements OnDatePagerDateSelectedListener, OnDatePagerMonthChangedListener, OnMonthSelectMonthChangedListener {
    private MonthSelectView mMonthSelectView;
    private DatePagerView mDataPagerView;
    /**
     * Day views currently shown as selected; a recreated view for the same day replaces them
     * through the onSetSelected handlers.
     */
    private DatePagerDayView singleSelectDayView;
    private DatePagerDayView doubleSelectStartDayView;
    private DatePagerDayView doubleSelectEndDayView;

    private DatePagerDayView doubleTempStartDayView;
    private DatePagerDayView doubleTempEndDayView;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int layoutId() {
        return R.layout.calendar_horizontal_view_layout;
    }

    @Override
    protected void initView(View view) {
        mMonthSelectView = (MonthSelectView) view.findViewById(R.id.mMonthSelectView);
        mDataPagerView = (DatePagerView) view.findViewById(R.id.mDataPagerView);
    }

    @Override
    protected void updateView() {
        // Both children receive the same options object, so the dates written back into
        // calendarOptions on selection are what a later updateView restores.
        mMonthSelectView.setDate(calendarOptions, this);
        mDataPagerView.setDate(calendarOptions, this, this);
    }

    @Override
    public void onDatePagerMonthChanged(int position) {
        // A swipe in the pager moves the month selector to the same index.
        mMonthSelectView.setCurrentPosition(position);
    }

    @Override
    public void onMonthSelectChanged(int position, Calendar calendar) {
        // The pager's smooth scroll then reports the page back through onDatePagerMonthChanged;
        // the selector's setCurrentPosition sees an offset of zero if it already holds that index.
        mDataPagerView.setCurrentPosition(position);
    }


    /**
     * 日期选中回调 这里统一处理单选、双选的事件
     * 双选时 已有开始和结束则先清空 再依次判断开始、结束日期 两者都有时触发双选回调
     */
    @Override
    public void onDatePagerDateSelected(DatePagerDayView dayView) {
        if (calendarOptions.isSingleSelect()) {
            if (singleSelectDayView == null) {
                singleSelectDayView = dayView;
            } else {
                // The previous day view is deselected before the new one replaces it, so at most
                // one day looks selected.
                singleSelectDayView.setSelect(false);
                singleSelectDayView = dayView;
            }
            // The listener is told before the new view is marked selected and before the date is
            // stored in calendarOptions.
            if (calendarOptions.getDateSingleSelectListener() != null)
                calendarOptions.getDateSingleSelectListener().onDateSingleSelected(singleSelectDayView.getCalendar());
            if (singleSelectDayView != null) {
                singleSelectDayView.setSelect(true);
                calendarOptions.setSelectCalendarStart(singleSelectDayView.getCalendar());
            }

        }
        if (calendarOptions.isDoubleSelect()) {
            // A finished range is cleared first, so the next tap starts a new range: with 3 and 7
            // selected, tapping 10 leaves only 10 as the start.
            if ((doubleSelectStartDayView != null) && (doubleSelectEndDayView != null)) {
                doubleSelectStartDayView.setSelect(false);
                doubleSelectStartDayView = null;
                doubleSelectEndDayView.setSelect(false);
                doubleSelectEndDayView = null;
            }
            if (doubleSelectStartDayView == null) {
                doubleSelectStartDayView = dayView;
            } else {
                // With a start stored, an earlier day moves the start and a later day becomes the
                // end; tapping the start day again changes nothing.
                if (CtripCalendarUtil.dayBeforeOtherByDay(dayView.getCalendar(), doubleSelectStartDayView.getCalendar())) {
                    doubleSelectStartDayView.setSelect(false);
                    doubleSelectStartDayView = dayView;
                } else {
                    if (CtripCalendarUtil.dayBeforeOtherByDay(doubleSelectStartDayView.getCalendar(), dayView.getCalendar())) {
                        doubleSelectEndDayView = dayView;
                    }
                }
            }
            // The range listener fires only once both ends exist.
            if ((calendarOptions.getDateDoubleSelectListener() != null) && (doubleSelectStartDayView != null) && (doubleSelectEndDayView != null))
                calendarOptions.getDateDoubleSelectListener().onDateDoubleSelected(doubleSelectStartDayView.getCalendar(), doubleSelectEndDayView.getCalendar());
            // The start and end stored in calendarOptions mirror the day views and are null when a
            // view is missing.
            if (doubleSelectStartDayView != null) {
                doubleSelectStartDayView.setSelect(true);
                calendarOptions.setSelectCalendarStart(doubleSelectStartDayView.getCalendar());
            } else {
                calendarOptions.setSelectCalendarStart(null);
            }
            if (doubleSelectEndDayView != null) {
                doubleSelectEndDayView.setSelect(true);
                calendarOptions.setSelectCalendarEnd(doubleSelectEndDayView.getCalendar());
            } else {
                calendarOptions.setSelectCalendarEnd(null);
            }
        }
    }

    /**
     * 日期未选中回调
     */
    @Override
    public void onDatePagerDateUnselected(DatePagerDayView dayView) {
        // Only single selection reacts to a deselect; in double selection nothing changes here.
        if (calendarOptions.isSingleSelect()) {
            if (singleSelectDayView != null) {
                singleSelectDayView.setSelect(false);
                singleSelectDayView = null;
            }
            calendarOptions.setSelectCalendarStart(null);
        }
    }

    /**
     * 重新创建view 的时候 在给他附上选中效果
     */
    @Override
    public void onSetSelectedStartDayView(DatePagerDayView startDayView) {
        // The else-if below pairs with the isSingleSelect check, not the inner if, so it covers
        // every other mode. A recreated view keeps its selection only when nothing is stored or it
        // is the same day as the stored view, and then it becomes the tracked view.
        if (calendarOptions.isSingleSelect())
            if (singleSelectDayView != null && !CtripCalendarUtil.calendarsIsSameDay(startDayView.getCalendar(), singleSelectDayView.getCalendar())) {
                startDayView.setSelect(false);
            } else {
                singleSelectDayView = startDayView;
            }
        else if (doubleSelectStartDayView != null && !CtripCalendarUtil.calendarsIsSameDay(startDayView.getCalendar(), doubleSelectStartDayView.getCalendar())) {
            startDayView.setSelect(false);
        } else {
            doubleSelectStartDayView = startDayView;
        }
    }

    @Override
    public void onSetSelectedEndDayView(DatePagerDayView endDayView) {
        // needDelectDouble turns false when the recreated end day falls before the stored start.
        boolean needDelectDouble = true;
        if ((doubleSelectStartDayView != null) && CtripCalendarUtil.dayBeforeOtherByDay(endDayView.getCalendar(), doubleSelectStartDayView.getCalendar())) {
            needDelectDouble = false;
        }
        // The end view is deselected when it precedes the start or differs from the stored end;
        // otherwise it becomes the tracked end view. Unlike the start handler, this one does not
        // check the selection mode.
        if (((doubleSelectEndDayView != null) && !CtripCalendarUtil.calendarsIsSameDay(endDayView.getCalendar(), doubleSelectEndDayView.getCalendar()))
                || !needDelectDouble) {
            endDayView.setSelect(false);
        } else {
            doubleSelectEndDayView = endDayView;
        }
    }
}
