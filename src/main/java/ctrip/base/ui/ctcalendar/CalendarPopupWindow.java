package ctrip.base.ui.ctcalendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Small popup shown over a touched calendar day; the adapter closes it when the touch ends.
 */
public class CalendarPopupWindow extends PopupWindow {

    public CalendarPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
