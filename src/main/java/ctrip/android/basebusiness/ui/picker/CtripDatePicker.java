/*
 * A composite date picker: three number pickers for day, month and year, whose values are mirrored
 * in the fields nYear, nMonth and nDay. Each picker's change listener updates its field and then
 * calls notifyDateChanged, which hands the date to an optional OnCtripDateChangedListener. After a
 * month or year change the day is first clamped to the new month's length. If the listener returns
 * true, the day picker's range is rebuilt. The range setters forward to the individual pickers,
 * and reorderPickers arranges the pickers to follow the locale's date pattern.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CtripDatePicker extends FrameLayout {
	private static final int DEFAULT_END_YEAR = 2100;
	private static final int DEFAULT_START_YEAR = 1900;

	private final CtripNumberPicker mDayPicker;
	private final CtripNumberPicker mMonthPicker;
	private final CtripNumberPicker mYearPicker;
	private OnCtripDateChangedListener mOnDateChangedListener;

	/**
	 * Day of month, 1-based. nMonth is zero-based like Calendar.MONTH, since the month picker
	 * covers 0..11. These three fields are the picker's real state: every getter returns them and
	 * updateSpinners pushes them into the pickers.
	 */
	private int nDay;

	private int nMonth;

	private int nYear;

	public CtripDatePicker(Context context) {
		this(context, null);
	}

	public CtripDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.common_ctrip_date_picker, this, true); // 加载view

		mDayPicker = (CtripNumberPicker)findViewById(R.id.day);
		mDayPicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
		mDayPicker.setAddinfo("日");
		mDayPicker.setSpeed(100);
		mDayPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {

			@Override
			public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
				// The day listener ignores notifyDateChanged's result because a day change never
				// alters the day range.
				nDay = newVal;
				notifyDateChanged();
			}
		});

		mMonthPicker = (CtripNumberPicker)findViewById(R.id.month);
		mMonthPicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
		DateFormatSymbols dfs = new DateFormatSymbols(Locale.CHINA);
		String[] months = dfs.getShortMonths();

		// Are we using Arabic numerals? If so, the names of the months are
		// just numbers, from "1" to "12"...
		if (months[0].startsWith("1")) { // We're using Arabic numerals!
			for (int i = 0; i < months.length; i++)
				months[i] = String.valueOf(i + 1);
		}
		// Values 0..11 line up with Calendar month indices, and months supplies the label for each
		// index.
		mMonthPicker.setRange(0, 11, months);
		mMonthPicker.setSpeed(200);
		mMonthPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {

			@Override
			public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
				nMonth = newVal;
				// The clamp runs before notifying, so for example 31 January moved to February
				// 2023 is reported as day 28, not as an overflowing date.
				adjustMaxDay();
				if(notifyDateChanged())
					updateDaySpinner();
			}
		});

		mYearPicker = (CtripNumberPicker)findViewById(R.id.year);
		mYearPicker.setSpeed(100);
		mYearPicker.setAddinfo("年");
		mYearPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {

			@Override
			public void onChanged(CtripNumberPicker picker, int oldVal, int newVal) {
				nYear = newVal;
				adjustMaxDay();
				if(notifyDateChanged())
					updateDaySpinner();
			}
		});
		// Default year range is 1900–2100. It must be set before init so that setCurrent on the
		// year picker lands inside a valid range.
		int mStartYear = DEFAULT_START_YEAR;
		int mEndYear = DEFAULT_END_YEAR;
		mYearPicker.setRange(mStartYear, mEndYear);
		Calendar cal = Calendar.getInstance();
		// Initialises to today with no listener, so nothing is notified until a caller passes one
		// to init.
		init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);

		reorderPickers(months);

		// Pushes a disabled state that came from the layout attributes down to the three child
		// pickers.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mDayPicker.setEnabled(enabled);
		mMonthPicker.setEnabled(enabled);
		mYearPicker.setEnabled(enabled);
	}

	/**
	 * 设置年份显示范围
	 * @param startYear
	 * @param endYear
	 */
	public void setYearRange(int startYear, int endYear) {
		if (mYearPicker != null) {
			mYearPicker.setRange(startYear, endYear);
		}
	}
	
	public void setYearRange(int startYear, int endYear, int current) {
		mYearPicker.setRange(startYear, endYear, current);
	}

	/**
	 * 设置月份显示范围
	 * @param startMonth
	 * @param endMonth
	 */
	public void setMonthRange(int startMonth, int endMonth) {
		if (mMonthPicker != null) {
			mMonthPicker.setRange(startMonth, endMonth);
		}
	}

	/**
	 * Returns whatever the month picker's range call yields; the dialog uses it as the month
	 * actually shown.
	 */
	public int setMonthRange(int startMonth, int endMonth, int current) {
		return mMonthPicker.setRange(startMonth, endMonth, current);
	}

	public void setMonthRange(int startMonth, int endMonth, String[] displayedValues) {
		if (mMonthPicker != null) {
			mMonthPicker.setRange(startMonth, endMonth, displayedValues);
		}
	}

	/**
	 * 设置日期显示范围
	 * @param startDay
	 * @param endDay
	 */
	public void setDayRange(int startDay, int endDay) {
		if (mDayPicker != null) {
			mDayPicker.setRange(startDay, endDay);
		}
	}

	public int setDayRange(int startDay, int endDay, int current) {
		return mDayPicker.setRange(startDay, endDay, current);
	}

	public void setDayRange(int startDay, int endDay, String[] displayedValues) {
		if (mDayPicker != null) {
			mDayPicker.setRange(startDay, endDay, displayedValues);
		}
	}

	/**
	 * Re-order the number pickers to match the current date format in the
	 * selected locale
	 */
	private void reorderPickers(String[] months) {
		// The pickers are ordered by their first unquoted occurrence in the locale's pattern. For
		// example, "yyyy-MM-dd" gives year, month, day. Any picker the pattern never mentions is
		// appended afterwards in month, day, year order.
		DateFormat format;
		String order;

		// Numeric month names use the short date format, otherwise the medium one.
		if (months[0].startsWith("1")) {
			format = android.text.format.DateFormat.getDateFormat(getContext());
		} else {
			format = android.text.format.DateFormat.getMediumDateFormat(getContext());
		}
		if (format instanceof SimpleDateFormat) {
			order = ((SimpleDateFormat) format).toPattern();
		} else {
			// Shouldn't happen, but just in case.
			order = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
		}
		LinearLayout parent = (LinearLayout) findViewById(R.id.parent);
		// Clearing first ensures each picker is added exactly once, even when this method is
		// called again from updateDate.
		parent.removeAllViews();

		boolean quoted = false;
		boolean didDay = false;
		boolean didMonth = false;
		boolean didYear = false;

		for (int i = 0; i < order.length(); i++) {
			char c = order.charAt(i);
			// A single quote toggles literal mode, so letters inside quoted text such as 'de' are
			// not taken as fields. The closing quote itself falls through to the checks below but
			// matches none of them.
			if (c == '\'') {
				if (!quoted) {
					quoted = true;
				} else {
					quoted = false;
				}
			}

			if (!quoted) {
				if (c == 'd' && !didDay) {
					parent.addView(mDayPicker);
					didDay = true;
				} else if ((c == 'M' || c == 'L') && !didMonth) {
					parent.addView(mMonthPicker);
					didMonth = true;
				} else if (c == 'y' && !didYear) {
					parent.addView(mYearPicker);
					didYear = true;
				}
			}
		}

		if (!didMonth) {
			parent.addView(mMonthPicker);
		}
		if (!didDay) {
			parent.addView(mDayPicker);
		}
		if (!didYear) {
			parent.addView(mYearPicker);
		}

	}

	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		// Only acts when the date differs, so repeating the same date neither redraws the pickers
		// nor calls the listener again.
		if (nYear != year || nMonth != monthOfYear || nDay != dayOfMonth) {
			nYear = year;
			nMonth = monthOfYear;
			nDay = dayOfMonth;
			updateSpinners();
			reorderPickers(new DateFormatSymbols().getShortMonths());
			notifyDateChanged();
		}
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Restores only this view's own state and not the children's. The child pickers are then
		// set from the restored fields by updateSpinners in onRestoreInstanceState.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, nYear, nMonth, nDay);
	}

	/**
	 * Carries year, month and day across state saves. writeToParcel and the Parcel constructor
	 * must keep the same year, month, day order.
	 */
	private static class SavedState extends BaseSavedState {
		private final int nYear;
		private final int nMonth;
		private final int nDay;

		/**
		 * Constructor called from {@link CtripDatePicker#onSaveInstanceState()}
		 */
		private SavedState(Parcelable superState, int year, int month, int day) {
			super(superState);
			nYear = year;
			nMonth = month;
			nDay = day;
		}

		/**
		 * Constructor called from {@link #CREATOR}
		 */
		private SavedState(Parcel in) {
			super(in);
			nYear = in.readInt();
			nMonth = in.readInt();
			nDay = in.readInt();
		}

		public int getYear() {
			return nYear;
		}

		public int getMonth() {
			return nMonth;
		}

		public int getDay() {
			return nDay;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(nYear);
			dest.writeInt(nMonth);
			dest.writeInt(nDay);
		}

		@SuppressWarnings("all")
		// suppress unused and hiding
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the object produced by onSaveInstanceState.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		nYear = ss.getYear();
		nMonth = ss.getMonth();
		nDay = ss.getDay();
		updateSpinners();
	}

	public void init(int year, int monthOfYear, int dayOfMonth, OnCtripDateChangedListener onDateChangedListener) {
		init(year, monthOfYear, dayOfMonth, onDateChangedListener, true);
	}

	public void init(int year, int monthOfYear, int dayOfMonth, OnCtripDateChangedListener onDateChangedListener,
			boolean isShowDay) {
		// Hiding the day picker does not change nDay; getDayOfMonth still returns the value passed
		// in.
		mDayPicker.setVisibility(isShowDay ? View.VISIBLE : View.GONE);
		nYear = year;
		nMonth = monthOfYear;
		nDay = dayOfMonth;
		mOnDateChangedListener = onDateChangedListener;
		updateSpinners();
	}

	private void updateSpinners() {
		// The day range is rebuilt before the year and month are set, so that the day picker's
		// limits match the stored month.
		updateDaySpinner();

		mYearPicker.setCurrent(nYear);
		mMonthPicker.setCurrent(nMonth);
	}

	private void updateDaySpinner() {
		Calendar cal = Calendar.getInstance();
		// The maximum comes from the month this date falls in. The month and year listeners call
		// adjustMaxDay first, so nDay never exceeds that month's length at this point.
		cal.set(nYear, nMonth, nDay);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		mDayPicker.setRange(1, max);
		mDayPicker.setCurrent(nDay);
	}

	public int getYear() {
		return nYear;
	}

	public int getMonth() {
		return nMonth;
	}

	public int getDayOfMonth() {
		return nDay;
	}

	private void adjustMaxDay() {
		Calendar cal = Calendar.getInstance();
		// Avoid rolling into the next month when today's day exceeds the target month's length.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, nYear);
		cal.set(Calendar.MONTH, nMonth);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For example, nYear 2024, nMonth 1 and nDay 31 give a max of 29, so nDay becomes 29.
		if (nDay > max)
			nDay = max;
	}

	// Notifies the listener of the current date.
	// Returns true if the day picker needs to be re-drawn.
	private boolean notifyDateChanged() {
		return mOnDateChangedListener != null ? mOnDateChangedListener.onDateChanged(this, nYear, nMonth, nDay) : false;
	}

	public void setCurrentMonth(int currentMonth) {
		// Sets the field and the picker directly, with no range change and no call to
		// notifyDateChanged.
		nMonth = currentMonth;
		updateMonthDisplay();
	}

	public void setCurrentDay(int currentDay) {
		nDay = currentDay;
		updateDayDisplay();
	}

	private void updateMonthDisplay() {
		mMonthPicker.setCurrent(nMonth);
	}

	private void updateDayDisplay() {
		mDayPicker.setCurrent(nDay);
	}

	/**
	 * month is zero-based. Returning true makes the picker rebuild its day range after a month or
	 * year change.
	 */
	public interface OnCtripDateChangedListener {
		/**
		 * @return 是否移动月份和日期的滚轴到对应的数值。
		 */
		boolean onDateChanged(CtripDatePicker view, int year, int month, int day);
	}
}
