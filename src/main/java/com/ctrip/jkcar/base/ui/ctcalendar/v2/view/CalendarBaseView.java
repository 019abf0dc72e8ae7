/*
 * Base RelativeLayout for calendar views. Subclasses supply a layout resource and a hook that
 * binds its children, and they redraw when options arrive. Construction inflates the layout into
 * this view and then calls initView. setOptions stores the options, using the defaults in place of
 * null, and then calls updateView.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarOptions;

public class CalendarBaseView extends RelativeLayout {

    public static final String TAG = "calendar";

    protected Context context;
    protected CtripCalendarOptions calendarOptions;

    public CalendarBaseView(Context context) {
        this(context, null);
    }

    public CalendarBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so a subclass's layoutId and initView overrides execute before
     * that subclass's own field initializers.
     */
    private void init(Context context) {
        this.context = context;
        int layoutId = layoutId();
        if (layoutId != 0) {
            // Inflating with this view as the root attaches the children and returns this view, so
            // initView receives this layout itself.
            View view = LayoutInflater.from(context).inflate(layoutId, this);
            if (view != null) {
                initView(view);
            }
        }
    }

    /**
     * Returning 0 means there is no layout, which skips both inflation and initView.
     */
    protected int layoutId() {
        return 0;
    }

    protected void initView(View rootView) {

    }

    public void setOptions(CtripCalendarOptions calendarOptions) {
        this.calendarOptions = calendarOptions == null ? CtripCalendarOptions.getDefaultOptions() : calendarOptions;
        updateView();
    }

    protected void updateView() {

    }
}
