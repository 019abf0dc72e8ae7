/*
 * Builds a date-picker dialog whose picker is a PayExpireDatePicker in place of the one the base
 * CtripDatePickerDialog uses. Both short constructors use the CtripDialog style. The four-argument
 * one passes day 0 with isShowDay false, and the five-argument one passes isShowDay true.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;

import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.android.pay.R;

public class PayExpireDatePickerDialog extends CtripDatePickerDialog {
    public PayExpireDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear,
            int dayOfMonth) {
        this(context, R.style.CtripDialog, callBack, year, monthOfYear, dayOfMonth, true);
    }

    public PayExpireDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear) {
        this(context, R.style.CtripDialog, callBack, year, monthOfYear, 0, false);
    }

    public PayExpireDatePickerDialog(Context context, int theme, OnCtripDateSetListener callBack, int year,
            int monthOfYear, int dayOfMonth, boolean isShowDay) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth, isShowDay);
        // The replacement picker is made after super and uses the dialog's context. It then
        // becomes the content view and the inherited mDatePicker, and init gives it the start
        // date, this dialog and isShowDay.
        PayExpireDatePicker datePicker = new PayExpireDatePicker(getContext());
        setView(datePicker);
        mDatePicker = datePicker;
        mDatePicker.init(year, monthOfYear, dayOfMonth, this, isShowDay);
    }
}
