/*
 * Shows a range calendar fragment in which the first tap sets a start date and later taps either
 * set the end date or restart the range. prepareData loads bounds, the initial dates, titles and
 * flags from the "key_CtripCalendarModel" extra. It seeds the start and end through
 * setLeftSelectDate and setRightSelectDate with their callbacks turned off. onDateSelected checks
 * each tap against these bounds, updates the range, reports it to calendarIntervalSelectListener
 * and shows a toast popup above the tapped day. setSelectTips supplies the toast text; for the
 * right side it also turns off further taps and finishes the activity.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Calendar;

/**
 * 区间单双区视图组件
 */
public class CtripCalendarViewForInterval extends CtripCalendarViewBase {
	/**
	 * Holds the toast text popup and its pointer popup, created fresh on each tap and closed by
	 * dismissToastPopWindow.
	 */
	CalendarToastPopupWindow popupWindow;
	CalendarToastPopupWindow trianglePopupWindow;

	public CtripCalendarViewForInterval() {
	}

	private String mText = "";
	protected String mClassName = "";
	/** 最小日期 */
	protected Calendar mMinDate = null;
	/** 最大日期 */
	protected Calendar mMaxDate = null;
	/** 还车最小日期 */
	protected Calendar mBackMinDate = null;
	/** 还车最大日期 */
	protected Calendar mBackMaxDate = null;
	/** 记录左边选择的日期 */
	protected Calendar mSelectedDate = null;
	/** 记录右边选择的日期 */
	protected Calendar mReturnSelectedDate = null;
	/** 是否可以选择同一天 */
	protected boolean bCanChooseSameDay = true;
	/** 记录选择的区间天数 */
	protected int nDelayOffset = 100;
	/** 当前天是否可以被选中 */
	protected boolean mCanSelectDate = true;
	/** 左边Label */
	protected String mLeftLable;
	/** 左边提示 */
	protected String mLeftToast;
	/** 右边Label */
	protected String mRightLable;
	/** 右边提示 */
	protected String mRightToast;
	/** 标题 */
	protected String mTitleStr;
	/** 副标题 */
	protected String mSubTitleStr;

