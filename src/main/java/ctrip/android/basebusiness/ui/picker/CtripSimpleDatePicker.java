/*
 * A vertical layout that shows one date between a start and an end Calendar and moves it by one
 * day per tap on its increment or decrement button, or over and over while a button is held. Taps
 * and the held-button loop both go through changeCurrent, which clamps the new date to the range,
 * records the date it replaces, calls the change listener and redraws the text through the
 * optional Formatter. A long press sets a direction flag and posts a Runnable on a Handler; the
 * Runnable reposts itself every mSpeed milliseconds until cancelIncrement or cancelDecrement
 * clears that flag. mCurrent, mStart and mEnd start null, so a range or current date must be set
 * before any step or updateView.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CtripSimpleDatePicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {

	/**
	 * 输出格式化
	 */
	public static final Formatter DATE_FORMATTER = new Formatter() {
		private final String[] mWeekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		private final StringBuilder mBuilder = new StringBuilder();
		private final java.util.Formatter mFormatter = new java.util.Formatter(mBuilder);
		private final Object[] mArgs = new Object[3];

		@Override
		public String toString(Calendar date) {
			String result;
			if (compareCalendarByDay(date, DateUtil.getCurrentCalendar())) {
				result = "今天";
			} else {
				// Calendar.MONTH counts from zero, so one is added to print January as 1.
				mArgs[0] = date.get(Calendar.MONTH) + 1;
				mArgs[1] = date.get(Calendar.DAY_OF_MONTH);
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
				// mWeekDays from 周日.
				mArgs[2] = mWeekDays[date.get(Calendar.DAY_OF_WEEK) - 1];
				// Empties the shared builder first; otherwise each result would be appended to the
				// text of the previous call.
				mBuilder.delete(0, mBuilder.length());
				mFormatter.format("%d月%d日 %s", mArgs);
				result = mFormatter.toString();
			}
			return result;
		}

		@Override
		public String toDateString(Calendar date) {
			mArgs[0] = date.get(Calendar.MONTH) + 1;
			mArgs[1] = date.get(Calendar.DAY_OF_MONTH);
			// The pattern has only two specifiers, so the third slot is not printed.
			mArgs[2] = null;
			mBuilder.delete(0, mBuilder.length());
			mFormatter.format("%d月%d日", mArgs);
			return mFormatter.toString();
		}

		/**
		 * 比较两个日历日期对象的年月日是否相等
		 */
		private boolean compareCalendarByDay(Calendar lhs, Calendar rhs) {
			// Only year, month and day are compared, so two times on the same day match; null on
			// either side gives false.
			return lhs != null && rhs != null && lhs.get(Calendar.YEAR) == rhs.get(Calendar.YEAR)
					&& lhs.get(Calendar.MONTH) == rhs.get(Calendar.MONTH) && lhs.get(Calendar.DAY_OF_MONTH) == rhs.get(Calendar.DAY_OF_MONTH);
		}

	};
	/**
	 * 日期change监控器接口
	 *
	 * @see #setOnSimpleDateChangeListener(OnSimpleDateChangedListener)
	 */
	public interface OnSimpleDateChangedListener {
		/**
		 * Callback invoked when the date changes, either as a result of the
		 * date being decremented or incremented.
		 *
		 * @param current
		 *            The current date that was incremented or decremented.
		 */
		boolean onDateChanged(CtripSimpleDatePicker picker, Calendar current);
	}

	public static interface Formatter {
		String toString(Calendar date);

		String toDateString(Calendar date);
	}

	public static interface onDateClickListener {
		/**
		 * 日期文本被点击时调用
		 */
		public void onClick(View v);
	}

	/**
	 * The date that was current just before the last change made by changeCurrent.
	 */
	protected Calendar mPrevious;
	private onDateClickListener mDateClickListener;
	protected Calendar mCurrent;
	private final TextView mText;
	protected Calendar mStart;
	protected Calendar mEnd;
	private boolean mIncrement;
	private boolean mDecrement;
	private CtripNumberPickerButton mIncrementButton;
	private CtripNumberPickerButton mDecrementButton;
	private OnSimpleDateChangedListener mListener;
	private Formatter mFormatter;
	private final Handler mHandler;
	/**
	 * Delay in milliseconds between repeated steps while a button is held.
	 */
	private long mSpeed = 300;
	private String mAddinfo = "";
	/**
	 * 长按滚轮
	 */
	private final Runnable mRunnable = new Runnable() {
		// Increment is checked first, so if both flags are set the date goes up. When both flags
		// are false the Runnable does not repost itself, which ends the loop.
		public void run() {
			if (mIncrement) {
				changeCurrent(true);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {
				changeCurrent(false);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public CtripSimpleDatePicker(Context context) {
		this(context, null);
	}

	public CtripSimpleDatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripSimpleDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_simple_date_picker, this, true);
		mHandler = new Handler();
		mIncrementButton = (CtripNumberPickerButton) findViewById(R.id.increment);
		mIncrementButton.setOnClickListener(this);
		mIncrementButton.setOnLongClickListener(this);
		mIncrementButton.setNumberPicker(this);
		mDecrementButton = (CtripNumberPickerButton) findViewById(R.id.decrement);
		mDecrementButton.setOnClickListener(this);
		mDecrementButton.setOnLongClickListener(this);
		mDecrementButton.setNumberPicker(this);
		mText = (TextView) findViewById(R.id.datepicker_input);
		mText.setOnClickListener(this);
		// If the attributes left the view disabled, this passes that state on to the buttons and
		// text through the override below.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIncrementButton.setEnabled(enabled);
		mDecrementButton.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	public void setAddinfo(String mAddinfo) {
		this.mAddinfo = mAddinfo;
	}

	public void setOnSimpleDateChangeListener(OnSimpleDateChangedListener listener) {
		this.mListener = listener;
	}

	public void setOnDateClickListener(onDateClickListener mDateClick) {
		this.mDateClickListener = mDateClick;
	}

	public void setFormatter(Formatter formatter) {
		this.mFormatter = formatter;
	}

	public void setRange(Calendar start, Calendar end) {
		this.mStart = start;
		this.mEnd = end;
		// The current date starts as a clone of start, so start must be non-null.
		this.mCurrent = (Calendar) start.clone();
		updateView();
	}

	/**
	 * A current date outside the range goes to the opposite end: with a range of 1 to 10 January,
	 * 15 January becomes 1 January and a December date becomes 10 January. The objects passed in
	 * are stored as they are, and the chosen date is returned.
	 */
	public Calendar setRange(Calendar start, Calendar end, Calendar current) {

		mStart = start;
		mEnd = end;
		if (current.compareTo(mEnd) > 0) {
			mCurrent = mStart;
		} else if (current.compareTo(mStart) < 0) {
			mCurrent = mEnd;
		} else {
			mCurrent = current;
		}
		updateView();
		return mCurrent;
	}

	/**
	 * Not checked against the range.
	 */
	public void setCurrent(Calendar current) {
		this.mCurrent = current;
		updateView();
	}

	/**
	 * Set the speed at which the numbers will be incremented and decremented
	 * when the up and down buttons are long pressed respectively.
	 *
	 * @param speed
	 *            The speed (in milliseconds) at which the numbers will be
	 *            incremented and decremented.
	 */
	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	@Override
	public void onClick(View v) {
		// Focus moves to the date text before every click is handled.
		if (!mText.hasFocus()) {
			mText.requestFocus();
		}
		int id = v.getId();
		if (id == R.id.increment) {
			changeCurrent(true);
		} else if (id == R.id.decrement) {
			changeCurrent(false);
		} else if (id == R.id.datepicker_input) {
			notifyDateClick(v);
		}
	}

	private String formatCalendar(Calendar calendar) {
		// Without a formatter the text falls back to Calendar's own toString.
		return mFormatter != null ? mFormatter.toString(calendar) : String.valueOf(calendar);
	}

	/**
	 * Works on a clone, so mCurrent is not changed until the clamped result is known. At the end
	 * date an increment clamps back to mEnd, compareTo gives 0, and neither the listener nor the
	 * view is called. The listener runs before the text is redrawn, and its boolean result is not
	 * used.
	 */
	protected void changeCurrent(boolean increment) {
		Calendar temp = (Calendar) mCurrent.clone();
		temp.add(Calendar.DATE, increment ? 1 : -1);
		if (temp.compareTo(mEnd) > 0) {
			temp = mEnd;
		} else if (temp.compareTo(mStart) < 0) {
			temp = mStart;
		}
		if (mCurrent.compareTo(temp) != 0) {
			mPrevious = mCurrent;
			mCurrent = temp;
			notifyChange();
			updateView();
		}
	}

	protected void notifyChange() {
		if (mListener != null) {
			mListener.onDateChanged(this, mCurrent);
		}
	}

	protected void notifyDateClick(View v) {
		if (mDateClickListener != null) {
			mDateClickListener.onClick(v);
		}
	}

	public void updateView() {
		mText.setText(formatCalendar(mCurrent));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no ordinary click follows it.
		mText.clearFocus();
		if (R.id.increment == v.getId()) {
			mIncrement = true;
			// The first step runs on the next pass of the message loop, and later steps follow
			// every mSpeed.
			mHandler.post(mRunnable);
		} else if (R.id.decrement == v.getId()) {
			mDecrement = true;
			mHandler.post(mRunnable);
		}
		return true;
	}

	@Override
	public void cancelIncrement() {
		// Only clears the flag; the Runnable sees this on its next run and stops reposting.
		mIncrement = false;
	}

	@Override
	public void cancelDecrement() {
		mDecrement = false;
	}

	public Calendar  getCurrent() {
		return mCurrent;
	}
}
