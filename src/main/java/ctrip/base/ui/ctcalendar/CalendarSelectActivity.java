/*
 * Hosts a calendar fragment where the user picks one date or a depart/arrive pair, then returns
 * the choice and closes. onCreate reads a CtripCalendarModel from the exchange model's extra
 * bundle. initFragment builds the fragment and registers this activity as its select listener, and
 * onCreate then attaches it. The select callbacks log the choice, hand it to a callback or put it
 * in the result intent, and finish; finish and onDestroy then release the fragment's animation and
 * bitmaps.
 */
package ctrip.base.ui.ctcalendar;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CalendarSelectActivity extends CtripBaseActivity implements CtripCalendarViewBase.OnCalendarDoubleSelectListener, CtripCalendarViewBase.OnCalendarSingleSelectListener {
	public final static String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";
	public final static String KEY_CALENDAR_JUMPFIRST = "key_calendar_jumpfirst";
	private CtripCalendarViewBase baseFragment;
	private CtripCalendarModel.OnCalendarSelectCallBackListener mSingleCallBackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isSlideSwitch = false;
		// If the base data is not a CtripBussinessExchangeModel, or the bundle has no model,
		// baseFragment stays null and no fragment is attached.
		if (super.supportBaseDataByType(1) instanceof CtripBussinessExchangeModel) {
			Bundle extraBundle = ((CtripBussinessExchangeModel) super
					.supportBaseDataByType(1)).getExtraBundle();
			if (null != extraBundle && extraBundle.get(KEY_CALENDAR_MODEL) != null) {
				CtripCalendarModel calendarExchangeModel = (CtripCalendarModel) extraBundle.get(KEY_CALENDAR_MODEL);
				if (calendarExchangeModel != null) {
					// Without a fragment class in the model, GET_DOUBLE_CALENDAR gets the depart/arrive
					// view and the double-select callback; any other type gets the single-date view.
					initFragment(calendarExchangeModel, calendarExchangeModel.getCalendarType() != CtripCalendarManager.GET_DOUBLE_CALENDAR);
				}
                // A single-date selection with this serialized callback set sends the date through
                // it instead of through the result intent.
                mSingleCallBackListener = (CtripCalendarModel.OnCalendarSelectCallBackListener) mExtraData.getSerializable("callback_calendar");
			}
		}

		// Attaches only when initFragment managed to create a fragment.
		if (baseFragment != null && getSupportFragmentManager() != null) {
			CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), baseFragment, baseFragment.getTagName());
		}


	}

	/**
	 * Creates the calendar fragment, falling back to the single or double
	 * selection view when the model names no fragment class.
	 */
	public void initFragment(CtripCalendarModel calendarExchangeModel, boolean isSingleSelect) {
		if (null != calendarExchangeModel) {
			Class<?> baseClass = calendarExchangeModel.getCalendarFragment();
			// A fragment class set on the model takes precedence over the default single or double
			// view; the flag still picks which listener is registered.
			if (null == baseClass) {
				if (isSingleSelect) {
					baseClass = CtripCalendarViewForSingle.class;
				} else {
					baseClass = CtripCalendarViewForDouble.class;
				}
			}
			try {
				// The class needs an accessible no-argument constructor and must extend
				// CtripCalendarViewBase. If instantiation throws, the stack trace is printed and
				// onCreate attaches nothing.
				baseFragment = (CtripCalendarViewBase) baseClass.newInstance();
				baseFragment.setArguments(savedInstanceState);
				if (isSingleSelect) {
					baseFragment.setCalendarSingleSelectListener(this);
				} else {
					baseFragment.setCalendarDoubleSelectListener(this);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the four bitmaps is recycled only if it exists and is not already recycled, so a
		// bitmap that two getters share is not recycled twice.
		if (null != baseFragment) {
			if (null != baseFragment.getSelectBitmap() && !baseFragment.getSelectBitmap().isRecycled()) {
				baseFragment.getSelectBitmap().recycle();
			}
			if (null != baseFragment.getDuringBitmap() && !baseFragment.getDuringBitmap().isRecycled()) {
				baseFragment.getDuringBitmap().recycle();
			}
			if (null != baseFragment.getNormalBitmap() && !baseFragment.getNormalBitmap().isRecycled()) {
				baseFragment.getNormalBitmap().recycle();
			}
			if (null != baseFragment.getSelectBackBitmap() && !baseFragment.getSelectBackBitmap().isRecycled()) {
				baseFragment.getSelectBackBitmap().recycle();
			}
		}
	}

	@Override
	public void onCalendarSingleSelected(Calendar date) {
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(date, 7));
		// With a callback, the result is RESULT_OK with no data. Without one, the Calendar goes
		// into the intent as a Serializable extra under key_calendar_single_date.
		if (mSingleCallBackListener != null) {
			mSingleCallBackListener.onCalendarCallBack(date, this);
			this.setResult(RESULT_OK);
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("key_calendar_single_date", date);
			setResult(RESULT_OK, mIntent);
		}
		finish();
	}

	@Override
	public void onCalendarDoubleSelected(Calendar departDate, Calendar arriveDate) {
		// The two formatted dates are joined with no separator in the trace text.
		CtripActionLogUtil.logTrace("o_widget_calendar_selected", "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(departDate, 7) + DateUtil.getCalendarStrBySimpleDateFormat(arriveDate, 7));
		Intent mIntent = new Intent();
		// The caller reads the pair back under these two keys.
		mIntent.putExtra("key_calendar_depart_date", departDate);
		mIntent.putExtra("key_calendar_arrive_date", arriveDate);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void finish() {
		// The activity finishes first, and then the fragment's finishAnimation runs, on every
		// finish call, including finishes not caused by a selection.
		super.finish();
		if (baseFragment != null) {
			baseFragment.finishAnimation();
		}
	}
}
