package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.wheel.BaseWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.WheelPickerItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年/月/日三个滚轮的日期选择；月份从0开始，与Calendar一致
 */
public class CtripWheelDatePicker extends LinearLayout {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public interface OnDateChangedListener {
        void onDateChanged(CtripWheelDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final BaseWheelPickerView mYearWheel;
    private final BaseWheelPickerView mMonthWheel;
    private final BaseWheelPickerView mDayWheel;
    private OnDateChangedListener mListener;

    public CtripWheelDatePicker(Context context) {
        this(context, null);
    }

    public CtripWheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mYearWheel = new BaseWheelPickerView(context);
        mMonthWheel = new BaseWheelPickerView(context);
        mDayWheel = new BaseWheelPickerView(context);
        mYearWheel.refreshByNewDisplayedValues(items(START_YEAR, END_YEAR, "年"));
        mMonthWheel.refreshByNewDisplayedValues(items(1, 12, "月"));
        BaseWheelPickerView.OnValueChangeListener listener = new BaseWheelPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal) {
                if (picker != mDayWheel) {
                    updateDays();
                }
                if (mListener != null) {
                    mListener.onDateChanged(CtripWheelDatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        for (BaseWheelPickerView wheel : new BaseWheelPickerView[]{mYearWheel, mMonthWheel, mDayWheel}) {
            wheel.setOnValueChangedListener(listener);
            addView(wheel, lp);
        }
        Calendar now = Calendar.getInstance();
        init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
    }

    private static ArrayList<WheelPickerItem> items(int from, int to, String unit) {
        ArrayList<WheelPickerItem> list = new ArrayList<WheelPickerItem>();
        for (int i = from; i <= to; i++) {
            WheelPickerItem item = new WheelPickerItem();
            item.value = String.valueOf(i);
            item.label = i + unit;
            list.add(item);
        }
        return list;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth(), 1);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(mDayWheel.getValue() + 1, max);
        mDayWheel.refreshByNewDisplayedValues(items(1, max, "日"));
        mDayWheel.setValue(day - 1);
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        mListener = listener;
        mYearWheel.setValue(Math.max(START_YEAR, Math.min(END_YEAR, year)) - START_YEAR);
        mMonthWheel.setValue(Math.max(0, Math.min(11, monthOfYear)));
        mDayWheel.refreshByNewDisplayedValues(items(1, 31, "日"));
        mDayWheel.setValue(Math.max(1, Math.min(31, dayOfMonth)) - 1);
        updateDays();
    }

    public int getYear() {
        return START_YEAR + mYearWheel.getValue();
    }

    public int getMonth() {
        return mMonthWheel.getValue();
    }

    public int getDayOfMonth() {
        return mDayWheel.getValue() + 1;
    }
}
