/*
 * Hosts a calendar picker fragment and turns its selection into this activity's result. onCreate
 * reads a CtripCalendarModel from the exchange model's extra bundle. initFragment then creates the
 * fragment and registers this activity as its matching listener, and the fragment is installed
 * through the fragment exchange controller. A single date goes to a passed-in callback when one
 * exists, otherwise into the result intent, while a date pair always goes into the intent. finish
 * plays the fragment's closing animation and the open-view exit transition, and onDestroy recycles
 * the fragment's bitmaps.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ctrip.jikecar.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

public class CalendarSelectActivity extends CtripBaseActivity
    implements CtripCalendarViewBase.OnCalendarDoubleSelectListener, CtripCalendarViewBase.OnCalendarSingleSelectListener, CtripCalendarViewBase.OnCalendarIntervalSelectListener {
    public static final String KEY_CALENDAR_MODEL = "key_CtripCalendarModel";// key(值请勿更改)
    public static final String KEY_CALENDAR_JUMPFIRST = "key_calendar_jumpfirst";// key(值请勿更改)
    public static final String KEY_CALENDAR_OPEN_TYPE = "key_calendar_open_type";// key(值请勿更改)
    /**
     * Read before initFragment runs, because the fragment receives this flag and finish uses it to
     * choose the exit transition.
     */
    boolean isOpenViewCalendar = false;
    /**
     * When non-null, single selections go through this callback instead of carrying the date in
     * the result intent.
     */
    private CtripCalendarModel.OnCalendarSelectCallBackListener mSingleCallBackListener;

    private CtripCalendarViewBase baseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSlideSwitch = false; // 默认不支持滑动

        // 首先获取外部传递的参数；
        if (supportBaseDataByType(1) instanceof CtripBussinessExchangeModel) {
            CtripBussinessExchangeModel busiModel = (CtripBussinessExchangeModel) supportBaseDataByType(1);
            Bundle bundle = busiModel.getExtraBundle();
            if (bundle != null && bundle.get(KEY_CALENDAR_MODEL) != null) {
                CtripCalendarModel calendarExchangeModel = (CtripCalendarModel) bundle.get(KEY_CALENDAR_MODEL);
                //存储日历打开类型
                isOpenViewCalendar = mExtraData.getBoolean(KEY_CALENDAR_OPEN_TYPE, false);

                if (calendarExchangeModel != null) {
                    // Without a fragment class in the model, GET_DOUBLE_CALENDAR gets the depart/arrive
                    // view and the double-select callback; any other type gets the single-date view.
                    initFragment(calendarExchangeModel, calendarExchangeModel.getCalendarType() != CtripCalendarManager.GET_DOUBLE_CALENDAR);
                }

                // Read only when the bundle held a calendar model; otherwise it stays null and
                // single selections use the result intent.
                mSingleCallBackListener =
                        (CtripCalendarModel.OnCalendarSelectCallBackListener) mExtraData.getSerializable("callback_calendar");
            }
        }

        // 初始化FragmentManger
        if (baseFragment != null && getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), baseFragment, baseFragment.getTagName());
        }

    }

    /**
     * A fragment class named by the model takes precedence, and isSingle only picks the default
     * class when none is named. For listeners, an interval fragment always gets the interval
     * listener; otherwise isSingle chooses single over double. For example, a named interval
     * fragment opened as a double calendar still reports through the interval listener.
     */
    public void initFragment(CtripCalendarModel calendarExchangeModel, boolean isSingle) {
        if (calendarExchangeModel != null) {
            Class<?> calendarFragment = calendarExchangeModel.getCalendarFragment();
            try {
                if (null == calendarFragment) {
                    if (isSingle) {
                        calendarFragment = CtripCalendarViewForSingle.class;
                    } else {
                        calendarFragment = CtripCalendarViewForDouble.class;
                    }
                }
                // newInstance needs an accessible no-argument constructor; its failures are
                // printed and leave baseFragment unchanged.
                baseFragment = (CtripCalendarViewBase) calendarFragment.newInstance();
                baseFragment.setArguments(savedInstanceState);
                // Set before the fragment is added so it can build its view for the open-view
                // mode.
                baseFragment.setOpenViewCalendar(isOpenViewCalendar);

                if (baseFragment instanceof CtripCalendarViewForInterval) {
                    baseFragment.setCalendarIntervalSelectListener(this);
                } else if (isSingle) {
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
        // Each bitmap is checked on its own, so a null or already recycled one does not stop the
        // others from being recycled.
        if (baseFragment != null) {
            if (baseFragment.getSelectBitmap() != null && !baseFragment.getSelectBitmap().isRecycled()) {
                baseFragment.getSelectBitmap().recycle();
            }
            if (baseFragment.getDuringBitmap() != null && !baseFragment.getDuringBitmap().isRecycled()) {
                baseFragment.getDuringBitmap().recycle();
            }
            if (baseFragment.getNormalBitmap() != null && !baseFragment.getNormalBitmap().isRecycled()) {
                baseFragment.getNormalBitmap().recycle();
            }
            if (baseFragment.getSelectBackBitmap() != null && !baseFragment.getSelectBackBitmap().isRecycled()) {
                baseFragment.getSelectBackBitmap().recycle();
            }
        }
    }

    /**
     * Picking one end of a range leaves the result untouched; the activity acts only on the
     * completed pair in onCalendarDoubleSelected.
     */
    @Override
    public void onLeftDateSelected(CtripCalendarSelectModel departCalendar) {

    }

    @Override
    public void onRightDataSelected(CtripCalendarSelectModel backCalendar) {

    }

    @Override
    public void onCalendarSingleSelected(Calendar calendar) {
        CtripActionLogUtil.logTrace("o_widget_calendar_selected",
                "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(calendar, 7));

        // On the callback path the result is OK but carries no data, so the caller must take the
        // date from the callback.
        if (mSingleCallBackListener != null) {
            //回调返回
            mSingleCallBackListener.onCalendarCallBack(calendar, this);
            setResult(Activity.RESULT_OK);
        } else {
            Intent mIntent = new Intent();
            // Otherwise the caller reads the date from key_calendar_single_date.
            mIntent.putExtra("key_calendar_single_date", calendar);
            setResult(Activity.RESULT_OK, mIntent);
        }

        // setResult is called before finish so the result is set when the activity closes.
        finish();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish so it replaces the default exit
        // animation for this close.
        super.finish();
        if (baseFragment != null) {
            baseFragment.finishAnimation();
        }

        if (isOpenViewCalendar) {
            overridePendingTransition(R.anim.common_push_up_in, R.anim.common_push_down_out);
        }
    }

    @Override
    public void onCalendarDoubleSelected(Calendar departCalendar, Calendar backCalendar) {
        CtripActionLogUtil.logTrace("o_widget_calendar_selected",
                "calendar: " + DateUtil.getCalendarStrBySimpleDateFormat(departCalendar, 7) + DateUtil
                        .getCalendarStrBySimpleDateFormat(backCalendar, 7));
        // Both dates always travel in the intent, with no callback path, under
        // key_calendar_depart_date and key_calendar_arrive_date.
        Intent mIntent = new Intent();
        mIntent.putExtra("key_calendar_depart_date", departCalendar);
        mIntent.putExtra("key_calendar_arrive_date", backCalendar);
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }
}
