/*
 * Exposes a React Native plugin named "Calendar" whose JS-callable methods open a native date
 * picker and add, remove or look up device calendar events. showCalendar copies the JS parameter
 * map onto a calendar model builder and picks a single or interval picker fragment. It also stores
 * the JS callback in calendarCallbacks under an id it gives the model. When the picker posts its
 * selection on the event bus, the matching @Subscribe handler removes that callback by id and
 * answers JS with the chosen time in milliseconds. The event methods run a calendar permission
 * check first and call the helper-backed *Direct methods once WRITE_CALENDAR is granted. Selection
 * events reach this instance only after getPluginName has registered it on the bus.
 */
package com.ctrip.jkcar.crn.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;

import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarEventHelper;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarManager;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarModel;
import com.ctrip.jkcar.crn.CRNIntervalCanlendarFragment;
import com.ctrip.jkcar.crn.CRNSingleCanlendarFragment;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * CRN自定义日历插件
 */

public class CRNCalendarPlugin implements CRNPlugin, Serializable {

    /**
     * Holds the showCalendar callbacks that are still waiting for a result, keyed by the id given
     * to each calendar model. An entry is added when a picker opens with a non-null callback. The
     * first selection event carrying that id removes it, so each stored callback is invoked at
     * most once by the handlers below.
     */
    private ArrayMap<String, Callback> calendarCallbacks = new ArrayMap<>();

    /**
     * 调用 CtripEventBus.register(this) 注册日历选择事件的接收。
     *
     * @return 插件名
     */
    @Override
    public String getPluginName() {
        // The @Subscribe handlers further down depend on this registration; until this method has
        // been called, no picker result can reach calendarCallbacks.
        CtripEventBus.register(this);
        return "Calendar";
    }

    /**
     * @param activeActivity 当前的Activity
     * @param function JS端的方法名
     * @param params JS端的参数
     * @param callback JS端回调的函数
     */
    @CRNPluginMethod("showCalendar")
    public void showCalendar(Activity activeActivity, String function, ReadableMap params, Callback callback) {
        // Converting the whole map gives typed fields, but primitive fields read 0 or false when a
        // key is absent. That is why each later step checks params.hasKey or confMap.hasKey rather
        // than testing the field value.
        CalendarParams calendarParams = ReactNativeJson.convertToPOJO(params, CalendarParams.class);
        if (calendarParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
            return;
        }

        // The builder only collects options; nothing is shown until creat() turns it into a model
        // and goCalendar receives that model at the end of this method.
        CtripCalendarModel.CalendarSelectExchangeModelBuilder calendarSelectExchangeModelBuilder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);

        Configuration configuration = calendarParams.configuration;
        ReadableMap confMap = null;
        // The zone flag must be settled before any date below is read, because every millisecond
        // value is turned into a Calendar with it.
        boolean isGMT08 = false;
        if (configuration != null) {
            confMap = params.getMap("configuration");
            if (confMap != null) {
                // The key must be present and its value true: {configuration:{isGMT08:true}} gives
                // true, while {configuration:{}} stays false.
                isGMT08 = confMap.hasKey("isGMT08") && configuration.isGMT08;
            }
        }
        // useCNTimeZone overrides isGMT08
        if (confMap != null && confMap.hasKey("useCNTimeZone")) {
            // useCNTimeZone sets the model's zone flag, which transCalendar reads later, and it
            // also replaces isGMT08 for the conversions here. When the key is absent, no flag is
            // set at this point, and transCalendar treats a null model flag the same as true.
            calendarSelectExchangeModelBuilder.setGMT08(confMap.getBoolean("useCNTimeZone"));
            isGMT08 = confMap.getBoolean("useCNTimeZone");
        }