	private CtripTitleView.SimpleTitleClickListener mTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
		public void onLogoClick(View v) {
			if (!StringUtil.emptyOrNull(mClassName)) {

			}
		}
	};

	/**
	 * 初始化
	 */
	protected void initView() {
		mTitleView.setOnTitleClickListener(mTitleClickListener);
		if (!StringUtil.emptyOrNull(mTitleStr)) {
			mTitleView.setTitleText(mTitleStr);
		}
		if (!StringUtil.emptyOrNull(mSubTitleStr)) {
			mTitleView.setSubTitleText(mSubTitleStr);
		}
		LogUtil.e("mSelectedDate is null: " + (mSelectedDate == null));
		// Scrolls to the start date only when it lies after mMinDate and not after mMaxDate; in
		// every other case with a minimum set, it falls back to mMinDate.
		if (mSelectedDate == null) {
			if (mMinDate != null) {
				scrollToDayInternal(mMinDate);
			}
		} else {// mSelectedDate is not null.
			if (mMinDate == null) {// mMinDate is null.
				scrollToDayInternal(mSelectedDate);
			} else {
				if (mSelectedDate.after(mMinDate)) {
					if (mSelectedDate.after(mMaxDate)) {
						scrollToDayInternal(mMinDate);
					} else {
						scrollToDayInternal(mSelectedDate);
					}
				} else {// mSelectedDate is not after mMinDate.
					scrollToDayInternal(mMinDate);
				}
			}
		}
	}

	/**
	 * 日历选择监听
	 */
	protected void onDateSelected(CalendarSelectViewHelper.CalendarModel calendarModel) {
		if (mCanSelectDate) {
			boolean isDisable = calendarModel.isDisable();
			// With mIsDefaultDisable set, a day counts as selectable only when the model marks it
			// enabled, not merely when it is not marked disabled.
			if (mIsDefaultDisable) {
				isDisable = !calendarModel.isEnable();
			}
			if (!isDisable) {
				final Calendar selectedDay = calendarModel.getCalendar();
				boolean isSelectLeft = bIsLeft;
				if (!bIsLeft) {// 前一日期已经选定了，可以选择后一日期
					if (mMinDate != null
							&& !selectedDay.before(mMinDate)// 新选择的日期不能在最小日期之前
							&& mMaxDate != null
							&& !selectedDay.after(mMaxDate)) {// 新选择的日期不能在最大日期之后
						// When an end is being picked, a day before the earliest allowed end
						// restarts the range: with a start on the 10th and same-day ranges
						// disallowed, a tap on the 9th becomes the new start while a tap on the
						// 15th becomes the end.
						if (mBackMinDate != null
								&& selectedDay.before(mBackMinDate)) {
							setLeftSelectDate(selectedDay, false);
							isSelectLeft = true;
						} else if (mBackMinDate != null) {
							setRightSelectDate(selectedDay, false);
							isSelectLeft = false;
						}
					} else {
						return;
					}
				} else {
					if (mMinDate != null
							&& !selectedDay.before(mMinDate)// 新选择的日期不能在最小日期之前
							&& mMaxDate != null
							&& !selectedDay.after(mMaxDate)) {// 新选择的日期不能在最大日期之后
						// 设置起飞日期
						setLeftSelectDate(selectedDay, false);
						isSelectLeft = true;
					} else {
						return;
					}
				}
				// isSelectLeft picks which toast text is shown; if mBackMinDate is null, neither
				// branch runs and it keeps the value of bIsLeft.
				drawTriangle(calendarModel, isSelectLeft);
				requestAdapterDataChange();
				super.onDateSelected(calendarModel);
			}
		}

	}

	/**
	 * Clears any end date and recomputes the end window from the new start, then switches to
	 * picking the end; the isInit flag turns off the listener callbacks during prepareData.
	 */
	private void setLeftSelectDate(Calendar selectedDay, boolean isInit) {
		mSelectedDate = (Calendar) selectedDay.clone();
		// 设置还车日期
		mReturnSelectedDate = null;
		if (nDelayOffset > 0) {
			mBackMaxDate = (Calendar) selectedDay.clone();
			mBackMaxDate.add(Calendar.DATE, nDelayOffset);
		}
		mBackMinDate = (Calendar) selectedDay.clone();
		bIsLeft = false;
		if (!isInit) {
			CtripCalendarSelectModel selectModel = new CtripCalendarSelectModel();
			selectModel.ctripCalendarView = this;
			// Listeners receive the mSelectedDate instance itself, not a copy of it.
			selectModel.leftSelectDate = mSelectedDate;
			selectModel.isLeftDate = true;
			calendarIntervalSelectListener.onLeftDateSelected(selectModel);
			this.onLeftDateSelected(selectModel);
		}

		// This one-day shift happens after the listeners run, so the earliest end they can observe
		// is still the start day itself.
		if (!bCanChooseSameDay) {
			mBackMinDate.add(Calendar.DATE, 1);
		}
	}

	private void setRightSelectDate(Calendar selectedDay, boolean isInit) {
		// 设置还车日期
		mReturnSelectedDate = (Calendar) selectedDay.clone();
		if (!isInit) {
			CtripCalendarSelectModel selectModel = new CtripCalendarSelectModel();
			selectModel.ctripCalendarView = this;
			selectModel.leftSelectDate = mSelectedDate;
			selectModel.rightSelectDate = mReturnSelectedDate;
			selectModel.isLeftDate = false;
			calendarIntervalSelectListener.onRightDataSelected(selectModel);
			this.onRightDataSelected(selectModel);
		} else {
			// Once an initial end date is set, bIsLeft returns to true so that the next tap picks
			// a new start; a user-picked end leaves bIsLeft false.
			bIsLeft = true;
		}
	}

	protected void setCanChooseSameDay(boolean canChooseSameDay) {
		bCanChooseSameDay = canChooseSameDay;
	}

	protected void onDateSelectedLong(CalendarSelectViewHelper.CalendarModel calendarMode) {
		final Calendar selectedDay = calendarMode.getCalendar();
		if (mMinDate != null && !selectedDay.before(mMinDate)
				&& mMaxDate != null && !selectedDay.after(mMaxDate)) {
			if (this.mSelectedDate == null) {
				// Only year, month and day are overwritten, so a newly created calendar keeps the
				// current time of day.
				this.mSelectedDate = DateUtil.getCurrentCalendar();
			}
			// 设置起飞日期
			mSelectedDate.set(selectedDay.get(Calendar.YEAR),
					selectedDay.get(Calendar.MONTH),
					selectedDay.get(Calendar.DATE));

			super.onDateSelectedLong(calendarMode);
		} else {
			return;
		}
	}

	/**
	 * 视图
	 */
	protected CtripWeekViewBase getCtripWeekView() {
		if (getActivity() != null) {
			return new CtripWeekViewForInterval(getActivity(), mCalendarTheme,
					mIsShowFourLines, mIsDefaultDisable);
		}
		return null;
	}

	/**
	 * 设置日历数据参数
	 */
	protected void setValue(CtripWeekViewBase weekView) {
		// Without a start date, the week view receives 1 January 1970 (month 0 is January) instead
		// of null.
		if (mSelectedDate == null) {
			this.mSelectedDate = CtripTime.getCurrentCalendar();
			this.mSelectedDate.set(1970, 0, 1);
		}
		((CtripWeekViewForInterval) weekView).initValue(mMinDate, mMaxDate,
				mSelectedDate, mReturnSelectedDate, mText, mLeftLable,
				mLeftToast, mRightLable, mRightToast);
	}

	/**
	 * 获取上个对象传入的数据
	 */
	protected void prepareData() {
		super.prepareData();
		Calendar selectDate = null;
		Calendar returnDate = null;
		Calendar startCalendar = null;
		Calendar endCalendar = null;
		if (mExtraData != null) {
			CtripCalendarModel calendarExchangeModel = (CtripCalendarModel) mExtraData
					.getSerializable("key_CtripCalendarModel");
			if (calendarExchangeModel != null) {
				nTotalMonth = calendarExchangeModel.getnTotalMonth();
				selectDate = calendarExchangeModel.getmSelectedDate();
				returnDate = calendarExchangeModel.getmReturnSelectedDate();
				startCalendar = calendarExchangeModel.getmMinDate();
				endCalendar = calendarExchangeModel.getmMaxDate();
				mText = calendarExchangeModel.getmDepartText();
				mClassName = calendarExchangeModel.getmCodeTitle();
				mTitleStr = calendarExchangeModel.getmTitleText();
				mSubTitleStr = calendarExchangeModel.getSubTitleText();
				bCanChooseSameDay = calendarExchangeModel.getCanChooseSameDay();
				mIsDefaultDisable = calendarExchangeModel.getIsDefaultDisable();
			}
		}
		if (selectDate != null) {
			mSelectedDate = CtripTime.getCurrentCalendar();
			mSelectedDate.set(selectDate.get(Calendar.YEAR),
					selectDate.get(Calendar.MONTH),
					selectDate.get(Calendar.DATE), 0, 0, 0);
			mSelectedDate.set(Calendar.MILLISECOND, 0);
			// The start date is applied before the end date because setLeftSelectDate clears
			// mReturnSelectedDate.
			setLeftSelectDate(mSelectedDate, true);
		}
		if (returnDate != null) {
			this.mReturnSelectedDate = CtripTime.getCurrentCalendar();
			this.mReturnSelectedDate.set(returnDate.get(Calendar.YEAR),
					returnDate.get(Calendar.MONTH),
					returnDate.get(Calendar.DATE), 0, 0, 0);
			this.mReturnSelectedDate.set(Calendar.MILLISECOND, 0);
			setRightSelectDate(mReturnSelectedDate, true);
		}
		if (startCalendar != null) {
			this.mMinDate = CtripTime.getCurrentCalendar();
			this.mMinDate.set(startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH),
					startCalendar.get(Calendar.DATE), 0, 0, 0);
			this.mMinDate.set(Calendar.MILLISECOND, 0);
		}
		if (endCalendar != null) {
			this.mMaxDate = CtripTime.getCurrentCalendar();
			this.mMaxDate.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DATE), 0, 0, 0);
			this.mMaxDate.set(Calendar.MILLISECOND, 0);
		}
	}

	public Calendar getMinDate() {
		return mMinDate;
	}

	/**
	 * Setting tips for the right side also blocks further taps and posts a task with a 1000 delay
	 * argument that finishes the host activity if one is still attached.
	 */
	public void setSelectTips(String lable, String toast, boolean isLeft) {
		if (isLeft) {
			mLeftLable = lable;
			mLeftToast = toast;
		} else {
			mRightLable = lable;
			mRightToast = toast;
			mCanSelectDate = false;
			ThreadUtils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (getActivity() != null) {
						getActivity().finish();
					}

				}
			}, 1000);
		}
	}

	protected void drawTriangle(final CalendarSelectViewHelper.CalendarModel calendarModel,
			boolean isLeft) {
		dismissToastPopWindow();
		// The popups are only shown when there is a touched week view and the toast text for that
		// side is non-empty.
		if (null != currenTouchView
				&& (isLeft ? !TextUtils.isEmpty(mLeftToast) : !TextUtils
						.isEmpty(mRightToast))) {
			TextView textView = new TextView(getContext());
			textView.setBackgroundColor(Color.parseColor("#dd222222"));
			if (isLeft) {
				textView.setText(mLeftToast);
			} else {
				textView.setText(mRightToast);
			}
			textView.setTextSize(12.0f);
			textView.setTextColor(Color.parseColor("#ffffff"));
			textView.setPadding(DeviceUtil.getPixelFromDip(10.0f), DeviceUtil
					.getPixelFromDip(10.0f), DeviceUtil.getPixelFromDip(10.0f),
					DeviceUtil.getPixelFromDip(10.0f));

			View layout = getLayoutInflater().inflate(
					R.layout.common_calendar_trangle_view, null);
			CtripWeekViewBase weekView = (CtripWeekViewBase) currenTouchView;
			popupWindow = new CalendarToastPopupWindow(weekView.getContext(),
					textView);
			trianglePopupWindow = new CalendarToastPopupWindow(weekView
					.getContext(), layout);
			int[] location = new int[2];
			weekView.getLocationOnScreen(location);
			// With an itemWidth of 100, a day index of 3 and a left padding of 20, the cell starts
			// at x 320; if the day model is not in the week's list, indexOf gives -1.
			int showX = weekView.itemWidth
					* weekView.getmDayNumbers().indexOf(calendarModel)
					+ mPartProcessLayout.getPaddingLeft();
			// The pointer is centred on the cell using its window height as the offset: with a
			// height of 20, 320 + 50 - 10 gives 360.
			int triangleX = showX
					+ weekView.itemWidth
					/ 2
					- trianglePopupWindow.mWindowHeight
					/ 2;
			// Centres the toast over the cell: with a toast width of 200, 320 - (200 - 100) / 2
			// gives 270.
			showX = showX
					- (popupWindow.mWindowWidth - weekView.itemWidth) / 2;
			// The negative y offsets lift both popups above the tapped row, with the toast stacked
			// above the pointer.
			popupWindow.showAsDropDown(weekView, showX, -(weekView.itemHeight
					+ popupWindow.mWindowHeight
					+ trianglePopupWindow.mWindowHeight / 2));
			trianglePopupWindow.showAsDropDown(weekView, triangleX,
					-(weekView.itemHeight + trianglePopupWindow.mWindowHeight / 2));

		}

	}

	/**
	 * Can be called when no popup exists or none is showing.
	 */
	public void dismissToastPopWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (trianglePopupWindow != null && trianglePopupWindow.isShowing()) {
			trianglePopupWindow.dismiss();
		}
	}

	/**
	 * The popups are placed from the week view's position at tap time, so they are closed whenever
	 * the calendar scrolls.
	 */
	protected void onScrollCalendar() {
		super.onScrollCalendar();
		dismissToastPopWindow();
	}
}
