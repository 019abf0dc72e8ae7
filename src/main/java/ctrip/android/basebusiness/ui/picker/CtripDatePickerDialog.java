/*
 * An AlertDialog wrapping a CtripDatePicker that keeps the selection between a minimum and a
 * maximum date, by default 1970-01-01 to 2100-12-31. The dialog registers itself as the picker's
 * date-change listener. On each change, onDateChanged recomputes the allowed month and day ranges
 * from those bounds, updates the title and re-applies the clamped month and day. setDateRange
 * parses "yyyyMMdd" bounds and applies them to the initial date. The button wired to this dialog
 * reports the picker's current date through OnCtripDateSetListener, and the date and
 * day-visibility flag survive state saves through a Bundle.
 */
package ctrip.android.basebusiness.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import ctrip.android.basebusiness.R;

import java.util.Calendar;

public class CtripDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, CtripDatePicker.OnCtripDateChangedListener {
	
	public interface OnCtripDateSetListener {
		void onDateSet(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String SHOW_DAY = "showDay";
	private static final String DAY = "day";
	/**
	 * Title templates take a 1-based month, and the second one omits the day when the day picker
	 * is hidden.
	 */
	private static final String TITLE_FORMAT_SHOW_DAY = "%d年%d月%d日";
	private static final String TITLE_FORMAT_NO_DAY = "%d年%d月";

	/**
	 * Lower and upper bounds of the selectable range. Months are zero-based, so the defaults 0 and
	 * 11 mean January and December.
	 */
	protected int nInitialStartYear;
	protected int nInitialStartMonth;
	protected int nInitialStartDay;

	protected int nInitialEndYear;
	protected int nInitialEndMonth;
	protected int nInitialEndDay;

	protected CtripDatePicker mDatePicker;
	private final OnCtripDateSetListener mCallBack;
	/**
	 * The initial date, used when the picker is re-initialised after a range change. updateDate
	 * replaces it.
	 */
	private int nInitialYear;
	private int nInitialMonth;
	private int nInitialDay;

	private final Calendar mCalendar;
	private boolean bIsShowDay = true;

	public CtripDatePickerDialog(Context context, int theme, OnCtripDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isShowDay) {
		super(context, theme);
		bIsShowDay = isShowDay;
		mCallBack = callBack;
		nInitialYear = year;
		nInitialMonth = monthOfYear;
		nInitialDay = dayOfMonth;
		mCalendar = Calendar.getInstance();
		updateTitle(nInitialYear, nInitialMonth, nInitialDay);
		// On SDK 14 and above, the label system_set_title goes on the negative button and cancel
		// on the positive one. The reverse applies on older versions. In either case only the
		// button labelled system_set_title calls onClick; the cancel button has no listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.system_set_title), this);
			setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		} else {// sdk版本小于14则采用系统原来定义
			setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.system_set_title), this);
			setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		}
		setIcon(R.drawable.common_ic_dialog_time);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_ctrip_date_picker_dialog, null);
		setView(view);
		// 默认日期范围 1970-1-1 ~ 2100-12-31
		nInitialStartYear = 1970;
		nInitialStartMonth = 0;
		nInitialStartDay = 1;
		nInitialEndYear = 2100;
		nInitialEndMonth = 11;
		nInitialEndDay = 31;

		mDatePicker = (CtripDatePicker) view.findViewById(R.id.datePicker);
		// Passing this makes every picker change run through onDateChanged.
		mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
	}

	public CtripDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		this(context, R.style.CtripDialog, callBack, year, monthOfYear, dayOfMonth, true);
	}

	public CtripDatePickerDialog(Context context, OnCtripDateSetListener callBack, int year, int monthOfYear) {
		// Month-only variant: the day picker is hidden, the title omits the day, and the stored
		// day is 0.
		this(context, R.style.CtripDialog, callBack, year, monthOfYear, 0, false);
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		super.show();
	}

	public void setYearRange(int startYear, int endYear) {
		mDatePicker.setYearRange(startYear, endYear);
		// Re-initialises with the initial date so the pickers' current values are applied again
		// within the new range.
		mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
	}

	public void setMonthRange(int startMonth, int endMonth) {
		mDatePicker.setMonthRange(startMonth, endMonth);
		mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
	}

	public void setDayRange(int startDay, int endDay) {
		// Does nothing when the day picker is hidden; unlike the other setters it does not
		// re-initialise the picker.
		if (bIsShowDay)
			mDatePicker.setDayRange(startDay, endDay);
	}

	public void setDayRange(int startDay, int endDay, String[] displayedValues) {
		if (bIsShowDay) {
			mDatePicker.setDayRange(startDay, endDay, displayedValues);
			mDatePicker.init(nInitialYear, nInitialMonth, nInitialDay, this, bIsShowDay);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mCallBack != null) {
			mDatePicker.clearFocus();
			// Values are read from the picker, not from the initial fields, so the reported date
			// is the one on screen.
			mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		}
	}

	@Override
	public boolean onDateChanged(CtripDatePicker view, int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		int startMonth;
		int endMonth;
		int startDay;
		int endDay;

		if (nInitialStartYear == nInitialEndYear) {
			startMonth = nInitialStartMonth;
			endMonth = nInitialEndMonth;
			if (nInitialStartMonth == nInitialEndMonth) {
				startDay = nInitialStartDay;
				endDay = nInitialEndDay;
			} else {
				if (month == nInitialStartMonth) {
					startDay = nInitialStartDay;
					cal.set(year, month, startDay);
					endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				} else if (month == nInitialEndMonth) {
					startDay = 1;
					endDay = nInitialEndDay;
				} else {
					startDay = 1;
					cal.set(year, month, startDay);
					endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				}

			}
		} else {// 年不同
			if (year == nInitialStartYear) {
				startMonth = nInitialStartMonth;
				endMonth = 11;

				// In the start year, a month below the start month wraps to December. For example,
				// with start 20220815, choosing April 2022 becomes December, with days 1..31.
				if (month > 11) {
					month = startMonth;
				} else if (month < nInitialStartMonth) {
					month = 11;
				}

				if (month == nInitialStartMonth) {
					startDay = nInitialStartDay;
				} else {
					startDay = 1;
				}
				cal.set(year, month, startDay);
				endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			} else if (year == nInitialEndYear) {
				startMonth = 0;
				endMonth = nInitialEndMonth;

				startDay = 1;
				if (month < nInitialEndMonth) {
					cal.set(year, month, startDay);
					endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				} else
					endDay = nInitialEndDay;

			} else {
				startMonth = 0;
				endMonth = 11;

				startDay = 1;
				cal.set(year, month, startDay);
				endDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
		}

		// The values returned by the range calls are used as the month and day actually in effect
		// for the title and current selection.
		int currentMonth = mDatePicker.setMonthRange(startMonth, endMonth, month);
		int currentDay = mDatePicker.setDayRange(startDay, endDay, day);

		updateTitle(year, currentMonth, currentDay);
		// 重新设置一遍月和日，防止日期越界。
		mDatePicker.setCurrentMonth(currentMonth);
		mDatePicker.setCurrentDay(currentDay);
		return false;
	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		// Storing the date as the initial date makes later range setters re-initialise the picker
		// to it.
		nInitialYear = year;
		nInitialMonth = monthOfYear;
		nInitialDay = dayOfMonth;
		mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
	}

	protected void updateTitle(int year, int month, int day) {
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		if (bIsShowDay) {
			// Month is shown 1-based, so (2024, 0, 5) gives "2024年1月5日".
			setTitle(String.format(TITLE_FORMAT_SHOW_DAY, year, month + 1, day));
		} else {
			setTitle(String.format(TITLE_FORMAT_NO_DAY, year, month + 1));
		}
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(YEAR, mDatePicker.getYear());
		state.putInt(MONTH, mDatePicker.getMonth());
		state.putInt(DAY, mDatePicker.getDayOfMonth());
		state.putBoolean(SHOW_DAY, bIsShowDay);
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int year = savedInstanceState.getInt(YEAR);
		int month = savedInstanceState.getInt(MONTH);
		int day = savedInstanceState.getInt(DAY);
		bIsShowDay = savedInstanceState.getBoolean(SHOW_DAY);
		// Re-initialising rebuilds the pickers and re-attaches this dialog as listener, with the
		// restored visibility flag.
		mDatePicker.init(year, month, day, this, bIsShowDay);
		updateTitle(year, month, day);
	}

	public void setDateRange(String startDate, String endDate) {
		// Bounds use "yyyyMMdd": "20240301" gives year 2024, month 2 and day 1. An empty or null
		// string leaves that bound unchanged.
		if (!TextUtils.isEmpty(startDate)) {
			nInitialStartYear = Integer.valueOf(startDate.substring(0, 4));
			nInitialStartMonth = Integer.valueOf(startDate.substring(4, 6)) - 1;
			nInitialStartDay = Integer.valueOf(startDate.substring(6));
		}
		if (!TextUtils.isEmpty(endDate)) {
			nInitialEndYear = Integer.valueOf(endDate.substring(0, 4));
			nInitialEndMonth = Integer.valueOf(endDate.substring(4, 6)) - 1;
			nInitialEndDay = Integer.valueOf(endDate.substring(6));
		}

		mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, nInitialYear);
		int initialDay = nInitialDay;
		// Within a single year, the months are limited to the two bounds. A day below the start
		// day is raised to it; for example, bounds 20240310–20240320 with initial day 5 give a
		// range of 10..20 with day 10.
		if (nInitialStartYear == nInitialEndYear) {
			mDatePicker.setMonthRange(nInitialStartMonth, nInitialEndMonth, nInitialMonth);
			if (nInitialStartMonth == nInitialEndMonth) {
				if (initialDay < nInitialStartDay)
					initialDay = nInitialStartDay;
				mDatePicker.setDayRange(nInitialStartDay, nInitialEndDay, initialDay);
			} else {
				if (nInitialMonth == nInitialStartMonth) {
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.YEAR, nInitialStartYear);
					cal.set(Calendar.YEAR, nInitialStartYear);
					cal.set(Calendar.MONTH, nInitialStartMonth);
					int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
					if (initialDay < nInitialStartDay)
						initialDay = nInitialStartDay;
					mDatePicker.setDayRange(nInitialStartDay, maxDay, initialDay);
				} else if (nInitialMonth == nInitialEndMonth) {
					int maxDay = nInitialEndDay;
					mDatePicker.setDayRange(1, maxDay, initialDay);
				}
			}
		} else {
			// For multi-year ranges only the edge years restrict the months. Other months of the
			// edge years get their full length.
			if (nInitialYear <= nInitialStartYear) {
				mDatePicker.setMonthRange(nInitialStartMonth, 11, nInitialMonth);
			} else if (nInitialYear >= nInitialEndYear) {
				mDatePicker.setMonthRange(0, nInitialEndMonth, nInitialMonth);
			}
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.YEAR, nInitialStartYear);
			cal.set(Calendar.YEAR, nInitialStartYear);
			cal.set(Calendar.MONTH, nInitialStartMonth);
			int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.set(nInitialYear, nInitialMonth, 1);
			// maxDay is the length of the start month in the start year, and initialMaxDay is the
			// length of the initial month. For example, with start 20230815 and an initial date in
			// September 2023, the day range is 1..30.
			int initialMaxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (nInitialYear == nInitialStartYear && nInitialMonth > nInitialStartMonth)
				mDatePicker.setDayRange(1, initialMaxDay, nInitialDay);
			else if (nInitialYear <= nInitialStartYear)
				mDatePicker.setDayRange(nInitialStartDay, maxDay, nInitialDay);
			else if (nInitialYear == nInitialEndYear && nInitialMonth < nInitialEndMonth)
				mDatePicker.setDayRange(1, initialMaxDay, nInitialDay);
			else if (nInitialYear >= nInitialEndYear)
				mDatePicker.setDayRange(1, nInitialEndDay, nInitialDay);
		}
		// Only the same-year branch can change initialDay. When it does, the stored day and the
		// title follow the clamped value.
		if (initialDay != nInitialDay) {
			nInitialDay = initialDay;
			updateTitle(nInitialYear, nInitialMonth, nInitialDay);
		}
	}

	/**
	 * Sets only the bounds and the year range. The month and day limits take effect the next time
	 * the picker reports a change to onDateChanged.
	 */
	public void setDateRangeValue(String startDate, String endDate) {
		if (!TextUtils.isEmpty(startDate)) {
			nInitialStartYear = Integer.valueOf(startDate.substring(0, 4));
			nInitialStartMonth = Integer.valueOf(startDate.substring(4, 6)) - 1;
			nInitialStartDay = Integer.valueOf(startDate.substring(6));
		}
		if (!TextUtils.isEmpty(endDate)) {
			nInitialEndYear = Integer.valueOf(endDate.substring(0, 4));
			nInitialEndMonth = Integer.valueOf(endDate.substring(4, 6)) - 1;
			nInitialEndDay = Integer.valueOf(endDate.substring(6));
		}

		mDatePicker.setYearRange(nInitialStartYear, nInitialEndYear, nInitialYear);
	}
}
