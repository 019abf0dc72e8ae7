/*
 * Time picker that joins an hour and a minute number picker and keeps the chosen hour and minute
 * in its own fields. When a wheel reports a change, an OnCtripTimeChangedListener decides whether
 * the new or the old value is kept, and the wheel is set back to the kept value. Public setters
 * update the field and wheel and then call the listener, but ignore its answer; the
 * WithoutOnTimeChanged methods skip the listener entirely. Hour and minute are saved and restored
 * through SavedState. It starts at the device's current time, with minutes rounded down to tens.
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
 * 选择时间
 */
public class CtripSimpleTimePicker extends FrameLayout {

	/**
	 * Approves every change.
	 */
	private static final OnCtripTimeChangedListener NO_OP_CHANGE_LISTENER = new OnCtripTimeChangedListener() {
		public boolean onTimeChanged(CtripSimpleTimePicker view, int hour, int minute) {
			return (true);
		}
	};
	/**
	 * 是否是 24小时．默认是24小时
	 */
	private boolean bIs24HourView = true;
	/**
	 * These hold the hour in 24-hour form, which can differ from what the hour wheel shows in
	 * 12-hour mode.
	 */
	private int nCurrentHour = 0;
	private int nCurrentMinute = 0;
	private final CtripSimpleNumberPicker mHourPicker;
	private final CtripSimpleNumberPicker mMinutePicker;
	private OnCtripTimeChangedListener mOnTimeChangedListener;

	public CtripSimpleTimePicker(Context context) {
		this(context, null);
	}

