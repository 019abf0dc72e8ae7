/*
 * Shows holiday entries in a cycling scroll view: each CalendarModel gets a view built from the
 * common_holiday_item layout, and its holiday_text shows the entry's colorless text.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.base.ui.scroll.CycleScrollAdapter;
import ctrip.base.ui.scroll.CycleScrollView;
import ctrip.business.R;

import java.util.List;

public class AppCycleScrollAdapter extends CycleScrollAdapter<CalendarSelectViewHelper.CalendarModel> {

    public AppCycleScrollAdapter(List<CalendarSelectViewHelper.CalendarModel> list, CycleScrollView<CalendarSelectViewHelper.CalendarModel> mCycleScrollView,
            Context mContext) {
        super(list, mCycleScrollView, mContext);
    }

    @Override
    protected void initView(List<CalendarSelectViewHelper.CalendarModel> list) {
        super.initView(list);
    }

    /**
     * Refills a view that already exists, so the child must come from getView's layout, which
     * contains holiday_text; only the text changes.
     */
    @Override
    public void bindView(View child, CalendarSelectViewHelper.CalendarModel holidayData) {
        // 对数据赋值
        TextView mHolidayText = (TextView) child.findViewById(R.id.holiday_text);
        mHolidayText.setText(holidayData.getColorlessText());
    }

    @Override
    public View getView(CalendarSelectViewHelper.CalendarModel holidayData) {
        // Passing false for attachToRoot uses the scroll view only for layout parameters and
        // leaves adding the item to the scroll view code.
        FrameLayout contentLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.common_holiday_item, mCycleScrollView, false);
        TextView mHolidayText = (TextView) contentLayout.findViewById(R.id.holiday_text);
        mHolidayText.setText(holidayData.getColorlessText());
        return contentLayout;
    }
}
