/*
 * Builds a horizontally scrolling row of month tabs, one for each of totalMonth months counted
 * from calendarStart. Each tab gets a MonthSelectModel and, when subtitles are on, the config
 * found under its year-month key. A tap on a tab, or an outside change of position, clears every
 * tab's selection and selects one. It then stores that tab's position and calendar in the
 * inherited currentPosition and calendarCurrent fields, and only a tap goes on to call
 * dateChanged. scrollToCurrent brings the selected tab into view when it is clipped at either
 * edge.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSelectModel;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

import java.util.Calendar;

public class MonthSelectHorizontalView extends MonthSelectBaseView implements View.OnClickListener {

    private HorizontalScrollView mScrolView;
    private LinearLayout mMonthTabs;

    public MonthSelectHorizontalView(Context context) {
        super(context, null);
    }

    @Override
    public void init(View view) {
        // Binds the scroll container and the tab row from the view passed in; every later method
        // dereferences both without null checks.
        mScrolView = (HorizontalScrollView) view.findViewById(R.id.mScrolView);
        mMonthTabs = (LinearLayout) view.findViewById(R.id.mMonthTabs);
    }

    @Override
    public int layoutId() {
        return R.layout.calendar_month_select_horizontal_view;
    }

    @Override
    public void updateView() {
        super.updateView();
        // Tabs are rebuilt from scratch on each call, so repeated updates never stack duplicate
        // tabs.
        mMonthTabs.removeAllViews();
        for (int i = 0; i < totalMonth; i++) {
            // A fresh Calendar copied from the start keeps calendarStart itself unchanged;
            // Calendar.add rolls the year, so a November start with i = 3 gives February of the
            // next year.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendarStart.getTime());
            calendar.add(Calendar.MONTH, i);
            MonthSelectModel model = new MonthSelectModel(calendar);
            if (showSubTitle) {
                // Months with no entry under their formatted year-month key keep a model without
                // subtitle config.
                String monthKey = CtripCalendarUtil.YYYYMM_DATE_FORMATE_2.format(calendar.getTime());
                MonthSubTitleModel monthConfig = monthTitleConfigs.get(monthKey);
                if (monthConfig != null) {
                    model.setSubTiTleConfig(monthConfig);
                }

            }
            MonthSelectHorizontalMonthItemView view = new MonthSelectHorizontalMonthItemView(context);
            view.setPosition(i);
            view.setDate(model,showSubTitle);
            // Only the tab at the inherited currentPosition starts selected.
            view.setSelect(i == currentPosition);
            // All tabs share this one listener, so onClick tells them apart by the clicked view's
            // own stored position.
            view.setOnClickListener(this);
            mMonthTabs.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing all tabs first and then selecting the clicked one keeps exactly one tab
        // selected; the cast holds because updateView only adds MonthSelectHorizontalMonthItemView
        // children.
        int count = mMonthTabs.getChildCount();
        for (int i = 0; i < count; i++) {
            MonthSelectHorizontalMonthItemView view = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(i);
            view.setSelect(false);
        }
        MonthSelectHorizontalMonthItemView viewClick = (MonthSelectHorizontalMonthItemView) v;
        viewClick.setSelect(true);
        // Both inherited fields are updated before dateChanged runs, so anything it triggers sees
        // the new month.
        currentPosition = viewClick.getPosition();
        calendarCurrent = viewClick.getCalendar();
        dateChanged();
    }

    @Override
    public void onCurentPositionChanged(int currentPosition) {
        // Reads the inherited currentPosition field, not the parameter, so the field must already
        // hold the new index when this runs.
        scrollToCurrent();
        int count = mMonthTabs.getChildCount();
        for (int i = 0; i < count; i++) {
            MonthSelectHorizontalMonthItemView view = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(i);
            view.setSelect(false);
        }

        // getChildAt returns null for an index outside the tab row, and setSelect would then
        // throw.
        MonthSelectHorizontalMonthItemView currentView = (MonthSelectHorizontalMonthItemView) mMonthTabs.getChildAt(this.currentPosition);
        currentView.setSelect(true);
        calendarCurrent = currentView.getCalendar();
    }

    @Override
    protected void scrollToCurrent() {
        View view = mMonthTabs.getChildAt(currentPosition);
        int xInGroup = (int) view.getX();// 当前项在它父容器里的位置,相当于ScrollerView里当前的位置，现在当前项相对屏幕的位置

        int[] location = new int[2];
        view.getLocationInWindow(location);
        int xInWindow = location[0];
        int viewWidth = view.getWidth();
        int scrollWidth = mScrolView.getWidth();
        // Clipped on the left: scroll so the tab's left edge meets the scroll view's left edge.
        if (xInWindow < 0) {
            mScrolView.smoothScrollTo(xInGroup, 0);
        } else if (xInWindow + viewWidth > scrollWidth) {
            // Aligns the tab's right edge with the scroll view's right edge, for example xInGroup
            // 900, viewWidth 120 and scrollWidth 720 give x = 300, showing 300 to 1020, where the
            // tab spans 900 to 1020.
            int x = xInGroup - scrollWidth + viewWidth;
            mScrolView.smoothScrollTo(x, 0);
        }
    }
}
