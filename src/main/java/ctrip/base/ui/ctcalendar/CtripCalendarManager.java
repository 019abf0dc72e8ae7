/*
 * Opens the calendar selection screen for a CtripCalendarModel and records analytics around the
 * launch. goCalendar puts the model and its select listener into a Bundle. If the model carries a
 * business exchange model, that model is set to jump to CalendarSelectActivity and passed to
 * CtripServerManager.getTargetNow; otherwise a new send model goes to CtripServerManager.goNext.
 * Both paths then log a trace event and a code event, while null arguments log only the code
 * event.
 */
package ctrip.base.ui.ctcalendar;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripCalendarManager {
    public static final String KEY_CALENDAR_MODEL = "key_calendar_model";
    public static final String KEY_CALENDAR_DEPART_DATE = "key_calendar_depart_date";
    public static final String KEY_CALENDAR_ARRIVE_DATE = "key_calendar_arrive_date";
    public static final String KEY_CALENDAR_SINGLE_DATE = "key_calendar_single_date";
    public static final int GET_SINGLE_CALENDAR = 12292;
    public static final int GET_DOUBLE_CALENDAR = 12293;

    public static void goCalendar(Activity activity, CtripCalendarModel model) {
        // With a null activity or model nothing opens; only the c_calendar code event is logged,
        // with an empty BU.
        if (activity == null || model == null) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("clientid", ClientID.getClientID());
            data.put("uid", User.getUserID());
            data.put("BU", "");
            CtripActionLogUtil.logCode("c_calendar", data);
            return;
        }

        // Only a positive calendar type becomes the request code; for example the default type 0
        // gives -1 and type 5 gives 5.
        int nRequestCode = model.getCalendarType() > 0 ? model.getCalendarType() : -1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_CtripCalendarModel", model);
        if (model.getSingleCallBackListener() != null) {
            // The builder keeps the listener in a transient field, so it is not part of the
            // model's serialized form and gets its own key here.
            bundle.putSerializable("callback_calendar", model.getSingleCallBackListener());
        }

        CtripBussinessExchangeModel businessModel = model.getBussinessSendExchangeModel();
        // The exchange model is read first and then cleared on the same builder the bundled model
        // refers to. A second goCalendar with this model therefore takes the goNext branch.
        model.getBuilder().setBussinessSendExchangeModel(null);

        if (businessModel != null) {
            bundle.putBoolean("key_calendar_jumpfirst", false);
            businessModel.builder.setJumpClass(CalendarSelectActivity.class).setbIsShowErrorInfo(false).setbShowCover(false)
                    .setRequestCode(nRequestCode).setExtraData(bundle).setJumpFirst(true);
            // The cast requires the activity to be a CtripBaseActivity; any other Activity throws
            // ClassCastException here and nothing is logged.
            CtripServerManager.getTargetNow(businessModel, null, (CtripBaseActivity) activity);
        } else {
            bundle.putBoolean("key_calendar_jumpfirst", false);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder();
            builder.setRequestCode(nRequestCode).setExtraData(bundle);
            CtripServerManager.goNext(CalendarSelectActivity.class, null, builder.create(), null, (CtripBaseActivity) activity);
        }

        // Reached on both launch branches; the trace records the model's biz type, which is
        // "unknown" when the builder never set one.
        Map<String, Object> ubt = new HashMap<String, Object>();
        ubt.put("biztype", model.getBizType());
        ubt.put("choosetype", "single");
        CtripActionLogUtil.logTrace("o_calendar_page", ubt);
        Map<String, Object> ubs = new HashMap<String, Object>();
        ubs.put("clientid", ClientID.getClientID());
        ubs.put("uid", User.getUserID());
        ubs.put("BU", "");
        CtripActionLogUtil.logCode("c_calendar", ubs);
    }
}
