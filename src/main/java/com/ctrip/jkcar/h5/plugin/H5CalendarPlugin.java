/*
 * Lets an H5 page open a native date picker and write events to the device calendar. showCalendar
 * turns the page's JSON arguments into a calendar model, records the page's callback name under a
 * generated id, and launches the picker. The two selection-event handlers look that id up, turn
 * the chosen dates into epoch milliseconds and call the page back. addCalendarEvent stores the
 * command and requests calendar write permission, and addCalendarAfterPermission writes the event
 * when called with that command. Construction registers the plugin on the event bus, and
 * onActivityDestroyed unregisters it.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarEventHelper;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarManager;
import com.ctrip.jkcar.base.ui.ctcalendar.CtripCalendarModel;
import com.ctrip.jkcar.crn.CRNIntervalCanlendarFragment;
import com.ctrip.jkcar.crn.CRNSingleCanlendarFragment;
import com.ctrip.jkcar.crn.plugin.CRNCalendarPlugin;
import com.ctrip.jkcar.h5.fragment.H5Fragment;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class H5CalendarPlugin extends H5Plugin {
    /**
     * Log tag used when adding a calendar event fails.
     */
    public static final String TAG = "Calendar_a";

    /**
     * Built in initHelper from mContext; it writes calendar events and builds the result objects
     * returned to the page.
     */
    public CtripCalendarEventHelper ctripCalendarEventHelper;
    /**
     * Maps each generated picker id to the page's callback name. showCalendar adds entries, and
     * the selection handlers remove them, so each callback is answered at most once.
     */
    private ArrayMap<String, String> calendarCallbacks = new ArrayMap<>();

    /**
     * Both constructors call initHelper, so every instance has a helper and is subscribed to the
     * event bus.
     */
    public H5CalendarPlugin() {
        initHelper();
    }

    public H5CalendarPlugin(H5Fragment fragment) {
        super(fragment);
        initHelper();
    }

    private void initHelper() {
        ctripCalendarEventHelper = new CtripCalendarEventHelper(mContext);
        CtripEventBus.register(this);
    }

    @Override
    public void onActivityDestroyed() {
        // Stops the bus from delivering to, or holding on to, this plugin after its activity is
        // gone.
        CtripEventBus.unregister(this);
    }

    /**
     * Called from the JavaScript bridge thread, so the work is posted to mHandler. If the command
     * has no arguments dictionary, nothing is shown and the page gets no callback.
     */
    @JavascriptInterface
    public void showCalendar(final String params) {
        final H5URLCommand command = new H5URLCommand(params);
        JSONObject jsonObject = command.getArgumentsDict();
        if (jsonObject != null) {
            final JSONObject jsonObj = jsonObject;
            mHandler.post(new Runnable() {
                public void run() {
                    String jsonString = jsonObj.toString();
                    // An empty serialized argument string is answered with "illegal parameters",
                    // as is a parse failure below.
                    if (!TextUtils.isEmpty(jsonString)) {
                        //1.解析出参数
                        CRNCalendarPlugin.CalendarParams params = ReactNativeJson.parse(jsonString, CRNCalendarPlugin.CalendarParams.class);
                        if (params == null) {
                            callBackToH5(command.getCallbackTagName(), "illegal parameters");
                            return;
                        }
                        CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);
                        CRNCalendarPlugin.Configuration configuration = params.configuration;

                        boolean isGMT08 = false;
                        // The parsed configuration gives the default time-zone choice; without a
                        // configuration it is false.
                        isGMT08 = configuration != null ? configuration.isGMT08 : false;
                        //如果传递了useCNTimeZone参数,就以useCNTimeZone参数为准,优先级最高
                        JSONObject config = (null != configuration) ? jsonObj.optJSONObject("configuration") : null;
                        try {
                            // A raw useCNTimeZone key wins over isGMT08. It is set on the builder
                            // and used for every date conversion below, so it must be resolved
                            // before them. A non-boolean value makes getBoolean throw, and the
                            // earlier choice then stands.
                            if (null != config && config.has("useCNTimeZone")) {
                                builder.setGMT08(config.getBoolean("useCNTimeZone"));
                                isGMT08 = config.getBoolean("useCNTimeZone");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //模型的起始范围
                        if (jsonObj.has("startDate"))
                            builder.setmMinDate(RNUtils.getCalendar(params.startDate, isGMT08));
                        // Each optional field is checked against the raw JSON keys, so a builder
                        // default is only replaced when the page actually sent that key.
                        if (jsonObj.has("endDate"))
                            builder.setmMaxDate(RNUtils.getCalendar(params.endDate, isGMT08));
                        //当前日期
                        if (jsonObj.has("currentDate"))
                            builder.setCurrentDate(RNUtils.getCalendar(params.currentDate, isGMT08));
                        else
                            builder.setCurrentDate(RNUtils.getCalendar(System.currentTimeMillis(), isGMT08));
                        // 默认选中的日历（单选模式、区间模式左侧日期）
                        if (jsonObj.has("selectedDate"))
                            builder.setmSelectedDate(RNUtils.getCalendar(params.selectedDate, isGMT08));
                        //设置日历控件为区间选择模式(两个日历)及区间选择时的默认日历
                        if (jsonObj.has("selectedDates")) {
                            List<Long> selectedDates = params.selectedDates;
                            // Fewer than two values are ignored. With three values [a, b, c], a
                            // becomes the left selection, b the return selection, and c is
                            // dropped.
                            if (selectedDates != null && selectedDates.size() >= 2) {
                                builder.setmSelectedDate(RNUtils.getCalendar(selectedDates.get(0), isGMT08));
                                builder.setmReturnSelectedDate(RNUtils.getCalendar(selectedDates.get(1), isGMT08));
                            }
                        }
                        //控制小标题显示
                        if (jsonObj.has("firstSubTitlesForDates")) {
                            // Sub-title texts are passed through to the builder as parsed.
                            builder.setFirstSubTitlesForDates(params.firstSubTitlesForDates);
                        }
                        //控制小标题颜色类型
                        if (jsonObj.has("firstSubTitlesColorForDates")) {
                            builder.setFirstSubTitlesColorForDates(params.firstSubTitlesColorForDates);
                        }
                        //控制底部展示的日程标记
                        if (jsonObj.has("dayConfig")) {
                            // The parsed map is passed on untyped.
                            Map dayConfig = params.dayConfig;
                            builder.setDayConfig(dayConfig);
                        }
                        //设置日历控件是半屏还是全屏
                        if (jsonObj.has("isOpenView"))
                            builder.setIsOpenViewCalendar(params.isOpenView);
                        else
                            builder.setIsOpenViewCalendar(false);

                        if (jsonObj.has("leftTips"))
                            builder.setLeftTips(params.leftTip);
                        if (jsonObj.has("leftLabel"))
                            builder.setLeftLabel(params.leftLabel);
                        if (jsonObj.has("rightTips"))
                            builder.setRightTips(params.rightTip);
                        if (jsonObj.has("rightLabel"))
                            builder.setRightLabel(params.rightLabel);

                        // Uses whatever min and max dates the builder holds, whether set above or
                        // left at their defaults.
                        int mTotalMonth = DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate);
                        mTotalMonth++;//+1代表了从 minData月起，共展示多少个月
                        // For example, if a March minimum and a May maximum yield a duration of 2,
                        // the increment makes 3 months shown.
                        builder.setnTotalMonth(mTotalMonth);
                        // Stays "single" unless the configuration supplies selectType.
                        String selectType = "single";//默认是单选
                        // Stays empty, which gives theme 0 below, unless colorType is supplied.
                        String colorType = "";//空表示普通模式
                        // This block needs both the raw configuration object and the parsed one.
                        // Each key's presence is tested on the raw JSON, and its value is read
                        // from the parsed object.
                        if (null != config && configuration != null) {
                            //控制首页标题显示
                            if (config.has("title"))
                                builder.setmTitleText(configuration.title);
                            //控制首页副标题显示
                            if (config.has("subTitle"))
                                builder.setSubTitleText(configuration.subTitle);
                            //国内国际
                            if (config.has("isInland"))
                                builder.setIsInland(configuration.isInland);
                            //是否展示假日选择条
                            if (config.has("showFestivalFilter"))
                                builder.setShowHolidayBar(configuration.showFestivalFilter);
                            //控制今天是否展示
                            if (config.has("showToday"))
                                builder.setShowToday(configuration.showToday);
                            //控制我的假日是否展示
                            if (config.has("showHolidayInfo"))
                                builder.setShowVacationIcon(configuration.showHolidayInfo);
                            //setDateColors
                            if (config.has("dateColors"))
                                builder.setDateColors(configuration.dateColors);
                            //tipsMessage
                            if (config.has("tipsMessage"))
                                builder.setTipsMessage(configuration.tipsMessage);
                            // The value is only held here; it decides which picker fragment is
                            // used further down.
                            if (config.has("selectType"))
                                selectType = configuration.selectType;
                            if (config.has("colorType"))
                                colorType = configuration.colorType;
                            //控制是否支持同一天
                            if (config.has("chooseSameDay")) {
                                // One flag drives both the interval and single same-day options.
                                boolean chooseSameDay = configuration.chooseSameDay;
                                builder.setCanChooseSameDayForInterval(chooseSameDay);
                                builder.setbCanChooseSameDay(chooseSameDay);
                            } else {
                                // Without chooseSameDay, picking the same day is disabled in both
                                // modes.
                                builder.setCanChooseSameDayForInterval(false);
                                builder.setbCanChooseSameDay(false);
                            }
                            //高亮底部文字的颜色
                            if (config.has("tipsColorType")) {
                                String tempType = configuration.tipsColorType;
                                // Only "orange", in any letter case, highlights the tips; any
                                // other value leaves them unchanged.
                                if ("orange".equalsIgnoreCase(tempType)) {
                                    builder.highLightTipsMessage();
                                }
                            }
                            //控制副标题是否显示
                            if (config.has("showDaysSubTitle"))
                                builder.setIsFourLines(configuration.showDaysSubTitle);
                            //副标题颜色
                            if (config.has("subTitleColorType"))
                                builder.mSubTitleColorType = configuration.subTitleColorType;
                        }

                        // "holiday", in any letter case, gives theme 1; anything else, including
                        // the empty default, gives theme 0.
                        if ("holiday".equalsIgnoreCase(colorType)) {
                            builder.setCalendarTheme(1);
                        } else {
                            builder.setCalendarTheme(0);
                        }
                        // "multiple" or "double" opens the two-date interval picker. Every other
                        // value, including the "single" default, opens the single-date picker.
                        if ("multiple".equalsIgnoreCase(selectType)
                                || "double".equalsIgnoreCase(selectType)) {
                            builder.setCalendarFragment(CRNIntervalCanlendarFragment.class);
                        } else {
                            builder.setCalendarFragment(CRNSingleCanlendarFragment.class);
                        }
                        if (null != command) {
                            // The handlers look up the callback by the event's mEventId, so that
                            // id must match the one set on the model here.
                            String tmpId = "CRNCalendar_show_" + System.currentTimeMillis();
                            builder.setId(tmpId);
                            calendarCallbacks.put(tmpId, command.getCallbackTagName());
                        }
                        CtripCalendarModel calendarModel = builder.creat();
                        // Launches the picker from the hosting H5 activity using the finished
                        // model.
                        CtripCalendarManager.goCalendar(h5Activity, calendarModel);
                    } else {
                        // Reached when the serialized arguments are empty.
                        callBackToH5(command.getCallbackTagName(), "illegal parameters");
                    }
                }
            });
        }
    }

    /**
     * Delivered on the main thread. remove both reads and clears the entry, so an id not issued by
     * this plugin, or one already answered, finds nothing and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNSingleCanlendarFragment.OnCalendarSingleSelectEvent event) {
        String callbackName = calendarCallbacks.remove(event.mEventId);
        if (!TextUtils.isEmpty(callbackName)) {
            HashMap<String, Object> resultMap = new HashMap<>();
            // With no chosen date, the page receives 0 as the date.
            if (event.mResultCalendar == null) {
                resultMap.put("date", 0);
            } else {
                resultMap.put("date", transCalendar(event.mResultCalendar, event.ctripCalendarModel).getTimeInMillis());
            }
            callBackToH5(callbackName, resultMap);
        }
    }

    /**
     * Only when the model explicitly reports non-GMT08, a non-null false, is the date rebuilt at
     * 00:00:00 in the device's default zone. For example, a src on day 15 becomes local midnight
     * on day 15. A null or true flag returns src unchanged.
     */
    private Calendar transCalendar(Calendar src, CtripCalendarModel ctripCalendarModel) {
        if (ctripCalendarModel.isGMT08() != null && !ctripCalendarModel.isGMT08()) {
            Calendar localCalendar = Calendar.getInstance();
            localCalendar.set(src.get(Calendar.YEAR),
                    src.get(Calendar.MONTH),
                    src.get(Calendar.DAY_OF_MONTH),
                    0, 0, 0);
            return localCalendar;
        }
        return src;
    }

    /**
     * Answers interval pickers. If both sides are missing, the page gets a null date. Otherwise it
     * gets a two-element list of millisecond values as doubles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarChooseEvent(CRNIntervalCanlendarFragment.OnCalendarIntervalSelectEvent event) {
        String callbackName = calendarCallbacks.remove(event.mEventId);
        if (!TextUtils.isEmpty(callbackName)) {
            HashMap<String, Object> resultMap = new HashMap<>();
            if (event.mLeftCalendar == null && event.mRightCalendar == null) {
                resultMap.put("date", null);
            } else {
                ArrayList<Double> dateArr = new ArrayList<>();
                // A missing side is sent as 0 so the list always keeps two positions; a left date
                // with no right one gives [leftMillis, 0.0].
                if (event.mLeftCalendar == null) {
                    dateArr.add(0d);
                } else {
                    // Multiplying by 1.0d turns the long milliseconds into a double for the result
                    // list.
                    dateArr.add(transCalendar(event.mLeftCalendar, event.ctripCalendarModel).getTimeInMillis() * 1.0d);
                }
                if (event.mRightCalendar == null) {
                    dateArr.add(0d);
                } else {
                    dateArr.add(transCalendar(event.mRightCalendar, event.ctripCalendarModel).getTimeInMillis() * 1.0d);
                }
                resultMap.put("date", dateArr);
            }
            callBackToH5(callbackName, resultMap);
        }
    }

    @JavascriptInterface
    public void addCalendarEvent(String params) {
        writeLog(params);
        // The command is kept in the shared urlCommand field for use after the permission result.
        // A second call before that result replaces the first command.
        urlCommand = new H5URLCommand(params);

        // Requests WRITE_CALENDAR with request code 7; the event is only written later through
        // addCalendarAfterPermission.
        h5Fragment.checkPermissions(7,
                new String[]{"android.permission.WRITE_CALENDAR"});
    }

    /**
     * Writes on mHandler's thread. If there is no arguments dictionary, nothing is written and the
     * page gets no callback.
     */
    public void addCalendarAfterPermission(final H5URLCommand command) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObjectArgDict = command.getArgumentsDict();
                    if (jsonObjectArgDict != null) {
                        JSONObject jsonObject = jsonObjectArgDict.optJSONObject("event");
                        // A missing or non-object "event" entry is answered with a failure result,
                        // code 0, and "Invalid arguments!".
                        if (jsonObject == null) {
                            callBackToH5(command.getCallbackTagName(), ctripCalendarEventHelper.getJSONObjectResult(0, "Invalid arguments!"));
                        } else {
                            // Missing fields fall back to empty strings, start and end 0, no
                            // alarm, and a 10-minute reminder.
                            String title = jsonObject.optString("title", "");
                            String desc = jsonObject.optString("desc", "");
                            String location = jsonObject.optString("location", "");
                            long start = jsonObject.optLong("start", 0);
                            long end = jsonObject.optLong("end", 0);
                            boolean hasAlarm = jsonObject.optBoolean("hasAlarm", false);
                            int remindMinutes = jsonObject.optInt("remindMinutes", 10);

                            // The helper's JSON result is passed to the page unchanged.
                            JSONObject json = ctripCalendarEventHelper.addEvent(title, desc, location, start, end, hasAlarm, remindMinutes);
                            callBackToH5(command.getCallbackTagName(), json);
                        }

                    }

                } catch (Exception e) {
                    // Any exception while reading the arguments or writing the event is logged and
                    // answered with code 0 and "Server error!".
                    LogUtil.e(TAG, "addCalendarEvent", e);
                    callBackToH5(command.getCallbackTagName(), ctripCalendarEventHelper.getJSONObjectResult(0, "Server error!"));
                }

            }
        });

    }

}