	public CtripSimpleTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripSimpleTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_simple_time_picker, this, true);
		mHourPicker = (CtripSimpleNumberPicker) findViewById(R.id.hour);
		mHourPicker.setOnChangeListener(new CtripSimpleNumberPicker.OnChangedListener() {
			public void onChanged(CtripSimpleNumberPicker spinner, int oldVal, int newVal) {
				// If the listener returns false the old hour is kept, and setCurrent moves the
				// wheel back to it.
				if (onTimeChanged(newVal, nCurrentMinute))
					nCurrentHour = newVal;
				else
					nCurrentHour = oldVal;
				mHourPicker.setCurrent(nCurrentHour);
			}
		});
		mMinutePicker = (CtripSimpleNumberPicker) findViewById(R.id.minute);
		mMinutePicker.setFormatter(CtripSimpleNumberPicker.TWO_DIGIT_FORMATTER);
		// The range 0 to 50 matches the start-up minute, which the constructor rounds down to a
		// multiple of ten.
		mMinutePicker.setRange(0, 50);
		mMinutePicker.setSpeed(100);
		mMinutePicker.setOnChangeListener(new CtripSimpleNumberPicker.OnChangedListener() {
			public void onChanged(CtripSimpleNumberPicker spinner, int oldVal, int newVal) {
				if (onTimeChanged(nCurrentHour, newVal))
					nCurrentMinute = newVal;
				else
					nCurrentMinute = oldVal;
				mMinutePicker.setCurrent(nCurrentMinute);
			}
		});
		// Sets the hour wheel to 0 to 23 before the first values are applied.
		configurePickerRanges();
		// initialize to current time
		Calendar cal = Calendar.getInstance();
		// Installed before the setters below, so the listener calls made during start-up go to
		// this no-op listener.
		setOnTimeChangedListener(NO_OP_CHANGE_LISTENER);
		// Each setter returns early when the value equals the field, which starts at 0. At 14:37
		// this gives hour 14 and minute 30, but at 00:05 neither wheel is updated by these calls.
		setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		setCurrentMinute(cal.get(Calendar.MINUTE) / 10 * 10);
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mMinutePicker.setEnabled(enabled);
		mHourPicker.setEnabled(enabled);
	}

	@Override
	protected Parcelable onSaveInstanceState() {

		Parcelable superState = super.onSaveInstanceState();
		// Saves the hour in 24-hour form.
		return new SavedState(superState, nCurrentHour, nCurrentMinute);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast expects the state produced by onSaveInstanceState above.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setCurrentHour(ss.getHour());
		setCurrentMinute(ss.getMinute());
	}

	public void setOnTimeChangedListener(OnCtripTimeChangedListener onTimeChangedListener) {
		mOnTimeChangedListener = onTimeChangedListener;
	}

	public Integer getCurrentHour() {

		return nCurrentHour;
	}

	/**
	 * Does nothing, not even a listener call, when the hour is unchanged.
	 */
	public void setCurrentHour(int currentHour) {
		if (nCurrentHour == currentHour)
			return;
		nCurrentHour = currentHour;
		updateHourDisplay();
	}

	public void setIs24HourView(boolean is24HourView) {
		// Returns at once for false and for the value already set, so only a switch to 24-hour
		// mode has any effect.
		if (!is24HourView || bIs24HourView == is24HourView)
			return;
		bIs24HourView = is24HourView;
		configurePickerRanges();
		updateHourDisplay();
	}

	public boolean is24HourView() {
		return bIs24HourView;
	}

	public Integer getCurrentMinute() {
		return nCurrentMinute;
	}

	public void setCurrentMinute(int currentMinute) {
		if (nCurrentMinute == currentMinute)
			return;
		nCurrentMinute = currentMinute;
		updateMinuteDisplay();
	}

	@Override
	public int getBaseline() {
		return mHourPicker.getBaseline();
	}

	/**
	 * 设置小时的范围
	 */
	public void setHourRange(int start, int end) {
		mHourPicker.setRange(start, end);
	}

	public void setHourRange(int start, int end, int current) {
		mHourPicker.setRange(start, end, current);
	}

	/**
	 * 设置分钟的范围
	 */
	public void setMinuteRange(int start, int end) {
		mMinutePicker.setRange(start, end);
	}

	public int setMinuteRange(int start, int end, int current) {
		// Returns the minute that the minute picker settles on for this range.
		return mMinutePicker.setRange(start, end, current);
	}

	private void updateHourDisplay() {
		int currentHour = nCurrentHour;
		// In 12-hour mode 13 becomes 1, 0 becomes 12, and 12 stays 12. The listener receives this
		// converted hour, not nCurrentHour.
		if (!bIs24HourView) {
			if (currentHour > 12) {
				currentHour -= 12;
			} else if (currentHour == 0) {
				currentHour = 12;
			}
		}
		mHourPicker.setCurrent(currentHour);
		onTimeChanged(currentHour, nCurrentMinute);
	}

	private void configurePickerRanges() {

		// Outside 24-hour mode the hour wheel keeps its earlier range and formatter.
		if (bIs24HourView) {
			mHourPicker.setRange(0, 23);
			mHourPicker.setFormatter(CtripSimpleNumberPicker.TWO_DIGIT_FORMATTER);
		}

	}

	private boolean onTimeChanged(int hourOfDay, int minute) {

		// With no listener, every change counts as approved.
		return mOnTimeChangedListener != null ? mOnTimeChangedListener.onTimeChanged(this, hourOfDay, minute) : true;
	}

	private void updateMinuteDisplay() {
		mMinutePicker.setCurrent(nCurrentMinute);
		onTimeChanged(nCurrentHour, nCurrentMinute);
	}

	public void setHourPickerChangeListener(CtripSimpleNumberPicker.OnChangedListener hourChangedListener) {
		// A null listener is ignored, and the existing one stays in place.
		if (hourChangedListener != null) {
			mHourPicker.setOnChangeListener(hourChangedListener);
		}
	}

	public void setMinutePickerChangeListener(CtripSimpleNumberPicker.OnChangedListener minuteChangedListener) {
		if (minuteChangedListener != null) {
			mMinutePicker.setOnChangeListener(minuteChangedListener);
		}
	}

	/**
	 * Applies the same 12-hour conversion as updateHourDisplay, but without the equality check or
	 * the listener call.
	 */
	public void updateHourDisplayWithoutOnTimeChanged(int hour) {
		int currentHour = hour;
		nCurrentHour = currentHour;
		if (!bIs24HourView) {
			if (currentHour > 12) {
				currentHour -= 12;
			} else if (currentHour == 0) {
				currentHour = 12;
			}
		} 
		mHourPicker.setCurrent(currentHour);
	}
	
	public void updateMinuteDisplayWithoutOnTimeChanged(int min) {
		int currentMinute = min;
		nCurrentMinute = currentMinute;
		mMinutePicker.setCurrent(currentMinute);
	}

	public interface OnCtripTimeChangedListener {
		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param hourOfDay
		 *            The current hour.
		 * @param minute
		 *            The current minute.
		 */
		boolean onTimeChanged(CtripSimpleTimePicker view, int hourOfDay, int minute);
	}

	/**
	 * 状态保存
	 */
	private static class SavedState extends View.BaseSavedState {
		private final int nHour;
		private final int nMinute;

		private SavedState(Parcelable superState, int hour, int minute) {
			super(superState);
			nHour = hour;
			nMinute = minute;
		}

		private SavedState(Parcel in) {
			super(in);
			// Must read in the same order writeToParcel writes: the parent state, then the hour,
			// then the minute.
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

		/**
		 * Parcelable requires this to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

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

}
