/*
 * Android container that hosts the calendar. setOptions takes a private copy of the options,
 * chooses a child view by calendar style and passes the copy to it. refreshConfigs later replaces
 * the config maps on that copy and passes it again. Because the view holds a copy, later changes
 * to the caller's options object reach it only through another setOptions call.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.DayConfig;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSubTitleModel;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.view.CalendarBaseView;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.view.HorizontalCalendarView;

import ctrip.foundation.util.LogUtil;

import java.util.Map;

public class CtripCalendarView extends FrameLayout {
    public static final String TAG = "CtripCalendarView";

    private Context context;
    private CalendarBaseView calendarBaseView;
    private CtripCalendarOptions mCalendarOptions;

    private CtripCalendarView(Context context){
        this(context, null);
    }

    public CtripCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
    }

    /**
     * Null falls back to the default options. If clone throws, the previous copy stays in use, or
     * none on the first call.
     */
    public void setOptions(CtripCalendarOptions calendarOptions){
        if (calendarOptions == null) {
            LogUtil.e(TAG, "calendarOptions is null, will get default options");
            calendarOptions = CtripCalendarOptions.getDefaultOptions();
        }
        try {
            mCalendarOptions = calendarOptions.clone();
        } catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        updateView();
    }

    /**
     * The child view is created and added only once; later calls reuse it and just pass it the new
     * options.
     */
    private void updateView (){
        if (mCalendarOptions != null) {
            LogUtil.e(TAG, "getCalendarStyle " + mCalendarOptions.getCalendarStyle());
            switch (mCalendarOptions.getCalendarStyle()) {
                case HORIZONTAL:
                    LogUtil.e(TAG, "HORIZONTAL");
                    if (calendarBaseView == null) {
                        calendarBaseView = new HorizontalCalendarView(context);
                        addView(calendarBaseView);
                    }
                    calendarBaseView.setOptions(mCalendarOptions);
                    break;
            }
        }
    }

    private void refreshOptions(CtripCalendarOptions newOptions){
        if (calendarBaseView != null) calendarBaseView.setOptions(newOptions);
    }

    /**
     * Does nothing until setOptions has created the child view. A null map leaves the current one
     * in place.
     */
    public void refreshConfigs(Map<String, DayConfig> mapDayConfig, Map<String, MonthSubTitleModel> monthTitleConfigs){
        if (mCalendarOptions != null && calendarBaseView != null) {
            if (mapDayConfig != null) mCalendarOptions.setDayConfigs(mapDayConfig);
            if (monthTitleConfigs != null) mCalendarOptions.setMonthTitleConfigs(monthTitleConfigs);
            calendarBaseView.setOptions(mCalendarOptions);
        }
    }

}
