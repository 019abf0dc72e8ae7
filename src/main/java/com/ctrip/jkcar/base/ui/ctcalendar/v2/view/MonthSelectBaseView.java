/*
 * Base for month selectors: it inflates the layout a subclass names, stores the start, end and
 * current months, and turns them into a month count and a current index. setCurrentCalendar
 * computes this state and then calls the updateView and scrollToCurrent hooks in that order.
 * setCurrentPosition passes a month offset to onCurentPositionChanged. Subclasses report a
 * user-driven change through dateChanged, which hands the index and the current calendar to the
 * listener.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnMonthSelectMonthChangedListener;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

import java.util.Calendar;
import java.util.Map;

/**
 * 月份选择 基类 继承此类 设置不同样式
 * 针对横向 纵向 中间非自定义选择 等情况 统一管理
 */

public class MonthSelectBaseView extends LinearLayout {
    protected OnMonthSelectMonthChangedListener dateChangedListener;
    protected Calendar calendarStart;
    protected Calendar calendarEnd;
    protected Calendar calendarCurrent;
    protected int currentPosition = 0;
    protected int totalMonth;
    protected boolean showSubTitle;
    protected Context context;
    protected Map<String, MonthSubTitleModel> monthTitleConfigs;

    /**
     * init runs inside this constructor, so the overridden layoutId and init(View) execute before
     * any subclass field initializers; fields a subclass sets in init(View) must have no
     * initializer, or they will be reset afterwards.
     */
    public MonthSelectBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MonthSelectBaseView(Context context) {
        this(context, null);
    }

    public MonthSelectBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init(Context context) {
        this.context = context;
        int layoutId = layoutId();
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        if (view != null) {
            init(view);
        }
    }

    /**
     * Hook for subclasses to look up child views in the inflated layout.
     */
    public void init(View view) {

    }

    /**
     * Subclasses must return a real layout resource; the base value 0 names none.
     */
    public int layoutId() {
        return 0;
    }

    /**
     * 设置当前时间 以及最近时间 设置当前日历 calendarEnd 必须大于 calendarCurrent
     * calendarCurrent 必须大于 calendarStart 有选中值时 calendarCurrent 取选中值
     */
    public void setCurrentCalendar(Calendar calendarStart, Calendar calendarEnd, Calendar calendarCurrent, Calendar calendarSelect) {
        this.calendarStart = calendarStart;
        this.calendarEnd = calendarEnd;
        // Cloning gives this view its own object, so subclasses can move it with add without
        // changing the caller's calendar.
        if (calendarCurrent != null)
            this.calendarCurrent = (Calendar) calendarCurrent.clone();
        totalMonth = CtripCalendarUtil.getCalendarMonthMinus(calendarStart, calendarEnd);
        if (calendarSelect != null) {
            this.calendarCurrent = (Calendar) calendarSelect.clone();
        }
        // The current index is the month distance between the current and start calendars.
        currentPosition = CtripCalendarUtil.getCalendarMonthMinus(this.calendarCurrent, this.calendarStart);
        updateView();
        scrollToCurrent();

    }


    /**
     * 设置当前的位置信息 同时 滑动设置当前的位置
     */
    public void setCurrentPosition(final int position) {
        // Example: moving from index 2 to index 5 gives an offset of 3. The listener is not
        // called, so a change pushed in from outside is not echoed back.
        final int offset = (position - currentPosition);
        currentPosition = position;
        onCurentPositionChanged(offset);
    }


    /**
     * 增加子类刷新View 功能
     */
    public void updateView() {

    }

    /**
     * 当前的位置改变
     */
    public void onCurentPositionChanged(int offset) {

    }

    /**
     * 设置滚动位置等
     */
    protected void scrollToCurrent() {

    }

    /**
     * 获取当前滑动到的位置信息 外界调用 以及内部传递
     */
    public void setOnDateChangedListener(OnMonthSelectMonthChangedListener onDateChangedListener) {
        this.dateChangedListener = onDateChangedListener;
    }


    /**
     * 当前class 滑动到的位置信息
     */
    public void dateChanged() {
        if (dateChangedListener != null) {
            // The Calendar passed is the view's own field, not a copy.
            dateChangedListener.onMonthSelectChanged(currentPosition, calendarCurrent);
        }
    }


    /**
     * 设置副标题是否可见
     */
    public void setShowSubTitle(boolean showSubTitle) {
        // Only stores the flag; nothing is redrawn here.
        this.showSubTitle = showSubTitle;
    }

    /**
     * 设置副标题的显示
     */
    public void setSubTitle(Map<String, MonthSubTitleModel> monthTitleConfigs) {
        this.monthTitleConfigs = monthTitleConfigs;
    }
}
