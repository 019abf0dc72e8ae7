/*
 * Supplies the views for a cycle-scroll strip of calendar models. getView inflates a holiday item
 * layout for one model and fills its holiday_text with the model's colorless text. bindView
 * refills that same text view when an existing view is reused for another model. initView only
 * defers to the base class.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import ctrip.base.ui.scroll.CycleScrollAdapter;
import ctrip.base.ui.scroll.CycleScrollView;

import java.util.List;

public class AppCycleScrollAdapter extends CycleScrollAdapter<CalendarSelectViewHelper.CalendarModel> {

    public AppCycleScrollAdapter(
        List<CalendarSelectViewHelper.CalendarModel> dataList, CycleScrollView<CalendarSelectViewHelper.CalendarModel> mCycleScrollView,
        Context context) {
        super(dataList, mCycleScrollView, context);
    }

    @Override
    protected void initView(List<CalendarSelectViewHelper.CalendarModel> dateList) {
        super.initView(dateList);
    }

    @Override
    public void bindView(View convertView, CalendarSelectViewHelper.CalendarModel itemData) {
        // The view passed in must come from getView, since only that layout is known to contain
        // holiday_text; the cast fails for any other view type.
        TextView textView = (TextView) convertView.findViewById(R.id.holiday_text);
        textView.setText(itemData.getColorlessText());
    }

    @Override
    public View getView(CalendarSelectViewHelper.CalendarModel itemData) {
        // Passing the scroll view as parent with attach set to false lets the layout's params
        // apply while the base adapter decides where the view is added.
        FrameLayout dateItem = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.common_holiday_item, mCycleScrollView, false);
        TextView textView = (TextView) dateItem.findViewById(R.id.holiday_text);
        textView.setText(itemData.getColorlessText());
        return dateItem;
    }
}
