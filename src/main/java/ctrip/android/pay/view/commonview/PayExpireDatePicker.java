/*
 * Reorders the inherited date picker's columns to day, month, year by taking them out of the
 * parent row and adding them back in that order.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.pay.R;

/**
 * 有效期选择控件
 */

public class PayExpireDatePicker extends CtripDatePicker {
    public PayExpireDatePicker(Context context) {
        this(context, null);
    }

    public PayExpireDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayExpireDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mDayPicker = findViewById(R.id.day);
        View mMonthPicker = findViewById(R.id.month);
        View mYearPicker = findViewById(R.id.year);
        LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
        // Removing all children first allows the three columns to be re-added; any other child in
        // that row is dropped.
        parent.removeAllViews();
        parent.addView(mDayPicker);
        parent.addView(mMonthPicker);
        parent.addView(mYearPicker);
    }
}
