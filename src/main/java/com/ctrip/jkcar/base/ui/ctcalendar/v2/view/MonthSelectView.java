/*
 * Hosts a single month selector child, chosen by the display type in CtripCalendarOptions. setDate
 * copies the calendars and listener out of the options and calls updateView. The first call builds
 * a centre-style or horizontal selector, hands it the calendars and listener, and adds it as the
 * only child. Later calls keep that child and only reapply subtitle configs when it is horizontal.
 * setCurrentPosition forwards to the child once it exists.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarOptions;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnMonthSelectMonthChangedListener;

import java.util.Calendar;

/**
 * 滑动选择使用月份样式的view
 */
public class MonthSelectView extends LinearLayout {
    private CtripCalendarOptions.MonthDisPlayType style;
    private Calendar calendarStart;
    private Calendar calendarEnd;
    private Calendar calendarCurrent;
    private Calendar calendarSelect;
    private OnMonthSelectMonthChangedListener dateChangedListener;
    private Context context;
    private CtripCalendarOptions options;
    /**
     * Created once, on the first setDate whose style matches one of the three handled types; it
     * stays null otherwise.
     */
    private MonthSelectBaseView monthSelectView;

    /**
     * Private, so instances built in code must use a constructor that takes an AttributeSet, and
     * null may be passed there.
     */
    private MonthSelectView(Context context) {
        this(context, null);
    }

    public MonthSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setDate(CtripCalendarOptions options, OnMonthSelectMonthChangedListener dateChangedListener) {
        this.options = options;
        this.style = options.getMonthDisplayType();
        this.calendarStart = options.getStartCalendar();
        this.calendarEnd = options.getEndCalendar();
        this.calendarCurrent = options.getCurrentCalendar();
        this.calendarSelect = options.getSelectCalendarStart();
        this.dateChangedListener = dateChangedListener;
        // Until this runs, monthSelectView is null and setCurrentPosition does nothing.
        updateView();
    }

    public void setCurrentPosition(int position) {
        if (monthSelectView != null) {
            monthSelectView.setCurrentPosition(position);
        }
    }

    private void updateView() {
        // On later calls the calendars copied above are not passed to the existing child; only
        // subtitle configs are reapplied, and only for the horizontal kind.
        if (monthSelectView != null) {
            if (monthSelectView instanceof MonthSelectHorizontalView) {
                // A null or empty config map skips the refresh, so the child keeps whatever
                // subtitle state it had.
                if (options.getMonthTitleConfigs() != null
                        && options.getMonthTitleConfigs().size() > 0) {
                    monthSelectView.setShowSubTitle(true);
                    monthSelectView.setSubTitle(options.getMonthTitleConfigs());
                    monthSelectView.updateView();
                }
            }
            return;
        }
        // Any other style, including null, leaves monthSelectView null, and nothing is added.
        if (style == CtripCalendarOptions.MonthDisPlayType.CENTER) {
            monthSelectView = new MonthSelectCenterMonthView(context);
        } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL) {
            monthSelectView = new MonthSelectHorizontalView(context);
        } else if (style == CtripCalendarOptions.MonthDisPlayType.HORIZONTAL_SCROLL_SUBTITLE) {
            monthSelectView = new MonthSelectHorizontalView(context);
            if (options.getMonthTitleConfigs() != null
                    && options.getMonthTitleConfigs().size() > 0) {
                monthSelectView.setShowSubTitle(true);
                monthSelectView.setSubTitle(options.getMonthTitleConfigs());
            }
        }
        if (monthSelectView != null) {
            // Calendars and listener are handed over before the child is attached.
            monthSelectView.setCurrentCalendar(calendarStart, calendarEnd, calendarCurrent, calendarSelect);
            monthSelectView.setOnDateChangedListener(dateChangedListener);
            // Clearing first keeps the selector as this layout's only child.
            removeAllViews();
            addView(monthSelectView);
        }
    }
}
