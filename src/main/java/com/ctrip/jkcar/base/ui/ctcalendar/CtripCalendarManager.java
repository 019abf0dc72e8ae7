/*
 * Opens the date-selection screen for a calendar model and logs usage traces. goCalendar derives a
 * request code from the model's calendar type and packs the model, open type and optional callback
 * into a bundle. If the model carries a business exchange model, that model is sent with the
 * bundle and jumps to CalendarSelectActivity; otherwise the activity is opened directly. The
 * page-open trace is logged only when both arguments are non-null, while the usage code log is
 * sent on every call.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripCalendarManager {

	public static final int GET_SINGLE_CALENDAR = 12292;
	public static final int GET_DOUBLE_CALENDAR = 12293;
	public static final String KEY_CALENDAR_MODEL = "key_calendar_model";
	public static final String KEY_CALENDAR_SINGLE_DATE = "key_calendar_single_date";
	public static final String KEY_CALENDAR_DEPART_DATE = "key_calendar_depart_date";
	public static final String KEY_CALENDAR_ARRIVE_DATE = "key_calendar_arrive_date";

	public static void goCalendar(Activity activity, CtripCalendarModel calendarExchangeModel) {

		if (activity != null && calendarExchangeModel != null) {
			// The request code stays -1 unless the calendar type is positive; for example, type
			// 12293 gives request code 12293, and type 0 gives -1.
			int requestCode = -1;
			int type = calendarExchangeModel.getCalendarType();
			if (type > 0) {
				requestCode = type;
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("key_CtripCalendarModel", calendarExchangeModel);
			bundle.putBoolean("key_calendar_open_type", calendarExchangeModel.getIsOpenCalendarView());

			// The callback key is added only when a listener exists, so the screen sees no entry
			// at all for a missing listener.
			if (calendarExchangeModel.getSingleCallBackListener() != null) {
				bundle.putSerializable("callback_calendar", calendarExchangeModel.getSingleCallBackListener());
			} 

			CtripBussinessExchangeModel bussinessSendExchangeModel = calendarExchangeModel.getBussinessSendExchangeModel();
			// The exchange model is read into a local before it is cleared on the model's builder,
			// so the branch below still has it.
			calendarExchangeModel.getBuilder().setBussinessSendExchangeModel(null);

			if (bussinessSendExchangeModel != null) {
				bundle.putBoolean("key_calendar_jumpfirst", false);
				bussinessSendExchangeModel.builder.setJumpClass(CalendarSelectActivity.class).setbIsShowErrorInfo(false)
				.setbShowCover(false).setRequestCode(requestCode).setExtraData(bundle).setJumpFirst(true);
				// The activity is cast to CtripBaseActivity here and in the other branch, so any
				// other Activity subclass throws ClassCastException.
				CtripServerManager.getTargetNow(bussinessSendExchangeModel, null,(CtripBaseActivity) activity);
			}else {
				bundle.putBoolean("key_calendar_jumpfirst", false);
				CtripBussinessExchangeModel.BussinessSendModelBuilder  mbuilder = new  CtripBussinessExchangeModel.BussinessSendModelBuilder();
				mbuilder.setRequestCode(requestCode).setExtraData(bundle);
				// Goes straight to the selection activity, carrying only the request code and the
				// bundle.
				CtripServerManager.goNext(CalendarSelectActivity.class, null, mbuilder.create() , null, (CtripBaseActivity)activity);	
			}

			Map<String, Object> traceMap = new HashMap<String, Object>();
			traceMap.put("biztype", calendarExchangeModel.getBizType());
			traceMap.put("choosetype", "single");
			CtripActionLogUtil.logTrace("o_calendar_page", traceMap);
		}

		// Runs even when the guard above failed; the BU field is always sent empty.
		Map<String, Object> traceMap = new HashMap<String, Object>();
		traceMap.put("clientid", ClientID.getClientID());
		traceMap.put("uid", User.getUserID());
		traceMap.put("BU", "");
		CtripActionLogUtil.logCode("c_calendar", traceMap);
	}
	
}
