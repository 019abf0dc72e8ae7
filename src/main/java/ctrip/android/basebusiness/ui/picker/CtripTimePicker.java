/*
 * Composite time picker that inflates a layout holding an hour number picker and a minute number
 * picker, and keeps its own hour and minute fields in step with them. When the user scrolls, a
 * picker's change listener writes the field and then notifies the registered time-changed
 * listener. Setters work the other way round: they push the field into the picker and then notify
 * the same listener. Callers can narrow the hour and minute ranges from outside, and the current
 * hour and minute survive view state save and restore through a parcelable holder.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.R;

import java.util.Calendar;

/**
 * 
 *         时间选择器(带within功能)
 */
public class CtripTimePicker extends FrameLayout {
	private final CtripNumberPicker mHourPicker;
	private final CtripNumberPicker mMinutePicker;
	/**
	 * Placeholder listener, installed during construction so the notifications fired while the
	 * initial time is set do nothing.
	 */
	private static final OnCtripTimeChangedListener NO_OP_CHANGE_LISTENER = new OnCtripTimeChangedListener() {
		@Override
		public void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute) {
		}
	};
	private boolean bIs24HourView; // 是否是24小时模式
	private int nCurrentHour = 0; // 当前的时
	private int nCurrentMinute = 0; // 当前的分
	private OnCtripTimeChangedListener mOnTimeChangedListener; // 时间改变回调函数
	
	public CtripTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bIs24HourView = true;
		nCurrentHour = 0;
		nCurrentMinute = 0;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_ctrip_time_picker, // 引入time picker布局
				this, // parent
				true);
		// 小时控件
		mHourPicker = (CtripNumberPicker) findViewById(R.id.hour);
		// Scrolling writes straight into the field rather than through setCurrentHour, so the
		// value is not pushed back into the picker; then the listener is notified.
		mHourPicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {
			@Override
			public void onChanged(CtripNumberPicker spinner, int oldVal, int newVal) {
				nCurrentHour = newVal;
				onTimeChanged();
			}
		});
		// 分控件
		mMinutePicker = (CtripNumberPicker) findViewById(R.id.minute);
		// Minutes span the full hour by default; callers may narrow this later through
		// setMinuteRange.
		mMinutePicker.setRange(0, 59);
		mMinutePicker.setSpeed(100);
		mMinutePicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
		mMinutePicker.setOnChangeListener(new CtripNumberPicker.OnChangedListener() {
			@Override
			public void onChanged(CtripNumberPicker spinner, int oldVal, int newVal) {
				nCurrentMinute = newVal;
				onTimeChanged();
			}
		});
		// The 24-hour flag is true at this point, so the hour picker gets 0–23 with two-digit
		// formatting.
		configurePickerRanges();
		// set to current time
		Calendar cal = Calendar.getInstance();
		// The no-op listener goes in before the initial time is set, so these setters notify
		// nothing until a caller registers its own listener.
		setOnTimeChangedListener(NO_OP_CHANGE_LISTENER);
		// The setters compare with the fields, which start at 0, so an hour or minute of 0 from
		// the clock pushes nothing to the pickers.
		setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		setCurrentMinute(cal.get(Calendar.MINUTE));
		// Re-applies a disabled state so that the overridden setEnabled passes it down to the two
		// child pickers.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	public CtripTimePicker(Context context) {
		this(context, null);
	}

	public CtripTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both child pickers follow this view's enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mMinutePicker.setEnabled(enabled);
		mHourPicker.setEnabled(enabled);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Only hour and minute are saved; the 24-hour flag and any narrowed ranges are not part of
		// this state.
		return new SavedState(superState, nCurrentHour, nCurrentMinute);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState above; restoring goes through
		// the setters, so the pickers are updated and the listener is notified.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setCurrentHour(ss.getHour());
		setCurrentMinute(ss.getMinute());
	}

	/**
	 * 设置CtripTimePicker的事件
	 * 
	 * @param onTimeChangedListener the callback, should not be null.
	 */
	public void setOnTimeChangedListener(OnCtripTimeChangedListener onTimeChangedListener) {
		mOnTimeChangedListener = onTimeChangedListener;
	}

	/**
	 * Get the current hour.
	 */
	public Integer getCurrentHour() {
		return nCurrentHour;
	}

	/**
	 * Set the current hour.
	 */
	public void setCurrentHour(int currentHour) {
		// Only a changed value is stored and shown, so setting the same hour again does not notify
		// the listener.
		if (nCurrentHour != currentHour) {
			nCurrentHour = currentHour;
			updateHourDisplay();
		}
	}

	/**
	 * Set whether in 24 hour or AM/PM mode. Only switching to 24 hour mode takes effect.
	 * 
	 * @param is24HourView True = 24 hour mode. False = AM/PM.
	 */
	public void setIs24HourView(boolean is24HourView) {
		// Turning 24-hour mode off is ignored, and turning it on when it is already on does
		// nothing.
		if (is24HourView && bIs24HourView != is24HourView) {
			bIs24HourView = is24HourView;
			configurePickerRanges();
			updateHourDisplay();
		}
	}

	/**
	 * @return true if this is in 24 hour view else false.
	 */
	public boolean is24HourView() {
		return bIs24HourView;
	}

	/**
	 * Get the current minute
	 */
	public Integer getCurrentMinute() {
		return nCurrentMinute;
	}

	/**
	 * Set the current minute (0-59).
	 */
	public void setCurrentMinute(int currentMinute) {
		if (nCurrentMinute != currentMinute) {
			nCurrentMinute = currentMinute;
			updateMinuteDisplay();
		}
	}

	public void setMinuteStep(int minuteStep) {
		if (mMinutePicker != null) {
			mMinutePicker.setStepValue(minuteStep);
		}
	}

	/**
	 * Uses the hour picker's baseline so this view lines up with neighbours in baseline-aligned
	 * layouts.
	 */
	@Override
	public int getBaseline() {
		return mHourPicker.getBaseline();
	}

	public void setHourRange(int startHour, int endHour) {
		mHourPicker.setRange(startHour, endHour);
	}

	public void setHourRange(int startValue, int endValue, int current) {
		mHourPicker.setRange(startValue, endValue, current);
	}

	public void setMinuteRange(int startMinute, int endMinute) {
		mMinutePicker.setRange(startMinute, endMinute);
	}

	/**
	 * Returns whatever the minute picker's setRange returns for the requested current minute; the
	 * dialog uses it as the minute to show.
	 */
	public int setMinuteRange(int startMinute, int endMinute, int current) {
		return mMinutePicker.setRange(startMinute, endMinute, current);
	}
	
	/**
	 * Set the state of the spinners appropriate to the current hour.
	 */
	private void updateHourDisplay() {
		int currentHour = nCurrentHour;
		// In 12-hour mode the 0–23 value is mapped onto a clock face, e.g. 15 becomes 3 and 0
		// becomes 12, while 1–12 stay as they are.
		if (bIs24HourView == false) {
			// convert [0,23] ordinal to wall clock display
			if (currentHour > 12) {
				currentHour -= 12;
			} else if (currentHour == 0) {
				currentHour = 12;
			}
		}
		mHourPicker.setCurrent(currentHour);
		onTimeChanged();
	}

	/**
	 * Only 24-hour mode sets a range and formatter; otherwise the hour picker keeps whatever
	 * settings it already has.
	 */
	private void configurePickerRanges() {
		if (bIs24HourView) {
			mHourPicker.setRange(0, 23);
			mHourPicker.setFormatter(CtripNumberPicker.TWO_DIGIT_FORMATTER);
		}
	}

	/**
	 * Reports the fields rather than the picker values, so the listener always receives the 0–23
	 * hour.
	 */
	private void onTimeChanged() {
		if (mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(this, getCurrentHour(), getCurrentMinute());
		}
	}

	private void updateMinuteDisplay() {
		mMinutePicker.setCurrent(nCurrentMinute);
		onTimeChanged();
	}

	/**
	 * 时间改变回调函数
	 */
	public static interface OnCtripTimeChangedListener {
		void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute);
	}

	/**
	 * Parcelable holder that stores the hour and minute alongside the parent view's saved state.
	 */
	private static class SavedState extends View.BaseSavedState {
		private final int nHour;
		private final int nMinute;

		private SavedState(Parcelable superState, int hour, int minute) {
			super(superState);
			nHour = hour;
			nMinute = minute;
		}

		/**
		 * Reads hour then minute, the same order writeToParcel writes them after the superclass
		 * state; changing one side alone would mix up the values.
		 */
		private SavedState(Parcel in) {
			super(in);
			nHour = in.readInt();
			nMinute = in.readInt();
		}

		public int getHour() {
			return nHour;
		}

		public int getMinute() {
			return nMinute;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(nHour);
			dest.writeInt(nMinute);
		}

		@SuppressWarnings("all")
		public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
 
}
