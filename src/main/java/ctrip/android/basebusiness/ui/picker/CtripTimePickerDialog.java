/*
 * Alert dialog that wraps the time picker, shows the chosen time in its title and hands that time
 * to a callback when the confirm button is pressed. The dialog registers itself as the picker's
 * time-changed listener. On each change it limits the minutes allowed at the start and end hours
 * of a time window, then refreshes the title. setTimeRange parses the window, narrows the hour
 * range, moves the initial time into the window and stores it as the new initial time, which
 * setHourRange and setMinuteRange later re-apply. Hour, minute and the 24-hour flag are carried
 * through dialog save and restore in a bundle.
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

import java.text.DateFormat;
import java.util.Calendar;

/**
 * 
 *         自定义时间选择器对话框
 */
public class CtripTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
		CtripTimePicker.OnCtripTimeChangedListener {
	/**
	 * Bundle keys for the saved hour, minute and 24-hour flag; save and restore must use the same
	 * keys.
	 */
	private static final String HOUR = "hour";
	private static final String MINUTE = "minute";
	private static final String IS_24_HOUR = "is24hour";
	private final CtripTimePicker mTimePicker;
	private final OnCtripTimeSetListener mCallback;
	private final DateFormat mDateFormat;
	private final Calendar mCalendar;
	int nInitialHourOfDay; // 初始化时的时
	int nInitialMinute; // 初始化的分
	boolean bIs24HourView; // 是否是24小时制模式
	/**
	 * Allowed time window, 00:00 to 23:59 by default; only the start and end hours have their
	 * minutes cut, and any hour in between allows 0–59.
	 */
	private int nInitialStartHour; // 时间选择器开始时间：时
	private int nInitialStartMinute; // 时间选择器开始时间：分
	private int nInitialEndHour; // 时间选择器结束时间：时
	private int nInitialEndMinute;// 时间选择器结束时间：分

	public CtripTimePickerDialog(Context context, OnCtripTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		this(context, R.style.CtripDialog, callBack, hourOfDay, minute, 1, is24HourView);
	}

	public CtripTimePickerDialog(Context context, OnCtripTimeSetListener callBack, int hourOfDay, int minute,
			int stepValue, boolean is24HourView) {
		this(context, R.style.CtripDialog, callBack, hourOfDay, minute, stepValue, is24HourView);
	}

	public CtripTimePickerDialog(Context context, int theme, OnCtripTimeSetListener callBack, int hourOfDay,
			int minute, int stepValue, boolean is24HourView) {
		super(context, theme);
		mCallback = callBack;											// 设置回调函数
		this.nInitialHourOfDay = hourOfDay;				// 设置初始的时
		this.nInitialMinute = minute;									// 设置初始的分
		this.bIs24HourView = is24HourView;									// 设置是否是24小时模式
		// The title format follows the device's 12/24-hour setting, not the is24HourView argument.
		mDateFormat = android.text.format.DateFormat.getTimeFormat(context);	// 初始化时间格式化
	 	mCalendar = Calendar.getInstance();							// 设置日历对象
		// The title is set before the picker exists, straight from the initial values.
		updateTitle(this.nInitialHourOfDay, this.nInitialMinute);
		// From API 14 the confirm text goes on the negative button and cancel on the positive one,
		// and below that the other way round; in both cases only the confirm button has this
		// dialog as its listener, so onClick runs only for confirm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.system_set_title), this);
			setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		}else{
			setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.system_set_title), this);
			setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.cancel), (DialogInterface.OnClickListener) null);
		}
	 
		setIcon(R.drawable.common_ic_dialog_time);
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_ctrip_time_picker_dialog,null);
		setView(view);
		mTimePicker = (CtripTimePicker) view.findViewById(R.id.timePicker);
		nInitialStartHour = 0;
		nInitialStartMinute = 0;
		nInitialEndHour = 23;
		nInitialEndMinute = 59;
		// The picker still has its no-op listener here, so these setters do not reach this
		// dialog's onTimeChanged; the dialog registers itself as the last step.
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setMinuteStep(stepValue);
		mTimePicker.setIs24HourView(bIs24HourView);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * 按钮点击事件
	 */
	public void onClick(DialogInterface dialog, int which) {
		// With no callback, pressing confirm only closes the dialog.
		if (mCallback != null) {
			mTimePicker.clearFocus();
			mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
		}
	}

	/**
	 * 滑动选择器改变回调事件
	 */
	public void onTimeChanged(CtripTimePicker view, int hourOfDay, int minute) {
		int startMinute = 0;
		int endMinute = 59;
		// Example with a window of 09:30–18:00: hour 9 allows minutes 30–59, hour 18 allows only
		// 0, and any hour in between allows 0–59. When the start and end hours are equal, both
		// bounds apply.
		if (hourOfDay == nInitialStartHour) {
			startMinute = nInitialStartMinute;
		}
		if (hourOfDay == nInitialEndHour) {
			endMinute = nInitialEndMinute;
		}

		// The minute picker picks the minute to show within the new range. If that minute differs
		// from the one passed in, setCurrentMinute below calls this method once more, and the
		// second pass finds the value unchanged and stops.
		int current = mTimePicker.setMinuteRange(startMinute, endMinute,
				minute);
		updateTitle(hourOfDay, current);
		mTimePicker.setCurrentMinute(current);
	}

	/**
	 * 更新时间选择器时间
	 * 
	 * @param hourOfDay
	 * @param minutOfHour
	 */
	public void updateTime(int hourOfDay, int minutOfHour) {
		// Each setter notifies this dialog only when its value actually changes.
		mTimePicker.setCurrentHour(hourOfDay);
		mTimePicker.setCurrentMinute(minutOfHour);
	}

	private void updateTitle(int hour, int minute) {
		// The same calendar is reused for every title; only its hour and minute are changed before
		// formatting.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		setTitle(mDateFormat.format(mCalendar.getTime()));
	}

	/**
	 * 保存状态(时，分，以及是否24小时模式)
	 */
	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(HOUR, mTimePicker.getCurrentHour());
		state.putInt(MINUTE, mTimePicker.getCurrentMinute());
		state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
		return state;
	}

	/**
	 * 重新获取时，分和是否24小时模式
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Bundle.getInt returns 0 when a key is missing.
		int hour = savedInstanceState.getInt(HOUR);
		int minute = savedInstanceState.getInt(MINUTE);
		mTimePicker.setCurrentHour(hour);
		mTimePicker.setCurrentMinute(minute);
		mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
		// Re-registers this dialog as listener, and the title is rebuilt from the restored values
		// rather than waiting for a change.
		mTimePicker.setOnTimeChangedListener(this);
		updateTitle(hour, minute);
	}

	public void setHourRange(int startHour, int endHour) {
		// After the range changes, the stored initial time, 24-hour mode and listener are
		// re-applied; the time setters act only on values that differ from the picker's.
		mTimePicker.setHourRange(startHour, endHour);
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setIs24HourView(bIs24HourView);
		mTimePicker.setOnTimeChangedListener(this);
	}

	public void setMinuteRange(int startMinute, int endMinute) {
		mTimePicker.setMinuteRange(startMinute, endMinute);
		mTimePicker.setCurrentHour(nInitialHourOfDay);
		mTimePicker.setCurrentMinute(nInitialMinute);
		mTimePicker.setIs24HourView(bIs24HourView);
		mTimePicker.setOnTimeChangedListener(this);
	}

	/**
	 * Each time is read as HHmm: the first two characters give the hour and the rest the minute,
	 * e.g. "0930" gives 9 and 30. An empty or null string keeps the previous bound, and a string
	 * shorter than two characters or with non-digits throws.
	 */
	public void setTimeRange(String startTime, String endTime) {
		if (!TextUtils.isEmpty(startTime)) {
			nInitialStartHour = Integer.valueOf(startTime.substring(0, 2));
			nInitialStartMinute = Integer.valueOf(startTime.substring(2));
		}

		if (!TextUtils.isEmpty(endTime)) {
			nInitialEndHour = Integer.valueOf(endTime.substring(0, 2));
			nInitialEndMinute = Integer.valueOf(endTime.substring(2));
		}

		int startMinute = 0;
		int endMinute = 59;
		int initHour = nInitialHourOfDay;
		int initMinute = nInitialMinute;

		// Moves the initial time into the window. Example with 09:30–18:00 and an initial 08:15:
		// the hour is before the start, so it becomes 9, the minutes start at 30 and the minute is
		// raised to 30. Both this check and the end check compare the original initial hour.
		if (nInitialHourOfDay == nInitialStartHour) {
			startMinute = nInitialStartMinute;
			if (initMinute < nInitialStartMinute) {
				initMinute = nInitialStartMinute;
			}
		} else if (nInitialHourOfDay < nInitialStartHour) {
			initHour = nInitialStartHour;
			startMinute = nInitialStartMinute;
			if (initMinute < nInitialStartMinute) {
				initMinute = nInitialStartMinute;
			}
		}

		// Example with the same window and an initial 19:40: the hour is past the end, so it
		// becomes 18, the minute range ends at 0 and the minute drops to 0.
		if (nInitialHourOfDay == nInitialEndHour) {
			endMinute = nInitialEndMinute;
			if (initMinute > nInitialEndMinute) {
				initMinute = nInitialEndMinute;
			}
		} else if (nInitialHourOfDay > nInitialEndHour) {
			initHour = nInitialEndHour;
			endMinute = nInitialEndMinute;
			if (initMinute > nInitialEndMinute) {
				initMinute = nInitialEndMinute;
			}
		}

		// The hour range is set with the adjusted hour as current, then the minute range is set
		// for that hour.
		mTimePicker.setHourRange(nInitialStartHour, nInitialEndHour,
				initHour);
		mTimePicker.setMinuteRange(startMinute, endMinute, initMinute);

		// An adjusted time becomes the new initial time, so later setHourRange or setMinuteRange
		// calls re-apply it, and the title is refreshed to match.
		if (initHour != nInitialHourOfDay
				|| initMinute != nInitialMinute) {
			nInitialHourOfDay = initHour;
			nInitialMinute = initMinute;
			updateTitle(nInitialHourOfDay, initMinute);
		}
	}

	/**
	 * 时间设置回调事件
	 */
	public interface OnCtripTimeSetListener {
		void onTimeSet(CtripTimePicker view, int hourOfDay, int minuteOfHour);
	}
 

 

}