        // Dates arrive from JS as epoch milliseconds. When startDate or endDate is absent, the
        // builder's min or max date is not set here.
        if (params.hasKey("startDate")) {
            calendarSelectExchangeModelBuilder.setmMinDate(RNUtils.getCalendar(calendarParams.startDate, isGMT08));
        }
        if (params.hasKey("endDate")) {
            calendarSelectExchangeModelBuilder.setmMaxDate(RNUtils.getCalendar(calendarParams.endDate, isGMT08));
        }
        if (params.hasKey("currentDate")) {
            calendarSelectExchangeModelBuilder.setCurrentDate(RNUtils.getCalendar(calendarParams.currentDate, isGMT08));
        } else {
            // Without currentDate, the device clock supplies the current time, converted with the
            // same zone choice.
            calendarSelectExchangeModelBuilder.setCurrentDate(RNUtils.getCalendar(System.currentTimeMillis(), isGMT08));
        }
        if (params.hasKey("selectedDate")) {
            calendarSelectExchangeModelBuilder.setmSelectedDate(RNUtils.getCalendar(calendarParams.selectedDate, isGMT08));
        }
        // A pair in selectedDates replaces any single selectedDate set just above, with element 0
        // as the selected date and element 1 as the return date. A list with fewer than two
        // entries, such as a one-element list, sets nothing.
        if (params.hasKey("selectedDates")) {
            List<Long> selectedDates = calendarParams.selectedDates;
            if (selectedDates != null && selectedDates.size() >= 2) {
                calendarSelectExchangeModelBuilder.setmSelectedDate(RNUtils.getCalendar(selectedDates.get(0), isGMT08));
                calendarSelectExchangeModelBuilder.setmReturnSelectedDate(RNUtils.getCalendar(selectedDates.get(1), isGMT08));
            }
        }
        if (params.hasKey("firstSubTitlesForDates")) {
            Map<String, String> firstSubTitlesForDates = calendarParams.firstSubTitlesForDates;
            calendarSelectExchangeModelBuilder.setFirstSubTitlesForDates(firstSubTitlesForDates);
        }
        if (params.hasKey("firstSubTitlesColorForDates")) {
            Map<String, String> firstSubTitlesColorForDates = calendarParams.firstSubTitlesColorForDates;
            calendarSelectExchangeModelBuilder.setFirstSubTitlesColorForDates(firstSubTitlesColorForDates);
        }
        // dayConfig is handed over as the raw map produced by the conversion, with
        // CalendarDayConfig values.
        if (params.hasKey("dayConfig")) {
            Map dayConfig = calendarParams.dayConfig;
            calendarSelectExchangeModelBuilder.setDayConfig(dayConfig);
        }
        if (params.hasKey("isOpenView")) {
            calendarSelectExchangeModelBuilder.setIsOpenViewCalendar(calendarParams.isOpenView);
        } else {
            // When isOpenView is missing, it is forced to false rather than left to the builder.
            calendarSelectExchangeModelBuilder.setIsOpenViewCalendar(false);
        }
        if (params.hasKey("leftTip")) {
            // The singular key wins when both leftTip and leftTips are sent; the right-hand tips
            // below follow the same rule.
            calendarSelectExchangeModelBuilder.setLeftTips(calendarParams.leftTip);
        } else if (params.hasKey("leftTips")) {
            calendarSelectExchangeModelBuilder.setLeftTips(calendarParams.leftTips);
        }
        if (params.hasKey("leftLabel")) {
            calendarSelectExchangeModelBuilder.setLeftLabel(calendarParams.leftLabel);
        }
        if (params.hasKey("rightTip")) {
            calendarSelectExchangeModelBuilder.setRightTips(calendarParams.rightTip);
        } else if (params.hasKey("rightTips")) {
            calendarSelectExchangeModelBuilder.setRightTips(calendarParams.rightTips);
        }
        if (params.hasKey("rightLabel")) {
            calendarSelectExchangeModelBuilder.setRightLabel(calendarParams.rightLabel);
        }

        // The month count is the duration DateUtil returns for the builder's min and max dates,
        // plus one. Those dates are set above only when startDate and endDate were sent.
        int totalMonth = DateUtil.getCalenderMonthDuration(calendarSelectExchangeModelBuilder.mMinDate, calendarSelectExchangeModelBuilder.mMaxDate) + 1;
        calendarSelectExchangeModelBuilder.setnTotalMonth(totalMonth);

        // Default set to single calendar
        String selectType = "single", colorType = "";

