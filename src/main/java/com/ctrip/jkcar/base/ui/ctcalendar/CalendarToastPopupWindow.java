package com.ctrip.jkcar.base.ui.ctcalendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that shows a view as a tip over a calendar day; its measured size is kept in mWindowWidth
 * and mWindowHeight so callers can place it.
 */
public class CalendarToastPopupWindow extends PopupWindow {

    public int mWindowWidth;
    public int mWindowHeight;

    public CalendarToastPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWindowWidth = contentView.getMeasuredWidth();
        mWindowHeight = contentView.getMeasuredHeight();
        setOutsideTouchable(true);
    }
}
