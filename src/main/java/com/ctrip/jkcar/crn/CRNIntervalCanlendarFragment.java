/*
 * Interval calendar screen that reads a serializable CtripCalendarModel from the extras, styles
 * the days through CRNSingleCanlendarFragment.parseCalendarModel and records a left and a right
 * date as the user picks them. Each pick may show a configured tip and then calls triggerCallback.
 * Once both dates are set, triggerCallback posts one OnCalendarIntervalSelectEvent on
 * CtripEventBus and closes the host activity. onActivityCreated clears both dates, so the event
 * needs two picks made after that point.
 */
package com.ctrip.jkcar.crn;

import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarModel;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarSelectModel;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarViewForInterval;

import ctrip.android.basebusiness.eventbus.CtripEventBus;

import java.util.Calendar;

public class CRNIntervalCanlendarFragment extends CtripCalendarViewForInterval {
    private Calendar mLeftCalendar, mRightCalendar;
    private String mRightLabel, mRightTips, mLeftLabel, mLeftTips;
    private String mEventId;
    private CtripCalendarModel model;

    public static class OnCalendarIntervalSelectEvent {
        public Calendar mLeftCalendar;
        public Calendar mRightCalendar;
        public String mEventId;
        public CtripCalendarModel ctripCalendarModel;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // If this yields null, no id, tips or day styling are applied, and the event later carries
        // a null id and model.
        model = (CtripCalendarModel) mExtraData.getSerializable("key_CtripCalendarModel");
        if (null != model) {
            mEventId = model.getId();
            mLeftTips = model.getLeftTips();
            mRightTips = model.getRightTips();
            mLeftLabel = model.getLeftLabel();
            mRightLabel = model.getRightLabel();
            if (!TextUtils.isEmpty(model.getTipsMessage())) {
                setTipText(model.getTipsMessage());
            }
            CRNSingleCanlendarFragment.parseCalendarModel(model, allDates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset after the base setup so the event fires only once both dates have been picked from
        // here on.
        mLeftCalendar = null;
        mRightCalendar = null;
    }

    @Override
    public void onLeftDateSelected(CtripCalendarSelectModel departCalendar) {
        super.onLeftDateSelected(departCalendar);
        mLeftCalendar = departCalendar.leftSelectDate;
        // The tip is shown only when a non-empty tip and a non-null label were both configured;
        // the right-hand pick follows the same rule.
        if (!TextUtils.isEmpty(mLeftTips) && null != mLeftLabel) {
            setSelectTips(mLeftLabel, mLeftTips, true);
        }
        triggerCallback();
    }

    @Override
    public void onRightDataSelected(CtripCalendarSelectModel departCalendar) {
        super.onRightDataSelected(departCalendar);
        mRightCalendar = departCalendar.rightSelectDate;
        if (!TextUtils.isEmpty(mRightTips) && null != mRightLabel) {
            setSelectTips(mRightLabel, mRightTips, false);
        }
        triggerCallback();
    }

    private void triggerCallback() {
        // Both ends must be set; after only the left pick nothing is posted and the screen stays
        // open.
        if (null != mLeftCalendar && null != mRightCalendar) {
            OnCalendarIntervalSelectEvent selectEvent = new OnCalendarIntervalSelectEvent();
            selectEvent.mEventId = mEventId;
            selectEvent.mLeftCalendar = mLeftCalendar;
            selectEvent.mRightCalendar = mRightCalendar;
            selectEvent.ctripCalendarModel = model;
            CtripEventBus.post(selectEvent);

            // getActivity() returns null once the fragment is detached, in which case the finish
            // is skipped.
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }
}