        // Configuration fields are applied only when their key is present in the raw map, so an
        // option omitted by JS keeps the builder's own value instead of the POJO default.
        if (configuration != null && confMap != null) {
            if (confMap.hasKey("title")) {
                calendarSelectExchangeModelBuilder.setmTitleText(configuration.title);
            }
            if (confMap.hasKey("subTitle")) {
                calendarSelectExchangeModelBuilder.setSubTitleText(configuration.subTitle);
            }
            if (confMap.hasKey("isInland")) {
                calendarSelectExchangeModelBuilder.setIsInland(configuration.isInland);
            }
            if (confMap.hasKey("showFestivalFilter")) {
                calendarSelectExchangeModelBuilder.setShowHolidayBar(configuration.showFestivalFilter);
            }
            if (confMap.hasKey("showToday")) {
                calendarSelectExchangeModelBuilder.setShowToday(configuration.showToday);
            }
            if (confMap.hasKey("showHolidayInfo")) {
                calendarSelectExchangeModelBuilder.setShowVacationIcon(configuration.showHolidayInfo);
            }
            if (confMap.hasKey("dateColors")) {
                calendarSelectExchangeModelBuilder.setDateColors(configuration.dateColors);
            }
            if (confMap.hasKey("tipsMessage")) {
                calendarSelectExchangeModelBuilder.setTipsMessage(configuration.tipsMessage);
            }
            if (confMap.hasKey("selectType")) {
                selectType = configuration.selectType;
            }
            if (confMap.hasKey("colorType")) {
                colorType = configuration.colorType;
            }
            if (confMap.hasKey("chooseSameDay")) {
                calendarSelectExchangeModelBuilder.setCanChooseSameDayForInterval(configuration.chooseSameDay);
                calendarSelectExchangeModelBuilder.setbCanChooseSameDay(configuration.chooseSameDay);
            } else {
                // When chooseSameDay is missing, same-day choice is switched off for both the
                // interval and the single picker.
                calendarSelectExchangeModelBuilder.setCanChooseSameDayForInterval(false);
                calendarSelectExchangeModelBuilder.setbCanChooseSameDay(false);
            }
            if (confMap.hasKey("tipsColorType")) {
                String tempType = configuration.tipsColorType;
                // The theme of -1 set here does not last: the colorType step after this block
                // always sets the theme to 1 or 0 and replaces it.
                calendarSelectExchangeModelBuilder.setCalendarTheme(-1);
                // For tips color
                if ("orange".equalsIgnoreCase(tempType)) {
                    // Only "orange", in any letter case, highlights the tips message; any other
                    // value only resets the theme.
                    calendarSelectExchangeModelBuilder.highLightTipsMessage();
                }
            }
            if (confMap.hasKey("showDaysSubTitle")) {
                calendarSelectExchangeModelBuilder.setIsFourLines(configuration.showDaysSubTitle);
            }
            if (confMap.hasKey("subTitleColorType")) {
                // These two options are written straight to builder fields rather than through
                // setters.
                calendarSelectExchangeModelBuilder.mSubTitleColorType = configuration.subTitleColorType;
            }
            if (confMap.hasKey("reverse")) {// Determine if disable is judged reversely
                calendarSelectExchangeModelBuilder.mIsDefaultDisable = configuration.reverse;
            }
        }

        // A case-insensitive "holiday" selects theme 1. The empty default, or any other value,
        // selects theme 0.
        if ("holiday".equalsIgnoreCase(colorType)) {
            calendarSelectExchangeModelBuilder.setCalendarTheme(1);
        } else {
            calendarSelectExchangeModelBuilder.setCalendarTheme(0);
        }

        if (callback != null) {
            // The id is a fixed prefix plus the current milliseconds. Two calls within the same
            // millisecond give the same id, and the later put replaces the earlier callback.
            // Without a callback, no id is set here and nothing is stored, so selection events for
            // that picker match no entry.
            String id = "CRNCalendar_show_" + System.currentTimeMillis();
            calendarSelectExchangeModelBuilder.setId(id);
            calendarCallbacks.put(id, callback);
        }

