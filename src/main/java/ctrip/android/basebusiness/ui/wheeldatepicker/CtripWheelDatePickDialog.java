/*
 * Dialog that hosts a CtripWheelDatePicker for choosing a year, month and day. Constructors reset
 * the public static range fields, which every instance shares, and log a show event. Title and
 * button texts are read once in onCreate, so set them before the dialog is shown. Confirming
 * passes a 1-based month to birthDateChanged, stores "y-M-d" in the static date and closes the
 * dialog.
 */
package ctrip.android.basebusiness.ui.wheeldatepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CtripWheelDatePickDialog extends Dialog implements View.OnClickListener,CtripWheelDatePicker.OnDateChangedListener {
	
	private static final String tag = CtripWheelDatePickDialog.class.getSimpleName();
	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	
	private CharSequence positiveText = "\u786e\u5b9a";
	private CharSequence title = "\u9009\u62e9\u51fa\u751f\u65e5\u671f";
	private CharSequence negativeText = "\u53d6\u6d88";
	private TextView tvTitle;

	private TextView btn_sure, btn_cancel;

	CtripWheelDatePicker mDatePicker;

	private final Context mContext;

	private int year, monthOfYear, dayOfMonth;

	private Calendar mCalendar;

	private static final String DEFAULTMINDATE = "19000101";

	/**
	 * Static and shared, so each new dialog overwrites the range left by the previous one.
	 */
	public static Calendar minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
	public static Calendar maxDate = Calendar.getInstance();
	public static int minYear = 1900;
	public static int maxYear = 2020;

	public static boolean isLimited = false;

	public static String date = null;

	/**
	 * Default range runs from DEFAULTMINDATE to today, with maxYear set to the current year.
	 */
	public CtripWheelDatePickDialog(Context context, Calendar calendar,
			OnDateChangedListener onDateChangeListener) {
		super(context, R.style.WheelDatePickerDialog);
		mContext = context;
		mCalendar = calendar;
		minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
		Calendar today = Calendar.getInstance();
		// set(y, m, d) changes only the date fields; the shared maxDate keeps its earlier
		// time-of-day fields.
		maxDate.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
		minYear = 1900;
		maxYear = Calendar.getInstance().get(Calendar.YEAR);
		mOnDateChangedListener = onDateChangeListener;

		logDialogShow();
	}
	
	public CtripWheelDatePickDialog(Context context, Calendar showCal,
			Calendar minCal, Calendar maxCal,
			OnDateChangedListener onDateChangeListener) {
		super(context,R.style.WheelDatePickerDialog);
		mContext = context;
		mCalendar = showCal;

		// Falls back to the default range when either bound is null or min is after max; for
		// example, min 2001-01-01 with max 2000-12-31 falls back. Equal bounds are accepted.
		if (!isLimitedTimeEffective(minCal, maxCal)) {
			minDate = DateUtil.getCalendarByDateStr(DEFAULTMINDATE);
			Calendar cal = Calendar.getInstance();
			maxDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			minYear = 1900;
			maxYear = cal.get(Calendar.YEAR);
		} else {
			// Changes the shared minDate and maxDate objects in place rather than replacing them.
			minDate.set(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH), minCal.get(Calendar.DATE));
			maxDate.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), maxCal.get(Calendar.DATE));
			minYear = minCal.get(Calendar.YEAR);
			maxYear = maxCal.get(Calendar.YEAR);
		}
		
		mOnDateChangedListener = onDateChangeListener;

		logDialogShow();
	}
	
	/**
	 * Only stored; it takes effect if called before onCreate runs initView.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}
	
	public void setPositiveText(CharSequence text) {
		positiveText = text;
	}
	
	public void setNegativeText(CharSequence negativeText) {
		this.negativeText = negativeText;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_ctrip_wheel_time_layout);
		initView();
	}

	private void initView() {
		tvTitle = ((TextView) CtripWheelDatePickDialog.this
				.findViewById(R.id.tvTitle));
		tvTitle.setText(title);
		btn_sure = ((TextView) CtripWheelDatePickDialog.this
				.findViewById(R.id.btn_datetime_sure));
		// A null text leaves the button at whatever visibility the layout gives it.
		if(positiveText != null) {
			btn_sure.setVisibility(View.VISIBLE);
			btn_sure.setText(positiveText);
		}
		
		btn_cancel = ((TextView) CtripWheelDatePickDialog.this
				.findViewById(R.id.btn_datetime_cancel));
		if(negativeText != null) {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText(negativeText);
		}
		
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// With no calendar the picker starts at 1990-01-01; month 0 is January in Calendar.
		if (mCalendar != null) {
			year = mCalendar.get(Calendar.YEAR);
			monthOfYear = mCalendar.get(Calendar.MONTH);
			dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			year = 1990;
			monthOfYear = 0;
			dayOfMonth = 1;
		}
		mDatePicker = ((CtripWheelDatePicker) findViewById(R.id.datePicker));
		mDatePicker.init(year, monthOfYear, dayOfMonth, this);
	}

	@Override
	public void onDateChanged(CtripWheelDatePicker view, int year, int month,
			int day) {
		// Re-initialises the picker with the new date and registers this dialog as its listener
		// again.
		mDatePicker.init(year, month, day, this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			dismiss();
		} else if (v == btn_sure) {
			int yearTs = mDatePicker.getYear();
			// The picker month is 0-based like Calendar's. For example, picker month 4, day 3 of
			// 2000 gives "2000-5-3".
			int monthTs = mDatePicker.getMonth() + 1;
			int dayTs = mDatePicker.getDayOfMonth();
			date = yearTs + "-" + monthTs + "-" + dayTs;
			mOnDateChangedListener.birthDateChanged(yearTs, monthTs, dayTs);
			dismiss();
		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// Saves the 0-based month, which onRestoreInstanceState passes straight back to init.
		state.putInt(YEAR, mDatePicker.getYear());
		state.putInt(MONTH, mDatePicker.getMonth());
		state.putInt(DAY, mDatePicker.getDayOfMonth());
		return state;
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int year = savedInstanceState.getInt(YEAR);
		int month = savedInstanceState.getInt(MONTH);
		int day = savedInstanceState.getInt(DAY);
		mDatePicker.init(year, month, day, this);
	}
	public interface OnDateChangedListener {
		void birthDateChanged(int year, int month, int day);
	}
	
	OnDateChangedListener mOnDateChangedListener;
	
	private boolean isLimitedTimeEffective(Calendar beginTime, Calendar endTime) {
		boolean effective = false;
		if (beginTime != null && endTime != null && !beginTime.after(endTime)) {
			effective = true;
		}
		return effective;
	}

	public void logDialogShow(){
		Map<String, Object> map = new HashMap<>();
		LogUtil.logCode("c_birth_keyboard", map);
	}
}