        // Both "multiple" and "double" open the interval picker; any other value, or a missing
        // selectType, opens the single picker. The interval picker's result reaches JS as a
        // two-element array, the single picker's as one number.
        if ("multiple".equalsIgnoreCase(selectType) || "double".equalsIgnoreCase(selectType)) {
            calendarSelectExchangeModelBuilder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
        } else {
            calendarSelectExchangeModelBuilder.setCalendarFragment(CRNSingleCanlendarFragment.class);
        }

        CtripCalendarModel calendarModel = calendarSelectExchangeModelBuilder.creat();
        // The result comes back later, not from this call, through one of the
        // onCalendarChooseEvent handlers.
        CtripCalendarManager.goCalendar(activeActivity, calendarModel);
    }

    @CRNPluginMethod("addEvent")
    public void addEvent(final Activity activity, final String function, final ReadableMap params, final Callback callback) {
        // Both calendar permissions are requested, but every branch below decides to proceed or
        // fail on the WRITE_CALENDAR result alone.
        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            CRNBaseActivity crnBaseActivity = (CRNBaseActivity) activity;
            // The activity forwards the system result of a runtime request to this listener. It
            // scans the results up to the first WRITE_CALENDAR entry, sends a failure on denial
            // and runs addEventDirect on grant. If no write entry is present, JS gets no callback
            // from here.
            crnBaseActivity.setPermissionResultListener(new CRNBaseActivity.PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] resultPermissions, int[] grantResults) {
                    for (int j = 0; j < resultPermissions.length; j++) {

                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
                            break;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                            addEventDirect(activity, function, params, callback);
                            break;
                        }
                    }
                }
            });
        }

        // The outcome is reported through this listener with request code 1, which is shared by
        // all three event methods. In the rationale and error cases the permissions are requested
        // again, and that answer reaches the activity listener set above instead of this one.
        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean remember, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, int[] permissionGrantResult, String... permissions) {
                // When the granted list holds only READ_CALENDAR, the loop finds nothing and no
                // callback is sent.
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        addEventDirect(activity, function, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] permissionGrantResult, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
            }

            @Override
            public void onPermissionsError(int requestCode, int[] permissionGrantResult, String errorMsg, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    private void addEventDirect(Activity activity, String function, ReadableMap params, Callback callback) {
        // One params class serves add, remove and lookup. When JS omits a field, remindMinutes
        // keeps its initializer of 10, hasAlarm is false, and start and end are 0.
        AddCalendarEventParams addCalendarEventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        if (addCalendarEventParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
            return;
        }
        CtripCalendarEventHelper ctripCalendarEventHelper = new CtripCalendarEventHelper(activity);
        JSONObject addEventResult = ctripCalendarEventHelper.addEvent(addCalendarEventParams.title, addCalendarEventParams.desc, addCalendarEventParams.location, addCalendarEventParams.start, addCalendarEventParams.end, addCalendarEventParams.hasAlarm, addCalendarEventParams.remindMinutes);
        // The helper's JSON result is converted to a map and passed as a second callback argument,
        // after the success map.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(addEventResult));
    }

    /**
     * Follows the same permission flow as addEvent; only the action taken after WRITE_CALENDAR is
     * granted differs.
     */
    @CRNPluginMethod("removeEvent")
    public void removeEvent(final Activity activity, final String function, final ReadableMap params, final Callback callback) {
        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            CRNBaseActivity crnBaseActivity = (CRNBaseActivity) activity;
            crnBaseActivity.setPermissionResultListener(new CRNBaseActivity.PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] resultPermissions, int[] grantResults) {
                    for (int j = 0; j < resultPermissions.length; j++) {

                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
                            break;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                            removeEventDirect(activity, function, params, callback);
                            break;
                        }
                    }
                }
            });
        }

        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean remember, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, int[] permissionGrantResult, String... permissions) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        removeEventDirect(activity, function, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] permissionGrantResult, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
            }

            @Override
            public void onPermissionsError(int requestCode, int[] permissionGrantResult, String errorMsg, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    /**
     * Follows the same permission flow as addEvent, ending in isEventExistedDirect.
     */
    @CRNPluginMethod("isEventExist")
    public void isEventExist(final Activity activity, final String function, final ReadableMap params, final Callback callback) {
        final String[] permissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (activity instanceof CRNBaseActivity) {
            CRNBaseActivity crnBaseActivity = (CRNBaseActivity) activity;
            crnBaseActivity.setPermissionResultListener(new CRNBaseActivity.PermissionResultListener() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] resultPermissions, int[] grantResults) {
                    for (int j = 0; j < resultPermissions.length; j++) {

                        if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_DENIED) {
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
                            break;
                        } else if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(resultPermissions[j]) && grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                            isEventExistedDirect(activity, function, params, callback);
                            break;
                        }
                    }
                }
            });
        }

        PermissionsDispatcher.checkPermissions(activity, 1, new PermissionListener() {
            @Override
            public void onShowRequestPermissionRationale(int requestCode, boolean remember, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }

            @Override
            public void onPermissionsGranted(int requestCode, int[] permissionGrantResult, String... permissions) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_CALENDAR.equalsIgnoreCase(permission)) {
                        isEventExistedDirect(activity, function, params, callback);
                        break;
                    }
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, int[] permissionGrantResult, String... permissions) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Permissions Denied"));
            }

            @Override
            public void onPermissionsError(int requestCode, int[] permissionGrantResult, String errorMsg, String... permissions) {
                if (permissions != null && permissions.length > 0) {
                    PermissionsDispatcher.requestPermissions(activity, requestCode, permissions);
                }
            }
        }, false, permissions);
    }

    private void removeEventDirect(Activity activity, String function, ReadableMap params, Callback callback) {
        AddCalendarEventParams addCalendarEventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        if (addCalendarEventParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
            return;
        }
        CtripCalendarEventHelper ctripCalendarEventHelper = new CtripCalendarEventHelper(activity);
        // Removal matches on title, start and end only; desc, location and the alarm fields parsed
        // from params are not passed on.
        JSONObject removeEventResult = ctripCalendarEventHelper.removeEvent(addCalendarEventParams.title, addCalendarEventParams.start, addCalendarEventParams.end);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), ReactNativeJson.convertJsonToMap(removeEventResult));
    }

    /**
     * The answer reaches JS as a success map followed by a map with one boolean, isExist.
     */
    private boolean isEventExistedDirect(Activity activity, String function, ReadableMap params, Callback callback) {
        AddCalendarEventParams addCalendarEventParams = ReactNativeJson.convertToPOJO(params, AddCalendarEventParams.class);
        if (addCalendarEventParams == null) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
            // When parsing fails, JS receives a failure map while this method returns false, the
            // same value as "no such event".
            return false;
        }
        CtripCalendarEventHelper ctripCalendarEventHelper = new CtripCalendarEventHelper(activity);
        boolean isExist = ctripCalendarEventHelper.isEventExist(addCalendarEventParams.title, addCalendarEventParams.start, addCalendarEventParams.end);
        WritableNativeMap resultMap = new WritableNativeMap();
        resultMap.putBoolean("isExist", isExist);
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), resultMap);
        return isExist;
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent singleSelectEvent) {
        // remove both fetches and deletes the entry, so a second event with the same id finds
        // nothing. Events whose id was never stored are ignored.
        Callback calendarCallback = calendarCallbacks.remove(singleSelectEvent.mEventId);
        if (calendarCallback != null) {
            WritableNativeMap responseMap = new WritableNativeMap();
            if (singleSelectEvent.mResultCalendar == null) {
                // When nothing was selected, JS receives a date of 0 rather than a missing key.
                responseMap.putDouble("date", 0);
            } else {
                Calendar resultCalendar = transCalendar(singleSelectEvent.mResultCalendar, singleSelectEvent.ctripCalendarModel);
                responseMap.putDouble("date", resultCalendar.getTimeInMillis());
            }

            // A null first argument is passed here, whereas the other methods pass a success map
            // first.
            CRNPluginManager.gotoCallback(calendarCallback, null, responseMap);
        }
    }

    /**
     * When the model's zone flag is null or true, the picker's Calendar is returned unchanged.
     * Otherwise a new Calendar in the default zone keeps the same year, month and day fields with
     * the time cleared: a value at 14:30 on some day becomes 00:00:00.000 of that day.
     */
    private Calendar transCalendar(Calendar originalCal, CtripCalendarModel ctripCalendarModel) {
        if (ctripCalendarModel.isGMT08() == null || ctripCalendarModel.isGMT08()) {
            return originalCal;
        } else {
            Calendar cc = Calendar.getInstance();
            cc.set(originalCal.get(Calendar.YEAR), originalCal.get(Calendar.MONTH), originalCal.get(Calendar.DATE), 0, 0, 0);
            cc.set(Calendar.MILLISECOND, 0);
            return cc;
        }
    }

    @Subscribe
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent intervalSelectEvent) {
        Callback calendarCallback = calendarCallbacks.remove(intervalSelectEvent.mEventId);
        if (calendarCallback != null) {
            WritableNativeMap responseMap = new WritableNativeMap();

            // When both ends are null, "date" is null. When only one end is null, its slot holds
            // 0, so a range with only its left end chosen reaches JS as [leftMillis, 0].
            if (intervalSelectEvent.mLeftCalendar == null && intervalSelectEvent.mRightCalendar == null) {
                responseMap.putArray("date", null);
            } else {
                WritableArray dataList = new WritableNativeArray();
                Calendar resultCalendar;
                if (intervalSelectEvent.mLeftCalendar == null) {
                    dataList.pushDouble(0);
                } else {
                    resultCalendar = transCalendar(intervalSelectEvent.mLeftCalendar, intervalSelectEvent.ctripCalendarModel);
                    dataList.pushDouble(resultCalendar.getTimeInMillis());
                }
                if (intervalSelectEvent.mRightCalendar == null) {
                    dataList.pushDouble(0);
                } else {
                    resultCalendar = transCalendar(intervalSelectEvent.mRightCalendar, intervalSelectEvent.ctripCalendarModel);
                    dataList.pushDouble(resultCalendar.getTimeInMillis());
                }
                responseMap.putArray("date", dataList);
            }
            CRNPluginManager.gotoCallback(calendarCallback, null, responseMap);
        }
    }

    /**
     * Parameters shared by addEvent, removeEvent and isEventExist. Only title, start and end are
     * used by removal and lookup, while addEvent uses every field.
     */
    public static class AddCalendarEventParams {
        public String title;
        public String desc;
        public String location;
        public long start;
        public long end;
        public boolean hasAlarm;
        public int remindMinutes = 10;
    }

    /**
     * Parameters for showCalendar. Field names match the JS keys checked there, and every date
     * field holds epoch milliseconds.
     */
    public static class CalendarParams implements Serializable {
        public long startDate;
        public long endDate;
        public List<Long> selectedDates;
        public long selectedDate;
        public long currentDate;
        public Configuration configuration;
        public Map<String, String> firstSubTitlesForDates;
        public Map<String, String> firstSubTitlesColorForDates;
        public Map<String, CalendarDayConfig> dayConfig;
        public boolean isOpenView;
        public String leftTip;
        public String leftTips;
        public String leftLabel;
        public String rightTip;
        public String rightTips;
        public String rightLabel;
    }

    /**
     * Options of the configuration sub-map. The useCNTimeZone field is not read from this object,
     * because showCalendar reads that key from the raw map instead.
     */
    public static class Configuration implements Serializable {
        public String title;
        public String subTitle;
        public String selectType;
        public boolean isInland;
        public boolean showFestivalFilter;
        public boolean showToday;
        public boolean isGMT08;
        public String tipsMessage;
        public String tipsColorType;
        public boolean showHolidayInfo;
        public String colorType;
        public Map<String, String> dateColors;
        public String subTitleColorType;
        public boolean chooseSameDay;
        public Boolean useCNTimeZone;
        public boolean reverse;
        public boolean showDaysSubTitle;
    }

    /**
     * The shape of each value in CalendarParams.dayConfig, keyed by the strings sent from JS.
     */
    public static class CalendarDayConfig implements Serializable {
        public String title;
        public String subTitle;
        public boolean disable;
        public boolean highligtTitle;
    }
}
